/*
 * Draws a movable, resizable crop rectangle over an image area, with both rectangles in activity
 * coordinates. At touch-down, getClipState classifies the point as the body, one edge handle or
 * nothing, and that choice fixes what moves change until touch-up. Dragging the body shifts
 * clipRect, and regularRect then pushes it back inside the image. Dragging an edge changes one
 * side, clamped to the image and to a 100-pixel minimum. onDraw outlines the crop, dims the image
 * around it and marks the edge handles.
 */
package com.syvatix.aphone.baseapp.activity.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

/**
 * 自定义View,用于显示和调整裁剪框
 *
 */
public class ClipView extends View 
{
	/** 待剪裁的图像矩形，相对于整个Activity */
	private Rect rect;
	/** 裁剪矩形，相对于整个Activity */
	private Rect clipRect;
	/** 裁剪框大小 */
	private int width = 200;
	/**
	 * Used only to place the initial 200 by 200 crop at the image's top-left; resizing changes
	 * clipRect, not these fields.
	 */
	private int height = 200;
	
	/** X轴坐标 */
	private int xPos;
	/** Y轴坐标 */
	private int yPos;
	/** 移动状态（0：中间，1：左边，2：上边，3：右边，4：下边，-1：无效） */
	private int moveState = 0;
	/**
	 * A touch grabs an edge only within 20 pixels of that edge's midpoint on both axes, a 39 by 39
	 * pixel zone.
	 */
	private int delta = 20;

	/**
	 * ClipView构造函数
	 * @param context	Activity上下文
	 * @param rc		待剪裁的图像
	 */
	public ClipView(Context context,Rect rc)
	{
		super(context);
		rect = rc;
		
		clipRect = new Rect();
		clipRect.left = rect.left;
		clipRect.top = rect.top;
		clipRect.right = rect.left + width;
		clipRect.bottom = rect.top + height;
	}
	
	/**
	 * 设置带裁剪的图像矩形
	 * @param rc	带裁剪的图像矩形
	 */
	public void setRect(Rect rc)
	{
		rect = rc;
		
		clipRect.left = rect.left;
		clipRect.top = rect.top;
		clipRect.right = rect.left + width;
		clipRect.bottom = rect.top + height;

		invalidate();
	}
	
	/**
	 * 获得裁剪区域
	 * @return 裁剪区域
	 */
	public Rect getClipRect()
	{
		// Returns the live rectangle rather than a copy, so changes the caller makes alter what is
		// drawn and dragged.
		return clipRect;
	}
	
	/**
	 * 事件响应：处理用户的拖动，以实现拖动裁剪区域和缩放
	 * @param event	事件对象
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		switch(event.getAction())
		{
		case MotionEvent.ACTION_DOWN:
			xPos = (int)event.getX();
			yPos = (int)event.getY();
			// The state chosen here decides what every move in this gesture changes.
			moveState = getClipState(xPos,yPos);
			break;
		case MotionEvent.ACTION_MOVE:
			if(moveState != -1)
			{
				// Each offset is taken from the previous event and xPos/yPos then advance, so each
				// move applies only its own increment.
				int xOff = (int)event.getX() - xPos;
				int yOff = (int)event.getY() - yPos;
				xPos = (int)event.getX();
				yPos = (int)event.getY();
				switch(moveState)
				{
				//拖动透明区域，在移动之后对坐标进行修正
				case 0:
					clipRect.offset(xOff,yOff);
					regularRect();
					invalidate();
					break;
				//拖动左侧线条，改变矩形宽度，上下不动，不能小于最小宽度，不能大于右侧坐标
				case 1:
					clipRect.left = clipRect.left + xOff;
					if(clipRect.left < rect.left) 
					{
						clipRect.left = rect.left;
					}
					// The image bound is applied first and the 100-pixel minimum second, so the
					// minimum wins: with right at 120, left can be at most 20.
					if(clipRect.left + 100 > clipRect.right) 
					{
						clipRect.left = clipRect.right - 100;
					}
					invalidate();
					break;
				//拖动上侧线条，改变顶部坐标
				case 2:
					clipRect.top = clipRect.top + yOff;
					if(clipRect.top < rect.top) 
					{
						clipRect.top = rect.top;
					}
					if(clipRect.top > clipRect.bottom - 100) 
					{
						clipRect.top = clipRect.bottom - 100;
					}
					invalidate();
					break;
				//拖动右侧线条，改变右侧坐标
				case 3:
					clipRect.right = clipRect.right + xOff;
					// Here the minimum comes first and the image bound second, so the bound wins
					// when they conflict; the bottom edge uses the same order.
					if(clipRect.right < clipRect.left + 100) 
					{
						clipRect.right = clipRect.left + 100;
					}
					if(clipRect.right > rect.right) 
					{
						clipRect.right = rect.right;
					}
					invalidate();
					break;
				//拖动下侧线条，改变底部坐标
				case 4:
					clipRect.bottom = clipRect.bottom + yOff;
					if(clipRect.top > clipRect.bottom - 100) 
					{
						clipRect.bottom = clipRect.top + 100;
					}
					if(clipRect.bottom > rect.bottom) 
					{
						clipRect.bottom = rect.bottom;
					}
					invalidate();
					break;
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			moveState = -1;
			break;
		}
		return true;
	}
	
	/**
	 * 矩形位置调整：当拖动之后，保证矩形不会越出限制框，并保证矩形的长宽不变
	 */
	public void regularRect()
	{
		// Width and height are captured first so that each correction moves both opposite edges
		// together. Example: with image 0..500 and crop 450..650 (width 200), right becomes 500
		// and left 300.
		int w = clipRect.width();
		int h = clipRect.height();
		if(clipRect.left < rect.left)
		{
			clipRect.left = rect.left;
			clipRect.right = clipRect.left + w;
		}
		if(clipRect.top < rect.top)
		{
			clipRect.top = rect.top;
			clipRect.bottom = clipRect.top + h;
		}
		if(clipRect.right > rect.right)
		{
			clipRect.right = rect.right;
			clipRect.left = clipRect.right - w;
		}
		if(clipRect.bottom > rect.bottom)
		{
			clipRect.bottom = rect.bottom;
			clipRect.top = clipRect.bottom - h;
		}
	}
	
	/**
	 * 判断是否在裁剪框里面
	 * @param x	x坐标
	 * @param y	y坐标
	 * @return 判断结果
	 */
	public boolean ptInRect(int x,int y)
	{
		int x0 = clipRect.left;
		int x1 = clipRect.right;
		int y0 = clipRect.top;
		int y1 = clipRect.bottom;
		return x > x0 && x < x1 && y > y0 && y < y1 ? true : false;
	}
	
	/**
	 * 判断是否在图像内部
	 * @param x	x坐标
	 * @param y	y坐标
	 * @return 判断结果
	 */
	public boolean isInRect(int x,int y)
	{
		int x0 = rect.left;
		int x1 = rect.right;
		int y0 = rect.top;
		int y1 = rect.bottom;
		return x > x0 && x < x1 && y > y0 && y < y1 ? true : false;
	}
	
	/**
	 * 判断当前触摸点的移动状态
	 * @param x	x坐标
	 * @param y	y坐标
	 * @return int：0：中间，1：左边，2：上边，3：右边，4：下边，-1：无效
	 */
	public int getClipState(int x,int y)
	{
		int x0 = clipRect.left;
		int x1 = clipRect.right;
		int y0 = clipRect.top;
		int y1 = clipRect.bottom;
		int x2 = x0 + (x1 - x0) / 2;
		int y2 = y0 + (y1 - y0) / 2;
		
		// Example: a crop spanning 100..300 on both axes has midpoints (200,200). A touch at
		// (110,205) returns 1 (left), (200,295) returns 4 (bottom), and (150,150) falls through to
		// 0 (body). Left and right are tested before top and bottom.
		if(abs(y - y2) < delta)
		{
			if(abs(x - x0) < delta) return 1;
			if(abs(x - x1) < delta) return 3;
		}
		if(abs(x - x2) < delta)
		{
			if(abs(y - y0) < delta) return 2;
			if(abs(y - y1) < delta) return 4;
		}
		return ptInRect(x,y) ? 0 : -1;
	}
	
	/**
	 * 绘制剪裁框
	 */
	@SuppressLint("DrawAllocation")
	@Override 
	protected void onDraw(Canvas canvas) 
	{
		super.onDraw(canvas);
		// The dimming covers only areas outside clipRect, and the handles are drawn last so they
		// sit on top.
		drawIn(canvas);
		drawOut(canvas);
		drawResize(canvas);
	}

	/**
	 * 绘制剪裁框内部
	 * @param canvas 画板对象
	 */
	protected void drawIn(Canvas canvas)
	{
		Paint  mPaint  = new Paint();  
		mPaint.setStyle(Paint.Style.STROKE);  
		mPaint.setStrokeMiter(6);  
		mPaint.setStrokeWidth(3);  
		mPaint.setColor(Color.RED);  
		canvas.drawRect(clipRect,mPaint);  
	}
	
	/**
	 * 绘制剪裁框外部
	 * @param canvas 画板对象
	 */
	protected void drawOut(Canvas canvas)
	{
		//四面copy，用于遮盖剪切框以外的部分
		Paint  mPaint  = new Paint();  
		mPaint.setColor(Color.BLACK);
		mPaint.setAlpha(100);
		// Top and bottom bands span the image's full width, while the side bands cover only the
		// crop's height, so no area is darkened twice. Alpha 100 of 255 keeps the image visible.
		canvas.drawRect(rect.left,rect.top,rect.right,clipRect.top,mPaint);  
		canvas.drawRect(rect.left,clipRect.bottom,rect.right,rect.bottom,mPaint);  
		canvas.drawRect(rect.left,clipRect.top,clipRect.left,clipRect.bottom,mPaint);  
		canvas.drawRect(clipRect.right,clipRect.top,rect.right,clipRect.bottom,mPaint);  		
	}
	
	/**
	 * 绘制裁剪框四边的圆点，用于提示可调节大小
	 * @param canvas 画板对象
	 */
	protected void drawResize(Canvas canvas)
	{
		int X = clipRect.centerX();
		int Y = clipRect.centerY();
		// A dx of 2 makes each handle a 4 by 4 oval centred on an edge's midpoint; rc is reused
		// for all four.
		int dx = 2;
		//左边
		Rect rc = new Rect();
		rc.left = clipRect.left - dx;
		rc.right = clipRect.left + dx;
		rc.top = Y - dx;
		rc.bottom = Y + dx;
		drawNote(canvas,rc);
		//右边
		rc.left = clipRect.right - dx;
		rc.right = clipRect.right + dx;
		rc.top = Y - dx;
		rc.bottom = Y + dx;
		drawNote(canvas,rc);
		//上边
		rc.top = clipRect.top - dx;
		rc.bottom = clipRect.top + dx;
		rc.left = X - dx;
		rc.right = X + dx;
		drawNote(canvas,rc);
		//下边
		rc.top = clipRect.bottom - dx;
		rc.bottom = clipRect.bottom + dx;
		rc.left = X - dx;
		rc.right = X + dx;
		drawNote(canvas,rc);
	}
	
	/**
	 * 绘制圆点
	 * @param canvas 画板对象
	 * @param rc	矩形对象
	 */
	protected void drawNote(Canvas canvas,Rect rc)
	{
		RectF rr = new RectF();
		rr.left = rc.left;
		rr.right = rc.right;
		rr.top = rc.top;
		rr.bottom = rc.bottom;

		Paint  mPaint  = new Paint();  
		mPaint.setStyle(Paint.Style.STROKE);  
		mPaint.setStrokeMiter(6);  
		mPaint.setStrokeWidth(3);  
		mPaint.setColor(Color.RED);
		canvas.drawOval(rr,mPaint);  
	}
	
	/**
	 * 求整数绝对值
	 * @param x	整数
	 * @return 绝对值
	 */
	protected int abs(int x)
	{
		return x > 0 ? x : -x;
	}
}
