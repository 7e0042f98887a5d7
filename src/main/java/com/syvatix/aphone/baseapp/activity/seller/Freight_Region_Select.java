/*
 * Lets the seller tick the big regions of one freight template and open a per-region province
 * screen, editing the region data held in UserInfo.freight_template in place. initData picks the
 * template's Freight_RegionInfo and keeps a second copy, and RegionAdapter renders and toggles its
 * list entries. Save commits via saveCheckedRegions and returns RESULT_OK. Leaving with unsaved
 * changes asks first and, if confirmed, copies the kept data back over the edited one.
 */
package com.syvatix.aphone.baseapp.activity.seller;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.common.BaseActivity;
import com.syvatix.aphone.baseapp.common.entity.UserInfo;
import com.syvatix.aphone.baseapp.model.seller.Freight_BigRegion;
import com.syvatix.aphone.baseapp.model.seller.Freight_RegionInfo;

public class Freight_Region_Select extends BaseActivity {
	
	/**
	 * Stays -1 when the caller sends no POS extra; that -1 is still forwarded as TEMPLATE_POS to
	 * the province screen.
	 */
	private int template_pos=-1;
	private int list_pos;
	private RegionAdapter adapter;
	private Freight_RegionInfo regionInfo;
	/**
	 * Copy of the region data taken before any edits, so a confirmed discard in back() can restore
	 * it.
	 */
	private Freight_RegionInfo regionInfoOld;
	/**
	 * Set by any checkbox toggle or by a RESULT_OK return from the province screen; it decides
	 * whether back() asks for confirmation.
	 */
	private boolean hasChange=false;
	private ListView lstRegion;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.seller_selectregion);
		initView();
		initData();
	}
	
	private void initData() {
		template_pos = getIntent().getIntExtra("POS", -1);
		// Either branch reads regions directly, so an empty regions list or an out-of-range POS
		// fails here.
		if (template_pos == -1) {
			// 未指定模板位置时，默认取第一个模板的地区数据
			regionInfo = UserInfo.freight_template.regions.get(0);
		} else {
			// 取特定的那个模板的地区数据
			regionInfo = UserInfo.freight_template.regions.get(template_pos);
		}
		
		regionInfoOld = new Freight_RegionInfo();
		// The two objects swap roles in back(), where regionInfoOld is copied onto regionInfo.
		regionInfo.copyObjWithData(regionInfoOld);
		
		adapter = new RegionAdapter(this);
		lstRegion.setAdapter(adapter);
	}
	
	private void initView() {
		ImageButton btnReturn = (ImageButton) findViewById(R.id.seller_selectregion_btnreturn);
		Button btnSave = (Button) findViewById(R.id.seller_selectregion_btnsave);
		lstRegion = (ListView) findViewById(R.id.seller_selectregion_listview);
		btnReturn.setOnClickListener(btnRetrun_OnClick);
		btnSave.setOnClickListener(btnSave_OnClick);
		lstRegion.setOnItemClickListener(listView_OnItem);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// requestCode is not checked: any RESULT_OK counts as an edit, and since the child screen
		// edits the shared data, redrawing the list is enough.
		if (resultCode == RESULT_OK) {
			hasChange = true;
			adapter.notifyDataSetChanged();
		} 
	}
	
	private OnClickListener btnRetrun_OnClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			back();
		}
	};
	
	private OnClickListener btnSave_OnClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			regionInfo.saveCheckedRegions();
			// setResult must come before finish() for the caller to receive RESULT_OK.
			setResult(RESULT_OK);
			finish();
			overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
		}
	};
	
	private OnItemClickListener listView_OnItem = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
			list_pos = pos;
			
			Intent it = new Intent();
			it.putExtra("TEMPLATE_POS", template_pos);
			it.putExtra("REGION_POS", list_pos);
			it.setClass(Freight_Region_Select.this, Freight_Province_Select.class);
			// Request code 1 is not distinguished in onActivityResult.
			startActivityForResult(it, 1);
			overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
		}
	};
	
	private class RegionAdapter extends BaseAdapter {
		private LayoutInflater _inflater;
		
		public RegionAdapter(Context context) {
			_inflater = LayoutInflater.from(context);
		}
		
		@Override
		public int getCount() {
			return regionInfo.list.size();
		}
		
		@Override
		public Object getItem(int position) {
			return null;
		}
		
		@Override
		public long getItemId(int position) {
			return 0;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			RegionHolder holder;
			// Recycled rows keep their view lookups in a RegionHolder tag, so findViewById runs
			// only when a row is first inflated.
			if (convertView == null) {
				holder = new RegionHolder();
				convertView = _inflater.inflate(R.layout.seller_selectregion_listview, null);
				holder.imgChk = (ImageView) convertView.findViewById(R.id.seller_selectregion_listview_imgchk);
				holder.imgEnter = (ImageView) convertView.findViewById(R.id.seller_selectregion_listview_imgenter);
				holder.anArea = (TextView) convertView.findViewById(R.id.seller_selectregion_listview_lblregion);
				holder.show = (TextView) convertView.findViewById(R.id.seller_selectregion_listview_lblshow);
				holder.boxCheck = (View) convertView.findViewById(R.id.seller_selectregion_listview_boxcheck);
				convertView.setTag(holder);
			} else {
				holder = (RegionHolder) convertView.getTag();
			}
			Freight_BigRegion item = regionInfo.list.get(position);
			holder.anArea.setText(item.name);
			holder.show.setText(Html.fromHtml(item.showMsg));
			// The check image is removed with GONE rather than hidden, so an unchecked row takes
			// no space for it.
			holder.imgChk.setVisibility((item.isChecked == true) ? View.VISIBLE : View.GONE);
			// A fresh listener is bound on every getView call so a recycled row always toggles the
			// item it now shows, not the one it showed before.
			holder.anArea.setOnClickListener(new CheckedListener(item));
			holder.boxCheck.setOnClickListener(new CheckedListener(item));
			
			return convertView;
		}
		
		private class CheckedListener implements OnClickListener {
			
			private Freight_BigRegion _item;
			
			public CheckedListener(Freight_BigRegion item) {
				_item = item;
			}
			
			@Override
			public void onClick(View v) {
				hasChange = true;
				_item.isChecked = !_item.isChecked;
				// The flipped flag is passed to setChecked, which receives the new state, e.g.
				// false becomes true and setChecked(true) is called.
				_item.setChecked(_item.isChecked);
				adapter.notifyDataSetChanged();
			}
			
		}
		
		class RegionHolder {
			TextView anArea;
			// 箭头
			ImageView imgEnter;
			// 所在区块的Check状态
			ImageView imgChk;
			// 地区合并显示部分
			TextView show;
			// 点击切换勾选状态的区域
			View boxCheck;
		}
	}
	
	@Override
	protected void back() {
		// On confirm, the kept copy is written back so the shared template no longer carries the
		// unsaved toggles, then the screen closes with no result set.
		if (hasChange == true) {
			new AlertDialog.Builder(this)
				.setTitle("注意")
				.setMessage("您当选择的区域还没有保存，确定要离开吗？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						regionInfoOld.copyObjWithData(regionInfo);
						finish();
						overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
					}
				}).setNegativeButton("取消", null).show();
		} else {
			super.back();
		}
	}
}
