/*
 * Edits one service product record: it loads an existing record (or starts a blank one when the
 * "isAdd" extra is true), fills the form, and saves, deletes, stops or restores sales, or checks
 * recommendation eligibility. Each action stores a code in doWorkKind and calls
 * showProgressMessage. doProgressWork then switches on that code to call the matching Product_JZB
 * method and writes isOk and message into the Message's Bundle. ProgressComplete reads the Bundle
 * back and, on success, updates the screen or returns a GOODS_STATUS result to the caller. The
 * isUpdate flag tracks unsaved edits and decides whether back() asks before leaving.
 */
package com.syvatix.aphone.baseapp.activity.transaction;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.activity.circle.Circle_Select;
import com.syvatix.aphone.baseapp.common.LocationActivity;
import com.syvatix.aphone.baseapp.common.entity.ImageBag;
import com.syvatix.aphone.baseapp.dao.common.Base;
import com.syvatix.aphone.baseapp.model.transaction.Person;
import com.syvatix.aphone.baseapp.model.transaction.Product_JZB;
import com.syvatix.aphone.baseapp.util.PopMenu;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品信息
 */
public class Product_Info_JZB extends LocationActivity {
	/**
	 * 当前执行的操作
	 */
	public int doWorkKind = -1;

	/**
	 * 数据信息
	 */
	private Product_JZB product_Info;
	/**
	 * Category names shown in the popup menu; created in initData and filled by
	 * product_Info.getCategory when the category label is clicked.
	 */
	List<String> dataItems;

	/**
	 * 状态
	 */
	int status = 0;

	/**
	 * 布局及控件
	 */
	private TextView lblTitle;
	private ImageButton btnReturn;
	private Button btnSave;
	private Button btnStop;
	private Button btnDel;
	private Button btnRecommendOpen;
	/**
	 * Three parallel slots: index i of boxComestic, arrComesticImg and lblComestic together show
	 * the i-th service person. The arrays are sized to 3 in onCreate.
	 */
	LinearLayout[] boxComestic;
	private ImageView btnAddImg;
	private ImageView[] arrComesticImg;
	private TextView[] lblComestic;
	private TextView lblCategory;
	private EditText txtName;
	private EditText txtDesc;
	private EditText txtPrice;
	private WebView webView;
	private Button btnSelCircle;
	private ImageButton btnUnitFilter;

	RelativeLayout boxProject;
	RelativeLayout boxSelectComestic;
	RelativeLayout boxBottom;
	private TextView lblRegion;
	private TextView lblUnit;
	private TextView lblSeledCircle;
	private TextView lblPubedCircle;

	/**
	 * 类成员变量
	 */
	private boolean isUpdate = false;
	/**
	 * Set from the "isAdd" intent extra in initData; it picks the leave warning text and which
	 * widgets are hidden.
	 */
	private boolean isAdd = false;
	/**
	 * Request codes for onActivityResult; circle selection uses the literal 1004 instead of a
	 * constant.
	 */
	final int SELECT_PERSON = 2004;
	final int RECOMMENDCODE = 2005;
	final int PRODUCT_INFO_DETAIL = 2006;
	/**
	 * Warning shown by back() when isUpdate is set; the text differs for adding and editing.
	 */
	private String backTips;
	private String adTips;
	private PopMenu menu;

	/**
	 * 内容变化
	 */
	TextWatcher text_Changed = new TextWatcher() {
		@Override
		public void afterTextChanged(Editable s) {
			// Any edit in the name, description or price fields marks the form dirty, so back()
			// will ask before discarding it.
			isUpdate = true;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}
	};

	/**
	 * 返回按钮点击事件
	 */
	private OnClickListener btnReturn_OnClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			back();
		}
	};

	/**
	 * 选择地区
	 */
	private OnClickListener lblRegion_OnClick = new OnClickListener() {
		public void onClick(View v) {
			showDistancePopupWindow(v);
			isUpdate = true;
		}
	};

	/**
	 * 显示类别选择菜单
	 */
	private OnClickListener lblCategory_OnClick = new OnClickListener() {
		public void onClick(View v) {
			// getCategory adds entries to the shared dataItems list, which is then handed to a new
			// menu anchored on the clicked label.
			product_Info.getCategory(dataItems);
			menu = new PopMenu(Product_Info_JZB.this, (TextView) v);
			menu.setList(dataItems);
			menu.showMenu();
			isUpdate = true;
		}
	};

	private OnClickListener btnRecommendOpen_OnClick = new OnClickListener() {
		public void onClick(View v) {
			// 判断数据是否输入完整
			if (getViewData()) {
				// Code 7 saves if needed and then runs the recommendation check; it starts only
				// when getViewData reports complete data.
				doWorkKind = 7;
				showProgressMessage("保存商品信息并提交推荐申请...");
			}
		}
	};

	/**
	 * 显示单位选择菜单
	 */
	private OnClickListener btnUnitFilter_OnClick = new OnClickListener() {
		public void onClick(View v) {
			// Builds a fresh list on every click and anchors the menu on lblUnit, so the chosen
			// unit appears in that label, not on the arrow button.
			List<String> dataItems = new ArrayList<String>();
			PopMenu menu = new PopMenu(Product_Info_JZB.this, lblUnit);
			product_Info.getUnit(dataItems);
			menu.setList(dataItems);
			menu.showMenu();
		}
	};
	
	/**
	 * 选择服务人员
	 */
	OnClickListener boxSelectComestic_OnClick = new OnClickListener() {
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(Product_Info_JZB.this, Comestic_List.class);
			// Opens the person list in selection mode; the picks come back in onActivityResult
			// under SELECT_PERSON.
			intent.putExtra("isSelect", true);
			// 页面由右向左滑动效果
			startActivityForResult(intent, SELECT_PERSON);
			overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
		}
	};

	/**
	 * 保存按钮点击事件
	 */
	private OnClickListener btnSave_OnClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// 判断数据是否输入完整
			if (getViewData()) {
				// Code 2 saves the product; doProgressWork skips the actual save when isUpdate is
				// false.
				doWorkKind = 2;
				showProgressMessage("保存商品信息...");
			}
		}
	};

	/**
	 * 删除按钮点击事件
	 */
	private OnClickListener btnDel_OnClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			AlertDialog.Builder dlg = new AlertDialog.Builder(
					Product_Info_JZB.this);
			dlg.setTitle("提示");
			dlg.setMessage("确定删除当前商品吗?");
			dlg.setNegativeButton("取消", null);
			dlg.setPositiveButton("确认", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Deletion (code 3) starts only after the user confirms; cancel does nothing.
					doWorkKind = 3;
					showProgressMessage("删除商品...");
				}
			});
			dlg.show();
		}
	};

	/**
	 * 设置销售状态
	 */
	private OnClickListener btnStop_OnClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// serviceStatus 0 means the product is on sale, so stopping it needs confirmation; any
			// other value restores sales (code 5) at once with no dialog.
			if (product_Info.serviceStatus == 0) {
				AlertDialog.Builder dlg = new AlertDialog.Builder(
						Product_Info_JZB.this);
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

	/**
	 * 选择宝宝圈
	 */
	private OnClickListener btnSelCircle_OnClick = new OnClickListener() {
		public void onClick(View v) {
			Intent intent = new Intent();
			// Uses request code 1004, which onActivityResult sends to retCircle_Select.
			intent.setClass(Product_Info_JZB.this, Circle_Select.class);
			// 页面由右向左滑动效果
			startActivityForResult(intent, 1004);
			overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
		}
	};

	/**
	 * 服务详细信息
	 */
	private OnClickListener boxProject_OnClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(Product_Info_JZB.this, Product_Info_Detail.class);
			// Passes the current detail text to the editor; the edited text returns as "retData"
			// and is handled by retProduct_Info.
			intent.putExtra("text", product_Info.detail);
			// 页面由右向左滑动效果
			startActivityForResult(intent, PRODUCT_INFO_DETAIL);
			overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.transaction_product_info_jzb);
		createImageLoaderInstance();

		// The slot arrays must exist before initView, which stores the found views into them.
		boxComestic = new LinearLayout[3];
		lblComestic = new TextView[3];
		arrComesticImg = new ImageView[3];

		//设置省市列表
		setAdressLevel(2, 2);
		initView();
		initData();
	}

	private void initData() {
		// A new model object is made for each screen; the load in doProgressWork fills it when
		// editing.
		product_Info = new Product_JZB(this);
		dataItems = new ArrayList<String>();

		// 判断是否是新增
		Intent it = getIntent();
		// Without the extra this defaults to false, so the screen opens in edit mode.
		isAdd = it.getBooleanExtra("isAdd", false);
		if (!isAdd) {
			// 获取信息id
			product_Info.id = it.getLongExtra("PRODUCT_ID", -1);
			// If PRODUCT_ID is missing, the id stays -1. Clearing isNew makes doProgressWork call
			// getData for this record.
			product_Info.isNew = false;

			backTips = "你当前修改的商品信息还没有保存，确定要离开吗？";
			lblTitle.setText("服务信息");
		}
		// 新增方式，不显示按钮
		else {
			backTips = "你当前增加的商品信息还没有保存，确定要离开吗？";
			lblPubedCircle.setVisibility(View.GONE);
			boxBottom.setVisibility(View.GONE);
		}
		// The selected-circle label stays hidden until retCircle_Select receives a non-empty
		// choice.
		lblSeledCircle.setVisibility(View.GONE);

		// Code 1 loads the record (when editing), the categories and the location data in one
		// step.
		doWorkKind = 1;
		showProgressMessage("读取数据...");
	}

	/**
	 * 初始化界面
	 */
	private void initView() {
		// 定义下滑关闭
		setBackDirectionToBottom();

		// 标题栏
		lblTitle = (TextView) findViewById(R.id.transaction_product_info_jzb_lbltitle);
		btnReturn = (ImageButton) findViewById(R.id.transaction_product_info_jzb_btnreturn);

		btnSave = (Button) findViewById(R.id.transaction_product_info_jzb_btnsave);
		btnStop = (Button) findViewById(R.id.transaction_product_info_jzb_btnsetstate);
		btnDel = (Button) findViewById(R.id.transaction_product_info_jzb_btndelete);
		btnSelCircle = (Button) findViewById(R.id.transaction_product_info_jzb_btnselcircle);
		btnUnitFilter = (ImageButton) findViewById(R.id.transaction_product_info_jzb_btnunitarrow);
		btnRecommendOpen = (Button) findViewById(R.id.transaction_product_info_jzb_btnrecommendopen);

		boxBottom = (RelativeLayout) findViewById(R.id.transaction_product_info_jzb_boxbottom);
		boxComestic[0] = (LinearLayout) findViewById(R.id.transaction_product_info_jzb_boxpersonne1);
		boxComestic[1] = (LinearLayout) findViewById(R.id.transaction_product_info_jzb_boxpersonne2);
		boxComestic[2] = (LinearLayout) findViewById(R.id.transaction_product_info_jzb_boxpersonne3);
		arrComesticImg[0] = (ImageView) findViewById(R.id.transaction_product_info_jzb_imgproduct1);
		arrComesticImg[1] = (ImageView) findViewById(R.id.transaction_product_info_jzb_imgproduct2);
		arrComesticImg[2] = (ImageView) findViewById(R.id.transaction_product_info_jzb_imgproduct3);
		lblComestic[0] = (TextView) findViewById(R.id.transaction_product_info_jzb_lblname1);
		lblComestic[1] = (TextView) findViewById(R.id.transaction_product_info_jzb_lblname2);
		lblComestic[2] = (TextView) findViewById(R.id.transaction_product_info_jzb_lblname3);
		boxComestic[0].setVisibility(View.GONE);
		boxComestic[1].setVisibility(View.GONE);
		boxComestic[2].setVisibility(View.GONE);

		lblCategory = (TextView) findViewById(R.id.transaction_product_info_jzb_lblcategory);
		txtName = (EditText) findViewById(R.id.transaction_product_info_jzb_txtname);
		txtDesc = (EditText) findViewById(R.id.transaction_product_info_jzb_txtdescription);
		txtPrice = (EditText) findViewById(R.id.transaction_product_info_jzb_txtprice);

		webView = (WebView) findViewById(R.id.transaction_product_info_jzb_project);
		boxProject = (RelativeLayout) findViewById(R.id.transaction_product_info_jzb_boxproject);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true); // 启用js脚本
		webSettings.setSupportZoom(false); // 不使用缩放
		webView.clearCache(true); // 清除缓存
		// The javascript: URLs in setViewData and retProduct_Info call setHtmlInfo on this page,
		// and that depends on JavaScript being enabled above.
		webView.loadUrl("file:///android_asset/ViewInfo.html"); // 载入服务信息显示框架

		boxSelectComestic = (RelativeLayout) findViewById(R.id.transaction_product_info_jzb_boxselect);
		lblRegion = (TextView) findViewById(R.id.transaction_product_info_jzb_txtprovenance);
		lblUnit = (TextView) findViewById(R.id.transaction_product_info_jzb_lblunitName);
		lblPubedCircle = (TextView) findViewById(R.id.transaction_product_info_jzb_lblpublishedcircle);
		lblSeledCircle = (TextView) findViewById(R.id.transaction_product_info_jzb_lblselectedcircle);

		// 绑定事件
		btnReturn.setOnClickListener(btnReturn_OnClick);
		btnSave.setOnClickListener(btnSave_OnClick);
		btnStop.setOnClickListener(btnStop_OnClick);
		btnDel.setOnClickListener(btnDel_OnClick);
		btnRecommendOpen.setOnClickListener(btnRecommendOpen_OnClick);
		boxSelectComestic.setOnClickListener(boxSelectComestic_OnClick);
		btnSelCircle.setOnClickListener(btnSelCircle_OnClick);
		boxProject.setOnClickListener(boxProject_OnClick);
		btnUnitFilter.setOnClickListener(btnUnitFilter_OnClick);
		lblRegion.setOnClickListener(lblRegion_OnClick);
		lblCategory.setOnClickListener(lblCategory_OnClick);

		// One watcher is shared by the three fields, because all it does is set isUpdate.
		txtName.addTextChangedListener(text_Changed);
		txtDesc.addTextChangedListener(text_Changed);
		txtPrice.addTextChangedListener(text_Changed);
	}

	/**
	 * 转义为js单引号字符串内容
	 */
	private static String escapeJs(String text) {
		// Makes text fit inside a single-quoted JavaScript literal. Null input returns the word
		// null instead of throwing.
		if (text == null)
			return "null";
		// Backslashes are escaped first so the ones added for quotes and newlines are not doubled
		// again. For example, a'b plus a newline becomes a\'b\n.
		return text.replace("\\", "\\\\").replace("'", "\\'")
				.replace("\n", "\\n").replace("\r", "\\r");
	}

	/**
	 * 设置界面显示
	 */
	void setViewData() {
		lblCategory.setText(product_Info.category);
		txtName.setText(product_Info.name);
		txtDesc.setText(product_Info.desc);
		lblRegion.setText(product_Info.region);
		lblUnit.setText(product_Info.unit);
		// price is an int, so it is turned into text before going into the EditText.
		txtPrice.setText(Integer.toString(product_Info.price));
		// Sends the stored detail to the page as an escaped string argument.
		webView.loadUrl("javascript:setHtmlInfo('" + escapeJs(product_Info.detail) + "')"); // 显示服务详细信息

		// 发布过的宝宝圈
		if (product_Info.circles.equals(""))
			lblPubedCircle.setVisibility(View.GONE);
		else {
			lblPubedCircle.setVisibility(View.VISIBLE);
			lblPubedCircle.setText(product_Info.circles);
		}
		
		// 设置服务人员
		int size = product_Info.persons.size();
		// Shows at most three persons because only three slots exist. Rows past the list size keep
		// their state from initView.
		for (int i = 0; i < size && i < 3; i++) {
			Person item = product_Info.persons.get(i);
			boxComestic[i].setVisibility(View.VISIBLE);
			lblComestic[i].setText(item.profession);
			if(item.photo != null)
				arrComesticImg[i].setImageBitmap(item.photo);
		}

		// 设置按钮状态
		if (product_Info.serviceStatus == 1) {
			// Only relabels the button; btnStop_OnClick itself re-reads serviceStatus on every
			// click.
			btnStop.setText("恢复销售");
		}
		// The setText calls above fire text_Changed, so the dirty flag is cleared afterwards to
		// treat the loaded values as unchanged.
		isUpdate = false;
	}

	/**
	 * 获取界面数据
	 */
	boolean getViewData() {
		product_Info.category = lblCategory.getText().toString().trim();
		product_Info.ChangeCategorySelect(product_Info.category);
		product_Info.name = txtName.getText().toString().trim();
		product_Info.desc = txtDesc.getText().toString().trim();
		product_Info.region = lblRegion.getText().toString().trim();
		product_Info.unit = lblUnit.getText().toString().trim();
		product_Info.circles = lblSeledCircle.getText().toString().trim();
		// The leading "0" makes an empty field parse as 0; for example, "25" becomes "025", which
		// is 25.
		product_Info.price = Integer.valueOf("0" + txtPrice.getText().toString());
		// Form values are copied into product_Info before checkData, so the caller's save uses
		// these values.
		return product_Info.checkData();
	}

	/**
	 * 是否有数据更新
	 */
	public boolean checkUpdate() {
		// When adding, it reports a change if category, region or unit is empty. When editing, it
		// reports a change if any of them differs from the value stored in product_Info.
		String category = lblCategory.getText().toString().trim();
		String region = lblRegion.getText().toString().trim();
		String unit = lblUnit.getText().toString().trim();

		boolean ret = false;

		if (isAdd) {
			// 这些字段非空字段
			if (category.length() <= 0)
				ret = true;
			else if (region.length() <= 0)
				ret = true;
			else if (unit.length() <= 0)
				ret = true;
		} else {

			// 更新后结果
			if (!category.equals(product_Info.category))
				ret = true;
			else if (!region.equals(product_Info.region))
				ret = true;
			else if (!unit.equals(product_Info.unit))
				ret = true;
		}

		return ret;
	}

	/**
	 * 返回
	 */
	@Override
	public void back() {
		// When there are unsaved edits, it asks first; otherwise it leaves at once through the
		// base back().
		if (isUpdate) {
			Dialog alertDialog = new AlertDialog.Builder(this)
					.setTitle("提示")
					.setMessage(backTips)
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									// Calls the base back() directly so this override's dirty
									// check is not run again.
									Product_Info_JZB.super.back();
								}
							})
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
								}
							}).create();
			alertDialog.show();
		} else {
			super.back();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results are ignored entirely, including the super call and the dirty flag.
		if (resultCode == RESULT_OK) {
			super.onActivityResult(requestCode, resultCode, data);
			// Every successful return marks the form dirty; retRecommend clears this again before
			// leaving.
			isUpdate = true;
			switch (requestCode) {
			case 1004: {
				retCircle_Select(data);
				break;
			}
			// 服务人员返回
			case SELECT_PERSON:
				retPerson_Select(data);
				break;
			case RECOMMENDCODE:
				retRecommend(data);
				break;
			case PRODUCT_INFO_DETAIL:
				retProduct_Info(data);
				break;
			}
		}
	}
	void retPerson_Select(Intent data) {
		// The person picker returns count plus indexed extras such as id0, profession0 and url0.
		// Index i fills slot i.
		int count = data.getIntExtra("count", 0);
		product_Info.persons.clear();
		int i;
		for(i = 0 ; i < count ; i++)
		{
			Person item = new Person(this);
			item.id = data.getLongExtra("id" + i, -1);
			item.profession = data.getStringExtra("profession" + i);
			item.url = data.getStringExtra("url" + i);
			// Only the name is shown now; photos load later in the code-8 work.
			boxComestic[i].setVisibility(View.VISIBLE);
			lblComestic[i].setText(item.profession);
			product_Info.persons.add(item);
		}
		// Hides the slots after the last returned person, e.g. count 1 hides slots 1 and 2.
		for(i = count ; i < 3 ; i++)
		{
			boxComestic[i].setVisibility(View.GONE);
		}
		// Code 8 downloads each person's photo from item.url.
		this.doWorkKind = 8;
		this.showProgressMessage("加载照片...");
		this.isUpdate = true;
	}

	/**
	 * 返回详细信息
	 * 
	 * @param data
	 */
	void retProduct_Info(Intent data) {
		String text = data.getStringExtra("retData");
		product_Info.detail = text;
		// Refreshes the page with the edited detail, escaped the same way as in setViewData.
		webView.loadUrl("javascript:setHtmlInfo('" + escapeJs(product_Info.detail) + "')");
		isUpdate = true;
	}

	/**
	 * 推荐设置返回接口
	 * 
	 * @param data
	 */
	void retRecommend(Intent data) {
		int status = data.getIntExtra("STATUS", -1);
		if (status == 1) {
			tipMessage("推荐申请成功，正在审核中...");
		} else {
			tipMessage("推荐申请失败！");
		}
		// Cleared so the back() below closes without the unsaved-changes prompt.
		isUpdate = false;

		// 返回设置结果到上层页面
		Intent it = new Intent();
		// The caller receives GOODS_STATUS 1 whether or not the recommendation request succeeded.
		it.putExtra("GOODS_STATUS", 1);
		setResult(RESULT_OK, it);
		this.back();
	}

	/**
	 * 宝宝圈列表返回结果
	 * 
	 * @param data
	 */
	void retCircle_Select(Intent data) {
		product_Info.circles = data.getStringExtra("RETURN_DATA");
		product_Info.circleIds = data.getStringExtra("CIRCLE_ID");

		// A null or empty selection hides the label instead of showing blank text.
		if (product_Info.circles != null && !product_Info.circles.equals("")) {
			lblSeledCircle.setText(product_Info.circles);
			lblSeledCircle.setVisibility(View.VISIBLE);

			// 把焦点放在已选宝宝圈上
			lblSeledCircle.setFocusable(true);
			// The label is made focusable first, because a view that cannot take focus ignores
			// requestFocus.
			lblSeledCircle.setFocusableInTouchMode(true);
			lblSeledCircle.requestFocus();
			lblSeledCircle.requestFocusFromTouch();
		} else {
			lblSeledCircle.setVisibility(View.GONE);
		}
		isUpdate = true;
	}

	/**
	 * 执行长时间的业务
	 */
	@Override
	public void doProgressWork(Message msg) {
		// Defaults to failure with an empty message; a doWorkKind not listed below reports
		// failure.
		Bundle b = new Bundle();
		b.putBoolean("isOk", false);
		b.putString("message", "");

		switch (doWorkKind) {
		case 1:
			// A new product has no stored record, so only the categories and location data load.
			if (!product_Info.isNew) {
				product_Info.getData(b);
				if (!b.getBoolean("isOk")) {
					break;
				}
			}
			product_Info.getCategory(b);
			if (b.getBoolean("isOk")) {
				// A location-load failure turns an otherwise successful load into a failure with
				// its own message.
				if (!loadLocation()) {
					b.putBoolean("isOk", false);
					b.putString("message", "加载地区数据失败!");
				}
			}
			break;
		case 2:
		// Codes 2 and 7 share the save. Code 7 then calls getSelfadCheck, and ProgressComplete
		// reads its outcome from product_Info.adverse.
		case 7:
			// Saving only happens when something changed; unchanged data counts as success, so
			// code 7 still goes on to the check.
			if (isUpdate) {
				product_Info.saveData(b);
				if (!b.getBoolean("isOk")) {
					break;
				}
			} else
				b.putBoolean("isOk", true);
			// 获取推荐信息
			if (doWorkKind == 7)
				product_Info.getSelfadCheck(b);
			break;
		case 3:
			product_Info.deleteData(b);
			break;
		case 4:
			product_Info.saleStop(b);
			break;
		case 5:
			product_Info.restoreSale(b);
			break;
		case 8: {
			int size = product_Info.persons.size();
			for (int i = 0; i < size; i++) {
				Person item = product_Info.persons.get(i);
				// A failed or empty download leaves that person's photo as it was.
				ImageBag imgBag = Base.getImage(item.url);
                if(imgBag.isOk && imgBag.bitmap != null)
                    item.photo = imgBag.bitmap;
			}
			// Photo loading always reports success, even when every download failed.
			b.putBoolean("isOk", true);
			break;
		}
		}
		msg.setData(b);
	}

	/**
	 * 处理执行完的结果
	 */
	@Override
	public void ProgressComplete(Message msg) {
		// On failure the Bundle's message is shown and the form is left as it is.
		boolean isOk = msg.getData().getBoolean("isOk");
		if (!isOk) {
			tipMessage(msg.getData().getString("message"));
		} else {
			switch (doWorkKind) {
			case 1:
				// Only an existing record has loaded values to show; initWheel runs for both
				// adding and editing.
				if (!product_Info.isNew)
					setViewData();
				initWheel();
				// Resets the flag after loading, so a new, untouched form can be left without a
				// prompt.
				isUpdate = false;
				break;
			case 2: {
				shortToastMessage("服务信息已成功保存！");

				// The flag is cleared before back() so leaving after a successful save does not
				// prompt.
				isUpdate = false;
				// 返回设置结果到上层页面
				Intent it = new Intent();
				// GOODS_STATUS tells the caller what happened: 1 saved, 2 deleted, 3 sales
				// stopped, 4 sales restored.
				it.putExtra("GOODS_STATUS", 1);
				it.putExtra("id", product_Info.id);
				it.putExtra("name", product_Info.name);
				it.putExtra("category", product_Info.category);
				setResult(RESULT_OK, it);
				back();
				break;
			}
			case 3: {
				shortToastMessage("服务信息已成功删除！");
				isUpdate = false;

				// 返回设置结果到上层页面
				Intent it = new Intent();
				it.putExtra("GOODS_STATUS", 2);
				setResult(RESULT_OK, it);
				back();
				break;
			}
			case 4: {
				shortToastMessage("服务信息已成功停售！");
				isUpdate = false;

				// 返回设置结果到上层页面
				Intent it = new Intent();
				it.putExtra("GOODS_STATUS", 3);
				setResult(RESULT_OK, it);
				back();
				break;
			}
			case 5: {
				shortToastMessage("服务信息已成功恢复销售！");
				isUpdate = false;

				// 返回设置结果到上层页面
				Intent it = new Intent();
				it.putExtra("GOODS_STATUS", 4);
				setResult(RESULT_OK, it);
				back();
				break;
			}
			case 7: {
				// adverse.status 0 opens the recommendation screen with the product id and ad unit
				// price; its result returns under RECOMMENDCODE.
				if (product_Info.adverse.status == 0) {
					Intent it = new Intent();
					it.setClass(this, Product_Recommend.class);
					it.putExtra("productId", product_Info.id);
					it.putExtra("adUnitPrice", product_Info.adverse.price);
					startActivityForResult(it, RECOMMENDCODE);
					overridePendingTransition(R.anim.push_top_in,
							R.anim.push_bottom_out);
				} else {
					// Any other status shows the check's message and returns to the caller as a
					// plain save.
					shortToastMessage(product_Info.adverse.message);
					isUpdate = false;
					// 返回设置结果到上层页面
					Intent it = new Intent();
					it.putExtra("GOODS_STATUS", 1);
					setResult(RESULT_OK, it);
					back();
				}
				break;
			}
			case 8:
				// retPerson_Select filled persons in slot order, so person i's photo goes to image
				// slot i.
				int size = product_Info.persons.size();
				for (int i = 0; i < size; i++) {
					Person item = product_Info.persons.get(i);
					if(item.photo != null)
						arrComesticImg[i].setImageBitmap(item.photo);
				}
				break;
			}
		}
	}
}
