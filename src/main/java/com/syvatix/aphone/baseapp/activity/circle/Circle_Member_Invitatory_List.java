/*
 * Shows the invitations still pending for a circle as a paged list and lets the user clear them
 * all or act on one. Each background task is picked by setting doWorkKind before calling
 * showProgressMessage; doProgressWork then runs the matching CircleMember or CircleFriend call and
 * packs isOk and message into the Message, which ProgressComplete reads to update the list. Paging
 * keeps the id of the last fetched row in checkId, and the rows from every page build up in list,
 * which the adapter shows. Tapping a row opens a popup whose buttons depend on the row's type.
 */
package com.syvatix.aphone.baseapp.activity.circle;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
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
import com.syvatix.aphone.baseapp.dao.circle.CircleFriend;
import com.syvatix.aphone.baseapp.dao.circle.CircleMember;
import com.syvatix.aphone.baseapp.util.GeneralUtil;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The activity and its inner adapter share the fields below, so the popup handlers can start tasks
 * and read the tapped row's data.
 */
public class Circle_Member_Invitatory_List extends ProcessDialogActivity 
{
	private ImageButton btnReturn;
	private Button btnClear;

	private Button btnPopwinSms;
	private Button btnPopwinCall;
	private Button btnPopwinCancel;
	
	private PullDownView lstVw;
	private ListView lvw;
	private BmpAdapter adapter;
	
	private CircleMember circleMember;
	
	private int doWorkKind; 
	//4---获取邀请中成员列表
	//5---获取邀请中成员列表(加载更多)
	//6---清空
	//7---重发邀请

	List<Map<String,Object>> retList = null;
	List<Map<String,Object>> sortList = null;
	/**
	 * Holds every formatted row across pages and is handed to the adapter by reference; retList
	 * holds only the raw rows of the latest page.
	 */
	List<Map<String,Object>> list;
	
	//成员id  --- 分页时断点
	private long checkId ;
	/**
	 * Row count requested per page, both for the list and for the more-rows check.
	 */
	private int pageSize = 40;
	
	/**
	 * Starts true and is replaced after each load from getIsNoMore; it is passed to the list
	 * view's load-finished callbacks.
	 */
	private boolean isNoMore = true;
	
	/**
	 * Set from the tapped row's id and read by task 7 when an invitation is resent.
	 */
	private long inviteId = -1;//邀请ID
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.circle_member_invitatory_list);
		
		createImageLoaderInstance();
		
		InitView();
		
		// InitView and InitListView must run before InitData, because InitData starts the first
		// load, and its completion uses lvw, lstVw and list.
		InitListView();
		
		InitData();
	}
	
	private void InitListView()
	{
		list = new ArrayList<Map<String, Object>>();
		retList = new ArrayList<Map<String,Object>>();
		lstVw = (PullDownView)findViewById(R.id.circle_member_list_listview);
		// Pull-down refresh is turned off, so onRefresh is left empty and only fetch-more at the
		// bottom triggers loads.
		lstVw.enablePullDown(false);
		lstVw.enableAutoFetchMore(true, 0);
		
		lvw = lstVw.getListView();
		lvw.setOnItemClickListener(lstVw_OnItem) ; //listview单击事件
		
		lstVw.setOnPullDownListener(new PullDownView.OnPullDownListener() {

			@Override
			public void onRefresh() {
			}

			@Override
			public void onLoadMore() {
				// Task 5 reads the checkId left by the previous load, so it continues after the
				// last row already shown.
				doWorkKind = 5;
				showProgressMessage("\u5708\u5b50\u52a0\u8f7d\u66f4\u591a\u4e2d,\u8bf7\u7a0d\u5019...");
			}});
	}
	
	private void InitView()
	{
        btnReturn = (ImageButton)findViewById(R.id.circle_member_list_btnreturn);
        btnClear = (Button)findViewById(R.id.circle_member_list_btnclear);
        btnReturn.setOnClickListener(btnReturn_OnClick);
        btnClear.setOnClickListener(btnClear_OnClick);
	}
	
	private void InitData()
	{
		circleMember = new CircleMember();
		sortList = new ArrayList<Map<String,Object>>();
		
		// Task 4 is the first page, requested with -1 as the checkpoint.
		doWorkKind = 4;
		showProgressMessage("\u8c03\u9080\u8bf7\u4e2d\u5217\u8868...");
	}
	
	/*
	 * 筛选要显示的一些信息
	 */
	private void setList() 
	{
		// Appends to list rather than replacing it, so each loaded page adds to the rows already
		// shown.
		for(int i=0;i<retList.size();i++)
		{
			Map<String,Object> temp = new HashMap<String,Object>();
			Map<String,Object> rst = retList.get(i);
			temp.put("id",GeneralUtil.toLong(rst.get("id")));
			temp.put("mobile", (String) rst.get("invitePhone"));//手机号
			temp.put("type", (Integer) rst.get("type"));//类型
			temp.put("previewAvatar", rst.get("previewAvatar"));//头像
			// Picks the display name: equal names show realName alone; otherwise type 0 shows only
			// remarkName, and other types show both, e.g. realName "Li" and remarkName "Boss" with
			// type 1 give "Li(Boss)".
			if( rst.get("realName").toString().equals((rst.get("remarkName")).toString()) )
			{
				temp.put("name", rst.get("realName"));
			}
			else
			{
				//判断是否迷你儿号
				if((Integer) rst.get("type") == 0) 
				{
					temp.put("name", rst.get("remarkName"));
				}
				else
				{
					temp.put("name", rst.get("realName").toString() + "(" + rst.get("remarkName") + ")");//姓名
				}
				
			}
			temp.put("memberId", 0);//圈子成员ID(邀请中的成员暂没有)
			list.add(temp);
		}
	}
	
	/*
	 * 取得分页时断点
	 */
	private long getCheckId()
	{
		long checkId = -1;
		// Uses the id of the last row in the latest page, e.g. ids 12, 30, 57 give 57; an empty
		// page gives -1.
		int pos = retList.size() - 1;
		if (pos >= 0)
		{
			checkId = GeneralUtil.toLong(retList.get(pos)
					.get("id"));
		}
		return checkId;
	}
	
	/*
	 * 判断是否还有更多
	 */
	private boolean getIsNoMore(boolean isInvite) throws Exception
	{
		boolean retIsNoMore = true;
		try 
		{
			// Asks the server for ids after the current checkpoint; any returned id means at least
			// one more row exists.
			JsonBag jb = circleMember.getInviteCheckIds(this.checkId,this.pageSize);
			if( !jb.isOk )
			{
				throw new Exception(jb.message);
			}
			JSONArray JA = jb.dataJson.getJSONArray("data");
			
			// One or more ids sets the flag to false, meaning more rows remain.
			if( JA.length() >= 1 )
			{
				retIsNoMore = false;
			}
			else
			{
				retIsNoMore = true;  
			}
		} catch (Exception ex) 
		{
			Log.write(ex);
			throw new Exception("\u83b7\u53d6\u662f\u5426\u6709\u66f4\u591a\u5931\u8d25!");
		}
			
		return retIsNoMore;
	}
	
	//ListView的单击事件
	private android.widget.AdapterView.OnItemClickListener lstVw_OnItem = new AdapterView.OnItemClickListener()
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			// Position indexes list directly, which matches the adapter because the adapter shows
			// this same list.
			Map<String,Object> temp = list.get(position);
			
			adapter.mobile = temp.get("mobile").toString();
			adapter.name = temp.get("name").toString();
			
			// The id was stored with GeneralUtil.toLong in setList, so the cast to Long matches
			// what was put.
			inviteId = (Long)temp.get("id");
			
			adapter.makePopupWindow( (Integer)temp.get("type") );
			
		}
	};
	
	/**
	 * Draws the rows and owns the per-row popup; mobile and name are set by the item click before
	 * makePopupWindow runs.
	 */
	public class BmpAdapter extends BaseAdapter 
	{
        private LayoutInflater mInflater;
        private List<Map<String,Object>> nList;
        Context context;
        
        String mobile;
        String name;
        
		public void setList(List<Map<String,Object>> list)
		{
			// Keeps the reference instead of copying, so rows later added to or cleared from the
			// activity's list show after notifyDataSetChanged.
			this.nList = list;
		}
		
        public BmpAdapter(Context context) 
        {
            this.context = context;
            this.mInflater = LayoutInflater.from(context);
        }

        public int getCount() 
        {
            return this.nList.size();
        }

        public Object getItem(int position) 
        {
            return null;
        }

        public long getItemId(int position) 
        {
            return 0;
        }

        /**
         * Reuses a recycled row through its ViewHolder tag, so the three child views are looked up
         * once per inflated row.
         */
        public View getView(int position, View convertView, ViewGroup parent) 
        {
            ViewHolder holder = null;
            if (convertView == null) 
            {
                holder = new ViewHolder();
                convertView = mInflater.inflate(
                        R.layout.circle_member_list_listview, null);
                holder.imgPhoto = (ImageView) convertView
                        .findViewById(R.id.circle_member_list_listview_imgphoto);
                holder.lblName = (TextView) convertView
                        .findViewById(R.id.circle_member_list_listview_lblname);
                holder.imgEnter = (ImageView) convertView
                        .findViewById(R.id.circle_member_list_listview_imgenter);
                convertView.setTag(holder);
            } else 
            {
                holder = (ViewHolder) convertView.getTag();
            }
            
            if( position >= 0)
            {
				Map<String,Object> item = this.nList.get(position);
				
				holder.lblName.setText(item.get("name").toString());
				
				// The default icons are set on every bind first, so a recycled row never keeps the
				// previous row's photo.
				holder.imgPhoto.setImageResource(R.drawable.dynamic_icon_003);
				holder.imgEnter.setImageResource(R.drawable.com_btn_040_n);
				
				// An empty previewAvatar keeps the default icon; otherwise the image loader
				// replaces it asynchronously.
				if(!item.get("previewAvatar").toString().equals("") )
				{
					imageLoader.displayImage((String)item.get("previewAvatar"), holder.imgPhoto, imageOptions);
				}
            }
            return convertView;
        }
        
        public final class ViewHolder 
        {
            public ImageView imgPhoto;
            public TextView lblName;
            public ImageView imgEnter;
        }

    
        /*
         * 弹出框
         */
		public void makePopupWindow(int type) 
		{
			boolean isRegister = true;
			LayoutInflater layoutInflater;
			View view ;
			int width = 220;
			
			//type---0迷你儿---非0注册用户
			if(type == 0)
			{
			  isRegister = false;
			}
		    layoutInflater = LayoutInflater.from(Circle_Member_Invitatory_List.this);
		    int resourceId = R.layout.circle_member_list_item_popwindow;
			
		    // Type 0 rows get the 220-wide layout with call and SMS buttons; every other type gets
		    // the 160-wide layout whose SMS button resends the invitation.
		    if( isRegister )
		    {
		    	width = 160;
		    	resourceId = R.layout.circle_member_list_item_popwindowforregistered;
		    }
			
			view = layoutInflater.inflate(resourceId,null);
			// These dialog settings are applied before showDialog, with id 1, which every popup
			// button later passes to removeCustomDialog.
			setDialogPadding(0);
			setDialogIsFullScreen(true);
			setDialogCanceledOnTouchOutside(true);
			setDialogIsTransparent(false);
		    showDialog(1, view,width );	
			
			btnPopwinSms = (Button)view.findViewById(R.id.circle_member_list_item_popwindow_btnsms);
			btnPopwinCancel = (Button)view.findViewById(R.id.circle_member_list_item_popwindow_btncancel);
			
			// The call button is only looked up for the type 0 layout.
			if( !isRegister ) //未注册
				{
				    btnPopwinCall = (Button)view.findViewById(R.id.circle_member_list_item_popwindow_btncall);
					btnPopwinCall.setOnClickListener(btnPopwinCall_OnClick);
					btnPopwinSms.setOnClickListener(btnPopwinSms_OnClick);
				}
				else
				{
					//重发邀请短信
					btnPopwinSms.setOnClickListener(btnPopwinSmsForRegistered_OnClick);
				}
			
			btnPopwinCancel.setOnClickListener(btnPopwinCancel_OnClick);
		}
		
		private View.OnClickListener btnPopwinSms_OnClick = new View.OnClickListener(){
			@Override
			public void onClick(View v){
				//邀请好友发送短信邀请句型
				removeCustomDialog(1);
				
				//发短信
				String sms_body = getString(R.string.sms_content);
				// Opens the phone's SMS composer addressed to the tapped number, with the body
				// taken from the sms_content string.
				Uri uri = Uri.parse("smsto:" + mobile);
				Intent it = new Intent(Intent.ACTION_SENDTO, uri);
				it.putExtra("sms_body", sms_body);
				startActivity(it);
				
				overridePendingTransition(R.anim.push_top_in, R.anim.push_bottom_out);
			}};
		
			
		private View.OnClickListener btnPopwinSmsForRegistered_OnClick = new View.OnClickListener(){
				@Override
				public void onClick(View v){
				
					// Closes the popup before starting task 7, which resends to the invitation in
					// inviteId.
					removeCustomDialog(1);
					
					//重发邀请
					doWorkKind = 7;
					showProgressMessage("\u91cd\u53d1\u9080\u8bf7...");
				}};	
		
		private View.OnClickListener btnPopwinCall_OnClick = new View.OnClickListener(){
			@Override
			public void onClick(View v){
				removeCustomDialog(1);
				
				// ACTION_CALL dials at once instead of only opening the dialer.
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mobile));
				startActivity(intent);
			}};
			
		private View.OnClickListener btnPopwinCancel_OnClick = new View.OnClickListener(){
			@Override
			public void onClick(View v){
				removeCustomDialog(1);
			}};
			
	};

	private View.OnClickListener btnReturn_OnClick = new View.OnClickListener(){
		@Override
		public void onClick(View v){
			back();}};
		
		
	private View.OnClickListener btnClear_OnClick = new View.OnClickListener(){
		@Override
		public void onClick(View v){
			// The clear only starts after the user accepts the confirmation, through listener
			// below.
			tipConfirmMessage("\u786e\u5b9a\u6e05\u7a7a\u9080\u8bf7\u4e2d\u7684\u597d\u53cb\uff1f", listener);}};
			
			
	DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() 
	{
    	public void onClick(DialogInterface dialog, int which) 
    	{
    		doWorkKind = 6;
    		showProgressMessage("\u6b63\u5728\u6e05\u7a7a...");
    	}
    }; 
    
    @Override
	public void doProgressWork(Message msg)
	{
		// Starts as a failure with an empty message, so any branch that does not mark success
		// reports failure to ProgressComplete.
		Bundle data = new Bundle();
		data.putBoolean("isOk", false);
		data.putString("message", "");
	
		switch(this.doWorkKind)
		{
			case 4: //获取邀请中成员列表
				{
					try
					{
						// Passing -1 asks for the first page; the more-rows check then uses the
						// new checkpoint.
						JsonBag jb = circleMember.getInviteList(-1,pageSize);
						if( jb.isOk )
						{
							this.retList = GeneralUtil.parseJsonToList(jb.dataJson,"data");
							
							data.putBoolean("isOk", true);
							
							// The checkpoint must be set before getIsNoMore, which queries from
							// this.checkId.
							checkId = getCheckId();
							
							isNoMore = getIsNoMore(true);
						}
						else
						{
							data.putString("message", jb.message);
						}
					}
					catch(Exception ex)
					{
						Log.write(ex);
						// Any exception, including one from getIsNoMore, is shown as this fixed
						// message instead of the server's.
						data.putString("message", "\u8c03\u6210\u5458\u51fa\u9519\uff01");
					}
				}
				break;
				
            case 5: //获取加载更多列表
				{
					try
					{
						// Continues after the last row of the previous page.
						JsonBag jb = circleMember.getInviteList(checkId,pageSize);
						if( jb.isOk )
						{
							this.retList = GeneralUtil.parseJsonToList(jb.dataJson,"data");
							
							data.putBoolean("isOk", true);
							
							// As on the first load, move the checkpoint before asking whether more
							// rows follow; an empty page keeps the previous checkpoint.
							if( retList.size() > 0 )
							{
								checkId = getCheckId();
							}
							
							isNoMore = getIsNoMore(true);
							
						}
						else
						{
							data.putString("message", jb.message);
						}
					}
					catch(Exception ex)
					{
						Log.write(ex);
						data.putString("message", "\u8c03\u6210\u5458\u51fa\u9519\uff01");
					}
				}
				break;
            case 6: //邀请中清空
				{
					// Clears all pending invitations on the server; the local list is emptied only
					// on success, in ProgressComplete.
					JsonBag jb = circleMember.clear();
					if( jb.isOk )
					{
						data.putBoolean("isOk", true);
					}
					else
					{
						data.putString("message", jb.message);
					}
				}
				break;
            case 7: //重发邀请
			{
				 //邀请好友
				CircleFriend cf = new CircleFriend();
				// Resends the invitation chosen in the popup.
				JsonBag jb = cf.inviteRepeat(inviteId);
				
				if( jb.isOk )
				{
					data.putBoolean("isOk", true);
				}
				else
				{
					data.putString("message", jb.message);
				}
			}
		}
		
		// The Bundle built above is how the result reaches ProgressComplete.
		msg.setData(data);
	}
	
	@Override
	public void ProgressComplete(Message msg)
	{
		// doWorkKind still holds the task that just ran, so it selects how the result is applied.
		boolean isOk = msg.getData().getBoolean("isOk");
		if( !isOk )
		{
			this.tipMessage(msg.getData().getString("message"));
			// A failed load-more still signals completion, so the list view leaves its loading
			// state.
			if( doWorkKind == 5 )
				lstVw.notifyDidLoadMore(isNoMore);
		}
		else
		{
			//执行完毕后给出提示或干点其它事情
			if( doWorkKind == 4 ) //调用成员列表更新
			{
				if(retList.size() > 0)
				{
					setList();
				}
				
				// Each first load builds a new adapter over the shared list and attaches it to the
				// ListView.
				adapter = new BmpAdapter(this);
				adapter.setList(list);
				lvw.setAdapter(adapter);
				
				lstVw.notifyDidDataLoad(isNoMore);//list更新完成提醒
				
				adapter.notifyDataSetChanged();//图片显示
			}
			else if( doWorkKind == 5 ) //加载更多
			{
				if(retList.size() > 0)
				{
					setList();
				}
				
				// The adapter already holds this list, so this call only sets the same reference
				// again before the refresh.
				adapter.setList(list);
				lstVw.notifyDidLoadMore(isNoMore);//list更新完成提醒
				
				adapter.notifyDataSetChanged();//图片显示
			}
			else if( doWorkKind == 6 ) //清空
			{
				// Empties the shared list in place, so the adapter sees no rows; the adapter check
				// covers a clear done before the first load has succeeded.
				list.clear();
				if( adapter != null )
				{
					adapter.notifyDataSetChanged();
				}
				// Reports load-finished with the last known isNoMore, since the clear does not
				// query for more rows.
				lstVw.notifyDidLoadMore(isNoMore);//list更新完成提醒
			}
			else if( doWorkKind == 7 )//重发邀请
			{
				tipMessage("\u91cd\u53d1\u9080\u8bf7\u6210\u529f");
			}
		}
	}
	
}
