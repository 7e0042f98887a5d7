/*
 * Shows the first card-binding step: a numeric field for a bank card number, which a TextWatcher
 * regroups into blocks of four digits separated by spaces as the user types. Tapping the control
 * with id upomp_lthj_after_getmobilemacAgain validates the number with spaces removed and sends a
 * bank-info query through NetworkManagerInstance, and mHandler receives the reply.
 * executeAcsHandler handles the function-612 reply by storing a SignedBankInfoBean on mYjApp and
 * starting the next screen with request code 105. When that screen returns RESULT_OK,
 * onActivityResult passes RESULT_OK up and closes this activity. onCreate must build the layout
 * before onCreateDone looks the field up by its id.
 */
package com.dorrafen.micropay.payplugin.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kinkaid.acs.protocol.interfaces.share.dataset.IDataset;
import com.kinkaid.acs.sdk.interfaces.event.INetworkEvent;
import com.syvatix.aphone.wgshq.R;
import com.dorrafen.micropay.payplugin.activity.BaseActivity;
import com.dorrafen.micropay.payplugin.bean.SignedBankInfoBean;
import com.dorrafen.micropay.payplugin.res.Colors;
import com.dorrafen.micropay.payplugin.res.YjfDimens;
import com.dorrafen.micropay.payplugin.utility.CommonTools;
import com.dorrafen.micropay.payplugin.utility.DialogUtils;
import com.dorrafen.micropay.payplugin.utility.MyApplication;
import com.dorrafen.micropay.payplugin.utility.NetworkManagerInstance;

/**
 * 绑卡第一步：输入银行卡号
 */
@SuppressLint("ViewConstructor")
public class MacroInputBankNumberView extends BaseView
{
    /**
     * Request code used when starting the next step; onActivityResult reacts only to results
     * carrying this code.
     */
    private static final int REQUEST_ADD__NEW_BANK = 105;

    /**
     * Card number field, assigned in onCreateDone by looking up the id given to the edit layout in
     * onCreate; it is null until then.
     */
    private EditText textCardNo;

    public MacroInputBankNumberView(BaseActivity context)
    {
        super(context);
    }

    public MacroInputBankNumberView(BaseActivity context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    protected void executeAcsHandler(INetworkEvent event)
    {
        super.executeAcsHandler(event);

        // The progress dialog opened in onClick is closed before any branch runs, so it is
        // dismissed for errors and successes alike.
        DialogUtils.dismissProgressDialog();

        // Any event not from subsystem 101 is reported as a network error whatever its function
        // id; events from 101 with a function id other than 612 are ignored.
        if (event.getSubSystemNo() != 101)//网络层
        {
            showToast("网络错误");
        }
        else if (event.getFunctionId() == 612)//查询银行卡信息
        {
            if (event.getReturnCode() == 0)
            {
                IDataset ds = event.getDataset();
                SignedBankInfoBean bankBean = new SignedBankInfoBean();
                // The stored card number is the field text as displayed, grouping spaces included,
                // not the stripped string that was sent in the query.
                bankBean.bankCardNumber = textCardNo.getText().toString();
                bankBean.serialNumber = ds.getString("serialNumber");
                bankBean.bankForShort = ds.getString("bankCode");
                bankBean.bankName = ds.getString("bankName");
                // The bean is kept on the shared application object, where the screen started next
                // can read it.
                mYjApp.setCurrentSigningBankInfoBean(bankBean);

                // Starts the next step with request code 105 so that onActivityResult can
                // recognise its result.
                startActivity(5, REQUEST_ADD__NEW_BANK);
            }
            else
            {
                showNetworkEventErrorMsg(event, "银行卡查询失败");
            }
        }
    }

    @Override
    protected void onCreate(BaseActivity context)
    {
        super.onCreate(context);

        // Registers the host activity in MyApplication's activity list.
        MyApplication.getInstance().addActivity(mContext);

        setOrientation(LinearLayout.VERTICAL);
        setBackgroundDrawable(createDrawable("yjf_bg.png"));

        // 标题
        addView(createTitleView());

        LinearLayout contentLayout = createVLinearLayout();
        contentLayout.setPadding(0, YjfDimens.default_padding + YjfDimens.title_bottom_extra_margin, 0,
                YjfDimens.default_padding);
        addView(contentLayout);

        LinearLayout temp = createVLinearLayout();
        // The string resource id passed here is the same id onCreateDone uses to look up the card
        // number EditText.
        LinearLayout layout = createListEditTextLayout("yjf_bg_list_item_0.9.png", "银行卡号 : ", "请输入银行卡号", R.string.upomp_lthj_validateCardPanPassword_Empty_prompt);
        temp.addView(layout);
        contentLayout.addView(temp, createLinearLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, YjfDimens.default_margin, 0, YjfDimens.default_margin, 0));

        //绑定银行卡
        TextView tipText = createTextView("绑定银行卡:");
        tipText.setTextColor(Colors.text_grey);
        tipText.setTextSize(YjfDimens.default_text_size);
        addView(tipText, createLinearLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, YjfDimens.default_margin, YjfDimens.default_margin, YjfDimens.default_margin, 0));


        ImageView zhifushangxian = createImageViewSource("zhifushangxian.png");
        LinearLayout.LayoutParams layoutparams = createLinearLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, YjfDimens.default_margin, 0, YjfDimens.default_margin, 0);
        // Gravity.CENTER centres the image in the vertical parent; width and height are set back
        // to WRAP_CONTENT after the helper has built the params.
        layoutparams.gravity = Gravity.CENTER;// 居中显示
        layoutparams.width = LayoutParams.WRAP_CONTENT;
        layoutparams.height = LayoutParams.WRAP_CONTENT;
        zhifushangxian.setScaleType(ScaleType.CENTER_INSIDE);
        addView(zhifushangxian, layoutparams);


        TextView tipText2 = createTextView(" *暂不支持信用卡支付");
        tipText2.setTextColor(Colors.text_grey);
        tipText2.setTextSize(YjfDimens.default_text_size);
        addView(tipText2, createLinearLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, YjfDimens.default_margin, 0, YjfDimens.default_margin, 0));

        onCreateDone();
    }

    @Override
    protected void onCreateDone()
    {
        super.onCreateDone();
		/* 初始化标题栏，始终放在最后执行 */
        setTitle("银行卡号");
        setBackBtnVisiable(true);
        setNextBtnVisiable(true);
        setNextBtnText("下一步");

        // Relies on onCreate having already added the edit layout with this id; if the lookup
        // returned null, the next line would throw.
        textCardNo = (EditText) findViewById(R.string.upomp_lthj_validateCardPanPassword_Empty_prompt);
        textCardNo.setInputType(InputType.TYPE_CLASS_NUMBER);

        // beforeTextChanged records the old length and space count and clears buffer.
        // onTextChanged copies the new text into buffer and decides through isChanged whether to
        // reformat. afterTextChanged then rewrites the field and moves the cursor.
        textCardNo.addTextChangedListener(new TextWatcher()
        {
            private char[] tempChar;
            int beforeTextLength = 0;
            int onTextLength = 0;
            boolean isChanged = false;
            int location = 0;// 记住光标开始的位置
            private StringBuffer buffer = new StringBuffer();
            int konggeNumberB = 0;// 空格数

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                onTextLength = s.length();
                buffer.append(s.toString());

                if (onTextLength != beforeTextLength)// 修改了
                {
                    // isChanged is toggled rather than simply set. The setText call in
                    // afterTextChanged fires this watcher again while isChanged is still true, so
                    // that nested pass sets it to false and does not reformat a second time. Text
                    // of three characters or fewer is never reformatted.
                    if (onTextLength > 3 && !isChanged)
                    {
                        isChanged = true;
                    }
                    else
                    {
                        isChanged = false;
                    }
                }
                else
                {
                    isChanged = false;
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
                beforeTextLength = s.length();
                if (buffer.length() > 0)// 1.如果长度大于0，清空操作
                {
                    buffer.delete(0, buffer.length());
                }

                // 2.统计原有的空格数
                konggeNumberB = 0;
                // The old space count lets afterTextChanged tell how many spaces its regrouping
                // added in total.
                for (int i = 0; i < s.length(); i++)
                {
                    if (s.charAt(i) == ' ')
                    {
                        konggeNumberB++;
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                if (isChanged)
                {
                    // Cursor position in the new text before regrouping; it is shifted later by
                    // the number of spaces added.
                    location = textCardNo.getSelectionEnd();
                    int index = 0;
                    // Strips every space; index advances only when nothing was deleted, so runs of
                    // consecutive spaces are all removed.
                    while (index < buffer.length())
                    {
                        if (buffer.charAt(index) == ' ')
                        {
                            buffer.deleteCharAt(index);
                        }
                        else
                        {
                            index++;
                        }
                    }

                    index = 0;
                    int konggeNumberC = 0;
                    while (index < buffer.length())
                    {
                        // Spaces go at 4, 9, 14, 19 and 24, which gives four-digit groups. For
                        // 12345678 a space is inserted at 4, giving 1234 5678, and the loop stops
                        // because index 9 equals the new length, so no trailing space is added.
                        // Digits after the fifth space are not grouped further.
                        if (index == 4 || index == 9 || index == 14 || index == 19 || index == 24)
                        {
                            buffer.insert(index, ' ');
                            konggeNumberC++;
                        }
                        index++;
                    }

                    // Example: typing the fifth digit turns 1234 (no spaces) into 12345 with the
                    // cursor at 5. Regrouping yields 1234 5 with one space, so the cursor moves to
                    // 6, after the 5. When spaces were removed, the cursor is not moved back; it
                    // is only clamped below.
                    if (konggeNumberC > konggeNumberB)
                    {
                        location += (konggeNumberC - konggeNumberB);
                    }
                    tempChar = new char[buffer.length()];
                    buffer.getChars(0, buffer.length(), tempChar, 0);

                    String str = buffer.toString();
                    // Clamping covers deletions: deleting the 5 from 1234 5 leaves 1234 with the
                    // cursor at 5, which is clamped to 4.
                    if (location > str.length())
                    {
                        location = str.length();
                    }
                    else if (location < 0)
                    {
                        location = 0;
                    }
                    // This setText re-enters the watcher, which is why onTextChanged toggles
                    // isChanged.
                    textCardNo.setText(str);
                    Editable etable = textCardNo.getText();
                    Selection.setSelection(etable, location);
                    isChanged = false;

                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for the request started after the 612 reply closes this step,
        // passing RESULT_OK to whoever started it; a cancelled result leaves the screen open.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_ADD__NEW_BANK)
        {
            mContext.setResult(Activity.RESULT_OK);
            mContext.finish();
        }
    }

    @Override
    public void onClick(View v)
    {
        // Controls are told apart by string resource ids that are used as view ids.
        switch (v.getId())
        {
            case R.string.upomp_lthj_please_get_mac:
                Intent intent = new Intent();
                // Returns RESULT_CANCELED to the caller and closes the screen.
                mContext.setResult(Activity.RESULT_CANCELED, intent);
                mContext.finish();
                break;

            case R.string.upomp_lthj_after_getmobilemacAgain:
                if (checkUserInput())
                {
                    DialogUtils.showProgressDialog(mContext, "正在查询银行卡");
                    // The query uses the number with its spaces removed, the same form that
                    // checkUserInput validated.
                    String cardNoString = textCardNo.getText().toString().trim();
                    cardNoString = cardNoString.replaceAll(" ", "");
                    try
                    {
                        NetworkManagerInstance.requestQueryBankInfoByNo(cardNoString, mHandler);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                        // If sending the request throws, onRequestFailed reports the failure
                        // instead of waiting for a reply.
                        onRequestFailed("银行卡查询失败");
                    }
                }
                break;

            default:
                break;
        }
    }

    /**
     * 检查用户输入数据有效性
     */
    private boolean checkUserInput()
    {
        boolean ret = true;
        // Validation runs on the digits alone: grouping spaces are removed first, so 1234 5678 is
        // checked as 12345678.
        String cardNoString = textCardNo.getText().toString().trim();
        cardNoString = cardNoString.replaceAll(" ", "");
        if (!CommonTools.isBankCardNo(cardNoString))
        {
            ret = false;
            showToast("请输入有效的银行卡号");
            // On failure the field gets focus back, and the false result stops onClick from
            // sending the query.
            textCardNo.requestFocus();
        }
        return ret;
    }
}
