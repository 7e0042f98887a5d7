/*
 * Shows a paged list of freight templates, used either to pick one and hand it back to the caller
 * or to manage them (add, edit, delete, mark default) in Freight_Template_Info. The ISMANAGE and
 * TEMPLATEID extras fix the mode and the highlighted row, and in pick mode isEdit switches
 * management on and off. Work runs in two phases: a caller sets mDoWork and calls
 * showProgressMessage, doProgressWork does the job and writes isOk and message into the Message's
 * Bundle, and ProgressComplete reads that Bundle to refresh the UI. list_pos holds the tapped row,
 * which the onActivityResult handlers later edit or remove.
 */
package com.syvatix.aphone.baseapp.activity.seller;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.common.ProcessDialogActivity;
import com.syvatix.aphone.baseapp.customview.PullDownView;
import com.syvatix.aphone.baseapp.customview.PullDownViewWithEmpty;
import com.syvatix.aphone.baseapp.customview.ScrollOverListView;
import com.syvatix.aphone.baseapp.model.seller.TemplateData;

import java.util.ArrayList;
import java.util.List;

/**
 * 物流管理 - 修改物流模板
 */
public class Freight_Template_List extends ProcessDialogActivity {

	/**
	 * Sent with startActivityForResult; onActivityResult tests only REQUEST_CODE_ADD, so any other
	 * code is handled as an edit.
	 */
	private static final int REQUEST_CODE_ADD = 1;
	private static final int REQUEST_CODE_EDIT = 2;

	/**
	 * Empty-list hint for pick mode, pointing to the manage button; manageTips is used whenever
	 * the add button is visible.
	 */
	private static final String selectTips = "请点击右上角的管理按钮，添加一个物流模板";
	private static final String manageTips = "请点击下方添加按钮，添加一个物流模板";

	ScrollOverListView lstTemplate;
	PullDownViewWithEmpty lvwTemplate;
	ImageButton btnReturn;
	Button btnEdit, btnAdd;
	TextView lblTitle;
	
	FreightAdapter adapter;
	List<TemplateData> list;
	/**
	 * Template id passed in by the caller; in pick mode the row with this id shows the check icon,
	 * and -1 matches no row.
	 */
	long selectedId = -1;
	/**
	 * Index of the last tapped row, read by editFreight, deleteFreight, sefDefault and the delete
	 * job; reset to -1 when adding.
	 */
	int list_pos = -1;
	
	private enum DoWork {
		dataLoad,
		loadMore,
		delete
	}
	/**
	 * Chooses the branch in both doProgressWork and ProgressComplete, so it must be set before
	 * showProgressMessage.
	 */
	private DoWork mDoWork;
	
	/**
	 * Paging cursor holding the id of the last loaded template; -1 starts from the first page.
	 */
	long checkId=-1;
	boolean isNoMore = true;
	
	boolean isEdit =false;
	boolean isManage=false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.seller_freight_template_list);
		
		initView();
		initData();
	}

	/**
	 * Must run after initView because it attaches the adapter to lstTemplate, which initView
	 * assigns.
	 */
	void initData(){
		Intent it = getIntent();
		isManage = it.getBooleanExtra("ISMANAGE", false);
		selectedId = it.getLongExtra("TEMPLATEID", -1);
		
		list = new ArrayList<TemplateData>();
		adapter = new FreightAdapter(this);
		lstTemplate.setAdapter(adapter);
		
		mDoWork = DoWork.dataLoad;
		showProgressMessage("获取物流模板中...");
	}
	
	private void initView(){
		btnReturn = (ImageButton) findViewById(R.id.seller_freight_template_list_btnreturn);
		btnEdit = (Button) findViewById(R.id.seller_freight_template_list_btnredact);
		btnAdd = (Button) findViewById(R.id.seller_freight_template_list_btnadd);
		
		lblTitle = (TextView) findViewById(R.id.seller_freight_template_list_lbltitle);
		RelativeLayout boxHelp = (RelativeLayout) findViewById(R.id.seller_freight_template_list_help);
		
		lvwTemplate = (PullDownViewWithEmpty) findViewById(R.id.seller_freight_template_list_listview);
		// Pull-to-refresh is off, which is why onRefresh is empty; more rows load only through
		// onLoadMore.
		lvwTemplate.enablePullDown(false);
		lvwTemplate.enableAutoFetchMore(true, 0);
		lvwTemplate.setOnPullDownListener(new PullDownView.OnPullDownListener() {
            public void onRefresh(){
                
            }
            public void onLoadMore(){
                mDoWork = DoWork.loadMore;            	
            	showProgressMessage("加载更多运费模版中...");
            }
        });		
		
		lstTemplate = lvwTemplate.getListView();
		lstTemplate.setOnItemClickListener(listView_OnItem);
		
		btnReturn.setOnClickListener(btnReturn_OnClick);
		btnEdit.setOnClickListener(btnEdit_OnClick);
		btnAdd.setOnClickListener(btnAddNew_OnClick);
		boxHelp.setOnClickListener(boxHelp_OnClick);

	}
	
	/**
	 * isOk starts false, so any exception leaves a failure result carrying the exception message.
	 */
	public void doProgressWork(Message msg){
		Bundle b = new Bundle();
		b.putBoolean("isOk", false);
		b.putString("message", "");

		try {
			switch (mDoWork) {
			case dataLoad:
			case loadMore:
				// Both first load and load-more fill the same list from the checkId cursor.
				TemplateData.getDataList(list,checkId);
				
				// Moves the cursor to the last row, e.g. rows ending with id 57 make the next page
				// start after 57; an empty list resets it to -1.
				checkId = list.size() > 0 ? list.get(list.size() - 1).id : -1;
				isNoMore =TemplateData.getIsNoMore(checkId);
				
				b.putBoolean("isOk", true);
				break;
				
			case delete:
				TemplateData freight = list.get(list_pos);
				freight.removeData();
				
				b.putBoolean("isOk", true);
				break;
			}
		} catch (Exception e) {
			// Copies the model's error status into the field inherited from ProcessDialogActivity.
			errorStatus = TemplateData.errorStatus;
			b.putString("message", e.getMessage());
		} 

		msg.setData(b);
	}

	public void ProgressComplete(Message msg) {
		boolean isOk = msg.getData().getBoolean("isOk");

		if (!isOk) {
			tipMessage(msg.getData().getString("message"));
		} else {
			switch (mDoWork) {
			
			// Only the first load calls bindViewByState, so the title and buttons match the mode
			// once data is shown.
			case dataLoad:
				adapter.notifyDataSetChanged();
				lvwTemplate.notifyDidDataLoad(isNoMore);
				
				bindViewByState();
				break;
				
			case loadMore:
				adapter.notifyDataSetChanged();	
				lvwTemplate.notifyDidLoadMore(isNoMore);
				break;
				
			case delete:
				shortToastMessage("删除物流模板成功！");
				// The row is removed locally only after removeData succeeded.
				list.remove(list_pos);
				
				adapter.notifyDataSetChanged();
				lvwTemplate.notifyDidDataLoad(isNoMore);
				
				break;
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch(resultCode){
		case 2001:
			if(requestCode == REQUEST_CODE_ADD)
				addFreight(data);
			else
				editFreight(data);
			
			break;
		case 2002:
			deleteFreight();
			
			break;
		case 2003:
			sefDefault();
			
			break;
		}
	}
	
	private OnClickListener btnReturn_OnClick = new OnClickListener(){
		public void onClick(View v){
			back();
		}
	};
	
	private OnClickListener btnEdit_OnClick = new OnClickListener(){
		public void onClick(View v){
			// Rows are redrawn because their right-hand icon depends on isEdit.
			isEdit=!isEdit;
			bindViewByState();
			adapter.notifyDataSetChanged();
		}
	};
	
	private OnClickListener boxHelp_OnClick = new OnClickListener(){
		public void onClick(View v){
			Intent it = new Intent();
			it.setClass(Freight_Template_List.this,Freight_Template_Help.class);
			startActivity(it);
			overridePendingTransition(R.anim.push_top_in, R.anim.push_bottom_out);
		}
	};
	
	/**
	 * Manage mode always shows the add button and hides the toggle. Pick mode shows the toggle,
	 * with the add button only while isEdit is true.
	 */
	private void bindViewByState(){
		if(!isManage){
			if(!isEdit){
				lblTitle.setText("选择模板");
				btnEdit.setText("管理");
				
				btnAdd.setVisibility(View.GONE);
				
				lvwTemplate.setEmptyMessage(selectTips);
			}
			else{
				lblTitle.setText("模板管理");
				btnEdit.setText("退出管理");
				
				btnAdd.setVisibility(View.VISIBLE);
				lvwTemplate.setEmptyMessage(manageTips);
			}
			btnEdit.setVisibility(View.VISIBLE);
		}
		else{			
			lvwTemplate.setEmptyMessage(manageTips);
			btnEdit.setVisibility(View.GONE);
			btnAdd.setVisibility(View.VISIBLE);
			
			lblTitle.setText("模板管理");
		}
		
	}
	
	private OnClickListener btnAddNew_OnClick = new OnClickListener(){
		public void onClick(View v){
			list_pos = -1;
			
			Intent it = new Intent();
			it.putExtra("FREIGHTID", -1);
			it.setClass(Freight_Template_List.this, Freight_Template_Info.class);
			startActivityForResult(it, REQUEST_CODE_ADD);
			overridePendingTransition(R.anim.push_top_in, R.anim.push_bottom_out);
		}
	};
	
	private AdapterView.OnItemClickListener listView_OnItem = new AdapterView.OnItemClickListener(){
		
		// In manage mode, or in pick mode with isEdit true, a tap opens the template for editing;
		// otherwise the tapped template is returned to the caller.
		public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
			list_pos = pos;
			
			if(isManage){
				gotoTemplateInfo();
			}
			else{			
				if(isEdit)
					gotoTemplateInfo();
				else
					gotoBack();
			}
		}	
	};

	
	/**
	 * New templates go to the top of the list. notifyDidDataLoad lets the view drop its empty hint
	 * if this is the first row.
	 */
	private void addFreight(Intent data){
		TemplateData _newItem = new TemplateData();
		_newItem.id = data.getLongExtra("ID", -1);
		_newItem.name = data.getStringExtra("NAME");
		// Passing the current type as default keeps the model's own default when no TYPE extra is
		// returned.
		_newItem.type = data.getIntExtra("TYPE", _newItem.type);
		
		list.add(0, _newItem);
		adapter.notifyDataSetChanged();
		lvwTemplate.notifyDidDataLoad(isNoMore);
	}
	
	private void editFreight(Intent data){
		TemplateData _editItem =list.get(list_pos);
		_editItem.name =data.getStringExtra("NAME");
		_editItem.type =data.getIntExtra("TYPE", _editItem.type);
		
		adapter.notifyDataSetChanged();		
	}
	
	/**
	 * Clears status on every row before setting 1 on the tapped one, so only one row shows the
	 * default label.
	 */
	private void sefDefault(){
		int size = list.size();
		for(int i=0;i<size;i++)
			list.get(i).status=0;
		
		list.get(list_pos).status=1;
		
		adapter.notifyDataSetChanged();
	}
	
	private void deleteFreight(){
		list.remove(list_pos);
		adapter.notifyDataSetChanged();
		
		// The empty state is refreshed only when the last row is gone.
		if(list.size()==0)
			lvwTemplate.notifyDidDataLoad(isNoMore);
	}
	
    /**
     * Reads the activity's list directly, so every change to it must be followed by
     * notifyDataSetChanged.
     */
    private class FreightAdapter extends BaseAdapter {
		
		private Context _context;
		private LayoutInflater _inflater;
		
		public FreightAdapter(Context context){
			_context = context;
			_inflater = LayoutInflater.from(context);
		}
		
		public int getCount() {
			return list.size();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Reuses convertView through the FreightHolder tag so the child views are looked up once
		 * per inflated row.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			FreightHolder holder;
			
			if (convertView == null) {
				holder = new FreightHolder();
				
				convertView = _inflater.inflate(R.layout.seller_freight_template_listview, null);
				
				holder.lblName = (TextView)convertView.findViewById(R.id.seller_freight_template_listview_lblname);
				holder.lblDefault = (TextView)convertView.findViewById(R.id.seller_freight_template_listview_lbldefault);
				holder.lblFree = (TextView)convertView.findViewById(R.id.seller_freight_template_listview_lblfree);
			
				holder.imgEnter = (ImageView)convertView.findViewById(R.id.seller_freight_template_listview_imgenter);
				
				convertView.setTag(holder);
			}
			else {
				holder = (FreightHolder)convertView.getTag();
			}
			
			TemplateData item = list.get(position);
			
			holder.lblName.setText(item.name);
			holder.lblDefault.setVisibility(item.status==1?View.VISIBLE:View.GONE);
			// Type 1 reads "seller pays freight"; any other value reads "buyer pays freight".
			holder.lblFree.setText(item.type==1?"卖家承担运费":"买家承担运费");
			
			// Editing and manage modes show one icon on every row. Pick mode shows a different
			// icon only on the row whose id equals selectedId.
			if(isEdit || isManage){
				holder.imgEnter.setVisibility(View.VISIBLE);
				holder.imgEnter.setImageResource(R.drawable.com_icon_008);
			}
			else{
				if(selectedId==item.id){
					holder.imgEnter.setVisibility(View.VISIBLE);
					holder.imgEnter.setImageResource(R.drawable.transaction_icon_004);
				}
				else
					holder.imgEnter.setVisibility(View.GONE);
			}

			return convertView;
		}

		@SuppressWarnings("unused")
		private final class FreightHolder {
			private TextView lblName,lblDefault,lblFree;
			private ImageView imgEnter;
		}
		
	}
    
    /**
     * Returns the tapped template's id, name and type to the caller under RESULT_OK, then closes.
     */
    void gotoBack(){
    	Intent it = new Intent();
		it.putExtra("TEMPLATEID", list.get(list_pos).id);
		it.putExtra("TEMPLATENAME", list.get(list_pos).name);
		it.putExtra("TEMPLATETYPE", list.get(list_pos).type);
		setResult(RESULT_OK, it);
		
		back();
    }
    
    /**
     * Uses REQUEST_CODE_EDIT so a saved result is routed to editFreight for the row at list_pos.
     */
    void gotoTemplateInfo(){
    	Intent it = new Intent();
		it.putExtra("TEMPLATEID", list.get(list_pos).id);
		it.setClass(this, Freight_Template_Info.class);
		startActivityForResult(it, REQUEST_CODE_EDIT);
		overridePendingTransition(R.anim.push_top_in, R.anim.push_bottom_out);
    }
}
