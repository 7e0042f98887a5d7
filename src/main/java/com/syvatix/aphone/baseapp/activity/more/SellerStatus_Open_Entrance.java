/*
 * Entry page for seller setup: with a sellerType extra it opens a seller service that needs a
 * minimum balance, 1500 for sellerType 2 and 500 otherwise; without one, it is plain seller
 * certification. In the seller flow it first loads account info, then shows either the
 * insufficient-balance box with a recharge button or the next box. Next re-fetches the account,
 * checks the balance again, and transfer goes to the open-service page when the sellerCert extra
 * shows status 1, or else to personal or enterprise certification according to form. Certification
 * results are passed back to this page's caller with applyType.
 */
package com.syvatix.aphone.baseapp.activity.more;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.common.BaseConfig;
import com.syvatix.aphone.baseapp.common.Log;
import com.syvatix.aphone.baseapp.common.ProcessDialogActivity;
import com.syvatix.aphone.baseapp.common.entity.JsonBag;
import com.syvatix.aphone.baseapp.common.entity.UserInfo;
import com.syvatix.aphone.baseapp.dao.more.Account;

/**
 * 卖家服务身份开通入口判断页
 */
public class SellerStatus_Open_Entrance extends ProcessDialogActivity {

    private Button btnNext;
    private Button recharge;
    private ImageButton btnReturn;
    /**
     * 账户余额不足提示框
     */
    private RelativeLayout boxNotSufficient;
    /**
     *  下一步盒子
     */
    private RelativeLayout boxNext;

    /**
     * Clickable rows for personal and enterprise; each one sets form and checks the matching radio
     * button.
     */
    private View boxDordinary,boxGuarantee;
    private RadioGroup radGroup;
    /**
     * 1个人类型，2企业类型
     */
    private int form = 2;


    //下面两个TextView用来告诉用户该步骤是何功能  普通卖家还是保证金卖家
    private TextView lbltitle,lblNexttext;

    /**
     * 异步处理方式
     */
    public DoWork mDoWork;

    /**
     * 卖家服务类型
     */
    private int sellerType;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.seller_opening_verify);
        initView();
    }

    /**
     * 初始化View
     * 提供开通和账户充值两种方式
     */
    public void initView() {

        btnNext = (Button) findViewById(R.id.seller_opening_verify_btnnext);
        recharge = (Button) findViewById(R.id.seller_opening_ensure_btnrecharge);

        btnReturn = (ImageButton) findViewById(R.id.seller_opening_verify_btnreturn);
        boxNext = (RelativeLayout) findViewById(R.id.seller_opening_verify_boxnext);

        boxNotSufficient = (RelativeLayout) findViewById(R.id.seller_opening_verify_boxyebz);
        radGroup = (RadioGroup)findViewById(R.id.seller_opening_verify_radgroup);

        boxDordinary = findViewById(R.id.seller_opening_verify_boxdordinary);
        boxGuarantee = findViewById(R.id.seller_opening_verify_boxguarantee);


        // With the app key ZXB only enterprise is offered: the personal row is hidden and form is
        // 2. Any other key starts at personal, with form 1.
        if (BaseConfig.getAppKey().equals("ZXB")){
            form = 2;//只能企业 无个人
            boxDordinary.setVisibility(View.GONE);
            radGroup.check(R.id.seller_opening_verify_radqy);
        }else{
            form = 1 ;
            radGroup.check(R.id.seller_opening_verify_radgr);
        }

        
        lbltitle = (TextView)findViewById(R.id.seller_opening_verify_lblapprove);
        lblNexttext = (TextView)findViewById(R.id.seller_opening_verify_lblnextt);

        // The value is -1 when the caller passes no sellerType, and -1 selects plain certification
        // everywhere in this class.
        sellerType = this.getIntent().getIntExtra("sellerType",-1);


        if(sellerType != -1){//开通保证金服务

			// sellerType 2 is the guarantee service with the 1500 threshold; any other value
			// except -1 is treated as ordinary with 500.
			if(sellerType == 2){
				lbltitle.setText("开通担保卖家服务");
			}else {
				lbltitle.setText("开通普通卖家服务");
			
			}

            // LOAD makes ProgressComplete lay out the balance boxes; plain certification skips the
            // load and leaves the boxes as the layout has them.
            mDoWork = DoWork.LOAD;
            this.showProgressMessage("加载账户信息中,请稍候...");
        }else{
            lbltitle.setText("卖家认证");
        }

        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The account is fetched again on Next, so the balance check uses fresh data, for
                // example after a recharge.
                if(sellerType != -1){//开通卖家服务，需要判断余额
                    mDoWork = DoWork.VALIDATE;
                    showProgressMessage("验证余额...");

                }else{//普通认证
                    transfer();
                }
            }
        });
        btnReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SellerStatus_Open_Entrance.this.back();
            }
        });
        recharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SellerStatus_Open_Entrance.this,Account_Recharge.class);
                // Request code 1 brings a STATUS extra back to onActivityResult.
                startActivityForResult(intent,1);
                overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
            }
        });

        boxDordinary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                form = 1;
                radGroup.clearCheck();
                radGroup.check(R.id.seller_opening_verify_radgr);
            }
        });

        boxGuarantee.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                form = 2;
                radGroup.clearCheck();
                radGroup.check(R.id.seller_opening_verify_radqy);
            }
        });

    }
    /**
     * 跳转到个人或企业认证申请页
     */
    private void transfer(){

        Intent it = new Intent();
        if(sellerType != -1){//卖家服务
            // type 1 marks the seller-service flow and carries sellerType and sellerCert; type 2
            // marks plain certification.
            it.putExtra("type",1);
            it.putExtra("sellerType",sellerType);
            it.putExtra("sellerCert",this.getIntent().getStringExtra("sellerCert"));
        }else{//普通认证
            it.putExtra("type",2);
        }

        String cert = this.getIntent().getStringExtra("sellerCert");
        // The pattern needs "status":1 followed by a word boundary: {"status":1} matches, but
        // {"status":12} does not, because 2 follows the 1. Only in the seller flow does a match
        // start the open page directly, without waiting for a result.
        if (sellerType != -1 && cert != null && cert.matches(".*\"status\":1\\b.*")) {//已认证，直接开通
            it.setClass(this, sellerType == 2 ? Sellerstatus_OpenGuarantee.class : Sellerstatus_OpenDordinary.class);
            startActivity(it);
            return;
        }
        // Request codes 2 and 3 both lead to onActivityResult returning applyType to this page's
        // caller.
        if (form == 1){//个人认证
            it.setClass(SellerStatus_Open_Entrance.this,Account_Cert_Personal_Info.class);
            startActivityForResult(it, 2);
            overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
        }else{//企业认证
            it.setClass(SellerStatus_Open_Entrance.this,Account_Cert_Enterprise_Info.class);
            startActivityForResult(it, 3);
            overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
        }
    }

    /**
     * 如果请求的是开通卖家服务页面，需要按余额初始化页面
     */
    private void initBalanceView(){


        // The thresholds match those in ProgressComplete. For example, a balance of 800 shows the
        // next box for sellerType 1 but the recharge box for sellerType 2.
        if(sellerType !=-1){
            if(sellerType == 2){//担保卖家  1500
                if(UserInfo.getBalance()<1500.0){
                    boxNotSufficient.setVisibility(View.VISIBLE);
                    boxNext.setVisibility(View.GONE);
                }else{
                    boxNotSufficient.setVisibility(View.GONE);
                    boxNext.setVisibility(View.VISIBLE);
                    lblNexttext.setText("你的账户余额充足，可继续下一步操作");
                }
            }else{//普通卖家 500
                if(UserInfo.getBalance()<500.0){
                    boxNotSufficient.setVisibility(View.VISIBLE);
                    boxNext.setVisibility(View.GONE);
                }else{
                    boxNotSufficient.setVisibility(View.GONE);
                    boxNext.setVisibility(View.VISIBLE);
                    lblNexttext.setText("你的账户余额充足，可继续下一步操作");
                }
            }
        }else{
            // Plain certification has no balance requirement.
            boxNotSufficient.setVisibility(View.GONE);
            lbltitle.setText("卖家认证");
        }

        
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    // A missing STATUS defaults to 0 and is handled as a pending recharge.
                    int status = data.getIntExtra("STATUS", 0);//充值状态
                    // Lays the page out again from the balance in UserInfo, without fetching the
                    // account again.
                    if(status ==1 ){//刷新页面
                        initBalanceView();
                    }else if(status == 0){//等待充值到账
                        this.tipMessage("等待充值到账中，请稍后再试!");
                        boxNotSufficient.setVisibility(View.GONE);
                        boxNext.setVisibility(View.VISIBLE);
                        lblNexttext.setText("等待充值到账中");
                    }else if(status ==2){//充值失败
                        this.tipMessage("充值失败，请联系客服!");
                        lblNexttext.setText("充值未成功到账，详情请咨询客服"+getString(R.string.servicephone));
                        boxNotSufficient.setVisibility(View.GONE);
                        boxNext.setVisibility(View.VISIBLE);
                    }
                    break;
                case 2:
                case 3:
                    // Certification has finished, so applyType is forwarded to the caller and this
                    // entry page closes.
                    Intent intent = new Intent();
                    intent.putExtra("applyType",data.getStringExtra("applyType"));
                    setResult(RESULT_OK, intent);
                    this.finish();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void doProgressWork(Message msg) {
        Bundle b = new Bundle();
        // Starts as a failure with an empty message; only a successful account fetch sets isOk to
        // true.
        b.putBoolean("isOk", false);
        b.putString("message", "");

        try {
            // LOAD and VALIDATE use the same fetch; ProgressComplete then reads the balance from
            // UserInfo, not from this bag.
            JsonBag jsonbag = new Account().getAccountInfo();
            if (jsonbag.isOk) {
                b.putBoolean("isOk", true);
            } else {
                this.errorStatus = jsonbag.status;
                b.putString("message", jsonbag.message);
            }
        } catch (Exception e) {
            Log.write(e);
            b.putString("message", "获取数据失败!");
        }
        msg.setData(b);
    }

    @Override
    public void ProgressComplete(Message msg) {
        boolean isOk = msg.getData().getBoolean("isOk");
        if (isOk) {
            if(mDoWork == DoWork.LOAD){
                initBalanceView();
            }else if(mDoWork == DoWork.VALIDATE){
                int minBalance = 500;
                // For example, sellerType 2 with a balance of 1200 gives 1200 < 1500 and a
                // recharge tip, while exactly 1500 goes on to transfer.
                if(sellerType == 2)minBalance = 1500;
                if (UserInfo.getBalance() < minBalance) {
                    this.tipMessage("您的账户余额不足，请充值");
                }else{
                    transfer();
                }
            }
        } else {
            this.tipMessage(msg.getData().getString("message"));
        }

    }

    /**
     * LOAD lays out the balance boxes after the first fetch; VALIDATE decides whether Next may go
     * on to transfer.
     */
    public enum DoWork {
        LOAD,VALIDATE
    }
}
