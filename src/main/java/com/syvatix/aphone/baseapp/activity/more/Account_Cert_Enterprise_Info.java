/*
 * Runs the screen where a seller enters or changes enterprise certification details: company and
 * contact text, the legal person's ID number and expiry date, and three pictures (ID front, ID
 * back, business licence). Startup sets mDoWork to LOAD and shows the progress message.
 * doProgressWork fetches any existing certification JSON into sellerCert, and on success
 * ProgressComplete calls configHeader, which may fill the form through bindInfo. Submitting
 * validates every field, switches mDoWork to SAVE, sends the data through Cert.addEnterprise or
 * Cert.changeEnterprise, then returns RESULT_OK to the caller. The fields isUpdate, status and
 * editable together decide whether the submit button is enabled and whether leaving asks for
 * confirmation.
 */
package com.syvatix.aphone.baseapp.activity.more;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.common.Log;
import com.syvatix.aphone.baseapp.common.ProcessDialogActivity;
import com.syvatix.aphone.baseapp.common.constant.General;
import com.syvatix.aphone.baseapp.common.entity.MessageBag;
import com.syvatix.aphone.baseapp.dao.more.Cert;
import com.syvatix.aphone.baseapp.util.GeneralUtil;
import com.syvatix.aphone.baseapp.util.ImageUpLoad;
import com.syvatix.aphone.baseapp.util.StrUtil;

import org.json.JSONObject;

/**
 * Relies on ProcessDialogActivity for the members used here but not declared, such as
 * showProgressMessage, tipMessage, toastMessage, imageLoader, imageOptions and errorStatus, and
 * overrides its doProgressWork, ProgressComplete and back.
 */
public class Account_Cert_Enterprise_Info extends ProcessDialogActivity {

    /**
     * Names the two jobs that doProgressWork and ProgressComplete switch on: loading the existing
     * certification, and saving the form.
     */
    public enum DoWork {
        LOAD, SAVE;
    }

    /**
     * Both doProgressWork and ProgressComplete read this value to pick the same branch, so it must
     * be set before showProgressMessage is called.
     */
    public DoWork mDoWork;

    /* 控件集合 */
    private ImageButton btnReturn;
    private TextView lblTopTitle;
    private TextView lbl;
    private TextView lblStatus;
    private TextView lblEdit;
    private TextView lblReason;
    private TextView lblHint;
    private EditText txtCompanyName;
    private EditText txtComapnyAddress;
    private EditText txtContactPerson;
    private EditText txtContactPhoneNum;
    private EditText txtLegalName;
    private EditText txtLegalIdCradCode;
    private TextView lblExpiryDate;
    private ImageView imgIdCardOn;
    private ImageView imgIdCardBack;
    private EditText txtRegisterCode;
    private EditText txtAddress;
    private ImageView imgBusinessLicenseOn;
    private Button btnSubmit;

    private int type; // 类型：1.开通企业卖家；2.首次提交认证；3.修改认证
    private int sellerType; // 卖家类型：1.企业普通卖家；2.企业担保卖家
    private static final int DATE_DIALOG_ID = 1;
    /**
     * Date used to seed the picker dialog and to build the expiry text; mMonth is zero-based as
     * DatePicker expects, so the display adds 1.
     */
    private int mYear = 0;
    private int mMonth = 0;
    private int mDay = 0;

    /**
     * Set to true by any text change, date pick or picture pick. ProgressComplete resets it after
     * loading, because the setText calls in bindInfo also fire the text watchers.
     */
    private boolean isUpdate = false;
    /**
     * These three flags are ints holding 0 or 1 rather than booleans. checkMessageValidte rejects
     * the form while any of them is 0.
     */
    private int isIdCardOnFilled = 0; // 用户是否上传了身份证正面图片 0未上传 1已上传
    private int isIdCardBackFilled = 0; // 用户是否上传了身份证反面图片 0未上传 1已上传
    private int isLicenseFilled = 0; // 用户是否上传了营业执照图片 0未上传 1已上传

    private String companyName; // 企业名称
    private String businessAddress; // 商家地址
    private String contactName; // 联系人姓名
    private String phone; // 联系电话
    private String legalName; // 法人姓名
    private String legalIdCardCode; // 法人身份证号码
    private String legalIdCardExpirationDate; // 法人身份证有效期
    /**
     * Bitmap picked for the ID front, despite the name. It stays null until a picture is picked,
     * yet a type-3 edit can still pass validation because bindInfo sets the flag from the stored
     * image.
     */
    private Bitmap idCardOnUrl; // 法人身份证正面图片
    private Bitmap idCardBackUrl; // 法人身份证反面图片
    private String licenseRegistrationNumber; // 营业执照注册编码
    private String licenseLocation; // 营业执照所在地
    private Bitmap licenseUrl; // 营业执照图片
    /**
     * Remembers which ImageView was tapped, so retGetPicture knows which of the three picture
     * slots to fill when the result comes back.
     */
    private ImageView currentImg; // 当前图片所在控件
    /**
     * JSON text of the "data" object from the LOAD result. It stays empty when the server returns
     * no item, and then configHeader skips bindInfo.
     */
    private String sellerCert = ""; // 卖家认证信息
    /**
     * Stays -1 unless bindInfo runs for type 3; back() and clickEnable compare it with 0, 1 and 2.
     */
    private int status = -1; // 卖家认证状态
    /**
     * Copied from the "edit" flag of a verified certification (status 1); false otherwise, which
     * locks the submit button.
     */
    private boolean editable;

    private View.OnClickListener btnReturn_OnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            back();
        }
    };

    /**
     * Seeds the picker from the current label text, then opens the dialog.
     */
    private View.OnClickListener lblExpiryDate_OnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String updateBirthDayText = lblExpiryDate.getText().toString();
            // Any text shorter than 10 characters counts as unset and falls back to a fixed
            // default; month value 1 is the second month in DatePicker's zero-based scheme.
            if (updateBirthDayText.length() < 10) {
                mYear = 2018;
                mMonth = 1;
                mDay = 1;
            } else {
                mYear = Integer.parseInt(updateBirthDayText.substring(0, 4));
                // Reads the label as yyyy-MM-dd: characters 5 and 6 hold the month, so "07"
                // becomes index 6 once 1 is subtracted.
                mMonth = Integer.parseInt(updateBirthDayText.substring(5, 7)) - 1;
                mDay = Integer.parseInt(updateBirthDayText.substring(8, 10));
            }
            showDialog(DATE_DIALOG_ID);
            // Merely opening the picker marks the form as changed, even if the user cancels.
            isUpdate = true;
        }
    };

    /**
     * Stores the chosen date and lets updateDateDisplay redraw the label and re-evaluate the
     * submit button.
     */
    private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            mYear = year;
            mMonth = monthOfYear;
            mDay = dayOfMonth;
            updateDateDisplay();
        }
    };

    /**
     * Shared by all three picture views: it starts picture selection through ImageUpLoad, and the
     * tapped view is recorded in currentImg for retGetPicture.
     */
    private View.OnClickListener img_OnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ImageUpLoad.SelImage(Account_Cert_Enterprise_Info.this);
            currentImg = (ImageView) v;
        }
    };

    /**
     * Only a form that passes validation starts the SAVE job; failed checks have already shown a
     * toast.
     */
    private View.OnClickListener btnSubmit_OnClick = new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
            if (checkMessageValidte()) {
                mDoWork = DoWork.SAVE;
                showProgressMessage("处理进程...");
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.seller_open_company_identification);

        // The image loader must exist before data arrives, since bindInfo uses it. initView must
        // also run before initData, because the load result is bound into these views.
        createImageLoaderInstance();
        initView();
        initData();
    }

    private void initView() {
        btnReturn = (ImageButton) findViewById(R.id.company_btnreturn);
        lblTopTitle = (TextView) findViewById(R.id.company_lbltoptitle);
        lbl = (TextView) findViewById(R.id.company_lbl);
        lblStatus = (TextView) findViewById(R.id.company_lblstatus);
        lblEdit = (TextView) findViewById(R.id.company_lbledit);
        lblReason = (TextView) findViewById(R.id.company_lblreason);
        lblHint = (TextView) findViewById(R.id.company_lblhint);
        txtCompanyName = (EditText) findViewById(R.id.company_txtcompanyname);
        txtComapnyAddress = (EditText) findViewById(R.id.company_txtcomapnyaddress);
        txtContactPerson = (EditText) findViewById(R.id.company_txtcontactperson);
        txtContactPhoneNum = (EditText) findViewById(R.id.company_txtcontactphone);
        txtLegalName = (EditText) findViewById(R.id.company_txtlegalname);
        txtLegalIdCradCode = (EditText) findViewById(R.id.company_txtlegalidcardcode);
        lblExpiryDate = (TextView) findViewById(R.id.company_lblexpirydate);
        imgIdCardOn = (ImageView) findViewById(R.id.company_imgidcardon);
        imgIdCardBack = (ImageView) findViewById(R.id.company_imgidcardback);
        txtRegisterCode = (EditText) findViewById(R.id.company_txtregistercode);
        txtAddress = (EditText) findViewById(R.id.company_txtaddress);
        imgBusinessLicenseOn = (ImageView) findViewById(R.id.company_imgbusinessLicenseon);
        btnSubmit = (Button) findViewById(R.id.company_btnsubmit);

        // Each of the eight text fields gets the same watcher. Any edit sets isUpdate, and a
        // non-empty result calls clickEnable, which enables submit only where status and type
        // allow.
        txtCompanyName.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                isUpdate = true;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An emptied field leaves the button as it is; only non-empty text triggers
                // re-evaluation.
                if (isUpdate) {
                    String text = txtCompanyName.getText().toString();
                    if (!text.equals("")) {
                        clickEnable();
                    }
                }
            }
        });
        txtComapnyAddress.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                isUpdate = true;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (isUpdate) {
                    String text = txtComapnyAddress.getText().toString();
                    if (!text.equals("")) {
                        clickEnable();
                    }
                }
            }
        });
        txtContactPerson.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                isUpdate = true;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (isUpdate) {
                    String text = txtContactPerson.getText().toString();
                    if (!text.equals("")) {
                        clickEnable();
                    }
                }
            }
        });
        txtContactPhoneNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                isUpdate = true;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (isUpdate) {
                    String text = txtContactPhoneNum.getText().toString();
                    if (!text.equals("")) {
                        clickEnable();
                    }
                }
            }
        });
        txtLegalName.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                isUpdate = true;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (isUpdate) {
                    String text = txtLegalName.getText().toString();
                    if (!text.equals("")) {
                        clickEnable();
                    }
                }
            }
        });
        txtLegalIdCradCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                isUpdate = true;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (isUpdate) {
                    String text = txtLegalIdCradCode.getText().toString();
                    if (!text.equals("")) {
                        clickEnable();
                    }
                }
            }
        });
        txtRegisterCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                isUpdate = true;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (isUpdate) {
                    String text = txtRegisterCode.getText().toString();
                    if (!text.equals("")) {
                        clickEnable();
                    }
                }
            }
        });
        txtAddress.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                isUpdate = true;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (isUpdate) {
                    String text = txtAddress.getText().toString();
                    if (!text.equals("")) {
                        clickEnable();
                    }
                }
            }
        });
        // All three picture views share img_OnClick; retGetPicture later tells them apart by view
        // id.
        btnReturn.setOnClickListener(btnReturn_OnClick);
        lblExpiryDate.setOnClickListener(lblExpiryDate_OnClick);
        imgIdCardOn.setOnClickListener(img_OnClick);
        imgIdCardBack.setOnClickListener(img_OnClick);
        imgBusinessLicenseOn.setOnClickListener(img_OnClick);
        btnSubmit.setOnClickListener(btnSubmit_OnClick);
    }

    private void initData() {
        Intent intent = getIntent();
        // A missing extra leaves -1, which matches no branch in configHeader, so the default title
        // and button text stay.
        type = intent.getIntExtra("type", -1);
        sellerType = intent.getIntExtra("sellerType", -1);

        mDoWork = DoWork.LOAD;
        showProgressMessage("加载初始信息...");
    }

    /**
     * Sets the title, button text and hint from type and sellerType. It then binds stored data
     * only for type 3, or for type 1 when a certification was loaded.
     */
    private void configHeader() {
        if (type == 1) {
            if (sellerType == 1) {
                lblTopTitle.setText("开通企业普通卖家");
                lblHint.setVisibility(View.VISIBLE);
            } else if (sellerType == 2) {
                lblTopTitle.setText("开通企业担保卖家");
                lblHint.setVisibility(View.VISIBLE);
            }
        } else if (type == 2) { // 首次提交认证
            lblTopTitle.setText("卖家认证");
            btnSubmit.setText("确认提交");
            lblHint.setText("请填写认证信息，开始卖家认证");
            lblHint.setVisibility(View.VISIBLE);
        } else if (type == 3 || (type == 1 && !StrUtil.isEmpty(sellerCert))) {
            lblTopTitle.setText("卖家认证");
            btnSubmit.setText("确认提交");
        }
        // Type 2 never binds stored data, so a first submission always starts with empty fields.
        if (type == 3 || (type == 1 && !StrUtil.isEmpty(sellerCert))) {
            bindInfo();
        }
    }

    /**
     * Fills the form from sellerCert. JSONObject.getString and getInt throw on a missing key, so
     * one absent field stops the remaining binding and shows the load-failure tip instead.
     */
    private void bindInfo() {
        try {
            JSONObject sellerCertInfo = new JSONObject(sellerCert);
            txtCompanyName.setText(sellerCertInfo.getString("companyName"));
            txtComapnyAddress.setText(sellerCertInfo.getString("businessAddress"));
            txtContactPerson.setText(sellerCertInfo.getString("contactName"));
            txtContactPhoneNum.setText(sellerCertInfo.getString("phone"));
            txtLegalName.setText(sellerCertInfo.getString("legalName"));
            txtLegalIdCradCode.setText(sellerCertInfo.getString("legalIdCardCode"));
            lblExpiryDate.setText(sellerCertInfo.getString("legalIdCardExpirationDate"));
            txtRegisterCode.setText(sellerCertInfo.getString("licenseRegistrationNumber"));
            txtAddress.setText(sellerCertInfo.getString("licenseLocation"));
            // Outside type 1 the stored pictures are shown from their URLs, and the filled flags
            // are set so validation accepts them without re-picking. Type 1 reuses the text but
            // still requires new pictures.
            if (type != 1) {
                imgIdCardOn.setImageResource(R.drawable.com_bg_008_s);
                imgIdCardBack.setImageResource(R.drawable.com_bg_008_s);
                imgBusinessLicenseOn.setImageResource(R.drawable.com_bg_008_s);
                imageLoader.displayImage(sellerCertInfo.getString("idCardOnUrl"), imgIdCardOn, imageOptions);
                imageLoader.displayImage(sellerCertInfo.getString("idCardBackUrl"), imgIdCardBack, imageOptions);
                imageLoader.displayImage(sellerCertInfo.getString("licenseUrl"), imgBusinessLicenseOn, imageOptions);
                isIdCardOnFilled = 1;
                isIdCardBackFilled = 1;
                isLicenseFilled = 1;
            }
            // Only a certification change (type 3) reads status and adjusts the header labels and
            // the submit button.
            if (type == 3) {
                status = sellerCertInfo.getInt("status");
                if (status == 0) { // 认证中
                    lbl.setVisibility(View.VISIBLE);
                    lblStatus.setVisibility(View.VISIBLE);
                    lblEdit.setVisibility(View.VISIBLE);
                    lblStatus.setText("(认证中)");
                    lblEdit.setText("目前不支持修改");
                    btnSubmit.setBackgroundResource(R.drawable.com_btn_042_n);
                    btnSubmit.setEnabled(false);
                } else if (status == 1) { // 已认证
                    lbl.setVisibility(View.VISIBLE);
                    lblStatus.setVisibility(View.VISIBLE);
                    lblEdit.setVisibility(View.VISIBLE);
                    lblReason.setVisibility(View.VISIBLE);
                    lblStatus.setText("(认证成功)");
                    lblEdit.setText("本月您有一次修改认证信息的机会");
                    // When edit is true the button keeps its layout state and the label shows the
                    // unused marker; when false the button is greyed out and disabled.
                    editable = sellerCertInfo.getBoolean("edit");
                    if (editable) {
                        lblReason.setText("(未使用)");
                    } else {
                        lblReason.setText("(已使用)");
                        btnSubmit.setBackgroundResource(R.drawable.com_btn_042_n);
                        btnSubmit.setEnabled(false);
                    }
                } else if (status == 2) { // 认证失败
                    lbl.setVisibility(View.VISIBLE);
                    lblStatus.setVisibility(View.VISIBLE);
                    lblEdit.setVisibility(View.VISIBLE);
                    lblHint.setVisibility(View.VISIBLE);
                    String reason = sellerCertInfo.getString("processReason");
                    lblStatus.setText("(认证未通过)");
                    lblEdit.setText(reason);
                    lblHint.setText("请修改后重新提交");
                    btnSubmit.setBackgroundResource(R.drawable.com_btn_042_n);
                    // A rejected certification starts with submit disabled; the first edit enables
                    // it again through clickEnable, since status 2 passes its checks.
                    btnSubmit.setEnabled(false);
                }
            }
        } catch (Exception e) {
            Log.write(e);
            tipMessage("获取数据失败");
        }
    }

    /**
     * Builds the picker from the mYear, mMonth and mDay values set by lblExpiryDate_OnClick;
     * DATE_DIALOG_ID is the only id shown.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        return new DatePickerDialog(this, mDateSetListener, mYear, mMonth, mDay);
    }

    /**
     * Writes yyyy-MM-dd with zero padding: mYear Y, mMonth 2, mDay 5 gives "Y-03-05". Both month
     * and day below 10 get a leading "0".
     */
    private void updateDateDisplay() {
        lblExpiryDate.setText(new StringBuilder()
                .append(mYear)
                .append("-")
                .append((mMonth + 1) < 10 ? "0" + (mMonth + 1) : (mMonth + 1))
                .append("-")
                .append((mDay < 10) ? "0" + mDay : mDay));
        isUpdate = true;
        clickEnable();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results return before the superclass handler, so no picture handler
        // runs and currentImg keeps its old target.
        if (resultCode != RESULT_OK) {
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
        // Three request codes lead to three ImageUpLoad steps; only 21003 produces a bitmap that
        // updates the form here.
        switch (requestCode) {
            case 21001:
                retGetPhoto(data);
                break;

            case 21002:
                retGetImage(data);
                break;

            case 21003:
                retGetPicture(data);
                break;
            default:
                break;
        }
    }

    void retGetPhoto(Intent data) {
        // Passes the returned intent to ImageUpLoad.GetPhoto with argument 0 and shows a tip when
        // it reports false.
        if (ImageUpLoad.GetPhoto(Account_Cert_Enterprise_Info.this, data, 0) == false) {
            tipMessage("无法获取照片！");
        }
    }

    void retGetImage(Intent data) {
        // Same pattern as retGetPhoto, but through ImageUpLoad.GetImage.
        if (ImageUpLoad.GetImage(Account_Cert_Enterprise_Info.this, data, 0) == false) {
            tipMessage("无法获取图片！");
        }
    }

    /**
     * Loads the finished picture from the file named by General.imageFileName. A null intent or a
     * null bitmap leaves the form and the flags unchanged.
     */
    void retGetPicture(Intent data) {
        if (data == null) {
            return;
        }
        Bitmap bmp = ImageUpLoad.getDiskBitmap(General.imageFileName);
        if (null != bmp) {
            currentImg.setImageBitmap(bmp);
            if (currentImg.getId() == R.id.company_imgidcardon) {
                idCardOnUrl = bmp;
                isIdCardOnFilled = 1;
            } else if (currentImg.getId() == R.id.company_imgidcardback) {
                idCardBackUrl = bmp;
                isIdCardBackFilled = 1;
            } else {
                licenseUrl = bmp;
                isLicenseFilled = 1;
            }
            // A new picture counts as a change; clickEnable may enable the button.
            isUpdate = true;
            clickEnable();
        }
    }

    /**
     * Checks the fields in on-screen order and stops at the first empty one with a toast. Along
     * the way it copies the text into the fields that the SAVE job sends, so it must run before
     * SAVE starts.
     */
    private boolean checkMessageValidte() {
        boolean result = false;
        companyName = txtCompanyName.getText().toString();
        if (companyName.equals("")) {
            toastMessage("亲，企业名称不能为空哦");
            return result;
        }
        businessAddress = txtComapnyAddress.getText().toString();
        if (businessAddress.equals("")) {
            toastMessage("亲，商户地址不能为空哦");
            return result;
        }
        contactName = txtContactPerson.getText().toString();
        if (contactName.equals("")) {
            toastMessage("亲，联系人姓名不能为空哦");
            return result;
        }
        phone = txtContactPhoneNum.getText().toString();
        if (phone.equals("")) {
            toastMessage("亲，联系电话不能为空哦");
            return result;
        }
        legalName = txtLegalName.getText().toString();
        if (legalName.equals("")) {
            toastMessage("亲，法人姓名不能为空哦");
            return result;
        }
        legalIdCardCode = txtLegalIdCradCode.getText().toString();
        if (legalIdCardCode.equals("")) {
            toastMessage("亲，法人身份证号码不能为空哦");
            return result;
        }
        legalIdCardExpirationDate = lblExpiryDate.getText().toString();
        // An unpicked expiry date shows as empty text and is rejected here; a picked date is never
        // checked for format.
        if (legalIdCardExpirationDate.equals("")) {
            toastMessage("亲，法人身份证有效期不能为空哦");
            return result;
        }
        // The picture checks come between the ID text and the licence text, so an error about a
        // missing ID image appears before one about licence fields.
        if (isIdCardOnFilled == 0) {
            toastMessage("亲，身份证正面图片不能为空哦");
            return result;
        }
        if (isIdCardBackFilled == 0) {
            toastMessage("亲，身份证反面图片不能为空哦");
            return result;
        }
        licenseRegistrationNumber = txtRegisterCode.getText().toString();
        if (licenseRegistrationNumber.equals("")) {
            toastMessage("亲，营业执照注册编码不能为空哦");
            return result;
        }
        licenseLocation = txtAddress.getText().toString();
        if (licenseLocation.equals("")) {
            toastMessage("亲，营业执照所在地不能为空哦");
            return result;
        }
        if (isLicenseFilled == 0) {
            toastMessage("亲，营业执照图片不能为空哦");
            return result;
        }
        result = true;
        return result;
    }

    /**
     * Starts with isOk false and an empty message, so every path that does not set success reports
     * failure to ProgressComplete through the message data.
     */
    @Override
    public void doProgressWork(Message msg) {
        Bundle b = new Bundle();
        b.putBoolean("isOk", false);
        b.putString("message", "");
        MessageBag msgBag = null;
        switch (mDoWork) {
            case LOAD:
                try {
                    // A successful result whose item lacks "data" throws inside getJSONObject and
                    // is reported as a load failure; a null item simply leaves sellerCert empty
                    // but still succeeds.
                    msgBag = new Cert().getInfo(1);
                    if (msgBag.isOk) {
                        if (msgBag.item != null) {
                            JSONObject jsonSellerCert = ((JSONObject) msgBag.item).getJSONObject("data");
                            if (jsonSellerCert != null) {
                                sellerCert = jsonSellerCert.toString();
                            }
                        }
                        b.putBoolean("isOk", true);
                    } else {
                        // errorStatus takes the server status so that ProgressComplete and the
                        // base class can react to it alongside the message.
                        errorStatus = msgBag.status;
                        b.putString("message", msgBag.message);
                    }
                } catch (Exception e) {
                    // Any exception while loading is reduced to one generic message; the exception
                    // itself is not logged here.
                    b.putString("message", "获取数据失败");
                }
                msg.setData(b);
                break;

            case SAVE:
                // Only type 3 changes an existing certification; types 1 and 2 create one, and
                // only creation sends sellerType.
                if (type == 3) { // 修改认证
                    msgBag = new Cert().changeEnterprise(companyName, businessAddress, contactName, phone, legalName,
                            legalIdCardCode, legalIdCardExpirationDate, idCardOnUrl, idCardBackUrl,
                            licenseRegistrationNumber, licenseLocation, licenseUrl);
                } else {
                    msgBag = new Cert().addEnterprise(companyName, businessAddress, contactName, phone, legalName,
                            legalIdCardCode, legalIdCardExpirationDate, idCardOnUrl, idCardBackUrl,
                            licenseRegistrationNumber, licenseLocation, licenseUrl, sellerType);
                }
                // Failure copies the server status and message for ProgressComplete to show.
                if (msgBag.isOk) {
                    b.putBoolean("isOk", true);
                } else {
                    errorStatus = msgBag.status;
                    b.putString("message", msgBag.message);
                }
                break;

            default:
                break;
        }
        msg.setData(b);
    }

    @Override
    public void ProgressComplete(Message msg) {
        // Both jobs share one failure path, which shows the message stored by doProgressWork.
        boolean isOk = msg.getData().getBoolean("isOk");
        if (isOk) {
            switch (mDoWork) {
                case LOAD:
                    configHeader();
                    // Cleared after configHeader, because binding stored data fires the text
                    // watchers, which would otherwise make back() ask for confirmation at once.
                    isUpdate = false;
                    break;

                case SAVE:
                    Intent intent = new Intent();
                    // The extra "applyType" set to "enterprise" tells the caller which kind of
                    // application finished; isUpdate is cleared so the back() that follows closes
                    // without a prompt.
                    intent.putExtra("applyType", "enterprise");
                    setResult(RESULT_OK, intent);
                    isUpdate = false;
                    back();
                    break;
            }
        } else {
            tipMessage(msg.getData().getString("message"));
        }
    }

    @Override
    public void back() {
        // Asks for confirmation only when something changed and submitting is still possible: a
        // rejected certification, or a verified one with its edit still unused. Every other case,
        // including types 1 and 2 where status stays -1, closes at once.
        if (isUpdate &&
                (status == 2 || (status == 1 && editable))) { // 认证失败，或者已认证但还可以修改
            AlertDialog alertDialog = new AlertDialog.Builder(this)
                    .setTitle("提示")
                    .setMessage("您当前的信息还没提交，确定要离开吗？")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Calls the superclass back() directly; calling back() here would only
                            // show this dialog again.
                            Account_Cert_Enterprise_Info.super.back();
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    }).create();
            alertDialog.show();
        } else {
            super.back();
        }
    }

    /**
     * 是否可点击提交按钮
     */
    private void clickEnable() {
        // Enables submit only for a loaded certification outside types 1 and 2, not pending
        // (status 0) and not verified with the edit used. For example, type 3 with status 2
        // enables it, while type 3 with status 1 and editable false does not. The method never
        // disables the button.
        if (type != 1 && type != 2 && !StrUtil.isEmpty(sellerCert) && status != 0 && !(status == 1 && !editable)) {
            btnSubmit.setBackgroundResource(R.drawable.xxwidth_button);
            btnSubmit.setEnabled(true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passes all three picked bitmaps to GeneralUtil.BitmapGC; any of them may still be null
        // if no picture was picked, and exceptions are logged so shutdown continues.
        try {
            GeneralUtil.BitmapGC(idCardOnUrl);
            GeneralUtil.BitmapGC(idCardBackUrl);
            GeneralUtil.BitmapGC(licenseUrl);
        } catch (Exception ex) {
            Log.write(ex);
        }
    }

}
