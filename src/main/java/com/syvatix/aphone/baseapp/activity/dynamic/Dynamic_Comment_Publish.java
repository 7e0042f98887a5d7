/*
 * Composes and posts a comment on a dynamic entry, or a reply to an existing comment when
 * REPLY_COMMENT_ID is not -1. Reply mode also changes the title, the empty-text prompts and the
 * error texts. The send button copies the text into returnData and starts the progress work.
 * doProgressWork posts the text through DynamicComment.create and keeps the resulting JsonBag in
 * commentBag, and ProgressComplete hands the new comment back to the caller as RESULT_OK. back()
 * asks for confirmation while unsent text remains.
 */
package com.syvatix.aphone.baseapp.activity.dynamic;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.common.Log;
import com.syvatix.aphone.baseapp.common.ProcessDialogActivity;
import com.syvatix.aphone.baseapp.common.entity.JsonBag;
import com.syvatix.aphone.baseapp.common.entity.UserInfo;
import com.syvatix.aphone.baseapp.dao.dynamic.DynamicComment;
import com.syvatix.aphone.baseapp.util.GeneralUtil;

/**
 * 添加评论活动界面
 */
public class Dynamic_Comment_Publish extends ProcessDialogActivity {
	
	private EditText txtContent = null; //评论内容
	
	private TextView lblWordcount = null; //字数显示
	
	private Button btnSend = null; //发布按钮
	
	private Activity mActivity = null;
	
	private JsonBag commentBag = null; //评论实体包
	
	private String returnData = null; //返回动态信息
	
	//活动信息
	private long dynamicId = -1; //动态编号
	private long orderId = -1; //订单编号
	/**
	 * A value of -1 marks a plain comment; any other value makes this screen a reply.
	 */
	private long replyCommentId = -1; //回复评论ID
	private long replyUserId = -1; //回复用户ID
	
	private long userId = -1; 
	
	private final int LIMIT_COUNT = 140; //输入限制字数

    @Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		
        setContentView(R.layout.dynamic_comment_publish);
        
        initView();

	}
    
    /**
     * 初始化
     */
	private void initView() {

	    mActivity = this;
	    
	    //上一个界面传过来的信息
		Bundle b = getIntent().getExtras(); 
		// Bundle.getLong returns 0 for an absent key, so callers must put -1 explicitly for the
		// "no value" case that replyCommentId is tested against. getExtras() must also be
		// non-null.
		dynamicId = b.getLong("DYNAMIC_ID");
		orderId = b.getLong("PRODUCT_ORDER_ID"); 
		replyCommentId = b.getLong("REPLY_COMMENT_ID"); 
		replyUserId = b.getLong("REPLY_USER_ID");
		userId = UserInfo.getUserID();
		//初始化控件
		//若为回复评论页面，将标题修改
		if (replyCommentId != -1) {
			((TextView)findViewById(R.id.dynamic_comment_publish_lbltitle)).setText("回复评论");
		}
        ImageButton btnReturn = (ImageButton)findViewById(R.id.dynamic_comment_publish_btnreturn);
        btnSend = (Button)findViewById(R.id.dynamic_comment_publish_btnsend);
        txtContent = (EditText)findViewById(R.id.dynamic_comment_publish_txtcontent);
       
        // Enter key events are consumed so that no line break is typed into the comment.
        txtContent.setOnKeyListener(new View.OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if(keyCode ==  KeyEvent.KEYCODE_ENTER){  //屏蔽回车
				      return true;
				  }
				return false;
			}
		});
        //设置返回按钮的监听器
        btnReturn.setOnClickListener(btnReturn_OnClick);
        //设置提交按钮的监听器
        btnSend.setOnClickListener(btnSend_OnClick);
        //打开软键盘
        new GeneralUtil().Upkeyboard(txtContent);
		
	}
	
	@Override
	public void back() {
		
		// Only unsent text triggers the dialog. "确定" finishes with the bottom slide animation, and
		// "取消" just closes the dialog, leaving the screen open.
		if(!txtContent.getText().toString().equals("")) {
			
			String message = "您当前撰写的评论信息还没有发布，确定离开吗？";
			if (replyCommentId != -1) {
				message = "您撰写的回复还没有发布，确定要离开吗？";
			}
			Dialog alertDialog = new AlertDialog.Builder(this). 
				setTitle("提示"). 
				setMessage(message). 
				setPositiveButton("确定", new DialogInterface.OnClickListener() { 
					
					@Override 
					public void onClick(DialogInterface dialog, int which) { 
						finish();
						overridePendingTransition(R.anim.push_bottom_in, R.anim.push_top_out);
					}
				}). 
				setNegativeButton("取消", new DialogInterface.OnClickListener() { 
					
					@Override 
					public void onClick(DialogInterface dialog, int which) { 
						dialog.cancel();
					}
				}). 
				create();
			
			alertDialog.show();
			
		} else {
			finish();
			overridePendingTransition(R.anim.push_bottom_in, R.anim.push_top_out);
		}
	}
	
	private View.OnClickListener btnReturn_OnClick = new View.OnClickListener() { //关闭发布界面
		@Override
		public void onClick(View v) {

			// The cancelled result is set before back(), so the caller sees RESULT_CANCELED
			// whether the user leaves at once or after confirming.
			mActivity.setResult(Activity.RESULT_CANCELED, null);
			back();
		}
	};
	
	private View.OnClickListener btnSend_OnClick = new View.OnClickListener() { //提交评论信息
		
		@Override
		public void onClick(View v) { 
	    	
			// Stored in a field because doProgressWork sends this text and ProgressComplete
			// returns it to the caller. Only an exactly empty string is rejected here;
			// whitespace-only text goes on to be sent.
			returnData = txtContent.getText().toString();
			
			if (returnData.equals("")) {
				if (replyCommentId != -1) {
					toastMessage("回复内容不能为空!");
				} else
					toastMessage("评论内容不能为空!");
			} else {
                //发布评论/回复 数据处理
	    		showProgressMessage("发表评论中,请稍候...");
			}
		}
	};

	private TextWatcher txtContent_Watcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if (s.length() > 0) {
				int pos = s.length()-1;
				s.charAt(pos);
				
				if (s.length() > LIMIT_COUNT){
					tipMessage(LIMIT_COUNT+"个字符以内");
				}
			}
			lblWordcount.setText(s.length()+"");
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
		
		@Override
		public void afterTextChanged(Editable s) { }
	};

	
	@Override
	public void doProgressWork(Message msg) {

		// isOk starts false, so both a server-side refusal and an exception leave it false.
		Bundle bundle = new Bundle();
		bundle.putBoolean("isOk", false);
		bundle.putString("message", "");

		try {
		
			commentBag = new DynamicComment().create(dynamicId, orderId, returnData, replyCommentId, replyUserId);
			
			if (commentBag.isOk) {
				
				bundle.putBoolean("isOk", true);
				
			} else { //后台服务器返回自定义错误码
				
				// A server refusal keeps its status in errorStatus and passes on its own message.
				// An exception is logged instead and replaced by a fixed comment or reply failure
				// text.
				errorStatus = commentBag.status;
				bundle.putString("message", commentBag.message);
			}
		} catch (Exception e) {
			Log.write(e);
			if (replyCommentId != -1) {
				bundle.putString("message", "发表回复失败!");
			} else
			bundle.putString("message", "发表评论失败!");
		}
		
		msg.setData(bundle);
	}

	@Override
	public void ProgressComplete(Message msg) {

		Bundle b = msg.getData();
		boolean isOk = b.getBoolean("isOk");
		
		if (isOk) {
			Intent intent = new Intent();
			
			// RETURN_DATA carries the created comment's JSON from the server response, and
			// RETURN_CONTENT carries the text that was sent.
			intent.putExtra("RETURN_DATA", commentBag.dataJson.toString()); //新建的评论信息
			intent.putExtra("RETURN_CONTENT", returnData); //评论主要内容
			
			mActivity.setResult(Activity.RESULT_OK, intent);
			setBackDirectionToBottom();
			// super.back() bypasses this class's back(), which would otherwise show the
			// unsent-text dialog because the input box still holds the sent text.
			super.back();
			
		} else {
			
			tipMessage(b.getString("message"));
		}
	}

}
