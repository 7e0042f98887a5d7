/*
 * Lets the user write a post of up to 140 characters, attach up to three images and pick circles,
 * then publishes it in a background progress step. The image and circle pickers are launched from
 * click listeners. Their results come back through onActivityResult, which fills circleIds or the
 * image slots. The publish click checks the text and circles, gathers the slot bitmaps into
 * arrImage and starts the progress dialog. doProgressWork sends returnData, circleIds and
 * arrImage, and ProgressComplete either shows the error or hands the result back to the caller.
 */
package com.syvatix.aphone.baseapp.activity.dynamic;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.activity.circle.Circle_Select;
import com.syvatix.aphone.baseapp.common.Log;
import com.syvatix.aphone.baseapp.common.ProcessDialogActivity;
import com.syvatix.aphone.baseapp.common.constant.General;
import com.syvatix.aphone.baseapp.common.entity.JsonBag;
import com.syvatix.aphone.baseapp.dao.circle.Circle;
import com.syvatix.aphone.baseapp.dao.dynamic.Dynamic;
import com.syvatix.aphone.baseapp.util.ImageUpLoad;

import java.util.ArrayList;
import java.util.List;

public class Dynamic_Publish extends ProcessDialogActivity {

    /**
     * Limit given to WordCountWatcher; the remaining-characters label is computed from it.
     */
    private static final int MAX_COUNT = 140;
    private EditText txtContent;
    private ImageButton btnReturn;
    private Button btnSelect;
    private Button btnPublish;
    private ImageView btnAddImg;
    /**
     * Three fixed image slots. The filled slots are the first imageCount entries, because addImage
     * appends at index imageCount and delPicture shifts later images left.
     */
    private ImageView[] imageView = new ImageView[3];
    private TextView lblSelected;
    private TextView lblRule;
    /**
     * Bitmaps gathered at publish time in slot order, skipping slots with no drawable;
     * doProgressWork sends them.
     */
    private List<Object> arrImage;
    /**
     * Text captured by the publish click; on success it is also returned to the caller as
     * DYNAMIC_CONTENT.
     */
    private String returnData;
    /**
     * Empty until a circle selection returns; the publish click will not go on while it is empty.
     */
    private String circleIds;
    /**
     * Number of filled slots, from 0 to 3.
     */
    private int imageCount;
    /**
     * 0 means the next picked image is appended; 1 to 3 names the 1-based slot being replaced or
     * removed.
     */
    private int imgPos = 0;
    private Circle daoCircle;
    /**
     * Result of the publish call, kept so ProgressComplete can read dataJson after doProgressWork
     * has run.
     */
    private JsonBag bag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dynamic_publish);
        InitView();
    }

    private void InitView() {
        daoCircle = new Circle();
        circleIds = "";
        imageCount = 0;
        btnReturn = (ImageButton) findViewById(R.id.dynamic_publish_btnreturn);
        btnSelect = (Button) findViewById(R.id.dynamic_publish_btnselect);
        btnPublish = (Button) findViewById(R.id.dynamic_publish_btnpublish);
        btnAddImg = (ImageView) findViewById(R.id.dynamic_publish_btnaddimg);
        imageView[0] = (ImageView) findViewById(R.id.dynamic_publish_img1);
        imageView[1] = (ImageView) findViewById(R.id.dynamic_publish_img2);
        imageView[2] = (ImageView) findViewById(R.id.dynamic_publish_img3);
        lblSelected = (TextView) findViewById(R.id.dynamic_publish_lblselected);
        lblRule = (TextView) findViewById(R.id.dynamic_publish_lblrule);
        txtContent = (EditText) findViewById(R.id.dynamic_publish_txtcontent);
        // Returning true for Enter consumes the key so no line break is inserted; every other key
        // passes through.
        txtContent.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                // 屏蔽回车键
                return keyCode == KeyEvent.KEYCODE_ENTER;
            }
        });
        txtContent.addTextChangedListener(new WordCountWatcher(txtContent, lblRule,
                MAX_COUNT));
        btnReturn.setOnClickListener(btnReturn_OnClick);
        btnSelect.setOnClickListener(btnSelect_OnClick);
        btnPublish.setOnClickListener(btnPublish_OnClick);
        btnAddImg.setOnClickListener(btnAddImg_OnClick);
        imageView[0].setOnClickListener(imageView1_OnClick);
        imageView[1].setOnClickListener(imageView2_OnClick);
        imageView[2].setOnClickListener(imageView3_OnClick);
    }

    /**
     * Overrides the base back so that unsent text needs confirmation; ProgressComplete calls
     * super.back() to skip this prompt after a successful publish.
     */
    @Override
    public void back() {
        // Any non-empty text, even whitespace only, brings up the dialog; confirming finishes with
        // the same bottom-in animation as the empty case.
        if (!txtContent.getText().toString().equals("")) {
            Dialog alertDialog = new AlertDialog.Builder(this).setTitle("注意")
                    .setMessage("您当前撰写的商讯还没有发布，确定要离开吗？")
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
            intent.setClass(Dynamic_Publish.this, Circle_Select.class);
            // Request code 1004 is matched in onActivityResult and routed to retCircle_Select.
            startActivityForResult(intent, 1004);
            overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
        }
    };

    private View.OnClickListener btnAddImg_OnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Resetting imgPos to 0 makes loadImage append the picked image instead of replacing a
            // slot.
            imgPos = 0;
            ImageUpLoad.SelImage(Dynamic_Publish.this);
        }
    };

    View.OnClickListener imageView1_OnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A slot reacts only when it holds an image. imgPos is 1-based, so loadImage later
            // writes imageView[imgPos - 1]. Example: with two images, tapping the third slot does
            // nothing.
            if (imageCount > 0) {
                imgPos = 1;
                ImageUpLoad.SelImage1(Dynamic_Publish.this, 3);
            }
        }
    };

    View.OnClickListener imageView2_OnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (imageCount > 1) {
                imgPos = 2;
                ImageUpLoad.SelImage1(Dynamic_Publish.this, 3);
            }
        }
    };

    View.OnClickListener imageView3_OnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (imageCount > 2) {
                imgPos = 3;
                ImageUpLoad.SelImage1(Dynamic_Publish.this, 3);
            }
        }
    };

    private View.OnClickListener btnPublish_OnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            returnData = txtContent.getText().toString();
            // Empty text is checked before circles, so only one toast shows per click.
            if (returnData.equals("")) {
                toastMessage("发布的内容不能为空！");
            } else if (circleIds.length() == 0) {
                toastMessage("至少选择发布一个圈子！");
            } else {
                // A new list on each click, so a repeated publish does not resend earlier bitmaps.
                // The casts rely on slots filled by setImageBitmap, which sets a BitmapDrawable.
                arrImage = new ArrayList<Object>();
                if (imageView[0].getDrawable() != null) {
                    arrImage.add(((BitmapDrawable) imageView[0].getDrawable()).getBitmap());
                }
                if (imageView[1].getDrawable() != null) {
                    arrImage.add(((BitmapDrawable) imageView[1].getDrawable()).getBitmap());
                }
                if (imageView[2].getDrawable() != null) {
                    arrImage.add(((BitmapDrawable) imageView[2].getDrawable()).getBitmap());
                }
                // The progress work reads returnData, circleIds and arrImage, so they must be set
                // before this call.
                showProgressMessage("正在发布商讯...");
            }
        }
    };

    /**
     * Updates the remaining-characters label on each edit and trims input past the limit.
     */
    public class WordCountWatcher implements TextWatcher {
        private static final String TEMPTIPS = "你还可以输入 {number} 字";
        private CharSequence _temp;
        private EditText _edit;
        private int _maxCount = 0;
        private TextView _show;
        private int _start;
        private int _end;

        public WordCountWatcher(EditText edit, TextView show, int maxCount) {
            _edit = edit;
            _show = show;
            _maxCount = maxCount;
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Example: with a limit of 140 and 135 characters the label reads 5. It can show a
            // negative number until the trim below runs.
            int number = _maxCount - s.length();
            _show.setText(TEMPTIPS.replace("{number}", number + ""));
            _start = _edit.getSelectionStart();
            _end = _edit.getSelectionEnd();
            // _temp is set in onTextChanged, which runs before afterTextChanged for the same edit.
            // When over the limit, the character before the cursor is deleted. For example, 141
            // characters with the cursor at the end deletes index 140 and leaves 140. The text is
            // then set back and the saved selection end is restored.
            if (_temp.length() > _maxCount) {
                s.delete(_start - 1, _end);
                int _tempEnd = _end;
                _edit.setText(s);
                _edit.setSelection(_tempEnd);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            _temp = s;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that are not RESULT_OK are ignored entirely, including the super call.
        if (resultCode == RESULT_OK) {
            // 此处的 RESULT_OK 是系统自定义得一个常量
            super.onActivityResult(requestCode, resultCode, data);
            // 1004 comes from btnSelect_OnClick; the other codes go to the ImageUpLoad helpers
            // below.
            switch (requestCode) {
                case 1004:
                    retCircle_Select(data);
                    break;
                case 21001:
                    retGetPhoto(data);
                    break;
                case 21002:
                    retGetImage(data);
                    break;
                case 21003:
                    retGetPicture(data);
                    break;
            }
        }
    }

    void retCircle_Select(Intent data) {
        // Extract name value from result extras
        circleIds = data.getStringExtra("CIRCLE_ID");
        String returnData = data.getStringExtra("RETURN_DATA");
        if (returnData == null || returnData.equals("")) {
            lblSelected.setVisibility(View.GONE);
        } else {
            lblSelected.setText(returnData);
            lblSelected.setVisibility(View.VISIBLE);
        }
    }

    void retGetImage(Intent data) {
        // Only failure is reported here; whatever happens on success is handled inside
        // ImageUpLoad.
        if (!ImageUpLoad.GetImage(this, data, 0)) {
            tipMessage("无法获取图片！");
        }
    }

    void retGetPhoto(Intent data) {
        if (!ImageUpLoad.GetPhoto(this, data, 0)) {
            tipMessage("无法获取照片！");
        }
    }

    void retGetPicture(Intent data) {
        // Reads the image back from the file named by General.imageFileName; a null bitmap leaves
        // all slots unchanged.
        Bitmap bmp = ImageUpLoad.getDiskBitmap(General.imageFileName);
        if (bmp != null) {
            loadImage(bmp);
        }
    }

    private void loadImage(Bitmap bmp) {
        // imgPos 0 appends. Any other value replaces the tapped slot in place; for example, imgPos
        // 2 writes imageView[1] and leaves imageCount as it is.
        if (imgPos == 0) {
            addImage(bmp);
        } else {
            imageView[imgPos - 1].setImageBitmap(bmp);
        }
        if (imageCount > 2)
            btnAddImg.setVisibility(View.GONE);
    }

    private void addImage(Bitmap bmp) {
        // Needs imageCount below 3. Hiding the add button once three slots are filled is what
        // keeps this index inside the array.
        imageView[imageCount].setImageBitmap(bmp);
        imageView[imageCount].setVisibility(View.VISIBLE);
        imageCount = imageCount + 1;
        if (imageCount == 3)
            btnAddImg.setVisibility(View.GONE);
    }

    /**
     * Removes slot imgPos (1..imageCount) by moving each later image one slot left and emptying and
     * hiding the last slot. Example: count 3, imgPos 1 gives slot0←slot1, slot1←slot2, slot2 hidden, count 2.
     */
    public void delPicture() {
        for (int i = imgPos; i < imageCount; i++) {
            Drawable drawable = imageView[i].getDrawable();
            // 将图片放到前一张图片
            imageView[i - 1].setImageDrawable(drawable);
        }
        imageView[imageCount - 1].setImageDrawable(null);
        imageView[imageCount - 1].setVisibility(View.GONE);
        imageCount--;
        // Removing an image always frees a slot, so adding is possible again.
        btnAddImg.setVisibility(View.VISIBLE);
    }

    @Override
    public void doProgressWork(Message msg) {
        // Only the reads of bag are inside the try below; exceptions thrown by createMood itself
        // go to whatever calls doProgressWork.
        bag = new Dynamic().createMood(returnData, circleIds, arrImage);

        Bundle b = new Bundle();
        // Starts as failure with an empty message; only a successful bag sets isOk. On failure,
        // errorStatus is also set on the base activity.
        b.putBoolean("isOk", false);
        b.putString("message", "");
        try {
            if (bag.isOk) {
                b.putBoolean("isOk", true);
            } else {
                this.errorStatus = bag.status;
                b.putString("message", bag.message);
            }
        } catch (Exception e) {
            Log.write(e);
            b.putString("message", "发布商讯动态失败！");
        }
        msg.setData(b);
    }

    @Override
    public void ProgressComplete(Message msg) {
        // Reads the isOk and message entries that doProgressWork stored in the Message.
        boolean isOk = msg.getData().getBoolean("isOk");
        if (!isOk) {
            tipMessage(msg.getData().getString("message"));
        } else {
            // Create intent to deliver some kind of result data
            Intent intent = new Intent();
            // On success the caller receives the server data as RETURN_DATA and the posted text as
            // DYNAMIC_CONTENT. super.back() is used because this class's back() would prompt
            // again, since the text field is still filled.
            intent.putExtra("RETURN_DATA", bag.dataJson.toString());
            intent.putExtra("DYNAMIC_CONTENT", returnData);
            setResult(RESULT_OK, intent);
            setBackDirectionToBottom();
            super.back();
        }
    }
}
