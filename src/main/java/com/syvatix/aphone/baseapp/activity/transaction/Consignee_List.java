/*
 * Lists the user's consignee addresses, either so one can be picked and returned to the caller or
 * so they can be managed. A single load fetches the rows through Consignee.getList in
 * doProgressWork. ProgressComplete then copies each row into the adapter's list and marks the row
 * whose id equals addrId as selected. The opStatus field together sets the header text, which
 * buttons show, what a row tap does and which icon each row shows. The add and detail screens are
 * started for a result, and onActivityResult folds their answers back into the same list before
 * refreshing the adapter.
 */
package com.syvatix.aphone.baseapp.activity.transaction;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.common.Log;
import com.syvatix.aphone.baseapp.common.ProcessDialogActivity;
import com.syvatix.aphone.baseapp.common.entity.JsonBag;
import com.syvatix.aphone.baseapp.customview.PullDownView;
import com.syvatix.aphone.baseapp.dao.transaction.Consignee;
import com.syvatix.aphone.baseapp.util.GeneralUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Consignee_List extends ProcessDialogActivity 
{
	//自定义变量
	
	Consignee consignee;
	MyAdapter adapter;
	/**
	 * Selects the job doProgressWork runs; 1, the address list load, is the only case handled.
	 */
	int doWorkKind=-1;
	
	/**
	 * Index of the row last opened in the detail screen; retAddr_Info applies the returned result
	 * to that row and does nothing while it is still -1.
	 */
	int list_pos=-1;
	/**
	 * Raw rows parsed from the server response; list holds the reshaped copies the adapter draws.
	 */
	List<Map<String, Object>> retList;
	//页面
	PullDownView lstconsignee;
	Button btnAdd;
	Button btnEdit;
	ImageButton btnReturn;
	TextView lblTitle;
	
	ListView lvwConsignee;
	/**
	 * Backing list shared by reference with MyAdapter, so rows added or removed here appear after
	 * notifyDataSetChanged.
	 */
	List<Map<String, Object>> list;
	/**
	 * True when the caller wants an address picked and returned; IndexActivity starts this screen
	 * without the extra, so the default of true applies there.
	 */
	boolean isSelect;
	/**
	 * Id of the currently chosen address; a row whose id equals it gets selected set to true.
	 */
	long addrId;
	
	ImageView btnTop;
	
	View boxAddrNull;
	View boxAddrNotNull;
	
	/**0-列表状态，1-编辑状态,2-无地址*/
	int opStatus=0;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		// Starts at -1, so no row is marked selected unless the caller passes an id.
		addrId=-1;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.transaction_consignee_list);
		initView();
		initData();
	}
	
	private void initView()
	{
		
		boxAddrNull=(View)this.findViewById(R.id.transaction_consignee_list_boxnull);
		boxAddrNotNull=(View)this.findViewById(R.id.transaction_consignee_list_boxaddresslist);
		lstconsignee=(PullDownView)this.findViewById(R.id.transaction_consignee_list_lstconsignee);
		btnReturn=(ImageButton)this.findViewById(R.id.transaction_consignee_list_btnReturn);
		lblTitle=(TextView)this.findViewById(R.id.transaction_consignee_list_lbltitle);
		btnEdit=(Button)this.findViewById(R.id.transaction_consignee_list_btnedit);
		btnAdd=(Button)this.findViewById(R.id.transaction_consignee_list_btnadd);
		
		lvwConsignee=lstconsignee.getListView();
		lstconsignee.enableAutoFetchMore(true, 0);
		lstconsignee.enablePullDown(false);
		lvwConsignee.setDivider(null);
		lstconsignee.setNoDividers();
		lvwConsignee.setDividerHeight(10);
		
		lvwConsignee.setOnItemClickListener(this.LstVw_OnItemClick);
		
		btnEdit.setOnClickListener(this.btnEdit_OnClick);
		btnReturn.setOnClickListener(this.btnReturn_OnClick);
		btnAdd.setOnClickListener(this.btnAdd_OnClick);
	}
	
	private void initData()
	{
		consignee=new Consignee();
		list=new ArrayList<Map<String,Object>>();
		adapter=new MyAdapter(this,list);
		lvwConsignee.setAdapter(adapter);
		
		Intent it=this.getIntent();
		isSelect=it.getBooleanExtra("isSelect", true);
		if(isSelect)
		{
			addrId=it.getLongExtra("id", -1);
		}
		// Set before the progress job starts so that doProgressWork takes the list-load branch.
		doWorkKind=1;
		showProgressMessage("加载地址信息...");
	}

	/**
	 * Called once after a successful load. With no rows it switches to the empty state (opStatus
	 * 2), where btnEdit becomes the add button. Otherwise it only sets the title and buttons for
	 * picking or managing, and opStatus stays 0.
	 */
	void setViewData()
	{
		if(retList.size()<=0)
		{
			opStatus=2;
			lblTitle.setText("地址管理");
			btnEdit.setText("添加");
			btnAdd.setVisibility(View.GONE);
			boxAddrNull.setVisibility(View.VISIBLE);
			boxAddrNotNull.setVisibility(View.GONE);
		}
		else
		{
			if(isSelect)
			{
				lblTitle.setText("选择地址");
				btnEdit.setVisibility(View.VISIBLE);
				btnAdd.setVisibility(View.GONE);
			}
			else
			{
				lblTitle.setText("地址管理");
				
				btnEdit.setVisibility(View.GONE);
			}
		}
	}
	
	private View.OnClickListener btnReturn_OnClick=new View.OnClickListener() 
	{
		public void onClick(View view) 
		{
			back();
		}
	};
	
	/**
	 * Toggles between picking (0) and managing (1) and refreshes the adapter so getView swaps the
	 * row icons. In the empty state (2) it opens the add screen instead, under request code 1206
	 * like btnAdd.
	 */
	private View.OnClickListener btnEdit_OnClick=new View.OnClickListener() 
	{
		public void onClick(View v) 
		{
			if(opStatus==0)
			{
				lblTitle.setText("地址管理");
				btnEdit.setText("退出管理");
				btnAdd.setVisibility(View.VISIBLE);
				opStatus=1;
				adapter.notifyDataSetChanged();
			}
			else if(opStatus==1)
			{
				lblTitle.setText("选择地址");
				btnEdit.setText("管理");
				btnAdd.setVisibility(View.GONE);
				opStatus=0;
				adapter.notifyDataSetChanged();
			}
			else if(opStatus==2)
			{
				Intent it=new Intent();
				it.setClass(Consignee_List.this, Consignee_Add.class);
				startActivityForResult(it, 1206);
				overridePendingTransition(R.anim.push_top_in, R.anim.push_bottom_out);
			}
		}
	};
	
	private View.OnClickListener btnAdd_OnClick=new View.OnClickListener() 
	{
		public void onClick(View v) 
		{
			Intent it=new Intent();
			it.setClass(Consignee_List.this, Consignee_Add.class);
			startActivityForResult(it, 1206);
			overridePendingTransition(R.anim.push_top_in, R.anim.push_bottom_out);
		}
	};
	
	/**
	 * In picking mode a tap returns the address in state 0 and opens its detail screen in state 1.
	 * Outside picking mode every tap opens the detail screen.
	 */
	private AdapterView.OnItemClickListener LstVw_OnItemClick=new AdapterView.OnItemClickListener() 
	{
		public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) 
		{
			if(isSelect)
			{
				if(opStatus==0)
				{
					gotoBack(pos);
				}
				else if(opStatus==1)
				{
					gotoEditInfo(pos);
				}
			}
			else
			{
				gotoEditInfo(pos);
			}
		}
	};
	

	/**
	 * Returns the tapped row to the caller as RESULT_OK and closes the screen. CONSIGGNEE_ADDRESS
	 * joins region and address with a space, so region "R" and address "A 1" give "R A 1".
	 */
	void gotoBack(int pos)
	{
		Intent it=new Intent();
		Map<String, Object> map=list.get(pos);
		long addrId=GeneralUtil.toLong(map.get("id"));
		String name=map.get("consignee").toString().trim();
		String region=map.get("region").toString().trim();
		String addr=map.get("address").toString().trim();
		String mobile=map.get("mobile").toString().trim();
		
		it.putExtra("CONSIGGNEE_ID", addrId);
		it.putExtra("CONSIGGNEE_NAME", name);
		it.putExtra("CONSIGGNEE_REGION", region);
		it.putExtra("CONSIGGNEE_ADDRESS", region+" "+addr);
		it.putExtra("CONSIGGNEE_MOBILE", mobile);
		
		setResult(RESULT_OK,it);
		back();
	}
	
	void gotoEditInfo(int pos)
	{
		// Remembered so that retAddr_Info knows which row the detail screen's result belongs to.
		list_pos=pos;
		Intent it=new Intent();
		Map<String, Object> map=list.get(pos);
		long addrId=GeneralUtil.toLong(map.get("id"));
		int status=(Integer)map.get("status");
		
		it.putExtra("ID", addrId);
		it.putExtra("REGION",(String)map.get("region"));
		it.putExtra("MOBILE",(String)map.get("mobile"));
		it.putExtra("NAME", (String)map.get("consignee"));
		it.putExtra("ADDRESS", (String)map.get("address"));
		it.putExtra("ZIPCODE",(String)map.get("zipCode") );
		it.putExtra("STATUS",status );
		it.setClass(Consignee_List.this, Consignee_Info.class);
		startActivityForResult(it, 1205);
		overridePendingTransition(R.anim.push_top_in, R.anim.push_bottom_out);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		// Any result other than RESULT_OK, such as the user backing out, is ignored, including the
		// super call.
		if(resultCode==RESULT_OK)
		{
			super.onActivityResult(requestCode, resultCode, data);
			switch(requestCode)
			{
				case 1205:
			    	retAddr_Info(data);
			   		break;
				case 1206:
					retAddr_Add(data);
					break;
			}
		}
	}
	
	/**
	 * Appends the new address as a non-default (status 0), unselected row. If the list was empty
	 * before, it leaves the empty state and enters managing mode (opStatus 1); with isSelect the
	 * edit button then reads as leaving management, and without it btnEdit is hidden.
	 */
	void retAddr_Add(Intent data)
	{
		boxAddrNull.setVisibility(View.GONE);
		boxAddrNotNull.setVisibility(View.VISIBLE);
		
		if(list.size()<=0)
		{
			btnAdd.setVisibility(View.VISIBLE);
			opStatus=1;
			if(isSelect)
			{
				btnEdit.setText("退出管理");
			}
			else
			{
				btnEdit.setVisibility(View.GONE);
			}
		}
		
		Map<String, Object> map=new HashMap<String, Object>();
		map.put("id", data.getLongExtra("ID", -1));
		map.put("region", data.getStringExtra("REGION"));
		map.put("mobile", data.getStringExtra("MOBILE"));
		map.put("consignee", data.getStringExtra("NAME"));
		map.put("address", data.getStringExtra("ADDRESS"));
		map.put("zipCode", data.getStringExtra("ZIPCODE"));
		map.put("status", 0);
		map.put("selected", false);
		map.put("img", R.drawable.com_icon_008);
		list.add(map);
		adapter.notifyDataSetChanged();
		lstconsignee.notifyDidLoadMore(true);
	}
	
	/**
	 * FLAG from the detail screen picks the change. 1 overwrites the row's fields, 2 removes the
	 * row, and 3 makes the row the default. Any other value changes only the selected mark.
	 */
	void retAddr_Info(Intent data)
	{
		long id=-1;
		
		if(list_pos>=0)
		{
			Map<String, Object> map=list.get(list_pos);
			id=data.getLongExtra("ID", -1);
			int flag=data.getIntExtra("FLAG", -1);
			switch(flag)
			{
				case 1:
					map.put("id", id);
					map.put("region", data.getStringExtra("REGION"));
					map.put("mobile", data.getStringExtra("MOBILE"));
					map.put("consignee", data.getStringExtra("NAME"));
					map.put("address", data.getStringExtra("ADDRESS"));
					map.put("zipCode", data.getStringExtra("ZIPCODE"));
					map.put("img", R.drawable.com_icon_008);
					break;
				case 2:
					removeItem(list_pos);
					break;
				case 3:
					int size=list.size();
					// Clears status on the first row found with status 1 only, then marks the
					// current row as default. For example, with statuses [1,0,0] and list_pos 2
					// the result is [0,0,1].
					for(int i=0;i<size;i++)
					{
						Map<String, Object> item=list.get(i);
						int status=(Integer)item.get("status");
						if(status==1)
						{
							item.put("status", 0);
							break;
						}
					}
					map.put("status", 1);
					break;
				default:
			}
			// The selected flag is recomputed from the returned ID. An absent ID reads as -1,
			// which equals addrId only when no address was passed in.
			if(id==addrId)
			{
				map.put("selected", true);
			}
			else
			{
				map.put("selected", false);
			}
			adapter.notifyDataSetChanged();
			lstconsignee.notifyDidLoadMore(true);
		}
	}
	
	/**
	 * Fills the bundle that ProgressComplete reads. It defaults to isOk false with an empty
	 * message, sets isOk true only after the rows parse, carries the server message on failure and
	 * a fixed load-error text when anything throws. Rows go into retList; no view is touched here.
	 */
	public void doProgressWork(android.os.Message msg)
	{		
		Bundle b = new Bundle();
		b.putBoolean("isOk", false);
		b.putString("message", "");
		
		try {
			switch (doWorkKind) {
			case 1:
				JsonBag bag1 = consignee.getList();
				if (bag1.isOk) {
					retList = GeneralUtil.parseJsonToList(bag1.dataJson,"data");
					b.putBoolean("isOk", true);
				} else {
						this.errorStatus=bag1.status;
						b.putString("message", bag1.message);
				}
				break;
			}
		} catch (Exception ex) {
			Log.write(ex);
			b.putString("message", "加载数据出错");
		}
		msg.setData(b);
	}

	/**
	 * On success, copies each raw row into a new map holding only the keys the adapter and detail
	 * screens use, adds the row icon and the selected flag, and appends it to list. It then
	 * refreshes and calls setViewData. On failure it only shows the message.
	 */
	public void ProgressComplete(android.os.Message msg) 	{
		boolean isOk = msg.getData().getBoolean("isOk");
		if (!isOk) {
			tipMessage(msg.getData().getString("message"));
		} else {

			if (doWorkKind == 1) {
				// Becomes true once at least one row arrives; with an empty result the adapter
				// refresh is skipped and setViewData shows the empty state.
				boolean bUpdate = false;
				for (int i = 0; i < retList.size(); i++) {
					bUpdate = true;
					Map<String, Object> map = new HashMap<String, Object>();
					Map<String, Object> mapa = retList.get(i);
					long id = GeneralUtil.toLong(mapa.get("id"));
					map.put("id", id);
					map.put("region", mapa.get("region"));
					map.put("mobile", mapa.get("mobile"));
					map.put("address", mapa.get("address"));
					map.put("consignee", mapa.get("consignee"));			
					map.put("zipCode", mapa.get("zipCode"));
					map.put("status", mapa.get("status"));
					map.put("img", R.drawable.com_icon_008);
					if(id==addrId)
					{
						map.put("selected", true);
					}
					else
					{
						map.put("selected", false);
					}
					list.add(map);
				}
				lstconsignee.notifyDidDataLoad(true);
				if (bUpdate) {
					adapter.notifyDataSetChanged();
					lstconsignee.notifyDidLoadMore(true);
				}
				
				setViewData();
			}
		}
	}

	/**
	 * Removes the row at list_pos. When that leaves the list empty it switches to the same empty
	 * state that setViewData uses, and also makes btnEdit visible as the add button.
	 */
	void removeItem(int index)
	{
		list.remove(list_pos);
		adapter.notifyDataSetChanged();
		if(list.size()<=0)
		{
			opStatus=2;
			btnEdit.setText("添加");
			btnEdit.setVisibility(View.VISIBLE);
			btnAdd.setVisibility(View.GONE);
			boxAddrNull.setVisibility(View.VISIBLE);
			boxAddrNotNull.setVisibility(View.GONE);
		}
	}
	
	
	
	//自定义函数
	public class MyAdapter extends BaseAdapter
	{
		Context context;
		private LayoutInflater mInflater;
		/**
		 * The activity's own list object, so getCount follows every add and remove made there.
		 */
		private List<Map<String, Object>> nList;
		
		public MyAdapter(Context context,List<Map<String, Object>> list)
		{
			this.context=context;
			nList=list;
			mInflater=LayoutInflater.from(context);
		}
		
		@Override
		public int getCount() {
			return nList.size();
		}

		@Override
		public Object getItem(int position) {
			// These return null and 0; the click handlers read list by position instead.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			ViewHolder holder;
			// Recycled row views keep their looked-up children in the tag, so findViewById runs
			// only when a row is first inflated.
			if(convertView==null)
			{
				holder=new ViewHolder();
				convertView=mInflater.inflate(R.layout.transaction_consignee_listview, null);
				holder.name=(TextView)convertView.findViewById(R.id.transaction_consignee_listview_title);
				holder.txtDefault=(TextView)convertView.findViewById(R.id.transaction_consignee_listview_mobile);
				holder.addr=(TextView)convertView.findViewById(R.id.transaction_consignee_listview_address);
				holder.imgchk=(ImageView)convertView.findViewById(R.id.transaction_consignee_listview_enter);
				convertView.setTag(holder);
			}
			else
			{
				holder=(ViewHolder)convertView.getTag();
			}
			Map<String, Object> item=nList.get(position);
			int status=(Integer)item.get("status");
			String region=(String)item.get("region");
			// Every row built in this class stores selected as a Boolean, and the status cast
			// expects an Integer.
			boolean selected=(Boolean)item.get("selected");
			holder.name.setText((String)item.get("consignee"));
			holder.addr.setText(region+(String)item.get("address"));
			// Status 1 marks the default address, shown through the txtDefault view.
			if(status==1)
			{
				holder.txtDefault.setVisibility(View.VISIBLE);
			}
			else
			{
				holder.txtDefault.setVisibility(View.GONE);
			}
			
			// In picking mode with opStatus 0, only the selected row shows the check drawable. In
			// every other case each row shows the row icon.
			if(isSelect)
			{
				if(opStatus==0)
				{
					if(selected)
					{
						holder.imgchk.setVisibility(View.VISIBLE);
						holder.imgchk.setImageResource(R.drawable.transaction_icon_004);
					}
					else
					{
						holder.imgchk.setVisibility(View.GONE);
					}
				}
				else
				{
					holder.imgchk.setImageResource(R.drawable.com_icon_008);
					holder.imgchk.setVisibility(View.VISIBLE);
				}
					
			}
			else
			{
				holder.imgchk.setImageResource(R.drawable.com_icon_008);
				holder.imgchk.setVisibility(View.VISIBLE);
			}
			return convertView;
		}
		
		public final class  ViewHolder{
            public TextView name;
            public TextView addr;
            public TextView txtDefault;
            public ImageView imgchk;
        }
	}
}
