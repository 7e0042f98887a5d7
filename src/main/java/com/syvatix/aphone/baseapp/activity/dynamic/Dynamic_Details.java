/*
 * Shows one posted item (a "dynamic") with its product block, its comment list and an action bar.
 * It lets the viewer comment, reply, delete, report, buy, favorite and share. Each network step
 * follows one pattern: a listener stores a DoWork value in doWork and calls showProgressMessage.
 * doProgressWork then runs the matching DAO call and writes isOk and message into the Message
 * bundle, and ProgressComplete switches on the same doWork to update the views. The first load
 * (dataLoad) fills dynamicInfo, productInfo, listComment, the seller and ownership flags and
 * contentUrl, which every later button and share handler reads. Comments are paged by the id
 * cursor checkId, and the single mController carries share text and image from the share dialog to
 * the posting methods.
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
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.activity.circle.Circle_Member_Info;
import com.syvatix.aphone.baseapp.activity.home.Product_DetailInfo;
import com.syvatix.aphone.baseapp.activity.transaction.Order_Confirm;
import com.syvatix.aphone.baseapp.common.ActivityTaskManager;
import com.syvatix.aphone.baseapp.common.BaseConfig;
import com.syvatix.aphone.baseapp.common.Log;
import com.syvatix.aphone.baseapp.common.ProcessDialogActivity;
import com.syvatix.aphone.baseapp.common.entity.JsonBag;
import com.syvatix.aphone.baseapp.common.entity.UserInfo;
import com.syvatix.aphone.baseapp.customview.CusTextView;
import com.syvatix.aphone.baseapp.customview.PullDownView;
import com.syvatix.aphone.baseapp.customview.PullDownView.OnPullDownListener;
import com.syvatix.aphone.baseapp.customview.ScrollOverListView;
import com.syvatix.aphone.baseapp.dao.dynamic.Dynamic;
import com.syvatix.aphone.baseapp.dao.dynamic.DynamicComment;
import com.syvatix.aphone.baseapp.dao.transaction.Order;
import com.syvatix.aphone.baseapp.dao.transaction.Product;
import com.syvatix.aphone.baseapp.dao.user.User;
import com.syvatix.aphone.baseapp.util.DensityUtil;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.UMSsoHandler;
import com.umeng.socialize.controller.UMWXHandler;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;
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

public class Dynamic_Details extends ProcessDialogActivity {
	/**
	 * Key passed to UMServiceFactory. Every share path below goes through this one controller, so
	 * setShareContent and setShareMedia must run before each postShare call.
	 */
	public static final String DESCRIPTOR = "com.umeng.share";
	final UMSocialService mController = UMServiceFactory.getUMSocialService(DESCRIPTOR, RequestType.SOCIAL);
	private View.OnClickListener btnReturn_OnClick = new View.OnClickListener() {
		public void onClick(View v) {
			back();
		}
	};

	/**
	 * Opens the product page for the product bound in bindViewByDynamicInfo. Any
	 * Product_DetailInfo entry held by ActivityTaskManager is removed first, then a new one is
	 * started.
	 */
	private View.OnClickListener boxProduct_OnClick = new View.OnClickListener() {
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(Dynamic_Details.this, Product_DetailInfo.class);
			intent.putExtra("productId", productId);
			intent.putExtra("dynamicId", dynamicId);
			ActivityTaskManager.getInstance().removeActivity("activity.home.Product_DetailInfo");
			startActivity(intent);
			overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
		}
	};

	/**
	 * Opens the creator's member page on tab 1. It passes fromAppkey so the page can resolve a
	 * creator who belongs to another app key, and drops any earlier Circle_Member_Info entry from
	 * the task manager first.
	 */
	private View.OnClickListener boxMemberInfo_OnClick = new View.OnClickListener() {
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(Dynamic_Details.this, Circle_Member_Info.class);
			intent.putExtra("PEOPLE_ID", createUserId);
			intent.putExtra("APPKEY", fromAppkey);
			intent.putExtra("tabIndex", 1);
			ActivityTaskManager.getInstance().removeActivity("activity.circle.Circle_Member_Info");
			startActivity(intent);
			overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
		}
	};

	/**
	 * Clears the reply target so a top-level comment is posted. With replyUserId at -1,
	 * addNewComment stores the text without a reply prefix, and with replyUserName empty,
	 * showCommentDialog shows an empty hint.
	 */
	private View.OnClickListener btnComment_OnClick = new View.OnClickListener() {
		public void onClick(View v) {
			commentId = -1;
			replyUserId = -1;
			replyUserName = "";
			showCommentDialog();
		}
	};

	/**
	 * Only asks the server to create the order. On success, ProgressComplete opens Order_Confirm
	 * with productInfo and the seller data, for result REQUST_BUY.
	 */
	private View.OnClickListener btnBuy_OnClick = new View.OnClickListener() {
		public void onClick(View v) {
			doWork = DoWork.createOrder;
			showProgressMessage("验证订单...");
		}
	};

	private View.OnClickListener btnRecommend_OnClick = new View.OnClickListener() {
		public void onClick(View v) {
			LayoutInflater mInflater = LayoutInflater.from(Dynamic_Details.this);

			View dialogView;

			// Uses the seller layout when the viewer sells this product, the item is type 1, it
			// comes from another app key, or the viewer created it. All other cases use the plain
			// layout. Whichever layout is inflated must contain all seven ids looked up below,
			// because each result gets a listener without a null check.
			if (isCurretnProductSeller || type == 1 || !isCurrent || userId == createUserId) {
				dialogView = mInflater.inflate(R.layout.app_dialog_forseller, null);
			} else {
				dialogView = mInflater.inflate(R.layout.app_dialog, null);
			}

			setDialogPadding(0);
			setDialogIsFullScreen(true);
			setDialogCanceledOnTouchOutside(true);
			setDialogIsTransparent(false);

			// Dialog id 1 is also used by the top-right menu. Every share and recommend path calls
			// removeCustomDialog(1) to close this sheet before leaving it.
			showDialog(1, dialogView, 160);

			circle = (LinearLayout) dialogView.findViewById(R.id.circle);

			txwb = (LinearLayout) dialogView.findViewById(R.id.txwb);
			wxhy = (LinearLayout) dialogView.findViewById(R.id.wxhy);
			wxqz = (LinearLayout) dialogView.findViewById(R.id.wxqz);
			qqhy = (LinearLayout) dialogView.findViewById(R.id.qqhy);
			qqZone = (LinearLayout) dialogView.findViewById(R.id.qqzone);
			sina = (LinearLayout) dialogView.findViewById(R.id.sina);

			// 推荐到圈子
			circle.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Opens the recommend screen for result REQUST_RECOMMEND. onActivityResult
					// shows the success toast when it returns RESULT_OK.
					Intent intent = new Intent();
					intent.setClass(Dynamic_Details.this, Dynamic_Recommend.class);
					intent.putExtra("DYNAMIC_ID", dynamicId);
					intent.putExtra("PRODUCT_ID", productId);
					startActivityForResult(intent, REQUST_RECOMMEND);
					overridePendingTransition(R.anim.push_top_in, R.anim.push_bottom_out);
					removeCustomDialog(1);
				}
			});

			// 腾讯微博
			txwb.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					String productName=Dynamic_Details.this.productName;
					String weiboshow = "";
					// Names longer than 18 characters are cut to 17 plus "...". For example, a
					// 25-character name becomes 20 characters, while an 18-character name is kept
					// whole.
					if (productName.length() > 18) {
						productName = productName.substring(0, 17) + "...";
					}
					// Leaves room in a 140-character budget for the name, the URL and 8 more
					// characters. Example: name 20 and URL 45 give maxlength 67, and a
					// 100-character description is cut to substring(0, 66), 66 characters. The
					// same calculation is repeated for SHARE_MEDIA.QZONE and SHARE_MEDIA.SINA, so
					// those copies must change together.
					int maxlength = 140 - productName.length() - contentUrl.length() - 8;
					if (description.length() > maxlength) {
						weiboshow = description.substring(0, maxlength - 1);
					} else {
						weiboshow = description;
					}
					mController.setShareContent(productName + "\r\n" + weiboshow+ "\r\n" + contentUrl);
					shareMedia(false);
					AppPlatform(SHARE_MEDIA.TENCENT);
				}
			});

			// 微信朋友
			wxhy.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// The text carries only the description and the link. WXPlatform sets
					// productName as the title separately.
					mController.setShareContent(description+"\r\n"+ contentUrl);
					shareMedia(true);
					WXPlatform();
				}
			});

			// 微信朋友圈
			wxqz.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					mController.setShareContent(description+"\r\n"+ contentUrl);
					shareMedia(true);
					WXQPlatform();
				}
			});

			// QQ好友
			qqhy.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// The name is shortened as in the other paths, but the description is sent in
					// full here with no 140-character budget.
					String productName=Dynamic_Details.this.productName;
					if (productName.length() > 18) {
						productName = productName.substring(0, 17) + "...";
					}
					mController.setShareContent(productName + "\r\n" + description+ "\r\n" + contentUrl);
					shareMedia(false);
					QQPlatform();
				}
			});
			   
			// QQ空间
			qqZone.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					String productName=Dynamic_Details.this.productName;
					String weiboshow = "";
					if (productName.length() > 18) {
						productName = productName.substring(0, 17) + "...";
					}
					int maxlength = 140 - productName.length() - contentUrl.length() - 8;
					if (description.length() > maxlength) {
						weiboshow = description.substring(0, maxlength - 1);
					} else {
						weiboshow = description;
					}
					mController.setShareContent(productName + "\r\n" + weiboshow+ "\r\n" + contentUrl);
					shareMedia(false);
					AppPlatform(SHARE_MEDIA.QZONE);
				}
			});

			// 新浪微博
			sina.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					String productName=Dynamic_Details.this.productName;
					String weiboshow = "";
					if (productName.length() > 18) {
						productName = productName.substring(0, 17) + "...";
					}
					int maxlength = 140 - productName.length() - contentUrl.length() - 8;
					if (description.length() > maxlength) {
						weiboshow = description.substring(0, maxlength - 1);
					} else {
						weiboshow = description;
					}
					mController.setShareContent(productName + "\r\n" + weiboshow+ "\r\n" + contentUrl);
					shareMedia(false);
					AppPlatform(SHARE_MEDIA.SINA);
				}
			});
		}
	};

	private View.OnClickListener btnDelete_OnClick = new View.OnClickListener() {
		public void onClick(View v) {
			// Only the confirm button starts deleteDynamic. After server success, ProgressComplete
			// sets RESULT_OK and leaves the screen.
			Dialog alertDialog = new AlertDialog.Builder(Dynamic_Details.this).setTitle("提示")
					.setMessage("确认删除该动态？当前操作不可逆转！")
					.setPositiveButton("确认", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					doWork = DoWork.deleteDynamic;
					showProgressMessage("删除商讯中,请稍候...");
				}
			}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			}).create();

			alertDialog.show();
		}
	};

	private View.OnClickListener btnFavorite_OnClick = new View.OnClickListener() {
		public void onClick(View v) {
			doWork = DoWork.favorite;
			showProgressMessage("收藏商品...");
		}
	};

	/**
	 * Reachable only when setCommentBoxStatus made btnShowMenu visible. The creator of a local,
	 * non-advertised item gets a delete button in place of the report button; every other viewer
	 * gets the report dialog.
	 */
	View.OnClickListener btnShowMenu_OnClick = new View.OnClickListener() {
		public void onClick(View v) {
			LayoutInflater mInflater = LayoutInflater.from(Dynamic_Details.this);
			View dialogView = mInflater.inflate(R.layout.dynamic_details_menudialog, null);

			setDialogPadding(0);
			setDialogIsFullScreen(true);
			setDialogCanceledOnTouchOutside(true);
			setDialogIsTransparent(false);

			showDialog(1, dialogView, 160);

			final Button btnInform = (Button) dialogView.findViewById(R.id.dynamic_details_btninform);
			Button btnCancel = (Button) dialogView.findViewById(R.id.dynamic_details_btncancel);

			if (isCurrent && userId == createUserId && !isAdverdised) {
				btnInform.setText("删除");
				btnInform.setOnClickListener(btnDelete_OnClick);
			} else {
				btnInform.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// Clears the last report choice so that an earlier dialog's category and
						// text cannot be resent.
						category="";
						reason="";
						
						removeCustomDialog(1);

						LayoutInflater mInflater = LayoutInflater.from(Dynamic_Details.this);
						View reportview;

						reportview = mInflater.inflate(R.layout.dynamic_details_reportdialog, null);

						setDialogPadding(40);
						setDialogIsFullScreen(true);
						setDialogIsTransparent(false);
						setDialogCanceledOnTouchOutside(false);

						// Report dialog id 2 ignores outside touches. It closes only through its
						// cancel button, or through removeCustomDialog(2) in ProgressComplete
						// after a successful report.
						showDialog(2, reportview, 400);

						RadioGroup radGroup1 = (RadioGroup) reportview.findViewById(R.id.dynamic_details_reportdialog_radgroup1);
						RadioGroup radGroup2 = (RadioGroup) reportview.findViewById(R.id.dynamic_details_reportdialog_radgroup2);

						radButton1 = (RadioButton) reportview.findViewById(R.id.dynamic_details_reportdialog_radbutton1);
						radButton2 = (RadioButton) reportview.findViewById(R.id.dynamic_details_reportdialog_radbutton2);
						radButton3 = (RadioButton) reportview.findViewById(R.id.dynamic_details_reportdialog_radbutton3);
						radButton4 = (RadioButton) reportview.findViewById(R.id.dynamic_details_reportdialog_radbutton4);

						radButton5 = (RadioButton) reportview.findViewById(R.id.dynamic_details_reportdialog_radbutton5);
						radButton6 = (RadioButton) reportview.findViewById(R.id.dynamic_details_reportdialog_radbutton6);
						radButton7 = (RadioButton) reportview.findViewById(R.id.dynamic_details_reportdialog_radbutton7);
						radButton8 = (RadioButton) reportview.findViewById(R.id.dynamic_details_reportdialog_radbutton8);

						Button btnReport = (Button) reportview.findViewById(R.id.dynamic_details_reportdialog_btnreport);
						Button btnCancel = (Button) reportview.findViewById(R.id.dynamic_details_reportdialog_btncancel);

						txtReason = (EditText) reportview.findViewById(R.id.circle_member_info_reportdialog_txtreason);

						// 发送
						btnReport.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								reason = txtReason.getText().toString();
								
								// A category is required, and the "其它" category also needs a
								// non-empty reason. Example: "其它" with empty text only toasts;
								// "广告骚扰" with empty text is sent.
								if(category.equals("")){
									toastMessage("请选择举报类型");
								}
								else if(category.equals("其它") && reason.equals("")){
									toastMessage("举报说明不能为空");
								}else{
									doWork = DoWork.reportDynamicAdd;
									showProgressMessage("举报商讯中...");
								}
							}
						});

						// 取消
						btnCancel.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								removeCustomDialog(2);
							}
						});

						// 举报类型
						radGroup1.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

							@Override
							public void onCheckedChanged(RadioGroup group, int checkedId) {
								// Keeps the two radio groups acting as one choice. Checking in one
								// group clears the other, and the clearCheck call fires the other
								// listener with -1. The checkedId > -1 test and the changeGroup
								// flag stop that call from clearing back.
								if (group != null && checkedId > -1 && !changeGroup) {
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

								// Maps the checked button to the category text sent to the server.
								// A cleared group (checkedId -1) matches no button and leaves
								// category unchanged.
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
								if (group != null && checkedId > -1 && !changeGroup) {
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

								if (checkedId == radButton5.getId()) {
									category = "广告骚扰";
								} else if (checkedId == radButton6.getId()) {
									category = "侵权行为";
								} else if (checkedId == radButton7.getId()) {
									category = "淫秽色情";
								} else if (checkedId == radButton8.getId()) {
									// Choosing "其它" makes the reason text mandatory in the send
									// check above.
									category = "其它";
								}
							}
						});
					}
				});

			}
			// 取消
			btnCancel.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					removeCustomDialog(1);
				}
			});
		}
	};

	// 点击图片打开大图
	private View.OnClickListener imageView_OnClick = new View.OnClickListener() {
		public void onClick(View v) {
			Intent i = new Intent();
			i.setClass(Dynamic_Details.this, Dynamic_Pictrue_Info.class);
			// The tag holds the full-size picture URL, set in bindViewByDynamicInfo. Only the
			// images given a picture there get this listener.
			i.putExtra("URL", v.getTag(R.id.tag_dynamic_original).toString());
			startActivity(i);
			overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
		}
	};

	/**
	 * Uses commentId and commentIndex set by the last row click. ProgressComplete removes that row
	 * from listComment after the server confirms.
	 */
	private View.OnClickListener btnCommentDelete_OnClick = new View.OnClickListener() {
		public void onClick(View v) {
			doWork = DoWork.deleteComment;
			showProgressMessage("删除评论中,请稍候...");
		}
	};

	/**
	 * Dismisses the popup, then opens the comment dialog with the reply target the row click
	 * already stored.
	 */
	private View.OnClickListener btnCommentComment_OnClick = new View.OnClickListener() {
		public void onClick(View v) {
			if (popWindow != null)
				popWindow.dismiss();
			commentPublish();
		}
	};

	private View.OnClickListener btnCommentCancel_OnClick = new View.OnClickListener() {
		public void onClick(View v) {
			if (popWindow != null)
				popWindow.dismiss();
		}
	};

	/**
	 * Header view holding the item and product block; it is added to the list before any adapter
	 * is set.
	 */
	private View dyView = null;
	private PullDownView lstComment;
	private ScrollOverListView lvwComment;
	private Button btnCommentDelete = null;
	private Button btnComentComent = null;
	private ImageButton btnShowMenu=null;

	/**
	 * Created in ProgressComplete after the first load; loadMore and the comment cases only notify
	 * it.
	 */
	private CommentAdapter adapeter;

	private Dynamic daoDynamic = new Dynamic();
	private DynamicComment daoComment = new DynamicComment();

	private TextView lblCommentCount;

	/**
	 * Server payload for the item; read by initDynamicInfo, bindViewByDynamicInfo and
	 * setCommentBoxStatus.
	 */
	private JSONObject dynamicInfo = null;
	/**
	 * The item's product object. It stays null when the payload has no product, which selects the
	 * "deleted product" views and hides buy, recommend and favorite.
	 */
	private JSONObject productInfo = null;
	/**
	 * Server response for the last posted comment; its createTime becomes evaluateTime when an
	 * order is being reviewed.
	 */
	private JSONObject newComment = null;
	
	/**
	 * Rows keyed commentId, creatorID, userName, userAvatar, createTime and content. The adapter
	 * holds this same list, so changes plus notifyDataSetChanged refresh the screen.
	 * initDynamicInfo replaces it on each full load.
	 */
	private List<Map<String, Object>> listComment;
	/**
	 * Up to three picture views found in the header layout.
	 */
	private ImageView[] pictures;

	// -------------弹出框
	private PopupWindow popWindow;
	// -------------评论框
	private Dialog mCommentDialog;
	/**
	 * Content of mCommentDialog, kept so later showCommentDialog calls can find the send button
	 * and text box again.
	 */
	private View dialogView;//评论框视图

	// -------------推荐到圈子
	private LinearLayout circle;

	// -------------第三方分享
	private LinearLayout txwb;// 腾讯微博
	private LinearLayout wxhy;// 微信朋友
	private LinearLayout wxqz;// 微信朋友圈
	private LinearLayout qqhy;// QQ好友
	private LinearLayout qqZone; // QQ空间
	private LinearLayout sina;// 新浪微博

	RadioButton radButton1;// 违规商品
	RadioButton radButton2;// 暴力血腥
	RadioButton radButton3;// 欺诈行为
	RadioButton radButton4;// 反动政治
	RadioButton radButton5;// 广告骚扰
	RadioButton radButton6;// 侵权行为
	RadioButton radButton7;// 淫秽色情
	RadioButton radButton8;// 其它

	private EditText txtReason;
	/**
	 * Report category chosen in the report dialog; an empty string means none yet.
	 */
	private String category;
	private String reason;

	/**
	 * Read from the DYNAMIC_ID extra and used in every server call.
	 */
	private long dynamicId = -1;
	/**
	 * Set from productInfo's id when a product is present; stays -1 otherwise.
	 */
	private long productId = -1;
	/**
	 * Target comment for a reply or delete; -1 posts a top-level comment.
	 */
	private long commentId = -1;
	/**
	 * Creator of the comment being replied to; -1 means no reply prefix.
	 */
	private long replyUserId = -1;
	/**
	 * Signed-in user, compared with createUserId, sellerId and each comment creator to decide
	 * ownership.
	 */
	private long userId = -1;
	private long createUserId = -1;
	/**
	 * Id of the last comment loaded, used as the paging cursor for getCommentList and
	 * getCommentCheckIds; -1 before any load.
	 */
	private long checkId = -1;
	/**
	 * Order id from the PRODUCT_ORDER_ID extra, sent with every new comment. Any value other than
	 * -1 makes a successful comment report its time back to the caller.
	 */
	private long orderId = -1;
	/**
	 * Item kind from the server. Type 1 is a post with its own text and pictures, 2 is the
	 * creator's own product, and any other value takes the recommended-product layout.
	 */
	private int type;

	/**
	 * List position of the last clicked comment row, used to remove it after deletion.
	 */
	private int commentIndex = -1;
	private int commentCount = 0;

	/**
	 * True when the server reports no comment after checkId. It is passed to notifyDidDataLoad and
	 * notifyDidError.
	 */
	private boolean isNoMore = true;
	/**
	 * Blocks the owner's delete option and menu when true.
	 */
	private boolean isAdverdised = false;
	/**
	 * App key the item came from; compared with BaseConfig.getAppKey() to set isCurrent and used
	 * in contentUrl for foreign items.
	 */
	private String fromAppkey;

	/**
	 * Value of a user's type field that marks a normal user; getIsNormalUser compares against it.
	 */
	private static final int USERTYPE_NORMAL = 2;// 普通用户类型
	private static final int REQUST_COMMENT = 1;// 评论
	private static final int REQUST_RECOMMEND = 2;// 推荐
	private static final int REQUST_BUY = 3;// 交易

	/**
	 * Selects both the background step in doProgressWork and the UI step in ProgressComplete, so
	 * it must be set before each showProgressMessage call.
	 */
	private enum DoWork {
		dataLoad, loadMore, deleteDynamic, addNewComment, deleteComment, createOrder, favorite,reportDynamicAdd
	}

	/**
	 * Seller of the product, taken from creatorId for type 2 and sellerId for type 3; -1
	 * otherwise, which hides buy and recommend.
	 */
	private long sellerId = -1;
	private String sellerName = "";
	private String replyUserName = "";
	private String productName = "";
	private String newCommentContent = "";
	private String description = "";

	/**
	 * Fetched only for local items; lets local viewers see the recommend button.
	 */
	private boolean sellerIsGuarantee = false;
	private boolean isCurrent = false;// 商讯是否是本地
	/**
	 * Set after a successful comment on an order. back then returns EVALUATETIME to the caller.
	 */
	private Boolean orderCommentSucess=false;//订單評論是否成功

	private String evaluateTime = "";

	private DoWork doWork;
	/**
	 * Trimmed text from the comment dialog, sent by addNewComment and cleared after success.
	 */
	private String comment = "";

	/**
	 * True when the creator is another user whose type is USERTYPE_NORMAL; it makes the report
	 * menu visible.
	 */
	private boolean isNormalUser = false;

	/**
	 * Set while one radio group clears the other, so the triggered listener does not clear back.
	 */
	private boolean changeGroup = false;

	/**
	 * From the ISDOCOMMENT extra; opens the comment dialog as soon as the first load finishes.
	 */
	private boolean isDoComment = false;
	
	/**
	 * Public link to this item, built during dataLoad and appended to every share text.
	 */
	private String contentUrl = "";
	
	/**
	 * Pictures of the post (type 1) or of its product, reused by shareMedia for the share image.
	 */
	private JSONArray ja_pictures = null;
	
	/**
	 * Set in setCommentBoxStatus when the viewer sells the active product; it picks the seller
	 * share layout.
	 */
	private boolean isCurretnProductSeller=false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The image loader is created before InitView starts the first load, because the binding
		// step after that load calls imageLoader.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dynamic_comment_list);
		createImageLoaderInstance();
		InitView();
		initShareConfig();
	}
	
	//初始化第三方分享信息
	private void initShareConfig() {
		mController.getConfig().setSsoHandler(new QZoneSsoHandler(this));
		mController.getConfig().setSsoHandler(new SinaSsoHandler());
		mController.getConfig().setSsoHandler(new TencentWBSsoHandler());
		mController.getConfig().openToast();
	}

	/**
	 * Type 1 items have no product name, so a single space is used as the title for them instead
	 * of productName.
	 */
	private void WXPlatform() {
		removeCustomDialog(1);
		String appId = getString(R.string.share_weixin_appid);
		UMWXHandler circleHandler = mController.getConfig().supportWXPlatform(this, appId, contentUrl);
		if(type!=1){
			circleHandler.setWXTitle(productName);
		}else{
			circleHandler.setWXTitle(" ");
		}
		mController.postShare(this, SHARE_MEDIA.WEIXIN, new SnsPostListener() {
			@Override
			public void onStart() {

			}

			@Override
			public void onComplete(SHARE_MEDIA platform, int stCode, SocializeEntity entity) {

			}
		});

	}

	// 微信朋友圈
	private void WXQPlatform() {
		removeCustomDialog(1);
		String appId = getString(R.string.share_weixin_appid);
		UMWXHandler circleHandler = mController.getConfig().supportWXCirclePlatform(this, appId, contentUrl);
		if(type!=1){
			circleHandler.setCircleTitle(productName);
		}else{
			circleHandler.setCircleTitle(" ");
		}
		mController.postShare(this, SHARE_MEDIA.WEIXIN_CIRCLE, new SnsPostListener() {
			@Override
			public void onStart() {

			}

			@Override
			public void onComplete(SHARE_MEDIA platform, int stCode, SocializeEntity entity) {

			}
		});
	}

	// QQ
	private void QQPlatform() {
		// Closes the share sheet and posts to SHARE_MEDIA.QQ with contentUrl as the target link;
		// the text was set by the caller.
		removeCustomDialog(1);
		mController.getConfig().supportQQPlatform(this, false, contentUrl);
		mController.postShare(this, SHARE_MEDIA.QQ, new SnsPostListener() {
			@Override
			public void onStart() {

			}

			@Override
			public void onComplete(SHARE_MEDIA platform, int stCode, SocializeEntity entity) {

			}
		});
	}

	// 腾讯微博、QQ空间、新浪微博
	private void AppPlatform(SHARE_MEDIA AppName) {
		removeCustomDialog(1);
		mController.postShare(this, AppName, new SnsPostListener() {
			@Override
			public void onStart() {
			}

			@Override
			public void onComplete(SHARE_MEDIA platform, int stCode, SocializeEntity entity) {
			}
		});
	}
	
	/**
	 * Reads the extras and wires the list, then starts the first load. getExtras() must be
	 * non-null, and a missing DYNAMIC_ID reads as 0.
	 */
	private void InitView() {
		userId = UserInfo.getUserID();
		
		dynamicId = getIntent().getExtras().getLong("DYNAMIC_ID");
		orderId =getIntent().getLongExtra("PRODUCT_ORDER_ID", -1);
		isDoComment =getIntent().getBooleanExtra("ISDOCOMMENT", false);
		
		ImageButton btnReturn = (ImageButton) findViewById(R.id.dynamic_comment_list_btnreturn);

		LayoutInflater _box = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		lstComment = (PullDownView) findViewById(R.id.dynamic_comment_list_lstcomment);
		lvwComment = lstComment.getListView();
		dyView = _box.inflate(R.layout.dynamic_detailinfo, null);

		View boxProduct = dyView.findViewById(R.id.dynamic_detailinfo_recommend_boxproductinfo);
		boxProduct.setOnClickListener(boxProduct_OnClick);
		
		btnShowMenu=(ImageButton) findViewById(R.id.dynamic_comment_list_btnshowmenu);

		// Pull-to-refresh is off and onRefresh does nothing. Only reaching the end of the list
		// asks for more, through onLoadMore.
		lstComment.enablePullDown(false);
		lstComment.enableAutoFetchMore(true, 0);
		
		lstComment.setOnPullDownListener(new OnPullDownListener(){

			@Override
			public void onRefresh() {
			}

			@Override
			public void onLoadMore() {
				doWork = DoWork.loadMore;
				showProgressMessage("评论加载更多中,请稍候...");
			}
			
		});

		// The header is added here, before ProgressComplete sets the adapter, so the item block
		// sits at list position 0 and comments start at 1.
		lvwComment.addHeaderView(dyView);

		btnReturn.setOnClickListener(btnReturn_OnClick);

		// doWork is set before showProgressMessage because both the background step and the
		// completion step read it.
		doWork = DoWork.dataLoad;
		
		showProgressMessage("加载商讯详情数据中,请稍候...");
	}

	@Override
	public void ProgressComplete(Message msg) {
		// isOk and message are written by doProgressWork. A false value sends the error text to
		// tipMessage and tells the list the load failed.
		Boolean isOk = msg.getData().getBoolean("isOk");

		if (isOk) {
			try {
				switch (doWork) {
					case dataLoad: 
						// The adapter is made only now because listComment is created and filled
						// during the background load.
						adapeter = new CommentAdapter(this, listComment);
						lvwComment.setAdapter(adapeter);
						lstComment.notifyDidDataLoad(isNoMore);
						bindViewByDynamicInfo();
						
						// Opening the dialog after binding means the reply fields are already in
						// their reset state.
						if(isDoComment){
							showCommentDialog();
						}
						
						break;
						
					case loadMore:
						adapeter.notifyDataSetChanged();
						lstComment.notifyDidDataLoad(isNoMore);
						break;
					case deleteDynamic:
						setResult(Activity.RESULT_OK);
						back();
						break;
					case addNewComment:
						// An order id means this comment is an order review. Its server time is
						// kept for back to return.
						if(orderId!=-1){
							orderCommentSucess=true;
							evaluateTime =newComment.getString("createTime");
						}
						shortToastMessage("发表成功!");
						// 当前评论 +1
						commentCount += 1;
						lblCommentCount.setText(Integer.toString(commentCount));
						adapeter.notifyDataSetChanged();
						lstComment.notifyDidDataLoad(isNoMore);
						// Position 1 is the first comment under the header, where addNewComment
						// inserted the new row.
						lvwComment.setSelection(1);
						break;
					case deleteComment:
						if (popWindow != null) popWindow.dismiss();
						shortToastMessage("删除评论成功!");
						// 当前评论 -1
						commentCount -= 1;
						lblCommentCount.setText(Integer.toString(commentCount));
						// The row is removed only after the server confirms, using the index
						// stored by the row click.
						listComment.remove(commentIndex);
						adapeter.notifyDataSetChanged();
						lstComment.notifyDidDataLoad(isNoMore);
						lvwComment.setSelection(1);
						break;
					case createOrder:
						Intent intent = new Intent();
						intent.setClass(this, Order_Confirm.class);
						intent.putExtra("DYNAMIC_TYPE", type);
						intent.putExtra("SELLER_ID", sellerId);
						intent.putExtra("DYNAMIC_ID", dynamicId);
						intent.putExtra("SELLER_NAME", sellerName);
						intent.putExtra("PRODUCT", productInfo.toString());
						startActivityForResult(intent, REQUST_BUY);
						overridePendingTransition(R.anim.push_top_in, R.anim.push_bottom_out);
						break;
					case favorite:
						shortToastMessage("收藏成功!");
						break;
					case reportDynamicAdd:
						removeCustomDialog(2);
						tipMessage("举报商讯成功!");
						break;
				}
			} catch (Exception ex) {
				lstComment.notifyDidError(isNoMore);
				Log.write(ex);
				tipMessage("数据转换出错..");
			}
		} else {
			lstComment.notifyDidError(isNoMore);
			tipMessage(msg.getData().getString("message"));
		}
	}

	@Override
	public void doProgressWork(Message msg) {
		// The result starts as a failure, so any exception below leaves isOk false and puts its
		// message in the bundle.
		Bundle b = new Bundle();
		b.putBoolean("isOk", false);
		b.putString("message", "");

		try {
			switch (doWork) {
				case dataLoad:
					initDynamicInfo();
					initDynamicComment();
					// Only local items need the guarantee flag, because setCommentBoxStatus shows
					// recommend to every viewer of a foreign item.
					if(isCurrent) sellerIsGuarantee = getSellerIsGuarantee();
					isNormalUser = getIsNormalUser();
					// Built as site base, "/", lowercased app key, "/d/", id. Example: key "ABC"
					// and id 42 give base + "/abc/d/42". The test or live base is chosen by
					// BaseConfig.isTest().
					contentUrl = getString(BaseConfig.isTest()?R.string.share_website_beta:R.string.share_website)+"/"+(isCurrent?BaseConfig.getAppKey():fromAppkey).toLowerCase()+"/d/"+Long.toString(dynamicId);
					break;
				case loadMore:
					loadMoreComment();
					break;
				case deleteDynamic:
					deleteDynamic();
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

	// 取得商讯详细信息
	private void initDynamicInfo() throws Exception {
		//初始化评论列表
		listComment = new ArrayList<Map<String, Object>>();

		// 取得商讯信息
		JsonBag jsonBag = daoDynamic.getDynamicInfo(dynamicId);
		
		// A failed reply keeps the server status in errorStatus and rethrows its message for the
		// progress result.
		if (!jsonBag.isOk) {
			errorStatus = jsonBag.status;
			throw new Exception(jsonBag.message);
		}
		
		try {
			dynamicInfo = jsonBag.dataJson;
			type = dynamicInfo.getInt("type");
			createUserId = dynamicInfo.getLong("creatorId");
			fromAppkey = dynamicInfo.optString("appKey");
			// Marks the item as belonging to this app; this flag drives the menu, recommend rules,
			// dialog layout and link.
			isCurrent=BaseConfig.getAppKey().equals(fromAppkey);
			
			// Type 2 sells the creator's own product, so the creator is the seller; type 3 names a
			// separate seller. Type 1 has no seller and uses its own text for sharing.
			if (type == 2) {// 本产品推荐
				sellerId = dynamicInfo.getLong("creatorId");
				sellerName = dynamicInfo.getString("creatorRealName");
			} else if (type == 3) {//商讯商品推荐
				sellerId = dynamicInfo.getLong("sellerId");
				sellerName = dynamicInfo.getString("sellerRealName");
			}else if(type==1){//月亮
				description=dynamicInfo.optString("content","");
			}
			
			// When a product is present, its description replaces the text used for sharing, and
			// its name becomes the share title.
			if(dynamicInfo.optJSONObject("product")!=null){
				productInfo = dynamicInfo.getJSONObject("product");
				
				productName= productInfo.optString("name", "无");
				description=productInfo.getString("description");
			}
		} catch (Exception ex) {
			Log.write(ex);
			throw new Exception("初始化商讯信息失败!");
		}
	}
	
	/**
	 * Returns true only when the seller's sellerService type equals "担保卖家". It returns false when
	 * there is no seller or no sellerService object.
	 */
	private boolean getSellerIsGuarantee() throws Exception {
		if (sellerId != -1) {
			User daoUser = new User();
			JsonBag jsonBag = daoUser.getBasicUserInfo(sellerId);
			
			if (!jsonBag.isOk) {
				errorStatus = jsonBag.status;
				throw new Exception(jsonBag.message);
			}
			
			try {
				if(jsonBag.dataJson.optJSONObject("sellerService")!=null){
					return jsonBag.dataJson.getJSONObject("sellerService").getString("type").equals("担保卖家");
				}
			} catch (Exception ex) {
				Log.write(ex);
				throw new Exception("获取是否为担保卖家失败!");
			}
		}

		return false;
	}

	/**
	 * Skips the lookup when the viewer created the item, so the owner never counts as reporting a
	 * normal user. A missing type reads as -1, which is not normal.
	 */
	private boolean getIsNormalUser() throws Exception {
		boolean result = false;
		
		if (userId != createUserId) {
			User daoUser = new User();
			JsonBag jsonBag = daoUser.getBasicUserInfo(createUserId);
			
			if (!jsonBag.isOk) {
				errorStatus = jsonBag.status;
				throw new Exception(jsonBag.message);
			}
		
			int userType=-1;
			
			try {
				userType=jsonBag.dataJson.optInt("type", -1);
			} catch (Exception ex) {
				Log.write(ex);
				throw new Exception("获取是否为普通用户失败!");
			} 
			
			result = userType == USERTYPE_NORMAL;
		}

		return result;
	}

	// 取得评论列表
	private void initDynamicComment() throws Exception {
		JsonBag jsonBag = daoComment.getCommentList(dynamicId, checkId);
		
		if (!jsonBag.isOk) {
			errorStatus = jsonBag.status;
			throw new Exception(jsonBag.message);
		}
		
		try {
			JSONArray arrComment = jsonBag.dataJson.getJSONArray("data");
			
			for (int i = 0; i < arrComment.length(); i++) {
				Map<String, Object> map = new HashMap<String, Object>();
				JSONObject objComment = (JSONObject) arrComment.get(i);
				checkId = objComment.getLong("id");

				map.put("commentId", checkId);
				map.put("creatorID", objComment.getLong("creatorID"));
				map.put("userName", objComment.getString("creatorRealName"));
				map.put("userAvatar", objComment.getString("creatorAvatarPreview"));
				map.put("createTime", objComment.getString("createTime"));
				map.put("content", objComment.getString("content"));

				listComment.add(map);
			}
		} catch (Exception ex) {
			// A parse failure resets the cursor so a later full load starts from the beginning.
			checkId = -1;
			Log.write(ex);
			throw new Exception("初始化商讯评论失败!");
		} 

		// Asked after the cursor has moved, so it checks for comments beyond the last row loaded.
		isNoMore = getIsNoMore();
	}

	// 加载更多数据
	private void loadMoreComment() throws Exception {
		try {
			JsonBag jsonBag = daoComment.getCommentList(dynamicId, checkId);
			
			if (!jsonBag.isOk) {
				errorStatus = jsonBag.status;
				throw new Exception(jsonBag.message);
			}
			
			JSONArray arrComment = jsonBag.dataJson.getJSONArray("data");
			
			for (int i = 0; i < arrComment.length(); i++) {
				Map<String, Object> map = new HashMap<String, Object>();
				JSONObject objComment = (JSONObject) arrComment.get(i);
				checkId = objComment.getLong("id");

				map.put("commentId", checkId);
				map.put("creatorID", objComment.getLong("creatorID"));
				map.put("userName", objComment.getString("creatorRealName"));
				map.put("userAvatar", objComment.getString("creatorAvatarPreview"));
				map.put("createTime", objComment.getString("createTime"));
				map.put("content", objComment.getString("content"));

				listComment.add(map);
			}
		} catch (Exception ex) {
			Log.write(ex);
			throw new Exception("加载更多评论失败!");
		} 

		isNoMore = getIsNoMore();
	}

	// 创建订单
	private void createOrder() throws Exception {
		JsonBag jsonBag = new Order().create(productId, dynamicId);
		if (!jsonBag.isOk) {
			errorStatus = jsonBag.status;
			throw new Exception(jsonBag.message);
		}
	}

	// 添加到收藏
	private void addFavorite() throws Exception {
		JsonBag jsonBag = new Product().addCollect(dynamicId, productId);
		if (!jsonBag.isOk) {
			errorStatus = jsonBag.status;
			throw new Exception(jsonBag.message);
		}

	}
	
	// 举报商讯
	private void reportDynamicAdd() throws Exception {
		Dynamic dynamic=new Dynamic();
		JsonBag jsonBag = dynamic.reportAdd(dynamicId, category, reason);
		if (!jsonBag.isOk) {
			errorStatus = jsonBag.status;
			throw new Exception(jsonBag.message);
		}

	}

	// 取得是否有更多
	private boolean getIsNoMore() throws Exception {
		boolean result = true;

		try {
			JsonBag jsonBag = daoComment.getCommentCheckIds(dynamicId, checkId);
			
			if (!jsonBag.isOk) {
				errorStatus = jsonBag.status;
				throw new Exception(jsonBag.message);
			}
			
			result = !(jsonBag.dataJson.getJSONArray("data").length() >= 1);
		} catch (Exception ex) {
			Log.write(ex);
			throw new Exception("获取是否有更多数据失败!");
		}

		return result;
	}

	// 绑定数据
	private void bindViewByDynamicInfo() throws JSONException {
		// 設置評論區按鈕可見
		setCommentBoxStatus();

		RelativeLayout boxMemberInfo = (RelativeLayout) dyView.findViewById(R.id.member_info_header_boxheader);
		boxMemberInfo.setOnClickListener(boxMemberInfo_OnClick);

		TextView lblCreateName = (TextView) dyView.findViewById(R.id.member_info_header_lblcreatename);
		lblCreateName.setText(dynamicInfo.getString("creatorRealName"));

		TextView lblCreateTime = (TextView) dyView.findViewById(R.id.member_info_header_lblcreatetime);
		lblCreateTime.setText(dynamicInfo.getString("createTime"));

		ImageView createUserAvatar = (ImageView) dyView.findViewById(R.id.member_info_header_imgavatar);
		createUserAvatar.setImageResource(R.drawable.com_bg_008_s);
		imageLoader.displayImage(dynamicInfo.getString("creatorPreviewAvatar"), createUserAvatar, imageOptions);

		LayoutInflater boxPictures = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		View viewPictures = boxPictures.inflate(R.layout.dynamic_pictures_horizontal, null);

		// Type 1 shows its own text and pictures, and its comment count label lives in the moon
		// block.
		if (type == 1) {//月亮
			LinearLayout boxMoon = (LinearLayout) dyView.findViewById(R.id.dynamic_detailinfo_boxmoon);
			boxMoon.setVisibility(View.VISIBLE);

			TextView txtContent = (TextView) dyView.findViewById(R.id.dynamic_detailinfo_moon_lblcontent);
			txtContent.setText(dynamicInfo.get("content").toString());

			LinearLayout boxpictures = (LinearLayout) dyView.findViewById(R.id.dynamic_detailinfo_moon_boxpictures);
			boxpictures.addView(viewPictures);

			lblCommentCount = (TextView) dyView.findViewById(R.id.dynamic_detailinfo_moon_lblcommentcount);

			LinearLayout boxSummer = (LinearLayout) dyView.findViewById(R.id.dynamic_detailinfo_moon_boxsummer);
			boxSummer.setVisibility(View.VISIBLE);
		}else if(type==2){//本站推荐
			LinearLayout boxProduct = (LinearLayout) dyView.findViewById(R.id.dynamic_detailinfo_boxproduct);
			boxProduct.setVisibility(View.VISIBLE);

			lblCommentCount = (TextView) dyView.findViewById(R.id.dynamic_detailinfo_product_lblcommentcount);

			LinearLayout boxSummer = (LinearLayout) dyView.findViewById(R.id.dynamic_detailinfo_product_boxsummer);
			boxSummer.setVisibility(View.VISIBLE);

			// A null product shows only the deleted notice; no product fields or pictures are
			// bound.
			if(productInfo==null){
				// 产品已删除提示
				TextView boxProductDeleted = (TextView) dyView.findViewById(R.id.dynamic_detailinfo_product_boxproductdeleted);
				boxProductDeleted.setText("该商品已删除!");
				dyView.findViewById(R.id.dynamic_detailinfo_product_boxproductdeleted).setVisibility(View.VISIBLE);
			}else{
				// A non-zero status shows the deleted notice but still binds the product details
				// below.
				if(productInfo.getInt("status")!=0) dyView.findViewById(R.id.dynamic_detailinfo_product_boxproductdeleted).setVisibility(View.VISIBLE);
				
				LinearLayout boxproductinfo = (LinearLayout) dyView.findViewById(R.id.dynamic_detailinfo_product_boxproductinfo);
				boxproductinfo.setVisibility(View.VISIBLE);

				// 产品描述
				LinearLayout boxdescription = (LinearLayout) dyView.findViewById(R.id.dynamic_detailinfo_product_boxdescription);
				boxdescription.setVisibility(View.VISIBLE);

				// 产品数量
				LinearLayout boxcount = (LinearLayout) dyView.findViewById(R.id.dynamic_detailinfo_product_boxcount);
				boxcount.setVisibility(View.VISIBLE);

				// 销售省市
				LinearLayout boxsalesregion = (LinearLayout) dyView.findViewById(R.id.dynamic_detailinfo_product_boxsalesregion);
				boxsalesregion.setVisibility(View.VISIBLE);

				LinearLayout detail = (LinearLayout) dyView.findViewById(R.id.dynamic_detailinfo_product_boxpictures);
				detail.addView(viewPictures);

				LinearLayout boxdetail = (LinearLayout) dyView.findViewById(R.id.dynamic_detailinfo_product_boxdetail);
				// The detail block appears only when the source app key equals this fixed key.
				boxdetail.setVisibility(fromAppkey.equals("WYQHN")?View.VISIBLE:View.GONE);
				
				// The product id is also set here so the product box and favorite button use it.
				productId = productInfo.getLong("id");
				
				TextView lblProductName = (TextView) dyView.findViewById(R.id.dynamic_detailinfo_product_lblname);
				lblProductName.setText(productInfo.getString("name"));

				TextView lblPrice = (TextView) dyView.findViewById(R.id.dynamic_detailinfo_product_lblprice);
				lblPrice.setText(productInfo.getString("price") + "元/" + productInfo.getString("unitName"));

				TextView lblCount = (TextView) dyView.findViewById(R.id.dynamic_detailinfo_product_lblcount);
				lblCount.setText(productInfo.getString("inventory") + " (计量单位:" + productInfo.get("unitName").toString() + ")");

				TextView lblsalesRegion = (TextView) dyView.findViewById(R.id.dynamic_detailinfo_product_lblsalesregion);
				lblsalesRegion.setText(productInfo.getString("salesRegion"));

				TextView lblprovenance = (TextView) dyView.findViewById(R.id.dynamic_detailinfo_product_lblprovenance);
				lblprovenance.setText(productInfo.getString("provenance"));

				TextView lblDetail = (TextView) dyView.findViewById(R.id.dynamic_detailinfo_product_lbldetail);
				lblDetail.setText(productInfo.optString("detail"));

				CusTextView lblDescription = (CusTextView) dyView.findViewById(R.id.dynamic_detailinfo_product_lbldescription);
				lblDescription.setText(productInfo.getString("description"));

				TextView lblTransactionCount = (TextView) dyView.findViewById(R.id.dynamic_detailinfo_product_lbltransactioncount);
				lblTransactionCount.setText(productInfo.getInt("transactionCount") + "");

				TextView lblRecommendCount = (TextView) dyView.findViewById(R.id.dynamic_detailinfo_product_lblrecommendcount);
				lblRecommendCount.setText(productInfo.getInt("recommendCount") + "");
			}
		}else{//商讯商品推荐
			LinearLayout boxRecommend = (LinearLayout) dyView.findViewById(R.id.dynamic_detailinfo_boxrecommend);
			boxRecommend.setVisibility(View.VISIBLE);

			lblCommentCount = (TextView) dyView.findViewById(R.id.dynamic_detailinfo_recommend_lblcommentcount);

			TextView lblContent = (TextView) dyView.findViewById(R.id.dynamic_detailinfo_recommend_lblcontent);
			lblContent.setText(dynamicInfo.get("content").toString());

			if(productInfo==null){
				// 产品已删除提示
				TextView boxProductDeleted = (TextView) dyView.findViewById(R.id.dynamic_detailinfo_recommend_boxproductdeleted);
				boxProductDeleted.setText("该商品已删除!");
				dyView.findViewById(R.id.dynamic_detailinfo_recommend_boxproductdeleted).setVisibility(View.VISIBLE);
			}else{
				if(productInfo.getInt("status")!=0) dyView.findViewById(R.id.dynamic_detailinfo_recommend_boxproductdeleted).setVisibility(View.VISIBLE);
					
				LinearLayout boxproductinfo = (LinearLayout) dyView.findViewById(R.id.dynamic_detailinfo_recommend_boxproductinfo);
				boxproductinfo.setVisibility(View.VISIBLE);

				// 产品描述
				LinearLayout boxdescription = (LinearLayout) dyView.findViewById(R.id.dynamic_detailinfo_recommend_boxdescription);
				boxdescription.setVisibility(View.VISIBLE);

				// 产品数量
				LinearLayout boxcount = (LinearLayout) dyView.findViewById(R.id.dynamic_detailinfo_recommend_boxcount);
				boxcount.setVisibility(View.VISIBLE);

				// 销售省市
				LinearLayout boxsalesregion = (LinearLayout) dyView.findViewById(R.id.dynamic_detailinfo_recommend_boxsalesregion);
				boxsalesregion.setVisibility(View.VISIBLE);

				LinearLayout boxSummer = (LinearLayout) dyView.findViewById(R.id.dynamic_detailinfo_recommend_boxsummer);
				boxSummer.setVisibility(View.VISIBLE);

				LinearLayout boxpicture = (LinearLayout) dyView.findViewById(R.id.dynamic_detailinfo_recommend_boxpictures);
				boxpicture.addView(viewPictures);

				// 产品相关
				LinearLayout boxdetail = (LinearLayout) dyView.findViewById(R.id.dynamic_detailinfo_recommend_boxdetail);
				boxdetail.setVisibility(fromAppkey.equals("WYQHN")?View.VISIBLE:View.GONE);
				
				productId = productInfo.getLong("id");

				TextView lblProductTransactionCount = (TextView) dyView.findViewById(R.id.dynamic_detailinfo_recommend_lbltransactioncount);
				lblProductTransactionCount.setText(productInfo.getInt("transactionCount") + "");

				TextView lblProductRecommendCount = (TextView) dyView.findViewById(R.id.dynamic_detailinfo_recommend_lblrecommendcount);
				lblProductRecommendCount.setText(productInfo.getInt("recommendCount") + "");

				TextView lblProductName = (TextView) dyView.findViewById(R.id.dynamic_detailinfo_recommend_lblname);
				lblProductName.setText(productInfo.getString("name"));

				TextView lblPrice = (TextView) dyView.findViewById(R.id.dynamic_detailinfo_recommend_lblprice);
				lblPrice.setText(productInfo.getString("price") + "元/" + productInfo.getString("unitName"));

				TextView lblCount = (TextView) dyView.findViewById(R.id.dynamic_detailinfo_recommend_lblcount);
				lblCount.setText(productInfo.getString("inventory") + " (计量单位:" + productInfo.get("unitName").toString() + ")");

				TextView lblsalesRegion = (TextView) dyView.findViewById(R.id.dynamic_detailinfo_recommend_lblsalesregion);
				lblsalesRegion.setText(productInfo.getString("salesRegion"));

				TextView lblprovenance = (TextView) dyView.findViewById(R.id.dynamic_detailinfo_recommend_lblprovenance);
				lblprovenance.setText(productInfo.getString("provenance"));

				TextView lblDetail = (TextView) dyView.findViewById(R.id.dynamic_detailinfo_recommend_lbldetail);
				lblDetail.setText(productInfo.optString("detail"));

				CusTextView lblDescription = (CusTextView) dyView.findViewById(R.id.dynamic_detailinfo_recommend_lbldescription);
				lblDescription.setText(productInfo.getString("description"));

				TextView lblProductDynamicCommentCount = (TextView) dyView.findViewById(R.id.dynamic_detailinfo_recommend_lblpdcommentcount);
				lblProductDynamicCommentCount.setText(dynamicInfo.getInt("pdCommentCount") + "");

				TextView lblProductDynamicTransactionCount = (TextView) dyView.findViewById(R.id.dynamic_detailinfo_recommend_lblpdtransactioncount);
				lblProductDynamicTransactionCount.setText(productInfo.getInt("transactionCount") + "");

				TextView lblProductDynamicRecommendCount = (TextView) dyView.findViewById(R.id.dynamic_detailinfo_recommend_lblpdrecommendcount);
				lblProductDynamicRecommendCount.setText(productInfo.getInt("recommendCount") + "");
			}
		}
		
		//评论条数
		commentCount = dynamicInfo.getInt("commentCount");
		lblCommentCount.setText(Integer.toString(commentCount));
		
		//商讯图片至多三张
		pictures = new ImageView[3];
		pictures[0] = (ImageView) findViewById(R.id.dynamic_picture1);
		pictures[1] = (ImageView) findViewById(R.id.dynamic_picture2);
		pictures[2] = (ImageView) findViewById(R.id.dynamic_picture3);
		
		if(type==1){
			ja_pictures = dynamicInfo.getJSONArray("pictures");
		}else{
			// Without a product, non-type-1 items keep ja_pictures null, so no picture is bound
			// and shareMedia uses the default icon.
			if(productInfo!=null) ja_pictures = productInfo.getJSONArray("pictures");
		}
			
		//商讯图片取得并显示
		if (ja_pictures != null) {
			int len = ja_pictures.length();

			// At most three pictures are shown. For example, 5 entries bind indexes 0 to 2 and the
			// rest are ignored.
			if (len > 3) len = 3;

			for (int i = 0; i < len; i++) {
				ImageView _img = pictures[i];
				_img.setImageResource(R.drawable.com_bg_008_s);
				imageLoader.displayImage(((JSONObject) ja_pictures.get(i)).getString("previewUrl"), _img, imageOptions);
				_img.setTag(R.id.tag_dynamic_original, ((JSONObject) ja_pictures.get(i)).getString("url"));
				_img.setOnClickListener(imageView_OnClick);
			}
		}
	}

	/**
	 * Builds the list of visible action boxes in display order, attaches their listeners, and
	 * shows the top-right menu when allowed. It reads flags set during dataLoad: isCurrent,
	 * sellerIsGuarantee, isNormalUser and sellerId.
	 */
	private void setCommentBoxStatus() throws JSONException {
		LinearLayout commentBox = (LinearLayout) findViewById(R.id.dynamic_comment_list_boxcomment);
		LinearLayout buyBox = (LinearLayout) findViewById(R.id.dynamic_comment_list_boxbuy);
		LinearLayout recommendBox = (LinearLayout) findViewById(R.id.dynamic_comment_list_boxrecommend);
		LinearLayout favoriteBox = (LinearLayout) findViewById(R.id.dynamic_comment_list_boxfavorite);

		Button btnComment = (Button) findViewById(R.id.dynamic_comment_list_btncomment);
		Button btnBuy = (Button) findViewById(R.id.dynamic_comment_list_btnbuy);
		Button btnRecommend = (Button) findViewById(R.id.dynamic_comment_list_btnrecommend);
		Button btnFavorite = (Button) findViewById(R.id.dynamic_comment_list_btnfavorite);

		List<LinearLayout> boxList = new ArrayList<LinearLayout>();
		
		//右上角菜单显示隐藏 
		if ((isCurrent && userId == createUserId && !isAdverdised) || isNormalUser) {
			btnShowMenu.setVisibility(View.VISIBLE);
			btnShowMenu.setOnClickListener(btnShowMenu_OnClick);
		}
		
		//评论显示
		boxList.add(commentBox);
		btnComment.setOnClickListener(btnComment_OnClick);

		// 购买、推荐显示
		if (type != 1) {
			// Buy requires an active product (status 0), a known seller, and a viewer other than
			// the seller.
			if (productInfo != null&& productInfo.getInt("status") == 0 && sellerId != -1 && userId != sellerId) {
				boxList.add(buyBox);
				btnBuy.setOnClickListener(btnBuy_OnClick);
				// Recommend is shown with buy for every foreign item, but for a local item only
				// when its seller is guaranteed.
				if ((isCurrent && sellerIsGuarantee) || !isCurrent) {
					boxList.add(recommendBox);
					btnRecommend.setOnClickListener(btnRecommend_OnClick);
				}
			}
			// The seller of an active product can still recommend it, and the share sheet then
			// uses the seller layout.
			if (productInfo != null&& productInfo.getInt("status") == 0 && sellerId != -1 && userId == sellerId) {
				isCurretnProductSeller=true;
				boxList.add(recommendBox);
				btnRecommend.setOnClickListener(btnRecommend_OnClick);
			}
		}
		// 月亮、推荐显示
		if (type == 1) {
			boxList.add(recommendBox);
			btnRecommend.setOnClickListener(btnRecommend_OnClick);
		}
		// 收藏按钮显示
		if (productInfo != null) {
			productId = productInfo.getLong("id");
			boxList.add(favoriteBox);
			btnFavorite.setOnClickListener(btnFavorite_OnClick);
		}

		// 两个或三个按钮时首尾分别靠左、靠右
		if (boxList.size() == 2 || boxList.size() == 3) {
			boxList.get(0).setGravity(Gravity.LEFT);
			boxList.get(boxList.size() - 1).setGravity(Gravity.RIGHT);
		}

		for (int i = 0; i < boxList.size(); i++) {
			boxList.get(i).setVisibility(View.VISIBLE);
		}
	}

	// 删除商讯
	private void deleteDynamic() throws Exception {
		JsonBag jsonBag = daoDynamic.delete(dynamicId);
		if (!jsonBag.isOk) {
			errorStatus = jsonBag.status;
			throw new Exception(jsonBag.message);
		}
	}

	/**
	 * Posts the comment, then puts a local row at the top built from the server's id and time plus
	 * the current user's name and avatar, without reloading the list.
	 */
	private void addNewComment() throws Exception {
		try {
			JsonBag jsonBag = daoComment.create(dynamicId, orderId, comment, commentId, replyUserId);

			if (!jsonBag.isOk) {
				errorStatus = jsonBag.status;
				throw new Exception(jsonBag.message);
			}

			Map<String, Object> map = new HashMap<String, Object>();
			newComment = jsonBag.dataJson;

			map.put("commentId", newComment.getLong("id"));
			map.put("creatorID", userId);
			map.put("userName", UserInfo.getRealName());
			map.put("createTime", newComment.getString("createTime"));

			// Replies show the target's name before the text. Example: replying to "Li" with "ok"
			// stores "回复@Li:ok".
			if (replyUserId != -1) {
				newCommentContent = "回复@" + replyUserName + ":" + comment;
			} else {
				newCommentContent = comment;
			}

			map.put("content", newCommentContent);
			map.put("userAvatar", UserInfo.getPreviewAvatar());
			// Index 0 puts the new row first, matching setSelection(1) in ProgressComplete.
			listComment.add(0, map);

			comment = "";
			mCommentDialog.dismiss();
			replyUserName = "";
		} catch (Exception ex) {
			throw new Exception("发布失败");
		}
	}

	// 删除评论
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

	// listview适配器
	class CommentAdapter extends BaseAdapter {
		private LayoutInflater _inflater;
		private List<Map<String, Object>> _list;

		class CommentHolder {
			ImageView imgUserAvatar;
			TextView lblUserName;
			TextView lblCreateTime;
			TextView lblContent;
			LinearLayout boxComment;
		}

		public CommentAdapter(Context context, List<Map<String, Object>> list) {
			_inflater = LayoutInflater.from(context);
			_list = list;
		}

		public int getCount() {
			return _list.size();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Reuses recycled rows through CommentHolder stored in the view's tag; every field is set
		 * on each call so no old row data remains.
		 */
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

			// A creatorID of -1 shows the deleted-user text and clears the avatar, name, time and
			// click listener left from a recycled row.
			if (((Long) _list.get(_pos).get("creatorID")) == -1) {
				commentHolder.lblContent.setText("该用户已经被删除!");
				commentHolder.imgUserAvatar.setImageResource(R.drawable.com_bg_008_s);
				commentHolder.lblUserName.setText("");
				commentHolder.lblCreateTime.setText("");
				commentHolder.boxComment.setOnClickListener(null);
			} else {
				ImageView _imgUserAvatar = commentHolder.imgUserAvatar;
				_imgUserAvatar.setImageResource(R.drawable.com_bg_008_s);
				imageLoader.displayImage((_list.get(_pos).get("userAvatar").toString()), _imgUserAvatar, imageOptions);

				commentHolder.lblUserName.setText((String) _list.get(_pos).get("userName"));
				commentHolder.lblCreateTime.setText((String) _list.get(_pos).get("createTime"));
				commentHolder.lblContent.setText((String) _list.get(_pos).get("content"));

				// Stores the clicked row as the reply or delete target. Own comments open the
				// popup with only delete visible, and other comments open the reply dialog.
				// makePopupWindow runs first because it creates the two buttons used next.
				commentHolder.boxComment.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						commentId = (Long) _list.get(_pos).get("commentId");
						replyUserId = (Long) _list.get(_pos).get("creatorID");
						replyUserName = (String) _list.get(_pos).get("userName");
						commentIndex = _pos;

						// 用户id相等
						if (replyUserId == userId) {
							makePopupWindow(v);
							btnCommentDelete.setVisibility(View.VISIBLE);
							btnComentComent.setVisibility(View.GONE);
						} else {
							showCommentDialog();
						}
					}
				});
			}

			return convertView;
		}
	}

	/**
	 * Entry used by the popup's comment button.
	 */
	private void commentPublish() {
		showCommentDialog();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}

		if (resultCode == Activity.RESULT_OK) {
			if(requestCode==REQUST_RECOMMEND){
				toastMessage("您已成功将商品信息推荐在您的圈子中。");
			}else{
				if (data.getIntExtra("STATUS", 0) == 1) {
					toastMessage("您已成功完成商品订购");
				}
			}
		}
	}

	@Override
	protected void back() {
		if(orderCommentSucess){
			Intent intent=new Intent();
			intent.putExtra("EVALUATETIME", evaluateTime);
			setResult(Activity.RESULT_OK,intent);
		}
		
		super.back();
	}

	//----------------------------------------------添加评论 开始----------------------------------------------------------- 
	private void showCommentDialog() {
		// The text watcher is added only when the dialog is first built, so repeated opens do not
		// stack watchers.
		final boolean isNewDialog = mCommentDialog == null;
		if (mCommentDialog == null) {
			LayoutInflater mInflater = LayoutInflater.from(Dynamic_Details.this);
			dialogView = mInflater.inflate(R.layout.dynamic_comment_dialog, null);

			// 初始化内容器和对话框
			mCommentDialog = new Dialog(Dynamic_Details.this, R.style.Dialog_Comment);

			// 设置布局
			setCommentLayoutParams(mCommentDialog, Gravity.BOTTOM);

			// setCommentLayoutParams runs before setContentView because requestWindowFeature must
			// precede content.
			mCommentDialog.setContentView(dialogView, new LayoutParams(displayWidth, LayoutParams.WRAP_CONTENT));
		}

		mCommentDialog.show();

		final Button btnSend = (Button) dialogView.findViewById(R.id.btnsend);
		final EditText txtComment = (EditText) dialogView.findViewById(R.id.txtcomment);

		if (!replyUserName.equals("")) {
			txtComment.setHint("@" + replyUserName);
		} else {
			txtComment.setHint("");
		}

		if (isNewDialog) txtComment.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
				if (txtComment.getText().toString().trim().length() > 0) {
					btnSend.setBackgroundResource(R.drawable.dynamic_comment_button);
				} else {
					btnSend.setBackgroundResource(R.drawable.com_btn_042_n);
				}
			}

			public void beforeTextChanged(CharSequence s, int arg1, int arg2, int arg3) {

			}

			public void afterTextChanged(Editable s) {

			}
		});

		btnSend.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				comment = txtComment.getText().toString().trim();

				if (!comment.equals("")) {
					doWork = DoWork.addNewComment;
					showProgressMessage("发表评论中,请稍候...");

					// The box is cleared right after the post starts; the text is already saved in
					// comment.
					txtComment.setText("");
				}
			}
		});
	}

	// 设置dialog布局
	private void setCommentLayoutParams(Dialog dialog, int gravity) {
		// Removes the title bar and pins the window to the given gravity at full display width and
		// 100dp height. It shows the soft keyboard when the dialog opens and lets a tap outside
		// close it.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		Window window = dialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();

		window.setGravity(gravity);

		lp.width = displayWidth;
		lp.height = DensityUtil.dip2px(100);
		lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;

		window.setAttributes(lp);
		window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		window.setWindowAnimations(R.style.Dialog_Animation);

		dialog.setCanceledOnTouchOutside(true);
	}
	
	//--------------------------------------添加评论  结束------------------------------------------ 

	//--------------------------------------第三方分享 开始------------------------------------------ 
	private void shareMedia(boolean isWeixin) {
		if (ja_pictures != null) {
			if (ja_pictures.length() > 0) {
				try {
						mController.setShareMedia(new UMImage(Dynamic_Details.this, ((JSONObject) ja_pictures.get(0)).getString("previewUrl")));
				} catch (Exception ex) {
					Log.write(ex);
				}
			} else {
				mController.setShareMedia(new UMImage(Dynamic_Details.this, R.drawable.more_icon_001));
			}
		} else {
			mController.setShareMedia(new UMImage(Dynamic_Details.this, R.drawable.more_icon_001));
		}
	}	
	
	//--------------------------------------第三方分享 结束------------------------------------------ 

	//----------------------------------------------对评论 开始----------------------------------------------------------- 
	private void makePopupWindow(View parent) {
		if (popWindow == null) {
			LayoutInflater lay = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
			View v = lay.inflate(R.layout.dynamic_comment_list_popwindow, null);

			this.btnCommentDelete = (Button) v.findViewById(R.id.dynamic_comment_list_popwindow_btndelete);
			this.btnComentComent = (Button) v.findViewById(R.id.dynamic_comment_list_popwindow_btncomment);
			Button btnComentCancel = (Button) v.findViewById(R.id.dynamic_comment_list_popwindow_btncancel);

			btnComentComent.setOnClickListener(btnCommentComment_OnClick);
			btnComentCancel.setOnClickListener(btnCommentCancel_OnClick);
			btnCommentDelete.setOnClickListener(btnCommentDelete_OnClick);

			popWindow = new PopupWindow(v, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		}

		popWindow.setFocusable(true);
		popWindow.setOutsideTouchable(false);
		popWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
	}
	
	//----------------------------------------------对评论 结束-----------------------------------------------------------
}
