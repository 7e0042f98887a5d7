/*
 * Shows a bitmap loaded from the "FILE" extra in a ZoomView and lets the user drag it with one
 * finger, pinch-zoom it with two, and rotate it in 90-degree steps. On OK it either keeps the
 * bitmap as is or, when "STATUS" is 1, cuts out the part under the view's clip rectangle and
 * scales it to 100x100. The shared matrix field holds the current display transform: onTouch
 * rebuilds it from savedMatrix, setViewSize and matchView reset it to fit the view, and doClip
 * reads its scale and translation back to map the clip rectangle into bitmap pixels. The bitmap is
 * shown only after the progress work finishes, so the view already has a size when it is fitted.
 */
package com.syvatix.aphone.baseapp.activity.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.common.Log;
import com.syvatix.aphone.baseapp.common.ProcessDialogActivity;
import com.syvatix.aphone.baseapp.common.constant.General;
import com.syvatix.aphone.baseapp.util.GeneralUtil;
import com.syvatix.aphone.baseapp.util.ImageUpLoad;

/**
 * 缩放图片处理类
 * 处理方式为1（裁剪）时，返回用户在裁剪框内截取并缩放为100X100的图；
 * 其它处理方式直接返回原始位图。
 * */
public class ImageZoom extends ProcessDialogActivity implements View.OnTouchListener {

	ImageView btnReturn;         //返回键
	
	Button btnRotation;          //旋转位图的按钮
	Button btnOK;                //读取按钮
	
	ZoomView imgSelect;          //图片缩放容器
	
	private Bitmap bmp = null;   //原始位图	
	private Bitmap bm = null;	 //裁减后新位图
	private int status = 0;      //图像处理方式
	
	private Matrix matrix = new Matrix();  //动作矩阵
	/**
	 * Snapshot of matrix taken when a gesture starts; every ACTION_MOVE rebuilds matrix from it,
	 * so the offset and scale are measured from the gesture's start and do not pile up event by
	 * event.
	 */
	private Matrix savedMatrix = new Matrix();

	private final int NONE = 0;	   //状态共三种，无、拖动、缩放，这里定义用于判断当前的状态。
	private final int DRAG = 1;
	private final int ZOOM = 2;
	private int mode = NONE;

	private PointF start = new PointF();	 //开始点
	private PointF mid = new PointF();		 //中间点
	/**
	 * Finger spacing when the second finger went down; the zoom factor is the current spacing
	 * divided by this.
	 */
	private float oldDist = 1f;				

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_zoom);
		
		initData();
		InitView();	
		
		//启用进度条机制，稍微进行时间休眠，以便showActivity时，size能够不为0
		showProgressMessage("");
	}
	
	/** 初始化数据
	 * */
	private void initData(){
		Intent it = getIntent();
		
		status = it.getIntExtra("STATUS", 0);		
		String file = it.getStringExtra("FILE");		
		bmp = ImageUpLoad.Zoom(file);
	}
	
	/** 初始化视图元素
	 * */
	private void InitView(){
		btnReturn = (ImageView) findViewById(R.id.btnreturn);
		btnRotation = (Button)findViewById(R.id.btnRotation);
		btnOK = (Button) findViewById(R.id.btnOK);
		imgSelect = (ZoomView) findViewById(R.id.imgSelect);
		
		btnReturn.setOnClickListener(btnRetrun_OnClick);
		btnRotation.setOnClickListener(OnClick_Rotation);
		btnOK.setOnClickListener(OnClick_OK);
		imgSelect.setOnTouchListener(this);
		// Being long-clickable makes the view consume ACTION_DOWN even though onTouch returns
		// false, so the later MOVE and POINTER events still reach onTouch.
		imgSelect.setLongClickable(true);
	}
	
	/** 返回键
	 * */
	private View.OnClickListener btnRetrun_OnClick = new View.OnClickListener() {
		public void onClick(View v) {
			back();
		}
	};
	
	/***
	 * Description: 处理退出事件
	 *******************************************************/
	@Override
	public void back()
	{
		this.setBackDirectionToBottom();
		super.back();		
	}
	
	/** 旋转按钮
	 * */
	private View.OnClickListener OnClick_Rotation = new View.OnClickListener(){
		public void onClick(View v){
			if(bmp!=null){
				// Rotating swaps the bitmap's width and height, so matchView refits the new bitmap
				// to the view.
				bmp = ImageUpLoad.rotate(bmp, 90);
				imgSelect.setImageBitmap(bmp);	
				matchView();
			}
		}
	};
	
	/** 点确定键后触发事件
	 * */	
	private View.OnClickListener OnClick_OK = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// doClip gives null when the clip rectangle does not overlap the bitmap; the activity
			// then stays open.
			bm = doClip();	
			
			//将裁减后的图存放在缓存类中
			
			if (bm == null) {
				return;
			}
			// The result intent carries no extras, so the caller has to read the saved file name
			// from General.imageFileName.
			General.imageFileName = ImageUpLoad.saveBitmap(bm);
			Intent it = new Intent();
			ImageZoom.this.setResult(Activity.RESULT_OK, it);
			back();
		}
	};
	
	/***
	 * 计算两触点距离
	 * @param event
	 * @return
	 ***************************************************/
	private float spacing(MotionEvent event) {
		 float x = event.getX(0) - event.getX(1);
		 float y = event.getY(0) - event.getY(1);
		 return FloatMath.sqrt(x * x + y * y);
	}
	
	/***
	 * 计算两触点的中心点坐标赋值给point
	 * @param point
	 * @param event
	 **********************************************************/
	private void midPoint(PointF point, MotionEvent event) {
		 float x = event.getX(0) + event.getX(1);
		 float y = event.getY(0) + event.getY(1);
		 point.set(x / 2, y / 2);
	}

	/***
	 *处理图片缩放逻辑
	 ****************************************************/
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getActionMasked()) {			
			case MotionEvent.ACTION_DOWN: // 第一个点按下 该动作将拖动图片的模式设定为“可拖动”，相关处理在ACTION_MOVE中
				//initial savedMatrix
				matrix.set(imgSelect.getImageMatrix());		
				//保存当前矩阵
				savedMatrix.set(matrix);
				//设置“开始点”位置
				start.set(event.getX(), event.getY());
				mode = DRAG;
				break;				
			case MotionEvent.ACTION_POINTER_DOWN: // 第二只手指按下 (previous mode=DRAG,current mode=ZOOM)
				//initial spacing and mid-point				
				oldDist = spacing(event);				

				//两点间距足够大时才进入缩放
				if (oldDist > 10f) { 
					//保存当前矩阵
					savedMatrix.set(matrix);
					midPoint(mid, event);
					//设定缩放标记
					mode = ZOOM;
				}
				break;				
			case MotionEvent.ACTION_POINTER_UP:  // 一个手指松开		
				// Lifting either finger ends the gesture; the remaining finger moves nothing until
				// a new ACTION_DOWN.
				mode = NONE;
				break;			
			case MotionEvent.ACTION_MOVE:		
				//处理拖动事件			
				if (mode == DRAG) {
					// getX() reads pointer index 0, so a drag follows the first finger.
					float dx = event.getX() - start.x;
					float dy = event.getY() - start.y;
					/* 在没有移动之前的位置上进行移动 */
					matrix.set(savedMatrix);
					matrix.postTranslate(dx, dy);
				} else if (mode == ZOOM) { 
				//双指操作进行缩放
					float newDist = spacing(event);
					//在两指距离到达一定范围时才做缩放处理
					if (newDist > 10f) {
						matrix.set(savedMatrix);
						//获取缩放比例
						float tScale = newDist / oldDist;
						 matrix.postScale(tScale, tScale, mid.x, mid.y); // 缩放
					} 
				}			
				break;
		}
		       
		//设置图像矩阵，处理显示变换
		imgSelect.setImageMatrix(matrix);
		return false;
	}

	/** 进行图片剪裁操作操作
	 * */	
	private Bitmap doClip(){		
		Bitmap bmp=null;	
				
		//在resize模式时，不需要进行图像的剪裁操作，即本方法只处理clip模式。
		if(status!=1){
			bmp = this.bmp;
		}else{
			//如果开始模式为CROP，需要进行相应的剪裁
			//先获取原图在ImageView中变换的矩阵
			float[] f = new float[9];		
			// Only scale X (f[0]) and the translations (f[2], f[5]) are used, so the mapping
			// assumes the same scale on both axes and no rotation in the matrix.
			matrix.getValues(f);
			
			//相关变量赋值
			float scale = f[0];	
			// The translation is divided by scale to get it in bitmap pixels. Example: scale 0.5,
			// f[2]=40 gives deltaX 80; a clip left edge at 140 in the view maps to 140/0.5-80 =
			// 200 in the bitmap.
			float deltaX = f[2] / scale;
			float deltaY = f[5] / scale;
			float left = 0;
			float top = 0;
			float right = 0;
			float bottom = 0;
			RectF rect = getBmpRect();
			RectF src = imgSelect.getClipRect();
			RectF dst = new RectF();
		
			//计算裁减后的实际位图位置
			dst.left = src.left / scale - deltaX;
			dst.top = src.top / scale - deltaY;
			dst.right = dst.left + src.width() / scale;
			dst.bottom = dst.top + src.height() / scale;

			//重新处理边界变量
			left = dst.left;		
			// The mapped rectangle is clamped to the bitmap bounds, because createBitmap fails on
			// a region outside the source.
			if (left < 0){
		    	left = 0;
		    }		
			top = dst.top;		
			if (top < 0){
		    	top = 0;
		    }		
			right = dst.right;		
			if (right > rect.right){
		    	right = rect.right;
		    }		
			bottom = dst.bottom;		
			if (bottom > rect.bottom){
		    	bottom = rect.bottom;
		    }
			
			// A clip rectangle that lies wholly off the bitmap leaves a zero or negative size
			// after clamping, so no bitmap is made.
			if ((int) (right - left) <= 0 || (int) (bottom - top) <= 0) {
				return null;
			}
			
			//进行实际裁减
			Bitmap temp = Bitmap.createBitmap(this.bmp, (int) left, (int) top, (int) (right - left), (int) (bottom - top));
			// The cut region is stretched to 100x100 whatever its aspect ratio.
			bmp = Bitmap.createScaledBitmap(temp, 100, 100, true);	
			
			//销毁位图
			if (temp != this.bmp && temp != bmp) {
				temp.recycle();
			}
		}
			
		return bmp;
	}
	
	/***
	* 获取位图的RECT
	* @return RectF
	**************************************************/
	private RectF getBmpRect(){
		//宽
		float width = bmp.getWidth();	
		//高
		float height = bmp.getHeight();
		//构造Rect
		RectF rect = new RectF(0, 0,width, height);

		return rect;
	}
	
	@Override
	public void doProgressWork(Message msg)
	{
		Bundle b = new Bundle();
		b.putBoolean("isOk", true);
		b.putString("message", "");
		
		// The pause gives layout time to run, so imgSelect has a nonzero width and height when
		// ProgressComplete calls setViewSize.
		SystemClock.sleep(1000);
		msg.setData(b);
	}

	@Override
	@SuppressLint("NewApi")
	public void ProgressComplete(Message msg)
	{
		boolean isOk = msg.getData().getBoolean("isOk");
		if(isOk){
			imgSelect.setImageBitmap(bmp);
			imgSelect.setVisibility(View.VISIBLE);		
			imgSelect.setStatus(this.status);
			
			setViewSize();
		}
	}
	
	/***
	* 计算宽高显示的匹配比例和中点
	* 更新matrix
	**************************************************/	
	void setViewSize(){
		try{		
			float viewWidth=0;//容器宽度		
			float viewHeight=0;//容器高度		
			float widthDraw=0;//绘制后图像在容器中的宽度		
			float heightDraw=0;//绘制后图像在容器中的高度				
			float bmpWidth=0;
			float bmpHeight=0;				
			float widthRatio=0;
			float heightRatio=0;		
			float widthSpace=0;		
			float heightSpace=0;		
			float Scale=1;
			
			viewWidth= (float) imgSelect.getWidth();			
			viewHeight=(float) imgSelect.getHeight();			
			bmpWidth= (float) bmp.getWidth();			
			bmpHeight=(float) bmp.getHeight();
			
			//计算宽高变化的比率		
			widthRatio=viewWidth/bmpWidth;		
			heightRatio=viewHeight/bmpHeight;	
			Scale = widthRatio;			
			//计算图片在容器中的实际大小
			widthDraw=bmpWidth*heightRatio;		
			heightDraw=bmpHeight*widthRatio;		
			heightSpace=(viewHeight-heightDraw)/2;			
			if(widthRatio>heightRatio){		
			//高挂中	
				Scale=heightRatio;		
				heightSpace=0;
				widthSpace=(viewWidth-widthDraw)/2;		
			}

			//取得原始的变换矩阵，并调整图片大小和起始位置
			matrix.set(imgSelect.getImageMatrix());	
			float[] f = new float[9];

			matrix.getValues(f);			
			//f是矩阵中的具体元素，变换总比例，相关位移等
			f[0]=Scale;
			f[4]=Scale;
			f[2]=widthSpace;
			f[5]=heightSpace;
			
			//重新设定变换matrix			
			matrix.setValues(f);
			
			//改变中间点，用于缩放			
			mid.x=viewWidth/2;		
			mid.y=viewHeight/2;
			
			//设置矩阵，调整图片显示
			imgSelect.setImageMatrix(matrix);
		}
		catch(Exception e)
		{
			// A failure here, such as bmp being null, shows a message whose button closes the
			// activity.
			Log.write(e);			
			tipMessage("加载图片错误,请重新选图", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					finish();
				}
			});
		}
	}
	
	/**
	 * 重新计算缩放倍数
	 */
	void matchView(){
		float viewWidth = (float)imgSelect.getWidth();	
		float viewHeight = (float)imgSelect.getHeight();	
		float bmpWidth = (float) bmp.getWidth();
		float bmpHeight = (float) bmp.getHeight();
		
		float widthDraw = 0;
		float heightDraw = 0;
		float widthSpace = 0;
		float heightSpace = 0;
		float widthRatio = (float)viewWidth / (float)bmpWidth;
		float heightRatio = (float)viewHeight / (float)bmpHeight;	

		widthDraw= bmpWidth * heightRatio;
		heightDraw= bmpHeight * widthRatio;
		heightSpace = (viewHeight-heightDraw)/2;
		
		float Scale = widthRatio;
				
		if(widthRatio>heightRatio){		//高挂中
			Scale=heightRatio;
			heightSpace=0;
			widthSpace=(viewWidth-widthDraw)/2;			
		}
		
		//取得原始的变换矩阵，并调整图片大小和起始位置
		matrix.set(imgSelect.getImageMatrix());	
		float[] f = new float[9];
		matrix.getValues(f);
		
		//f是矩阵中的具体元素，变换总比例，相关位移等
		f[0]=Scale;
		f[4]=Scale;
		f[2]=widthSpace;
		f[5]=heightSpace;
		
		//重新设定变换matrix
		matrix.setValues(f);

		//改变中间点，用于缩放
		mid.x=(float)viewWidth/2;		
		mid.y=(float)viewHeight/2;
		
		//设置矩阵，调整图片显示
		imgSelect.setImageMatrix(matrix);	
	}
	
	@Override
	protected void onDestroy(){
		super.onDestroy();
		
		//释放资源
		GeneralUtil.BitmapGC(bm);
		GeneralUtil.BitmapGC(bmp);
	}
}
