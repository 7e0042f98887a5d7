/*
 * Edits one product for sale: it creates a new one or changes an existing one, including text, up
 * to three images, unit, region, delivery options, consignee, freight template and publishing
 * circles. Each server action sets doWorkKind and then calls showProgressMessage. doProgressWork
 * runs the matching Product_Data call and stores isOk and message in a Bundle, and
 * ProgressComplete reads that Bundle and branches on the same doWorkKind to refresh the page or
 * return a GOODS_STATUS to the caller. Picker screens return through onActivityResult. isUpdate
 * tracks unsaved edits and is cleared after views are filled or an action succeeds.
 */
package com.syvatix.aphone.baseapp.activity.transaction;

import android.app.Activity;
import android.app.AlertDialog;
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.activity.circle.Circle_Select;
import com.syvatix.aphone.baseapp.activity.seller.Freight_Template_List;
import com.syvatix.aphone.baseapp.common.BaseConfig;
import com.syvatix.aphone.baseapp.common.LocationActivity;
import com.syvatix.aphone.baseapp.common.constant.General;
import com.syvatix.aphone.baseapp.model.transaction.Product_Data;
import com.syvatix.aphone.baseapp.util.ImageUpLoad;
import com.syvatix.aphone.baseapp.util.PopMenu;

/**
 * 商品信息
 */
public class Product_Info extends LocationActivity {
    public Product_Info() {
    }

    /**
     * Actions shown only when editing: stop or restore sale, stick to top and delete. boxBottom
     * hides them for new products.
     */
    Button btnStop, btnDel, btnStick;
    ImageButton btnReturn, btnUnitFilter;
    EditText txtName, txtDesc, txtDetail, txtPrice, txtCount, txtProvenance,
            txtTags;

    /**
     * Three fixed image slots. The product's image list is shown in order from slot 0, and unused
     * slots are hidden.
     */
    ImageView[] arrProcductImg;
    ImageView btnAddImg, imgAddModel;
    /**
     * Target of the next picked image. 0 appends a new image, and 1 to 3 replace the image at
     * index imgPos - 1. loadImage and delPicture both read it.
     */
    int imgPos;
    TextView lblTitle, lblUnit, lblCountUnit, lblRegion, lblFreightMode,
            lblAddModelTips, lblFreightModelName, lblConsigneeName,
            lblConsigneeAddr, lblPubedCircle, lblSelCircle;
    Button btnSave, btnSelCircle, btnRecommendOpen;
    LinearLayout boxDetail;
    View boxFreight, boxFreightSecond, boxConsignee, boxConsigneeSecond,
            boxPublishedCircle, boxBottom;
    CheckBox chkDeliveryYourself, chkDeliveryExpress;
    PopMenu menu;

    /**
     * Holds the form data between the UI thread and doProgressWork. getViewData copies the views
     * into it, and the load branch fills it before setViewForEdit copies it back into the views.
     */
    Product_Data product;
    /**
     * Sale status passed in by the caller. 0 is treated as on sale, which sets the stop button's
     * text and decides whether clicking it stops or restores.
     */
    int status;
    /**
     * Encodes the two checkboxes: 0 is self delivery only, 1 is express only, 2 is both and -1 is
     * neither. setConsignee and setFreight read it to show their sections.
     */
    int deliveryMode = 1;

    /**
     * Selects the branch in doProgressWork and ProgressComplete: 1 load, 2 save, 3 delete, 4 stop
     * sale, 5 restore sale, 7 save and recommend, 8 stick. -1 matches no branch.
     */
    int doWorkKind = -1;
    /**
     * Set by text edits, checkbox changes, region clicks and picker results. While true, back()
     * asks before leaving.
     */
    boolean isUpdate = false;

    /**
     * Passed to startActivityForResult for Product_Recommend, and matched in onActivityResult to
     * route the result to retRecommend.
     */
    final int recommendCode = 2001;// 推荐商品时添加的activityForResult标识

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initView must run before initData, because the load started there ends in setViewForAdd
        // or setViewForEdit, which need the bound views.
        setContentView(R.layout.transaction_product_info);

        initView();

        initData();
    }

    /**
     * 初始化事务
     */
    private void initData() {

        // A fresh Product_Data is made for each page. For an existing product, only its id is set
        // here; its fields are filled later by the load work.
        product = new Product_Data();
        this.isAddressRegion = false;
        Intent it = this.getIntent();
        // isAdd defaults to true, so a caller that sends no extras opens an empty form. When it is
        // false, PRODUCT_ID defaults to -1, which later code treats the same as a new product.
        boolean isAdd = it.getBooleanExtra("isAdd", true);
        if (!isAdd) {
            product.id = it.getLongExtra("PRODUCT_ID", -1);
            status = it.getIntExtra("STATUS", 0);
        }
        // Work kind 1 loads the unit list and region data first, and then the product itself if an
        // id is known.
        doWorkKind = 1;
        showProgressMessage("读取商品信息与计量单位...");
    }

    /**
     * 初始化绑定视图
     */
    private void initView() {
        // Sized to match the three image slot ids below. Every image check in this class uses 3 as
        // its limit.
        arrProcductImg = new ImageView[3];

        btnReturn = (ImageButton) findViewById(R.id.transaction_product_info_btnreturn);
        lblTitle = (TextView) findViewById(R.id.transaction_product_info_lbltitle);
        btnSave = (Button) findViewById(R.id.transaction_product_info_btnsave);

        txtName = (EditText) findViewById(R.id.transaction_product_info_txtname);
        txtDesc = (EditText) findViewById(R.id.transaction_product_info_txtdescription);

        boxDetail = (LinearLayout) findViewById(R.id.transaction_product_info_boxdetail);
        txtDetail = (EditText) findViewById(R.id.transaction_product_info_txtdetail);
        txtProvenance = (EditText) findViewById(R.id.transaction_product_info_txtprovenance);
        arrProcductImg[0] = (ImageView) findViewById(R.id.transaction_product_info_imgproduct1);
        arrProcductImg[1] = (ImageView) findViewById(R.id.transaction_product_info_imgproduct2);
        arrProcductImg[2] = (ImageView) findViewById(R.id.transaction_product_info_imgproduct3);
        btnAddImg = (ImageView) findViewById(R.id.transaction_product_info_btnaddimg);
        txtTags = (EditText) findViewById(R.id.transaction_product_info_txttags);

        txtPrice = (EditText) findViewById(R.id.transaction_product_info_txtprice);
        lblUnit = (TextView) findViewById(R.id.transaction_product_info_lblunitName);
        btnUnitFilter = (ImageButton) findViewById(R.id.transaction_product_info_btnunitarrow);
        txtCount = (EditText) findViewById(R.id.transaction_product_info_txtcount);
        lblCountUnit = (TextView) findViewById(R.id.transaction_product_info_lblcountunitname);
        lblRegion = (TextView) findViewById(R.id.transaction_product_info_txtsalesRegion);

        chkDeliveryYourself = (CheckBox) findViewById(R.id.transaction_product_info_delivery_chkyourself);
        chkDeliveryExpress = (CheckBox) findViewById(R.id.transaction_product_info_delivery_chkexpress);

        boxFreight = findViewById(R.id.transaction_prodouct_info_boxfreight);
        lblAddModelTips = (TextView) findViewById(R.id.transaction_prodouct_info_lbladdmodeltips);
        imgAddModel = (ImageView) findViewById(R.id.transaction_prodouct_info_imgaddmodel);
        boxFreightSecond = findViewById(R.id.transaction_prodouct_info_boxfreightmodle);
        lblFreightModelName = (TextView) findViewById(R.id.transaction_prodouct_info_lblfreightmodlename);
        lblFreightMode = (TextView) findViewById(R.id.transaction_prodouct_info_lblfreightmode);

        boxConsignee = findViewById(R.id.transaction_prodouct_info_boxconsignee);
        boxConsigneeSecond = findViewById(R.id.transaction_prodouct_info_boxconsigneesecond);
        lblConsigneeName = (TextView) findViewById(R.id.transaction_prodouct_info_lblconsigneename);
        lblConsigneeAddr = (TextView) findViewById(R.id.transaction_prodouct_info_lblconsigneeaddress);

        boxPublishedCircle = findViewById(R.id.transaction_prodouct_info_boxpublishedcircle);
        lblPubedCircle = (TextView) findViewById(R.id.transaction_prodouct_info_lblpublishedcircle);
        btnSelCircle = (Button) findViewById(R.id.transaction_prodouct_info_btnselcircle);
        lblSelCircle = (TextView) findViewById(R.id.transaction_prodouct_info_lblselectedcircle);
        btnRecommendOpen = (Button) findViewById(R.id.transaction_prodouct_info_btnrecommendopen);
        btnStop = (Button) findViewById(R.id.transaction_prodouct_info_btnsetstate);
        btnStick = (Button) findViewById(R.id.transaction_prodouct_info_btnstick);
        btnDel = (Button) findViewById(R.id.transaction_prodouct_info_btndelete);
        boxBottom = findViewById(R.id.transaction_prodouct_info_boxbottom);

        // Binds listeners only after every field above is assigned, since the listeners use
        // several of these views.
        btnReturn.setOnClickListener(btnReturn_OnClick);
        btnSave.setOnClickListener(btnSave_OnClick);
        btnAddImg.setOnClickListener(btnAddImg_OnClick);

        btnUnitFilter.setOnClickListener(btnUnitFilter_OnClick);
        btnSelCircle.setOnClickListener(btnSelCircle_OnClick);
        btnStop.setOnClickListener(btnStop_OnClick);
        btnStick.setOnClickListener(btnStick_OnClick);
        btnRecommendOpen.setOnClickListener(btnRecommendOpen_OnClick);
        btnDel.setOnClickListener(btnDel_OnClick);

        chkDeliveryYourself
                .setOnCheckedChangeListener(chkDeliveryYourself_OnClick);
        chkDeliveryExpress
                .setOnCheckedChangeListener(chkDeliveryExpress_OnClick);

        boxConsignee.setOnClickListener(boxConsignee_OnClick);
        boxFreight.setOnClickListener(boxFreight_OnClick);
        boxFreightSecond.setOnClickListener(boxFreight_OnClick);

        lblRegion.setOnClickListener(lblRegion_OnClick);

        arrProcductImg[0].setOnClickListener(Img0_OnClick);
        arrProcductImg[1].setOnClickListener(Img1_OnClick);
        arrProcductImg[2].setOnClickListener(Img2_OnClick);

        // Every editable text field shares one watcher that marks the form changed. lblUnit gets
        // its own watcher instead, so picking a unit only mirrors the label and does not by itself
        // set isUpdate.
        txtProvenance.addTextChangedListener(EditText_OnChangedText);
        txtName.addTextChangedListener(EditText_OnChangedText);
        txtDesc.addTextChangedListener(EditText_OnChangedText);
        txtDetail.addTextChangedListener(EditText_OnChangedText);
        txtTags.addTextChangedListener(EditText_OnChangedText);
        txtPrice.addTextChangedListener(EditText_OnChangedText);
        txtCount.addTextChangedListener(EditText_OnChangedText);
        lblUnit.addTextChangedListener(lblUnit_OnChangedText);
        // The detail section is shown only when BaseConfig.isQhn() returns true, and is hidden
        // otherwise.
        boxDetail
                .setVisibility(BaseConfig.isQhn() ? View.VISIBLE : View.GONE);
    }

    /**
     * 监听商品计量单位，修改数量单位和数量相同
     */
    private TextWatcher lblUnit_OnChangedText = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Copies the chosen unit into the label beside the quantity field, so price and count
            // always show the same unit name.
            String txt = lblUnit.getText().toString().trim();
            lblCountUnit.setText(txt);
        }
    };

    /**
     * 文本更改时，设置更新标志
     */
    private TextWatcher EditText_OnChangedText = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                int count) {
            // The result of s.length() is discarded, so this callback has no effect; change
            // tracking happens in afterTextChanged.
            s.length();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // 文本修改时，更新标志
            isUpdate = true;
        }
    };

    private View.OnClickListener lblRegion_OnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The region is picked from a popup, not typed, so the text watchers never see it. The
            // form is marked changed here, as soon as the popup opens.
            showDistancePopupWindow(v);
            isUpdate = true;
        }
    };

    /**
     * 关闭Activity
     */
    private View.OnClickListener btnReturn_OnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            back();
        }
    };

    /**
     * 添加商品图片
     */
    private View.OnClickListener btnAddImg_OnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only opens the picker while fewer than three images exist. imgPos 0 makes loadImage
            // append to the next free slot.
            if (product.getImgCount() < 3) {
                imgPos = 0;
                ImageUpLoad.SelImage(Product_Info.this);
            }
        }
    };

    /**
     * 发表商品推荐
     */
    private View.OnClickListener btnRecommendOpen_OnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // getViewData copies the form into product and validates it with CheckData. Work kind
            // 7 then saves and asks for a recommendation in one background run.
            if (getViewData()) {
                doWorkKind = 7;
                showProgressMessage("保存商品信息并提交推荐申请...");
            }
        }
    };

    /**
     * 弹出计量单位菜单
     */
    private View.OnClickListener btnUnitFilter_OnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // A new menu is built on every click and anchored to lblUnit. Choosing an entry
            // changes lblUnit's text, which the unit watcher copies to the count unit label.
            menu = new PopMenu(Product_Info.this, lblUnit);
            menu.setList(product.unitList);
            menu.showMenu();

        }
    };

    /**
     * 选择商品发货地址
     */
    View.OnClickListener boxConsignee_OnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            // Passes the current consignee id so the list can mark it. The result comes back under
            // request code 1210 to retGetConsignee.
            intent.putExtra("isSelect", true);
            intent.putExtra("id", product.consignee.id);
            intent.setClass(Product_Info.this, Consignee_List.class);
            startActivityForResult(intent, 1210);
            overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
        }
    };
    /**
     * 选择商品运费模板
     */
    View.OnClickListener boxFreight_OnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            Intent it = new Intent();
            // Opens the template list in selection mode with the current template id. The result
            // returns under 1214 to retGetFreight.
            it.putExtra("ISMANAGE", false);
            it.putExtra("TEMPLATEID", product.freight.id);
            it.setClass(Product_Info.this, Freight_Template_List.class);
            startActivityForResult(it, 1214);
            overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
        }

    };

    /**
     * 替换第一张商品图片
     */
    View.OnClickListener Img0_OnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // imgPos 1 targets image index 0. There is no count check here; loadImage only
            // replaces the image when at least one exists.
            imgPos = 1;
            ImageUpLoad.SelImage1(Product_Info.this, 2);

        }
    };
    /**
     * 替换第二张商品图片
     */
    View.OnClickListener Img1_OnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Slot 1 can only be replaced when a second image exists; imgPos 2 maps to index 1.
            if (product.getImgCount() > 1) {
                imgPos = 2;
                ImageUpLoad.SelImage1(Product_Info.this, 2);
            }
        }
    };
    /**
     * 替换第三张商品图片
     */
    View.OnClickListener Img2_OnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Slot 2 can only be replaced when a third image exists; imgPos 3 maps to index 2.
            if (product.getImgCount() > 2) {
                imgPos = 3;
                ImageUpLoad.SelImage1(Product_Info.this, 2);
            }

        }
    };

    /**
     * 监听自行配送选项，更新配送方式
     */
    private CompoundButton.OnCheckedChangeListener chkDeliveryYourself_OnClick = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // The mode is derived from both boxes, never from this one alone. For example,
            // checking self delivery while express is already checked gives 2, and both the
            // consignee and freight sections become visible.
            isUpdate = true;
            if (isChecked) {
                if (chkDeliveryExpress.isChecked()) {
                    deliveryMode = 2;
                } else {
                    deliveryMode = 0;
                }
            } else {
                if (chkDeliveryExpress.isChecked()) {
                    deliveryMode = 1;
                } else // 两个都 没选
                {
                    deliveryMode = -1;
                }
            }
            setConsignee();
            setFreight();
        }
    };

    /**
     * 监听快递选项，更新配送方式
     */
    private CompoundButton.OnCheckedChangeListener chkDeliveryExpress_OnClick = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Mirror of the self delivery listener. For example, unchecking express while self
            // delivery stays checked gives 0, which shows the consignee section and hides the
            // freight section.
            isUpdate = true;
            if (isChecked) {
                if (chkDeliveryYourself.isChecked()) {
                    deliveryMode = 2;
                } else {
                    deliveryMode = 1;
                }
            } else {
                if (chkDeliveryYourself.isChecked()) {
                    deliveryMode = 0;
                } else // 两个都 没选
                {
                    deliveryMode = -1;
                }
            }
            setConsignee();
            setFreight();
        }
    };

    /**
     * 保存商品
     */
    private View.OnClickListener btnSave_OnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (getViewData()) {
                // An empty circleIds means no publishing scope has been chosen. The save then
                // starts only from the confirm callback, so declining leaves the page as it is.
                if (product.circleIds.equals("")) {
                    tipConfirmMessage("你没设置发布范围,当前商品将不出现在圈子市场中,是否继续?",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                        int which) {
                                    doWorkKind = 2;
                                    showProgressMessage("保存商品信息...");
                                }
                            });
                } else {
                    doWorkKind = 2;
                    showProgressMessage("保存商品信息...");
                }

            }
        }
    };

    /**
     * 删除商品
     */
    private View.OnClickListener btnDel_OnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            AlertDialog.Builder dlg = new AlertDialog.Builder(Product_Info.this);
            dlg.setTitle("提示");
            dlg.setMessage("确定删除当前商品吗?");
            dlg.setNegativeButton("取消", null);
            // Only the positive button triggers deletion, through OnClick_OK, which starts work
            // kind 3.
            dlg.setPositiveButton("确认",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Product_Info.this.OnClick_OK();
                        }
                    });
            dlg.show();
        }
    };

    /**
     * 商品圈子市场置顶
     */
    private View.OnClickListener btnStick_OnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Sticking starts without confirmation. On success the page stays open and only shows
            // a toast.
            doWorkKind = 8;
            showProgressMessage("置顶...");
        }
    };

    /**
     * 停止销售
     */
    private View.OnClickListener btnStop_OnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Status 0 means the product is on sale, so stopping asks for confirmation first. Any
            // other status restores the sale directly as work kind 5.
            if (status == 0) {
                AlertDialog.Builder dlg = new AlertDialog.Builder(
                        Product_Info.this);
                dlg.setTitle("提示");
                dlg.setMessage("确定停止销售商品?");
                dlg.setNegativeButton("取消", null);
                dlg.setPositiveButton("确认",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                    int which) {
                                doWorkKind = 4;
                                showProgressMessage("停止销售...");
                            }
                        });
                dlg.show();
            } else {
                doWorkKind = 5;
                showProgressMessage("恢复销售...");
            }
        }
    };

    View.OnClickListener btnSelCircle_OnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            intent.setClass(Product_Info.this, Circle_Select.class);
            // Sends the current circle ids so the selection screen can preselect them. The result
            // returns under 1004 to retCircle_Select.
            intent.putExtra("tCircleIds", product.circleIds);
            startActivityForResult(intent, 1004);

            overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
        }
    };

    @Override
    public void back() {
        // Leaving with unsaved edits needs confirmation, and the negative button does nothing.
        // Both paths that do leave call setBackDirectionToBottom before the inherited back.
        // Callers that have already saved clear isUpdate first so they skip this dialog.
        if (isUpdate) {
            Dialog alertDialog = new AlertDialog.Builder(this)
                    .setTitle("提示").setMessage("您当前商品信息还没有保存，确定要离开吗？")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    setBackDirectionToBottom();
                    // Product_Info.super.back() is used because inside the anonymous listener a
                    // bare super would refer to the listener's own superclass.
                    Product_Info.super.back();
                }
            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            }).create();
            alertDialog.show();
        }

        else {
            setBackDirectionToBottom();
            super.back();
        }
    }

    /**
     * Shown after the load work finishes for a product with id -1. It keeps the default
     * deliveryMode of 1, so express starts checked and the freight section starts visible.
     */
    void setViewForAdd() {
        lblTitle.setText("添加商品");
        setDiliveryMode();

        setConsignee();
        setFreight();

        setCircle();

        // Stop, stick and delete apply only to products that already exist, so the bottom bar is
        // hidden for a new one.
        boxBottom.setVisibility(View.GONE); // 隐藏
        btnSelCircle.setText("选择发布范围");
        // setDiliveryMode fires the checkbox listeners, which set isUpdate. It is cleared last so
        // the initial state does not count as an unsaved change.
        isUpdate = false;
    }

    /**
     * Filling the text fields fires EditText_OnChangedText, which sets isUpdate. That is why the
     * flag is cleared as the last step.
     */
    void setViewForEdit() {
        lblTitle.setText("修改商品");
        txtName.setText(product.name);
        txtDesc.setText(product.desc);
        txtDetail.setText(product.detail);
        txtProvenance.setText(product.Provenance);

        int size = product.getImgCount();
        // The loop is bounded by both the image count and the three slots, so extra images are not
        // shown. Slots beyond the count keep their layout visibility.
        for (int i = 0; i < size && i < 3; i++) {
            arrProcductImg[i].setImageBitmap(product.getImg(i));
            arrProcductImg[i].setVisibility(View.VISIBLE);
        }
        if (size >= 3) {
            btnAddImg.setVisibility(View.GONE);
        }

        txtTags.setText(product.tags);
        txtPrice.setText(product.txtPrice);
        lblUnit.setText(product.unitName);
        txtCount.setText(product.txtCount);
        lblRegion.setText(product.region);

        // The mode is copied before setDiliveryMode. The checkbox listeners that fire then
        // recompute deliveryMode from both boxes, and setConsignee and setFreight run again
        // afterward.
        deliveryMode = product.deliveryMode;
        setDiliveryMode();

        setConsignee();
        setFreight();

        setCircle();

        if (status == 0) // 销售中
        {
            btnStop.setText("停止销售");
        } else {
            btnStop.setText("恢复销售");
        }

        // initWheel is called again here, after lblRegion holds the product's region;
        // ProgressComplete already called it once before this method.
        initWheel();
        isUpdate = false;
    }

    /**
     * 设置显示配送方式
     */
    void setDiliveryMode() {
        // setChecked fires the checkbox listeners only when the state actually changes. They
        // recompute deliveryMode after each box, and after the second box the value matches the
        // case chosen here. Any other value, such as -1, leaves both boxes unchanged.
        switch (deliveryMode) {
        case 0:// 仅自行配送
            chkDeliveryYourself.setChecked(true);
            chkDeliveryExpress.setChecked(false);
            break;
        case 1:// 仅快递
            chkDeliveryYourself.setChecked(false);
            chkDeliveryExpress.setChecked(true);
            break;
        case 2:// 自行配送与快递
            chkDeliveryYourself.setChecked(true);
            chkDeliveryExpress.setChecked(true);
            break;
        default:
            break;
        }
    }

    /**
     * 设置商品的发货地址显示
     */
    void setConsignee() {
        // The consignee address matters only for self delivery, so the section shows for modes 0
        // and 2 and hides for 1 and -1.
        if (deliveryMode != 1 && deliveryMode != -1) {

            boxConsignee.setVisibility(View.VISIBLE);
            // Consignee id -1 means none is chosen yet. The header stays visible so the user can
            // tap to pick one, but the name and address row is hidden.
            if (product.consignee.id != -1) {

                boxConsigneeSecond.setVisibility(View.VISIBLE);
                lblConsigneeName.setText(product.consignee.name + "     "
                        + product.consignee.mobile);
                lblConsigneeAddr.setText(product.consignee.addr);
            } else {
                boxConsigneeSecond.setVisibility(View.GONE);
            }
        } else {

            boxConsignee.setVisibility(View.GONE);
        }
    }

    /**
     * 设置商品运费模板及运费承担方式显示
     */
    void setFreight() {

        // Freight applies only to express, so the section shows for modes 1 and 2 and hides for 0
        // and -1.
        if (deliveryMode != 0 && deliveryMode != -1) {

            boxFreight.setVisibility(View.VISIBLE);
            if (product.freight.id != -1) {
                boxFreightSecond.setVisibility(View.VISIBLE);
                lblFreightModelName.setText(product.freight.name);
                // A bearTheFreight value of 1 shows that the seller pays. Every other value,
                // including retGetFreight's default of 0, shows that the buyer pays.
                if (product.freight.bearTheFreight == 1) {
                    lblFreightMode.setText("卖家承担运费");
                } else {
                    lblFreightMode.setText("买家承担运费");
                }
            } else {
                boxFreightSecond.setVisibility(View.GONE);
            }
        } else {
            boxFreight.setVisibility(View.GONE);
        }
    }

    void setCircle() {
        // 判断商品是否已发布到圈子，设置发布信息显示
        if (product.publicedCircle.equals("")) {
            boxPublishedCircle.setVisibility(View.GONE);
            btnSelCircle.setText("选择发布范围");
        } else {
            boxPublishedCircle.setVisibility(View.VISIBLE);
            lblPubedCircle.setText(product.publicedCircle);
            btnSelCircle.setText("选择发布范围");
        }
        // 判断是否选中新的发布范围
        if (product.selectedCircle.equals("")) {
            lblSelCircle.setVisibility(View.GONE);
        } else {
            lblSelCircle.setText(product.selectedCircle);
            lblSelCircle.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Copies the views into product and returns CheckData's verdict. Save and recommend both start
     * only when it returns true. Name, description, detail, tags and count are trimmed; region,
     * unit, provenance and price are copied as typed.
     */
    boolean getViewData() {
        product.name = txtName.getText().toString().trim();
        product.desc = txtDesc.getText().toString().trim();
        product.detail = txtDetail.getText().toString().trim();
        product.region = lblRegion.getText().toString();

        product.unitName = lblUnit.getText().toString();
        product.Provenance = txtProvenance.getText().toString();
        product.tags = txtTags.getText().toString().trim();
        product.txtPrice = txtPrice.getText().toString();
        product.txtCount = txtCount.getText().toString().trim();

        product.deliveryMode = deliveryMode;

        return product.CheckData(this);
    }

    private void OnClick_OK() // 删除商品
    {

        // Reached only from the delete confirmation dialog.
        doWorkKind = 3;
        showProgressMessage("删除商品...");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK are ignored entirely, and the superclass is not called for
        // them either. Any accepted result marks the form changed before being routed by its
        // request code.
        if (resultCode == Activity.RESULT_OK) {
            super.onActivityResult(requestCode, resultCode, data);
            isUpdate = true;
            switch (requestCode) {
            case 1004:
                retCircle_Select(data);
                break;
            // The codes 21001, 21002 and 21003 route to retGetPhoto, retGetImage and retGetPicture
            // respectively.
            case 21001:
                retGetPhoto(data);
                break;
            case 21002:
                retGetImage(data);
                break;
            case 21003:
                retGetPicture(data);
                break;
            case 1210:
                retGetConsignee(data);
                break;
            case 1214:
                retGetFreight(data);
                break;
            case recommendCode:
                retRecommend(data);
                break;
            default:
                break;
            }
        }
    }

    /**
     * A finished recommendation is reported to the caller as a save, with GOODS_STATUS 1, and the
     * page closes without asking about unsaved changes.
     */
    void retRecommend(Intent data) {
        // Reported like a plain save (GOODS_STATUS 1) because the product was already saved in the
        // same run as the recommendation request.
        Intent it = new Intent();
        it.putExtra("GOODS_STATUS", 1);
        setResult(Activity.RESULT_OK, it);
        isUpdate = false;
        back();
    }

    void retGetConsignee(Intent data) {

        // A missing CONSIGGNEE_ID gives -1, which leaves the detail row unchanged. Otherwise the
        // row shows name and mobile, with the address on a second line.
        product.consignee.id = data.getLongExtra("CONSIGGNEE_ID", -1);
        product.consignee.name = data
                .getStringExtra("CONSIGGNEE_NAME");
        product.consignee.addr = data
                .getStringExtra("CONSIGGNEE_ADDRESS");
        product.consignee.mobile = data
                .getStringExtra("CONSIGGNEE_MOBILE");
        if (product.consignee.id != -1) {
            boxConsigneeSecond.setVisibility(View.VISIBLE);
            lblConsigneeName.setText(product.consignee.name);
            lblConsigneeName.setText(product.consignee.name + "     "
                    + product.consignee.mobile);
            lblConsigneeAddr.setText(product.consignee.addr);
        }

        isUpdate = true;
    }

    void retGetFreight(Intent data) {
        // A missing TEMPLATEID gives -1, so setFreight hides the template row. A missing
        // TEMPLATETYPE gives 0, which shows that the buyer pays.
        product.freight.id = data.getLongExtra("TEMPLATEID", -1);
        product.freight.name = data
                .getStringExtra("TEMPLATENAME");
        product.freight.bearTheFreight = data.getIntExtra(
                "TEMPLATETYPE", 0);
        setFreight();

    }

    /**
     * 读取圈子选择回传数据，用于设定发布与选择显示
     */
    void retCircle_Select(Intent data) {
        // Appending an empty string turns a missing RETURN_DATA into the text "null" instead of
        // null, so setCircle's equals call never receives a null receiver.
        product.selectedCircle = data.getStringExtra("RETURN_DATA") + "";
        product.circleIds = data.getStringExtra("CIRCLE_ID");

        setCircle();
        isUpdate = true;
    }

    void retGetPhoto(Intent data) {
        // The helper reports failure with false, which is shown as a message; otherwise the page
        // adds nothing here.
        if (!ImageUpLoad.GetPhoto(Product_Info.this, data, 0))
            tipMessage("无法获取照片！");
    }

    public void delPicture() {
        // imgPos is 1-based for replacement, so the removal index is one less. For example, with
        // three images and imgPos 2, index 1 is removed. The loop then shows the former third
        // image in slot 1, hides slot 2, and shows the add button again.
        int pos = imgPos - 1;
        product.removeImage(pos);

        int size = product.getImgCount();
        int i;
        // Only slots from the removed index onward change, because the images before it keep their
        // positions.
        for (i = pos; i < size; i++) {
            arrProcductImg[i].setImageBitmap(product.getImg(i));
        }
        for (i = size; i < 3; i++)
            arrProcductImg[i].setVisibility(View.GONE);

        if (size < 3) {
            btnAddImg.setVisibility(View.VISIBLE);
        }
    }

    void retGetImage(Intent data) {
        if (!ImageUpLoad.GetImage(Product_Info.this, data, 0))
            tipMessage("无法获取图片！");
    }

    void retGetPicture(Intent data) {
        if (data != null) {
            // The picture is read back from the shared file named by General.imageFileName, not
            // from the intent. A null intent or an unreadable bitmap leaves the images unchanged.
            Bitmap bmp = ImageUpLoad.getDiskBitmap(General.imageFileName);
            if (bmp == null) {
                return;
            }
            loadImage(bmp);

        }
        isUpdate = true;

    }

    private void loadImage(Bitmap bmp) {
        // The current count is both the append index and the bound for replacements. For example,
        // with two images and imgPos 0, the bitmap goes to slot 2 and the count becomes 3, which
        // hides the add button below.
        int index = product.getImgCount();
        switch (imgPos) {
        // Appending is refused at three images, and the early return skips the add button check as
        // well.
        case 0:// new
            if (index < 3) {
                product.addImage(bmp);
                arrProcductImg[index].setImageBitmap(bmp);
                arrProcductImg[index].setVisibility(View.VISIBLE);
            } else {
                return;
            }
            break;
        // Each replace case requires the target index to exist; otherwise it returns without
        // changing anything.
        case 1:// modify first
            if (index >= 1) {
                product.replaceImage(0, bmp);
                arrProcductImg[0].setImageBitmap(bmp);
                arrProcductImg[0].setVisibility(View.VISIBLE);
            } else {
                return;
            }
            break;
        case 2:// modify two
            if (index >= 2) {
                product.replaceImage(1, bmp);
                arrProcductImg[1].setImageBitmap(bmp);
                arrProcductImg[1].setVisibility(View.VISIBLE);
            } else {
                return;
            }
            break;
        case 3:// modify three
            if (index >= 3) {
                product.replaceImage(2, bmp);
                arrProcductImg[2].setImageBitmap(bmp);
                arrProcductImg[2].setVisibility(View.VISIBLE);
            } else {
                return;
            }
            break;
        default:
            break;
        }

        // Hidden once three images exist. Only delPicture makes the button visible again.
        if (product.getImgCount() > 2) {
            btnAddImg.setVisibility(View.GONE);
        }
    }

    @Override
    public void doProgressWork(Message msg) {
        // Each outcome defaults to failure with an empty message. The Product_Data calls are
        // expected to set isOk and message in b, and ProgressComplete reads both from msg.
        Bundle b = new Bundle();
        b.putBoolean("isOk", false);
        b.putString("message", "");
        switch (doWorkKind) {
        case 1:
            product.getUnitList(b);
            if (b.getBoolean("isOk")) {
                // Region data must load after the unit list succeeds. If it fails, that failure is
                // reported instead and the product itself is not fetched.
                if (!loadLocation()) {
                    b.putBoolean("isOk", false);
                    b.putString("message", "加载地区数据失败!");
                    break;
                }

                // For an existing product, isOk is reset so that success depends on getProductInfo
                // alone. For a new product, the unit list result stands.
                if (product.id != -1) {
                    b.putBoolean("isOk", false);
                    product.getProductInfo(b);
                }
            }
            break;
        case 2:// 保存商品
        // Kinds 2 and 7 share the save. Kind 7 then resets isOk and runs ReCommend only after a
        // successful save, so a failed recommendation is reported even though the save already
        // succeeded.
        case 7:// 保存商品并推荐
            product.saveInfo(b);

            if (b.getBoolean("isOk")) {
                if (doWorkKind == 7) {
                    b.putBoolean("isOk", false);
                    product.ReCommend(b);
                }
            }
            break;
        case 3:// 删除商品
            product.delete(b);
            break;

        case 4:// 停止销售
            product.stopSale(b);
            break;
        case 5:// 恢复销售
            product.restoreSale(b);
            break;
        case 8:// 置顶
            product.stick(b);
            break;
        default:
            break;
        }
        // The result Bundle travels back on msg, where ProgressComplete reads isOk and message.
        msg.setData(b);
    }

    @Override
    public void ProgressComplete(Message msg) {
        boolean isOk = msg.getData().getBoolean("isOk");
        if (!isOk) {
            // Any failure only shows the message and keeps the page and its data as they are, so
            // the user can retry.
            tipMessage(msg.getData().getString("message"));
        } else {
            Intent it = new Intent();
            switch (doWorkKind) {
            case 1:// 初始化商品信息页内容
                // initWheel runs before either view setup, so setViewForEdit can call it again
                // after filling in the region.
                initWheel();
                if (product.id == -1) {
                    setViewForAdd();
                } else {
                    setViewForEdit();
                }
                break;
            case 2:// 保存
                isUpdate = false;
                it.putExtra("ID", product.id);
                // GOODS_STATUS tells the caller what happened: 1 saved, 2 deleted, 3 stopped, 4
                // restored. isUpdate is cleared first so back() closes the page without asking.
                it.putExtra("GOODS_STATUS", 1);
                setResult(Activity.RESULT_OK, it);
                back();
                break;
            case 3:// 删除商品
                isUpdate = false;
                it.putExtra("GOODS_STATUS", 2);
                setResult(Activity.RESULT_OK, it);
                back();
                break;
            case 4:// 停止销售
                isUpdate = false;
                it.putExtra("GOODS_STATUS", 3); // 调用列表的停止销售
                setResult(Activity.RESULT_OK, it);
                back();
                break;
            case 5:// 恢复销售
                isUpdate = false;
                it.putExtra("GOODS_STATUS", 4); // 调用列表的恢复销售
                setResult(Activity.RESULT_OK, it);
                back();
                break;
            case 7:
                // Advertise status 0 opens the recommendation screen with the product id and unit
                // price, and its result returns to retRecommend. Any other status shows the
                // server's tips and closes the page as an ordinary save.
                if (product.advertise.status == 0) {
                    Intent it1 = new Intent();
                    it1.putExtra("productId", product.id);
                    it1.putExtra("adUnitPrice", product.advertise.price);
                    it1.setClass(Product_Info.this, Product_Recommend.class);
                    startActivityForResult(it1, recommendCode);
                    overridePendingTransition(R.anim.push_top_in,
                            R.anim.push_bottom_out);
                } else {
                    shortToastMessage(product.advertise.tips);
                    isUpdate = false;
                    Intent data = new Intent();
                    data.putExtra("GOODS_STATUS", 1);
                    setResult(Activity.RESULT_OK, data);
                    back();
                }
                break;
            case 8:
                // Sticking changes nothing shown on this page, so it only reports success and
                // stays open.
                toastMessage("该商品在圈子市场置顶成功");
                break;
            default:
                break;
            }
        }
    }
}
