/*
 * Binds blacklist entries to list rows, showing each blocked user's name and avatar with a recover
 * button. The context passed in must be a Circle_Blacklist_List, because the adapter reads that
 * activity's image options. On a button tap it writes the row position, the user id and the
 * RECOVER work type into the activity, then calls its doWork.
 */
package com.syvatix.aphone.baseapp.activity.circle.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.activity.circle.Circle_Blacklist_List;
import com.syvatix.aphone.baseapp.common.ImageLoader.AnimateFirstDisplayListener;
import com.syvatix.aphone.baseapp.model.Circle.BlacklistInfo;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.List;

public class BlacklistAdapter extends BaseAdapter
{
	private LayoutInflater _inflater;
	/**
	 * Each element is cast to BlacklistInfo in getView, so every item must be one.
	 */
	private List<Object> _list;
	private Circle_Blacklist_List _activity;
	private ImageLoader mAsyncImageLoader;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	
	/**
	 * 构造函数
	 * @param c 所属的黑名单页面
	 * @param list 数据串
	 * @param asyncImageLoader 头像加载器
	 */
	public BlacklistAdapter(Context c,List<Object> list,ImageLoader asyncImageLoader) 
	{
		_activity = (Circle_Blacklist_List)c;
		_inflater = LayoutInflater.from(c);
		_list = list;
		this.mAsyncImageLoader = asyncImageLoader;
	}

	@Override
	public int getCount() 
	{
		 int size= _list.size();
         return size;
	}

	@Override
	public Object getItem(int position) 
	{
		return _list.get(position);
	}

	@Override
	public long getItemId(int position) 
	{
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		ViewHolder viewHolder = null;
		if(convertView==null)
		{
			convertView = _inflater.inflate(R.layout.circle_blacklist_list_listview, null);
			viewHolder = new ViewHolder();
			viewHolder.imgPhoto = (ImageView)convertView.findViewById(R.id.circle_blacklist_list_listview_imgphoto);
			viewHolder.lblName = (TextView)convertView.findViewById(R.id.circle_blacklist_list_listview_lblname);
			viewHolder.btnEnter = (Button)convertView.findViewById(R.id.circle_blacklist_list_listview_btnrecover);
			convertView.setTag(viewHolder);
		}
		else
			viewHolder = (ViewHolder)convertView.getTag();
		
		final BlacklistInfo blacklistInfo = (BlacklistInfo)_list.get(position);
		viewHolder.lblName.setText(blacklistInfo.name);
		
		// The placeholder is set first so that a recycled row does not keep the previous user's
		// avatar while the new one loads.
		viewHolder.imgPhoto.setImageResource(R.drawable.com_bg_008_s);
		mAsyncImageLoader.displayImage(((BlacklistInfo)_list.get(position)).previewAvatar, viewHolder.imgPhoto, _activity.imageOptions, animateFirstListener);
		
		// A fresh listener is attached on each bind, so a recycled button acts on the row it now
		// shows; position and blacklistInfo are final so the listener captures this row's values.
		viewHolder.btnEnter.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// listPos and blackUserId are set before mDoWork and doWork, so they are in place
				// when the recover work runs.
				_activity.listPos = position;
				
				_activity.blackUserId = blacklistInfo.userId;
				_activity.mDoWork = Circle_Blacklist_List.DoWork.RECOVER;
				_activity.doWork();
			}
		});
		
		return convertView;
	}

	class ViewHolder 
	{
		public ImageView imgPhoto;
		public TextView lblName;
		public Button btnEnter;
	}
}
