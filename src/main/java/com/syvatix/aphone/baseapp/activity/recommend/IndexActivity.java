/*
 * Shows two groups of sharing statistics, the user's own recommendations and who recommended the
 * user, and opens the matching detail list when either box is tapped. initView wires the clicks
 * and starts a load through showProgressMessage. doProgressWork fetches the figures into
 * jo_Statistics, and ProgressComplete copies eight of them into labels. After the first bind,
 * isLoaded makes every later onResume start the same load again, so returning from a detail list
 * refreshes the figures.
 */
package com.syvatix.aphone.baseapp.activity.recommend;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.common.Log;
import com.syvatix.aphone.baseapp.common.ProcessDialogActivity;
import com.syvatix.aphone.baseapp.common.entity.JsonBag;
import com.syvatix.aphone.baseapp.dao.recommend.Statistics;

import org.json.JSONObject;

/**
 * 分享统计首页
 */
public class IndexActivity  extends ProcessDialogActivity
{
	//请求标识
	private final int REQUST_RECOMMEND = 1; //我的推荐
	private final int REQUST_RECOMMENDED = 2; //谁推荐了我
	
	private JSONObject jo_Statistics = null; //分享统计信息
	/**
	 * Stays false until the first bind. The first onResume follows onCreate, so this keeps it from
	 * starting a second load on top of the one initView has already begun.
	 */
	private boolean isLoaded = false; //返回时,是否重新加载
	
	private ImageButton btnReturn; //返回按钮
	
	@Override
    protected void onCreate(Bundle savedInstanceState) 
	{
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recommend_statistic_index);
        
        initView();
    }
	
	/**
	 * 初始化控件
	 */
	private void initView()
	{
		LinearLayout boxRecommend = null; //我的推荐
		LinearLayout boxRecommended = null; //谁推荐了我
		
		btnReturn = (ImageButton) findViewById(R.id.recommend_statistic_index_btnreturn);
		boxRecommend = (LinearLayout) findViewById(R.id.recommend_statistic_index_boxrecommend);
		boxRecommended = (LinearLayout) findViewById(R.id.recommend_statistic_index_boxrecommended);
		
		boxRecommend.setOnClickListener(boxRecommend_OnClick);
		boxRecommended.setOnClickListener(boxRecommended_OnClick);
		btnReturn.setOnClickListener(btnReturn_OnClick);
		
		// Starts the load handled by doProgressWork and ProgressComplete below; the string is
		// passed as the progress text.
		showProgressMessage("获取分享统计数据");
	}
	
	//加载分享统计数据
	@Override
	public void doProgressWork(Message msg) 
	{
		//模型数据
		Bundle b = new Bundle();
		// Defaults to a failure result with an empty message; only the success branch sets isOk to
		// true.
		b.putBoolean("isOk", false);
		b.putString("message", "");
		
		//获取分享统计数据
		Statistics daoStatistics = new Statistics();
		JsonBag jsonBag = daoStatistics.getRecommendStatistics();
		
		if(jsonBag.isOk) //获取成功,保存信息
		{
			// The only place jo_Statistics is set. ProgressComplete tests it for null instead of
			// reading isOk. So a failed reload after a successful one keeps the earlier object,
			// binds those earlier values again and shows no message.
			jo_Statistics = jsonBag.dataJson;
			b.putBoolean("isOk", true);
		}
		else 
		{
			// errorStatus is inherited from the base class; the status is kept there next to the
			// message placed in the bundle.
			errorStatus = jsonBag.status;
			b.putString("message", jsonBag.message);
		}

		msg.setData(b);//返回结果
	}
	
	//绑定分享统计数据
	@Override
	public void ProgressComplete(Message msg)
	{
		if(jo_Statistics == null) //获取信息失败
		{
			tipMessage(msg.getData().getString("message"));
		}
		else //获取信息成功
		{
			TextView lblProductCount = (TextView) findViewById(R.id.recommend_statistic_index_recommend_lblproductcount);
			TextView lblTransactionsCount = (TextView) findViewById(R.id.recommend_statistic_index_recommend_lbltransactionscount);
			TextView lblTransactionsAmount = (TextView) findViewById(R.id.recommend_statistic_index_recommend_lbltransactionsamount);
			TextView lblPoints = (TextView) findViewById(R.id.recommend_statistic_index_recommend_lblpointscount);
			
			TextView lblBeProductCount = (TextView) findViewById(R.id.recommend_statistic_index_recommended_lblproductscount);
			TextView lblBeRecommendCount = (TextView) findViewById(R.id.recommend_statistic_index_recommended_lblrecommendcount);
			TextView lblBeTransactionsCount = (TextView) findViewById(R.id.recommend_statistic_index_recommended_lbltransactionscount);
			TextView lblBeTransactionsAmount = (TextView) findViewById(R.id.recommend_statistic_index_recommended_lbltransactionsamount);

			// JSONObject.get throws on a missing key, and the first failure stops the rest. Labels
			// set before that key show new values, later ones keep their old text, and one message
			// is shown.
			try {
				lblProductCount.setText(jo_Statistics.get("recommendProductCount").toString());
				lblTransactionsCount.setText(jo_Statistics.get("recommendDealCount").toString());
				lblTransactionsAmount.setText(jo_Statistics.get("recommendDealAmount").toString());
				lblPoints.setText(jo_Statistics.get("recommendPointsCount").toString());
				
				lblBeProductCount.setText(jo_Statistics.get("beRecommendedProductCount").toString());
				lblBeRecommendCount.setText(jo_Statistics.get("beRecommendedCount").toString());
				lblBeTransactionsCount.setText(jo_Statistics.get("beRecommendedDealCount").toString());
				lblBeTransactionsAmount.setText(jo_Statistics.get("beRecommendedDealAmount").toString());
			}
			catch (Exception ex) {
				Log.write(ex);
				tipMessage("绑定分享统计信息失败!");
			}
			
			// Set even when binding threw, so from here on every onResume reloads.
			isLoaded = true;
		}
	}
	
	@Override
    public void onResume()
	{
		//重新加载统计数据
		if(isLoaded)
		{
			showProgressMessage("获取分享统计数据");
		}
		 
		super.onResume();
	}
	
	//返回按钮
	private View.OnClickListener btnReturn_OnClick = new View.OnClickListener() 
	{
		@Override public void onClick(View v) {
			back();
		}
	};
	
	//我的推荐
	private View.OnClickListener boxRecommend_OnClick = new View.OnClickListener() 
	{
		@Override public void onClick(View v) 
		{
			Intent intent = new Intent();
			// Opens the user's own recommendation list. The slide animation is applied right after
			// startActivity so it replaces the default transition.
			intent.setClass(IndexActivity.this, Recommend_list.class);
			startActivity(intent);
			overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
		}
	};
	
	//谁推荐了我
	private View.OnClickListener boxRecommended_OnClick = new View.OnClickListener() 
	{
		@Override public void onClick(View v) 
		{
			Intent intent = new Intent();
			intent.setClass(IndexActivity.this, Recommended_list.class);
			startActivity(intent);
			overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
		}
	};
}
