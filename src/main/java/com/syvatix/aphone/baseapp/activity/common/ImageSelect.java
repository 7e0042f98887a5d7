/*
 * Shows a bitmap loaded from the path in General.imageFileName and lets the user rotate it in
 * 90-degree steps. OK passes the current bitmap, which doClip returns unchanged, to
 * ImageUpLoad.saveBitmap and sets RESULT_OK with an empty intent. It then leaves through back(),
 * which first sets a downward exit. getBmpRect works out where the image sits inside its ImageView
 * when it is scaled to fit, centred, with its aspect ratio kept.
 */
package com.syvatix.aphone.baseapp.activity.common;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.common.ProcessDialogActivity;
import com.syvatix.aphone.baseapp.common.constant.General;
import com.syvatix.aphone.baseapp.util.ImageUpLoad;

public class ImageSelect extends ProcessDialogActivity
{
	// 检索图片大小
	private static final int IMAGE_SELECT = 1;
	// 剪切图片大小
	private static final int IMAGE_CUT = 2;
	/**
	 * Holds the image currently shown; each rotation replaces it, and OK saves whatever it holds.
	 */
	private Bitmap bmp = null;
	private int status = 0;
	private ImageView imgSelect;
	private Button btnRotation;
	private Button btnOK;
	private ImageView btnReturn;
	private RelativeLayout.LayoutParams lp;
	private int doWorkKind;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.image_select);
		
		// Loaded before InitView, which puts it into the ImageView.
		bmp = ImageUpLoad.getDiskBitmap(General.imageFileName);
		
		initData();
		
		InitView();		
	}
	
	/**
	 *  获取父Activity转入的数据
	 */
	@SuppressWarnings("static-access")
	private void initData()
	{
		//设置状态
		Intent it = this.getIntent();
		// Defaults to 0 when the caller passes no STATUS extra.
		status = it.getIntExtra("STATUS", 0);
	}
	
	/************************************************************************
	 * Method name： InitView Parameters： no Return： no Description：
	 * 初始化上方按钮
	 ************************************************************************/
	private void InitView()
	{
		
		//添加事件触发
		imgSelect = (ImageView) findViewById(R.id.imgSelect);
		btnReturn = (ImageView) findViewById(R.id.btnreturn);
		btnRotation = (Button) findViewById(R.id.btnRotation);
		btnOK = (Button) findViewById(R.id.btnOK);
		imgSelect.setImageBitmap(bmp);
		imgSelect.setVisibility(View.VISIBLE);
		btnReturn.setOnClickListener(btnRetrun_OnClick);
		btnRotation.setOnClickListener(OnClick_Rotation);
		btnOK.setOnClickListener(OnClick_OK);
	}

	/************************************************************************
	 * 设置返回方向为向下退出
	 * @param no
	 * @return no
	 * @description 设置返回方向为向下退出
	 ************************************************************************/
	@Override
	public void back()
	{
		// Both the return button and OK leave through this override, so both use the downward
		// exit.
		setBackDirectionToBottom();	
		super.back();
	}
	
	
	/************************************************************************
	 * @description 下方“返回”按钮
	 ************************************************************************/
	private View.OnClickListener btnRetrun_OnClick = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			back();
		}
	};
	
	/************************************************************************
	 * @description 右下方“旋转”按钮
	 ************************************************************************/
	private View.OnClickListener OnClick_Rotation = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			if(bmp != null)
			{
			// The rotated result is fed back in on the next tap, so rotations accumulate in bmp.
			bmp = ImageUpLoad.rotate(bmp, 90);
			imgSelect.setImageBitmap(bmp);
			}
		}
	};
	
	/************************************************************************
	 * @description 右上方“确定”按钮
	 ************************************************************************/
	private View.OnClickListener OnClick_OK = new View.OnClickListener()
	{
		public void onClick(View v)
		{	
			Bitmap bm = doClip();
			ImageUpLoad.saveBitmap(bm);
			
			//返回
			Intent it = new Intent();
			setResult(RESULT_OK, it);
			back();
		}
	};
	
	/**
	 * 获得选中的图像
	 * @return 图像对象
	 */
	Bitmap doClip()
	{
		// No cropping happens here; the whole current bitmap, rotations included, is returned.
		return bmp;
	}
	
	
	/**
	 * 进度条处理
	 */
	@Override
	public void doProgressWork(Message msg)
	{
		Bundle b = new Bundle();
		
		// isOk is always true, and the one-second sleep blocks the calling thread before the
		// bundle is attached to msg.
		b.putBoolean("isOk", true);
		SystemClock.sleep(1000);

		//设置结果
		msg.setData(b);
	}
	
	/**
	 * 进度条完成
	 */
	@Override
	@SuppressLint("NewApi")
	public void ProgressComplete(Message msg)
	{
	}

	/**
	 * 计算图像在界面上的实际显示区域
	 * @return rect
	 */
	private Rect getBmpRect()
	{
		//取得容器偏移值，为后面的计算做准备
		LinearLayout box = (LinearLayout) findViewById(R.id.imageBox);
		int xOff = box.getLeft();
		int yOff = box.getTop();

		//取得原始图像尺寸
		int width = bmp.getWidth();
		int height = bmp.getHeight();
		
		//显示图片所在容器大小
		Rect rc = new Rect();
		imgSelect.getLocalVisibleRect(rc);
		// The view-local visible rect is shifted by the container's position within its own
		// parent.
		rc.offset(xOff,yOff);
		
		//计算实际图像大小
		Rect rect = new Rect();
		
		//矩形中心点
		int X = rc.centerX();
		int Y = rc.centerY();
		
		//图像比例
		float rate = (float)width / (float)height;

		//取得缩放比，缩放比一定有一个大一个小，根据其大小，能够判断图像大小
		float xScale = (float)rc.width() / (float)width;
		float yScale = (float)rc.height() / (float)height;
		// The smaller scale limits the fit. Example: a 1200x900 bitmap in a 600x800 area gives
		// xScale 0.5 and yScale 0.89, so the width fills. The half height is 600 / 2.67 = 225, so
		// the image spans Y - 225 to Y + 225, which is 900 * 0.5.
		if(xScale < yScale)
		{
			//宽度被撑满
			rect.left = rc.left;
			rect.right = rc.right;
			
			//计算顶部和底部
			double h = rc.width() / (rate*2.0);
			int H = (int)h;
			rect.top = Y - H;
			rect.bottom = Y + H;
		}
		else
		{
			//高度被撑满
			rect.top = rc.top;
			rect.bottom = rc.bottom;
			
			//计算左右两边的坐标
			double w = (double)rc.height() * rate / 2.0;
			// Example: a 600x1200 bitmap in a 600x800 area fills the height, with a half width of
			// 800 * 0.5 / 2 = 200. The int cast truncates, so the span can be one pixel short.
			int W = (int)w;
			rect.left = X - W;
			rect.right = X + W;
		}
		
		return rect;
	}

	
}
