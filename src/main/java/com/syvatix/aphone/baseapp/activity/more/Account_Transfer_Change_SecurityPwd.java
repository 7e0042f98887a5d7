/*
 * Changes the security password of a transfer account. initView reads the account id from the
 * Intent, wires the buttons and watches the new and confirm password fields. Save runs checkData
 * and then showProgressMessage; doProgressWork sends the old, new and confirm passwords with the
 * account id to Account.changeSecurityPwd and stores isOk and message on the Message, and
 * ProgressComplete either returns RESULT_OK and closes or shows that message.
 */
package com.syvatix.aphone.baseapp.activity.more;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.common.ProcessDialogActivity;
import com.syvatix.aphone.baseapp.common.entity.JsonBag;
import com.syvatix.aphone.baseapp.dao.more.Account;

public class Account_Transfer_Change_SecurityPwd extends ProcessDialogActivity {

   /**
    * Set only by the watchers on the new and confirm fields, so text typed only in the old
    * password field does not trigger the leave prompt.
    */
   private boolean isUpdate = false;
   private EditText txtOldSecurityPwd;// 原来的安全密码
   private EditText txtSecurityPwd;// 修改的安全密码
   private EditText txtConfirmPwd;// 确认密码

   /**
    * Falls back to -1 when the Intent carries no "id" extra.
    */
   private long transferAccountId;
   /**
    * These three hold the trimmed inputs captured by checkData and sent by doProgressWork.
    */
   private String oldSecurityPwd;
   private String securityPwd;
   private String confirmPwd;

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.more_account_change_transfer_securitypwd);
      initView();
   }

   private void initView() {
      this.setBackDirectionToBottom();
      this.transferAccountId = this.getIntent().getLongExtra("id", -1);
      ImageButton btnReturn = (ImageButton) this
        .findViewById(R.id.more_account_change_securitypwd_btnreturn);
      Button btnsave = (Button) this
        .findViewById(R.id.more_account_change_securitypwd_btnsave);
      txtOldSecurityPwd = (EditText) this
        .findViewById(R.id.more_account_change_securitypwd_txtoldsecuritypwd);
      txtSecurityPwd = (EditText) this
        .findViewById(R.id.more_account_change_securitypwd_txtsecuritypwd);
      txtConfirmPwd = (EditText) this
        .findViewById(R.id.more_account_change_securitypwd_txtconfirmpwd);
      btnReturn.setOnClickListener(btnReturn_OnClick);
      btnsave.setOnClickListener(btnSave_OnClick);
      // 修改限制
      txtSecurityPwd.addTextChangedListener(new TextWatcher() {
         @Override
         public void onTextChanged(CharSequence s, int start, int before,
           int count) {
            // Any change in the new password field marks the screen as edited.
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
      txtConfirmPwd.addTextChangedListener(new TextWatcher() {
         @Override
         public void onTextChanged(CharSequence s, int start, int before,
           int count) {
            // Any change in the confirm field marks the screen as edited as well.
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
            // Starts the save only when all three inputs pass validation.
            showProgressMessage("修改安全密码...");
         }
      }
   };

   @Override
   public void back() {
      // Unsaved edits ask for confirmation; only the positive button leaves the screen.
      if (isUpdate) {
         Dialog alertDialog = new AlertDialog.Builder(this)
           .setTitle("提示")
           .setMessage("您当前修改的安全密码还没有保存，确定要离开吗？")
           .setPositiveButton("确定",
             new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog,
                  int which) {
                   // Calls the base back() directly so the isUpdate check is not repeated.
                   Account_Transfer_Change_SecurityPwd.super
                     .back();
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
      oldSecurityPwd = txtOldSecurityPwd.getText().toString().trim();
      securityPwd = txtSecurityPwd.getText().toString().trim();
      confirmPwd = txtConfirmPwd.getText().toString().trim();
      // Checks run in order and report only the first problem: empty old password, empty new
      // password, then a confirm value that differs from the new one.
      if (oldSecurityPwd.equals(""))
         toastMessage("安全密码不能为空!");
      else if (securityPwd.equals("")) {
         toastMessage("新密码不能为空!");
      } else if (!confirmPwd.equals(securityPwd)) {
         toastMessage("请输入正确的确认密码,且与安全密码一致!");
      } else {
         flag = true;
      }
      return flag;
   }

   public void ProgressComplete(Message msg) {
      boolean isOk = msg.getData().getBoolean("isOk");
      if (isOk) {
         // Cleared before back() so a successful save closes without the leave prompt.
         this.isUpdate = false;
         Intent it = new Intent();
         it.putExtra("RESULT", true);
         this.setResult(RESULT_OK, it);
         this.back();
      } else {
         tipMessage(msg.getData().getString("message"));
      }
   }

   public void doProgressWork(Message msg) {
      // Starts as a failure with an empty message and is switched to success only when the server
      // reply is ok.
      Bundle b = new Bundle();
      b.putBoolean("isOk", false);
      b.putString("message", "");
      JsonBag jsonbag = new Account().changeSecurityPwd(oldSecurityPwd,
        securityPwd, confirmPwd, transferAccountId);
      if (jsonbag.isOk) {
         b.putBoolean("isOk", true);
      } else {
         // errorStatus keeps the status of the failed reply next to the message shown to the user.
         errorStatus = jsonbag.status;
         b.putString("message", jsonbag.message);
      }
      msg.setData(b);

   }
}
