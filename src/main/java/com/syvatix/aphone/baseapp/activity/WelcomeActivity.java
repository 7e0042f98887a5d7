/*
 * A splash screen that checks device settings and the network, then loads startup data on a
 * background step. After that it either offers an app update, shows a first-run guide with paged
 * dots, or moves on to PreLogin. doProgressWork fills the message's "isOk" and "message" keys,
 * along with the status, download, region and school fields, and ProgressComplete reads them to
 * choose the next screen. Every failure path offers a retry, which calls showProgressMessage
 * again, or an exit through System.exit.
 */
package com.syvatix.aphone.baseapp.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.activity.user.PreLogin;
import com.syvatix.aphone.baseapp.activity.user.Register;
import com.syvatix.aphone.baseapp.common.BaseConfig;
import com.syvatix.aphone.baseapp.common.ProcessDialogActivity;
import com.syvatix.aphone.baseapp.common.UpdateManager;
import com.syvatix.aphone.baseapp.common.entity.JsonBag;
import com.syvatix.aphone.baseapp.common.entity.UserInfo;
import com.syvatix.aphone.baseapp.customview.MyViewPaper;
import com.syvatix.aphone.baseapp.customview.OnViewChangeListener;
import com.syvatix.aphone.baseapp.dao.common.Region;
import com.syvatix.aphone.baseapp.dao.common.School;
import com.syvatix.aphone.baseapp.dao.user.User;
import com.syvatix.aphone.baseapp.util.NetworkDetector;

public class WelcomeActivity extends ProcessDialogActivity implements
		OnViewChangeListener {

	private RelativeLayout boxbieguide;
	/**
	 * Server-supplied update status: 0 continues normally, and any other value sends
	 * ProgressComplete through UpdateManager first.
	 */
	int status;
	String download;
	int sequence;
	String description;
	private int initStatus;
	/**
	 * Stays 1 unless init reads the package's versionCode; doProgressWork sends it to the server.
	 */
	int versionCode = 1;
	private int checkUserStatus;
	private LinearLayout pointLLayout;
	private ImageView[] imgs;
	private int count;
	private int currentItem;
	private MyViewPaper mScrollLayout;

	/**
	 * True until the login or register button stores FIRST=false in isFirst.ini; on the next
	 * start, false skips the guide and opens PreLogin.
	 */
	Boolean user_first;
	private SharedPreferences sp;

	private String mobile;

	private String password;

	/**
	 * Only doProgressWork sets these; ProgressComplete needs both true to proceed, otherwise it
	 * shows the load-failed dialog.
	 */
	boolean initRegion = false;
	boolean initSchool = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The spy string resource decides which welcome layout is inflated; the other views are
		// looked up by the same ids in either layout.
		if (this.getString(R.string.spy).equals("6个闪屏页")) {
			setContentView(R.layout.welcome_jzb);
		} else {
			setContentView(R.layout.welcome);
		}
		init();
		initView();
	}

	// 初始化变量
	private void init() {
		this.getWindow().setFormat(PixelFormat.RGBA_8888);
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DITHER);

		try {
			UserInfo.sourceEx = 0;
			PackageManager pm = getPackageManager();
			// The package name comes from a string resource; if the lookup fails, the app logs the
			// error and exits instead of continuing with versionCode 1.
			PackageInfo pi = pm.getPackageInfo(
					getString(R.string.packagename), 0);
			this.versionCode = pi.versionCode;
		} catch (Exception ex) {
			com.syvatix.aphone.baseapp.common.Log.write(ex);
			System.exit(0);
		}

	}

	// 初始化控件
	private void initView() {
		boxbieguide = (RelativeLayout) findViewById(R.id.welcome_welcomeload);
		mScrollLayout = (MyViewPaper) findViewById(R.id.welcome_ScrollLayout);
		if (this.getString(R.string.twologo).equals("有")) {
			boxbieguide.setBackgroundResource(R.drawable.com_img_001_dx);
		}

		Button btnlogin = (Button) this.findViewById(R.id.welcome_btnlogin);
		btnlogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent mainIntent = new Intent(WelcomeActivity.this,
						LoginActivity.class);
				WelcomeActivity.this.startActivity(mainIntent);

				SharedPreferences setting = getSharedPreferences("isFirst.ini",
						0);

				// commit writes synchronously, so the first-run flag is already saved by the next
				// launch even if the process is killed soon after.
				setting.edit().putBoolean("FIRST", false).commit();
				WelcomeActivity.this.overridePendingTransition(
						R.anim.push_top_in, R.anim.push_bottom_out);
			}
		});

		Button btnreg = (Button) this.findViewById(R.id.welcome_btnreg);
		btnreg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent mainIntent = new Intent(WelcomeActivity.this,
						Register.class);
				WelcomeActivity.this.startActivity(mainIntent);

				SharedPreferences setting = getSharedPreferences("isFirst.ini",
						0);

				setting.edit().putBoolean("FIRST", false).commit();
				WelcomeActivity.this.overridePendingTransition(
						R.anim.push_top_in, R.anim.push_bottom_out);
			}
		});

		SharedPreferences preferences = getSharedPreferences("isFirst.ini", 0);
		user_first = preferences.getBoolean("FIRST", true);

		// Loading starts only after user_first has been read, because ProgressComplete branches on
		// it.
		this.startLoading();
	}

	@Override
	public void OnViewChange(int view) {
		setcurrentPoint(view);
	}

	private void setcurrentPoint(int position) {
		// With count 4, only positions 0 to 3 pass; -1 or 4 are ignored, as is reselecting the
		// current dot.
		if (position < 0 || position > count - 1 || currentItem == position) {
			return;
		}
		// A disabled dot marks the selected page, so the old dot is re-enabled before the new one
		// is disabled.
		imgs[currentItem].setEnabled(true);
		imgs[position].setEnabled(false);
		currentItem = position;
	}

	// 开始加载
	private void startLoading() {
		// When the "don't keep activities" option is on, both dialog buttons end the process, so
		// loading never starts.
		boolean isActivity = isFinishActivitiesOptionEnabled(this);
		if (isActivity) {
			new AlertDialog.Builder(this)
					.setTitle("温馨提示")
					.setMessage(
							"由于您已开启\"不保留活动\"，程序将无法正常使用。请点击\"设置\"按钮，在\"开发者选项\"中关闭\"不保留活动\"功能，然后重启程序。")
					.setPositiveButton("设置",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									Intent intent = new Intent(
											"android.settings.APPLICATION_DEVELOPMENT_SETTINGS");
									intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
									startActivity(intent);
									// The process exits right after opening developer settings, so
									// the user must restart the app once the option is off.
									System.exit(0);
								}
							})
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.cancel();
									System.exit(0);
								}
							}).show();
		} else {
			boolean networkState = NetworkDetector
					.detect(getApplicationContext());
			// With no network, the retry button calls showProgressMessage again with showMsg false
			// rather than re-checking the network here.
			if (!networkState) {
				AlertDialog alertDialog = new AlertDialog.Builder(
						WelcomeActivity.this)
						.setTitle("提示")
						.setMessage("网络不可用,请检查网络设置")
						.setPositiveButton("重新尝试",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										setShowMsg(false);
										showProgressMessage("");
									}
								})
						.setNegativeButton("退出",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.cancel();
										System.exit(0);
									}
								}).create();
				alertDialog.setCanceledOnTouchOutside(false);
				alertDialog.show();
			} else {

				// Saved credentials are read into mobile and password before the loading step
				// begins.
				sp = this.getSharedPreferences("passwordFile",
						Context.MODE_PRIVATE);

				this.mobile = sp.getString("mobile", "");
				this.password = sp.getString("password", "");

				this.setShowMsg(false);
				this.showProgressMessage("正在加载数据...");
			}
		}
	}

	@SuppressLint("InlinedApi")
	public static boolean isFinishActivitiesOptionEnabled(Context context) {
		boolean isEnabled = false;
		int result = 0;
		// Both branches read the same key with default 0, so a missing setting counts as off and
		// only the value 1 means enabled.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			result = Settings.System.getInt(context.getContentResolver(),
					"always_finish_activities", 0);
		} else {
			result = Settings.System.getInt(context.getContentResolver(),
					"always_finish_activities", 0);
		}
		if (result == 1) {
			isEnabled = true;
		}
		return isEnabled;
	}

	@Override
	public void ProgressComplete(Message msg) {
		// isOk is true only when the server call succeeded; region and school init can still have
		// failed, which the flags below capture.
		boolean isOk = msg.getData().getBoolean("isOk");
		if (isOk) {
			if (status == 0) {
				// For example, if Region.init returns false, initRegion stays false and the
				// load-failed dialog appears even though isOk is true.
				if (initRegion && initSchool) {
					if (this.user_first) {
						View boxNewbieGuide = this
								.findViewById(R.id.welcome_boxnewbieguide);

						boxNewbieGuide.setVisibility(View.VISIBLE);
						View first = this
								.findViewById(R.id.welcome_firstload);
						if (this.getString(R.string.twologo).equals("有")) {
							first.setBackgroundResource(R.drawable.com_img_001_dx);
						}

						boxbieguide = (RelativeLayout) this
								.findViewById(R.id.welcome_welcomeload);

						boxbieguide.setVisibility(View.GONE);
						// 加载点的图标

						pointLLayout = (LinearLayout) findViewById(R.id.welcome_llayout);
						// 获取整个布局的子对象数
						count = mScrollLayout.getChildCount();
						// 获取底部圆点
						imgs = new ImageView[count];
						for (int i = 0; i < count; i++) {
							imgs[i] = (ImageView) pointLLayout.getChildAt(i);

							imgs[i].setEnabled(true);
							imgs[i].setTag(i);// 设置位置tag，方便取出与当前位置对应
						}

						currentItem = 0;
						imgs[currentItem].setEnabled(false);// 设置为选中状态
						// The listener is registered only after imgs is filled, because
						// setcurrentPoint indexes it.
						mScrollLayout.SetOnViewChangeListener(this);

					} else {
						Intent mainIntent = new Intent(WelcomeActivity.this,
								PreLogin.class);
						// Finishing the welcome screen keeps Back from returning to it.
						mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						WelcomeActivity.this.startActivity(mainIntent);
						// 关闭欢迎页面
						WelcomeActivity.this.finish();
					}
				} else {
					AlertDialog alertDialog = new AlertDialog.Builder(
							WelcomeActivity.this)
							.setTitle("提示")
							.setMessage("加载数据失败,请稍后再试")
							.setPositiveButton("重新尝试",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											setShowMsg(false);
											showProgressMessage("");
										}
									})
							.setNegativeButton("退出",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.cancel();
											System.exit(0);
										}
									}).create();
					alertDialog.setCanceledOnTouchOutside(false);
					alertDialog.show();
				}
			} else {
				// Message.obtain copies msg so that later() can re-run ProgressComplete; setting
				// status to 0 first makes the re-run take the normal path instead of checking for
				// an update again.
				final Message goOn = Message.obtain(msg);
				UpdateManager update = new UpdateManager(WelcomeActivity.this,
						status, description, sequence, download) {
					protected void later() {
						status = 0;
						ProgressComplete(goOn);
					}
				};
				update.checkUpdate();
			}
		} else {
			// errorStatus comes from jsonBag.status in doProgressWork; 8 shows only a tip, and any
			// other value gets the retry-or-exit dialog.
			if (errorStatus == 8) {
				this.tipMessage(msg.getData().getString("message"));
			} else {
				AlertDialog alertDialog = new AlertDialog.Builder(
						WelcomeActivity.this)
						.setTitle("提示")
						.setMessage(msg.getData().getString("message"))
						.setPositiveButton("重新尝试",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										setShowMsg(false);
										showProgressMessage("");
									}
								})
						.setNegativeButton("退出",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.cancel();
										System.exit(0);
									}
								}).create();
				alertDialog.setCanceledOnTouchOutside(false);
				alertDialog.show();
			}
		}
	}

	@Override
	public void doProgressWork(Message msg) {
		JsonBag jsonBag;
		Bundle data = new Bundle();
		// The defaults mean failure with an empty message, so each path overwrites only what it
		// reaches.
		data.putBoolean("isOk", false);
		data.putString("message", "");
		try {
			User userBll = new User();
			jsonBag = userBll.UpLoad(versionCode, 0);
			if (jsonBag.isOk) {
				String isDx = this.getString(R.string.isdx);
				String isTest = this.getString(R.string.istest);

				// For "dx" builds the download URL is fixed, with the beta file when istest is
				// "true"; otherwise the server's download value plus the url resource is used, and
				// the raw server value is also stored in BaseConfig.
				if (isDx.equals("dx")) {
					if (isTest.equals("true")) {
						download = "http://downloads.example/download/app_beta_dx.apk";
					} else {
						download = "http://downloads.example/download/app_dx.apk";
					}
				} else {
					download = jsonBag.dataJson.optString("download", "")
							+ this.getString(R.string.url);
					BaseConfig.setApkDownloadUrl(jsonBag.dataJson.optString("download", ""));
				}

				sequence = jsonBag.dataJson.optInt("sequence", -1);
				description = jsonBag.dataJson.optString("description", "");
				// Unlike the opt reads, getInt takes no default; if it throws, the outer catch
				// leaves isOk false and sets the failure message.
				status = jsonBag.dataJson.getInt("status");

				data.putBoolean("isOk", true);

				// This inner try catches region or school errors and only logs them, so isOk stays
				// true and the false flags lead to the load-failed dialog.
				try {
					Region dBRegion = new Region();
					if (dBRegion.init()) {
						initRegion = true;
					}

					// The school table is initialized only for app key XYSHQ; for any other key
					// the school step counts as done.
					if (BaseConfig.getAppKey().equals("XYSHQ")) {
						School dBSchool = new School();
						if (dBSchool.init()) {
							initSchool = true;
						}
					} else {
						initSchool = true;
					}
				} catch (Exception e) {
					com.syvatix.aphone.baseapp.common.Log.write(e);
				}
			} else {
				this.errorStatus = jsonBag.status;
				data.putString("message", jsonBag.message);
			}
		} catch (Exception ex) {
			com.syvatix.aphone.baseapp.common.Log.write(ex);
			data.putString("message", "加载数据失败，请稍后再试");
		}
		// The bundle is attached on every path, including after an exception, so ProgressComplete
		// always finds both keys.
		msg.setData(data);
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
		System.gc();
	}
}
