/*
 * An ImageView that, once status is non-zero, draws a centered square as wide as its shorter side
 * with a red outline and dims everything outside it with translucent black. The square is
 * recomputed from the view size on every draw, and getClipRect returns a float copy of the last
 * square computed.
 */
package com.syvatix.aphone.baseapp.activity.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

/**  
 *  
 * 1.截取部分的边框 绘制红框   
 * 2.边框外的区域，绘制成黑色透明阴影区域  
 *   
 *  
 */
public class ZoomView extends ImageView {

	// 状态 ，非 0 表示可以开始绘制    
	private int status = 0;

	// 坐标系，   
	private Rect rect = new Rect();
	/**
	 * 截取的区域,即为 矩形框
	 */
	private Rect clipRect = new Rect();

	public ZoomView(Context context) {
		super(context);
	}

	public ZoomView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 更改当前的状态
	 */
	public void setStatus(int _status) {
		// Any non-zero value turns on the overlay from the next onDraw; 0 turns it off.
		this.status = _status;
	}
	
	public RectF getClipRect(){
        // Returns a new RectF so callers cannot change clipRect; it stays all zeros until a draw
        // with status set.
        RectF retRect=new RectF();
        retRect.left=this.clipRect.left;
        retRect.right=this.clipRect.right;
        retRect.top=this.clipRect.top;
        retRect.bottom=this.clipRect.bottom;
        return retRect;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (this.status != 0) {
			// 得到当前 ImageView 的区域    
			rect.left = 0;
			rect.top = 0;
			rect.right = this.getWidth();
			rect.bottom = this.getHeight();
			// delta is half the difference between width and height. For a 400x300 view it is 50,
			// trimming the sides to 50..350; for 300x400 it is -50, moving the top down to 50 and
			// the bottom up to 350.
			int delta=(rect.width()-rect.height())/2;
			if(delta>0){
				this.clipRect.top=rect.top;
				this.clipRect.bottom=rect.bottom;
				this.clipRect.left=rect.left+delta;
				this.clipRect.right=rect.right-delta;
			}else{
				this.clipRect.left=rect.left;
				this.clipRect.right=rect.right;
				this.clipRect.top=rect.top-delta;
				this.clipRect.bottom=rect.bottom+delta;
			}
			
			String s="Clip:"+this.clipRect+" In "+rect;
			// Logs the square and the view bounds at warning level on every enabled draw.
			Log.w("debug", s);

			// 1.截取框圈住的区域    
			this.drawIn(canvas);
			// 2.边框以外的区域，设置成黑色的透明的    
			this.drawOut(canvas);
		}
	}

	/**
	 * 截取区域的边框
	 */
	protected void drawIn(Canvas canvas) {
		// 画笔    
		Paint mPaint = new Paint();
		// 设置该画笔的样式，为描边    
		mPaint.setStyle(Paint.Style.STROKE);
		// 设置描边的斜接限制    
		mPaint.setStrokeMiter(6.0F);
		// 设置画笔的宽度    
		mPaint.setStrokeWidth(3.0F);
		// 设置画笔的颜色为红色    
		mPaint.setColor(0xFFFF0000);
		// 画个矩形边框   
		canvas.drawRect(this.clipRect, mPaint);
	}

	// 边框以外区域内的大部分空间，设置成黑色透明的    
	protected void drawOut(Canvas canvas) {
		// 画笔    
		Paint mPaint = new Paint();
		mPaint.setColor(0xff000000);
		// setColor sets alpha to 255, so the alpha of 100 out of 255 has to be applied after it.
		mPaint.setAlpha(100);
		// Four bands that do not overlap: full-width strips above and below the square, then the
		// left and right strips between its top and bottom.
		canvas.drawRect(rect.left, rect.top, rect.right, clipRect.top, mPaint);
		canvas.drawRect(rect.left, clipRect.bottom, rect.right, rect.bottom, mPaint);
		canvas.drawRect(rect.left, clipRect.top, clipRect.left, clipRect.bottom, mPaint);
		canvas.drawRect(clipRect.right, clipRect.top, rect.right, clipRect.bottom, mPaint);
	}
}
