/*
 * On start, opens a private database, creates its region, school and version tables if absent, and
 * exposes the context and database through static fields. It then starts the image loader and the
 * push service.
 */
package com.syvatix.aphone.baseapp;

import android.app.Application;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import cn.jpush.android.api.JPushInterface;

/**
 * The application: keeps the context and the local region/school database for the dao code.
 */
public class APPProxy extends Application {
	public static Context ctx;
	/**
	 * Set only in onCreate; null before the application starts.
	 */
	public static SQLiteDatabase db;
	public static SQLiteDatabase dbHelper;

	@Override
	public void onCreate() {
		super.onCreate();
		ctx = getApplicationContext();
		db = openOrCreateDatabase("baseapp.db", Context.MODE_PRIVATE, null);
		db.execSQL("create table if not exists region(id integer primary key,name text,parentId integer,anArea text,haveNode integer)");
		db.execSQL("create table if not exists school(id integer primary key,name text,region text)");
		for (String table : new String[]{"regionVersion", "schoolVersion"}) {
			db.execSQL("create table if not exists " + table + "(version real)");
			// Seeds one version row of 0 only when the table is empty, so restarts keep the stored
			// versions.
			db.execSQL("insert into " + table + "(version) select 0 where not exists (select 1 from " + table + ")");
		}
		// Same object as db, not a second connection.
		dbHelper = db;
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(ctx));
		JPushInterface.init(ctx);
	}
}
