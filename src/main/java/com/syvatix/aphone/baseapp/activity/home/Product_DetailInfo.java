/*
 * Shows one product's detail page with its comment list, and lets the user comment or reply,
 * delete their own comments, buy, favorite, report or share the product. Each network action sets
 * doWork and then calls showProgressMessage. doProgressWork runs the matching DAO call and records
 * success or the error text in the message Bundle. ProgressComplete reads that Bundle and switches
 * on the same doWork to update the header, the list or the navigation. Comments are paged by
 * checkId, the id of the last comment read, and are shared with the list adapter through
 * listProductComment.
 */
package com.syvatix.aphone.baseapp.activity.home;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.activity.LoginActivity;
import com.syvatix.aphone.baseapp.activity.circle.Circle_Member_Info;
import com.syvatix.aphone.baseapp.activity.dynamic.Dynamic_Pictrue_Info;
import com.syvatix.aphone.baseapp.activity.dynamic.Dynamic_Recommend;
import com.syvatix.aphone.baseapp.activity.transaction.Order_Confirm;
import com.syvatix.aphone.baseapp.common.ActivityTaskManager;
import com.syvatix.aphone.baseapp.common.BaseConfig;
import com.syvatix.aphone.baseapp.common.Log;
import com.syvatix.aphone.baseapp.common.ProcessDialogActivity;
import com.syvatix.aphone.baseapp.common.entity.JsonBag;
import com.syvatix.aphone.baseapp.common.entity.UserInfo;
import com.syvatix.aphone.baseapp.customview.CusTextView;
import com.syvatix.aphone.baseapp.customview.PullDownView;
import com.syvatix.aphone.baseapp.customview.ScrollOverListView;
import com.syvatix.aphone.baseapp.dao.home.Product;
import com.syvatix.aphone.baseapp.dao.home.ProductComment;
import com.syvatix.aphone.baseapp.dao.transaction.Order;
import com.syvatix.aphone.baseapp.util.DensityUtil;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.UMWXHandler;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.TencentWBSsoHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends ProcessDialogActivity, which supplies showProgressMessage, the doProgressWork and
 * ProgressComplete callbacks, the custom dialog helpers, imageLoader, displayWidth and errorStatus
 * used below.
 */
public class Product_DetailInfo extends ProcessDialogActivity {
	/**
	 * Header view inflated in initView and added to the comment list; bindViewByProductInfo looks
	 * up the product widgets inside it.
	 */
	private View productView = null;
	
	private ProductCommentAdapter adapter;

	private ImageView imgUserAvatar;
	private TextView lblUserName;
	private TextView lblCreateTime;
	private TextView lblProductName;
	private LinearLayout boxPrice;
	private TextView lblPrice;
	private TextView lblProvenance;
	private TextView lblProductDescribe;
	private TextView lblProductInventory;
	private TextView lblProductSalesArea;
	private TextView lblProductDetails;
	private LinearLayout boxDetails;
	private TextView lblCommentCount;
	private TextView lblRecommendCount;
	private TextView lblTransactionCount;
	private LinearLayout boxRecommend;
	private LinearLayout boxBuy;
	private View boxUserInfo;
	
	private ImageView[] pictures;
	
	private ImageButton btnReturn;
	private ImageButton btnShowMenu = null;
	private Button btnComment;
	private Button btnBuy;
	private Button btnRecommend;
	private Button btnFavorite;
	private Button btnCommentDelete = null;
	
	private PopupWindow popWindow;
	private PullDownView lstProductComment;
	private ScrollOverListView lvwProductComment;

	private JSONObject productInfo = null;

	private JSONObject newComment = null;
	
	/**
	 * Set while one report RadioGroup clears the other, so that the clear does not start another
	 * clear in the listeners.
	 */
	private boolean changeGroup = false;
	
	private List<Map<String, Object>> listProductComment;

	/**
	 * DAO for the product detail and report requests; daoComment serves comment paging, creation
	 * and deletion.
	 */
	private Product daoProduct = new Product();
	private ProductComment daoComment = new ProductComment();

	/**
	 * Request codes for startActivityForResult; REQUST_BUY is used when opening Order_Confirm and
	 * REQUST_RECOMMEND when opening Dynamic_Recommend.
	 */
	private static final int REQUST_COMMENT = 1;
	private static final int REQUST_RECOMMEND = 2;
	private static final int REQUST_BUY = 3;

	private static final int USERTYPE_NORMAL = 2 ;

	/**
	 * Request codes passed to showMessageDialog, which uses them as the request code of the login
	 * activity it starts.
	 */
	private static int CommentCode ;
	private static int SendReportCode ;
	private static int FavoriteCode ;
	private static int BuyCode ;
	private static int ShareCode ;
	private static int ReportCode ;
	
	private int appType;
	
	/**
	 * Position in listProductComment of the comment last tapped; ProgressComplete removes this
	 * index once a delete succeeds.
	 */
	private int commentIndex = -1;
	private int commentCount = 0;
	private long dynamicId = -1;
	private long productId = -1;
	/**
	 * Id of the comment being replied to or deleted; -1, together with replyUserId -1, means a
	 * top-level comment.
	 */
	private long commentId = -1;
	/**
	 * Creator of the tapped comment; when it is not -1, addNewComment prefixes the stored text
	 * with the reply marker and name.
	 */
	private long replyUserId = -1;
	private long userId = 0;
	/**
	 * Paging cursor: the id of the last comment appended, sent to getCommentList and
	 * getCommentCheckIds; -1 asks for the first page.
	 */
	private long checkId = -1;
	/**
	 * Order id from the PRODUCT_ORDER_ID extra; any value other than -1 makes a successful comment
	 * count as the order's evaluation.
	 */
	private long orderId = -1;

	private DoWork doWork;
	/**
	 * True when getIsNoMore found no comments past checkId; passed to the PullDownView notify
	 * calls.
	 */
	private boolean isNoMore = true;
	private boolean isDefaultGruops = false;
	/**
	 * Only ever set to true, by setCommentBoxStatus, when the viewer is the seller of a product
	 * whose status is 0.
	 */
	private boolean isCurretnProductSeller = false;
	
	private long sellerId = -1;
	private String sellerAvatar = "";
	private String sellerName = "";

	private String replyUserName = "";
	
	private String productName="";
	private String token;
	private String newCommentContent = "";
	private String description = "";
	private String fromAppkey;
	private boolean isCurrent = false;
	
	/**
	 * Set after a successful comment on an order; back() then returns evaluateTime to the caller
	 * with RESULT_OK.
	 */
	private Boolean orderCommentSucess = false;
	private String category;
	private String reason;
	RadioButton radButton1;
	RadioButton radButton2;
	RadioButton radButton3;
	RadioButton radButton4;
	RadioButton radButton5;
	RadioButton radButton6;
	RadioButton radButton7;
	RadioButton radButton8;
	private EditText txtReason;
	
	private String evaluateTime = "";
	private String comment = "";
	
	private boolean isNormalUser = false;
	private boolean isDoComment = false;
	
	/**
	 * Selects the branch in both doProgressWork and ProgressComplete, so it must hold the same
	 * value between the two calls.
	 */
	private enum DoWork {
		dataLoad,
		loadMore,
		addNewComment,
		deleteComment,
		createOrder,
		favorite,
		reportDynamicAdd
	};
	
	/**
	 * Comment dialog built once by showCommentDialog and reused; dialogView is its content and is
	 * read again on every show.
	 */
	private Dialog mCommentDialog;

	private View dialogView;
	
	/**
	 * Share link built after the detail load; it stays empty until the dataLoad branch of
	 * doProgressWork has run.
	 */
	private String contentUrl = "";
	/**
	 * Product pictures array, filled in bindViewByProductInfo and read by shareMedia for the share
	 * thumbnail.
	 */
	private JSONArray ja_pictures = null;

	//分享
	private LinearLayout circle;
	private LinearLayout sina;
	public static final String DESCRIPTOR = "com.umeng.share";
	private LinearLayout wxqz;
	private LinearLayout qqhy;
	private LinearLayout qqZone;
	private LinearLayout wxhy;
	private LinearLayout txwb;

	/**
	 * Share controller; share text and media are set on it before each postShare call.
	 */
	final UMSocialService mController = UMServiceFactory.getUMSocialService(DESCRIPTOR, RequestType.SOCIAL);


	/**
	 * The order matters: initView starts the first data load, initShareConfig registers the SSO
	 * handlers on mController, and createImageLoaderInstance prepares imageLoader for
	 * bindViewByProductInfo and the adapter.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.home_product_detailinfo);
		
		initView();

		initShareConfig();

		createImageLoaderInstance();
	}
	
	//初始化获取分享平台
	private void initShareConfig(){
		// QQ空间分享
		mController.getConfig().setSsoHandler(new QZoneSsoHandler(this));
		// 新浪微博分享
		mController.getConfig().setSsoHandler(new SinaSsoHandler());
		// 腾讯微博分享
		mController.getConfig().setSsoHandler(new TencentWBSsoHandler());
		//toast
		mController.getConfig().openToast();
	}
	//微信分享(微信好友)
	private void WXPlatform(){
		// Closes the share sheet shown as custom dialog 1, registers the WEIXIN handler with
		// contentUrl and the product name as title, then posts. The listener callbacks are empty,
		// so the result is not acted on.
		removeCustomDialog(1);
		// 添加微信平台
		String appId = getString(R.string.share_weixin_appid);
		UMWXHandler circleHandler = mController.getConfig().supportWXPlatform(Product_DetailInfo.this, appId, contentUrl);
		circleHandler.setWXTitle(productName);


		mController.postShare(Product_DetailInfo.this, SHARE_MEDIA.WEIXIN, new SocializeListeners.SnsPostListener() {
			@Override
			public void onStart() {

			}
			@Override
			public void onComplete(SHARE_MEDIA platform, int eCode,
					SocializeEntity entity) {

			}

		});
	}
	//微信分享(微信朋友圈)
	private void WXQPlatform(){
		// Same flow as WXPlatform, but for WEIXIN_CIRCLE, using the circle handler and
		// setCircleTitle.
		removeCustomDialog(1);
		// 添加微信朋友圈
		String appId = getString(R.string.share_weixin_appid);
		UMWXHandler circleHandler = mController.getConfig().supportWXCirclePlatform(Product_DetailInfo.this, appId, contentUrl);
		circleHandler.setCircleTitle(productName);

		mController.postShare(Product_DetailInfo.this, SHARE_MEDIA.WEIXIN_CIRCLE,
				new SocializeListeners.SnsPostListener() {

			@Override
			public void onStart() {

			}

			@Override
			public void onComplete(SHARE_MEDIA platform, int stCode,
					SocializeEntity entity) {
			}
		});
	}
	//QQ平台分享
	private void QQPlatform(){
		// Closes the share sheet, registers QQ support with contentUrl, then posts to
		// SHARE_MEDIA.QQ with an empty listener.
		removeCustomDialog(1);
		// 添加QQ平台
		mController.getConfig().supportQQPlatform(Product_DetailInfo.this,false, contentUrl);

		mController.postShare(Product_DetailInfo.this, SHARE_MEDIA.QQ,
				new SocializeListeners.SnsPostListener() {

			@Override
			public void onStart() {

			}

			@Override
			public void onComplete(SHARE_MEDIA platform, int stCode,
					SocializeEntity entity) {
			}
		});
	}
	//第三方平台分享
	private void AppPlatform(SHARE_MEDIA AppName){
		// Posts to the given platform using the SSO handlers registered in initShareConfig;
		// callers set the share text and media before calling.
		removeCustomDialog(1);
		mController.postShare(Product_DetailInfo.this, AppName, new SocializeListeners.SnsPostListener() {
			@Override
			public void onStart() {

			}
			@Override
			public void onComplete(SHARE_MEDIA platform, int eCode,
					SocializeEntity entity) {

			}

		});
	}
	/**
	 * Reads the session and intent extras, wires the widgets and list, and then starts the
	 * dataLoad cycle; doWork is set just before showProgressMessage.
	 */
	private void initView() {
		userId = UserInfo.getUserID();
		token = UserInfo.getTOKEN();

		// Each id defaults to -1 when the extra is missing; productId drives every request, and
		// dynamicId is sent with orders and favorites.
		productId = (long) getIntent().getLongExtra("productId", -1);//根据商品ID获取
		dynamicId = (long) getIntent().getLongExtra("dynamicId", -1);//根据动态ID获取
		orderId = getIntent().getLongExtra("PRODUCT_ORDER_ID", -1);//从订单传递
		
		// When true, the comment dialog opens by itself once the detail load completes.
		isDoComment=getIntent().getBooleanExtra("ISDOCOMMENT", false);
		btnReturn = (ImageButton) findViewById(R.id.home_productdetail_btnreturn);
		btnShowMenu = (ImageButton) findViewById(R.id.home_productdetail_btnshowmenu);
		lstProductComment = (PullDownView) findViewById(R.id.home_productdetail_lstcomment);
		lvwProductComment = lstProductComment.getListView();

		LayoutInflater commentListHeader = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The product header becomes row 0 of the list, so the first comment sits at list position
		// 1; that is why setSelection(1) is used after adds and deletes.
		productView = commentListHeader.inflate(R.layout.home_product_detailinfo_header, null);
		lvwProductComment.addHeaderView(productView);

		boxRecommend = (LinearLayout) findViewById(R.id.home_productdetail_boxrecommend);
		boxBuy = (LinearLayout) findViewById(R.id.home_productdetail_boxbuy);

		btnComment = (Button) findViewById(R.id.home_productdetail_btncomment);
		btnBuy = (Button) findViewById(R.id.home_productdetail_btnbuy);
		btnRecommend = (Button) findViewById(R.id.home_productdetail_btnrecommend);
		btnFavorite = (Button) findViewById(R.id.home_productdetail_btnfavorite);

		btnReturn.setOnClickListener(btnReturn_OnClick);//返回按钮点击事件
		btnShowMenu.setOnClickListener(btnShowMenu_OnClick);
		btnComment.setOnClickListener(btnComment_OnClick);
		btnBuy.setOnClickListener(btnBuy_OnClick);
		btnFavorite.setOnClickListener(btnFavorite_OnClick);//收藏点击事件
		
		
		// Only loading at the bottom is used; onRefresh is left empty.
		lstProductComment.enablePullDown(false);
		lstProductComment.enableAutoFetchMore(true, 0);
		lstProductComment.setOnPullDownListener(new PullDownView.OnPullDownListener() {
			@Override
			public void onRefresh() {

			}

			@Override
			public void onLoadMore() {
				// The bottom-of-list fetch reuses the progress cycle, and loadMoreComment then
				// appends the next page after checkId.
				doWork=DoWork.loadMore;
				showProgressMessage("评论加载更多中,请稍候...");
			}
		});

		initData();
		doWork = DoWork.dataLoad;
		showProgressMessage("加载商品详情数据中,请稍候...");
	}

	/**
	 * The adapter holds this same list instance, so later adds and removes only need
	 * notifyDataSetChanged.
	 */
	private void initData() {
		listProductComment = new ArrayList<Map<String, Object>>();
		adapter = new ProductCommentAdapter(this, listProductComment);
		lvwProductComment.setAdapter(adapter);
	}

	@Override
	public void doProgressWork(Message msg) {
		// Starts as a failure with an empty message; isOk becomes true only if the selected work
		// finishes without throwing.
		Bundle b = new Bundle();
		b.putBoolean("isOk", false);
		b.putString("message", "");
		
		try {
			switch (doWork) {
			case dataLoad:
				initDynamicInfo();
				initDynamicComment();
				// Builds the share link as site + "/" + lowercased app key + "/p/" + productId.
				// The key is the app's own when isCurrent is true, otherwise the product's appKey.
				// For productId 123 the link ends in "/p/123".
				contentUrl = getString(BaseConfig.isTest() ? R.string.share_website_beta : R.string.share_website)+"/"+
						 (isCurrent ? BaseConfig.getAppKey().toLowerCase() : fromAppkey.toLowerCase())+"/p/"+Long.toString(productId);
				break;
			case loadMore:
				loadMoreComment();
				break;
			case addNewComment:
				addNewComment();
				break;
			case deleteComment:
				deleteComment();
				break;
			case createOrder:
				createOrder();
				break;
			case favorite:
				addFavorite();
				break;
			case reportDynamicAdd:
				reportDynamicAdd();
				break;
			}
			b.putBoolean("isOk", true);
		} catch (Exception ex) {
			Log.write(ex);
			b.putString("message", ex.getMessage());
		}

		msg.setData(b);
		
		
	}

	/**
	 * Runs the UI side of the work chosen by doWork. A failure in doProgressWork, or an exception
	 * here, marks the list load as errored and shows a tip.
	 */
	@Override
	public void ProgressComplete(Message msg) {
		boolean isOk = msg.getData().getBoolean("isOk");
		if (isOk) {
			try {
				switch (doWork) {
				case dataLoad:
					adapter.notifyDataSetChanged();
					// The first page and the header are bound only after the load has finished, so
					// productInfo and the seller fields are ready.
					lstProductComment.notifyDidDataLoad(isNoMore);
					bindViewByProductInfo();
					if (isDoComment) {
						showCommentDialog();
					}
					break;
				case loadMore:
					adapter.notifyDataSetChanged();
					lstProductComment.notifyDidLoadMore(isNoMore);
					break;
				case addNewComment:
					// Outside an order, orderId is -1 and no evaluation time is recorded.
					if(orderId != -1){
						orderCommentSucess = true;
						evaluateTime = newComment.getString("createTime");
					}
					shortToastMessage("发表成功!");
					commentCount+=1;
					lblCommentCount.setText(new StringBuilder().append(commentCount).toString());
					adapter.notifyDataSetChanged();
					lstProductComment.notifyDidDataLoad(isNoMore);
					// addNewComment inserted the new comment at index 0, so position 1, just after
					// the header, scrolls to it.
					lvwProductComment.setSelection(1);
					break;
				case deleteComment:
					if(popWindow!=null){
						popWindow.dismiss();
					}
					shortToastMessage("删除评论成功!");
					commentCount-=1;
					lblCommentCount.setText(new StringBuilder().append(commentCount).toString());
					// Removal waits for the server's success and uses the index saved when the
					// comment was tapped.
					listProductComment.remove(commentIndex);
					adapter.notifyDataSetChanged();
					lstProductComment.notifyDidDataLoad(isNoMore);
					lvwProductComment.setSelection(1);
					break;
				case createOrder:
					// Opens Order_Confirm with the seller, dynamic, product JSON and appType once
					// the server accepted the order; its result comes back with REQUST_BUY.
					Intent intent=new Intent();
					intent.setClass(Product_DetailInfo.this,Order_Confirm.class);
					intent.putExtra("DYNAMIC_TYPE", 2);
					intent.putExtra("SELLER_ID",sellerId);
					intent.putExtra("DYNAMIC_ID", dynamicId);
					intent.putExtra("SELLER_NAME", sellerName);
					intent.putExtra("PRODUCT", productInfo.toString());
					intent.putExtra("APP_TYPE", appType);
					startActivityForResult(intent,REQUST_BUY);
					overridePendingTransition(R.anim.push_right_in,
							R.anim.push_left_out);
					break;
				case favorite:
					shortToastMessage("收藏成功!");
					break;
				case reportDynamicAdd:
					removeCustomDialog(2);
					tipMessage("举报成功!");
					break;
				}
			} catch (Exception ex) {
				lstProductComment.notifyDidError(isNoMore);
				Log.write(ex);
				tipMessage("数据转换出错..");
			}
		} else {
			lstProductComment.notifyDidError(isNoMore);
			tipMessage(msg.getData().getString("message"));
		}
	}

	/**
	 * Loads the product and seller fields. A parse failure is logged and replaced with a fixed
	 * message; a server failure sets errorStatus and rethrows the server message.
	 */
	private void initDynamicInfo() throws Exception {
		JsonBag jsonBag = daoProduct.getProductInfo(productId);
		if (jsonBag.isOk) {
			try {
				productInfo = (JSONObject) jsonBag.dataJson.getJSONObject("product");
				isDefaultGruops = jsonBag.dataJson.getBoolean("defaultGroups");

				sellerId = jsonBag.dataJson.getLong("sellerId");
				sellerAvatar = jsonBag.dataJson.getString("sellerPreviewAvatar");
				sellerName = jsonBag.dataJson.getString("sellerRealName");
				appType = jsonBag.dataJson.getInt("appType");
				fromAppkey = jsonBag.dataJson.optString("appKey");
				// isCurrent decides whether contentUrl uses this app's key, and whether the share
				// sheet shows the full layout.
				isCurrent = BaseConfig.getAppKey().equals(fromAppkey);
				productName = productInfo.optString("name","无");
				description = productInfo.getString("description");
			} catch (Exception ex) {
				Log.write(ex);
				throw new Exception("初始化商品信息失败!");
			}
		} else {
			errorStatus = jsonBag.status;
			throw new Exception(jsonBag.message);
		}
	}

	/**
	 * Loads the first page of comments after checkId, then asks whether more exist. On a parse
	 * error checkId is reset to -1 before rethrowing.
	 */
	private void initDynamicComment() throws Exception {
		JsonBag jsonBag = daoComment.getCommentList(productId, checkId);
		if (jsonBag.isOk) {
			try {
				JSONArray arrComment = jsonBag.dataJson.getJSONArray("data");
				JSONObject objComment;
				Map<String, Object> map;
				for (int i = 0; i < arrComment.length(); i++) {
					map = new HashMap<String, Object>();
					objComment = (JSONObject) arrComment.get(i);
					// Each appended comment moves checkId forward, so after the loop it holds the
					// id of the last one, the cursor for the next page.
					checkId = objComment.getLong("id");
					map.put("commentId", checkId);
					map.put("creatorId", objComment.getLong("creatorId"));
					map.put("userName", objComment.getString("creatorRealName"));
					map.put("userAvatar", objComment.getString("creatorAvatarPreview"));
					map.put("createTime", objComment.getString("createTime"));
					map.put("content", objComment.getString("content"));
					listProductComment.add(map);
				}
			} catch (Exception ex) {
				checkId=-1;
				Log.write(ex);
				throw new Exception("初始化商品评论失败!");
			}
		} else {
			errorStatus = jsonBag.status;
			throw new Exception(jsonBag.message);
		}
		// Runs only when the page loaded, because every failure path above throws first.
		isNoMore=getIsNoMore();
	}

	/**
	 * Creates the comment, or the reply when replyUserId is set, and inserts a local row at the
	 * top instead of reloading the list. Every failure is rethrown with the single message 发布失败.
	 */
	private void addNewComment() throws Exception {
		try {
			JsonBag jsonBag = daoComment.create(productId, orderId, comment, commentId, replyUserId);
			if (jsonBag.isOk) {
				Map<String, Object> map = new HashMap<String, Object>();
				newComment=jsonBag.dataJson;
				map.put("commentId", newComment.getLong("id"));
				map.put("creatorId", userId);
				map.put("userName", UserInfo.getRealName());
				map.put("createTime", newComment.getString("createTime"));
				// Only the locally shown text gets the reply prefix: with replyUserName "Li" and
				// comment "ok" the row shows 回复@Li:ok, while the server was sent "ok".
				if (replyUserId!=-1) {//回复
					newCommentContent="回复@"+replyUserName+":"+comment;
				}else{//评论
					newCommentContent=comment;
				}
				map.put("content", newCommentContent);
				map.put("userAvatar", UserInfo.getPreviewAvatar());

				// Clearing comment and replyUserName here means the next dialog opens without
				// leftover reply state.
				listProductComment.add(0, map);
				comment = "";
				mCommentDialog.dismiss();
				replyUserName = "";
			} else {
				errorStatus = jsonBag.status;
				throw new Exception(jsonBag.message);
			}
		} catch (Exception ex) {
			throw new Exception("发布失败");
		}
	}
	
	/**
	 * Deletes commentId on the server; the local row is removed later in ProgressComplete using
	 * commentIndex.
	 */
	private void deleteComment() throws Exception {
		try {
			JsonBag jsonBag = daoComment.delete(commentId);
			if (!jsonBag.isOk) {
				errorStatus = jsonBag.status;
				throw new Exception(jsonBag.message);
			}
		} catch (Exception ex) {
			Log.write(ex);
			throw new Exception("删除评论失败!");
		}
	}

	/**
	 * Only asks the server to accept the order; on success ProgressComplete opens the confirmation
	 * page.
	 */
	private void createOrder() throws Exception {
		Order daoOrder = new Order();
		JsonBag jsonBag = daoOrder.create(productId, dynamicId);
		if (!jsonBag.isOk) {
			errorStatus = jsonBag.status;
			throw new Exception(jsonBag.message);
		} 
	}
	
	/**
	 * Uses the transaction-package Product DAO, which is a different class from the daoProduct
	 * field.
	 */
	private void addFavorite() throws Exception {
		com.syvatix.aphone.baseapp.dao.transaction.Product daoProduct = new com.syvatix.aphone.baseapp.dao.transaction.Product();
		JsonBag jsonBag =  daoProduct.addCollect(dynamicId, productId);
		if (!jsonBag.isOk) {
			errorStatus = jsonBag.status;
			throw new Exception(jsonBag.message);
		} 
	}

	/**
	 * Sends the category and reason chosen in the report dialog for this product.
	 */
	private void reportDynamicAdd() throws Exception {
		Product dyProduct=new Product();
		JsonBag jsonBag =  dyProduct.reportAdd(productId, category, reason);
		if (!jsonBag.isOk) {
			errorStatus = jsonBag.status;
			throw new Exception(jsonBag.message);
		}
	}
	
	
	/**
	 * Same parsing as initDynamicComment, but any failure becomes 加载更多评论失败 and checkId is not
	 * reset.
	 */
	private void loadMoreComment() throws Exception {
		try {
			JsonBag jsonBag = daoComment.getCommentList(productId, checkId);
			if (!jsonBag.isOk) {
				errorStatus = jsonBag.status;
				throw new Exception(jsonBag.message);
			} else {
				JSONArray arrComment = jsonBag.dataJson.getJSONArray("data");
				JSONObject objComment;
				Map<String, Object> map;
				for (int i = 0; i < arrComment.length(); i++) {
					map = new HashMap<String, Object>();
					objComment = (JSONObject) arrComment.get(i);
					checkId = objComment.getLong("id");
					map.put("commentId", checkId);
					map.put("creatorId", objComment.getLong("creatorId"));
					map.put("userName", objComment.getString("creatorRealName"));
					map.put("userAvatar", objComment.getString("creatorAvatarPreview"));
					map.put("createTime", objComment.getString("createTime"));
					map.put("content", objComment.getString("content"));
					listProductComment.add(map);
				}
			}
		} catch (Exception ex) {
			Log.write(ex);
			throw new Exception("加载更多评论失败!");
		}
		isNoMore=getIsNoMore();
	}
	
	/**
	 * Asks for comment ids past checkId; an empty array means the list is complete. For example,
	 * with checkId 41 and a reply of [] it returns true.
	 */
	private boolean getIsNoMore() throws Exception {
		try {
			JsonBag jsonBag = daoComment.getCommentCheckIds(productId, checkId);
			if (!jsonBag.isOk) {
				errorStatus = jsonBag.status;
				throw new Exception(jsonBag.message);
			}else{
				JSONArray ja_commentIds = jsonBag.dataJson.getJSONArray("data");
				return ja_commentIds.length()<1;
			}
		} catch (Exception ex) {
			Log.write(ex);
			throw new Exception("获取是否有更多数据失败!");
		}
	}

	/**
	 * Binds the header from productInfo and the seller fields. It runs from ProgressComplete, so a
	 * missing JSON key throws JSONException and lands in that method's catch.
	 */
	private void bindViewByProductInfo() throws JSONException {
		setCommentBoxStatus();

		boxUserInfo = productView.findViewById(R.id.home_product_detailinfo_header_boxuser);
		imgUserAvatar = (ImageView) productView.findViewById(R.id.home_product_detailinfo_header_avatar);
		lblUserName = (TextView) productView.findViewById(R.id.home_product_detailinfo_header_username);

		lblCreateTime = (TextView) productView.findViewById(R.id.home_product_detailinfo_header_createtime);

		lblProductName = (TextView) productView.findViewById(R.id.home_product_detailinfo_header_productname);
		boxPrice = (LinearLayout) productView.findViewById(R.id.home_product_detailinfo_header_boxprice);
		lblPrice = (TextView) productView.findViewById(R.id.home_product_detailinfo_header_price);
		lblProvenance = (TextView) productView.findViewById(R.id.home_product_detailinfo_header_provenance);
		lblProductDescribe = (CusTextView) productView.findViewById(R.id.home_product_detailinfo_header_describe);
		lblProductInventory = (TextView) productView.findViewById(R.id.home_product_detailinfo_header_inventory);
		lblProductSalesArea = (TextView) productView.findViewById(R.id.home_product_detailinfo_header_salesarea);
		lblProductDetails = (TextView) productView.findViewById(R.id.home_product_detailinfo_header_lbldetail);
		boxDetails = (LinearLayout) productView.findViewById(R.id.home_product_detailinfo_header_boxdetail);
		lblCommentCount = (TextView) productView.findViewById(R.id.home_product_detailinfo_header_lblcommentcount);
		lblRecommendCount = (TextView) productView.findViewById(R.id.home_product_detailinfo_header_lblrecommendcount);
		lblTransactionCount = (TextView) productView.findViewById(R.id.home_product_detailinfo_header_lbltransactioncount);

		// productName from initDynamicInfo falls back to 无, but this line uses getString, so a
		// missing name throws here.
		lblProductName.setText(productInfo.getString("name"));

		boxUserInfo.setOnClickListener(boxMemberInfo_OnClick);//> 操作
		
		imageLoader.displayImage(sellerAvatar, imgUserAvatar, imageOptions);
		
		lblUserName.setText(sellerName);
		lblCreateTime.setText(productInfo.getString("createTime"));

		lblPrice.setText(productInfo.getString("price") + "元/" + productInfo.getString("unitName"));

		lblProvenance.setText(productInfo.getString("provenance"));

		lblProductDescribe.setText(productInfo.getString("description"));

		lblProductInventory.setText(productInfo.getString("inventory") + productInfo.get("unitName").toString());
		lblProductSalesArea.setText(productInfo.getString("salesRegion"));
		// The detail box is shown only for that exact app key; for others it keeps its layout
		// visibility.
		if (fromAppkey.equals("WYQHN")) {
			boxDetails.setVisibility(View.VISIBLE);
			lblProductDetails.setText(productInfo.optString("detail"));
		}

		lblCommentCount.setText(new StringBuilder().append(productInfo.getInt("commentCount")).toString());
		lblRecommendCount.setText(new StringBuilder().append(productInfo.getInt("recommendCount")).toString());
		lblTransactionCount.setText(new StringBuilder().append(productInfo.getInt("transactionCount")).toString());

		// The live comment count starts from the server value and is then kept up by
		// ProgressComplete on add and delete.
		commentCount = productInfo.getInt("commentCount");
		lblCommentCount.setText(new StringBuilder().append(commentCount).toString());

		// The header has three picture slots; extra pictures are ignored and unused slots stay
		// untouched.
		pictures = new ImageView[3];
		pictures[0] = (ImageView)productView.findViewById(R.id.home_product_detailinfo_header_imgleft);
		pictures[1] = (ImageView)productView.findViewById(R.id.home_product_detailinfo_header_imgmiddle);
		pictures[2] = (ImageView)productView.findViewById(R.id.home_product_detailinfo_header_imgright);
		
		ImageView _img = null;
		
		if (productInfo != null ) {
			try {
				ja_pictures = productInfo.getJSONArray("pictures");
			} catch (JSONException e) {
				
				e.printStackTrace();
			}
		}
		
		if (ja_pictures != null) {
			int len = ja_pictures.length(); 
			if (len > 3) {
				len = 3;
			}
			for (int i = 0; i < len; i++) {
				_img = pictures[i];
				try {
					imageLoader.displayImage(((JSONObject) ja_pictures.get(i)).getString("previewUrl"), _img, imageOptions);// 缩略图
				} catch (JSONException e) {
					
					e.printStackTrace();
				}
				try {
					// The full-size URL is kept as a view tag so that imageView_OnClick can open
					// it.
					_img.setTag(R.id.tag_dynamic_original, ((JSONObject) ja_pictures.get(i)).getString("url"));//原始图
				} catch (JSONException e) {
					e.printStackTrace();
				}
				_img.setOnClickListener(imageView_OnClick);
				
			}
		}
		
		btnRecommend.setOnClickListener(btnRecommend_OnClick);
	}

	/**
	 * Shows the recommend box, and for the seller of a status-0 product hides the menu and buy
	 * box.
	 */
	private void setCommentBoxStatus() throws JSONException {
		boxRecommend.setVisibility(View.VISIBLE);
		// Needs a known seller, a product status of 0, and the current user as that seller.
		if ((productInfo.getInt("status") == 0 ) && sellerId != -1 && userId == sellerId) {
			isCurretnProductSeller=true;
		} 

		if (isCurretnProductSeller) {
			btnShowMenu.setVisibility(View.GONE);
			boxBuy.setVisibility(View.GONE);
		}
	}
	
	View.OnClickListener btnReturn_OnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			back();
		}
	};

	/**
	 * Places the evaluation time in the result only after a successful order comment, then lets
	 * the base class finish navigation.
	 */
	@Override
	protected void back() {
		// 订单评论成功时告知订单列表
		if (orderCommentSucess) {
			Intent intent = new Intent();
			intent.putExtra("EVALUATETIME", evaluateTime);
			setResult(RESULT_OK, intent);
		}
		super.back();
	}
	
	/**
	 * Opens the menu sheet as custom dialog 1. Its report button replaces it with the report
	 * dialog, custom dialog 2.
	 */
	View.OnClickListener btnShowMenu_OnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			LayoutInflater mInflater = LayoutInflater.from(Product_DetailInfo.this);
			View dialogView = mInflater.inflate(R.layout.home_productdetail_menudialog, null);

			setDialogPadding(0);// 设置间隙
			setDialogIsFullScreen(true);
			setDialogCanceledOnTouchOutside(true);
			setDialogIsTransparent(false);
			// Id 1 is the same id that the cancel buttons and the share helpers close with
			// removeCustomDialog(1).
			showDialog(1, dialogView,160);

			Button btnInform = (Button) dialogView.findViewById(R.id.home_productdetail_menudialog_btninform);
			Button btnCancel = (Button) dialogView.findViewById(R.id.home_productdetail_menudialog_btncancel);
			
			btnInform.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//清空
					category = "";
					reason = "";
					
					// Clears category and reason first, so an earlier report choice cannot carry
					// over.
					removeCustomDialog(1);
					LayoutInflater mInflater = LayoutInflater.from(Product_DetailInfo.this);
					View reportview = mInflater.inflate(R.layout.home_productdetail_reportdialog, null);

					setDialogPadding(40);// 设置间隙
					setDialogIsFullScreen(true);
					setDialogIsTransparent(false);
					setDialogCanceledOnTouchOutside(false);
					// An empty token shows the login prompt instead of the report dialog; the
					// radio listeners below are attached in either case.
					if(token.equals("")){
						showMessageDialog(ReportCode);
					}else{
						showDialog(2, reportview,400);
					}
					final RadioGroup radGroup1 = (RadioGroup) reportview.findViewById(R.id.home_productdetail_reportdialog_radgroup1);
					final RadioGroup radGroup2 = (RadioGroup) reportview.findViewById(R.id.home_productdetail_reportdialog_radgroup2);
					radButton1 = (RadioButton) reportview.findViewById(R.id.home_productdetail_reportdialog_radbutton1);
					radButton2 = (RadioButton) reportview.findViewById(R.id.home_productdetail_reportdialog_radbutton2);
					radButton3 = (RadioButton) reportview.findViewById(R.id.home_productdetail_reportdialog_radbutton3);
					radButton4 = (RadioButton) reportview.findViewById(R.id.home_productdetail_reportdialog_radbutton4);
					radButton5 = (RadioButton) reportview.findViewById(R.id.home_productdetail_reportdialog_radbutton5);
					radButton6 = (RadioButton) reportview.findViewById(R.id.home_productdetail_reportdialog_radbutton6);
					radButton7 = (RadioButton) reportview.findViewById(R.id.home_productdetail_reportdialog_radbutton7);
					radButton8 = (RadioButton) reportview.findViewById(R.id.home_productdetail_reportdialog_radbutton8);
					Button btnReport = (Button) reportview.findViewById(R.id.home_productdetail_reportdialog_btnreport);
					Button btnCancel = (Button) reportview.findViewById(R.id.home_productdetail_reportdialog_btncancel);
					txtReason = (EditText) reportview.findViewById(R.id.home_productdetail_reportdialog_txtreason);
					btnReport.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							reason = txtReason.getText().toString();
							// A category is required, and 其它 also needs a non-empty reason; only
							// then does the report request start.
							if (category.equals("")){
								toastMessage("请选择举报类型");
							} else if (category.equals("其它") && reason.equals("")){
								toastMessage("举报说明不能为空");
							} else{
								doWork=DoWork.reportDynamicAdd;
								showProgressMessage("举报商品中...");
							}
						}
					});
					btnCancel.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							removeCustomDialog(2);
						}
					});
					radGroup1.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(RadioGroup group, int checkedId) {
							// The two RadioGroups act as one list: checking in one clears the
							// other. clearCheck calls this listener again with -1, which the
							// checkedId and changeGroup tests ignore.
							if(group != null && checkedId > -1 && !changeGroup){
								if(group == radGroup1){
									changeGroup = true;
									radGroup2.clearCheck();
									changeGroup = false;
								}else{
									changeGroup = true;
									radGroup1.clearCheck();
									changeGroup = false;
								}
							}
							// A cleared group matches none of these ids, so category keeps the
							// value chosen in the other group.
							if (checkedId == radButton1.getId()) {
								category = "违规商品";
							} else if (checkedId == radButton2.getId()) {
								category = "暴力血腥";
							} else if (checkedId == radButton3.getId()) {
								category = "欺诈行为";
							} else if (checkedId == radButton4.getId()) {
								category = "反动政治";
							}
						}
					});
					radGroup2.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(RadioGroup group, int checkedId) {
							if(group != null && checkedId > -1 && !changeGroup){
								if(group == radGroup1){
									changeGroup = true;
									radGroup2.clearCheck();
									changeGroup = false;
								}else{
									changeGroup = true;
									radGroup1.clearCheck();
									changeGroup = false;
								}
							}
							if (checkedId == radButton5.getId()) {
								category = "广告骚扰";
							} else if (checkedId == radButton6.getId()) {
								category = "侵权行为";
							} else if (checkedId == radButton7.getId()) {
								category = "淫秽色情";
							} else if (checkedId == radButton8.getId()) {
								category = "其它";
							}
						}
					});
				}
			});	
			
			btnCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					removeCustomDialog(1);
				}
			});
		}
	};

	/**
	 * Guests get the login prompt. Otherwise the reply state is cleared, so the dialog posts a
	 * top-level comment.
	 */
	private View.OnClickListener btnComment_OnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(UserInfo.getUserID() == 0){
				showMessageDialog(CommentCode);
			}else{	
				userId = UserInfo.getUserID();
				commentId = -1;
				replyUserId = -1;
				replyUserName = "";
				showCommentDialog();
			}
		}
	};

	/**
	 * Guests get the login prompt; otherwise the order is checked on the server before
	 * Order_Confirm opens.
	 */
	private View.OnClickListener btnBuy_OnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(UserInfo.getUserID() == 0){
				showMessageDialog(BuyCode);
			}else{					
				userId = UserInfo.getUserID();
				doWork=DoWork.createOrder;
				showProgressMessage("验证订单...");
			}
		}
	};
	
	/**
	 * Guests get the login prompt; otherwise the product is favorited with dynamicId and
	 * productId.
	 */
	private View.OnClickListener btnFavorite_OnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v){
			if(UserInfo.getUserID() == 0){
				showMessageDialog(FavoriteCode);
			}else{
				doWork=DoWork.favorite;
				showProgressMessage("收藏商品...");
			}
		}
	};

	/**
	 * Shows the share sheet as custom dialog 1 and binds each platform button. Each button sets
	 * mController's text and image before posting.
	 */
	private View.OnClickListener btnRecommend_OnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			LayoutInflater mInflater = LayoutInflater.from(Product_DetailInfo.this);
			View dialogView;
			// The full layout is used only for a non-seller viewing a product of this app;
			// otherwise the seller layout is inflated. The same ids are looked up in both.
			if(!isCurretnProductSeller && isCurrent){
				dialogView = mInflater.inflate(R.layout.app_dialog, null);
			}else{
				dialogView = mInflater.inflate(R.layout.app_dialog_forseller, null);
			}

			setDialogPadding(0);// 设置间隙
			setDialogIsFullScreen(true);
			setDialogCanceledOnTouchOutside(true);
			setDialogIsTransparent(false);
			showDialog(1, dialogView,160);
			
			circle = (LinearLayout) dialogView.findViewById(R.id.circle);
			txwb = (LinearLayout) dialogView.findViewById(R.id.txwb);
			wxhy = (LinearLayout) dialogView.findViewById(R.id.wxhy);
			wxqz = (LinearLayout) dialogView.findViewById(R.id.wxqz);
			qqhy = (LinearLayout) dialogView.findViewById(R.id.qqhy);
			qqZone = (LinearLayout) dialogView.findViewById(R.id.qqzone);
			sina = (LinearLayout) dialogView.findViewById(R.id.sina);

			circle.setOnClickListener(new View.OnClickListener() {	
				@Override
				public void onClick(View v) {
					// Recommending in the app needs a login; it opens Dynamic_Recommend with the
					// product id and closes the sheet.
					if(UserInfo.getUserID() == 0){
						showMessageDialog(CommentCode);
					}else{					
						userId = UserInfo.getUserID();
						Intent intent = new Intent();
						intent.setClass(Product_DetailInfo.this, Dynamic_Recommend.class);
						intent.putExtra("PRODUCT_ID", productId);
						startActivityForResult(intent, REQUST_RECOMMEND);
						overridePendingTransition(R.anim.push_top_in, R.anim.push_bottom_out);
						removeCustomDialog(1);
					}
				}
			});
			//腾讯微博
			txwb.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String des = "";
					// Names longer than 18 characters are cut to 17 characters plus ..., so a
					// 25-character name becomes 20 characters.
					if (productName.length() > 18){
						des = productName.substring(0, 17) + "...";
					}else{
						des = productName;
					}
					// Budgets 140 characters for name, description, link and the separators. With
					// a 20-character name and a 40-character link, the budget is 140-20-40-8 = 72,
					// so a 100-character description is cut to its first 71.
					int desMaxLength = 140 - des.length() - contentUrl.length() - 8;
					mController.setShareContent(des+"\r\n"+( description.length() > desMaxLength ? description.substring(0, desMaxLength - 1) : description)+"\r\n"+contentUrl);
					shareMedia(false);
					AppPlatform(SHARE_MEDIA.TENCENT);
				}
			});
			//微信回话
			wxhy.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The WeChat targets get the full description and link, with no name line and
					// no length budget.
					mController.setShareContent(description+"\r\n"+contentUrl);
					
					shareMedia(true);
					WXPlatform();
				}
			});
			//微信朋友圈
			wxqz.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mController.setShareContent(description+"\r\n"+contentUrl);
					
					shareMedia(true);
					WXQPlatform();
				}
			});
			//QQ回话
			qqhy.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String des = "";
					if (productName.length() > 18){
						des= productName.substring(0, 17) + "...";
					}else{
						des=productName;
					}
					// QQ gets the shortened name but the full description, with no length budget.
					mController.setShareContent(des+"\r\n"+description+"\r\n"+contentUrl);
					shareMedia(false);
					QQPlatform();
				}
			});


			//QQ空间
			qqZone.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String des = "";
					if (productName.length() > 18){
						des = productName.substring(0, 17) + "...";
					}else{
						des = productName;
					}
					int desMaxLength = 140 - des.length() - contentUrl.length() - 8;
					mController.setShareContent(des+"\r\n"+( description.length() > desMaxLength ? description.substring(0, desMaxLength - 1) : description)+"\r\n"+contentUrl);
					shareMedia(false);
					AppPlatform(SHARE_MEDIA.QZONE);
				}
			});

			//新浪微博
			sina.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String des = "";
					if (productName.length() > 18){
						des = productName.substring(0, 17) + "...";
					}else{
						des = productName;
					}
					int desMaxLength = 140 - des.length() - contentUrl.length() - 8;
					mController.setShareContent(des+"\r\n"+( description.length() > desMaxLength ? description.substring(0, desMaxLength - 1) : description)+"\r\n"+contentUrl);
					shareMedia(false);
					AppPlatform(SHARE_MEDIA.SINA);
				}
			});
		}
	};
	
	/**
	 * Opens the full-size picture whose URL bindViewByProductInfo stored in the tag.
	 */
	private View.OnClickListener imageView_OnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent i = new Intent();
			i.setClass(Product_DetailInfo.this, Dynamic_Pictrue_Info.class);
			i.putExtra("URL", v.getTag(R.id.tag_dynamic_original).toString());
			startActivity(i);
			overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
		}
	};
	
	/**
	 * Opens the seller's member page for the product's app key, after removing any entry named
	 * Circle_Member_Info from ActivityTaskManager.
	 */
	private View.OnClickListener boxMemberInfo_OnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent=new Intent();
			intent.setClass(Product_DetailInfo.this, Circle_Member_Info.class);
			intent.putExtra("PEOPLE_ID",sellerId);
			intent.putExtra("APPKEY", fromAppkey);
			ActivityTaskManager.getInstance().removeActivity("activity.circle.Circle_Member_Info");
			startActivity(intent);
			overridePendingTransition(R.anim.push_right_in,R.anim.push_left_out);
		}
	};

	/**
	 * Renders listProductComment, which is the same list object that the loaders and
	 * ProgressComplete change; getItem and getItemId are not used for data.
	 */
	class ProductCommentAdapter extends BaseAdapter {
		private LayoutInflater _inflater;
		private List<Map<String, Object>> _list;

		public ProductCommentAdapter(Context context, List<Map<String, Object>> list) {
			_inflater = LayoutInflater.from(context);
			_list = list;
		}

		@Override
		public int getCount() {
			return _list.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		/**
		 * Reuses row views through CommentHolder. Every field and the click listener is set in
		 * both branches, so a recycled row never shows the previous comment's data.
		 */
		@Override
		public View getView(final int _pos, View convertView, ViewGroup parent) {
			CommentHolder commentHolder;
			if (convertView == null) {
				convertView = _inflater.inflate(R.layout.dynamic_comment_listview, null);
				commentHolder = new CommentHolder();
				commentHolder.imgUserAvatar = (ImageView) convertView.findViewById(R.id.dynamic_comment_listview_imgavatar);
				commentHolder.lblUserName = (TextView) convertView.findViewById(R.id.dynamic_comment_listview_lblname);
				commentHolder.lblCreateTime = (TextView) convertView.findViewById(R.id.dynamic_comment_listview_lblcreatetime);
				commentHolder.lblContent = (TextView) convertView.findViewById(R.id.dynamic_comment_listview_lblcontent);
				commentHolder.boxComment = (LinearLayout) convertView.findViewById(R.id.com_comment_layitem);
				convertView.setTag(commentHolder);
			} else {
				commentHolder = (CommentHolder) convertView.getTag();
			}
			//当用户被删除时显示为 已删除用户
			if ((long)(_list.get(_pos).get("creatorId")) == -1) {
				commentHolder.imgUserAvatar.setImageResource(R.drawable.com_bg_008_s);
				commentHolder.lblUserName.setText("");
				commentHolder.lblCreateTime.setText("");
				commentHolder.boxComment.setOnClickListener(null);
				commentHolder.lblContent.setText("该用户已经被删除!");
			}else {
				
				ImageView _imgUserAvatar = commentHolder.imgUserAvatar;
				// The placeholder is set before the async load, so a recycled row does not show
				// the old avatar while the new one loads.
				_imgUserAvatar.setImageResource(R.drawable.com_bg_008_s);
				
				imageLoader.displayImage(_list.get(_pos).get("userAvatar").toString(), _imgUserAvatar, imageOptions);
				
				commentHolder.lblUserName.setText((String) _list.get(_pos).get("userName"));
				commentHolder.lblCreateTime.setText((String) _list.get(_pos).get("createTime"));
				commentHolder.lblContent.setText((String) _list.get(_pos).get("content"));
				commentHolder.boxComment.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Tapping saves the comment's id, author and position. For the user's own
						// comment this opens the delete popup; for others it opens the reply
						// dialog.
						commentId = (Long) _list.get(_pos).get("commentId");
						replyUserId = (Long) _list.get(_pos).get("creatorId");
						replyUserName = (String) _list.get(_pos).get("userName");
						commentIndex = _pos;
						if (replyUserId == UserInfo.getUserID()) {
							makePopupWindow(v);
							btnCommentDelete.setVisibility(View.VISIBLE);
						} else {
							showCommentDialog();
						}
					}
				});
			}
			return convertView;
		}

		class CommentHolder {
			ImageView imgUserAvatar;
			TextView lblUserName;
			TextView lblCreateTime;
			TextView lblContent;
			LinearLayout boxComment;
		}
	}
	
	/**
	 * Asks the user to log in. The positive button starts LoginActivity with the given request
	 * code, and the negative button only dismisses.
	 */
	private void showMessageDialog(final int code) {
		AlertDialog.Builder builder = new AlertDialog.Builder(Product_DetailInfo.this);
		builder.setTitle("提示");
		builder.setMessage("您需要登录才能进行当前操作");
		builder.setPositiveButton("去登录", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(Product_DetailInfo.this, LoginActivity.class);
				startActivityForResult(intent, code);
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).create();// 创建
		Dialog noticeDialog = builder.create();
		noticeDialog.show();
	}
	
	/**
	 * Builds the delete/cancel popup once and reuses it. btnCommentDelete is only set here, which
	 * is why the adapter calls this before making it visible.
	 */
	private void makePopupWindow(View parent) {
		if (popWindow==null) {
			LayoutInflater lay = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
			View v = lay.inflate(R.layout.home_productcomment_popwindow, null);
			btnCommentDelete = (Button)v.findViewById(R.id.home_productcomment_popwindow_btndelete);
			Button btnComentCancel = (Button)v.findViewById(R.id.home_productcomment_popwindow_btncancel);
			btnComentCancel.setOnClickListener(btnCommentCancel_OnClick);
			btnCommentDelete.setOnClickListener(btnCommentDelete_OnClick);

			popWindow= new PopupWindow(v,ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		popWindow.setFocusable(true);
		popWindow.setOutsideTouchable(false);
		popWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
	}
	
	/**
	 * Only hides the popup; the saved comment fields stay until the next tap.
	 */
	private View.OnClickListener btnCommentCancel_OnClick = new View.OnClickListener() { 
		@Override	
		public void onClick(View v) { 
			if(popWindow != null){
				popWindow.dismiss();
			}
		} };
		
		/**
		 * Deletes the comment saved by the last row tap; ProgressComplete then dismisses the
		 * popup.
		 */
		private View.OnClickListener btnCommentDelete_OnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			doWork=DoWork.deleteComment;
			showProgressMessage("删除评论中,请稍候...");
		}
	};
	
	/**
	 * Shows the shared comment dialog and sets its hint for a reply or a new comment. The send
	 * button's listener is replaced on every call.
	 */
	private void showCommentDialog() {
		// The text watcher is added only when the dialog is first built; adding it on every show
		// would stack duplicate watchers.
		final boolean isNewDialog = mCommentDialog == null;
		if (mCommentDialog == null) {
			LayoutInflater mInflater = LayoutInflater.from(Product_DetailInfo.this);
			dialogView = mInflater.inflate(R.layout.dynamic_comment_dialog, null);
			mCommentDialog = new Dialog(this, R.style.Dialog_Comment);
			setCommentLayoutParams(mCommentDialog,Gravity.BOTTOM);
			mCommentDialog.setContentView(dialogView, new LinearLayout.LayoutParams(displayWidth,LinearLayout.LayoutParams.WRAP_CONTENT));
		}
		mCommentDialog.show();

		final Button btnSend = (Button) dialogView.findViewById(R.id.btnsend);
		final EditText txtComment = (EditText) dialogView.findViewById(R.id.txtcomment);

		// A reply shows @name as the hint; a top-level comment clears any hint left from an
		// earlier reply.
		if (!replyUserName.equals("")){
			txtComment.setHint("@"+ replyUserName);//默认提示字符
		}else{
			txtComment.setHint("");
		}
		if (isNewDialog) txtComment.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (txtComment.getText().toString().trim().length() > 0) {
					btnSend.setBackgroundResource(R.drawable.dynamic_comment_button);// 填写文字后的按钮样式
				} else {
					btnSend.setBackgroundResource(R.drawable.com_btn_042_n);// 空的时候的按钮样式
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		btnSend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty token starts LoginActivity with SendReportCode instead of posting.
				if(token.equals("")){
					Intent intent = new Intent(Product_DetailInfo.this, LoginActivity.class);
					startActivityForResult(intent, SendReportCode);
				}else{
					comment = txtComment.getText().toString().trim();
					// Text is trimmed, so input of only spaces posts nothing.
					if(!comment.equals("")){
						doWork=DoWork.addNewComment;
						showProgressMessage("发表评论中,请稍候...");
						txtComment.setText("");
					}
				}
			}
		});
	}
	/**
	 * Puts the dialog at the given edge at full display width and 100 dp high. It shows the soft
	 * keyboard on open and closes when touched outside.
	 */
	private void setCommentLayoutParams(Dialog dialog, int gravity) {
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);// 去除标题
		Window window = dialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		window.setGravity(gravity);
		lp.width = displayWidth;
		lp.height = DensityUtil.dip2px(100);
		lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
		window.setAttributes(lp);
		window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);// 设置输入法显示模式
		window.setWindowAnimations(R.style.Dialog_Animation);// 添加动画
		dialog.setCanceledOnTouchOutside(true);// 允许点击任何位置取消
	}
	/**
	 * Uses the first picture's preview URL as the share image, and the bundled icon when there are
	 * no pictures. A bad first entry is logged and no image is set.
	 */
	private void shareMedia(boolean isWeixin){
		if (ja_pictures != null) {
			if (ja_pictures.length() > 0) {
				try {
					mController.setShareMedia(new UMImage(Product_DetailInfo.this,((JSONObject) ja_pictures.get(0)).getString("previewUrl")));
				}catch (Exception ex){
					Log.write(ex);
				}
			} else {
				mController.setShareMedia(new UMImage(Product_DetailInfo.this, R.drawable.more_icon_001));
			}
		} else {
			mController.setShareMedia(new UMImage(Product_DetailInfo.this, R.drawable.more_icon_001));
		}
		
	}
}
