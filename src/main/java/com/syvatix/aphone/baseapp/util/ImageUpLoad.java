/*
 * Drives picking an image. SelImage or SelImage1 shows a dialog, and select starts the camera
 * screen (PHOTO) or the system content picker (IMAGE). The calling activity then passes the
 * returned Intent to GetPhoto or GetImage. Both hand a file path to process, which either opens
 * ImageZoom for cropping (status 1) or downscales, saves as image.jpg and opens ImageSelect, in
 * both cases with request code PICTURE. camera.jpg, gallery.jpg and image.jpg live in the work
 * path, which defaults to the app cache directory and is kept in General.imageWorkPath.
 */
package com.syvatix.aphone.baseapp.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;

import com.syvatix.aphone.baseapp.APPProxy;
import com.syvatix.aphone.baseapp.activity.common.CameraActivity;
import com.syvatix.aphone.baseapp.activity.common.ImageSelect;
import com.syvatix.aphone.baseapp.activity.common.ImageZoom;
import com.syvatix.aphone.baseapp.activity.dynamic.Dynamic_Publish;
import com.syvatix.aphone.baseapp.activity.transaction.Product_Add;
import com.syvatix.aphone.baseapp.activity.transaction.Product_Info;
import com.syvatix.aphone.baseapp.common.Log;
import com.syvatix.aphone.baseapp.common.constant.General;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 选取图片：拍照(21001)、相册(21002)，再经旋转(ImageSelect)或裁剪(ImageZoom)后以21003返回，
 * 结果图片的文件名在General.imageFileName中
 */
public class ImageUpLoad {
	/**
	 * Distinct request codes let the caller's onActivityResult tell camera, gallery and
	 * processed-image results apart.
	 */
	public static final int PHOTO = 21001;
	public static final int IMAGE = 21002;
	public static final int PICTURE = 21003;
	/** 读取图片的最大边长 */
	private static final int MAX_SIZE = 800;

	/** 拍照或从相册选择 */
	public static void SelImage(final Activity act) {
		new AlertDialog.Builder(act).setTitle("选择图片")
				.setItems(new String[] { "拍照", "从相册选择" }, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Index 0 is the camera and 1 the gallery, matching the branch in select.
						select(act, which);
					}
				}).setNegativeButton("取消", null).show();
	}

	/**
	 * 替换或删除已有图片，kind 1:Product_Add 2:Product_Info 3:Dynamic_Publish(删除时调用其delPicture)
	 */
	public static void SelImage1(final Activity act, final int kind) {
		new AlertDialog.Builder(act).setTitle("选择图片")
				.setItems(new String[] { "拍照", "从相册选择", "删除" }, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Indices 0 and 1 reuse select, and index 2 deletes by casting act
						// according to kind, so kind must match the activity's real class or the
						// cast throws; a kind other than 1 to 3 does nothing.
						if (which < 2) {
							select(act, which);
						} else if (kind == 1) {
							((Product_Add) act).delPicture();
						} else if (kind == 2) {
							((Product_Info) act).delPicture();
						} else if (kind == 3) {
							((Dynamic_Publish) act).delPicture();
						}
					}
				}).setNegativeButton("取消", null).show();
	}

	private static void select(Activity act, int which) {
		if (which == 0) {
			Intent it = new Intent(act, CameraActivity.class);
			// CameraActivity gets the target path under EXTRA_OUTPUT and GetPhoto reads the same
			// key back from the result, so both sides must use this key.
			it.putExtra("EXTRA_OUTPUT", getWorkPath() + "/camera.jpg");
			act.startActivityForResult(it, PHOTO);
		} else {
			Intent it = new Intent(Intent.ACTION_GET_CONTENT);
			it.setType("image/*");
			act.startActivityForResult(it, IMAGE);
		}
	}

	/** 处理拍照返回，status 1:裁剪为头像 其它:旋转 */
	public static boolean GetPhoto(Activity act, Intent data, int status) {
		// Returns false without starting anything when the result carries no path.
		if (data == null || data.getStringExtra("EXTRA_OUTPUT") == null) {
			return false;
		}
		return process(act, data.getStringExtra("EXTRA_OUTPUT"), status);
	}

	/** 处理相册返回 */
	public static boolean GetImage(Activity act, Intent data, int status) {
		if (data == null || data.getData() == null) {
			return false;
		}
		InputStream in = null;
		OutputStream out = null;
		try {
			Uri uri = data.getData();
			// The content URI is copied into a local file because process and
			// BitmapFactory.decodeFile need a path; each call overwrites gallery.jpg.
			String file = getWorkPath() + "/gallery.jpg";
			in = act.getContentResolver().openInputStream(uri);
			out = new FileOutputStream(file);
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			// The streams are closed before process so the file is complete before it is decoded;
			// the finally block closes them again to cover the exception path.
			out.close();
			in.close();
			return process(act, file, status);
		} catch (Exception e) {
			Log.write(e);
			return false;
		} finally {
			try {
				if (out != null) {
					out.close();
				}
			} catch (Exception e) {
			}
			try {
				if (in != null) {
					in.close();
				}
			} catch (Exception e) {
			}
		}
	}

	private static boolean process(Activity act, String file, int status) {
		Intent it = new Intent();
		// Status 1 passes the original file to ImageZoom without decoding it. Other statuses
		// decode a downscaled copy and save it first, so ImageSelect works from image.jpg, the
		// path saveBitmap stores in General.imageFileName.
		if (status == 1) {
			it.setClass(act, ImageZoom.class);
			it.putExtra("STATUS", 1);
			it.putExtra("FILE", file);
		} else {
			Bitmap bmp = Zoom(file);
			if (bmp == null) {
				return false;
			}
			// saveBitmap returns an empty string on any write failure, which stops here before
			// ImageSelect is started.
			if (saveBitmap(bmp).equals("")) {
				return false;
			}
			it.setClass(act, ImageSelect.class);
			it.putExtra("STATUS", status);
		}
		// Returns true once the next screen is started; its result arrives later with request code
		// PICTURE.
		act.startActivityForResult(it, PICTURE);
		return true;
	}

	private static String getWorkPath() {
		// The path is taken once from APPProxy.ctx and cached, with an empty string meaning not
		// yet set, so APPProxy.ctx must be set before the first call.
		if (General.imageWorkPath.equals("")) {
			General.imageWorkPath = APPProxy.ctx.getCacheDir().getPath();
		}
		return General.imageWorkPath;
	}

	/** 读取图片文件，不存在或无法解码时返回null */
	public static Bitmap getDiskBitmap(String path) {
		// Missing paths give null here, and decodeFile itself gives null when the file can't be
		// decoded.
		if (path == null || !new File(path).exists()) {
			return null;
		}
		return BitmapFactory.decodeFile(path);
	}

	/** 保存图片，文件名同时记入General.imageFileName */
	public static String saveBitmap(Bitmap bmp) {
		// Every save overwrites the same image.jpg, so a later save replaces the earlier result.
		String file = getWorkPath() + "/image.jpg";
		try {
			FileOutputStream out = new FileOutputStream(file);
			// JPEG at quality 90; when compress reports failure an empty string is returned and
			// General.imageFileName keeps its old value.
			boolean written = bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
			if (!written) {
				return "";
			}
		} catch (Exception e) {
			Log.write(e);
			return "";
		}
		General.imageFileName = file;
		return file;
	}

	public static Bitmap rotate(Bitmap bmp, int degree) {
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		// Returns a new bitmap, with width and height swapped for 90 or 270 degrees, and filtering
		// smooths the rotated pixels.
		return Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
	}

	/** 按比例缩小读取图片文件，最大边长不超过MAX_SIZE */
	public static Bitmap Zoom(String file) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// The first pass only reads the dimensions into opts, without allocating pixels.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file, opts);
		int size = Math.max(opts.outWidth, opts.outHeight);
		int sample = 1;
		// The sample size doubles until the longest side divided by it is at most 800, e.g. 3000
		// px goes to 1500 and then 750, so sample is 4 and the decoded image is about 750 px long.
		while (size / sample > MAX_SIZE) {
			sample *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		return BitmapFactory.decodeFile(file, opts);
	}
}
