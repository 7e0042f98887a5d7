package com.syvatix.aphone.baseapp.common.entity;

import android.graphics.Bitmap;

/**
 * 图片下载结果
 */
public class ImageBag {
	public boolean isOk;
	public String message;
	public Bitmap bitmap;
	public String errorCode;
}
