/*
 * Lets the user write recommendation text for a post, choose circles and send it in a background
 * progress step. The circle picker result returns through onActivityResult into circleIds and the
 * selection label. The publish click checks the text and circles before starting the progress
 * dialog. doProgressWork joins the text and circles with DYNAMIC_ID and PRODUCT_ID from the
 * launching intent. ProgressComplete then shows the error message or finishes with RESULT_OK.
 */
package com.syvatix.aphone.baseapp.activity.dynamic;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.activity.circle.Circle_Select;
import com.syvatix.aphone.baseapp.common.Log;
import com.syvatix.aphone.baseapp.common.ProcessDialogActivity;
import com.syvatix.aphone.baseapp.common.entity.JsonBag;
import com.syvatix.aphone.baseapp.dao.dynamic.DynamicRecommend;

public class Dynamic_Recommend extends ProcessDialogActivity {

    private EditText txtContent;
    private ImageButton btnReturn;
    private Button btnSelect;
    private Button btnPublish;
    private TextView lblSelected;
    /**
     * Text captured by the publish click and read by doProgressWork.
     */
    private String returnData;
    /**
     * Empty until a circle selection returns; publishing is refused while it is empty.
     */
    private String circleIds;
    /**
     * Result of the recommend call, read in doProgressWork to build the outcome message.
     */
    private JsonBag recommendBag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dynamic_recommend);
        initView();
    }

    private void initView() {
        circleIds = "";
        txtContent = (EditText) findViewById(R.id.dynamic_recommend_txtcontent);
        btnReturn = (ImageButton) findViewById(R.id.dynamic_recommend_btnreturn);
        btnSelect = (Button) findViewById(R.id.dynamic_recommend_btnselect);
        btnPublish = (Button) findViewById(R.id.dynamic_recommend_btnpublish);
        lblSelected = (TextView) findViewById(R.id.dynamic_recommend_lblselected);
        // Returning true for Enter consumes the key so the text stays on one line; other keys pass
        // through.
        txtContent.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                // 屏蔽回车键
                return keyCode == KeyEvent.KEYCODE_ENTER;
            }
        });
        btnReturn.setOnClickListener(btnReturn_OnClick);
        btnSelect.setOnClickListener(btnSelect_OnClick);
        btnPublish.setOnClickListener(btnPublish_OnClick);
    }

    /**
     * Asks before discarding unsent text; ProgressComplete calls super.back() to skip this prompt
     * after success.
     */
    @Override
    public void back() {
        if (!txtContent.getText().toString().equals("")) {
            Dialog alertDialog = new AlertDialog.Builder(this).setTitle("提示")
                    .setMessage("您当前撰写的推荐信息还没有发布，确定离开吗？")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                            overridePendingTransition(R.anim.push_bottom_in,
                                    R.anim.push_top_out);
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    }).create();
            alertDialog.show();
        } else {
            this.finish();
            overridePendingTransition(R.anim.push_bottom_in, R.anim.push_top_out);
        }
    }

    private View.OnClickListener btnReturn_OnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            back();
        }
    };

    private View.OnClickListener btnSelect_OnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            intent.setClass(Dynamic_Recommend.this, Circle_Select.class);
            // Request code 1004 is matched in onActivityResult and handled by retCircle_Select.
            startActivityForResult(intent, 1004);
            overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
        }
    };

    private View.OnClickListener btnPublish_OnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            returnData = txtContent.getText().toString();
            // Empty text is checked first, then circles. Only when both pass does the progress
            // work start, reading the returnData and circleIds set here.
            if (returnData.equals("")) {
                toastMessage("推荐内容不能为空！");
            } else if (circleIds.length() == 0) {
                toastMessage("请选择要推荐的圈子！");
            } else {
                showProgressMessage("正在发布推荐商讯...");
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that are not RESULT_OK are ignored, including the super call.
        if (resultCode == RESULT_OK) {
            // 此处的 RESULT_OK 是系统自定义得一个常量
            super.onActivityResult(requestCode, resultCode, data);
            switch (requestCode) {
                case 1004:
                    retCircle_Select(data);
                    break;
            }
        }
    }

    void retCircle_Select(Intent data) {
        // Unlike the publish screen, the label is made visible even when the display text is null
        // or empty.
        String returnData = data.getStringExtra("RETURN_DATA");
        circleIds = data.getStringExtra("CIRCLE_ID");
        lblSelected.setText(returnData);
        lblSelected.setVisibility(View.VISIBLE);
    }

    @Override
    public void doProgressWork(Message msg) {
        // Both ids fall back to -1 when the launching intent lacks the extra, and are passed
        // unchanged to create.
        long dynamicId = getIntent().getLongExtra("DYNAMIC_ID", -1);
        long productId = getIntent().getLongExtra("PRODUCT_ID", -1);
        DynamicRecommend dao = new DynamicRecommend();
        recommendBag = dao.create(dynamicId, returnData, productId, circleIds);

        Bundle b = new Bundle();
        // Starts as failure. An exception while reading recommendBag is logged and replaced by a
        // generic message, and errorStatus is set only when the call reports failure.
        b.putBoolean("isOk", false);
        b.putString("message", "");
        try {
            if (recommendBag.isOk) {
                b.putBoolean("isOk", true);
            } else {
                this.errorStatus = recommendBag.status;
                b.putString("message", recommendBag.message);
            }
        } catch (Exception e) {
            Log.write(e);
            b.putString("message", "发布推荐商讯失败！");
        }
        msg.setData(b);
    }

    @Override
    public void ProgressComplete(Message msg) {
        boolean isOk = msg.getData().getBoolean("isOk");
        if (!isOk) {
            tipMessage(msg.getData().getString("message"));
        } else {
            // Returns RESULT_OK with no data. super.back() avoids the unsent-text prompt, since
            // the text field still holds the sent text.
            setResult(RESULT_OK);
            setBackDirectionToBottom();
            super.back();
        }
    }
}
