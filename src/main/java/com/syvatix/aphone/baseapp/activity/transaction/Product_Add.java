/*
 * Collects a new product's details, up to three pictures, a unit, a sales region, delivery
 * options, a pick-up address and circles, then saves it or saves it and opens a recommendation
 * request. Buttons launch other activities for results, and onActivityResult routes each result by
 * request code into a ret* handler that fills the form. Background work goes through the inherited
 * progress mechanism: each caller sets doWorkKind just before showProgressMessage, and
 * ProgressComplete chooses its follow-up from that value. Edits set isUpdate, which makes back()
 * ask before leaving; the successful save paths clear it first.
 */
package com.syvatix.aphone.baseapp.activity.transaction;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.syvatix.aphone.baseapp.R;
import com.syvatix.aphone.baseapp.activity.circle.Circle_Select;
import com.syvatix.aphone.baseapp.common.LocationActivity;
import com.syvatix.aphone.baseapp.common.Log;
import com.syvatix.aphone.baseapp.common.constant.General;
import com.syvatix.aphone.baseapp.dao.transaction.Product;
import com.syvatix.aphone.baseapp.util.ImageUpLoad;
import com.syvatix.aphone.baseapp.util.Validater;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Product_Add extends LocationActivity
{
	private Button btnSave;
	private Button btnSelCircle;
	private Product product;
	private ImageButton btnUnitFilter;
	private ImageButton btnReturn;
	private String name;
	private String desc;
	private EditText txtDesc;
	private EditText txtName;
	private EditText txtProvenance;
	private EditText txtcityFreight;
	private EditText txtNationalFreight;
	private TextView lblUnit;
	private EditText txtPrice;
	private BigDecimal price;
	private TextView lblCountUnit;
	private TextView txtCount;
	private double count;
	private String unit;
	private String provenance;
	private Button btnRecommendOpen;
	private PopupWindow window;
	private TextView lblRegion;
	private String region;
	private ImageView btnAddImg;
	/**
	 * Three picture slots filled in order from index 0; imageCount says how many are in use, and
	 * loadImage and delPicture keep the used slots packed at the front.
	 */
	private ImageView[] imgProduct;
	private long productId;
	private List<Map<String, Object>> dataFilter;
	private ListView lstFilter;
	private List<Map<String, Object>> retFilter;
	private CheckBox chkDeliveryYourself;
	private CheckBox chkDeliveryExpress;
	private LinearLayout boxConsignee;
	private LinearLayout boxExpress;
	private LinearLayout boxSellerFreight;
	private TextView lblConsigneeName;
	private TextView lblConsigneeMobile;
	private TextView lblConsigneeAddr;
	private CheckBox chkSeller;
	private CheckBox chkBuyer;
	private LinearLayout boxConsigneeName;
	private TextView lblShipCity;
	private int bearTheFreight;
	private String shipCity;
	private int cityFreight;
	private int nationalFreight;
	/**
	 * Tracks whether the unit popup is showing; the arrow button toggles it, and the popup's
	 * dismiss listener or a missing unit list resets it to false.
	 */
	private boolean isOpenPop = false;
	private boolean isSellerPay = false;
	/**
	 * Selects which branch ProgressComplete runs: 1 loads units, 2 saves, 3 removes a picture, 4
	 * saves and opens the recommendation page.
	 */
	public int doWorkKind = 0;

	/**
	 * -1 means no pick-up address has been chosen; chechProductValidte rejects pick-up delivery
	 * while it stays -1.
	 */
	private long consigneeId = -1;

	/**
	 * Request code for Product_Recommend; it must match case 100 in onActivityResult.
	 */
	private final int recommendCode = 100;
	private int adPrice = 0;
	/**
	 * Unsaved-changes flag; when true, back() shows a confirmation dialog instead of leaving at
	 * once.
	 */
	private boolean isUpdate = false;
	
	/**
	 * Comma-free text as returned by Circle_Select under CIRCLE_ID, stored even when no name comes
	 * back.
	 */
	private String circleIds;
	private TextView lblSelectedCircle;

	private List<Object> arrImage;
	
	/**
	 * 0 means the next picture is appended through loadImage; 1 to 3 names slot imgPos-1 to
	 * replace in setImage or remove in delPicture.
	 */
	private int imgPos;
	/**
	 * Number of used picture slots, from 0 to 3.
	 */
	private int imageCount;

	/**
	 * Opening the region picker counts as an edit even if the user then picks nothing.
	 */
	private OnClickListener lblRegion_OnClick = new OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			showDistancePopupWindow(v);
			isUpdate = true;
		}
	};

	private OnClickListener lblShipCity_OnClick = new OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			showDistancePopupWindow(v, true);
			isUpdate = true;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.transaction_product_add);

		// The array must exist before initView stores the three slot views in it.
		imgProduct = new ImageView[3];

		// initView runs first because initData sets checkbox states and visibility on the views it
		// binds.
		initView();

		initData();
	}

	/**
	 * Resets the form to defaults: no circles, no pictures, zero price, the default unit, express
	 * delivery only with the pick-up box hidden. It then starts loading units as work kind 1,
	 * whose completion copies retFilter into dataFilter.
	 */
	private void initData()
	{
		product = new Product();
		
		this.circleIds = "";
		
		this.imageCount = 0;
		price = new BigDecimal("0");
		this.unit = "斤";
		isAddressRegion = false;

		chkDeliveryYourself.setChecked(false);
		chkDeliveryExpress.setChecked(true);
		boxConsignee.setVisibility(View.GONE);

		doWorkKind = 1;
		this.showProgressMessage("加载计量单位...");

	}

	
	
	/**
	 * Binds every view, hides the seller-freight and express boxes, and attaches the listeners;
	 * each text watcher only sets isUpdate, so any typing marks the form as changed.
	 */
	private void initView()
	{
		btnReturn = (ImageButton) findViewById(R.id.transaction_product_add_btnreturn);
		btnSave = (Button) findViewById(R.id.transaction_product_add_btnsave);
		btnAddImg = (ImageView) findViewById(R.id.transaction_product_add_btnaddimg);
		btnUnitFilter = (ImageButton) findViewById(R.id.transaction_product_add_btnunitarrow);
		btnSelCircle = (Button) findViewById(R.id.transaction_prodouct_add_btnselcircle);
		btnRecommendOpen = (Button) findViewById(R.id.transaction_prodouct_add_btnrecommendopen);
		txtProvenance = (EditText) findViewById(R.id.transaction_product_add_txtprovenance);
		txtName = (EditText) findViewById(R.id.transaction_product_add_txtname);
		txtDesc = (EditText) findViewById(R.id.transaction_product_add_txtdescription);
		txtPrice = (EditText) findViewById(R.id.transaction_product_add_txtprice);
		txtCount = (EditText) findViewById(R.id.transaction_product_add_txtcount);
		lblRegion = (TextView) findViewById(R.id.transaction_product_add_txtsalesregion);
		lblUnit = (TextView) findViewById(R.id.transaction_product_add_lblunitName);
		lblCountUnit = (TextView) findViewById(R.id.transaction_product_add_lblcountunitName);

		lblConsigneeName = (TextView) findViewById(R.id.transaction_prodouct_add_lblaconsigneename);
		lblConsigneeMobile = (TextView) findViewById(R.id.transaction_prodouct_add_lblaconsigneemobile);
		lblConsigneeAddr = (TextView) findViewById(R.id.transaction_prodouct_add_lblconsigneecontent);
		lblSelectedCircle = (TextView) findViewById(R.id.transaction_prodouct_add_lblselectedcircle);
		
		imgProduct[0] = (ImageView) findViewById(R.id.transaction_product_add_imgproduct1);
		imgProduct[1] = (ImageView) findViewById(R.id.transaction_product_add_imgproduct2);
		imgProduct[2] = (ImageView) findViewById(R.id.transaction_product_add_imgproduct3);
		
		
		chkDeliveryYourself = (CheckBox) findViewById(R.id.transaction_product_add_delivery_chkyourself);
		chkDeliveryExpress = (CheckBox) findViewById(R.id.transaction_product_add_delivery_chkexpress);
		boxConsignee = (LinearLayout) findViewById(R.id.transaction_prodouct_add_boxconsignee);
		boxConsigneeName = (LinearLayout) findViewById(R.id.transaction_prodouct_add_boxconsigneename);
		boxExpress = (LinearLayout) findViewById(R.id.transaction_product_add_delivery_boxexpress);
		boxSellerFreight = (LinearLayout) findViewById(R.id.transaction_prodouct_add_boxsellerfreight);
		chkSeller = (CheckBox) findViewById(R.id.transaction_product_add_delivery_chkseller);
		chkBuyer = (CheckBox) findViewById(R.id.transaction_product_add_delivery_chkbuyer);
		lblShipCity = (TextView) findViewById(R.id.transaction_product_add_txtshipcity);
		txtcityFreight = (EditText) findViewById(R.id.transaction_product_add_txtcityfreight);
		txtNationalFreight = (EditText) findViewById(R.id.transaction_product_add_txtnationalfreight);


		boxSellerFreight.setVisibility(View.GONE);
		boxExpress.setVisibility(View.GONE);

		
		// Returning true for Enter consumes the key, so a hardware Enter does not insert a line
		// break into the description.
		txtDesc.setOnKeyListener(new OnKeyListener()
		{
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event)
			{
				if (keyCode == KeyEvent.KEYCODE_ENTER)
				{
					return true;
				}
				else
				{
					return false;
				}

			}
		});

		btnReturn.setOnClickListener(btnReturn_OnClick);
		btnSave.setOnClickListener(btnSave_OnClick);
		btnSelCircle.setOnClickListener(btnSelCircle_OnClick);
		btnRecommendOpen.setOnClickListener(btnRecommendOpen_OnClick);
		btnAddImg.setOnClickListener(btnAddImg_OnClick);
		btnUnitFilter.setOnClickListener(btnUnitFilter_OnClick);
		chkDeliveryYourself.setOnCheckedChangeListener(chkDeliveryYourself_OnClick);
		chkDeliveryExpress.setOnCheckedChangeListener(chkDeliveryExpress_OnClick);
		chkSeller.setOnCheckedChangeListener(chkSeller_OnClick);
		chkBuyer.setOnCheckedChangeListener(chkBuyer_OnClick);
		boxConsignee.setOnClickListener(boxConsignee_OnClick);
		lblShipCity.setOnClickListener(lblShipCity_OnClick);
		lblRegion.setOnClickListener(lblRegion_OnClick);
		imgProduct[0].setOnClickListener(Img1_OnClick);
		imgProduct[1].setOnClickListener(Img2_OnClick);
		imgProduct[2].setOnClickListener(Img3_OnClick);
		
		txtProvenance.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void afterTextChanged(Editable s)
			{

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				isUpdate = true;
			}
		});

		txtName.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void afterTextChanged(Editable s)
			{

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				isUpdate = true;
			}
		});

		txtDesc.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void afterTextChanged(Editable s)
			{
				

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				isUpdate = true;
			}
		});

		txtPrice.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void afterTextChanged(Editable s)
			{
				

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				isUpdate = true;
			}
		});

		txtCount.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void afterTextChanged(Editable s)
			{
				

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				isUpdate = true;
			}
		});

	}

	OnClickListener btnReturn_OnClick = new OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			back();
		}
	};

	/**
	 * Leaves directly when nothing changed; otherwise a dialog lets the user confirm leaving or
	 * cancel and stay on the form.
	 */
	@Override
	public void back()
	{
		if (isUpdate)
		{

			Dialog alertDialog = new AlertDialog.Builder(this).setTitle("提示").setMessage("您当前添加的新商品还没有保存，确定要离开吗？").setPositiveButton("确定",
					new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							setBackDirectionToBottom();
							// Product_Add.super.back() calls the base implementation directly;
							// calling back() here would show the dialog again because isUpdate is
							// still true.
							Product_Add.super.back();
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{

				}
			}).create();
			alertDialog.show();
		}
		else
		{
			setBackDirectionToBottom();
			super.back();
		}
	}

	

	/**
	 * Validates, then saves and, through work kind 4, opens Product_Recommend once the save
	 * completes.
	 */
	OnClickListener btnRecommendOpen_OnClick = new OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			if (chechProductValidte())
			{
				doWorkKind = 4;
				showProgressMessage("保存商品信息并提交推荐申请...");

			}

		}
	};

	OnClickListener btnAddImg_OnClick = new OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			// imgPos 0 makes retGetPicture append the chosen picture to the next free slot.
			imgPos = 0;
			ImageUpLoad.SelImage(Product_Add.this);

		}
	};
	
	OnClickListener Img1_OnClick = new OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			// A tap on a slot is ignored unless that slot is filled: slot 1 needs imageCount above
			// 0, slot 2 above 1, slot 3 above 2.
			if(imageCount>0)
			{
			   imgPos = 1;
			   ImageUpLoad.SelImage1(Product_Add.this,1);
			}

		}
	};
	
	OnClickListener Img2_OnClick = new OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			if(imageCount>1)
			{
				imgPos = 2;
				ImageUpLoad.SelImage1(Product_Add.this, 1);
			}
			

		}
	};
	
	OnClickListener Img3_OnClick = new OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			if(imageCount>2)
			{
				 imgPos = 3;
				 ImageUpLoad.SelImage1(Product_Add.this, 1);
			}

		}
	};

	


	/**
	 * Reads the form into fields in a fixed order and stops at the first failure with a toast and
	 * false. On true, name, desc, provenance, price, count, region, arrImage and the freight
	 * fields hold the checked values.
	 */
	private boolean chechProductValidte()
	{
		name = txtName.getText().toString().trim();
		if (name.equals(""))
		{
			toastMessage("亲，商品名称不能为空哟。");
			return false;
		}

		desc = txtDesc.getText().toString().trim();
		if (desc.equals(""))
		{
			toastMessage("亲，商品介绍不能为空哟。");
			return false;
		}

		// Not trimmed, so only a fully empty field is rejected; text of only spaces passes.
		provenance = txtProvenance.getText().toString();
		if (provenance.equals(""))
		{
			toastMessage("亲，商品产地不能为空哟。");
			return false;
		}

		// Validater checks the text format first; the BigDecimal parse below is a second check
		// that gives the same message if it throws.
		if (!Validater.isValidPrice(txtPrice.getText().toString()))
		{
			toastMessage("亲，请输入正确的商品价格，支持两位小数。");
			return false;
		}

		try
		{
			price = new BigDecimal(txtPrice.getText().toString());
		}
		catch (Exception e)
		{
			Log.write(e);
			toastMessage("亲，请输入正确的商品价格，支持两位小数。");
			return false;
		}

		try
		{
			// Parsed as a double, so a value such as 2.5 is accepted; empty or non-numeric text
			// throws and is rejected here.
			count = Double.valueOf(txtCount.getText().toString());
		}
		catch (Exception e)
		{
			Log.write(e);
			toastMessage("亲，请输入正确的库存数量，数量应为正整数");
			return false;
		}

		// Zero and negative counts are rejected, for example "0" or "-3".
		if (count <= 0)
		{
			toastMessage("亲，库存数量不能为空哟。");
			return false;
		}

		region = lblRegion.getText().toString();
		if (region.equals(""))
		{
			toastMessage("亲，销售区域不能为空哟。");
			return false;
		}
		boolean b1 = chkDeliveryYourself.isChecked();
		boolean b2 = chkDeliveryExpress.isChecked();
		if (!b1 && !b2)
		{
			toastMessage("亲，请至少选择一个交货方式。");
			return false;
		}
		// Pick-up delivery needs an address chosen through retGetConsignee.
		if (b1 && consigneeId == -1)
		{
			toastMessage("亲，请选择一个取货地址。");
			return false;
		}
		// Rebuilt on every call from the slots that hold a drawable; the cast relies on each slot
		// holding the BitmapDrawable that setImageBitmap puts there.
		arrImage =new ArrayList<Object>();
		if(imgProduct[0].getDrawable()!=null)
		{
			arrImage.add(((BitmapDrawable)imgProduct[0].getDrawable()).getBitmap());
		}
		if(imgProduct[1].getDrawable()!=null)
		{
			arrImage.add(((BitmapDrawable)imgProduct[1].getDrawable()).getBitmap());
		}
		if(imgProduct[2].getDrawable()!=null)
		{
			arrImage.add(((BitmapDrawable)imgProduct[2].getDrawable()).getBitmap());
		}
		if (arrImage.size()==0)
		{
			toastMessage("亲，请至少添加一张商品图片。");
			return false;
		}
		
		// Both boxes checked gives 2, pick-up only gives 0, express only gives 1; neither checked
		// was rejected above.
		int deliveryMode = 0;
		if (chkDeliveryYourself.isChecked())
		{
			if (chkDeliveryExpress.isChecked())
			{
				deliveryMode = 2;
			}
		}
		else
		{
			deliveryMode = 1;
		}
 
		if (deliveryMode == 0)
		{
			bearTheFreight = 0;
			shipCity = "";
			cityFreight = 0;
			nationalFreight = 0;
		}
		else
		{
			isSellerPay = true;
			if (isSellerPay)
			{
				bearTheFreight = 0;
				shipCity = "";
				cityFreight = 0;
				nationalFreight = 0;
			}
			else
			{
				bearTheFreight = 1;
				shipCity = lblShipCity.getText().toString().trim();
				if (shipCity.equals(""))
				{
					toastMessage("亲，发货城市不能为空哟。");
					return false;
				}
				// Prefixing "0" lets an empty field parse as 0, which then fails the positive
				// check; "12" becomes "012", which parses as 12.
				cityFreight = Integer.valueOf("0" + txtcityFreight.getText().toString());
				if (cityFreight <= 0)
				{
					toastMessage("亲，您的同城运费还未填。");
					return false;
				}
				nationalFreight = Integer.valueOf("0" + txtNationalFreight.getText().toString());
				if (nationalFreight <= 0)
				{
					toastMessage("亲，您的全国运费还未填。");
					return false;
				}
			}
		}

		return true;
	}

	OnCheckedChangeListener chkDeliveryYourself_OnClick = new OnCheckedChangeListener()
	{
		@Override
		public void onCheckedChanged(CompoundButton button, boolean isChecked)
		{
			// The pick-up address box is shown only while pick-up delivery is checked.
			isUpdate = true;

			if (isChecked)
			{
				boxConsignee.setVisibility(View.VISIBLE);
			}
			else
			{
				boxConsignee.setVisibility(View.GONE);
			}
		}
	};

	OnCheckedChangeListener chkDeliveryExpress_OnClick = new OnCheckedChangeListener()
	{
		@Override
		public void onCheckedChanged(CompoundButton button, boolean isChecked)
		{
		}
	};

	/**
	 * Seller and buyer boxes mirror each other. Checking one unchecks the other, whose listener
	 * then sets this box to the state it already has, so no further callback fires and the
	 * exchange stops.
	 */
	OnCheckedChangeListener chkSeller_OnClick = new OnCheckedChangeListener()
	{
		@Override
		public void onCheckedChanged(CompoundButton button, boolean isChecked)
		{
			isUpdate = true;
			if (isChecked)
			{
				isSellerPay = true;
				boxSellerFreight.setVisibility(View.GONE);
				chkBuyer.setChecked(false);
			}
			else
			{
				isSellerPay = false; 
				chkBuyer.setChecked(true);
				boxSellerFreight.setVisibility(View.VISIBLE);
			}
		}
	};

	OnCheckedChangeListener chkBuyer_OnClick = new OnCheckedChangeListener()
	{
		@Override
		public void onCheckedChanged(CompoundButton button, boolean isChecked)
		{
			isUpdate = true;
			if (isChecked)
			{
				isSellerPay = false;
				chkSeller.setChecked(false);
				boxSellerFreight.setVisibility(View.VISIBLE);
			}
			else
			{
				isSellerPay = true;
				chkSeller.setChecked(true);
				boxSellerFreight.setVisibility(View.GONE);
			}

		}
	};

	/**
	 * Result arrives as request 1210 and is handled by retGetConsignee.
	 */
	OnClickListener boxConsignee_OnClick = new OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			Intent it = new Intent();
			it.setClass(Product_Add.this, Order_Consignee_Select.class);
			startActivityForResult(it, 1210);
			overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);

		}
	};

	/**
	 * Each tap flips isOpenPop; an open popup is dismissed, a closed one is built or reused by
	 * popAwindow.
	 */
	OnClickListener btnUnitFilter_OnClick = new OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			isOpenPop = !isOpenPop;

			if (isOpenPop)
			{
				popAwindow();
				isUpdate = true;
			}
			else
			{
				if (window != null)
				{
					window.dismiss();
				}
			}
		}
	};

	/**
	 * The product was already saved at this point, so isUpdate is cleared and back() returns
	 * productId to the caller without the leave-confirmation dialog.
	 */
	void retRecommend(Intent data)
	{
		isUpdate = false;
		Intent it = new Intent();
		it.putExtra("RETURN_DATA", productId);
		setResult(RESULT_OK, it);
		back();
	}
	
	/**
	 * The label is shown and given focus only when a non-empty name comes back; otherwise it is
	 * hidden.
	 */
	void retCircle_Sel(Intent data)
	{
		String retName = data.getStringExtra("RETURN_DATA");
		circleIds = data.getStringExtra("CIRCLE_ID");

		if (retName != null && !retName.equals(""))
		{
			lblSelectedCircle.setText(retName);
			lblSelectedCircle.setVisibility(View.VISIBLE);
			lblSelectedCircle.setFocusable(true);
			lblSelectedCircle.setFocusableInTouchMode(true);
			lblSelectedCircle.requestFocus();
			lblSelectedCircle.requestFocusFromTouch();
			
		}
		else
		{
			lblSelectedCircle.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Only RESULT_OK results are handled, and cancelled ones skip even the base call. isUpdate is
	 * set before dispatch so returned data counts as an edit; retRecommend clears it again.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (resultCode == RESULT_OK)
		{
			isUpdate = true;
			super.onActivityResult(requestCode, resultCode, data);
			switch (requestCode)
			{
				case 100:
				{// 推荐商品
					retRecommend(data);
					break;
				}

				case 21001:
				{
					retGetPhoto(data);
					break;
				}
				case 21002:
				{
					retGetImage(data);
					break;
				}
				case 1210:
				{
					retGetConsignee(data);
					break;
				}
				case 21003:
				{
					retGetPicture(data);
					break;
				}
				case 1004:
				{
					retCircle_Sel(data);
					break;
				}
				
				
			}
		}

	}

	/**
	 * Hands the camera result to ImageUpLoad for slot 0 and shows a tip if that returns false.
	 */
	void retGetPhoto(Intent data)
	{
		if (!ImageUpLoad.GetPhoto(this, data, 0))
		{
			tipMessage("无法获取照片！");
		}
	}

	/**
	 * Same as retGetPhoto for a gallery result.
	 */
	void retGetImage(Intent data)
	{
		if (!ImageUpLoad.GetImage(this, data, 0))
		{
			tipMessage("无法获取图片！");
		}

	}

	/**
	 * Reads the picture from the file named by General.imageFileName; a null bitmap changes
	 * nothing. imgPos 0 appends; any other value replaces that slot.
	 */
	void retGetPicture(Intent data)
	{
		Bitmap bmp = ImageUpLoad.getDiskBitmap(General.imageFileName);
		if (bmp != null)
		{
			if(imgPos==0)
			{
				loadImage(bmp);
				
			}
			else
			{
				setImage(bmp);
			}
			isUpdate = true;
		}

	}

	/**
	 * Removes slot imgPos-1 by shifting later slots down one. With imgPos 1 and imageCount 3: slot
	 * 0 takes slot 1's drawable, slot 1 takes slot 2's, then slot 2 is cleared and hidden, the add
	 * button returns and imageCount becomes 2.
	 */
	public void delPicture()
	{
		for(int i=imgPos;i<imageCount;i++)
		{
			Drawable dw = imgProduct[i].getDrawable();
			imgProduct[i-1].setImageDrawable(dw);	
		 
		}
		imgProduct[imageCount-1].setImageDrawable(null);
		imgProduct[imageCount-1].setVisibility(View.GONE);
		btnAddImg.setVisibility(View.VISIBLE);
		imageCount--;
	}
	/**
	 * Missing CONSIGGNEE_ID yields -1, which hides the name row and shows the prompt to choose an
	 * address.
	 */
	void retGetConsignee(Intent data)
	{
		consigneeId = data.getLongExtra("CONSIGGNEE_ID", -1);
		String name = data.getStringExtra("CONSIGGNEE_NAME");
		String mobile = data.getStringExtra("CONSIGGNEE_MOBILE");
		String addr = data.getStringExtra("CONSIGGNEE_ADDRESS");

		if (consigneeId != -1)
		{
			boxConsigneeName.setVisibility(View.VISIBLE);
			lblConsigneeName.setText(name);
			lblConsigneeMobile.setText(mobile);
			lblConsigneeAddr.setText(addr);

		}
		else
		{
			boxConsigneeName.setVisibility(View.GONE);
			lblConsigneeAddr.setText("请选择一个取货地址!");

		}

		isUpdate = true;
	}

	/**
	 * Writes into the first free slot. Hiding the add button at 3 stops further appends, so
	 * imageCount never indexes past the array.
	 */
	private void loadImage(Bitmap bmp)
	{
		imgProduct[imageCount].setImageBitmap(bmp);
		imgProduct[imageCount].setVisibility(View.VISIBLE);
		imageCount += 1;
		
		if(imageCount==3)
		{
			this.btnAddImg.setVisibility(View.GONE);
		}

	}
	
	/**
	 * imgPos runs from 1 to 3, so imgPos-1 is the slot index.
	 */
	private void setImage(Bitmap bmp)
	{
		imgProduct[imgPos-1].setImageBitmap(bmp);
		imgProduct[imgPos-1].setVisibility(View.VISIBLE);

	}

	/**
	 * Does nothing until units are loaded into dataFilter. The popup and its list are built once
	 * and reused, so later changes to dataFilter do not rebuild the adapter.
	 */
	private void popAwindow()
	{
		if (dataFilter == null)
		{
			isOpenPop = false;
			return;
		}
		if (window == null)
		{
			LayoutInflater lay = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			View v = lay.inflate(R.layout.dynamic_filter_pop, null);

			lstFilter = (ListView) v.findViewById(R.id.circle_pop_filter_list);
			SimpleAdapter adapter = new SimpleAdapter(this, dataFilter, R.layout.dynamic_filter_pop_listview,
					new String[] { "name" }, new int[] { R.id.circle_filter_pop_circlename });
			lstFilter.setAdapter(adapter);
			lstFilter.setItemsCanFocus(false);
			lstFilter.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
			lstFilter.setOnItemClickListener(stFilterListener);

			// More than five units gives a fixed 365-pixel height so the list scrolls; fewer wrap
			// their content.
			if (dataFilter.size() > 5)
			{
				window = new PopupWindow(v, 260, 365);
			}
			else
			{
				window = new PopupWindow(v, 260, LayoutParams.WRAP_CONTENT);
			}

		}

		// These settings are reapplied on every open, including the dismiss listener that resets
		// isOpenPop.
		window.setBackgroundDrawable(getResources().getDrawable(R.drawable.corners_2_stroke_1));
		window.setFocusable(true);
		window.setOutsideTouchable(false);
		window.setOnDismissListener(new OnDismissListener()
		{
			@Override
			public void onDismiss()
			{
				isOpenPop = false;
			}
		});

		window.update();

		int[] xy = new int[2];
		btnUnitFilter.getLocationOnScreen(xy);
		window.showAsDropDown(btnUnitFilter, 0, 0);
	}

	/**
	 * Picking an entry sets the unit beside both price and count, then closes the popup, which
	 * resets isOpenPop through its dismiss listener.
	 */
	AdapterView.OnItemClickListener stFilterListener = new OnItemClickListener()
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			Map<String, Object> map = dataFilter.get(position);
			unit = map.get("name").toString();
			lblUnit.setText(unit);
			lblCountUnit.setText(unit);
			
			if (window != null)
			{
				window.dismiss();
			}
		}
	};

	@Override
	public void doProgressWork(Message msg)
	{
		 
		 
	}

	/**
	 * A failed task shows its message and runs no branch; a successful one branches on doWorkKind.
	 */
	@Override
	public void ProgressComplete(Message msg)
	{
		boolean isOk = msg.getData().getBoolean("isOk");
		if (!isOk)
		{
			tipMessage(msg.getData().getString("message"));
		}
		else
		{
			switch (doWorkKind)
			{
				case 1:
				{
					// The only place dataFilter is set; before this, popAwindow returns without
					// showing anything.
					dataFilter = retFilter;
					initWheel();
					break;
				}
				case 2:
				{// 新增商品
					// Clearing isUpdate lets back() leave without the dialog; the caller receives
					// productId under RETURN_DATA.
					isUpdate = false;
					Intent it = new Intent();
					it.putExtra("RETURN_DATA", productId);
					setResult(RESULT_OK, it);
					back();
					break;
				}
				
				case 3:
				{// 删除图片
					// Removes the slot selected by imgPos.
					delPicture();
					break;
				}
				case 4:
				{// 推荐商品 
					// Passes productId and adPrice to Product_Recommend; its OK result returns as
					// request 100 and goes through retRecommend.
					isUpdate = false;
					Intent it = new Intent();
					it.putExtra("productId", productId);
					it.putExtra("adUnitPrice", adPrice);

					// 跳转至选择服务页面
					it.setClass(this, Product_Recommend.class);
					startActivityForResult(it, recommendCode);
					overridePendingTransition(R.anim.push_top_in, R.anim.push_bottom_out);

					break;
				}
			}
		}
	}
	
	/**
	 * Result arrives as request 1004 and is handled by retCircle_Sel.
	 */
	OnClickListener btnSelCircle_OnClick = new OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			Intent it = new Intent();
			it.setClass(Product_Add.this, Circle_Select.class);
			startActivityForResult(it, 1004);
			overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
		}
	};
	
	/**
	 * Validates, then saves as work kind 2, whose completion returns productId to the caller.
	 */
	OnClickListener btnSave_OnClick = new OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			if (chechProductValidte())
			{
				doWorkKind = 2;
				showProgressMessage("保存商品信息...");

			}
		}
	};
	
}
