/*
 * Shows another member's profile: their details and statistics, a products tab, a tab of their
 * dynamic posts, a friend/circle prompt, and a menu for shielding or reporting them. Every network
 * action follows one pattern: a handler sets mDoKind and calls showProgressMessage. doProgressWork
 * then switches on mDoKind to run the blocking requests and records isOk and message in the
 * Message, and ProgressComplete switches on the same mDoKind to update the views. The first
 * DATALOAD fetches the profile plus whichever tab tabIndex selects; the other tab loads on its
 * first click. Later scrolling loads more in batches that stay one fetch ahead of what is shown.
 */
package com.syvatix.aphone.baseapp.activity.circle;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.activity.dynamic.Dynamic_Details;
import com.syvatix.aphone.baseapp.activity.dynamic.Dynamic_Details_JZB;
import com.syvatix.aphone.baseapp.activity.dynamic.adapter.JSONArrayToDynamicList;
import com.syvatix.aphone.baseapp.activity.dynamic.adapter.MemberDynamicAdapter;
import com.syvatix.aphone.baseapp.activity.home.ProductAdapter;
import com.syvatix.aphone.baseapp.activity.home.Product_DetailInfo;
import com.syvatix.aphone.baseapp.common.ActivityTaskManager;
import com.syvatix.aphone.baseapp.common.BaseConfig;
import com.syvatix.aphone.baseapp.common.Log;
import com.syvatix.aphone.baseapp.common.ProcessDialogActivity;
import com.syvatix.aphone.baseapp.common.constant.General;
import com.syvatix.aphone.baseapp.common.entity.JsonBag;
import com.syvatix.aphone.baseapp.common.entity.MessageBag;
import com.syvatix.aphone.baseapp.common.entity.UserInfo;
import com.syvatix.aphone.baseapp.customview.PullDownView;
import com.syvatix.aphone.baseapp.customview.ScrollOverListView;
import com.syvatix.aphone.baseapp.dao.circle.Blacklist;
import com.syvatix.aphone.baseapp.dao.dynamic.Dynamic;
import com.syvatix.aphone.baseapp.dao.home.Product;
import com.syvatix.aphone.baseapp.dao.user.User;
import com.syvatix.aphone.baseapp.model.home.Product_Info;
import com.syvatix.aphone.baseapp.util.GeneralUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Relies on ProcessDialogActivity for imageLoader, imageOptions, errorStatus and the progress, tip
 * and custom-dialog helpers, and overrides its doProgressWork and ProgressComplete hooks.
 */
public class Circle_Member_Info extends ProcessDialogActivity {

    // region Local Fields [[本地数据成员]]
    private Activity mActivity;
    private TabWidget mTabWidget;
    private TabHost mTabHost;
    /**
     * These are fields so the radio-group listeners built inside the report dialog can compare
     * checked ids against them; they are reassigned each time the report dialog is opened.
     */
    private RadioButton radButton1, radButton2, radButton3, radButton4, radButton5, radButton6, radButton7, radButton8;
    private EditText txtReason;
    private PullDownView lstProduct, lstDynamic;
    private ScrollOverListView lvwProduct, lvwDynamic;
    private ProductAdapter pAdapter;
    private MemberDynamicAdapter dAdapter;
    private TextView lblCircleMsg;
    private Button btnEdit;

    /**
     * Passed to the product list's notifyDidDataLoad/notifyDidLoadMore; true means the prefetched
     * batch came back empty or short, so no further auto-fetch is offered.
     */
    private boolean isNoMore = true;
    private boolean isLoaded_p = false;
    /**
     * The first load asks for firstPageSize (20) items but shows only pageSize (10) and keeps the
     * rest in tempProduct, so page advances by 2 after the first load and by 1 after each later
     * one.
     */
    private int page = 0;// 商品加载页码
    private int pageSize = 10;// 加载更多时的页大小
    private int firstPageSize = 20;//第一页的页大小
    private MessageBag productBag = null;
    private List<Product_Info> listProduct;//商品列表
    /**
     * Holds the batch already fetched but not yet shown; each load-more shows this batch and
     * refills it with the newly fetched one.
     */
    private List<Product_Info> tempProduct;//多余的后处理

    private List<Map<String, Object>> listDynamic;
    /**
     * Filled on the worker side by getDynamicList, then moved into listDynamic and cleared in
     * ProgressComplete.
     */
    private List<Map<String, Object>> tempDynamic = new ArrayList<Map<String, Object>>();//已获取待显示的动态
    private Dynamic daoDynamic = new Dynamic();
    private boolean isNoMore_d = true;//动态是否没有更多
    private boolean isLoaded_d = false;//动态是否已加载

    private long peopleId = -1;//被查看者的PeopleId
    private long userId = -1;//自己的PeopleId
    /**
     * Starts at -1 for the first dynamic request and is replaced by the value parseJsonToList
     * returns after each load, so the next request continues from there.
     */
    private long checkId = -1;//动态检索值
    private JSONObject memberInfo;//用户信息
    private JSONObject memberStatistics;//用户信息统计
    private String fromAppkey;//传入的appKey
    /**
     * Set while one report radio group clears the other, so the listener fired by that clear does
     * not clear back.
     */
    private boolean changeGroup = false;//是否切换组
    private boolean isShield = false;//是否屏蔽
    private boolean isInvite = false;//是否已邀请过
    private boolean isFriend = false;//是否是自己的圈子好友
    /**
     * Only the value 2 shows the circle prompt and menu in setTextByAdded; getInitData overwrites
     * this with the profile's "type", falling back to 1 when absent.
     */
    private int userType = 2;//用户类型
    private String reason;//举报原因
    private String category;//举报类型

    /**
     * Must be set before showProgressMessage, since doProgressWork and ProgressComplete both read
     * it to decide what to fetch and how to bind it.
     */
    private DoKind mDoKind;//所要执行的操作类型
    private int tabIndex = 0;//tabhost显示位置
    /**
     * Used only when a non-friend is added, so onActivityResult can recognise the result from
     * Circle_Select_Edit.
     */
    private static final int REQUST_CODE_FRIEND_ADD = 100;//添加好友的请求码

    /**
     * DATALOAD loads the profile; _P and _D suffixes are the products and dynamics tabs; SHIELD
     * toggles the blacklist; REPORT submits a report.
     */
    private enum DoKind {
        DATALOAD,
        LOADDATA_P,
        LOADMORE_P,
        LOADDATA_D,
        LOADMORE_D,
        SHIELD,
        REPORT
    }
    // endregion

    private final String MSG_INCIRCLE = "他已经在您的圈子里!";
    /**
     * Text pairs for the three states setTextByAdded chooses between: already a friend, invitation
     * pending, or neither.
     */
    private final String MSG_INVITING = "已邀请加为好友,等待对方验证!";
    private final String MSG_NOT_INCIRCLE = "如果您认识他就加TA为好友吧!";
    private final String NAME_INCIRCLE = "修改圈子";
    private final String NAME_INVITING = "等待验证";
    private final String NAME_NOT_INCIRCLE = "加为好友";

    // region [[重写父类  onCreate  --- 初始化界面]]
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.circle_member_info);
        // Must run before InitView, which hands imageLoader to MemberDynamicAdapter.
        createImageLoaderInstance();
        // Affects the progress dialog opened at the end of InitView; the menu and report dialogs
        // set their own options again before showing.
        this.setDialogIsFullScreen(true);
        InitView();
    }
    // endregion

    // region [[初始化界面 InitView()]]
    private void InitView() {
        mActivity = this;
        this.userId = UserInfo.getUserID();
        // Falls back to 0 when the extra is missing; the value is sent unchanged to every profile,
        // product, dynamic, blacklist and report request.
        this.peopleId = getIntent().getLongExtra("PEOPLE_ID", 0);
        this.fromAppkey = getIntent().getStringExtra("APPKEY");
        // 0 opens the products tab, anything else the dynamics tab; it also decides which list
        // DATALOAD prefetches.
        this.tabIndex = getIntent().getIntExtra("tabIndex", 0);

        lstProduct = (PullDownView) findViewById(R.id.circle_member_info_lstproduct);
        lvwProduct = lstProduct.getListView();
        // Reaching the list bottom triggers onLoadMore below, which is the only way further
        // products are requested.
        lstProduct.enableAutoFetchMore(true, 0);
        lstProduct.enablePullDown(false);
        lvwProduct.setDivider(null);
        lvwProduct.setDividerHeight(10);
        lstProduct.setNoDividers();
        lvwProduct.setOnItemClickListener(lstProduct_OnItemClick);
        lstProduct.setOnPullDownListener(new PullDownView.OnPullDownListener() {

            // Left empty because pull-down refresh is disabled on this list.
            public void onRefresh() {
            }

            public void onLoadMore() {
                mDoKind = DoKind.LOADMORE_P;
                showProgressMessage("加载个人更多商品,请稍候...");
            }
        });
        listProduct = new ArrayList<Product_Info>();
        tempProduct = new ArrayList<Product_Info>();
        // The adapter is bound to listProduct itself, so every change to that list is followed by
        // notifyDataSetChanged.
        pAdapter = new ProductAdapter(mActivity, listProduct, false);
        lvwProduct.setAdapter(pAdapter);

        lstDynamic = (PullDownView) findViewById(R.id.circle_member_info_lstdynamic);
        lvwDynamic = lstDynamic.getListView();
        lstDynamic.enableAutoFetchMore(true, 0);
        lstDynamic.enablePullDown(false);
        lvwDynamic.setDivider(null);
        lvwDynamic.setDividerHeight(10);
        lstDynamic.setNoDividers();
        lvwDynamic.setOnItemClickListener(lstDynamic_OnItemClick);
        lstDynamic.setOnPullDownListener(new PullDownView.OnPullDownListener() {

            public void onRefresh() {
            }

            public void onLoadMore() {
                mDoKind = DoKind.LOADMORE_D;
                showProgressMessage("加载个人更多动态,请稍候...");
            }
        });
        listDynamic = new ArrayList<Map<String, Object>>();
        // Same arrangement as the product list: the adapter reads listDynamic directly.
        dAdapter = new MemberDynamicAdapter(mActivity, listDynamic, imageLoader);
        lvwDynamic.setAdapter(dAdapter);

        // 布局绑定静态成员
        lblCircleMsg = (TextView) findViewById(R.id.circle_member_info_lblcirclemsg);
        // 所以tab队包含的内容放到TabHost.TabSpec中,再添加到TabHost中就可以了
        mTabHost = (TabHost) findViewById(R.id.memeber_info_tab);
        mTabWidget = (TabWidget) findViewById(R.id.tabs);
        // A TabHost looked up by id must be set up before addTab, otherwise adding tabs fails.
        mTabHost.setup();

        // Replaces the lookup above with the widget the TabHost owns; updateTab reads tab titles
        // through this reference.
        mTabWidget = mTabHost.getTabWidget();

        mTabHost.addTab(mTabHost.newTabSpec("tab1").setContent(R.id.info_boxgoods).setIndicator("商品"));

        mTabHost.addTab(mTabHost.newTabSpec("tab2").setContent(R.id.info_boxdynamic).setIndicator("动态"));

        // Selecting the tab before the first updateTab lets the initial styling mark the right
        // tab.
        mTabHost.setCurrentTab(tabIndex);
        updateTab(mTabHost);

        // Restyles every tab after each switch so only the current one keeps the selected
        // background and black text.
        mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            public void onTabChanged(String tabId) {
                updateTab(mTabHost);
            }
        });

        ImageButton btnReturn = (ImageButton) findViewById(R.id.circle_member_info_btnreturn);
        btnReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });

        btnEdit = (Button) findViewById(R.id.circle_member_info_btnedit);
        btnEdit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, Circle_Select_Edit.class);
                intent.putExtra("PEOPLE_ID", peopleId);
                // A non-friend is opened for result so a successful add switches the prompt to the
                // pending state; a friend only edits circles and no result is awaited.
                if (!isFriend) {
                    intent.putExtra("ADD_NEW_FRIEND", true);
                    startActivityForResult(intent, REQUST_CODE_FRIEND_ADD);
                } else {
                    startActivity(intent);
                }
                overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
            }
        });

        // The initial load covers profile and first tab together; see getInitData.
        mDoKind = DoKind.DATALOAD;
        showProgressMessage("加载个人详情中,请稍候...");
    }
    // endregion

    // region 实现 doProgressWork
    @Override
    public void doProgressWork(Message msg) {
        // Defaults to failure with an empty message; isOk becomes true only when the selected
        // branch finishes without throwing.
        Bundle b = new Bundle();
        b.putBoolean("isOk", false);
        b.putString("message", "");

        try {
            switch (mDoKind) {
                case DATALOAD:
                    // 获取初始化数据
                    getInitData();
                    break;
                case LOADDATA_P:
                    //获取商品列表
                    productBag = Product.getInstance().getSellerNewest(page, firstPageSize, peopleId, fromAppkey);
                    break;
                case LOADMORE_P:
                    //获取更多商品列表
                    productBag = Product.getInstance().getSellerNewest(page, pageSize, peopleId, fromAppkey);
                    break;
                case LOADDATA_D:
                    //获取动态列表
                    getDynamicList();
                    break;
                case LOADMORE_D:
                    //获取更多动态列表
                    getDynamicList();
                    break;
                case SHIELD:
                    shield();
                    break;
                case REPORT:
                    reportUserAdd();
                    break;
                default:
                    break;
            }
            b.putBoolean("isOk", true);
        } catch (Exception ex) {
            Log.write(ex);
            // The exception text becomes the tip shown by ProgressComplete, so the helpers throw
            // with user-facing messages.
            b.putString("message", ex.getMessage());
        }
        msg.setData(b);
    }
    // endregion

    // region  [[处理结果]]
    @Override
    public void ProgressComplete(Message msg) {
        // A false flag means the worker threw; a binding error here on the UI side instead shows a
        // generic retry tip.
        boolean isOk = msg.getData().getBoolean("isOk");
        if (isOk) {
            try {
                switch (mDoKind) {
                    case DATALOAD: {
                        bindMemberInfo();
                        // Must match the branch getInitData took, since only that tab's data was
                        // fetched.
                        if (tabIndex == 0) {//商品列表
                            bindProductList();
                        } else {//动态列表
                            // Same steps as LOADDATA_D, so marking isLoaded_d here stops the
                            // dynamics tab click from loading a second time.
                            listDynamic.addAll(tempDynamic);
                            tempDynamic.clear();
                            dAdapter.notifyDataSetChanged();
                            lstDynamic.notifyDidDataLoad(isNoMore_d);
                            isLoaded_d = true;
                        }
                        break;
                    }
                    case LOADDATA_P: {
                        bindProductList();
                        break;
                    }
                    // Load-more uses notifyDidLoadMore rather than notifyDidDataLoad so the list
                    // leaves its loading-more state.
                    case LOADMORE_P: {
                        bindMoreProductList();
                        break;
                    }
                    case LOADDATA_D: {
                        listDynamic.addAll(tempDynamic);
                        tempDynamic.clear();
                        dAdapter.notifyDataSetChanged();
                        lstDynamic.notifyDidDataLoad(isNoMore_d);
                        isLoaded_d = true;
                        break;
                    }
                    case LOADMORE_D: {
                        listDynamic.addAll(tempDynamic);
                        tempDynamic.clear();
                        dAdapter.notifyDataSetChanged();
                        lstDynamic.notifyDidLoadMore(isNoMore_d);
                        break;
                    }
                    case SHIELD: {
                        // shield() has already flipped isShield, so true here means the user was
                        // just shielded and false means just unshielded.
                        tipMessage(isShield ? "屏蔽用户成功" : "解除屏蔽成功");
                        break;
                    }
                    case REPORT: {
                        // The report dialog closes only on success; on failure it stays open with
                        // the entered reason.
                        this.removeCustomDialog(2);
                        this.tipMessage("举报用户成功!");
                        break;
                    }
                }
            } catch (Exception ex) {
                tipMessageWithTry("获取数据失败,点击重新尝试");
            }
        }
        else {
            tipMessageWithTry(msg.getData().getString("message"));
        }
    }
    // endregion

    // region 重写 onActivityResult
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the add-friend request is handled; isFriend stays false, so setTextByAdded shows
        // the pending-invitation state.
        if(resultCode == RESULT_OK && requestCode == REQUST_CODE_FRIEND_ADD){
            this.isInvite = true;
            setTextByAdded();
        }
    }
    // endregion

    //region [[添加举报用户]] + reportUserAdd()
    private void reportUserAdd() throws Exception {
        // Throws the server message so doProgressWork reports it and the report dialog stays open.
        JsonBag jsonbag = new Dynamic().reportUserAdd(this.peopleId,this.category,this.reason);
        if (!jsonbag.isOk) {
            this.errorStatus = jsonbag.status;
            throw new Exception(jsonbag.message);
        }
    }
    //endregion

    //region 设置按钮文字
    private void setTextByAdded(){
        // Nothing is shown when viewing one's own profile or a member whose type is not 2.
        if (userId != peopleId && userType == 2) {
            //右侧显示菜单按钮
            ImageButton btnShowMenu = (ImageButton) findViewById(R.id.circle_member_info_btnshowmenu);
            btnShowMenu.setVisibility(View.VISIBLE);
            btnShowMenu.setOnClickListener(btnShowMenu_onClick);
            //好友互相查看显示(非好友)入圈提示
            ((RelativeLayout)findViewById(R.id.circle_member_info_boxincircle)).setVisibility(View.VISIBLE);
            findViewById(R.id.circle_member_info_splincircle).setVisibility(View.VISIBLE);
            // isFriend is checked first, so a friend flagged as also invited still sees the
            // edit-circle button.
            if(isFriend){
                lblCircleMsg.setText(MSG_INCIRCLE);
                btnEdit.setText(NAME_INCIRCLE);
                btnEdit.setVisibility(View.VISIBLE);
            }else if(isInvite){
                lblCircleMsg.setText(MSG_INVITING);
                btnEdit.setText(NAME_INVITING);
                btnEdit.setVisibility(View.GONE);
            }else{
                lblCircleMsg.setText(MSG_NOT_INCIRCLE);
                btnEdit.setText(NAME_NOT_INCIRCLE);
                btnEdit.setVisibility(View.VISIBLE);
            }
        }
    }

    //endregion

    //region [[获取传入参数peopleId对应个人的信息]] + getInitData() 1/2
    private void getInitData() throws Exception {
        // Runs on the worker side; throwing here leaves isOk false so ProgressComplete only shows
        // the message.
        JsonBag jsonBag = new User().getUserDetailInfo(this.peopleId, this.fromAppkey);
        if (jsonBag.isOk) {
            try {
                // getJSONObject throws when either key is missing, which the catch turns into the
                // generic load failure; the three flags below default to false instead.
                this.memberInfo = jsonBag.dataJson.getJSONObject("peopleUser");
                this.memberStatistics = jsonBag.dataJson.getJSONObject("userStatistics");
                this.isFriend = jsonBag.dataJson.optBoolean("isFriend");
                this.isShield = jsonBag.dataJson.optBoolean("shield");
                this.isInvite = jsonBag.dataJson.optBoolean("invite");
                this.userType = memberInfo.optInt("type", 1);
                // Prefetching the first tab in the same worker pass lets ProgressComplete bind
                // profile and list together.
                if (this.tabIndex == 0) {//进来显示商品界面
                    this.productBag = Product.getInstance().getSellerNewest(this.page, this.firstPageSize, this.peopleId, this.fromAppkey);
                } else {//显示动态界面
                    getDynamicList();
                }
            } catch (Exception ex) {
                Log.write(new Exception("getInitData:data:" + jsonBag.dataJson.toString() + ",ex:" + ex.getMessage()));
                throw new Exception("加载用户信息失败!");
            }
        } else {
            // errorStatus is kept for the base class; the thrown message is what the user sees.
            this.errorStatus = jsonBag.status;
            throw new Exception(jsonBag.message);
        }
    }
    //endregion

    //region [[添加商品选项卡]] + bindProductList()
    private void bindProductList() {
        // On failure page and the lists are left as they were, so a retry requests the same page.
        if (!this.productBag.isOk) {
            this.errorStatus = this.productBag.status;
            this.tipMessageWithTry(this.productBag.message);
            lstProduct.notifyDidError(this.isNoMore);
        } else {
            // The first request asked for 20 items, i.e. two 10-item pages, so page moves on by
            // two.
            this.page = this.page + 2;
            // Example: 20 items returned shows 10 and keeps 10 in tempProduct with more allowed;
            // 15 shows 10 and keeps 5; 10 or fewer shows all and stops further loading.
            if (this.productBag.list.size() > this.pageSize) {
                for (int i = 0; i < this.pageSize; i++) {
                    listProduct.add((Product_Info) this.productBag.list.get(i));
                }
                for (int j = this.pageSize; j < this.productBag.list.size(); j++) {
                    tempProduct.add((Product_Info) this.productBag.list.get(j));
                }
                this.isNoMore = false;
            } else {
                listProduct.addAll(productBag.list);
                this.isNoMore = true;
            }
            pAdapter.notifyDataSetChanged();
            lstProduct.notifyDidDataLoad(isNoMore);
            isLoaded_p = true;
        }
        // Cleared so a stale result is never bound twice.
        this.productBag = null;
    }

    private void bindMoreProductList() throws Exception {
        if (!this.productBag.isOk) {
            this.errorStatus = this.productBag.status;
            this.tipMessageWithTry(this.productBag.message);
            lstProduct.notifyDidError(this.isNoMore);
        } else {
            // Example: after the first load page is 2; this load fetched page 2 with size 10,
            // shows the 10 kept earlier, keeps the new ones and moves page to 3.
            this.page++;
            // When nothing was held back no list update or load-more notification is made here.
            if (tempProduct.size() > 0) {
                listProduct.addAll(tempProduct);
                tempProduct.clear();
                // An empty fetch means the items shown now are the last, so auto-fetch is turned
                // off.
                if (this.productBag.list.size() > 0) {
                    tempProduct.addAll(this.productBag.list);
                    isNoMore = false;
                } else {
                    this.isNoMore = true;
                }
                pAdapter.notifyDataSetChanged();
                lstProduct.notifyDidLoadMore(isNoMore);
            }
        }
        this.productBag = null;
    }
    //endregion

    //region [[添加动态选项卡]] + getDynamicList() + getIsNoMoreDynamic()
    private void getDynamicList() throws Exception {
        JsonBag jsonBag = this.daoDynamic.getPDynamic(this.peopleId, this.checkId, this.fromAppkey);
        if (jsonBag.isOk) {
            try {
                // parseJsonToList appends to tempDynamic, which ProgressComplete moves into
                // listDynamic, and returns the next checkId. Initial
                // loads and load-more use the same path, so the list only grows.
                this.checkId = JSONArrayToDynamicList.parseJsonToList(this.tempDynamic, jsonBag.dataJson.getJSONArray("data"));
                // Makes a second request from the new checkId purely to learn whether anything
                // follows; that look-ahead data is discarded and fetched again on the next load.
                String message = getIsNoMoreDynamic();
                if (message != null)
                    throw new Exception(message);
            } catch (Exception ex) {
                Log.write(new Exception("getMoreDynamic:data:" + jsonBag.dataJson.toString() + ",ex:" + ex.getMessage()));
                throw new Exception("加载动态列表失败!");
            }
        } else {
            this.errorStatus = jsonBag.status;
            throw new Exception(jsonBag.message);
        }
    }

    /**
     * Returns null on success and an error message otherwise, which getDynamicList throws inside
     * its try and so replaces with its own failure text.
     */
    private String getIsNoMoreDynamic() throws Exception {
        String message = null;
        JsonBag jsonBag = this.daoDynamic.getPDynamic(this.peopleId, this.checkId, this.fromAppkey);
        if (jsonBag.isOk) {
            try {
                // An empty look-ahead array means the list is complete; getJSONArray throws if
                // "data" is missing.
                this.isNoMore_d = jsonBag.dataJson.getJSONArray("data").length() < 1;
            } catch (Exception ex) {
                Log.write(new Exception("getIsNoMore:data:" + jsonBag.dataJson.toString() + ",ex:" + ex.getMessage()));
                message = "获取是否有更多动态失败";
            }
        } else {
            this.errorStatus = jsonBag.status;
            message = jsonBag.message;
        }
        return message;
    }
    //endregion

    //region [[屏蔽用户]] + shield()
    private void shield() throws Exception {
        MessageBag msgBag;
        // The current state picks the call: add to the blacklist when not shielded, recover when
        // shielded.
        if (!isShield) {
            msgBag = new Blacklist().add(this.peopleId);
        } else {
            msgBag = new Blacklist().recover(this.peopleId);
        }
        if (!msgBag.isOk) {
            this.errorStatus = msgBag.status;
            throw new Exception(msgBag.message);
        }
        // Flipped only after the server call succeeds, so the label and tip always reflect the
        // confirmed state.
        isShield = !isShield;
    }
    //endregion

    //region [[显示用户基本信息]] + bindMemberInfo()
    private void bindMemberInfo() throws JSONException {
        TextView lblTitle = (TextView) findViewById(R.id.circle_member_info_lbltitle);
        TextView lblSellerStatus = (TextView) findViewById(R.id.circle_member_info_lblsellerstatus);
        TextView lblCertStatus = (TextView) findViewById(R.id.circle_member_info_lblcertificate);
        TextView lblProductCount = (TextView) findViewById(R.id.circle_member_info_lblproductcount);
        TextView lblRecommendCount = (TextView) findViewById(R.id.circle_member_info_lblrecommendcount);
        TextView lblTransationCount = (TextView) findViewById(R.id.circle_member_info_lbltransactioncount);
        TextView lblName = (TextView) findViewById(R.id.circle_member_info_lblname);
        ImageView imgSex = (ImageView) findViewById(R.id.circle_member_info_imgsex);
        ImageView imgAvatar = (ImageView) findViewById(R.id.circle_member_info_imgavatar);
        // getString throws JSONException when a key is missing; ProgressComplete catches it and
        // shows the retry tip.
        lblTitle.setText(memberInfo.getString("realName"));
        imageLoader.displayImage(memberInfo.getString("avatar"), imgAvatar, imageOptions);
        lblName.setText(memberInfo.getString("realName"));
        lblCertStatus.setText(memberInfo.getString("certStatus"));
        // Called here because isFriend, isInvite and userType were just filled by getInitData.
        setTextByAdded();
        // true shows the male mark, false the female one.
        if (memberInfo.getBoolean("sex")) {
            imgSex.setBackgroundResource(General.MARK_MALE);
        } else {
            imgSex.setBackgroundResource(General.MARK_FEMALE);
        }
        // sellerService is optional; without it the seller status label keeps its layout text.
        if (memberInfo.optJSONObject("sellerService") != null)
            lblSellerStatus.setText(memberInfo.getJSONObject("sellerService").getString("type"));
        Spanned productCount;
        Spanned recommendCount;
        Spanned transactionCount;
        // The JZB build words the sold and recommended counts as services instead of goods; all
        // three counts are drawn in the same highlight colour.
        if (BaseConfig.isJZB()) {
            productCount = GeneralUtil.colorFormat("出售服务：{0}件", "#FE7509", new int[]{memberStatistics.getInt("productCount")});
            recommendCount = GeneralUtil.colorFormat("推荐服务：{0}件", "#FE7509", new int[]{memberStatistics.getInt("recommendCount")});
            transactionCount = GeneralUtil.colorFormat("达成交易：{0}件", "#FE7509", new int[]{memberStatistics.getInt("transactionCount")});
        } else {
            productCount = GeneralUtil.colorFormat("出售商品：{0}件", "#FE7509", new int[]{memberStatistics.getInt("productCount")});
            recommendCount = GeneralUtil.colorFormat("推荐商品：{0}件", "#FE7509", new int[]{memberStatistics.getInt("recommendCount")});
            transactionCount = GeneralUtil.colorFormat("达成交易：{0}件", "#FE7509", new int[]{memberStatistics.getInt("transactionCount")});
        }
        lblProductCount.setText(productCount);
        lblRecommendCount.setText(recommendCount);
        lblTransationCount.setText(transactionCount);
    }
    //endregion

    //region [[显示视图事件]] 1/3 updateTab
    private void updateTab(final TabHost tabHost) {
        // Styles each tab indicator: text size 16, the selected tab with the first background and
        // black text, the others with the second background and white text.
        for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
            View vvv = (View) tabHost.getTabWidget().getChildAt(i);
            TextView tabTitle = (TextView) mTabWidget.getChildAt(i).findViewById(android.R.id.title);
            tabTitle.setTextSize(16.0f);
            if (tabHost.getCurrentTab() == i) {
                vvv.setBackgroundDrawable(getResources().getDrawable(R.drawable.transaction_bg_001));
                tabTitle.setTextColor(Color.BLACK);
            } else {
                vvv.setBackgroundDrawable(getResources().getDrawable(R.drawable.transaction_bg_002));
                tabTitle.setTextColor(Color.WHITE);
            }
            //添加点击事件，保持状态
            tabHost.getTabWidget().getChildAt(0).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mTabHost.setCurrentTab(0);
                    // Each tab loads its list only on the first visit; isLoaded_p and isLoaded_d
                    // are set once a load is bound successfully.
                    if (!isLoaded_p) {
                        mDoKind = DoKind.LOADDATA_P;
                        showProgressMessage("加载商品列表");
                    }
                }
            });

            tabHost.getTabWidget().getChildAt(1).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mTabHost.setCurrentTab(1);
                    if (!isLoaded_d) {
                        mDoKind = DoKind.LOADDATA_D;
                        showProgressMessage("加载动态列表");
                    }
                }
            });
        }
    }
    //endregion

    //region [[点击商品事件]] 2/3 lstProduct_OnItemClick
    private AdapterView.OnItemClickListener lstProduct_OnItemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            Intent intent = new Intent();
            intent.setClass(mActivity, Product_DetailInfo.class);
            // The entry under this name is removed from ActivityTaskManager before a new detail
            // screen is started.
            ActivityTaskManager.getInstance().removeActivity("activity.home.Product_DetailInfo");
            // position indexes listProduct directly, which works because the list has no header
            // rows.
            intent.putExtra("productId", listProduct.get(position).productId);
            startActivity(intent);
            overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
        }
    };
    //endregion

    //region [[点击动态事件]] 3/3 lstDynamic_OnItemClick
    private AdapterView.OnItemClickListener lstDynamic_OnItemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            Intent intent = new Intent();
            if(BaseConfig.isJZB()){
                intent.setClass(mActivity, Dynamic_Details_JZB.class);
                ActivityTaskManager.getInstance().removeActivity("activity.dynamic.Dynamic_Details_JZB");
            }else{
                intent.setClass(mActivity, Dynamic_Details.class);
                ActivityTaskManager.getInstance().removeActivity("activity.dynamic.Dynamic_Details");
            }
            // The map built by parseJsonToList must hold a Long under "id", or this cast fails.
            intent.putExtra("DYNAMIC_ID", (Long) listDynamic.get(position).get("id"));
            startActivity(intent);
            overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
        }
    };
    //endregion

    //region [[点击弹出菜单事件]] btnShowMenu_onClick
    private View.OnClickListener btnShowMenu_onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            //初始化
            reason = "";
            category = "";
            LayoutInflater mInflater = LayoutInflater.from(Circle_Member_Info.this);
            final View dialogView = mInflater.inflate(R.layout.circle_member_info_menudialog, null);
            Circle_Member_Info.this.setDialogPadding(0);
            Circle_Member_Info.this.setDialogIsFullScreen(true);
            Circle_Member_Info.this.setDialogCanceledOnTouchOutside(true);
            Circle_Member_Info.this.setDialogIsTransparent(false);
            // Dialog id 1 is the menu; its buttons close it through removeCustomDialog(1).
            showDialog(1, dialogView, 220);

            Button btnShield = (Button) dialogView.findViewById(R.id.btnshield);

            // The label shows the action the button will perform given the current shield state.
            if (isShield)
                btnShield.setText("解除屏蔽");
            else
                btnShield.setText("屏蔽用户");
            btnShield.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The menu closes before the work starts; the outcome is shown by
                    // ProgressComplete's SHIELD branch.
                    removeCustomDialog(1);
                    mDoKind = DoKind.SHIELD;
                    showProgressMessage("屏蔽/恢复用户...");
                }
            });

            Button btnInform = (Button) dialogView.findViewById(R.id.btninform);
            btnInform.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //初始化
                    removeCustomDialog(1);
                    LayoutInflater mInflater = LayoutInflater.from(Circle_Member_Info.this);
                    final View reportview = mInflater.inflate(R.layout.circle_member_info_reportdialog, null);
                    Circle_Member_Info.this.setDialogPadding(40);
                    Circle_Member_Info.this.setDialogIsFullScreen(true);
                    Circle_Member_Info.this.setDialogIsTransparent(false);
                    Circle_Member_Info.this.setDialogCanceledOnTouchOutside(false);
                    // Dialog id 2 is the report form; touching outside does not close it, so only
                    // Cancel or a successful report dismisses it.
                    showDialog(2, reportview, 400);
                    //控件绑定
                    final RadioGroup radGroup1 = (RadioGroup) reportview.findViewById(R.id.circle_member_info_reportdialog_radgroup1);
                    final RadioGroup radGroup2 = (RadioGroup) reportview.findViewById(R.id.circle_member_info_reportdialog_radgroup2);
                    radButton1 = (RadioButton) reportview.findViewById(R.id.circle_member_info_reportdialog_radbutton1);
                    radButton2 = (RadioButton) reportview.findViewById(R.id.circle_member_info_reportdialog_radbutton2);
                    radButton3 = (RadioButton) reportview.findViewById(R.id.circle_member_info_reportdialog_radbutton3);
                    radButton4 = (RadioButton) reportview.findViewById(R.id.circle_member_info_reportdialog_radbutton4);
                    radButton5 = (RadioButton) reportview.findViewById(R.id.circle_member_info_reportdialog_radbutton5);
                    radButton6 = (RadioButton) reportview.findViewById(R.id.circle_member_info_reportdialog_radbutton6);
                    radButton7 = (RadioButton) reportview.findViewById(R.id.circle_member_info_reportdialog_radbutton7);
                    radButton8 = (RadioButton) reportview.findViewById(R.id.circle_member_info_reportdialog_radbutton8);
                    Button btnReport = (Button) reportview.findViewById(R.id.circle_member_info_reportdialog_btnreport);
                    Button btnCancel = (Button) reportview.findViewById(R.id.circle_member_info_reportdialog_btncancel);
                    txtReason = (EditText) reportview.findViewById(R.id.circle_member_info_reportdialog_txtreason);
                    //绑定事件
                    btnReport.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            reason = txtReason.getText().toString();
                            // A type is required; a typed reason is required only for the "其它"
                            // (other) type.
                            if (category.equals("")) {
                                toastMessage("请选择举报类型");
                            } else if (category.equals("其它") && reason.equals("")) {
                                toastMessage("举报说明不能为空");
                            } else {
                                mDoKind = DoKind.REPORT;
                                showProgressMessage("举报用户中...");
                            }
                        }
                    });
                    btnCancel.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            removeCustomDialog(2);
                        }
                    });
                    radGroup1.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(RadioGroup radioGroup, int i) {
                            // The two groups act as one choice: a real selection in either clears
                            // the other, and changeGroup stops the listener fired by that clear
                            // from clearing back.
                            if (radioGroup != null) {
                                if (i > -1 && !changeGroup) {
                                    if (radioGroup == radGroup1) {
                                        changeGroup = true;
                                        radGroup2.clearCheck();
                                        changeGroup = false;
                                    } else {
                                        changeGroup = true;
                                        radGroup1.clearCheck();
                                        changeGroup = false;
                                    }
                                }
                            }
                            // When the other group is cleared this listener gets -1, which matches
                            // no button, so category keeps the value just chosen.
                            if (i == radButton1.getId()) {
                                category = "违规商品";
                            } else if (i == radButton2.getId()) {
                                category = "暴力血腥";
                            } else if (i == radButton3.getId()) {
                                category = "欺诈行为";
                            } else if (i == radButton4.getId()) {
                                category = "反动政治";
                            }
                        }
                    });
                    radGroup2.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(RadioGroup radioGroup, int i) {
                            if (radioGroup != null) {
                                // Same logic as the first group's listener, with the second
                                // group's four buttons mapping to the remaining four categories.
                                if (i > -1 && !changeGroup) {
                                    if (radioGroup == radGroup1) {
                                        changeGroup = true;
                                        radGroup2.clearCheck();
                                        changeGroup = false;
                                    } else {
                                        changeGroup = true;
                                        radGroup1.clearCheck();
                                        changeGroup = false;
                                    }
                                }
                            }
                            if (i == radButton5.getId()) {
                                category = "广告骚扰";
                            } else if (i == radButton6.getId()) {
                                category = "侵权行为";
                            } else if (i == radButton7.getId()) {
                                category = "淫秽色情";
                            } else if (i == radButton8.getId()) {
                                category = "其它";
                            }
                        }
                    });
                }
            });

            // This is the menu's cancel button, distinct from the report form's cancel, which
            // closes dialog 2.
            Button btnCancel = (Button) dialogView.findViewById(R.id.btncancel);
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    removeCustomDialog(1);
                }
            });
        }
    };
    //endregion
}
