/*
 * Edits one freight template held in a TemplateData object, either loading an existing one by id
 * or starting a new one. It then lets the user change name, pricing type, default and exceed
 * pricing, delivery and return addresses and per-region rows. Save, set-default and delete each
 * store their kind of work in mDoWork before calling showProgressMessage. doProgressWork runs the
 * matching TemplateData call and records isOk and message in the Message bundle, and
 * ProgressComplete branches on mDoWork again to refresh the form or finish with a result code.
 * Address pickers and the region editor are started for result, and their returns are routed
 * through onActivityResult by request code.
 */
package com.syvatix.aphone.baseapp.activity.seller;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.activity.transaction.Consignee_List;
import com.syvatix.aphone.baseapp.common.ProcessDialogActivity;
import com.syvatix.aphone.baseapp.common.entity.UserInfo;
import com.syvatix.aphone.baseapp.customview.CheckChangeWatcher;
import com.syvatix.aphone.baseapp.model.seller.Freight_RegionInfo;
import com.syvatix.aphone.baseapp.model.seller.TemplateData;
import com.syvatix.aphone.baseapp.util.UIHelper;

public class Freight_Template_Info extends ProcessDialogActivity {

	/**
	 * Kind of work to run next; doProgressWork and ProgressComplete both switch on it, so it must
	 * be set before each showProgressMessage call.
	 */
	private enum DoWork {
		dataLoad, save, setDefault, delete
	}

	ImageButton btnReturn;
	Button btnSave;
	EditText txtName;
	RadioGroup rdoGroup;
	EditText txtDefaultQuantity;// 默认的运送数量
	EditText txtDefaultAmount;// 默认运费
	EditText txtExceedQuantity;// 超出的需要收费的规格
	EditText txtExceedAmount;// 超出需要收费的价格
	View boxDelivery;// 发货地区
	View boxReturn;// 退货地址
	TextView lblDeliveryAddr;// 发货地区
	TextView lblReturnAddr;// 退货地址
	ListView lstRegion;// 运费列表
	Button btnAddModel;// 添加模板
	Button btnDelModel;// 移除模板
	Button btnSetDefault;// 设为默认模板

	private CheckChangeWatcher checkChangeWatcher;
	/**
	 * Records edits the text watcher cannot see: a pricing type change, or any successful address
	 * or region result; back() checks it together with the watcher.
	 */
	private boolean hasChange = false;

	/**
	 * Set to dataLoad in initData and changed only by the save, set-default and delete handlers.
	 */
	private DoWork mDoWork;

	// -----------------------------获取发货跟退货地址------------------------
	private final static int REQUESTCODE_GET_SENDADDRESS = 1;// 请求获取发货地址
	/**
	 * Request codes passed to startActivityForResult; onActivityResult treats the add and edit
	 * region codes the same way.
	 */
	private final static int REQUESTCODE_GET_RETURNADDRESS = 2;// 请求获取退货地址
	private final static int REQUESTCODE_ADD_REGION = 3;// 添加运送地址
	private final static int REQUESTCODE_EDIT_REGION = 4;// 编辑运送地址
	/**
	 * Template being edited, also published as UserInfo.freight_template; backNoTip sets it to
	 * null when the screen closes.
	 */
	TemplateData data;
	/**
	 * Row last clicked in the region list, passed to the region editor as POS.
	 */
	private int list_pos;
	/**
	 * Created by setViewData for existing type 0 templates, otherwise on the first region result.
	 */
	RegionAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.seller_freight_template_info);

		// ------用于初始化----------
		initView();
		// Runs after initView because the load it starts ends in setViewData, which writes into
		// the views found there.
		initData();
	}

	private void initView() {
		// ----------初始化基本信息--作用直接跟布局文件中的控件打交道
		setBackDirectionToBottom();
		// Shared by all five text fields, so a single getHasChange call covers any of them.
		checkChangeWatcher = new CheckChangeWatcher();
		btnReturn = (ImageButton) findViewById(R.id.seller_freight_template_info_btnreturn);
		btnSave = (Button) findViewById(R.id.seller_freight_template_info_btnsave);
		txtName = (EditText) findViewById(R.id.seller_freight_template_info_txtname);
		rdoGroup = (RadioGroup) findViewById(R.id.seller_freight_template_info_radgroup);
		txtDefaultQuantity = (EditText) findViewById(R.id.seller_freight_template_info_txtdefaultquantity);
		txtDefaultAmount = (EditText) findViewById(R.id.seller_freight_template_info_txtdefaultamount);
		txtExceedQuantity = (EditText) findViewById(R.id.seller_freight_template_info_txtexceedquantity);
		txtExceedAmount = (EditText) findViewById(R.id.seller_freight_template_info_txtexceedamount);
		boxDelivery = (View) findViewById(R.id.seller_freight_template_info_boxdelivery);
		boxReturn = (View) findViewById(R.id.seller_freight_template_info_boxreceipt);
		lblDeliveryAddr = (TextView) findViewById(R.id.seller_freight_template_info_deliveryaddr);
		lblReturnAddr = (TextView) findViewById(R.id.seller_freight_template_info_receiptaddr);
		lstRegion = (ListView) findViewById(R.id.seller_freight_template_info_lstfreight);
		btnAddModel = (Button) findViewById(R.id.seller_freight_template_info_btnadd);
		btnDelModel = (Button) findViewById(R.id.seller_freight_template_info_btndelete);
		btnSetDefault = (Button) findViewById(R.id.seller_freight_template_info_btnsetdefault);

		// ----------注册事件--------
		txtName.addTextChangedListener(checkChangeWatcher); // 名称
		txtDefaultQuantity.addTextChangedListener(checkChangeWatcher);// 默认的运送数量
		txtDefaultAmount.addTextChangedListener(checkChangeWatcher);// 默认的运送价格
		txtExceedQuantity.addTextChangedListener(checkChangeWatcher);// 超出默认的数量
		txtExceedAmount.addTextChangedListener(checkChangeWatcher);// 超出需要收费的价格

		// Each button is routed to one of the listener fields declared below.
		btnReturn.setOnClickListener(btnRetrun_OnClick); // 返回
		btnSave.setOnClickListener(btnEdit_OnClick); // 保存
		btnAddModel.setOnClickListener(btnAdd_OnClick); // 添加
		btnDelModel.setOnClickListener(btnDelete_OnClick); // 删除
		btnSetDefault.setOnClickListener(btnSetDefault_OnClick); // 设为默认
		rdoGroup.setOnCheckedChangeListener(radGroup_OnChecked); // 运费类型选择
		boxReturn.setOnClickListener(boxReceipt_OnClick); // 退货地址
		boxDelivery.setOnClickListener(boxDelivery_OnClick); // 发货地址
		lstRegion.setOnItemClickListener(listView_OnItem); // 区域运费设置
	}

	// ----初始化数据用的---
	void initData() {
		// A missing TEMPLATEID extra gives -1, which the rest of the class treats as a new
		// template.
		Intent it = getIntent();
		data = new TemplateData();
		data.id = it.getLongExtra("TEMPLATEID", -1);// 获取对应的id值
		UserInfo.freight_template=data;
		
		// Starts the initial load; for a new template dataLoad succeeds without fetching anything.
		mDoWork = DoWork.dataLoad;
		showProgressMessage("初始化信息...");
	}

	@Override
	public void doProgressWork(Message msg) {

		// isOk defaults to false, so any exception thrown by a TemplateData call leaves it false
		// and only the message is set.
		Bundle b = new Bundle();
		b.putBoolean("isOk", false);
		b.putString("message", "");
		try {
			switch (mDoWork) {
			case dataLoad:
				// ----id不为-1表示不是新增加的模板,是编辑原来的模板
				if (data.id != -1)
					data.getInfoById();
				b.putBoolean("isOk", true);
				break;
			case save:
				data.saveInfo();
				b.putBoolean("isOk", true);
				break;
			case setDefault:// 设置为默认的
				data.setDefault();
				b.putBoolean("isOk", true);
				break;
			case delete:
				data.removeData();
				b.putBoolean("isOk", true);
				break;
			}
		} catch (Exception ex) {
			// getMessage may be null, and ProgressComplete passes it to tipMessage as it is.
			b.putString("message", ex.getMessage());
		}
		msg.setData(b);
	}

	@Override
	public void ProgressComplete(Message msg) {
		// On failure mDoWork is left unchanged and the screen stays open with its current data.
		boolean isOk = msg.getData().getBoolean("isOk");
		if (!isOk) {
			tipMessage(msg.getData().getString("message"));
		} else {
			switch (mDoWork) {
			case dataLoad:
				// A new template keeps the empty form; setViewData also reveals the delete and
				// set-default buttons, which a new template should not get.
				if (data.id != -1)
					setViewData();
				// Reset after setViewData because its setText calls fire the watcher, which would
				// otherwise make back() warn about unsaved changes right after loading.
				checkChangeWatcher.setNoChange();
				hasChange = false;
				break;
			case save:
				// Returns result code 2001 with the saved id, name and type so the caller can
				// update its entry; set-default uses 2003 and delete uses 2002, with no extras.
				Intent it = new Intent();
				it.putExtra("ID", data.id);
				it.putExtra("NAME", data.name);
				it.putExtra("TYPE", data.type);
				setResult(2001, it);
				backNoTip();
				break;
			case setDefault:// 设置为默认的
				setResult(2003);// 设置返回码
				backNoTip();
				break;
			case delete:
				setResult(2002);// 设置返回码
				backNoTip();
				break;
			}
		}
	}

	// -------------------返回按钮--返回按钮点击事件

	private View.OnClickListener btnRetrun_OnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Goes through the overridden back(), so unsaved edits trigger a confirmation first.
			back();
		}
	};

	// -------------------编辑按钮--编辑按钮点击事件
	private View.OnClickListener btnEdit_OnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// getViewData copies the fields into data and validates them; if checkData fails,
			// nothing is saved.
			if (getViewData()) {
				// Type 0 with no region rows is allowed, but only after the user confirms it in
				// the dialog; "返回设置" just closes the dialog.
				if (data.type == 0 && (data.regions == null || data.regions.size() == 0)) {
					new AlertDialog.Builder(Freight_Template_Info.this).setTitle("提示").setMessage("你还没有设置区域运费")
							.setPositiveButton("确认完成", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									mDoWork = DoWork.save;
									showProgressMessage("保存模板中...");
								}

							}).setNegativeButton("返回设置", null)
							.show();
				} else {
					mDoWork = DoWork.save;
					showProgressMessage("保存模板中...");
				}

			}
		}
	};

	// ---radGroup的选中事件
	private RadioGroup.OnCheckedChangeListener radGroup_OnChecked = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(android.widget.RadioGroup group, int checkedId) {
			// The seller radio maps to type 1 and any other selection to type 0, and setViewLayout
			// hides the pricing blocks for type 1.
			if (group.getCheckedRadioButtonId() == R.id.seller_freight_template_info_radseller) {
				data.type = 1;
			} else {
				data.type = 0;
			}
			setViewLayout();
			hasChange = true;
		}
	};
	// -----发货地区的点击事件-----
	private View.OnClickListener boxDelivery_OnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent it = new Intent();
			// The current address id is sent with isSelect so the list opens in pick mode with the
			// existing choice known.
			it.putExtra("isSelect", true);
			it.putExtra("id", data.sendAddrId);
			it.setClass(Freight_Template_Info.this, Consignee_List.class);
			startActivityForResult(it, REQUESTCODE_GET_SENDADDRESS);
			overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
		}
	};
	// -----退货地区的点击事件-----
	private View.OnClickListener boxReceipt_OnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent it = new Intent();
			it.putExtra("isSelect", true);
			it.putExtra("id", data.returnAddrId);
			it.setClass(Freight_Template_Info.this, Consignee_List.class);
			startActivityForResult(it, REQUESTCODE_GET_RETURNADDRESS);
			overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
		}
	};
	// -----设为默认模板的点击事件---
	private View.OnClickListener btnSetDefault_OnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			mDoWork = DoWork.setDefault;
			showProgressMessage("设置默认物流模板中...");
		}
	};
	// -----单击删除事件
	private View.OnClickListener btnDelete_OnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			mDoWork = DoWork.delete;
			showProgressMessage("删除物流模板中...");
		}
	};
	// ------单击添加事件
	private View.OnClickListener btnAdd_OnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent it = new Intent();
			// POS -1 marks a new region; unlike the edit path, no REGIONJSON is sent.
			it.putExtra("POS", -1);
			it.setClass(Freight_Template_Info.this, Freight_Region_Info.class);
			startActivityForResult(it, REQUESTCODE_ADD_REGION);
			overridePendingTransition(R.anim.push_top_in, R.anim.push_bottom_out);
		}
	};

	// ------点击这个适配器的点击事件
	private AdapterView.OnItemClickListener listView_OnItem = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
			list_pos = pos;
			Intent it = new Intent();
			// The whole region list is sent as fastjson text together with the row index, so the
			// editor receives every row, not just the clicked one.
			if (data.regions != null)
				it.putExtra("REGIONJSON", JSON.toJSONString(data.regions));
			it.putExtra("POS", list_pos);
			it.setClass(Freight_Template_Info.this, Freight_Region_Info.class);
			startActivityForResult(it, REQUESTCODE_EDIT_REGION);
			overridePendingTransition(R.anim.push_top_in, R.anim.push_bottom_out);
		}
	};

	// --------选择了退货地址、发货地址或区域运费之后的回调
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK counts; a cancelled picker leaves the data and hasChange untouched.
		if (resultCode == RESULT_OK) {
			hasChange = true;
			switch (requestCode) {
			case REQUESTCODE_GET_RETURNADDRESS:// 返回退货地址
				retGetReturnAddress(data);
				break;
			case REQUESTCODE_GET_SENDADDRESS:// 返回的是发货地址
				retGetSendAddress(data);
				break;
			case REQUESTCODE_ADD_REGION:
			case REQUESTCODE_EDIT_REGION:
				// The returned intent is not read here; the list is just redrawn from
				// data.regions.
				retGetRegionFright();
				break;
			default:
				break;
			}
		}

	}

	@Override
	protected void back() {
		// Either flag raises the leave-without-saving dialog; confirming it closes through
		// backNoTip.
		if (hasChange || checkChangeWatcher.getHasChange()) {
			new AlertDialog.Builder(this).setTitle("注意").setMessage("您当编辑的内容还没有保存，确定要离开吗？")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							Freight_Template_Info.this.backNoTip();
						}

					}).setNegativeButton("取消", null).show();
		} else {
			backNoTip();
		}

	}

	private void backNoTip() {
		// Releases the template and clears the field before the base class back() runs.
		data.gcTemplateData();
		data=null;
		System.gc();
		super.back();
	}

	// -----获取发货地址
	private void retGetSendAddress(Intent data) {
		// The picker's id and address text are copied into the template; a missing id becomes -1.
		this.data.sendAddrId = data.getLongExtra("CONSIGGNEE_ID", -1);
		this.data.sendAddr = data.getStringExtra("CONSIGGNEE_ADDRESS");
		// Swaps the empty placeholder for the filled address box.
		findViewById(R.id.seller_freight_template_info_boxhasdelivery).setVisibility(View.VISIBLE);
		findViewById(R.id.seller_freight_template_info_boxnodelivery).setVisibility(View.GONE);
		((TextView) findViewById(R.id.seller_freight_template_info_deliveryaddr)).setText(this.data.sendAddr);
	}

	// --------获取退货地址
	private void retGetReturnAddress(Intent data) {
		// Same handling as the send address, applied to the return address fields and boxes.
		this.data.returnAddrId = data.getLongExtra("CONSIGGNEE_ID", -1);
		this.data.returnAddr = data.getStringExtra("CONSIGGNEE_ADDRESS");

		findViewById(R.id.seller_freight_template_info_boxhasreceipt).setVisibility(View.VISIBLE);
		findViewById(R.id.seller_freight_template_info_boxnoreceipt).setVisibility(View.GONE);
		((TextView) findViewById(R.id.seller_freight_template_info_receiptaddr)).setText(this.data.returnAddr);
	}

	// --------重新设置地区的运送价格
	private void retGetRegionFright() {
		// A new template has no adapter yet because setViewData was skipped, so one is made here;
		// later returns only notify it.
		if (adapter == null) {
			adapter = new RegionAdapter(this);
			lstRegion.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
		// Called after every change so the list height follows the current number of rows.
		UIHelper.setListViewHeightBasedOnChildren(lstRegion);
	}

	// --------设置物流模板的数据
	private void setViewData() {
		// Called only after loading an existing template, so both addresses and both extra buttons
		// are shown.
		txtName.setText(data.name);
		setViewLayout();
		// Pricing fields and region rows are filled only for type 0; appending "" turns each value
		// into its string form.
		if (data.type == 0) {// 初始化运送规则对应的价格
			txtDefaultQuantity.setText(data.defaultQuantity + "");
			txtDefaultAmount.setText(data.defaultAmount + "");
			txtExceedQuantity.setText(data.exceedQuantity + "");
			txtExceedAmount.setText(data.exceedAmount + "");
			// ---初始化地址列表
			adapter = new RegionAdapter(this);
			lstRegion.setAdapter(adapter);
			UIHelper.setListViewHeightBasedOnChildren(lstRegion);
		}

		// ----初始化发货地址
		findViewById(R.id.seller_freight_template_info_boxhasdelivery).setVisibility(View.VISIBLE);
		findViewById(R.id.seller_freight_template_info_boxnodelivery).setVisibility(View.GONE);
		((TextView) findViewById(R.id.seller_freight_template_info_deliveryaddr)).setText(data.sendAddr);

	
		// 设置默认物流模板这个按钮的显示
		btnSetDefault.setVisibility(View.VISIBLE);

		findViewById(R.id.seller_freight_template_info_boxhasreceipt).setVisibility(View.VISIBLE);
		findViewById(R.id.seller_freight_template_info_boxnoreceipt).setVisibility(View.GONE);
		((TextView) findViewById(R.id.seller_freight_template_info_receiptaddr)).setText(data.returnAddr);
		// 设置删除物流模板这个按钮的显示
		btnDelModel.setVisibility(View.VISIBLE);

	}

	// 根据类型显示内容
	private void setViewLayout() {
		// Sets both radio buttons explicitly, then hides the default and region pricing boxes when
		// type is 1.
		if (data.type == 1) {
			((RadioButton) findViewById(R.id.seller_freight_template_info_radseller)).setChecked(true);
			((RadioButton) findViewById(R.id.seller_freight_template_info_radbuyer)).setChecked(false);
		} else {
			((RadioButton) findViewById(R.id.seller_freight_template_info_radseller)).setChecked(false);
			((RadioButton) findViewById(R.id.seller_freight_template_info_radbuyer)).setChecked(true);
		}
		findViewById(R.id.seller_freight_template_info_boxdefault).setVisibility(
				data.type == 1 ? View.GONE : View.VISIBLE);
		findViewById(R.id.seller_freight_template_info_boxfreight).setVisibility(
				data.type == 1 ? View.GONE : View.VISIBLE);

	}

	// --------获取编辑的数据
	private boolean getViewData() {
		// Values are trimmed strings; checkData decides whether they are acceptable and receives
		// this activity as its context.
		data.name = txtName.getText().toString().trim();// 获取模板的名称
		data.defaultQuantity = txtDefaultQuantity.getText().toString().trim();// 默认的需要运送的数量
		data.defaultAmount = txtDefaultAmount.getText().toString().trim();// 获取默认的运费价格
		data.exceedQuantity = txtExceedQuantity.getText().toString().trim();// 获取默认的超出多少需要计算金额
		data.exceedAmount = txtExceedAmount.getText().toString().trim();// 默认超出的运费价格
		return data.checkData(this);
	}

	/**
	 * Reads rows directly from data.regions on each call, so changes to that list appear after
	 * notifyDataSetChanged.
	 */
	private class RegionAdapter extends BaseAdapter {
		private LayoutInflater _inflater;

		public RegionAdapter(Context context) {
			_inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// Assumes data.regions is not null whenever the adapter is attached.
			return data.regions.size();
		}

		@Override
		public Object getItem(int position) {
			// Item and id lookups are not used; getView reads data.regions by position instead.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			RegionHolder holder;
			// Inflates a row and caches its views in a holder only once; recycled rows reuse the
			// holder stored in the tag.
			if (convertView == null) {
				holder = new RegionHolder();
				convertView = _inflater.inflate(R.layout.seller_freight_region_listview, null);
				holder.cityNames = (TextView) convertView
						.findViewById(R.id.seller_freight_region_listview_lblcitynames);
				holder.cityCount = (TextView) convertView
						.findViewById(R.id.seller_freight_region_listview_lblcitycount);
				holder.defaultQuantity = (TextView) convertView
						.findViewById(R.id.seller_freight_region_listview_lbldefaultquantity);
				holder.defaultUnit = (TextView) convertView
						.findViewById(R.id.seller_freight_region_listview_lbldefaultunit);
				holder.defaultAmount = (TextView) convertView
						.findViewById(R.id.seller_freight_region_listview_lbldefaultamount);
				holder.exceedQuantity = (TextView) convertView
						.findViewById(R.id.seller_freight_region_listview_lblexceedquantity);
				holder.exceedUnit = (TextView) convertView
						.findViewById(R.id.seller_freight_region_listview_lblexceedunit);
				holder.exceedAmout = (TextView) convertView
						.findViewById(R.id.seller_freight_region_listview_lblexceedamount);
				convertView.setTag(holder);
			} else {
				holder = (RegionHolder) convertView.getTag();
			}

			// For example, position 0 shows the first region's city text, city count and its
			// default and exceed quantity and amount.
			Freight_RegionInfo region = data.regions.get(position);
			holder.cityNames.setText(region.cityDesc);
			holder.cityCount.setText(region.cityCount + "");
			holder.defaultQuantity.setText(region.defaultQuantity + "");
			// Both unit labels use the template-wide unit name, so every row shows the same unit.
			holder.defaultUnit.setText(data.unitName);
			holder.defaultAmount.setText(region.defaultAmount + "");
			holder.exceedQuantity.setText(region.exceedQuantity + "");
			holder.exceedUnit.setText(data.unitName);
			holder.exceedAmout.setText(region.exceedAmount + "");

			return convertView;
		}

		private class RegionHolder {
			TextView cityNames;
			TextView cityCount;
			TextView defaultQuantity;
			TextView defaultUnit;
			TextView defaultAmount;
			TextView exceedQuantity;
			TextView exceedUnit;
			TextView exceedAmout;
		}
	}
}
