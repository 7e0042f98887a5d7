/*
 * Shows one service worker's profile: the worker id arrives as the PERSONNELID intent extra, a
 * Person is loaded from it in doProgressWork, and bindView copies its fields and photo into the
 * layout once ProgressComplete sees success. doProgressWork and ProgressComplete share results
 * only through the isOk and message keys of the Message's Bundle. The loaded Person itself is
 * shared through the personnel field.
 */
package com.syvatix.aphone.baseapp.activity.dynamic;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.common.Log;
import com.syvatix.aphone.baseapp.common.ProcessDialogActivity;
import com.syvatix.aphone.baseapp.model.transaction.Person;

/**
 * 家政宝宝
 */
public class Dynamic_Comestic_JZB extends ProcessDialogActivity {
	
	/**
	 * Filled by doProgressWork; bindView reads it only after isOk came back true.
	 */
	private Person personnel;
	private long personnelId;

    @Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		
        setContentView(R.layout.dynamic_comestic_info_jzb);
        
        // The image loader must exist before bindView calls displayImage for the photo.
        createImageLoaderInstance();

		InitView();
	}

	private void InitView() {
		
		Intent intent = getIntent();
		// Becomes -1 when the extra is missing; it is passed to the Person constructor unchecked.
		personnelId = intent.getLongExtra("PERSONNELID", -1);
					
		findViewById(R.id.dynamic_comestic_info_jzb_btnreturn).setOnClickListener(btnReturn_OnClick);

		// Called last, once personnelId is known, because the load in doProgressWork depends on
		// it.
		showProgressMessage("获取服务人员信息中,请稍候...");
	}

	private View.OnClickListener btnReturn_OnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			back();
		}
	};

	@Override
	public void doProgressWork(Message msg) {

		// These defaults make every failure path report isOk false. True is written only after
		// getData returns without throwing, and an exception's text becomes the message shown to
		// the user.
		Bundle b = new Bundle();
		b.putBoolean("isOk", false);
		b.putString("message", "");

		try {
			personnel = new Person(this, personnelId);

			personnel.getData(b);

			b.putBoolean("isOk", true);
		} catch (Exception ex) {
			Log.write(ex);
			b.putString("message", ex.getMessage());
		}
		
		msg.setData(b);
	}

	@Override
	public void ProgressComplete(Message msg) {

		boolean isOk = msg.getData().getBoolean("isOk");

		if (isOk) {
			try {
				// A binding failure is logged and shown as a generic tip instead of escaping from
				// ProgressComplete.
				bindView();
	
			} catch (Exception ex) {
				Log.write(ex);
				tipMessage("绑定数据出错..");
			}
		} else {
			tipMessage(msg.getData().getString("message"));
		}
	}
	
	private void bindView() {
		
		((TextView)findViewById(R.id.dynamic_comestic_info_jzb_lbltitle)).setText(personnel.name);
		((TextView)findViewById(R.id.dynamic_comestic_info_jzb_lblprofession)).setText(personnel.profession);
		((TextView)findViewById(R.id.dynamic_comestic_info_jzb_lblstaff)).setText(personnel.staff);
		((TextView)findViewById(R.id.dynamic_comestic_info_jzb_lblspecialty)).setText(personnel.specialty);
		((TextView)findViewById(R.id.dynamic_comestic_info_jzb_lblname)).setText(personnel.name);
		((TextView)findViewById(R.id.dynamic_comestic_info_jzb_lblsex)).setText(personnel.getSex());
		((TextView)findViewById(R.id.dynamic_comestic_info_jzb_lblage)).setText(personnel.getAge());
		((TextView)findViewById(R.id.dynamic_comestic_info_jzb_lblheight)).setText(personnel.getHeight());
		((TextView)findViewById(R.id.dynamic_comestic_info_jzb_lblweight)).setText(personnel.getWeight());
		((TextView)findViewById(R.id.dynamic_comestic_info_jzb_lblnativeplace)).setText(personnel.nativePlace);
		((TextView)findViewById(R.id.dynamic_comestic_info_jzb_lblnation)).setText(personnel.ethnic);
		((TextView)findViewById(R.id.dynamic_comestic_info_jzb_lblhobby)).setText(personnel.hobby);
		((TextView)findViewById(R.id.dynamic_comestic_info_jzb_lblexperience)).setText(personnel.experience);
		((TextView)findViewById(R.id.dynamic_comestic_info_jzb_lbladdress)).setText(personnel.address);
		
		// The fixed placeholder is shown first and is replaced once the loader fetches
		// personnel.url with imageOptions.
		ImageView imgPhoto = (ImageView)findViewById(R.id.dynamic_comestic_info_jzb_imgphoto);
		imgPhoto.setImageResource(R.drawable.com_bg_008_s);
		imageLoader.displayImage(personnel.url, imgPhoto, imageOptions);
	}

}
