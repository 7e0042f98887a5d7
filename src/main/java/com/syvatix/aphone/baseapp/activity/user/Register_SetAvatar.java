/*
 * Registration step for choosing sex, avatar and location. Tapping the avatar starts image
 * selection through ImageUpLoad; the results come back in onActivityResult and end in loadImage,
 * which marks that a real picture is set. Depending on BaseConfig's app key, the location is
 * either a school picked in Region_Select or a region chosen from a popup wheel, whose data is
 * loaded at start through showProgressMessage, doProgressWork and ProgressComplete. The next
 * button checks the avatar and location, adds SEX and LOCATION to the incoming extras, and opens
 * Register_SetName, handing over the avatar bitmap through the static ImageHelper.transferBitmap.
 */
package com.syvatix.aphone.baseapp.activity.user;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.activity.common.Region_Select;
import com.syvatix.aphone.baseapp.common.BaseConfig;
import com.syvatix.aphone.baseapp.common.LocationActivity;
import com.syvatix.aphone.baseapp.common.constant.General;
import com.syvatix.aphone.baseapp.util.ImageHelper;
import com.syvatix.aphone.baseapp.util.ImageUpLoad;

/**
 * 注册 设置头像
 * 
 */
public class Register_SetAvatar extends LocationActivity implements View.OnClickListener {
	private ImageButton btnBoy;
	private ImageButton btnGirl;
	private TextView lblRegion;
	private TextView lblSchool;
	private TextView lblSex;
	private ImageButton btnReturn;
	private ImageView imgAvatar;
	
	private Button btnGoNext;
	private Bundle bundle;
	private String sex;
	private String location;
	private LinearLayout boxRegion;
	private RelativeLayout boxSchool;
	
	public Register_SetAvatar() {
		location="";
		// imageCount 0 means only a built-in placeholder avatar is shown; loadImage sets it to 1.
		imageCount=0;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_setavatar);
		initView();
	}

	private void initView() {
		this.btnReturn = (ImageButton) findViewById(R.id.register_setavatar_btnreturn);

		this.btnBoy = (ImageButton) findViewById(R.id.register_setavatar_btnboy);

		this.btnGirl = (ImageButton) findViewById(R.id.register_setavatar_btngirl);

		this.imgAvatar = (ImageView) findViewById(R.id.register_setavatar_imgavatar);

		this.lblRegion = (TextView) findViewById(R.id.register_setavatar_txtregion);
		
		this.lblSchool = (TextView) findViewById(R.id.register_setavatar_lblschool);
		
		this.btnGoNext=(Button)findViewById(R.id.register_setavatar_btngonext);
		
		this.lblSex=(TextView)findViewById(R.id.register_setavatar_lblsex);
		
		this.boxSchool=(RelativeLayout)findViewById(R.id.register_setavatar_boxschool);
		
		this.boxRegion=(LinearLayout)findViewById(R.id.register_setavatar_boxregion);
		
		btnReturn.setOnClickListener(this);
		btnBoy.setOnClickListener(this);
		btnGirl.setOnClickListener(this);
		imgAvatar.setOnClickListener(this);
		btnGoNext.setOnClickListener(this);
		lblRegion.setOnClickListener(lblRegion_OnClick);
		boxSchool.setOnClickListener(lblSchool_OnClick);
		
		// For app key XYSHQ the school box replaces the region box. The next button repeats this
		// test to decide which label supplies LOCATION.
		if(BaseConfig.getAppKey().equals("XYSHQ")){
			boxSchool.setVisibility(View.VISIBLE);
			boxRegion.setVisibility(View.GONE);
		}else{
			boxSchool.setVisibility(View.GONE);
			boxRegion.setVisibility(View.VISIBLE);
		}
		
		// Starts loading region data; on success ProgressComplete builds the wheel used by the
		// region popup.
		showProgressMessage("加载地区数据");
	}

	// 定义 学校标签点击事件
	private View.OnClickListener lblSchool_OnClick = new View.OnClickListener() {
		public void onClick(View v) {
			Intent mainIntent = new Intent(Register_SetAvatar.this, Region_Select.class);
			mainIntent.putExtra("type", 2);
			// The current label text is split back into school name and state, so Region_Select
			// can open on the previous choice.
			mainIntent.putExtra("name",getSchool());
			mainIntent.putExtra("state",getRegion());
			startActivityForResult(mainIntent, SCHOOL_SELECT);
			overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
		}
	};
	
	// 定义 地区标签点击事件
	private View.OnClickListener lblRegion_OnClick = new View.OnClickListener() {
		public void onClick(View v) {
			showDistancePopupWindow(v);
		}
	};
	   
	public void back() {
		setBackDirectionToBottom();
		super.back();
	}
	
	public static final int SCHOOL_SELECT = 21004;
	/**
	 * Results other than RESULT_OK are ignored entirely, including the call to the superclass.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data){  
		 if (resultCode == RESULT_OK) {		
			super.onActivityResult(requestCode, resultCode, data); 	 
	    	switch (requestCode) {  
		        case 21001:  
		        	retGetPhoto(data);
					break;  
		        case 21002:  
		        	retGetImage(data);
					break;  	
		        case 21003:  
		        	retGetPicture(data);
					break;  
		        case SCHOOL_SELECT:  
		        	retGetSchool(data);
					break;                
	    	}  
		 }
	} 
	
	void retGetImage(Intent data){ 
		if(!ImageUpLoad.GetImage(this, data, 1)){
			tipMessage("无法获取图片！");
		}
	}   
	   
	void retGetPhoto(Intent data){ 
		if(!ImageUpLoad.GetPhoto(this, data, 1)){
			tipMessage("无法获取照片！");
		}
	}  
	
    /**
     * Reads the bitmap stored at General.imageFileName. A null result leaves both the avatar and
     * imageCount unchanged.
     */
    void retGetPicture(Intent data){
	    Bitmap bmp = ImageUpLoad.getDiskBitmap(General.imageFileName);
	    if(bmp != null) {
	    	loadImage(bmp);
	    }
    }
    private int  imageCount;
    // 加载图片
	private void loadImage(Bitmap bmp) {
		this.imgAvatar.setImageBitmap(bmp);
		imageCount=1;
	}
    private void retGetSchool(Intent data){
    	// The label is stored as the state, a space, then the name; getRegion and getSchool depend
    	// on this layout.
    	lblSchool.setText(data.getStringExtra("state")+" "+data.getStringExtra("name"));
    }
    
    /**
     * Returns the text after the last space by walking backwards, so "A B C" gives "C". Text with
     * no space comes back whole, and an empty label gives "".
     */
    private String getSchool(){
    	String school=lblSchool.getText().toString().trim();
    	int len=school.length();
    	if(len>0){
    		String ret="";
	    	for(int i=len-1;i>=0;i--){
	    		char cc=school.charAt(i);
	    		if(cc==' '){
	    			return ret;
	    		}else{
	    			ret=cc+ret;
	    		}
	    	}
	    	return ret;
    	}else{
    		return "";
    	}
    }
    
    /**
     * Returns the text before the first space, so "A B C" gives "A". It reads the school label,
     * not the region label.
     */
    private String getRegion(){
    	String school=lblSchool.getText().toString().trim();
    	int len=school.length();
    	if(len>0){ 
    		String ret="";
	    	for(int i=0;i<len;i++){
	    		char cc=school.charAt(i);
	    		if(cc==' '){
	    			return ret;
	    		}else{
	    			ret=ret+cc;
	    		}
	    	}
	    	return ret;
    	}else{
    		return "";
    	}
    }
    
	// 响应控件选择事件
	public void onClick(View v) {
		if (v.getId() == R.id.register_setavatar_btngirl) {
			// The sex-specific default is swapped in only while no picture has been chosen, so
			// choosing a sex never overwrites a picked avatar.
			if(imageCount==0){
				imgAvatar.setImageResource(R.drawable.user_btn_001);
			}
			btnGirl.setImageResource(R.drawable.user_btn_006);
			btnBoy.setImageResource(R.drawable.user_btn_003);
			// lblSex holds the code sent on as SEX: 2 for this button and 1 for the boy button.
			// Register_SetName treats only 1 as true.
			lblSex.setText("2");
		} else if (v.getId() == R.id.register_setavatar_btnboy) {
			if(imageCount==0){
				imgAvatar.setImageResource(R.drawable.user_btn_002);
			}
			btnBoy.setImageResource(R.drawable.user_btn_004);
			btnGirl.setImageResource(R.drawable.user_btn_005);	
			lblSex.setText("1");
		} else if (v.getId() == R.id.register_setavatar_btnreturn) {
			back();
		} else if (v.getId() == R.id.register_setavatar_btngonext) {
			// The next step requires a picked picture, not just a default image.
			if(imageCount==0){
				toastMessage("请设置头像！");
			}else{
				Intent intent=new Intent();
				sex=lblSex.getText().toString();
				if(BaseConfig.getAppKey().equals("XYSHQ")){
					location=lblSchool.getText().toString();
					if(location.equals("")){
						toastMessage("所在学校不能为空！");
						return;
					}
				}else{
					location=lblRegion.getText().toString();
					if(location.equals("")){
						toastMessage("地区不能为空！"); 
						return;
					}
				}
				// The extras from the previous screen are extended rather than rebuilt, so earlier
				// values such as MOBILE travel on.
				bundle = getIntent().getExtras();
				bundle.putString("SEX", sex);
				bundle.putString("LOCATION", location);
				// The bitmap travels through a static field instead of the intent.
				// Register_SetName reads it, and its return button clears it.
				ImageHelper.transferBitmap=((BitmapDrawable)imgAvatar.getDrawable()).getBitmap();
				
				intent.putExtras(bundle);
				intent.setClass(this, Register_SetName.class);
				startActivity(intent);
				overridePendingTransition(R.anim.push_top_in, R.anim.push_bottom_out);
			}
		} else if (v.getId() == R.id.register_setavatar_imgavatar) {
		   ImageUpLoad.SelImage(this);	
		}
	}

	@Override
	public void doProgressWork(Message msg) {
		Bundle b=new Bundle();
		b.putBoolean("isOk", false);
		b.putString("message", "");

		// loadLocation is inherited, and its boolean alone decides the outcome here.
		if(loadLocation()){
			b.putBoolean("isOk", true);
		}else{
			b.putString("message", "加载地区数据失败!");
		}
		msg.setData(b);
	}
	
	@Override
	public void ProgressComplete(Message msg) { 
		boolean isOk=msg.getData().getBoolean("isOk");
		if(!isOk){
			tipMessage(msg.getData().getString("message"));
		}else{
			initWheel();
		}
	}
}
