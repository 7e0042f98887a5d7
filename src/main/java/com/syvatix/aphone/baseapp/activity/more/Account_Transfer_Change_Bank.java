/*
 * Lets the user edit the bank details of a transfer account: card number, bank name, region,
 * sub-branch, ID card number and real name. initView wires the views, then initData fills them
 * from the launching Intent and starts job 1, which loads region data and the list of bank names.
 * Save validates with checkData, splits the region label into province and city, and starts job 2,
 * which sends the change through Account.changeBank. doProgressWork and ProgressComplete both
 * branch on doWorkKind, so it must be set before showProgressMessage; the isUpdate flag makes
 * back() ask before discarding changes.
 */
package com.syvatix.aphone.baseapp.activity.more;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.common.LocationActivity;
import com.syvatix.aphone.baseapp.common.Log;
import com.syvatix.aphone.baseapp.common.entity.JsonBag;
import com.syvatix.aphone.baseapp.dao.more.Account;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class Account_Transfer_Change_Bank extends LocationActivity {
 // 修改账号限制
   boolean isUpdate = false;
   // 弹出汇款银行窗口
   List<Map<String, Object>> dataFilter;
   /**
    * Job 1 fills this with one map per bank, keyed "name"; ProgressComplete then points dataFilter
    * at this same list, which the popup list and its click listener read.
    */
   List<Map<String, Object>> retFilter;
   boolean isOpenPop = false;
   /**
    * Built once by popAwindow on first use and reused on later taps.
    */
   PopupWindow window;
   ListView lstFilter;
   // 组件标识
   ImageButton btnReturn;
   Button btnSave;
   EditText txtBankAccount;// 到账银行
   EditText txtIdCard;// 身份证号码
   EditText txtRealName;// 真实姓名
   EditText txtSubBranch; // 支行名称
   TextView lblBankAddress;// 所在地
   TextView lblBankName;// 开户银行

   // 临时存储
   long transferAccountId;
   /**
    * Starts as the Intent value and is overwritten with the label text by checkData before a save.
    */
   String bankName;
   /**
    * Compared with bankAccount in job 2 so the server is told whether the card number actually
    * changed.
    */
   String newBankAccount;// 新的银行卡号
   String bankAccount; // 原来银行卡号
   String provName;
   String cityName;
   String subBranch;
   String idCard;// 身份证号码
   /**
    * Compared with idCard in job 2 to flag whether the ID card number changed.
    */
   String newIdCard;// 新身份证号码
   String realName;// 真实姓名
   // 工作方式
   int doWorkKind;

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.more_account_transfer_change_bank);
      initView();
      initData();
   }

   // 初始化数据
   private void initData() {
      Intent it = this.getIntent();
      // Falls back to -1 when the Intent carries no "id" extra.
      transferAccountId = it.getLongExtra("id", -1);
      bankAccount = it.getStringExtra("bankAccount");
      bankName = it.getStringExtra("bankName");
      provName = it.getStringExtra("provName");
      cityName = it.getStringExtra("cityName");
      subBranch = it.getStringExtra("subbranch");
      idCard = it.getStringExtra("idCard");
      realName = it.getStringExtra("realName");
      txtBankAccount.setText(bankAccount);
      lblBankName.setText(bankName);
      txtSubBranch.setText(subBranch);
      txtIdCard.setText(idCard);
      txtRealName.setText(realName);
      // A region whose province and city are equal is shown once; getAddr later restores the city
      // by copying the province when the label has no space.
      if (provName.equals(cityName)) {
         lblBankAddress.setText(provName);
      } else {
         lblBankAddress.setText(provName + " " + cityName);
      }
      retFilter = new ArrayList<Map<String, Object>>();
      dataFilter = new ArrayList<Map<String, Object>>();
      // The setText calls above fire the text watchers and set isUpdate, so it is reset here to
      // leave an untouched screen able to close without a prompt.
      this.isUpdate = false;
      // Job 1 reads region data and the bank list; ProgressComplete binds them once it succeeds.
      doWorkKind = 1;
      showProgressMessage("读取地区数据...");
   }

   // 初始化视图
   private void initView() {
      this.setBackDirectionToBottom();
      btnReturn = (ImageButton) this
        .findViewById(R.id.more_account_change_bank_btnreturn);
      btnSave = (Button) this
        .findViewById(R.id.more_account_change_bank_btnsave);
      txtBankAccount = (EditText) this
        .findViewById(R.id.more_account_change_bank_txtbankaccount);
      txtIdCard = (EditText) this
        .findViewById(R.id.more_account_change_bank_txtidcard);
      txtRealName = (EditText) this
        .findViewById(R.id.more_account_change_bank_txtrealname);
      lblBankAddress = (TextView) this
        .findViewById(R.id.more_account_change_bank_lblbanckaddress);
      lblBankName = (TextView) this
        .findViewById(R.id.more_account_change_bank_lblbankname);
      txtSubBranch = (EditText) this
        .findViewById(R.id.more_account_change_bank_txtbankzh);

      btnReturn.setOnClickListener(btnReturn_OnClick);
      btnSave.setOnClickListener(btnSave_OnClick);
      lblBankAddress.setOnClickListener(lblBankAddress_OnClick);
      lblBankName.setOnClickListener(lblBankName_OnClick);
      // Each edit field gets the same watcher: any text change marks the screen as edited.
      txtBankAccount.addTextChangedListener(new TextWatcher() {
         @Override
         public void onTextChanged(CharSequence s, int start, int before,
           int count) {
            isUpdate = true;
         }

         @Override
         public void beforeTextChanged(CharSequence s, int start, int count,
           int after) {
         }

         @Override
         public void afterTextChanged(Editable s) {
         }
      });
      txtSubBranch.addTextChangedListener(new TextWatcher() {
         @Override
         public void onTextChanged(CharSequence s, int start, int before,
           int count) {
            isUpdate = true;
         }

         @Override
         public void beforeTextChanged(CharSequence s, int start, int count,
           int after) {
         }

         @Override
         public void afterTextChanged(Editable s) {
         }
      });
      txtIdCard.addTextChangedListener(new TextWatcher() {
         @Override
         public void onTextChanged(CharSequence s, int start, int before,
           int count) {
            isUpdate = true;
         }

         @Override
         public void beforeTextChanged(CharSequence s, int start, int count,
           int after) {
         }

         @Override
         public void afterTextChanged(Editable s) {
         }
      });
      txtRealName.addTextChangedListener(new TextWatcher() {
         @Override
         public void onTextChanged(CharSequence s, int start, int before,
           int count) {
            isUpdate = true;
         }

         @Override
         public void beforeTextChanged(CharSequence s, int start, int count,
           int after) {
         }

         @Override
         public void afterTextChanged(Editable s) {
         }
      });
   }

   private View.OnClickListener btnReturn_OnClick = new View.OnClickListener() {
      @Override
      public void onClick(View v) {
         back();
      }
   };
   private View.OnClickListener btnSave_OnClick = new View.OnClickListener() {
      @Override
      public void onClick(View v) {
         if (checkData()) {
            // Switching to job 2 before starting the progress work routes doProgressWork and
            // ProgressComplete to the save branches.
            doWorkKind = 2;
            showProgressMessage("修改银行信息...");
         }
      }
   };
   private View.OnClickListener lblBankAddress_OnClick = new View.OnClickListener() {
      @Override
      public void onClick(View v) {
         // The screen counts as edited as soon as the picker opens, even if it is closed without a
         // new choice.
         showDistancePopupWindow(v, true);
         // 标记已更改
         isUpdate = true;

      }
   };
   private View.OnClickListener lblBankName_OnClick = new View.OnClickListener() {
      @Override
      public void onClick(View v) {
         popAwindow();
         isUpdate = true;

      }
   };

   AdapterView.OnItemClickListener stFilterListener = new AdapterView.OnItemClickListener() {
      public void onItemClick(AdapterView<?> parent, View view, int position,
        long id) {
         // position indexes dataFilter, so this relies on dataFilter being the same list the popup
         // adapter shows.
         String bankName = dataFilter.get(position).get("name").toString();
         lblBankName.setText(bankName);
         if (window != null)
            window.dismiss();
      }
   };

   // 地址处理：空格前为省，空格后为市
   private void getAddr(String region) {
      // Splits at the first space, e.g. "AB CD" gives provName "AB" and cityName "CD"; "A B C"
      // gives "A" and "B C".
      provName = "";
      cityName = "";
      int count = 0;
      int temp = 0;
      int size = region.length();
      for (int i = 0; i < size; i++) {
         char cc = region.charAt(count++);
         // temp ends one past the space, or at the string length when there is no space, so the
         // second loop starts right after the space or reads nothing.
         temp = count;
         if (cc == ' ')
            break;
         this.provName += cc;
      }
      count = temp;
      for (int i = count; i < size; i++) {
         char cc = region.charAt(i);
         this.cityName += cc;
      }
      // With no space, e.g. "AB", the whole text is the province and cityName also becomes "AB".
      if (cityName.length() < 1)
         cityName = provName;
   }

   @Override
   public void back() {
      // Unsaved edits ask for confirmation; only the positive button leaves the screen, and the
      // negative button just closes the dialog.
      if (isUpdate) {
         Dialog alertDialog = new AlertDialog.Builder(this)
           .setTitle("提示")
           .setMessage("您当前修改的银行信息还没有保存，确定要离开吗？")
           .setPositiveButton("确定",
             new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog,
                  int which) {
                   // Calls the base back() directly so the isUpdate check is not run again.
                   Account_Transfer_Change_Bank.super.back();
                }
             })
           .setNegativeButton("取消",
             new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog,
                  int which) {
                }
             }).create();
         alertDialog.show();
      } else
         super.back();

   }

   boolean checkData() {
      boolean flag = false;
      String region = lblBankAddress.getText().toString().trim();
      newBankAccount = txtBankAccount.getText().toString().trim();
      bankName = lblBankName.getText().toString().trim();
      newIdCard = txtIdCard.getText().toString().trim();
      realName = txtRealName.getText().toString().trim();
      subBranch = txtSubBranch.getText().toString().trim();
      // Fields are checked in this order and only the first empty one is reported; checkData
      // returns false until all six are filled.
      if (newBankAccount.equals("")) {
         this.toastMessage("请输入正确的银行卡号，只能输入数字，只支持国内银联!");
      } else if (bankName.equals("")) {
         this.toastMessage("请输入正确的开户行名称，只能输入中文!");
      } else if (region.equals("")) {
         this.toastMessage("请输入银行的所在地！");
      } else if (newIdCard.equals("")) {
         this.toastMessage("请输入身份证号码，只能输入数字和字母!");
      } else if (realName.equals("")) {
         this.toastMessage("请输入真实姓名!");
      } else if(subBranch.equals("")){
    	 this.toastMessage("请输入银行支行名称！");
      }else {
         // Province and city are split only once every field passes, so job 2 sends the region the
         // user currently sees.
         getAddr(region);
         flag = true;
      }
      return flag;
   }

   // 弹出searchList
   private void popAwindow() {
      // 如果pop视图为空则填充一个
      if (window == null) {
         // The list, adapter and window are built only on the first call; later calls reuse them
         // and only reset background, focus and dismiss listener.
         LayoutInflater lay = (LayoutInflater) this
           .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
         View v = lay.inflate(R.layout.dynamic_filter_pop, null);
         lstFilter = (ListView) v
           .findViewById(R.id.circle_pop_filter_list);
         // The adapter is bound to whatever list dataFilter references when the window is first
         // built.
         SimpleAdapter adapter = new SimpleAdapter(this, dataFilter,
           R.layout.dynamic_filter_pop_listview,
           new String[] { "name" },
           new int[] { R.id.circle_filter_pop_circlename });
         lstFilter.setAdapter(adapter);
         lstFilter.setItemsCanFocus(false);
         lstFilter.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
         lstFilter.setOnItemClickListener(stFilterListener);
         // 如果data的长度大于5 则pop高度固定 否则高度自适应
         if (dataFilter.size() > 5)
            window = new PopupWindow(v, 260, 365);
         else
            window = new PopupWindow(v, 260,
              ViewGroup.LayoutParams.WRAP_CONTENT);
      }
      // 设置popwindow的背景和焦点
      window.setBackgroundDrawable(getResources().getDrawable(
        R.drawable.corners_2_stroke_1));
      // A focusable window receives touches and key events while it is shown.
      window.setFocusable(true);
      window.setOutsideTouchable(false);
      // Dismissing the popup, by choice or otherwise, clears isOpenPop.
      window.setOnDismissListener(new PopupWindow.OnDismissListener() {
         @Override
         public void onDismiss() {
            isOpenPop = false;
         }
      });
      window.update();
      int[] xy = new int[2];
      lblBankName.getLocationOnScreen(xy);
      // Drops the list just below the bank name label, shifted 17 pixels to the right.
      window.showAsDropDown(lblBankName, 17, 0);
   }

   @Override
   public void doProgressWork(Message msg) {
      // Defaults to failure with an empty message; each branch only records success or an error
      // message.
      Bundle b = new Bundle();
      b.putBoolean("isOk", false);
      b.putString("message", "");

      switch (doWorkKind) {
         // 从服务端读取地区信息
         case 1:
            // When loadLocation fails the bank list is not requested at all.
            if (loadLocation()) {
               try {
                  JsonBag bag = new Account().getBankNameList();
                  if (bag.isOk) {
                     JSONArray ar = bag.dataJson.getJSONArray("data");
                     String bank;
                     Map<String, Object> item;
                     for (int i = 0; i < ar.length(); i++) {
                        // Each element of the "data" array is cast to String, so a non-string
                        // entry throws and lands in the catch below.
                        bank = (String) ar.get(i);

                        item = new HashMap<String, Object>();
                        item.put("name", bank);
                        retFilter.add(item);
                     }
                     b.putBoolean("isOk", true);

                  } else {
                     // errorStatus keeps the server status from the failed reply.
                     errorStatus = bag.status;
                     b.putString("message", bag.message);
                  }
               } catch (Exception e) {
                  Log.write(e);
                  // Any failure while parsing or requesting replaces the message with a generic
                  // bank-list error.
                  b.putString("message", "加载银行列表失败！");
               }
            } else {
               b.putString("message", "加载地区数据失败!");
            }
            break;
         // 修改银行信息
         case 2:
            // Each flag is true only when the trimmed new value differs from the one passed in by
            // the Intent.
            boolean UpdateBankAccoutnt = false;
            if (!newBankAccount.equals(bankAccount))
               UpdateBankAccoutnt = true;
            boolean UpdateIdCard = false;
            if (!newIdCard.equals(idCard))
               UpdateIdCard = true;
            JsonBag jsonbag = new Account().changeBank(newBankAccount,
              UpdateBankAccoutnt, bankName, newIdCard, UpdateIdCard,
              realName, transferAccountId, provName, cityName,
              subBranch);
            if (jsonbag.isOk) {
               b.putBoolean("isOk", true);
            } else {
               errorStatus = jsonbag.status;
               b.putString("message", jsonbag.message);
            }
      }
      // The result Bundle always goes back on the Message, success or not, for ProgressComplete to
      // read.
      msg.setData(b);
   }

   @Override
   public void ProgressComplete(Message msg) {
      // A false isOk shows the stored message whatever the job was.
      boolean isOk = msg.getData().getBoolean("isOk");
      if (!isOk) {
         tipMessage(msg.getData().getString("message"));
      } else {
         switch (doWorkKind) {
            // 绑定地区控件
            case 1:
               // The loaded bank list becomes the picker source only after job 1 succeeds.
               dataFilter = retFilter;
               this.isAddressRegion = true;
               this.initWheel();
               break;
            // 修改账户成功
            case 2:
               // isUpdate is cleared first so the back() call below closes without the
               // unsaved-changes prompt.
               this.isUpdate = false;
               this.shortToastMessage("成功修改银行信息!");
               Intent it = new Intent();
               it.putExtra("RESULT", true);

               this.setResult(RESULT_OK, it);
               this.back();
               break;
         }
      }

   }

}
