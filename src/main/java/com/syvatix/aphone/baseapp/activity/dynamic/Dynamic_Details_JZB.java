/*
 * Shows one post (an activity post or a recommended product) with its paged comment list, and lets
 * the user comment, reply, delete their own comments, buy, recommend, favorite or report. Every
 * network action follows one pattern: a handler stores a DoWork value in doWork and calls
 * showProgressMessage; doProgressWork then switches on doWork to call the DAO or model and writes
 * isOk and message into the message bundle; ProgressComplete switches on the same value to update
 * the UI or show the error. DynamicJZBInfo is filled by the first dataLoad and is shared by the
 * header binders, the adapter and every later action. Because of that, dataLoad must succeed
 * before any other case can run.
 */
package com.syvatix.aphone.baseapp.activity.dynamic;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.activity.circle.Circle_Member_Info;
import com.syvatix.aphone.baseapp.activity.transaction.Order_Service;
import com.syvatix.aphone.baseapp.common.ActivityTaskManager;
import com.syvatix.aphone.baseapp.common.BaseConfig;
import com.syvatix.aphone.baseapp.common.Log;
import com.syvatix.aphone.baseapp.common.ProcessDialogActivity;
import com.syvatix.aphone.baseapp.common.entity.JsonBag;
import com.syvatix.aphone.baseapp.common.entity.UserInfo;
import com.syvatix.aphone.baseapp.customview.PullDownView;
import com.syvatix.aphone.baseapp.customview.PullDownView.OnPullDownListener;
import com.syvatix.aphone.baseapp.customview.ScrollOverListView;
import com.syvatix.aphone.baseapp.dao.dynamic.Dynamic;
import com.syvatix.aphone.baseapp.dao.transaction.Order;
import com.syvatix.aphone.baseapp.dao.transaction.Product;
import com.syvatix.aphone.baseapp.dao.user.User;
import com.syvatix.aphone.baseapp.model.dynamic.Dynamic_JZB_Info;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能:活动帖子&推荐商品详情页面
 */
public class Dynamic_Details_JZB extends ProcessDialogActivity {

	// 当前界面需要执行的业务枚举值
	private enum DoWork {
		/**
		 * Each value names one background action; doProgressWork and ProgressComplete must both
		 * handle a value for it to do anything, so add new actions to both switches.
		 */
		dataLoad, loadMore, deleteDynamic, addNewComment, deleteComment, createOrder, favorite, reportDynamicAdd
	}

	/**
	 * Created by the dataLoad case and reused by loadMore, addNewComment and deleteComment; it is
	 * null until the first load succeeds.
	 */
	private Dynamic_JZB_Info DynamicJZBInfo; // 页面帖子实体类
	private PullDownView lstComment; // 页面公用 ListView 控件
	private ScrollOverListView lvwComment;
	private TextView lblCommentCount; // 评论数

	/**
	 * Header view inflated by bindMoonView or bindProductView and added to the comment list as its
	 * header.
	 */
	private View dyView = null; // 详情头部视图
	private Button btnCommentDelete = null; // pop按钮
	private Button btnComentComent = null; // pop按钮

	private DoWork doWork; // 取得当前Ui执行的业务枚举值
	private CommentAdapter adapeter; // List 数据绑定对象
	private PopupWindow popWindow; // 评论 Pop框

	/**
	 * Set by the report dialog's radio listeners and reset to an empty string each time that
	 * dialog opens; empty means no category is chosen.
	 */
	private String category; // 举报类型
	private String reason; // 举报说明
	/**
	 * True only while one radio group's clearCheck is running, so the listener callback that the
	 * clear triggers does not clear the other group in turn.
	 */
	private boolean changeGroup = false; // 举报RadioGroup切换标识
	/**
	 * JSON of the comment returned by the publish screen; addNewComment passes it to addComment
	 * and reads its createTime afterwards.
	 */
	private JSONObject newComment = null; // 回复的评论实体类
	/**
	 * Adapter position of the comment last tapped; deleteComment passes it along with commentId.
	 */
	private int commentIndex = -1; // 回复的评论位置
	/**
	 * Post type copied from the loaded data: 1 selects the activity header, any other value the
	 * product header, and 2 also hides the recommendation text.
	 */
	private int type; // 帖子类别

	/**
	 * -1 until InitView reads it from the launching intent; every DAO call and child screen is
	 * keyed by it.
	 */
	private long dynamicId = -1; // 帖子ID
	/**
	 * Stays -1 unless bindProductView finds a product that is not marked deleted; createOrder,
	 * addFavorite and the recommend screen use it.
	 */
	private long productId = -1; // 产品ID
	private long commentId = -1; // 评论ID
	/**
	 * -1 means a top-level comment; any other value makes addNewComment prefix the content with
	 * the reply marker and replyUserName.
	 */
	private long replyUserId = -1; // 回复对象用户ID
	private long userId = -1; // 当前用户ID
	private long createUserId = -1; // 帖子创建者用户ID
	private long orderId = -1; // 订单ID

	/**
	 * Passed to notifyDidDataLoad after each load so the list knows whether more comment pages may
	 * be fetched.
	 */
	private boolean isNoMore = true; // 是否无更多评论
	private boolean isAdverdised = false;
	/**
	 * Toggled by each comment-row tap and reset when the popup is dismissed; it decides whether a
	 * tap opens or closes the popup.
	 */
	private boolean isOpenPop = false;

	private String replyUserName = ""; // 回复对象用户名字
	private String newCommentContent = ""; // 新建评论的内容

	private boolean sellerIsGuarantee = false; // 卖家是否为担保卖家
	/**
	 * True when the post's appkey equals this app's key; the guarantee lookup and the buy and
	 * recommend buttons depend on it.
	 */
	private boolean isCurrent = false; // 帖子是否属于当前应用
	/**
	 * Set after a comment is posted for an order (orderId != -1); back() then returns EVALUATETIME
	 * to the caller.
	 */
	private Boolean orderCommentSucess = false; // 订单评论是否成功
	private String evaluateTime = ""; // 订单评论时间
	private RadioButton radButton1;
	private RadioButton radButton2;
	private RadioButton radButton3;
	private RadioButton radButton4;
	private RadioButton radButton5;
	private RadioButton radButton6;
	private RadioButton radButton7;
	private RadioButton radButton8;
	private EditText txtReason;

	private Activity mActivity = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dynamic_comment_list);
		createImageLoaderInstance();
		InitView();
	}

	// 初始化页面控件
	private void InitView() {

		userId = UserInfo.getUserID();
		// getExtras() must not be null here, so callers must start this screen with a DYNAMIC_ID
		// extra; PRODUCT_ORDER_ID is optional and defaults to -1.
		dynamicId = getIntent().getExtras().getLong("DYNAMIC_ID");
		orderId = getIntent().getLongExtra("PRODUCT_ORDER_ID", -1);
		mActivity = this;

		// 页头部控件

		ImageButton btnReturn = (ImageButton) findViewById(R.id.dynamic_comment_list_btnreturn);// 返回键
		btnReturn.setOnClickListener(btnReturn_OnClick);

		ImageButton btnShowMenu = (ImageButton) findViewById(R.id.dynamic_comment_list_btnshowmenu); // 屏幕上侧横线底下menu选项点击button
		btnShowMenu.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				LayoutInflater mInflater = LayoutInflater
						.from(Dynamic_Details_JZB.this);
				View dialogView = mInflater.inflate(
						R.layout.dynamic_details_menudialog, null);
				// Menu dialog, id 1; the report dialog below uses id 2, and removeCustomDialog
				// must be called with the matching id.
				setDialogPadding(0);
				setDialogIsFullScreen(true);
				setDialogCanceledOnTouchOutside(true);
				setDialogIsTransparent(false);
				showDialog(1, dialogView, 160);

				Button btnInform = (Button) dialogView
						.findViewById(R.id.dynamic_details_btninform);
				Button btnCancel = (Button) dialogView
						.findViewById(R.id.dynamic_details_btncancel);

				btnInform.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Cleared on every open so a category or reason chosen in an earlier
						// report dialog is not sent again.
						category = "";
						reason = "";
						removeCustomDialog(1);
						LayoutInflater mInflater = LayoutInflater
								.from(Dynamic_Details_JZB.this);
						View reportview = mInflater.inflate(
								R.layout.dynamic_details_reportdialog, null);
						setDialogPadding(40);
						setDialogIsFullScreen(true);
						setDialogIsTransparent(false);
						setDialogCanceledOnTouchOutside(false);
						// The report dialog cannot be dismissed by an outside tap; it closes only
						// through its cancel button or after a successful report in
						// ProgressComplete.
						showDialog(2, reportview, 400);
						final RadioGroup radGroup1 = (RadioGroup) reportview
								.findViewById(R.id.dynamic_details_reportdialog_radgroup1);
						final RadioGroup radGroup2 = (RadioGroup) reportview
								.findViewById(R.id.dynamic_details_reportdialog_radgroup2);
						radButton1 = (RadioButton) reportview
								.findViewById(R.id.dynamic_details_reportdialog_radbutton1);
						radButton2 = (RadioButton) reportview
								.findViewById(R.id.dynamic_details_reportdialog_radbutton2);
						radButton3 = (RadioButton) reportview
								.findViewById(R.id.dynamic_details_reportdialog_radbutton3);
						radButton4 = (RadioButton) reportview
								.findViewById(R.id.dynamic_details_reportdialog_radbutton4);
						radButton5 = (RadioButton) reportview
								.findViewById(R.id.dynamic_details_reportdialog_radbutton5);
						radButton6 = (RadioButton) reportview
								.findViewById(R.id.dynamic_details_reportdialog_radbutton6);
						radButton7 = (RadioButton) reportview
								.findViewById(R.id.dynamic_details_reportdialog_radbutton7);
						radButton8 = (RadioButton) reportview
								.findViewById(R.id.dynamic_details_reportdialog_radbutton8);
						Button btnReport = (Button) reportview
								.findViewById(R.id.dynamic_details_reportdialog_btnreport);
						Button btnCancel = (Button) reportview
								.findViewById(R.id.dynamic_details_reportdialog_btncancel);
						txtReason = (EditText) reportview
								.findViewById(R.id.circle_member_info_reportdialog_txtreason);

						btnReport.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								// Validation order: a category is required first; the reason text
								// is required only when the last category is chosen. Any other
								// category is sent even when the reason is empty.
								reason = txtReason.getText().toString();
								if (category.equals("")) {
									toastMessage("请选择举报类型");
								} else if (category.equals("其它")
										&& reason.equals("")) {
									toastMessage("举报说明不能为空");
								} else {
									// Both dialogs stay open while the report runs;
									// ProgressComplete closes dialog 2 only when the report
									// succeeds.
									doWork = DoWork.reportDynamicAdd;
									showProgressMessage("举报商讯中...");
								}
							}
						});
						btnCancel.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								removeCustomDialog(2);
							}
						});
						radGroup1
								.setOnCheckedChangeListener(new OnCheckedChangeListener() {

									@Override
									public void onCheckedChanged(
											RadioGroup group, int checkedId) {
										// The two groups act as one eight-choice group. Checking a
										// button in one clears the other; clearCheck fires this
										// listener again with checkedId -1, which this test
										// ignores, and changeGroup blocks the re-entrant clear.
										if (group != null && checkedId > -1) {
											// 两个RadioGroup只能选中一个，清除时会再次触发onCheckedChanged
											if (changeGroup != true) {
												// 如果是第一个RadioGroup改变
												if (group == radGroup1) {
													// 设置切换标识
													changeGroup = true;
													// 清除除当前点击之外的其他RadioGroup中的radioButton选择
													radGroup2.clearCheck();
													changeGroup = false;
												} else {

													// 设置切换标识
													changeGroup = true;
													// 清除除当前点击之外的其他RadioGroup中的radioButton选择
													radGroup1.clearCheck();
													changeGroup = false;
												}
											}
											// Buttons 1 to 4 belong to the first group and map to
											// the first four categories; an id that matches none
											// leaves category unchanged.
											if (checkedId == radButton1.getId()) {
												category = "违规商品";
											} else if (checkedId == radButton2
													.getId()) {
												category = "暴力血腥";
											} else if (checkedId == radButton3
													.getId()) {
												category = "欺诈行为";
											} else if (checkedId == radButton4
													.getId()) {
												category = "反动政治";
											}
										}

									}
								});
						radGroup2
								.setOnCheckedChangeListener(new OnCheckedChangeListener() {

									@Override
									public void onCheckedChanged(
											RadioGroup group, int checkedId) {
										// In this listener group is always radGroup2, so the else
										// branch runs and clears the first group.
										if (group != null && checkedId > -1) {
											if (changeGroup != true) {
												if (group == radGroup1) {
													changeGroup = true;
													radGroup2.clearCheck();
													changeGroup = false;
												} else {
													changeGroup = true;
													radGroup1.clearCheck();
													changeGroup = false;
												}
											}
											// Buttons 5 to 8 map to the last four categories;
											// button 8 selects the one that makes the reason text
											// mandatory.
											if (checkedId == radButton5.getId()) {
												category = "广告骚扰";
											} else if (checkedId == radButton6
													.getId()) {
												category = "侵权行为";
											} else if (checkedId == radButton7
													.getId()) {
												category = "淫秽色情";
											} else if (checkedId == radButton8
													.getId()) {
												category = "其它";
											}
										}
									}
								});
					}
				});
				btnCancel.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						removeCustomDialog(1);
					}
				});
			}
		});

		// 页面主体内容

		lstComment = (PullDownView) findViewById(R.id.dynamic_comment_list_lstcomment);
		lvwComment = lstComment.getListView();
		// Pull-to-refresh is turned off; only loading more at the bottom is enabled, and that
		// starts the loadMore action.
		lstComment.enablePullDown(false);
		lstComment.enableAutoFetchMore(true, 0);
		lstComment.setOnPullDownListener(new OnPullDownListener() {

			@Override
			public void onRefresh() {

			}

			@Override
			public void onLoadMore() {
				// loadMore reuses the existing DynamicJZBInfo, so this path depends on dataLoad
				// having succeeded earlier.
				doWork = DoWork.loadMore;
				showProgressMessage("评论加载更多中,请稍候...");
			}

		});

		// 请求加载数据
		doWork = DoWork.dataLoad;
		// The first action: it builds DynamicJZBInfo and its first comment page, and
		// ProgressComplete then binds the header and bottom buttons.
		showProgressMessage("加载动态详情数据中,请稍候...");
	}

	@Override
	public void doProgressWork(Message msg) {
		// isOk starts false and message empty; isOk becomes true only if the chosen case finishes
		// without throwing. Otherwise the exception text becomes the message that ProgressComplete
		// shows.
		Bundle b = new Bundle();
		b.putBoolean("isOk", false);
		b.putString("message", "");

		try {
			switch (doWork) {
			case dataLoad:
				DynamicJZBInfo = new Dynamic_JZB_Info(Dynamic_Details_JZB.this,
						dynamicId);
				// Builds the post data, then fetches comments and copies isNoMore, the app-key
				// match and the type. The seller guarantee is looked up only for posts from this
				// app and stays false for the rest.
				DynamicJZBInfo.getCommentList();
				isCurrent = BaseConfig.getAppKey().equals(
						DynamicJZBInfo.appkey);
				isNoMore = DynamicJZBInfo.isNoMore;
				if (isCurrent) {
					sellerIsGuarantee = getSellerIsGuarantee();
				}
				type = DynamicJZBInfo.type;
				break;
			case loadMore:
				// Fetches the next comment page through the same model object; the adapter already
				// holds that object's comments list.
				DynamicJZBInfo.getCommentList();
				isNoMore = DynamicJZBInfo.isNoMore;
				break;
			case deleteDynamic:
				deleteDynamic();
				break;
			case addNewComment:
				// 添加新评论
				if (replyUserId != -1) {
					// Only for replies. For example, with replyUserName "X" and content "ok", the
					// text sent is "回复@Xok".
					newCommentContent = "回复@" + replyUserName
							+ newCommentContent;
				}
				// newComment may be left over from an earlier post if the returned JSON failed to
				// parse in onActivityResult.
				DynamicJZBInfo.addComment(newComment, newCommentContent);
				break;
			case deleteComment:
				DynamicJZBInfo.deleteComment(commentId, commentIndex);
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
			// Failures from the DAO helpers come here with errorStatus already set; the message is
			// carried to ProgressComplete in the bundle.
			Log.write(ex);
			b.putString("message", ex.getMessage());
		}

		msg.setData(b);
	}

	@Override
	public void ProgressComplete(Message msg) {

		// isOk and message are the keys doProgressWork wrote; on failure the message is shown as
		// is.
		boolean isOk = msg.getData().getBoolean("isOk");

		if (isOk) {
			try {
				switch (doWork) {
				case dataLoad:

					// The adapter is created once, here, over DynamicJZBInfo.comments. Later cases
					// only call notifyDataSetChanged, so they redraw whatever that same list
					// object holds.
					adapeter = new CommentAdapter(Dynamic_Details_JZB.this,
							DynamicJZBInfo.comments);
					lvwComment.setAdapter(adapeter);
					lstComment.notifyDidDataLoad(isNoMore);
					// Binds exactly one header. This must come before setCommentBoxStatus and the
					// comment cases because both binders set lblCommentCount and productId.
					if (type == 1) {
						bindMoonView();
					} else {
						bindProductView();
					}
					// 根据加载的数据和用户信息来返回评论框的状态
					setCommentBoxStatus();
					break;

				case loadMore:
					// Redraws the rows from the shared list and passes the new isNoMore so
					// auto-fetch stops when no pages remain.
					adapeter.notifyDataSetChanged();
					lstComment.notifyDidDataLoad(isNoMore);
					break;
				case deleteDynamic:
					setResult(1);
					back();
					break;
				case addNewComment:
					// 如果订单评论成功
					if (orderId != -1) {
						// An order comment is recorded for back() and takes its time from the
						// createTime of the returned comment JSON; a missing key throws and shows
						// the conversion error tip.
						orderCommentSucess = true;
						evaluateTime = newComment.getString("createTime");
					}

					shortToastMessage("发表评论成功!");
					// The count label lives in the header bound during dataLoad; the count text
					// comes from the model after it added the comment.
					lblCommentCount.setText(DynamicJZBInfo.getCommentCount());
					adapeter.notifyDataSetChanged();
					lstComment.notifyDidDataLoad(isNoMore);
					// Selects position 1, the row right after the first list header, so the
					// refreshed comments are in view.
					lvwComment.setSelection(1);
					break;
				case deleteComment:
					// The popup that offered the delete button is closed only after the delete
					// succeeds; on failure it stays open beside the error tip.
					if (popWindow != null) {
						popWindow.dismiss();
					}
					shortToastMessage("删除评论成功!");
					lblCommentCount.setText(DynamicJZBInfo.getCommentCount());
					adapeter.notifyDataSetChanged();
					lstComment.notifyDidDataLoad(isNoMore);
					lvwComment.setSelection(1);
					break;
				case createOrder:
					// The order was already created on the server in createOrder. The service order page
					// opens only after that succeeded, with the product passed as a JSON string.
					Intent intent = new Intent(mActivity, Order_Service.class);
					intent.putExtra("DYNAMIC_TYPE", type);
					intent.putExtra("SELLER_ID", DynamicJZBInfo.sellerId);
					intent.putExtra("DYNAMIC_ID", dynamicId);
					intent.putExtra("SELLER_NAME", DynamicJZBInfo.sellerName);
					intent.putExtra("PRODUCT", DynamicJZBInfo.product
							.getJSONStringByProduct());
					// 跳转到订单确认页
					startActivityForResult(intent, REQUST_BUY);
					overridePendingTransition(R.anim.push_top_in,
							R.anim.push_bottom_out);
					break;
				case favorite:
					shortToastMessage("收藏成功!");
					break;
				case reportDynamicAdd:
					// Closes only the report dialog (id 2).
					removeCustomDialog(2);
					tipMessage("举报商讯成功!");
					break;
				}
			} catch (Exception ex) {
				Log.write(ex);
				tipMessage("数据转换出错..");
			}
		} else {
			tipMessage(msg.getData().getString("message"));
		}
	}

	private boolean getSellerIsGuarantee() throws Exception {
		// A sellerId of -1 skips the request and returns false. A failed request sets errorStatus
		// and throws the server message. A response without sellerService also returns false.
		if (DynamicJZBInfo.sellerId != -1) {
			User daoUser = new User();
			JsonBag jsonBag = daoUser.getBasicUserInfo(DynamicJZBInfo.sellerId);
			if (!jsonBag.isOk) {
				errorStatus = jsonBag.status;
				throw new Exception(jsonBag.message);
			} else {
				try {
					// The seller counts as guaranteed only when sellerService.type equals the
					// guarantee-seller string exactly; a missing type throws, and the fixed
					// failure message replaces the parse error.
					if (jsonBag.dataJson.optJSONObject("sellerService") != null) {
						return jsonBag.dataJson.getJSONObject("sellerService")
								.getString("type").equals("担保卖家");
					}
				} catch (Exception ex) {
					Log.write(ex);
					throw new Exception("获取是否为担保卖家失败!");
				}
			}
		}

		return false;
	}

	private void createOrder() throws Exception {
		Order daoOrder = new Order();
		// Uses productId set by bindProductView; the buy button that starts this is shown only
		// when productStatus is 0, which is the case where productId was set.
		JsonBag jsonBag = daoOrder.create(productId, dynamicId);

		if (!jsonBag.isOk) {
			errorStatus = jsonBag.status;
			throw new Exception(jsonBag.message);
		}
	}

	private void addFavorite() throws Exception {
		Product daoProuct = new Product();
		// Can run with productId still -1, because the favorite button only needs a non-null
		// product, not an active one.
		JsonBag jsonBag = daoProuct.addCollect(dynamicId, productId);
		if (!jsonBag.isOk) {
			errorStatus = jsonBag.status;
			throw new Exception(jsonBag.message);
		}
	}

	/**
	 * 帖子被举报处理
	 * 
	 * @throws Exception
	 */
	private void reportDynamicAdd() throws Exception {
		Dynamic daoDynamic = new Dynamic();
		// Sends the category and reason captured by the report dialog; as with the other DAO
		// helpers, a failure sets errorStatus before throwing.
		JsonBag jsonBag = daoDynamic.reportAdd(dynamicId, category, reason);
		if (!jsonBag.isOk) {
			errorStatus = jsonBag.status;
			throw new Exception(jsonBag.message);
		}
	}

	/**
	 * 绑定活动贴信息页面
	 * 
	 * @throws JSONException
	 */
	private void bindMoonView() throws JSONException {
		LayoutInflater _box = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Added as a list header, so the post scrolls together with its comments.
		dyView = _box.inflate(R.layout.dynamic_detailinfo_jzb_moon, null);
		lvwComment.addHeaderView(dyView);

		RelativeLayout boxMemberInfo = (RelativeLayout) dyView
				.findViewById(R.id.member_info_header_boxheader);
		ImageView createrAvatar = (ImageView) dyView
				.findViewById(R.id.member_info_header_imgavatar);
		createrAvatar.setImageResource(R.drawable.com_bg_008_s);
		imageLoader.displayImage(DynamicJZBInfo.creatorPreviewAvatar,
				createrAvatar, imageOptions);
		((TextView) dyView.findViewById(R.id.member_info_header_lblcreatename))
				.setText(DynamicJZBInfo.creatorRealName);
		((TextView) dyView.findViewById(R.id.member_info_header_lblcreatetime))
				.setText(DynamicJZBInfo.createTime);
		boxMemberInfo.setOnClickListener(boxMemberInfo_OnClick);

		((TextView) dyView
				.findViewById(R.id.dynamic_detailinfo_jzb_moon_lblcontent))
				.setText(DynamicJZBInfo.content);
		lblCommentCount = (TextView) dyView
				.findViewById(R.id.dynamic_detailinfo_jzb_moon_lblcommentcount);
		lblCommentCount.setText(DynamicJZBInfo.getCommentCount());
		ImageView[] pictures = new ImageView[] {
				(ImageView) dyView.findViewById(R.id.dynamic_picture1),
				(ImageView) dyView.findViewById(R.id.dynamic_picture2),
				(ImageView) dyView.findViewById(R.id.dynamic_picture3), };
		// At most three picture slots exist in the layout. For example, 5 pictures show the first
		// 3, and 0 pictures hide the whole picture box.
		int len = DynamicJZBInfo.moonPictures.size();
		len = len > 3 ? 3 : len;
		if (len == 0) {
			dyView.findViewById(
					R.id.dynamic_detailinfo_jzb_moon_boxpictures).setVisibility(
					View.GONE);
		} else {

			for (int i = 0; i < len; i++) {
				final Dynamic_JZB_Info.MoonPicture _moonPicture = DynamicJZBInfo.moonPictures
						.get(i);
				ImageView _img = pictures[i];
				_img.setImageResource(R.drawable.com_bg_008_s);
				imageLoader.displayImage(_moonPicture.previewUrl, _img,
						imageOptions);
				// The preview URL kept in the tag is what imageView_OnClick sends as URL to the
				// picture screen.
				_img.setTag(R.id.tag_dynamic_original, _moonPicture.previewUrl);
				_img.setOnClickListener(imageView_OnClick);
			}
		}
	}

	/**
	 * 绑定推荐商品信息页面
	 * 
	 * @throws JSONException
	 */
	private void bindProductView() throws JSONException {
		final LayoutInflater _box = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Shares the member header ids with the activity layout, so the same click handler opens
		// the creator's profile.
		dyView = _box.inflate(R.layout.dynamic_detailinfo_jzb_product, null);
		lvwComment.addHeaderView(dyView);
		// 会员信息头部控件
		RelativeLayout boxMemberInfo = (RelativeLayout) dyView
				.findViewById(R.id.member_info_header_boxheader);
		ImageView createrAvatar = (ImageView) dyView
				.findViewById(R.id.member_info_header_imgavatar);
		createrAvatar.setImageResource(R.drawable.com_bg_008_s);
		imageLoader.displayImage(DynamicJZBInfo.creatorPreviewAvatar,
				createrAvatar, imageOptions);
		((TextView) dyView.findViewById(R.id.member_info_header_lblcreatename))
				.setText(DynamicJZBInfo.creatorRealName);
		((TextView) dyView.findViewById(R.id.member_info_header_lblcreatetime))
				.setText(DynamicJZBInfo.createTime);
		boxMemberInfo.setOnClickListener(boxMemberInfo_OnClick);

		// 如果是推荐商品
		if (type != 2) {
			// setVisibility(0) is View.VISIBLE; for types other than 2 the post text is shown and
			// the product box gets a framed background with 10-pixel padding.
			dyView.findViewById(
					R.id.dynamic_detailinfo_jzb_product_lblrecommendcontent)
					.setVisibility(0);
			((TextView) dyView
					.findViewById(R.id.dynamic_detailinfo_jzb_product_lblrecommendcontent))
					.setText(DynamicJZBInfo.content);
			dyView.findViewById(
					R.id.dynamic_detailinfo_jzb_product_boxproduct)
					.setBackgroundResource(R.drawable.com_bg_007);
			dyView.findViewById(
					R.id.dynamic_detailinfo_jzb_product_boxproduct)
					.setPadding(10, 10, 10, 10);

		}
		// Must be set before the status checks below, because the comment cases use this label
		// even when the product is deleted.
		lblCommentCount = (TextView) dyView
				.findViewById(R.id.dynamic_detailinfo_jzb_product_lblcommentcount);
		lblCommentCount.setText(DynamicJZBInfo.getCommentCount());

		// 如果商品已经删除
		if (DynamicJZBInfo.productStatus == -1) {
			((TextView) dyView
					.findViewById(R.id.dynamic_detailinfo_product_boxproductdeleted))
					.setText("该商品已删除!");
			dyView.findViewById(
					R.id.dynamic_detailinfo_jzb_product_boxproductdeleted)
					.setVisibility(0);
		} else {
			// A status of -1 marks a deleted product: only the notice is shown and product fields
			// are not read. Any other non-zero status shows the notice box with its layout text
			// but still binds the product.
			if (DynamicJZBInfo.productStatus != 0) {
				dyView.findViewById(
						R.id.dynamic_detailinfo_jzb_product_boxproductdeleted)
						.setVisibility(0);
			}

			// The only place productId gets its value; the buy, favorite and recommend actions
			// read it from here.
			productId = DynamicJZBInfo.product.id;
			((TextView) dyView
					.findViewById(R.id.dynamic_detailinfo_jzb_product_lblproductname))
					.setText(DynamicJZBInfo.product.name);
			((TextView) dyView
					.findViewById(R.id.dynamic_detailinfo_jzb_product_lblcategoryname))
					.setText(DynamicJZBInfo.product.categorys);
			((TextView) dyView
					.findViewById(R.id.dynamic_detailinfo_jzb_product_lbldescription))
					.setText(DynamicJZBInfo.product.description);
			((TextView) dyView
					.findViewById(R.id.dynamic_detailinfo_jzb_product_lblprice))
					.setText(DynamicJZBInfo.product.price);
			((TextView) dyView
					.findViewById(R.id.dynamic_detailinfo_jzb_product_lblunitname))
					.setText(DynamicJZBInfo.product.unitName);
			((TextView) dyView
					.findViewById(R.id.dynamic_detailinfo_jzb_product_lblsaleregion))
					.setText(DynamicJZBInfo.product.salesRegion);
			((TextView) dyView
					.findViewById(R.id.dynamic_detailinfo_jzb_product_lbldetail))
					.setText(Html.fromHtml(DynamicJZBInfo.product.detail));
			((TextView) dyView
					.findViewById(R.id.dynamic_detailinfo_jzb_product_lblrecommendcount))
					.setText(DynamicJZBInfo.product.recommendCount);
			((TextView) dyView
					.findViewById(R.id.dynamic_detailinfo_jzb_product_lbltransactioncount))
					.setText(DynamicJZBInfo.product.transactionCount);
			ImageView[] pothos = new ImageView[] {
					(ImageView) dyView.findViewById(R.id.dynamic_picture1),
					(ImageView) dyView.findViewById(R.id.dynamic_picture2),
					(ImageView) dyView.findViewById(R.id.dynamic_picture3), };
			TextView[] levels = new TextView[] {
					(TextView) dyView.findViewById(R.id.dynamic_picture1_desc),
					(TextView) dyView.findViewById(R.id.dynamic_picture2_desc),
					(TextView) dyView.findViewById(R.id.dynamic_picture3_desc), };
			// Caps the people row at the three layout slots, the same way as the activity
			// pictures; an empty list hides the box.
			int len = DynamicJZBInfo.product.persons.size();
			len = len > 3 ? 3 : len;
			if (len == 0) {
				dyView.findViewById(R.id.dynamic_detailinfo_jzb_product_boxpersons).setVisibility(View.GONE);
			} else {
				for (int i = 0; i < len; i++) {
					final Dynamic_JZB_Info.Person _person = DynamicJZBInfo.product.persons
							.get(i);
					ImageView _photo = pothos[i];
					TextView _level = levels[i];
					_level.setText(_person.professionLevel);
					_level.setVisibility(View.VISIBLE);
					_photo.setImageResource(R.drawable.com_bg_008_s);
					imageLoader.displayImage(_person.photoUrl, _photo,
							imageOptions);
					// Stores the person id in the tag; getPersonDetail_OnClick parses it back with
					// Long.parseLong.
					_photo.setTag(R.id.tag_dynamic_original, _person.id);
					_photo.setOnClickListener(getPersonDetail_OnClick);
				}
			}

		}
	}

	/**
	 * 根据帖子状态和类型，设置当前显示的点击事件
	 * 
	 * @throws JSONException
	 */
	private void setCommentBoxStatus() throws JSONException {
		LinearLayout boxComment = (LinearLayout) findViewById(R.id.dynamic_comment_list_boxcomment);
		LinearLayout boxBuy = (LinearLayout) findViewById(R.id.dynamic_comment_list_boxbuy);
		LinearLayout boxRecommend = (LinearLayout) findViewById(R.id.dynamic_comment_list_boxrecommend);
		LinearLayout boxFavorite = (LinearLayout) findViewById(R.id.dynamic_comment_list_boxfavorite);
		Button btnComment = (Button) findViewById(R.id.dynamic_comment_list_btncomment);
		Button btnBuy = (Button) findViewById(R.id.dynamic_comment_list_btnbuy);
		Button btnRecommend = (Button) findViewById(R.id.dynamic_comment_list_btnrecommend);
		Button btnFavorite = (Button) findViewById(R.id.dynamic_comment_list_btnfavorite);

		List<LinearLayout> boxs = new ArrayList<LinearLayout>();
		// createUserId is set here, and the member-header click reads it; it is -1 until this runs
		// after the header is bound.
		createUserId = DynamicJZBInfo.creatorId;
		boxs.add(boxComment);
		btnComment.setOnClickListener(btnComment_OnClick);

		// 非活动帖并且当前用户不为卖家
		if (isCurrent && type != 1 && DynamicJZBInfo.product != null
				&& DynamicJZBInfo.productStatus == 0
				&& DynamicJZBInfo.sellerId != -1
				&& userId != DynamicJZBInfo.sellerId) {
			// Buy requires all of the following: a post from this app, a non-activity type, a
			// product with status 0, a known seller, and a viewer who is not that seller.
			boxs.add(boxBuy);
			btnBuy.setOnClickListener(btnBuy_OnClick);
			// Recommend additionally requires a guarantee seller and a viewer who is not the post
			// creator.
			if (sellerIsGuarantee && userId != DynamicJZBInfo.creatorId) // 当前卖家必须为担保卖家
			{
				boxs.add(boxRecommend);
				btnRecommend.setOnClickListener(btnRecommend_OnClick);
			}
		}
		if (isCurrent && userId == createUserId) {
		}
		// Favorite depends only on the product existing, so it also appears for deleted products.
		if (DynamicJZBInfo.product != null) {
			boxs.add(boxFavorite);
			btnFavorite.setOnClickListener(btnFavorite_OnClick);
		}
		// With two or three boxes, the first is pushed left and the last right, and a middle box
		// keeps its gravity. For example, comment, buy and favorite give comment on the left and
		// favorite on the right. With one or four boxes, gravity is not changed.
		if(boxs.size() == 2 ||boxs.size() == 3)
		{
			boxs.get(0).setGravity(Gravity.LEFT);
			boxs.get(boxs.size() - 1).setGravity(Gravity.RIGHT);
		}
		// Only boxes collected above become visible; the others keep their layout default.
		for (int i = 0; i < boxs.size(); i++) {
			boxs.get(i).setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 删除帖子
	 * 
	 * @throws Exception
	 */
	private void deleteDynamic() throws Exception {
		Dynamic daoDynamic = Dynamic.getInstance();
		JsonBag jsonBag = daoDynamic.delete(dynamicId);

		if (!jsonBag.isOk) {
			errorStatus = jsonBag.status;
			throw new Exception(jsonBag.message);
		}
	}

	/**
	 * 跳转到评论添加页面
	 */
	private void commentPublish() {
		Intent intent = new Intent();
		Bundle b = new Bundle();
		b.putLong("DYNAMIC_ID", dynamicId);
		b.putLong("PRODUCT_ORDER_ID", orderId);
		// commentId and replyUserId are -1 for a new top-level comment, or those of the tapped row
		// for a reply.
		b.putLong("REPLY_COMMENT_ID", commentId);
		b.putLong("REPLY_USER_ID", replyUserId);
		intent.setClass(mActivity, Dynamic_Comment_Publish.class);
		intent.putExtras(b);
		startActivityForResult(intent, REQUST_COMMENT);
		overridePendingTransition(R.anim.push_top_in, R.anim.push_bottom_out);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results other than RESULT_OK are ignored, so a cancelled publish does not start
		// addNewComment.
		if (resultCode == RESULT_OK) {
			// 如果是评论类
			if (requestCode == REQUST_COMMENT) {
				try {
					// If parsing fails, newComment keeps its previous value, and the addNewComment
					// action below is still started.
					newComment = new JSONObject(data
							.getStringExtra("RETURN_DATA"));
					newCommentContent = data.getStringExtra("RETURN_CONTENT");
				} catch (JSONException e) {
					Log.write(e);
					e.printStackTrace();
				}
				doWork = DoWork.addNewComment;
				showProgressMessage("发表评论中,请稍候...");

			}
			// 如果是推荐信息
			else if (requestCode == REQUST_RECOMMEND) {
				toastMessage("您已成功将商品信息推荐在您的圈子中。");
			} 
			// 购买
			else {
				// Any request code other than comment or recommend, including REQUST_BUY, lands
				// here; only STATUS 1 shows the success toast.
				int status = data.getIntExtra("STATUS", 0);
				if (status == 1) {
					toastMessage("您已成功完成商品订购");
				}
			}
		}
	}

	@Override
	protected void back() {
		// 如果订单评论成功
		if (orderCommentSucess) {
			// Returns EVALUATETIME so the caller can show when the order comment was made; without
			// an order comment, no result is set here.
			Intent intent = new Intent();
			intent.putExtra("EVALUATETIME", evaluateTime);
			mActivity.setResult(RESULT_OK, intent);
		}
		super.back();
	}

	// 创建 pop
	private void makePopupWindow(View parent) {
		// The popup and its buttons are built once and cached in fields. Later taps reuse them,
		// and the row listener changes which of the two action buttons is visible.
		if (popWindow == null) {
			LayoutInflater lay = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View v = lay.inflate(R.layout.dynamic_comment_list_popwindow, null);
			btnCommentDelete = (Button) v
					.findViewById(R.id.dynamic_comment_list_popwindow_btndelete);
			btnComentComent = (Button) v
					.findViewById(R.id.dynamic_comment_list_popwindow_btncomment);
			Button btnComentCancel = (Button) v
					.findViewById(R.id.dynamic_comment_list_popwindow_btncancel);

			btnComentComent.setOnClickListener(btnCommentComment_OnClick);
			btnComentCancel.setOnClickListener(btnCommentCancel_OnClick);
			btnCommentDelete.setOnClickListener(btnCommentDelete_OnClick);

			popWindow = new PopupWindow(v, LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
		}
		// Focusable and outside-touchable let a touch outside close the popup, and the dismiss
		// listener then resets isOpenPop so the next row tap opens it again.
		popWindow.setFocusable(true);
		popWindow.setTouchable(true);
		popWindow.setOutsideTouchable(true);
		popWindow.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				isOpenPop = false;
			}
		});
		// 显示位置
		popWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);

	}

	// 评论列表数据绑定
	class CommentAdapter extends BaseAdapter {

		/**
		 * Holds the list given by the activity, not a copy, so changes made to
		 * DynamicJZBInfo.comments appear after notifyDataSetChanged.
		 */
		private LayoutInflater _inflater;
		private List<Dynamic_JZB_Info.Comment> _list;

		public CommentAdapter(Context context,
				List<Dynamic_JZB_Info.Comment> list) {
			_inflater = LayoutInflater.from(context);
			_list = list;
		}

		/**
		 * The row count is the comment count; the list's header is added by the activity, not by
		 * this adapter.
		 */
		public int getCount() {
			return _list.size();
		}

		public Object getItem(int arg0) {
			return null;
		}

		public long getItemId(int arg0) {
			return 0;
		}

		/**
		 * Rows are recycled through convertView, with a CommentHolder stored in the tag, so every
		 * branch below must reset all the fields it uses.
		 */
		public View getView(final int _pos, View convertView, ViewGroup parent) {
			CommentHolder commentHolder;

			// 装入View节点
			if (convertView == null) {
				convertView = _inflater.inflate(
						R.layout.dynamic_comment_listview, null);
				commentHolder = new CommentHolder();

				commentHolder.imgUserAvatar = (ImageView) convertView
						.findViewById(R.id.dynamic_comment_listview_imgavatar);
				commentHolder.lblUserName = (TextView) convertView
						.findViewById(R.id.dynamic_comment_listview_lblname);
				commentHolder.lblCreateTime = (TextView) convertView
						.findViewById(R.id.dynamic_comment_listview_lblcreatetime);
				commentHolder.lblContent = (TextView) convertView
						.findViewById(R.id.dynamic_comment_listview_lblcontent);
				commentHolder.boxComment = (LinearLayout) convertView
						.findViewById(R.id.com_comment_layitem);

				convertView.setTag(commentHolder);

			} else {
				// A recycled row may still show another comment's data and listener until this
				// call overwrites them.
				commentHolder = (CommentHolder) convertView.getTag();
			}

			final Dynamic_JZB_Info.Comment _comment = _list.get(_pos);
			// creatorId -1 marks a deleted user. The row gets placeholder text, and its click
			// handler is cleared.
			if (_comment.creatorId == -1) // 用户已经被删除
			{
				commentHolder.imgUserAvatar.setImageResource(R.drawable.com_bg_008_s);
				commentHolder.lblUserName.setText("");
				commentHolder.lblCreateTime.setText("");
				commentHolder.boxComment.setOnClickListener(null);
				commentHolder.lblContent.setText("该用户已经被删除!");
			} else {
				// The placeholder is set first, so a recycled row does not show the previous
				// avatar while the new one loads.
				ImageView _imgUserAvatar = commentHolder.imgUserAvatar;
				_imgUserAvatar.setImageResource(R.drawable.com_bg_008_s);
				imageLoader.displayImage(_comment.creatorAvatarPreview,
						_imgUserAvatar, imageOptions);

				commentHolder.lblUserName.setText(_comment.creatorRealName);
				commentHolder.lblCreateTime.setText(_comment.createTime);
				commentHolder.lblContent.setText(_comment.content);

				commentHolder.boxComment
						.setOnClickListener(new OnClickListener() {

							public void onClick(View v) {
								// Captures this comment's id, author and position into activity
								// fields; the popup's reply and delete buttons act on whatever row
								// was tapped last.
								commentId = _comment.commentId;
								replyUserId = _comment.creatorId;
								replyUserName = _comment.creatorRealName;
								commentIndex = _pos;
								// A tap while the popup is open closes it instead, whichever row
								// was tapped.
								isOpenPop = !isOpenPop;
								if (isOpenPop) {
									makePopupWindow(v);
									// The user's own comment offers only delete, and anyone else's
									// offers only reply.
									if (replyUserId == userId) {
										btnCommentDelete.setVisibility(View.VISIBLE);
										btnComentComent
												.setVisibility(View.GONE);
									} else {
										btnCommentDelete.setVisibility(View.GONE);
										btnComentComent
												.setVisibility(View.VISIBLE);
									}
								} else {
									if (popWindow != null)
										popWindow.dismiss();
								}
							}
						});
			}
			return convertView;
		}

		/**
		 * Caches the row's child views so getView does not look them up again for recycled rows.
		 */
		class CommentHolder {
			ImageView imgUserAvatar;
			TextView lblUserName;
			TextView lblCreateTime;
			TextView lblContent;
			LinearLayout boxComment;
		}
	}

	/**
	 * The return button goes through back(), so an order comment result is still set before
	 * leaving.
	 */
	private OnClickListener btnReturn_OnClick = new OnClickListener() {
		public void onClick(View v) {
			back();
		}
	};

	// 会员信息,点击查看会员信息
	private OnClickListener boxMemberInfo_OnClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(mActivity, Circle_Member_Info.class);
			intent.putExtra("PEOPLE_ID", createUserId);
			// Asks ActivityTaskManager to remove the entry under this name before starting a new
			// profile screen, then opens the post creator's profile using createUserId.
			ActivityTaskManager.getInstance().removeActivity(
					"activity.circle.Circle_Member_Info");
			startActivity(intent);
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_left_out);
		}
	};

	// 发表评论按钮
	private OnClickListener btnComment_OnClick = new OnClickListener() {
		public void onClick(View v) {
			// Resets the reply target so the publish screen and addNewComment treat the text as a
			// top-level comment.
			commentId = -1;
			replyUserId = -1;
			commentPublish();
		}
	};

	// 立即购买按钮
	private OnClickListener btnBuy_OnClick = new OnClickListener() {
		public void onClick(View v) {
			// Only creates the order; the order screen opens from ProgressComplete after the order
			// is created.
			doWork = DoWork.createOrder;
			showProgressMessage("验证订单...");
		}
	};

	// 推荐信息按钮
	private OnClickListener btnRecommend_OnClick = new OnClickListener() {
		public void onClick(View v) {
			// Sends the post and product ids; a RESULT_OK return with REQUST_RECOMMEND only shows
			// a toast.
			Intent intent = new Intent();
			intent.setClass(mActivity, Dynamic_Recommend.class);
			intent.putExtra("DYNAMIC_ID", dynamicId);
			intent.putExtra("PRODUCT_ID", productId);

			// 跳转到推荐页
			startActivityForResult(intent, REQUST_RECOMMEND);
			overridePendingTransition(R.anim.push_top_in,
					R.anim.push_bottom_out);
		}
	};

	// 删除动态按钮
	private OnClickListener btnDelete_OnClick = new OnClickListener() {
		public void onClick(View v) {
			Dialog alertDialog = new AlertDialog.Builder(mActivity)
					.setTitle("提示")
					.setMessage("确认删除该动态？当前操作不可逆转！")
					.setPositiveButton("确认",
							new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog,
										int which) {
									doWork = DoWork.deleteDynamic;
									showProgressMessage("删除动态中,请稍候...");
								}
							})
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog,
										int which) {
									dialog.cancel();
								}
							}).create();
			alertDialog.show();
		}
	};

	// 商品收藏按钮
	private OnClickListener btnFavorite_OnClick = new OnClickListener() {

		public void onClick(View v) {
			// Uses dynamicId and productId as they are when tapped; success only shows a toast.
			doWork = DoWork.favorite;
			showProgressMessage("收藏商品...");

		}
	};

	// 活动贴图片点击
	private OnClickListener imageView_OnClick = new OnClickListener() {
		public void onClick(View v) {
			Intent i = new Intent();
			i.setClass(mActivity, Dynamic_Pictrue_Info.class);
			// The tag holds the preview URL set in bindMoonView; an untagged view would throw
			// here.
			i.putExtra("URL", v.getTag(R.id.tag_dynamic_original).toString());
			startActivity(i);
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_left_out);
		}
	};

	// 商品点击查看人员点击
	private OnClickListener getPersonDetail_OnClick = new OnClickListener() {
		public void onClick(View v) {
			Intent i = new Intent();
			i.setClass(mActivity, Dynamic_Comestic_JZB.class);
			ActivityTaskManager.getInstance().removeActivity(
					"activity.dynamic.Dynamic_Comestic_JZB");
			// The tag holds a person id stored in bindProductView; the parse throws if the tag is
			// not a number.
			i.putExtra("PERSONNELID",
					Long.parseLong(v.getTag(R.id.tag_dynamic_original)
							.toString()));
			startActivity(i);
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_left_out);
		}
	};

	private OnClickListener btnCommentDelete_OnClick = new OnClickListener() {
		public void onClick(View v) {
			// Confirming starts deleteComment with the commentId and commentIndex captured by the
			// last row tap.
			AlertDialog.Builder dlg = new AlertDialog.Builder(mActivity);
			dlg.setTitle("提示");
			dlg.setMessage("确定删除评论?");
			dlg.setNegativeButton("取消", null);
			dlg.setPositiveButton("确认",
					new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {
							doWork = DoWork.deleteComment;
							showProgressMessage("删除评论中,请稍候...");
						}
					});
			dlg.show();
		}
	};

	// 评论 pop框评论按钮
	private OnClickListener btnCommentComment_OnClick = new OnClickListener() {
		// The popup closes before the publish screen opens; the reply target fields set by the row
		// tap are passed as they are.
		public void onClick(View v) {
			if (popWindow != null) {
				popWindow.dismiss();
			}
			commentPublish();
		}

	};

	// 评论 pop框取消按钮
	private OnClickListener btnCommentCancel_OnClick = new OnClickListener() {
		// Dismissing also resets isOpenPop through the dismiss listener set in makePopupWindow.
		public void onClick(View v) {
			if (popWindow != null) {
				popWindow.dismiss();
			}
		}
	};
	/**
	 * Request codes that onActivityResult uses to tell results apart; REQUST_BUY is handled by its
	 * final else branch.
	 */
	private static final int REQUST_COMMENT = 1; // 发表评论
	private static final int REQUST_RECOMMEND = 2; // 发表推荐信息
	private static final int REQUST_BUY = 3; // 购买
}
