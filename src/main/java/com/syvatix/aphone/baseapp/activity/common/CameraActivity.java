/*
 * Shows a live camera preview, takes a picture after autofocus, shows the shot for review and
 * returns it to the calling activity. The SurfaceHolder callbacks own the camera: surfaceCreated
 * opens it, applies orientation and sizes and starts preview, and surfaceDestroyed stops and
 * releases it. onPictureTaken decodes the JPEG bytes into the review ImageView and brings up the
 * OK, retake and cancel buttons. OK re-encodes the shown image as PNG and either writes it to the
 * EXTRA_OUTPUT path or returns the bytes with the rotation angle.
 */
package com.syvatix.aphone.baseapp.activity.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentCallbacks;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.syvatix.aphone.baseapp.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

public class CameraActivity extends Activity implements SurfaceHolder.Callback,Camera.PictureCallback,View.OnClickListener,ComponentCallbacks 
{
	SurfaceView cameraView;
	/**
	 * Opened in surfaceCreated and released in surfaceDestroyed and onDestroy; it is set to null
	 * only when configuration fails in surfaceCreated.
	 */
	Camera camera;

	/** 摄像机拍照的最大宽度 */
	final static int LARGEST_WIDTH = 800;
	/** 摄像机拍照的最大高度 */
	final static int LARGEST_HEIGHT = 800;
	/** 当前方向时横屏还是竖屏 */
	boolean af;
	SurfaceHolder surfaceHolder;
	ImageButton btnTakePhoto;
	/** 根据摄像机的旋转角设置拍照的图象文件的方向 */
	int orient = 0;
	ImageView imgPreview;
	Button btnOK, btnReact, btnCancel;
	View boxOperation;
	/**
	 * initData sets this together with outFile when the launching intent has EXTRA_OUTPUT; it
	 * decides whether OK writes a file or returns the bytes inline.
	 */
	boolean isFile = false;
	String outFile;

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.camera_activyty);
		initView();
		initData();
	}
	
	/**
	 * 初始化界面
	 * 上面用surfaceview预览拍照图片，导航条上面是拍照按钮。
	 * 导航条下面是按钮条，放置拍照后操作（确定、重拍、取消）按钮。这三个按钮开始都是隐藏的（不可见）。
	 * 拍照完成后，切换显示按钮条，隐藏导航条和用于预览照片的surfaceview。
	 */
	void initView()
	{
		//相机预览界面
		cameraView = (SurfaceView) findViewById(R.id.CameraView);

		surfaceHolder = cameraView.getHolder();
		// Early Android versions needed push-buffer surfaces for camera preview; newer versions
		// set the type automatically and ignore this call.
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		// With this activity registered, the surface lifecycle drives the camera, so the camera is
		// opened in surfaceCreated rather than in onCreate.
		surfaceHolder.addCallback(this);
		
		cameraView.setFocusable(true);
		cameraView.setFocusableInTouchMode(true);
		
		//拍照后的操作按钮
		boxOperation = (View) findViewById(R.id.boxoperation);
		btnOK = (Button) findViewById(R.id.btnok);
		btnReact = (Button) findViewById(R.id.btnreact);
		btnCancel = (Button) findViewById(R.id.btncancel);
		
		//预览界面
		imgPreview = (ImageView) findViewById(R.id.imgpreview);
		
		//初始状态为预览界面隐藏，操作界面隐藏
		imgPreview.setVisibility(View.GONE);
		boxOperation.setVisibility(View.GONE);

		btnTakePhoto = (ImageButton) findViewById(R.id.btntakephoto);
		btnTakePhoto.setOnClickListener(btnTakePhoto_onClick);
		btnOK.setOnClickListener(btnOK_onClick);
		btnReact.setOnClickListener(btnReact_onClick);
		btnCancel.setOnClickListener(btnCancel_onClick);
	}

	/**
	 * 获取传入参数
	 */
	void initData()
	{
		Intent it = getIntent();
		if(it.hasExtra("EXTRA_OUTPUT"))
		{
			outFile = it.getStringExtra("EXTRA_OUTPUT");
			isFile = true;
		}
	}
	
	/**
	 * 按钮动作：拍照
	 */
	View.OnClickListener btnTakePhoto_onClick = new View.OnClickListener()
	{
		@Override
		public void onClick(View v) 
		{
			//对焦，对焦完成后拍照
			camera.autoFocus(new Camera.AutoFocusCallback()
			{
				// The picture is taken when focusing ends, whether or not it succeeded, because
				// success is ignored. Only the JPEG callback is passed, so onPictureTaken receives
				// compressed JPEG bytes.
				@Override
				public void onAutoFocus(boolean success, Camera cam)
				{
					//拍照
					cam.takePicture(null,null,CameraActivity.this);
				}
			});
		}
	};

	/**
	 * 按钮动作：选中结果
	 */
	View.OnClickListener btnOK_onClick = new View.OnClickListener()
	{
		@Override
		public void onClick(View v) 
		{
			//取得拍摄的照片
			Bitmap bm = drawable2Bitmap(imgPreview.getDrawable());
			// The bitmap is redrawn from the ImageView's drawable and then PNG-encoded, so both
			// the file and the inline bytes hold PNG data, not the camera's JPEG.
			byte[] data = Bitmap2Bytes(bm);
			
			//设置返回的数据
			Intent it = new Intent();
			if(isFile)
			{
				//保存到指定文件
				File out = new File(outFile);
				Uri imageFileUri = Uri.fromFile(out);
				try
				{
		            // On a write error the activity finishes with RESULT_CANCELED and no file name.
		            OutputStream imageFileOS = getContentResolver().openOutputStream(imageFileUri);
		            try
		            {
		            	imageFileOS.write(data);
		            	imageFileOS.flush();
		            }
		            finally
		            {
		            	// Closing in finally releases the stream even when write or flush throws;
		            	// a failing close also ends in the IOException branch.
		            	imageFileOS.close();
		            }
				}
				catch(FileNotFoundException e) 	{ setResult(RESULT_CANCELED); finish(); return; }
				catch(IOException e) 			{ setResult(RESULT_CANCELED); finish(); return; }
				
				//返回文件名
				it.putExtra("EXTRA_OUTPUT", outFile);				
			} else {
				//返回数据
				it.putExtra("data", data);
				// The image itself is not rotated; orient carries the angle from setOrientation
				// alongside the bytes.
				it.putExtra("orient", orient);				
			}
			
			//返回
			setResult(RESULT_OK, it);
			finish();
		}
	};

	/**
	 * 按钮动作：重拍
	 */
	View.OnClickListener btnReact_onClick = new View.OnClickListener()
	{
		@Override
		public void onClick(View v) 
		{
			imgPreview.setVisibility(View.GONE);	
			boxOperation.setVisibility(View.GONE);	
			// Hiding the SurfaceView in onPictureTaken destroys its surface, which releases the
			// camera. Showing it again recreates the surface, so surfaceCreated reopens the camera
			// and restarts preview.
			cameraView.setVisibility(View.VISIBLE);
			btnTakePhoto.setVisibility(View.VISIBLE);
		}
	};
	
	/**
	 * 按钮动作：取消
	 */
	View.OnClickListener btnCancel_onClick = new View.OnClickListener()
	{
		@Override
		public void onClick(View v) 
		{
			// No result is set, so the caller receives RESULT_CANCELED.
			finish();
		}
	};
	
	/**
	 * 点击事件：对焦后拍照
	 */
	@Override
	public void onClick(View v) 
	{
		// Focus starts without a callback, and the thread then waits a fixed 2000 ms before
		// shooting; an interrupt during the wait returns without a picture.
		camera.autoFocus(null);
		try
		{
			Thread.sleep(2000);
		}
		catch(Exception ex)
		{
			return ;
		}
		camera.takePicture(null,null,this);
	}
	
	/**
	 * 屏幕横竖屏切换时
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) 
	{
		super.onConfigurationChanged(newConfig);
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) 
		{
			btnTakePhoto.setBackgroundResource(R.drawable.camera1);
		} else {
			btnTakePhoto.setBackgroundResource(R.drawable.camera1);
		}
	}
	
	/**
	 * 转到其他页面时，释放掉相机，节省空间
	 */
	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
		try
		{
			// Any exception here is caught and ignored, including one from a camera that is null
			// or already released.
			camera.stopPreview();
			camera.release();
		}
		catch(Exception e){e.getMessage();}
	}

	/**
	 * 拍照后，会显示在预览视图里面
	 */
	@Override
	public void onPictureTaken(byte[] data, Camera camera) 
	{
		//解码照片
		Bitmap bm = BitmapFactory.decodeByteArray(data, 0, data.length);

		//显示到显示区域，同时隐藏照相界面
		imgPreview.setImageBitmap(bm);
		// Review mode: the decoded shot and the button bar appear while the preview surface and
		// the capture button are hidden.
		imgPreview.setVisibility(View.VISIBLE);	
		boxOperation.setVisibility(View.VISIBLE);	
		cameraView.setVisibility(View.GONE);
		btnTakePhoto.setVisibility(View.GONE);
	}


	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) 
	{
		if(camera == null) return;
		camera.startPreview();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) 
	{
		//打开相机
		camera = Camera.open();
		
		//取得相机设置
		Camera.Parameters parameters = camera.getParameters();
		
		//设置预览和拍照方向
		setOrientation(parameters);
		
		//设置照片和预览的大小
		Point picSize = setPictureSize(parameters);
		// setOrientation above must follow open because it calls setDisplayOrientation. These size
		// helpers only write into parameters, which reach the camera at setParameters below.
		setPreviewSize(parameters);
		 
		//把预览显示到视图

		try
		{
			//设置照片大小
			parameters.setPictureSize(picSize.x,picSize.y);
			//保存相机设置
			camera.setParameters(parameters);
			//显示到预览区域
			camera.setPreviewDisplay(holder);
			camera.startPreview();
		 }
 		 catch (Exception e) 
		 {
			 // On any failure the camera is released and nulled, so surfaceChanged and
			 // surfaceDestroyed skip it, and the activity closes.
			 e.getMessage();
			 camera.release();
			 camera = null;
			 finish();
			 return;
		 }
		
		Camera.Parameters para = camera.getParameters();
        Camera.Size size = para.getPictureSize();
        int height = size.height;
	}

	/**
	 * 摄像头释放时
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) 
	{
		//停止预览
		if(camera == null) return;
		camera.stopPreview();
		//释放摄像机
		camera.release();
	}

	//Drawable转换成Bitmap
	public  Bitmap drawable2Bitmap(Drawable drawable) 
	{
		// Opaque drawables use RGB_565, at 2 bytes per pixel; any other opacity uses ARGB_8888 to
		// keep alpha. The bounds are set to the same intrinsic size so the drawing fills the
		// bitmap.
		Bitmap bitmap = Bitmap.createBitmap
		(
			drawable.getIntrinsicWidth(),
			drawable.getIntrinsicHeight(),
			drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
					: Bitmap.Config.RGB_565
		);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),drawable.getIntrinsicHeight());
		drawable.draw(canvas);
		return bitmap;
	}

	//Bitmap转换成Byte[]
	private byte[] Bitmap2Bytes(Bitmap bm) 
	{
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// PNG is lossless, so the encoder ignores the quality value 100.
		bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return baos.toByteArray();
	}

	/** 设置系统方向、预览方向、和直接拍图的方向 */
	@SuppressLint("NewApi")
	void setOrientation(Camera.Parameters parameters)
	{
		//竖屏时要把预览图像旋转90度
		camera.setDisplayOrientation(90);
		
		//取得固定方向用的属性
		int cameraId = 0;
		Camera.CameraInfo info = new Camera.CameraInfo();
		Camera.getCameraInfo(cameraId, info);

		//当前屏幕的旋转角
		int degrees = 0;
		int rotation = getWindowManager().getDefaultDisplay().getRotation();
		switch (rotation) 
		{
		case Surface.ROTATION_0: 	degrees = 0; 	break;
		case Surface.ROTATION_90: 	degrees = 90; 	break;
		case Surface.ROTATION_180: 	degrees = 180;	break;
		case Surface.ROTATION_270: 	degrees = 270; 	break;
		}

		//计算方向
		int result;
		// Example: a back camera mounted at 90 on a display rotated 90 gives (90 - 90 + 360) % 360
		// = 0. A front camera at 270 with no display rotation gives 270, then (360 - 270) % 360 =
		// 90 to undo the mirroring.
		if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) 
		{
			result = (info.orientation + degrees) % 360;
			result = (360 - result) % 360;  // compensate the mirror
		}
		else
		{  // back-facing
			result = (info.orientation - degrees + 360) % 360;
		}

		//设置照片的旋转角
		orient = result;
		// Replaces the fixed 90 set at the start of this method.
		camera.setDisplayOrientation(orient);
	}
	
	/** 设置拍照的照片的大小 */
	Point setPictureSize(Camera.Parameters parameters)
	{
		// Returns the first supported size, in the camera's list order, that fits within 800 by
		// 800, which need not be the largest one. If none fits, the 800 by 800 default is
		// returned.
		Point picSize = new Point(LARGEST_WIDTH,LARGEST_HEIGHT);

		List<Camera.Size> list = parameters.getSupportedPictureSizes();
    	for(Camera.Size s : list) 
    	{
    		if(s.height <= LARGEST_HEIGHT && s.width <= LARGEST_WIDTH) 
    		{
    			try
    			{
        			picSize.x = s.width;
        			picSize.y = s.height;
    			}
    			catch(Exception ex){}
    			break;
    		}
    	}
    	
    	return picSize;
	}
	
	/** 设置预览图像size */
	void setPreviewSize(Camera.Parameters parameters)
	{
		//取得surfaceview的宽高比
		int w = cameraView.getWidth();
		int h = cameraView.getHeight();
		// If the view has no height yet, this ratio is infinite or NaN. No comparison below then
		// succeeds, and the first supported preview size is used.
		double rate1 = (double) w/h;

		//遍历摄像机支持的宽高比，取得最接近的一个
		int pos = 0;
		double delta = 10;
		List<Camera.Size> list = parameters.getSupportedPreviewSizes();
		for(int i = 0; i < list.size(); i++)
		{
			Camera.Size size = list.get(i);
			w = size.width;
			h = size.height;
			double rate2 = (double) w/h;
			// Example: a 1080x1920 view has ratio 0.5625, and candidates 1920x1080 (1.78) and
			// 640x480 (1.33) differ by 1.22 and 0.77, so 640x480 wins. The strict test keeps the
			// earlier size on a tie.
			if(Math.abs(rate2 - rate1) < delta) 
			{
				delta = Math.abs(rate2 - rate1);
				pos = i;
			}
		}
		Camera.Size size = list.get(pos);
        try 
        {
            parameters.setPreviewSize(size.width,size.height);
        }
        catch (Exception e) 
        {
        	
        }        
	}

	/** 取得图片的保存文件名 */
	public static String getImageFilename()
	{
		String path = CameraActivity.getSDPath();
		long time = System.currentTimeMillis();
		// If no external storage is mounted, getSDPath returns an empty string and the name
		// becomes "/" plus the current milliseconds plus ".jpeg".
		String fileName = path + "/" + Long.toString(time) + ".jpeg";
		return fileName;
	}
	
	public static String getSDPath()
	{
		File sdDir = null;
		boolean sdCardExist = Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED); //判断sd卡是否存在
		if (sdCardExist) 
		{
			sdDir = Environment.getExternalStorageDirectory();// 获取根目录
		}
		return sdDir != null ? sdDir.toString() : "";
	} 
}
