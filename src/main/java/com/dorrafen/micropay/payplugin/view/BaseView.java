/*
 * Base for payment screens built in code rather than XML: a vertical LinearLayout that also
 * receives activity lifecycle hooks and click events from its hosting BaseActivity. Subclasses
 * build their views through the factory methods here, which share styling from Colors and
 * YjfDimens, drawables from ResLoader, and a fixed set of resource ids used as view ids.
 * onCreateDone then looks up the title text and the back and next buttons by those ids, so it has
 * to run after createTitleView's result is attached to this view. Network results arrive on
 * mHandler and are forwarded to executeAcsHandler, which subclasses override.
 */
package com.dorrafen.micropay.payplugin.view;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.kinkaid.acs.sdk.interfaces.event.INetworkEvent;
import com.syvatix.aphone.wgshq.R;
import com.dorrafen.micropay.payplugin.activity.BankActivity;
import com.dorrafen.micropay.payplugin.activity.BankSelectActivity;
import com.dorrafen.micropay.payplugin.activity.BaseActivity;
import com.dorrafen.micropay.payplugin.activity.YijiPayActivity;
import com.dorrafen.micropay.payplugin.res.Colors;
import com.dorrafen.micropay.payplugin.res.ResLoader;
import com.dorrafen.micropay.payplugin.res.YjfDimens;
import com.dorrafen.micropay.payplugin.utility.AcsHandler;
import com.dorrafen.micropay.payplugin.utility.DialogUtils;
import com.dorrafen.micropay.payplugin.utility.YijixPayerApplication;

/**
 * 基础类
 */
public abstract class BaseView extends LinearLayout implements ActivityHook,
		View.OnClickListener {

	protected static final String TAG = "YijixPayerTag";
	protected static final int WRAP_CONTENT = LayoutParams.WRAP_CONTENT;
	protected static final int MATCH_PARENT = LayoutParams.MATCH_PARENT;
	/**
	 * Same value as Activity.RESULT_OK, so subclasses can compare result codes in onActivityResult
	 * without referring to Activity.
	 */
	protected static final int RESULT_OK = -1;
	private static final int REQUEST_CODE_PAY = 100;

	/**
	 * The hosting activity; it is the Context for every view created here and the launcher for
	 * every startActivity variant.
	 */
	protected BaseActivity mContext;
	protected Button mBtnBack;
	protected Button mBtnNext;
	protected TextView mTextTitle;
	protected YijixPayerApplication mYjApp;
	/**
	 * Scratch parameter objects that many builders overwrite, such as createPadingView,
	 * createTitleView and createLineTitle, so a value read from these fields is only valid until
	 * the next builder call.
	 */
	protected LinearLayout.LayoutParams lParams;
	protected RelativeLayout.LayoutParams rParams;
	/**
	 * Field initializers run before the constructor body, so the handler already exists when
	 * onCreate runs; each event is logged with its function id and then handed to
	 * executeAcsHandler on this view.
	 */
	protected AcsHandler mHandler = new AcsHandler() {
		@Override
		protected void execute(INetworkEvent event) {
			Log.i(TAG, "AcsHandler " + event.getFunctionId());
			BaseView.this.executeAcsHandler(event);
		}
	};

	/**
	 * Both constructors run onCreate from inside the superclass construction chain, so a subclass
	 * override of onCreate runs before that subclass's own field initializers and must call super
	 * to keep mContext and mYjApp set.
	 */
	protected BaseView(BaseActivity context) {
		super(context);
		onCreate(context);
	}

	protected BaseView(BaseActivity context, AttributeSet attrs) {
		super(context, attrs);
		onCreate(context);
	}

	/**
	 * Sets the vertical orientation and default background and stores the activity and the
	 * application singleton that the rest of the class reads.
	 */
	protected void onCreate(BaseActivity context) {
		setOrientation(LinearLayout.VERTICAL);
		setBackgroundColor(Colors.default_bg);
		mContext = context;
		mYjApp = YijixPayerApplication.getInstance();
	}

	/***
	 * onCreate Done
	 */
	protected void onCreateDone() {
		// Looks up the ids that createTitleView assigns; if no title bar is attached yet, all
		// three fields stay null and only the null checks below protect against that. Both buttons
		// start hidden and send clicks to this.onClick, so a subclass has to call
		// setBackBtnVisiable or setNextBtnVisiable to show them.
		mTextTitle = (TextView) findViewById(R.string.dynamic_details_orderok);
		mBtnBack = (Button) findViewById(R.string.upomp_lthj_please_get_mac);
		mBtnNext = (Button) findViewById(R.string.upomp_lthj_after_getmobilemacAgain);
		if (mBtnBack != null) {
			mBtnBack.setVisibility(GONE);
			mBtnBack.setOnClickListener(this);
		}
		if (mBtnNext != null) {
			mBtnNext.setVisibility(GONE);
			mBtnNext.setOnClickListener(this);
		}
	}

	/**
	 * Needs onCreateDone to have found the title view; otherwise mTextTitle is null and this call
	 * throws.
	 */
	protected void setTitle(String title) {
		mTextTitle.setText(title);
	}

	
	/***
	 * 设置返回按钮是否可见
	 * @param visiable
	 */
	protected void setBackBtnVisiable(boolean visiable) {
		// Uses GONE rather than INVISIBLE, so a hidden button takes no space in the title bar's
		// RelativeLayout.
		mBtnBack.setVisibility(visiable ? VISIBLE : GONE);
	}

	protected void setNextBtnVisiable(boolean visiable) {
		mBtnNext.setVisibility(visiable ? VISIBLE : GONE);
	}

	protected void setNextBtnText(String text) {
		mBtnNext.setText(text);
	}

	protected void setNextBtnIcon(String imageNormal, String imageHighlight) {
		// The text is cleared first so that only the image selector shows; the selector swaps the
		// normal image for the highlight image when the button is pressed.
		setNextBtnText("");
		mBtnNext.setBackgroundDrawable(this.createDrawableSelector(imageNormal,
				imageHighlight));
	}

	/**
	 * Every YijiPayActivity launch puts the screen type in the "activityType" extra. This variant
	 * also passes a Bundle under "activityBundle" and uses startActivityForResult, so the result
	 * comes back to mContext with the given request code.
	 */
	public void startActivity(int activityType, int requestCode, Bundle bundals) {
		Intent i = new Intent(mContext, YijiPayActivity.class);
		i.putExtra("activityType", activityType);
		i.putExtra("activityBundle", bundals);
		mContext.startActivityForResult(i, requestCode);
	}

	public void startActivity(int activityType, int requestCode) {
		Intent i = new Intent(mContext, YijiPayActivity.class);
		i.putExtra("activityType", activityType);
		mContext.startActivityForResult(i, requestCode);
	}

	/**
	 * A plain startActivity with no request code, so the launched screen returns no result to this
	 * view.
	 */
	public void startActivity(int activityType) {
		Intent i = new Intent(mContext, YijiPayActivity.class);
		i.putExtra("activityType", activityType);
		mContext.startActivity(i);
	}
	/**
	 * The overload without arguments goes to BankActivity, not YijiPayActivity, and passes no
	 * extras.
	 */
	public void startActivity() {
		Intent i = new Intent(mContext, BankActivity.class);
		mContext.startActivity(i);
	}
	public void startSelectBankActivity() {
		Intent i = new Intent(mContext, BankSelectActivity.class);
		mContext.startActivity(i);
	}

	public void startMainActivity() {
		Intent i = new Intent(mContext, YijiPayActivity.class);
		// Requests screen type 3 and sets the "activityRoot" flag that YijiPayActivity receives
		// with it.
		i.putExtra("activityType", 3);
		i.putExtra("activityRoot", true);
		mContext.startActivity(i);
	}

	/***
	 * 激活网络处理器
	 * 
	 * @param event
	 */
	protected void executeAcsHandler(INetworkEvent event) {
	}

	/**
	 * Error text made only of whitespace counts as missing. For example, errorInfo "  " shows
	 * defValue, while "timeout" shows "timeout" alone.
	 */
	protected void showNetworkEventErrorMsg(INetworkEvent event,
			String defValue) {
		String message = event.getErrorInfo();
		if (null != message && message.trim().length() > 0) {
			showToast(message);
		} else {
			showToast(defValue);
		}
	}

	/**
	 * Like showNetworkEventErrorMsg, but puts the default text in front as a prefix. With defValue
	 * "Pay failed" and errorInfo "timeout" the toast reads "Pay failed:timeout"; empty or
	 * whitespace error info shows "Pay failed" alone.
	 */
	protected void showNetworkEventErrorMsg2(INetworkEvent event,
			String defValue) {
		String message = event.getErrorInfo();
		if (null != message && message.trim().length() > 0) {
			showToast(defValue + ":" + message);
		} else {
			showToast(defValue);
		}
	}

	protected void onRequestFailed(String message) {
		// The progress dialog is dismissed before the toast so that the message is not shown
		// behind a spinner still on screen.
		DialogUtils.dismissProgressDialog();
		showToast(message);
	}

	/**
	 * Every factory that sets a background color calls this, so overriding it tints all generated
	 * layouts and text views at once; the base value is transparent.
	 */
	protected int getRadomColor() {
		return Color.TRANSPARENT;
	}

	protected LinearLayout createVLinearLayout() {
		LinearLayout layout = new LinearLayout(mContext);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER_HORIZONTAL);
		layout.setBackgroundColor(getRadomColor());
		return layout;
	}

	public LinearLayout createHLinearLayout() {
		LinearLayout layout = new LinearLayout(mContext);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		layout.setBackgroundColor(getRadomColor());
		return layout;
	}

	protected ScrollView createScrollView() {
		ScrollView scrollView = new ScrollView(mContext);
		return scrollView;
	}

	/**
	 * A null text leaves the view empty, and an id of 0 or less leaves the view's default id in
	 * place. createDefaultTextView follows the same rules with the default color and size.
	 */
	protected TextView createHighlightTextView(String text, int id) {
		TextView textView = new TextView(mContext);
		textView.setTextColor(Colors.highlight_text);
		textView.setTextSize(YjfDimens.large_text_size);
		textView.setBackgroundColor(getRadomColor());
		if (null != text) {
			textView.setText(text);
		}
		if (id > 0) {
			textView.setId(id);
		}
		return textView;
	}

	protected TextView createDefaultTextView(String text, int id) {
		TextView textView = new TextView(mContext);
		textView.setTextColor(Colors.default_text);
		textView.setTextSize(YjfDimens.default_text_size);
		textView.setBackgroundColor(getRadomColor());
		if (null != text) {
			textView.setText(text);
		}
		if (id > 0) {
			textView.setId(id);
		}
		return textView;
	}

	public TextView createTextView(String text) {
		return createDefaultTextView(text, 0);
	}

	/**
	 * Builds a row with two text views that both show name. The second one gets the id, so callers
	 * can find it and replace its text, and it stretches to fill the rest of the row. The row
	 * itself fills its parent's width with a top margin.
	 */
	protected LinearLayout createOrderInfoLayout(String name, int id) {
		LinearLayout layout = this.createHLinearLayout();
		TextView mainName = this.createTextView(name);
		LinearLayout.LayoutParams params = createLinearLayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layout.addView(mainName, params);

		mainName = this.createTextView(name);
		mainName.setId(id);
		params = createLinearLayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		layout.addView(mainName, params);

		params = createLinearLayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);

		params.setMargins(0, YjfDimens.order_info_text_margin, 0, 0);
		layout.setLayoutParams(params);
		return layout;
	}

	protected TextView createAccountInfoText(String text, int id) {
		// Both account info helpers give the text a wrap-content size with a left margin of
		// order_info_text_margin and differ only in the base style.
		TextView textView = createDefaultTextView(text, id);
		LinearLayout.LayoutParams params = createLinearLayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.setMargins(YjfDimens.order_info_text_margin, 0, 0, 0);
		textView.setLayoutParams(params);
		return textView;
	}

	protected TextView createAccountInfoHighligtText(String text, int id) {
		TextView textView = createHighlightTextView(text, id);
		LinearLayout.LayoutParams params = createLinearLayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.setMargins(YjfDimens.order_info_text_margin, 0, 0, 0);
		textView.setLayoutParams(params);
		return textView;
	}


	/**
	 * Builds a row with a right-aligned label, followed by a nested row that holds the highlighted
	 * value view with the given id and a unit label after it. The value view starts out showing
	 * name until a caller sets it.
	 */
	protected LinearLayout createOrderInfoLayout(String name, int id,
			String unit) {
		LinearLayout layout = this.createHLinearLayout();
		TextView mainName = this.createTextView(name);
		mainName.setGravity(Gravity.RIGHT);
		LinearLayout.LayoutParams params = createLinearLayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layout.addView(mainName, params);

		LinearLayout valueLayout = this.createHLinearLayout();
		params = createLinearLayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		layout.addView(valueLayout, params);

		mainName = this.createHighlightTextView(name, id);
		mainName.setTextColor(Colors.highlight_text);
		params = createLinearLayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		valueLayout.addView(mainName, params);

		mainName = this.createTextView(unit);
		params = createLinearLayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		valueLayout.addView(mainName, params);

		params = createLinearLayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);

		params.setMargins(0, YjfDimens.order_info_text_margin, 0, 0);
		layout.setLayoutParams(params);
		return layout;
	}

	protected TextView createAccountInfoText(String text) {
		return createAccountInfoText(text, 0);
	}

	protected Drawable createDrawable(String fileName) {
		return ResLoader.createDrawable(fileName);
	}

	protected Drawable createDrawableSelector(String imageNormal,
			String imageHighlight) {
		return ResLoader.createDrawableSelector(imageNormal, imageHighlight);
	}

	/**
	 * A zero-by-zero view with weight 1 that soaks up free space in a LinearLayout and pushes
	 * later siblings to the far edge. createLinearLayoutParams already sets weight 1 for a zero
	 * size, so the explicit assignment only repeats it.
	 */
	protected View createPadingView() {
		View padding = new View(mContext);
		lParams = createLinearLayoutParams(0, 0);
		lParams.weight = 1;
		padding.setLayoutParams(lParams);
		return padding;
	}

	protected ImageView createImageView(String imageNormal) {
		ImageView imageview = new ImageView(mContext);
		// Sets the drawable as the background, which stretches to the view's bounds;
		// createImageViewSource sets it as the image content, which is drawn according to the
		// scale type.
		imageview.setBackgroundDrawable(createDrawable(imageNormal));
		return imageview;
	}

	protected ImageView createImageViewSource(String imageNormal) {
		ImageView imageview = new ImageView(mContext);
		imageview.setImageDrawable(createDrawable(imageNormal));
		return imageview;
	}

	protected Button createButton(String imageNormal) {
		Button button = new Button(mContext);
		button.setBackgroundDrawable(createDrawable(imageNormal));
		return button;
	}

	protected Button createButton(String imageNormal, String imageHighlight,
			String text) {
		// Padding is set to zero so the label sits on the image selector without the platform
		// button's default insets.
		Button button = new Button(mContext);
		button.setBackgroundDrawable(createDrawableSelector(imageNormal,
				imageHighlight));
		button.setText(text);
		button.setTextColor(Colors.white);
		button.setTextSize(YjfDimens.default_text_size);
		button.setPadding(0, 0, 0, 0);

		return button;
	}
	/**
	 * Same styling as the three-argument createButton, but it creates an AutoEnableButton.
	 */
	protected AutoEnableButton createAutoEnableButton(String imageNormal, String imageHighlight,
			String text) {
		AutoEnableButton button = new AutoEnableButton(mContext);
		button.setBackgroundDrawable(createDrawableSelector(imageNormal,
				imageHighlight));
		button.setText(text);
		button.setTextColor(Colors.white);
		button.setTextSize(YjfDimens.default_text_size);
		button.setPadding(0, 0, 0, 0);

		return button;
	}

	protected Button createButton(String imageNormal, String imageHighlight) {
		return createButton(imageNormal, imageHighlight, "");
	}

	protected TextView createListTextView(String text) {
		TextView textView = createTextView(text);
		textView.setTextColor(Colors.list_text);
		return textView;
	}
	
	protected EditText createEditTextView(String text) {
		// The hint text is stored in the view's tag while the field has focus and put back from
		// the tag when focus leaves. This means callers must not use setTag on these fields, and
		// focus has to be gained before it is lost or the tag will be empty.
		EditText editText = new EditText(mContext);
		editText.setHint(text);
		// 获得焦点时隐藏提示文字，失去焦点时恢复
		editText.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean focus) {
				EditText txt =  (EditText)view;
				if(!focus){
					txt.setHint(txt.getTag().toString());
				}else{
					String hintText = txt.getHint().toString();
					txt.setTag(hintText);
					txt.setHint("");
				}
				
			}
		});
		editText.setSingleLine(true);
		editText.setTextSize(YjfDimens.default_text_size);
		editText.setBackgroundColor(Colors.white);
		editText.setTextColor(Colors.list_text);
		editText.setPadding(YjfDimens.edit_text_padding,
				YjfDimens.edit_text_padding, YjfDimens.edit_text_padding,
				YjfDimens.edit_text_padding);
		return editText;
	}

	/**
	 * Builds a bank row: an icon, a name text, a filler with weight 1, and an arrow at the right
	 * edge. The four-argument createLinearLayoutParams calls here set margins only, not sizes.
	 * Adapters read the children back through the ids set here.
	 */
	public LinearLayout createBankListItemView() {
		LinearLayout itemView = createHLinearLayout();
		itemView.setId(R.string.upomp_lthj_bind_success);

		ImageView bankImageView = new ImageView(mContext);
		bankImageView.setId(R.string.upomp_lthj_multiple_user_login_tip);
		itemView.addView(bankImageView,
				createLinearLayoutParams(YjfDimens.default_margin, 0, 0, 0));

		TextView textView = createListTextView("");
		textView.setId(R.string.dynamic_details_recommendok);
		itemView.addView(textView, createLinearLayoutParams(
				YjfDimens.bank_item_title_left_margin, 0, 0, 0));

		TextView paddingView = createListTextView("");
		itemView.addView(paddingView, createLinearLayoutParams(0,
				LayoutParams.MATCH_PARENT));

		bankImageView = new ImageView(mContext);
		bankImageView.setId(R.string.account_info_bankcutpayment);
		bankImageView.setBackgroundDrawable(createDrawable("yjf_arrow.png"));
		itemView.addView(bankImageView, createLinearLayoutParams(0, 0,
				YjfDimens.default_margin, 0));

		return itemView;
	}

	/**
	 * The vertical grid version: a fixed 50 by 50 icon over a name text with top and bottom
	 * margins, using the same ids as the list row.
	 */
	public LinearLayout createBankGridItemView() {
		LinearLayout itemView = createVLinearLayout();
		itemView.setId(R.string.upomp_lthj_bind_success);

		ImageView bankImageView = new ImageView(mContext);
		bankImageView.setId(R.string.upomp_lthj_multiple_user_login_tip);
		itemView.addView(bankImageView,
				createLinearLayoutParams(50, 50, 0, YjfDimens.default_margin, 0, 0));

		TextView textView = createListTextView("");
		textView.setId(R.string.dynamic_details_recommendok);
		itemView.addView(textView, createLinearLayoutParams(0,
				YjfDimens.bank_item_title_left_margin, 0,
				YjfDimens.bank_item_title_left_margin));
		return itemView;
	}

	public LinearLayout createListItemView(String itemName) {
		LinearLayout listItemView = createHLinearLayout();
		// The row's background swaps to the pressed image on touch; setClickable makes it respond
		// even when it has no click listener of its own.
		listItemView.setBackgroundDrawable(ResLoader.createDrawableSelector(
				"yjf_bg_list_item_0.9.png", "yjf_bg_list_item_down_0.9.png"));
		listItemView.setClickable(true);
		TextView textView = createListTextView(itemName);
		textView.setId(R.string.dynamic_details_recommendok);
		listItemView.addView(
				textView,
				createLinearLayoutParams(0, LayoutParams.WRAP_CONTENT,
						YjfDimens.layout_space_margin, 0, 0, 0));

		ImageView arrowImageView = new ImageView(mContext);
		arrowImageView.setBackgroundDrawable(createDrawable("yjf_arrow.png"));
		// 代扣
		if(YijixPayerApplication.getInstance().getTrustUserId()==null){
			listItemView.addView(arrowImageView, createLinearLayoutParams(0, 0,
					YjfDimens.default_margin, 0));
		}
		listItemView.setLayoutParams(createLinearLayoutParams(
				LayoutParams.MATCH_PARENT, YjfDimens.bank_list_item_height));
		return listItemView;
	}
	
	/**
	 * Builds the plain edit row and then masks its field. This depends on createListEditTextLayout
	 * having assigned editTextId, because the field is found again by that id.
	 */
	public LinearLayout createListPasswordEditTextLayout(String bgImage,
			String tag, String hint, int editTextId) {
		LinearLayout layout = createListEditTextLayout(bgImage, tag, hint, editTextId);
		EditText editText = (EditText)layout.findViewById(editTextId);
		editText.setInputType( InputType.TYPE_TEXT_VARIATION_PASSWORD|
               InputType.TYPE_CLASS_TEXT);
		return layout;
	}

	public LinearLayout createListEditTextLayout(String bgImage, String tag,
			String hint, int editTextId) {
		// Builds a row with a tag label and an edit field; the field is given match-parent width
		// so it fills the row after the label. The row height is bank_list_item_height.
		LinearLayout layout = createHLinearLayout();
		layout.setBackgroundDrawable(createDrawable(bgImage));
		TextView tagText = createTextView(tag);
		layout.addView(tagText, createLinearLayoutParams(
				YjfDimens.layout_space_margin, 0, 0, 0));
		EditText editText = createEditTextView(hint);
		editText.setId(editTextId);
		layout.addView(editText, createLinearLayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
				YjfDimens.order_info_text_margin, 0,
				YjfDimens.order_info_text_margin, 0));
		layout.setLayoutParams(createLinearLayoutParams(
				LayoutParams.MATCH_PARENT, YjfDimens.bank_list_item_height));
		return layout;
	}

	public LinearLayout createListEditTextLayout(String bgImage, String tag,
			String hint, int editTextId, View button) {
		LinearLayout layout = createHLinearLayout();
		layout.setBackgroundDrawable(createDrawable(bgImage));
		TextView tagText = createTextView(tag);
		layout.addView(tagText, createLinearLayoutParams(
				YjfDimens.layout_space_margin, 0, 0, 0));
		EditText editText = createEditTextView(hint);
		editText.setId(editTextId);
		// Here the field gets zero width and so weight 1, which lets it share the row with the
		// optional trailing view. When button is null the field takes all the space left after the
		// label.
		layout.addView(editText, createLinearLayoutParams(0,
				LayoutParams.WRAP_CONTENT,
				YjfDimens.order_info_text_margin, 0,
				YjfDimens.order_info_text_margin, 0));
		
		if (button != null) {
			layout.addView(button, createLinearLayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
					YjfDimens.order_info_text_margin, 0,
					YjfDimens.order_info_text_margin, 0));
		}

		layout.setLayoutParams(createLinearLayoutParams(
				LayoutParams.MATCH_PARENT, YjfDimens.bank_list_item_height));
		return layout;
	}

	/**
	 * The same row shape as the edit version, but the value is a read-only TextView that starts
	 * with defValue and carries textViewId.
	 */
	public LinearLayout createListTextViewLayout(String bgImage, String tag,
			String defValue, int textViewId) {
		LinearLayout layout = createHLinearLayout();
		layout.setBackgroundDrawable(createDrawable(bgImage));
		TextView tagText = createTextView(tag);
		layout.addView(tagText, createLinearLayoutParams(
				YjfDimens.layout_space_margin, 0, 0, 0));
		tagText = createTextView(defValue);
		tagText.setId(textViewId);
		layout.addView(tagText, createLinearLayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
				YjfDimens.order_info_text_margin, 0,
				YjfDimens.order_info_text_margin, 0));
		layout.setLayoutParams(createLinearLayoutParams(
				LayoutParams.MATCH_PARENT, YjfDimens.bank_list_item_height));
		return layout;
	}

	/**
	 * Builds the title bar, whose ids are the ones onCreateDone looks up: a centered title, a back
	 * button on the left and a next button on the right. Its height is fixed to title_View_Height.
	 * Subclasses add this view before they call onCreateDone.
	 */
	protected View createTitleView() {
		LinearLayout layoutRoot = createHLinearLayout();
		layoutRoot.setBackgroundDrawable(createDrawable("yjf_top_menu_bg.png"));

		@SuppressWarnings("all")
		RelativeLayout layout = new RelativeLayout(mContext);
		// Making the bar focusable, including in touch mode, lets it take focus in place of the
		// first edit field of the screen.
		layout.setFocusable(true);
		layout.setBackgroundColor(getRadomColor());
		layout.setFocusableInTouchMode(true);
		layoutRoot.addView(layout, createLinearLayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 0, 0, 0,
				YjfDimens.title_bottom_padding));

		LinearLayout layoutTitle = createHLinearLayout();
		TextView textView = createTextView("标题");
		textView.setId(R.string.dynamic_details_orderok);
		textView.setTextColor(Colors.white);
		textView.setTextSize(YjfDimens.large_text_size);
		textView.setPadding(YjfDimens.title_text_left_padding, 0, 0, 0);
		layoutTitle.addView(textView);

		rParams = createRelativeLayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		rParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		layout.addView(layoutTitle, rParams);

		Button button = createButton("yjf_back_nomal.png", "yjf_back_down.png");
		button.setId(R.string.upomp_lthj_please_get_mac);
		rParams = createRelativeLayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		rParams.setMargins(YjfDimens.default_margin, YjfDimens.default_padding,
				0, YjfDimens.default_padding);
		rParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		layout.addView(button, rParams);

		button = createButton("yjf_finish_nomal.png", "yjf_finish_down.png",
				"下一步");
		button.setId(R.string.upomp_lthj_after_getmobilemacAgain);
		button.setTextSize(YjfDimens.default_text_size); // 设置按钮字体
		rParams = createRelativeLayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		rParams.setMargins(0, YjfDimens.default_padding,
				YjfDimens.default_margin, YjfDimens.default_padding);
		rParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		rParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		layout.addView(button, rParams);

		lParams = createLinearLayoutParams(LayoutParams.MATCH_PARENT,
				YjfDimens.title_View_Height);
		layoutRoot.setLayoutParams(lParams);
		return layoutRoot;
	}

	protected TextView createTextView() {
		return createTextView(null);
	}

	/**
	 * Builds a heading row: a short fixed-width line, the text, and then a line with match-parent
	 * width that fills the rest of the row, giving a centered divider look with the text near the
	 * left.
	 */
	protected LinearLayout createLineTitle(String text) {
		LinearLayout layout = createHLinearLayout();
		View lineLeft = new View(mContext);
		lineLeft.setBackgroundColor(Colors.list_line);
		lParams = createLinearLayoutParams(YjfDimens.bank_title_left_line_width,
				YjfDimens.line_height, 0, 0, YjfDimens.bank_title_line_margin,
				0);
		layout.addView(lineLeft, lParams);

		TextView textView = createTextView(text);
		textView.setTextColor(Colors.bank_list_text);
		layout.addView(textView);

		View lineRight = new View(mContext);
		lineRight.setBackgroundColor(Colors.list_line);
		lParams = createLinearLayoutParams(LayoutParams.MATCH_PARENT,
				YjfDimens.line_height, YjfDimens.bank_title_line_margin, 0, 0,
				0);
		layout.addView(lineRight, lParams);

		lParams = createLinearLayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, 0, YjfDimens.layout_space_margin, 0,
				YjfDimens.list_view_title_magin);
		layout.setLayoutParams(lParams);
		return layout;
	}

	/**
	 * A vertical container with the given id and default_margin on every side; the caller looks it
	 * up by that id to fill it with rows.
	 */
	private LinearLayout createBankListView(int id) {
		LinearLayout layout = createVLinearLayout();
		layout.setId(id);
		lParams = createLinearLayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, YjfDimens.default_margin,
				YjfDimens.default_margin, YjfDimens.default_margin,
				YjfDimens.default_margin);
		layout.setLayoutParams(lParams);
		return layout;
	}
	
	/**
	 * Stacks four children in one fixed-size RelativeLayout, drawn in the order they are added:
	 * the code image filling the box, a centered loading label, a full-size tap prompt, and a
	 * progress bar on top. Callers switch between these states by id.
	 */
	protected LinearLayout createVerifyCodeView() {
		LinearLayout layoutRoot = createVLinearLayout();
		
		@SuppressWarnings("all")
		RelativeLayout layout = new RelativeLayout(mContext);
		layoutRoot.addView(layout, createLinearLayoutParams(
				YjfDimens.verify_code_image_width,
				YjfDimens.verify_code_image_height));

		ImageView imageView = new ImageView(mContext);
		imageView.setId(R.string.upomp_lthj_check_support);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		layout.addView(imageView, createRelativeLayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT));

		TextView textView = new TextView(mContext);
		textView.setId(R.string.seller_fieight_help);
		textView.setText("图片加载中");
		// The one-argument overload treats its argument as a layout rule and uses wrap-content for
		// both dimensions.
		rParams = createRelativeLayoutParams(RelativeLayout.CENTER_IN_PARENT);
		layout.addView(textView, rParams);

		TextView textView2 = new TextView(mContext);
		textView2.setId(R.string.index_releasemoodfail);
		textView2.setText("点击获取验证码");
		textView2.setGravity(Gravity.CENTER);
		rParams = createRelativeLayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		layout.addView(textView2, rParams);
		
		ProgressBar pbLoading = new ProgressBar(mContext);
		pbLoading.setId(R.string.upomp_lthj_validateSafeQuestion_Empty_prompt);
		// The spinner is two thirds of the box height. For example, a height of 60 gives a 40 by
		// 40 spinner, and integer division rounds it down.
		int pbSize = YjfDimens.verify_code_image_height * 2 / 3;
		rParams = createRelativeLayoutParams(pbSize, pbSize);
		rParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		layout.addView(pbLoading, rParams);

		return layoutRoot;
	}	

	/**
	 * Lays out the sections in order: a heading, the container for the first list, the "add new
	 * bank" row from getView, a second heading, and the container for the second list.
	 */
	protected LinearLayout createBankListView() {
		LinearLayout listLayout = createVLinearLayout();
		listLayout.setId(R.string.upomp_lthj_session_timeout_tip);

		listLayout.addView(createLineTitle("快捷支付"));
		LinearLayout layout = createBankListView(R.string.upomp_lthj_validateChars_Format_prompt);
		listLayout.addView(layout);

		LinearLayout layoutAdd=getView();
		layoutAdd.setId(R.string.account_info_rechargequery);
		listLayout.addView(layoutAdd);

		listLayout.addView(createLineTitle("手机银行"));
		layout = createBankListView(R.string.upomp_lthj_validateOldMobileNum_Empty_prompt);
		listLayout.addView(layout);
		return listLayout;
	}
	/**
	 * Turns a createBankListItemView row into the "add new bank" entry with its own icon, text,
	 * pressed-state background and margins. Clicks on it go to this.onClick, where subclasses tell
	 * it apart by the row id.
	 */
	public LinearLayout getView() {
		LinearLayout convertView = createBankListItemView();

		// 赋值
		TextView txtBankName = (TextView) convertView
				.findViewById(R.string.dynamic_details_recommendok);
		// The null check lets this work with item layouts that lack the custom_safeask child,
		// which createAddItemView adds and createBankListItemView does not.
		ImageView imgIsValidate = (ImageView) convertView
				.findViewById(R.string.upomp_lthj_custom_safeask);
		if (imgIsValidate != null) {
			imgIsValidate.setVisibility(View.GONE);
		}
		txtBankName.setText("增加新银行");
		ImageView imageIcon = (ImageView) convertView
				.findViewById(R.string.upomp_lthj_multiple_user_login_tip);
		imageIcon.setImageDrawable(ResLoader.createDrawable("yjf_addcaed.png"));
		convertView.setBackgroundDrawable(ResLoader.createDrawableSelector(
				"yjf_bg_list_item_0.9.png", "yjf_bg_list_item_down_0.9.png"));
		LayoutParams params = this.createLinearLayoutParams(LayoutParams.MATCH_PARENT,
				YjfDimens.bank_list_item_height,
				YjfDimens.default_margin, YjfDimens.default_margin,
				YjfDimens.default_margin, YjfDimens.default_margin);
		convertView.setLayoutParams(params);

		convertView.setClickable(true);
		convertView.setOnClickListener(this);
		return convertView;
	}
	
	/**
	 * createMacroBankListView and createMacroBankView build identical trees, and both reuse the
	 * outer id from createBankListView; findViewById returns the first match, so only one of these
	 * should be attached at a time.
	 */
	protected LinearLayout createMacroBankListView() {
		LinearLayout listLayout = createVLinearLayout();
		listLayout.setId(R.string.upomp_lthj_session_timeout_tip);

		listLayout.addView(createLineTitle("支付银行"));
		LinearLayout layout = createBankListView(R.string.upomp_lthj_validateChars_Format_prompt2);
		listLayout.addView(layout);

		return listLayout;
	}

	protected LinearLayout createMacroBankView() {
		LinearLayout listLayout = createVLinearLayout();
		listLayout.setId(R.string.upomp_lthj_session_timeout_tip);

		listLayout.addView(createLineTitle("支付银行"));
		LinearLayout layout = createBankListView(R.string.upomp_lthj_validateChars_Format_prompt2);
		listLayout.addView(layout);

		return listLayout;
	}

	
	// ------------------------布局使用方法---start----------//
	protected LayoutParams defaultLinearLayoutParams() {
		return this.createLinearLayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
	}

	/**
	 * A zero width or height is read as a request for weight 1. For example, (0, WRAP_CONTENT)
	 * fills the space left in a horizontal row, and (0, 0) makes a pure spacer. Nonzero sizes get
	 * no weight.
	 */
	public LayoutParams createLinearLayoutParams(int width, int height) {
		LayoutParams lp = new LayoutParams(width, height);

		if (width == 0 || height == 0) {
			lp.weight = 1;
		}

		return lp;
	}
	
	
	
	public RelativeLayout.LayoutParams createRelativeLayoutParams(int rule) {
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		lp.addRule(rule);
		return lp;
	}

	/**
	 * Four ints mean margins, not sizes: both dimensions are wrap-content and no weight is set.
	 * Calls such as createLinearLayoutParams(x, 0, 0, 0) therefore give a left margin of x.
	 */
	protected LayoutParams createLinearLayoutParams(int left, int top,
			int right, int buttom) {
		return createLinearLayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, left, top, right, buttom);
	}

	protected LayoutParams createLinearLayoutParams(int width, int height,
			int left, int top, int right, int buttom) {
		// Because this goes through the two-argument version, a zero width or height here also
		// gets weight 1 before the margins are applied.
		LayoutParams params = createLinearLayoutParams(width, height);
		params.setMargins(left, top, right, buttom);
		return params;
	}

	// -----------------------------------------------//
	// ------------------------布局使用方法---end----------//

	// ------------------------Relative---------------//
	protected RelativeLayout.LayoutParams defaultRelativeLayoutParams() {
		return this.createRelativeLayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
	}

	/**
	 * Unlike the LinearLayout version, a zero dimension here gets no special treatment.
	 */
	protected RelativeLayout.LayoutParams createRelativeLayoutParams(
			int width, int height) {
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width,
				height);
		return lp;
	}

	// -----------------------------------------------//

	// ------------------------Margin布局使用方法---start----------//
	protected MarginLayoutParams defaultMarginLayoutParams() {
		return createMarginLayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
	}

	protected MarginLayoutParams createMarginLayoutParams(int width, int height) {
		MarginLayoutParams params = new MarginLayoutParams(width, height);
		return params;
	}

	/**
	 * # 显示toast信息
	 * 
	 * @param message
	 *            信息
	 */
	public void showToast(String message) {
		// Uses the short duration; mContext is the activity, so the toast is tied to it.
		Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
	}

	/***
	 * 显示一个错误信息对话框
	 * 
	 * @param msg
	 *            错误信息
	 */
	public void showErrorMeessageDialog(String msg) {
		// The calling thread's name is logged because the dialog is built on mContext and needs to
		// be shown from the UI thread.
		Log.e(TAG, "showErrorMeessageDialog ****** "+Thread.currentThread().getName());
		DialogUtils.ShowDialog(mContext, "提示", msg, null, null,
				createDrawable("yjf_title_icon_error.png"), false);
	}
	/***
	 * 显示一个警告信息对话框
	 * 
	 * @param msg
	 *            警告信息
	 */
	public void showWarnningMeessageDialog(String msg) {
		DialogUtils.ShowDialog(mContext, "提示", msg, null, null,
				createDrawable("yjf_title_icon_warning.png"), false);
	}

	// -----------------------------------------------//
	@Override
	public void onStart() {
	}

	@Override
	public void onResume() {
	}

	@Override
	public void onRestart() {
	}

	@Override
	public void onPause() {
	}

	@Override
	public void onStop() {
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	public void onStartActivity(Intent intent) {
	}

	@Override
	public void onStartActivityForResult(Intent intent, int requestCode) {
	}

	@Override
	public void onFinish() {
	}

	/**
	 * The shared click target for the title buttons, the "add new bank" row and the
	 * createRegMethodView button; subclasses override it and switch on the view id.
	 */
	@Override
	public void onClick(View view) {
	}

	@Override
	public void onBackPressed() {
		// Routes the hardware back key through the same path as a tap on the back button. If
		// onCreateDone found no back button, a back press does nothing here.
		if (mBtnBack != null) {
			this.onClick(mBtnBack);
		}
	}

	
	/**
	 * Builds a row with the tip text on the left and a "verify now" button on the right that
	 * carries btnId and reports clicks to this view. The tip text reuses the title id, so
	 * onCreateDone's lookup may find it when no title bar comes first in the tree.
	 */
	protected View createRegMethodView(String tipInfo, int btnId) {
		LinearLayout layoutRoot = createHLinearLayout();
		@SuppressWarnings("all")
		RelativeLayout layout = new RelativeLayout(mContext);
		layout.setFocusable(true);
		layout.setBackgroundColor(getRadomColor());
		layout.setFocusableInTouchMode(true);
		layoutRoot.addView(layout, createLinearLayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 0, 0, 0,
				YjfDimens.title_bottom_padding));
		LinearLayout layoutTitle = createHLinearLayout();
		TextView textView = createTextView(tipInfo);
		textView.setId(R.string.dynamic_details_orderok);
		textView.setTextColor(Colors.default_text);
		textView.setTextSize(YjfDimens.default_text_size);
		textView.setPadding(YjfDimens.title_text_left_padding, 0, 0, 0);
		layoutTitle.addView(textView);
		rParams = createRelativeLayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		rParams.setMargins(YjfDimens.default_margin, 0, 0, 0);
		rParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		layout.addView(layoutTitle, rParams);

		Button button = createButton("yjf_finish_nomal.png", "yjf_finish_down.png",
				"立即认证");
		button.setId(btnId);
		button.setTextSize(YjfDimens.default_text_size); // 设置按钮字体
		button.setOnClickListener(this);
		rParams = createRelativeLayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		rParams.setMargins(0, 0,
				YjfDimens.default_margin, 0);
		rParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		rParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		layout.addView(button, rParams);

		lParams = createLinearLayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		layoutRoot.setLayoutParams(lParams);
		return layoutRoot;
	}

	/**
	 * Both text views get the same id, so findViewById on the row returns the first one, the hint
	 * text; the second text is added but set to GONE at the end. The row id is set last and
	 * overrides nothing else.
	 */
	public  LinearLayout createMacroListItemView(String hint,String text,String imgNorID,String imgPre,int id){
		LinearLayout listItemView = createHLinearLayout();
		listItemView.setBackgroundDrawable(ResLoader.createDrawableSelector(
				imgNorID, imgPre));
		listItemView.setClickable(true);
		TextView textView = createListTextView(hint);
		textView.setId(R.string.dynamic_details_recommendok);
		textView.setTextColor(Colors.default_text);
		listItemView.addView(
				textView,
				createLinearLayoutParams(0, LayoutParams.WRAP_CONTENT,
						YjfDimens.layout_space_margin, 0, 0, 0));
		
		TextView textViewleft = createListTextView(text);
		textViewleft.setId(R.string.dynamic_details_recommendok);
		listItemView.addView(
				textViewleft,
				createLinearLayoutParams(0, LayoutParams.WRAP_CONTENT,
						YjfDimens.layout_space_margin, 0, 0, 0));
		
		ImageView arrowImageView = new ImageView(mContext);
		arrowImageView.setBackgroundDrawable(createDrawable("yjf_arrow.png"));
		listItemView.addView(arrowImageView, createLinearLayoutParams(0, 0,
				YjfDimens.default_margin, 0));
		listItemView.setLayoutParams(createLinearLayoutParams(
				LayoutParams.MATCH_PARENT, YjfDimens.bank_list_item_height));
		listItemView.setId(id);
		textViewleft.setVisibility(View.GONE);
		return listItemView;
		
	}
	/**
	 * The same row layout as createBankListItemView, but it ends in a selection icon with
	 * list_item_right_margin; createAccountSelectListItemView builds an identical row.
	 */
	public LinearLayout createBankSelectListItemView() {
		LinearLayout itemView = createHLinearLayout();
		itemView.setId(R.string.upomp_lthj_bind_success);

		ImageView bankImageView = new ImageView(mContext);
		bankImageView.setId(R.string.upomp_lthj_multiple_user_login_tip);
		itemView.addView(bankImageView,
				createLinearLayoutParams(YjfDimens.default_margin, 0, 0, 0));

		TextView textView = createListTextView("");
		textView.setId(R.string.dynamic_details_recommendok);
		itemView.addView(textView, createLinearLayoutParams(
				YjfDimens.bank_item_title_left_margin, 0, 0, 0));

		TextView paddingView = createListTextView("");
		itemView.addView(paddingView, createLinearLayoutParams(0,
				LayoutParams.MATCH_PARENT));

		bankImageView = new ImageView(mContext);
		bankImageView.setId(R.string.account_info_bankcutpayment);
		bankImageView.setBackgroundDrawable(createDrawable("yjf_select.png"));
		itemView.addView(bankImageView, createLinearLayoutParams(0, 0,
				YjfDimens.list_item_right_margin, 0));

		return itemView;
	}

	public LinearLayout createAccountSelectListItemView() {
		LinearLayout itemView = createHLinearLayout();
		itemView.setId(R.string.upomp_lthj_bind_success);

		ImageView bankImageView = new ImageView(mContext);
		bankImageView.setId(R.string.upomp_lthj_multiple_user_login_tip);
		itemView.addView(bankImageView,
				createLinearLayoutParams(YjfDimens.default_margin, 0, 0, 0));

		TextView textView = createListTextView("");
		textView.setId(R.string.dynamic_details_recommendok);
		itemView.addView(textView, createLinearLayoutParams(
				YjfDimens.bank_item_title_left_margin, 0, 0, 0));

		TextView paddingView = createListTextView("");
		itemView.addView(paddingView, createLinearLayoutParams(0,
				LayoutParams.MATCH_PARENT));

		bankImageView = new ImageView(mContext);
		bankImageView.setId(R.string.account_info_bankcutpayment);
		bankImageView.setBackgroundDrawable(createDrawable("yjf_select.png"));
		itemView.addView(bankImageView, createLinearLayoutParams(0, 0,
				YjfDimens.list_item_right_margin, 0));

		return itemView;
	}

	/**
	 * Like the bank row, but it adds an "unsigned" icon with the custom_safeask id, which is the
	 * child that getView hides when present, before the filler and the arrow. The row's gravity is
	 * then set to center.
	 */
	public LinearLayout createAddItemView() {
		LinearLayout itemView = createHLinearLayout();
		itemView.setId(R.string.upomp_lthj_bind_success);

		ImageView bankImageView = new ImageView(mContext);
		bankImageView.setId(R.string.upomp_lthj_multiple_user_login_tip);
		itemView.addView(bankImageView,
				createLinearLayoutParams(YjfDimens.default_margin, 0, 0, 0));

		TextView textView = createListTextView("");
		textView.setId(R.string.dynamic_details_recommendok);
		itemView.addView(textView, createLinearLayoutParams(
				YjfDimens.bank_item_title_left_margin, 0, 0, 0));

		ImageView image;
		image=createImageView("yjf_bank_icon_unsigned.png");
		image.setId(R.string.upomp_lthj_custom_safeask);
		itemView.addView(image, createLinearLayoutParams(YjfDimens.bank_unsigned_icon_left_margin, 0, 0, 0));
		TextView paddingView = createListTextView("");
		itemView.addView(paddingView, createLinearLayoutParams(0,
				LayoutParams.MATCH_PARENT));

		bankImageView = new ImageView(mContext);
		bankImageView.setId(R.string.account_info_bankcutpayment);
		bankImageView.setBackgroundDrawable(createDrawable("yjf_arrow.png"));
		itemView.addView(bankImageView, createLinearLayoutParams(0, 0,
				YjfDimens.list_item_right_margin, 0));
		itemView.setGravity(Gravity.CENTER);

		return itemView;
	}
}
