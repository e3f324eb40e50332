/*
 * Loads the signed-in member's profile into an edit form, lets the user change it, and sends it
 * back with any newly chosen pictures. initData fills the form and the member state (ids, toggles,
 * server image values) from one server call. onClick then opens child activities, an area menu, a
 * date picker, a camera or a gallery, and onActivityResult writes what they return into that
 * state. Six photo slots share one selector, cardidpersonalsign, which must be set before a camera
 * or gallery launch so that the result, the preview and the upload path all land in the same slot.
 * On submit the form is checked and userInfo is built; updateUserPic starts an upload for each
 * slot marked with a new picture and for a file avatar, and five seconds later updateUserInf posts
 * the profile and closes the screen on success.
 */
package com.soltevia.android.activity;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bigkoo.pickerview.TimePickerView;
import com.valmedex.custom.CircleImage;
import com.soltevia.android.api.OtherAPI;
import com.soltevia.android.api.UserAPI;
import com.soltevia.android.entity.CityInfo;
import com.soltevia.android.entity.UserInfo;
import com.soltevia.android.http.SolteViaAsyncHttpResponseHandler;
import com.soltevia.android.uploadwithprogress.http.HttpPicFilePost;
import com.soltevia.android.util.AsynImageLoader;
import com.soltevia.android.util.Config;
import com.soltevia.android.util.DateTimeUtils;
import com.soltevia.android.util.mpnet;
import com.yljt.cascadingmenu.interfaces.CascadingMenuViewOnSelectListener;
import com.yljt.model.Area;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class UserInfoUpdateActivity extends BaseActivity {

	private LinearLayout ll_electriciancertificate;
	private TextView tv_electriciancertificate;
	private Button btn_submit;
	private Button iv_electriciancertificate;
	private LinearLayout ll_electriciantemp;
	private LinearLayout ll_haveInsurancetemp;
	private LinearLayout ll_haveInsurance;
	private Button iv_haveInsurance;
	private TextView tv_haveInsurance;
	private Button btn_cardcameraphoto;
	private Button btn_cardhoto;
	private Button btn_cardothercameraphoto;
	private Button btn_cardotherhoto;
	private Button btn_cardholdcameraphoto;
	private Button btn_cardholdhoto;
	private Button btn_personalcameraphoto;
	private Button btn_personalphoto;
	private Button btn_haveInsurancecameraphoto;
	private Button btn_haveInsurancephoto;
	private Button btn_electriciancameraphoto;
	private Button btn_electricianphoto;	
	/**
	 * The submit path shows this dialog and updateUserInf's callbacks dismiss it. Because the
	 * field is static, there is one dialog for the whole class.
	 */
	static ProgressDialog dialog = null;
	
	/**
	 * Each photo slot has three fields. A b-prefixed flag marks a new picture picked this session,
	 * an s-prefixed field holds its local file path, and an unprefixed field holds the server's
	 * image value from initData. Submit accepts a required picture when either the new path or the
	 * server value is non-empty. updateUserPic uploads a slot only when its flag is true and its
	 * path is non-null.
	 */
	public Boolean bhaveInsurancecamerapic=false;
	public String shaveInsurancecameradpic = null;
	public String haveInsurancecameradpic = null;
	public Boolean belectriciancamerappic=false;
	public String selectriciancamerappic = null;
	public String electriciancamerappic = null;
	public Boolean bcardidpic=false;
	public String scardidpic = null;
	public String cardidpic = null;
	public Boolean bcardidotherpic = false;
	public String scardidotherpic = null;
	public String cardidotherpic = null;
    public Boolean bcardidholdpic = false;
    public String scardidholdpic = null;
    public Boolean bpersonalpic = false;
    public String spersonalpic = null;
    
	/**
	 * Slot selector: "0" iv_workerpic, "1" iv_haveInsurancepic, "2" iv_electricianpic, "3"
	 * iv_cardidpic, "4" iv_cardidotherpic, "5" iv_cardidholdpic. It keeps the last slot chosen, so
	 * every camera or gallery result is filed under it. The empty start value matches no slot.
	 */
	public String cardidpersonalsign = "";
	public ImageView iv_workerpic = null;
	public ImageView iv_cardidpic = null;
	public ImageView iv_cardidotherpic = null;
    public ImageView iv_cardidholdpic = null;
    public ImageView iv_electricianpic = null;
    public ImageView iv_haveInsurancepic = null;
    
    
    private LinearLayout ll_installationcategory;
    private TextView tv_installationcategory;
    private TextView tv_installationcategorytext;
    private Button btn_titlepic;
    private EditText et_username;
    private EditText et_truename2;
    private EditText et_telphone;
    private EditText et_mobile;
    private EditText et_email;
    private EditText et_address;
    private EditText et_qq;
    private EditText et_gongling;
    private EditText et_zhibaojin;
    private EditText et_bankname;
    private EditText et_bankusername;
    private EditText et_banknumber;
    private EditText et_cardid;
    private EditText et_id;
    private EditText et_mobile1;
    private TextView tv_responsiblearea;
    private TextView tv_responsibleareatext;
    private TextView tv_typeofwork;
    private TextView tv_typeofworktext;
    private LinearLayout ll_responsiblearea;
    private LinearLayout ll_typeofwork;
    /**
     * Chosen installation category id. initData fills it, the BigClassId extra of request 4
     * replaces it, it is passed to ResponsibleProjectActivity, and submit requires it to be
     * non-empty.
     */
    private String bigclassid;
    private CircleImage tv_titlepic;
    
    /**
     * These mirror the two yes/no rows. Each click flips a flag together with its row's icon, its
     * text and the block of extra inputs under it.
     */
    private Boolean b_electriciancertificate = false;
    private Boolean b_haveInsurance = false;
    /**
     * Tells the shared date picker which field to fill: true means start, false means end.
     */
    private Boolean bStartEnd = true;
    private Button bstarttime;
    private Button bendtime;
    
	private EditText et_starttime;
	private EditText et_endtime;
	/**
	 * Responsible-area value from initData or from the DoareaTemp extra of request 5. When it is
	 * "0", the area buttons fetch the city's area list afresh instead of reusing cityarr.
	 */
	private String Doarea;
	
	/**
	 * Area list string handed to ResponsibleAreaActivity when Doarea is not "0". The cityarrTemp
	 * extra of request 5 replaces it.
	 */
	private String cityarr;
	/**
	 * "99999" in SelectType and SelectPic means no avatar was chosen this session. After request
	 * 3, SelectType "1" means SelectPic is a preset number from 1 to 12, and "2" or "3" mean
	 * SelectPic is an image file path.
	 */
	private String SelectType = "99999";
	private String SelectPic = "99999";
	/**
	 * The server's Touxiang1 value. Submit sends it back unchanged unless an avatar was chosen on
	 * this screen.
	 */
	private String OldTouxiang1;
	
	/**
	 * Only the most recent upload task is kept; updateUserPic overwrites this field for each slot
	 * it starts.
	 */
	private HttpPicFilePost post;

	private String userId;
	/**
	 * Region ids from initData or from the cascading menu. Submit requires all three to be
	 * non-empty, and city also gates the responsible-area buttons.
	 */
	private String province;
	private String city;
	private String area;
	
	/**
	 * Display names from the cascading menu and the street radio button. They are joined without
	 * separators into et_inaddress.
	 */
	private String provinceName;
	private String cityName;
	private String areaName;
	private String streetName;
	private String street;
	/**
	 * Container that hosts the cascading menu fragment. It is shown when the address menu opens
	 * and hidden when a pick completes or the chooser is closed.
	 */
	private LinearLayout liner;
	private RadioGroup llstreet;
	private LinearLayout lldoarea;
	private LinearLayout lljdt;
	private TextView tv_close;
	private Button negativeButton;
	private Button positiveButton;
	private TextView et_inaddress;
	private TextView tv_inaddressmore;
	private LinearLayout ltitlepic;
	/**
	 * Top-level area list from the request with parent "0", handed to the menu fragment.
	 */
	List<Area> provinceList;
	 /**
	  * Type of work. It comes from Integer.valueOf of the server's gongzhong, or from the
	  * TypeOfWork extra of request 6 (0 when that extra is absent), and is sent back as a string.
	  */
	 private Integer typeofwork;
	 private LinearLayout ll_changedoarea;
	 
	/**
	 * Built anew on each submit and read by the delayed runnable, which passes it to
	 * updateUserInf.
	 */
	UserInfo userInfo = null;
	/**
	 * Set by the street request: true when the chosen area has child entries. onFinish uses it to
	 * either show the street chooser or settle on the area alone. A failed request leaves the
	 * previous value in place.
	 */
	public Boolean ishaschild = false;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_updateuser);
		super.onCreate(savedInstanceState);

		btn_titlepic = (Button) findViewById(R.id.btn_titlepic);
		btn_titlepic.setOnClickListener(this);
		ltitlepic = (LinearLayout) findViewById(R.id.ltitlepic);
		ltitlepic.setOnClickListener(this);

		ll_electriciancertificate=(LinearLayout)findViewById(R.id.ll_electriciancertificate);
		ll_electriciancertificate.setOnClickListener(this);
		tv_electriciancertificate=(TextView)findViewById(R.id.tv_electriciancertificate);
		iv_electriciancertificate=(Button)findViewById(R.id.iv_electriciancertificate);
		iv_electriciancertificate.setOnClickListener(this);
		ll_electriciantemp=(LinearLayout)findViewById(R.id.ll_electriciantemp);
		ll_haveInsurancetemp=(LinearLayout)findViewById(R.id.ll_haveInsurancetemp);
		ll_haveInsurance=(LinearLayout)findViewById(R.id.ll_haveInsurance);
		ll_haveInsurance.setOnClickListener(this);
		tv_haveInsurance=(TextView)findViewById(R.id.tv_haveInsurance);
		iv_haveInsurance=(Button)findViewById(R.id.iv_haveInsurance);
		iv_haveInsurance.setOnClickListener(this);
		

		ll_typeofwork = (LinearLayout) findViewById(R.id.ll_typeofwork);
		ll_typeofwork.setOnClickListener(this);
		tv_typeofwork = (TextView) findViewById(R.id.tv_typeofwork);
		tv_typeofwork.setOnClickListener(this);
		tv_typeofworktext = (TextView) findViewById(R.id.tv_typeofworktext);
		ll_responsiblearea = (LinearLayout) findViewById(R.id.ll_responsiblearea);
		ll_responsiblearea.setOnClickListener(this);
		tv_responsiblearea = (TextView) findViewById(R.id.tv_responsiblearea);
		tv_responsiblearea.setOnClickListener(this);
		tv_responsibleareatext = (TextView) findViewById(R.id.tv_responsibleareatext);
		
		ll_changedoarea = (LinearLayout) findViewById(R.id.ll_changedoarea);	
		llstreet = (RadioGroup) findViewById(R.id.llstreet);
		lldoarea = (LinearLayout) findViewById(R.id.lldoarea);
		
		tv_close = (TextView) findViewById(R.id.tv_close);
		tv_close.setOnClickListener(this);
		negativeButton = (Button) findViewById(R.id.negativeButton);
		negativeButton.setOnClickListener(this);
		positiveButton = (Button) findViewById(R.id.positiveButton);
		positiveButton.setOnClickListener(this);
		ll_installationcategory = (LinearLayout) findViewById(R.id.ll_installationcategory);
		ll_installationcategory.setOnClickListener(this);
		tv_installationcategory = (TextView) findViewById(R.id.tv_installationcategory);
		tv_installationcategory.setOnClickListener(this);
		tv_installationcategorytext = (TextView) findViewById(R.id.tv_installationcategorytext);
		
		tv_inaddressmore = (TextView) findViewById(R.id.tv_inaddressmore);
		tv_inaddressmore.setOnClickListener(this);
		et_inaddress = (TextView) findViewById(R.id.et_inaddress);
		
		// tv_title and ib_back are not declared in this class, so they are BaseActivity fields.
		// They are assigned here, before setTitleView runs.
		tv_title = (TextView) findViewById(R.id.tv_title);
		ib_back = (ImageButton) findViewById(R.id.ib_back);
		
		setTitleView("个人信息");
		ib_back.setOnClickListener(this);

		lljdt = (LinearLayout) findViewById(R.id.lljdt);
		
		// Member id of the signed-in user. It keys the profile load, the profile update and every
		// picture upload.
		userId = getMyApplication().getUserInfo().getMemberid();

		et_username = (EditText) findViewById(R.id.et_userName);
		et_truename2 = (EditText) findViewById(R.id.et_truename2);
		et_telphone = (EditText) findViewById(R.id.et_userPhone);
		et_mobile = (EditText) findViewById(R.id.et_userMobile);
		et_email = (EditText) findViewById(R.id.et_email);
		et_address = (EditText) findViewById(R.id.et_address);
		et_qq = (EditText) findViewById(R.id.et_qq);
		et_gongling = (EditText) findViewById(R.id.et_gongling);
		et_zhibaojin = (EditText) findViewById(R.id.et_zhibaojin);
		et_bankname = (EditText) findViewById(R.id.et_bankname);
		et_bankusername = (EditText) findViewById(R.id.et_bankusername);
		et_banknumber = (EditText) findViewById(R.id.et_banknumber);
		et_cardid = (EditText) findViewById(R.id.et_cardid);
		et_id = (EditText) findViewById(R.id.et_id);
		et_mobile1 = (EditText) findViewById(R.id.et_mobile1);
		
		tv_titlepic = (CircleImage) findViewById(R.id.tv_titlepic);
		
		btn_cardcameraphoto = (Button) findViewById(R.id.btn_cardcameraphoto);
		btn_cardcameraphoto.setOnClickListener(this);
		btn_cardhoto = (Button) findViewById(R.id.btn_cardhoto);
		btn_cardhoto.setOnClickListener(this);
		btn_cardothercameraphoto = (Button) findViewById(R.id.btn_cardothercameraphoto);
		btn_cardothercameraphoto.setOnClickListener(this);
		btn_cardotherhoto = (Button) findViewById(R.id.btn_cardotherhoto);
		btn_cardotherhoto.setOnClickListener(this);
		btn_cardholdcameraphoto = (Button) findViewById(R.id.btn_cardholdcameraphoto);
		btn_cardholdcameraphoto.setOnClickListener(this);
		btn_cardholdhoto = (Button) findViewById(R.id.btn_cardholdhoto);
		btn_cardholdhoto.setOnClickListener(this);
		btn_cardcameraphoto = (Button) findViewById(R.id.btn_cardcameraphoto);
		btn_cardcameraphoto.setOnClickListener(this);
    	btn_cardhoto = (Button) findViewById(R.id.btn_cardhoto);
    	btn_cardhoto.setOnClickListener(this);
    	btn_personalcameraphoto = (Button) findViewById(R.id.btn_personalcameraphoto);
    	btn_personalcameraphoto.setOnClickListener(this);
    	btn_personalphoto = (Button) findViewById(R.id.btn_personalphoto);
    	btn_personalphoto.setOnClickListener(this);
    	
    	btn_haveInsurancecameraphoto = (Button) findViewById(R.id.btn_haveInsurancecameraphoto);
    	btn_haveInsurancecameraphoto.setOnClickListener(this);
    	btn_haveInsurancephoto = (Button) findViewById(R.id.btn_haveInsurancephoto);
    	btn_haveInsurancephoto.setOnClickListener(this);
    	btn_electriciancameraphoto = (Button) findViewById(R.id.btn_electriciancameraphoto);
    	btn_electriciancameraphoto.setOnClickListener(this);
    	btn_electricianphoto = (Button) findViewById(R.id.btn_electricianphoto);
    	btn_electricianphoto.setOnClickListener(this);
    	
    	iv_workerpic = (ImageView) this.findViewById(R.id.iv_workerpic);
    	iv_cardidpic = (ImageView) this.findViewById(R.id.iv_cardidpic);
    	iv_cardidotherpic = (ImageView) this.findViewById(R.id.iv_cardidotherpic);
    	iv_cardidholdpic = (ImageView) this.findViewById(R.id.iv_cardidholdpic);
    	
    	iv_electricianpic = (ImageView) this.findViewById(R.id.iv_electricianpic);
    	iv_haveInsurancepic = (ImageView) this.findViewById(R.id.iv_haveInsurancepic);
    	
    	et_starttime = (EditText) findViewById(R.id.et_starttime);
    	bstarttime = (Button)findViewById(R.id.bstarttime);
    	bstarttime.setOnClickListener(this);
    	et_endtime = (EditText) findViewById(R.id.et_endtime);
    	bendtime = (Button)findViewById(R.id.bendtime);
    	bendtime.setOnClickListener(this);
    	

    	btn_submit = (Button) findViewById(R.id.btn_submit);
    	btn_submit.setOnClickListener(this);
    	
    	liner = (LinearLayout) findViewById(R.id.liner);
    	// Runs last because its callback writes into the views assigned above.
    	initData(userId);
	}
	
	
	@Override
	public void onClick(View view) {
		// No case below handles ib_back, so its click is served only by BaseActivity.onClick.
		super.onClick(view);
		switch (view.getId()) {
		case R.id.tv_close:
			liner.setVisibility(View.GONE);
			ll_changedoarea.setVisibility(View.GONE);
			break;
		case R.id.positiveButton:
			RadioButton radioButton=(RadioButton)findViewById(llstreet.getCheckedRadioButtonId());
			llstreet.getCheckedRadioButtonId();
			if (radioButton == null) {
				// no street ticked: the chooser stays open
				Toast.makeText(this, "请选择街道", Toast.LENGTH_SHORT).show();
				break;
			}
			// Each radio button's id was set from the street's fid when the buttons were built, so
			// street holds that fid as a string.
			streetName = radioButton.getText().toString();
			street = String.valueOf(radioButton.getId());
			
			// The names are joined with no separator, in province, city, area, street order.
			et_inaddress.setText(provinceName+cityName+areaName+streetName);
			liner.setVisibility(View.GONE);
			ll_changedoarea.setVisibility(View.GONE);
			break;
		case R.id.negativeButton:
			liner.setVisibility(View.GONE);
			ll_changedoarea.setVisibility(View.GONE);
			break;
		// The row and the button do the same thing: both open SelectPicActivity under request 3,
		// and its result sets SelectType and SelectPic.
		case R.id.ltitlepic://和下面按钮一样的功能
			Intent intent = new Intent(this, SelectPicActivity.class);
			startActivityForResult(intent, 3);
			break;
		case R.id.btn_titlepic:
			Intent intent1 = new Intent(this, SelectPicActivity.class);
			startActivityForResult(intent1, 3);
			break;
		// Shows the container first, then asks for areas under parent "0". Only a result of "1"
		// parses the list and calls showFragmentMenu. Because showFragmentMenu toggles, a menu
		// fragment that is still held gets removed here instead of a new one being shown.
		case R.id.tv_inaddressmore:
			liner.setVisibility(View.VISIBLE);
			OtherAPI get_more_area = new OtherAPI();
			get_more_area.get_more_area(this, "0", new SolteViaAsyncHttpResponseHandler() {
				@Override
				public void onSuccess(JSONObject response) {
					super.onSuccess(response);
					if (response.getString("result").equals("1")) {
						provinceList = JSON.parseArray(response.getString("cityarr"), Area.class);
						//请求返回成功,显示三级联动选择器
						showFragmentMenu();
					}else {
						Toast.makeText(UserInfoUpdateActivity.this, "获取信息失败，请重试", 1000).show();
					}
				}
				@Override
				public void onStart() {
					super.onStart();

				}
				@Override
				public void onFailure(Throwable e, String errorResponse) {
					super.onFailure(e, errorResponse);
				}
				@Override
				public void onFinish() {
					super.onFinish();

				}
			});
			break;
			// Camera and gallery buttons set the slot before launching. takePhoto sets the slot's
			// flag and path itself, while the gallery buttons set the flag here and
			// onActivityResult fills in the path.
			case R.id.btn_personalcameraphoto:
	    		cardidpersonalsign = "0";
	    		takePhoto("0");//拍照
	    		break;
	    	case R.id.btn_personalphoto:
	    		bpersonalpic = true;
	    		cardidpersonalsign = "0";
	    		getPicFromContent(false);//从相册获取
	    		break;
			// Passes the current bigclassid to the chooser; the pick comes back as request 4.
			case R.id.ll_installationcategory:
				Intent responsibleproject = new Intent(this,ResponsibleProjectActivity.class);
				responsibleproject.putExtra("Bigclassid", bigclassid);
				startActivityForResult(responsibleproject, 4);
				break;
			case R.id.tv_installationcategory:
				Intent responsibleproject1 = new Intent(this,ResponsibleProjectActivity.class);
				responsibleproject1.putExtra("Bigclassid", bigclassid);
				startActivityForResult(responsibleproject1, 4);
				break;
			// Same pattern for type of work, under request 6, passing the current typeofwork
			// Integer.
			case R.id.ll_typeofwork:
				Intent installationcategory = new Intent(this,InstallationCategoryActivity.class);
				installationcategory.putExtra("TypeOfWork",typeofwork);
				startActivityForResult(installationcategory, 6);
				break;
			case R.id.tv_typeofwork:
				Intent installationcategory1 = new Intent(this,InstallationCategoryActivity.class);
				installationcategory1.putExtra("TypeOfWork",typeofwork);
				startActivityForResult(installationcategory1, 6);
				break;
			// Three outcomes. With Doarea "0" and a non-empty city, the city's area list is
			// fetched, and ResponsibleAreaActivity opens with it only when result is 1. With any
			// other Doarea and a city set, it opens with the stored cityarr. With no city, a toast
			// asks for an address first. Doarea "0" with city "" does nothing.
			case R.id.ll_responsiblearea:
				if( Doarea.equals("0") && city!=null){
					if(!city.equals("")){
						OtherAPI get_more_area_city = new OtherAPI();
						get_more_area_city.getMoreArea(UserInfoUpdateActivity.this, city, new SolteViaAsyncHttpResponseHandler() {								
							@Override
							public void onStart() {
								super.onStart();
							}
							@Override
							public void onSuccess(JSONObject response) {
								super.onSuccess(response);
								if (response.getIntValue("result") == 1) {
									Intent responsiblearea = new Intent(UserInfoUpdateActivity.this,ResponsibleAreaActivity.class);
									responsiblearea.putExtra("Doarea","0");	
									// The fetched list goes straight to the child activity and is
									// not stored. cityarr changes only when request 5 returns.
									responsiblearea.putExtra("cityarr", response.getString("cityarr"));
									startActivityForResult(responsiblearea, 5);
								}							
							}
							@Override
							public void onFailure(Throwable e, JSONObject errorResponse) {
								super.onFailure(e, errorResponse);							
							}
							@Override
							public void onFinish() {
								super.onFinish();
							}
						});		
					}
				}else{
					if(city!=null){
						Intent responsiblearea = new Intent(UserInfoUpdateActivity.this,ResponsibleAreaActivity.class);
						responsiblearea.putExtra("Doarea",Doarea);	
						responsiblearea.putExtra("cityarr", cityarr);
						startActivityForResult(responsiblearea, 5);
					}else{
						Toast.makeText(UserInfoUpdateActivity.this, "请先选择所在地址", 1000).show();
					}
				}	
				break;
			// Same three outcomes as the row above, for the text view.
			case R.id.tv_responsiblearea:
				if( Doarea.equals("0") && city!=null){
					if(!city.equals("")){
						OtherAPI get_more_area_city = new OtherAPI();
						get_more_area_city.getMoreArea(UserInfoUpdateActivity.this, city, new SolteViaAsyncHttpResponseHandler() {								
							@Override
							public void onStart() {
								super.onStart();
							}
							@Override
							public void onSuccess(JSONObject response) {
								super.onSuccess(response);
								if (response.getIntValue("result") == 1) {
									Intent responsiblearea = new Intent(UserInfoUpdateActivity.this,ResponsibleAreaActivity.class);
									responsiblearea.putExtra("Doarea","0");	
									responsiblearea.putExtra("cityarr", response.getString("cityarr"));
									startActivityForResult(responsiblearea, 5);
								}							
							}
							@Override
							public void onFailure(Throwable e, JSONObject errorResponse) {
								super.onFailure(e, errorResponse);							
							}

							@Override
							public void onFinish() {
								super.onFinish();
							}
						});		
					}
				}else{
					if(city!=null){
						Intent responsiblearea = new Intent(UserInfoUpdateActivity.this,ResponsibleAreaActivity.class);
						responsiblearea.putExtra("Doarea",Doarea);	
						responsiblearea.putExtra("cityarr", cityarr);
						startActivityForResult(responsiblearea, 5);
					}else{
						Toast.makeText(UserInfoUpdateActivity.this, "请先选择所在地址", 1000).show();
					}
				}	
			break;
	        // The row and its icon flip the same flag, so a tap on either shows or hides the
	        // insurance inputs.
	        case R.id.ll_haveInsurance:
	        	b_haveInsurance = !b_haveInsurance;
	            if (b_haveInsurance) {
	            	iv_haveInsurance.setBackgroundResource(R.drawable.mesxzx);
	            	tv_haveInsurance.setText("是");
	            	ll_haveInsurancetemp.setVisibility(View.VISIBLE);
	            } else {
		        	iv_haveInsurance.setBackgroundResource(R.drawable.meswxzx);
		        	tv_haveInsurance.setText("否");
		        	ll_haveInsurancetemp.setVisibility(View.GONE);
	            }
	        	break;
	        case R.id.iv_haveInsurance:
	        	b_haveInsurance = !b_haveInsurance;
	            if (b_haveInsurance) {
	            	iv_haveInsurance.setBackgroundResource(R.drawable.mesxzx);
	            	tv_haveInsurance.setText("是");
	            	ll_haveInsurancetemp.setVisibility(View.VISIBLE);
	            } else {
		        	iv_haveInsurance.setBackgroundResource(R.drawable.meswxzx);
		        	tv_haveInsurance.setText("否");
		        	ll_haveInsurancetemp.setVisibility(View.GONE);
	            }
	        	break;
	    	// The date buttons are turned back on whether or not the camera later returns a
	    	// picture. initData disables them while the stored policy has not ended.
	    	case R.id.btn_haveInsurancecameraphoto:
	    		cardidpersonalsign = "1";
	    		takePhoto("1");//拍照
	    		
	    		bendtime.setEnabled(true);
	    		bendtime.setBackgroundResource(R.drawable.draw_btn_red);
	    		bstarttime.setEnabled(true);
	    		bstarttime.setBackgroundResource(R.drawable.draw_btn_red);
	    		break;
	    	case R.id.btn_haveInsurancephoto:
	    		bhaveInsurancecamerapic = true;
	    		cardidpersonalsign = "1";
	    		getPicFromContent(false);//从相册获取
	    		
	    		bendtime.setEnabled(true);
	    		bendtime.setBackgroundResource(R.drawable.draw_btn_red);
	    		bstarttime.setEnabled(true);
	    		bstarttime.setBackgroundResource(R.drawable.draw_btn_red);
	    		break;
	    	case R.id.bstarttime:
	    		bStartEnd = true;//开始时间
	    		showTimeSelector();//弹出时间选择器
	    		break;
	    	case R.id.bendtime:
	    		bStartEnd = false;//结束时间
	    		showTimeSelector();//弹出时间选择器
	    		break;
	    	// Same toggle as the insurance row, applied to the electrician certificate block.
	    	case R.id.ll_electriciancertificate:
	    		b_electriciancertificate = !b_electriciancertificate;
	    		if (b_electriciancertificate) {
	    			iv_electriciancertificate.setBackgroundResource(R.drawable.mesxzx);
	    			tv_electriciancertificate.setText("是");
	    			ll_electriciantemp.setVisibility(View.VISIBLE);
	    		} else {
	            	iv_electriciancertificate.setBackgroundResource(R.drawable.meswxzx);
	            	tv_electriciancertificate.setText("否");
	            	ll_electriciantemp.setVisibility(View.GONE);
	    		}
	        	break;
	        case R.id.iv_electriciancertificate:
	        	b_electriciancertificate = !b_electriciancertificate;
	            if (b_electriciancertificate) {
	            	iv_electriciancertificate.setBackgroundResource(R.drawable.mesxzx);
	            	tv_electriciancertificate.setText("是");
	            	ll_electriciantemp.setVisibility(View.VISIBLE);
	            } else {
		        	iv_electriciancertificate.setBackgroundResource(R.drawable.meswxzx);
		        	tv_electriciancertificate.setText("否");
		        	ll_electriciantemp.setVisibility(View.GONE);
	            }
	        	break;
	    	case R.id.btn_electriciancameraphoto:
	    		cardidpersonalsign = "2";
	    		takePhoto("2");//拍照
	    		break;
	    	case R.id.btn_electricianphoto:
	    		belectriciancamerappic = true;
	    		cardidpersonalsign = "2";
	    		getPicFromContent(false);//从相册获取
	    		break;
	    		
	    	case R.id.btn_cardcameraphoto:
	    		cardidpersonalsign = "3";
	    		takePhoto("3");//拍照
	    		break;
	    	// The slot comes from cardidpersonalsign, which is set first; onActivityResult reads
	    	// it when the gallery returns.
	    	case R.id.btn_cardhoto:
	    		cardidpersonalsign = "3";
	    		bcardidpic = true;
	    		getPicFromContent(true);//从相册获取
	    		break;
	    	case R.id.btn_cardothercameraphoto:
	    		cardidpersonalsign = "4";
	    		takePhoto("4");//拍照
	    		break;
	    	case R.id.btn_cardotherhoto:
	    		cardidpersonalsign = "4";
	    		bcardidotherpic = true;
	    		getPicFromContent(true);//从相册获取
	    		break;
	    	case R.id.btn_cardholdcameraphoto:
	    		cardidpersonalsign = "5";
	    		takePhoto("5");//拍照
	    		break;
	    	case R.id.btn_cardholdhoto:
	    		cardidpersonalsign = "5";
	    		bcardidholdpic = true;
	    		getPicFromContent(true);//从相册获取
	    		break;
	    	case R.id.btn_submit:
				// Checks run in this order and stop at the first failure with a toast. Only after
				// all pass is userInfo built.
				// the field shows the real name; the login name stays the signed-in user's
				String username = getMyApplication().getUserInfo().getUsername();

				String truename = et_username.getText().toString();
				if (TextUtils.isEmpty(truename)) {
					Toast.makeText(this, "请输入姓名", Toast.LENGTH_SHORT).show();
					et_username.setFocusable(true);
					et_username.requestFocus();
					return;
				}
				// isLetterDigitOrChinese is true when the name holds any ASCII letter or digit. A
				// name made only of Chinese characters passes, and a name with a single digit is
				// rejected.
				if(isLetterDigitOrChinese(truename))
				{
					Toast.makeText(this, "姓名不能包含数字或字母", Toast.LENGTH_SHORT).show();
					et_username.setFocusable(true);
					et_username.requestFocus();
					return;
				}
				
				String mobile = et_mobile.getText().toString();
				if (TextUtils.isEmpty(mobile)) {
					Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
					et_mobile.setFocusable(true);
					et_mobile.requestFocus();
					return;
				}

				String cardid = et_cardid.getText().toString();
				if (TextUtils.isEmpty(cardid)) {
					Toast.makeText(this, "请输入身份证号", Toast.LENGTH_SHORT).show();
					et_cardid.setFocusable(true);
					et_cardid.requestFocus();
					return;
				}
				
				// telphone and mobile1 are optional and are sent as typed, even when empty.
				String telphone = et_telphone.getText().toString();
				String mobile1 = et_mobile1.getText().toString();

				String address = et_address.getText().toString();
				if (TextUtils.isEmpty(address)) {
					Toast.makeText(this, "请输入详细地址", Toast.LENGTH_SHORT).show();
					et_address.setFocusable(true);
					et_address.requestFocus();
					return;
				}

				String email = et_email.getText().toString();
				String qq = et_qq.getText().toString();

				// These three checks read member state set by initData or by the choosers, not
				// form fields. They fail only when neither source supplied a value.
				if (TextUtils.isEmpty(this.bigclassid)) {
					Toast.makeText(this, "请选择安装类目", Toast.LENGTH_SHORT).show();
					return;
				}
				if (TextUtils.isEmpty(this.Doarea)) {
					Toast.makeText(this, "请选择负责区域", Toast.LENGTH_SHORT).show();
					return;
				}
				
				if (TextUtils.isEmpty(this.province) || TextUtils.isEmpty(this.city) || TextUtils.isEmpty(this.area)) {
					Toast.makeText(this, "请选择现住地址", Toast.LENGTH_SHORT).show();
					return;
				}
				
				// 开户行信息
				String bankname = et_bankname.getText().toString();

				String bankusername = et_bankusername.getText().toString();

				String banknumber = et_banknumber.getText().toString();
				
				String truename2 = et_truename2.getText().toString();	
				
				
				String diangongzheng = b_electriciancertificate ? "1" : "0";
				// With the certificate toggled on, either a new local picture or the server's
				// stored one is enough. For example, a member whose server record already has a
				// certificate image passes without choosing a new one.
				if (b_electriciancertificate && (selectriciancamerappic == null || selectriciancamerappic.equals("")) && (electriciancamerappic==null || electriciancamerappic.equals("")) ) {
					Toast.makeText(this, "请上传电工证图片", Toast.LENGTH_SHORT).show();
					return;
				}
				
				// The two ID sides are required whatever the toggles say. scardidholdpic and
				// spersonalpic are not checked on submit.
				if ( (cardidpic==null || cardidpic.equals("")) && (scardidpic == null || scardidpic.equals(""))) {
					Toast.makeText(this, "请上传身份证正面图片", Toast.LENGTH_SHORT).show();
					return;
				}
				if ( (cardidotherpic == null || cardidotherpic.equals("")) && (scardidotherpic == null || scardidotherpic.equals("")) ) {
					Toast.makeText(this, "请上传身份证反面图片", Toast.LENGTH_SHORT).show();
					return;
				}

				// The start and end dates stay empty unless insurance is on, so turning insurance
				// off sends empty dates.
				String sstarttime = "";
				String sendtime = "";

				// The date fields are only checked for emptiness here; showTimeSelector enforces
				// their order when a date is picked.
				if (b_haveInsurance) {
					if ((shaveInsurancecameradpic==null||shaveInsurancecameradpic.equals("")) && (haveInsurancecameradpic==null||haveInsurancecameradpic.equals(""))) {
						Toast.makeText(this, "请上传保险图片", Toast.LENGTH_SHORT).show();
						return;
					}
					
					sstarttime = et_starttime.getText().toString();
					if (sstarttime.equals("")){
						Toast.makeText(this, "请设置保险开始时间", Toast.LENGTH_SHORT).show();
						return;
					}
					sendtime = et_endtime.getText().toString();
					if(sendtime.equals("")){
						Toast.makeText(this, "请设置保险结束时间", Toast.LENGTH_SHORT).show();
						return;
					}		
				}

				String baoxian = b_haveInsurance ? "1" : "0";

				String gongling = et_gongling.getText().toString();
				
				String gongzhong = String.valueOf(this.typeofwork);

				String zhibaojin = et_zhibaojin.getText().toString();

				// Every value goes into a fresh UserInfo keyed by userId. The address ids are
				// added after the picture branch below.
				userInfo = new UserInfo();
				userInfo.setMemberid(userId);
				userInfo.setAddress(address);
				userInfo.setEmail(email);
				userInfo.setMobile(mobile);
				userInfo.setQq(qq);
				userInfo.setTelphone(telphone);
				userInfo.setUsername(username);
				userInfo.setBankname(bankname);
				userInfo.setBankusername(bankusername);
				userInfo.setBanknumber(banknumber);
				
				userInfo.setBigclassid(this.bigclassid);
				userInfo.setCardid(cardid);
				userInfo.setMobile1(mobile1);
				userInfo.setTruename(truename);
				userInfo.setTruename2(truename2);
				userInfo.setBaoxian(baoxian);
				userInfo.setGongling(gongling);
				userInfo.setGongzhong(gongzhong);
				userInfo.setZhibaojin(zhibaojin);
				userInfo.setDiangongzheng(diangongzheng);
				userInfo.setStart_time(sstarttime);
				userInfo.setEnd_time(sendtime);
				userInfo.setDoarea(this.Doarea);
				userInfo.setTown(this.street);
				// Starts as the server value; the block below replaces it only when an avatar was
				// picked.
				userInfo.setTouxiang1(OldTouxiang1);
				
				if (!SelectPic.equals("99999")) {
					// a picture file goes up as an upload (type 3), so Touxiang1 is cleared
					userInfo.setTouxiang1(SelectType.equals("1") ? SelectPic : "");
					// Both mpnet refresh flags are raised for any avatar choice, preset or file.
					mpnet.mainpicrefresh = true;
					mpnet.userpicrefresh = true;
				}
				
				//有新选的照片时上传照片，否则只处理头像
				if(bcardidpic||bpersonalpic||belectriciancamerappic||bhaveInsurancecamerapic||bcardidholdpic||bcardidotherpic){
					// This call also uploads a file avatar, because updateUserPic checks
					// SelectType itself. The else-if branches below cover an avatar change with no
					// new slot pictures. A preset avatar needs no upload, because its number
					// travels in Touxiang1.
					updateUserPic();
				} else if (SelectType.equals("2") || SelectType.equals("3")) {
					mpnet.mainpicrefresh = true;
					mpnet.userpicrefresh = true;

					userInfo.setTouxiang1("");
					updateUserPic();
				} else if (SelectType.equals("1")) {
					mpnet.mainpicrefresh = true;
					mpnet.userpicrefresh = true;
				}
				// updateUserPic never reads userInfo, so setting these ids after it changes
				// nothing in the uploads.
				userInfo.setArea(this.area);
				userInfo.setCity(this.city);
				userInfo.setProvince(this.province);
				
				dialog = ProgressDialog.show(this, null,
						"提交中,请稍等...");
				dialog.show();
				// updateUserInf starts 5 s after the dialog appears, posted from a plain background
				// thread. It reads the userInfo field, which is rebuilt on every submit.
				new Thread() {
					public void run() {
						try {
							Thread.sleep(5000);
						} catch (InterruptedException e) {
							// An interrupt only cuts the wait short; the update still goes out.
							e.printStackTrace();
						}
						// the request (and its no-network toast) starts on the UI thread
						runOnUiThread(new Runnable() {
							public void run() {
								updateUserInf(userInfo);
							}
						});
					}
				}.start();
				
	    		break;
			default:
				break;
		}
	}
	

	/**
	 * Asks the server for the member. Only when result is 1 does it copy memberinfo into the form,
	 * the toggles, the region ids and the server image values, then start loading the pictures.
	 * Any other result or a failure leaves the form empty. The local userInfo inside the callback
	 * shadows the field of the same name.
	 */
	private void initData(String userId) {
		UserAPI user = new UserAPI();
		user.getUserInfoNew(this, userId, new SolteViaAsyncHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				if (response.getIntValue("result") == 1) {
					UserInfo userInfo = response.getObject("memberinfo", UserInfo.class);
					// getTruename later replaces this value, so the field ends up showing the real
					// name, which submit reads as truename.
					et_username.setText(userInfo.getUsername());
					et_telphone.setText(userInfo.getTelphone());
					et_mobile.setText(userInfo.getMobile());
					et_email.setText(userInfo.getEmail());
					et_address.setText(userInfo.getAddress());
					et_qq.setText(userInfo.getQq());
					et_gongling.setText(userInfo.getGongling());
					et_zhibaojin.setText(userInfo.getZhibaojin());
					et_bankname.setText(userInfo.getBankname());
					et_bankusername.setText(userInfo.getBankusername());
					et_banknumber.setText(userInfo.getBanknumber());
					// getGongzhong must be a decimal integer string; otherwise Integer.valueOf
					// throws NumberFormatException.
					typeofwork = Integer.valueOf(userInfo.getGongzhong());
					bigclassid = userInfo.getBigclassid();
					Doarea = userInfo.getDoarea();
					cityarr = userInfo.getCityarr();
					city = userInfo.getCity();
					province = userInfo.getProvince();
					area = userInfo.getArea();
					
					// Only "1" counts as yes, and the same holds for getDiangongzheng below.
					if (userInfo.getBaoxian().equals("1")) {
						b_haveInsurance = true;
					} else {
						b_haveInsurance = false;
					}	
					
					// Server image values are kept for the submit checks, so required pictures
					// already on the server need not be picked again.
					haveInsurancecameradpic = userInfo.getBaoxian_image();
					electriciancamerappic = userInfo.getDiangong_image();
					cardidpic = userInfo.getShenfenzheng();
					cardidotherpic = userInfo.getShenfenzheng_back();
					if (userInfo.getDiangongzheng().equals("1")) {
						b_electriciancertificate = true;
					} else {
						b_electriciancertificate = false;
					}
					
				    // The row visuals are set from the loaded flags, using the same drawables and
				    // texts that onClick uses.
				    if (b_haveInsurance) {
		            	iv_haveInsurance.setBackgroundResource(R.drawable.mesxzx);
		            	tv_haveInsurance.setText("是");
		            	ll_haveInsurancetemp.setVisibility(View.VISIBLE);
		            } else {
			        	iv_haveInsurance.setBackgroundResource(R.drawable.meswxzx);
			        	tv_haveInsurance.setText("否");
			        	ll_haveInsurancetemp.setVisibility(View.GONE);
		            }
				    
				    if (b_electriciancertificate) {
				    	iv_electriciancertificate.setBackgroundResource(R.drawable.mesxzx);
		            	tv_electriciancertificate.setText("是");
		            	ll_electriciantemp.setVisibility(View.VISIBLE);
					} else {
		            	iv_electriciancertificate.setBackgroundResource(R.drawable.meswxzx);
		            	tv_electriciancertificate.setText("否");
		            	ll_electriciantemp.setVisibility(View.GONE);
					}
				    
					SimpleDateFormat   df   =   new   SimpleDateFormat("yyyy-MM-dd HH:mm:ss");   
					String  NowDate =   df.format(new Date());
					// 保险结束时间晚于当前时间时，不能修改保险时间和图片
					if(userInfo.getEnd_time()!=null && !userInfo.getEnd_time().equals("") && compare_date(userInfo.getEnd_time()+" 00:00:01",NowDate)){
						bendtime.setEnabled(false);
						bendtime.setBackgroundResource(R.drawable.draw_btn_gray);
						bstarttime.setEnabled(false);
						bstarttime.setBackgroundResource(R.drawable.draw_btn_gray);
						btn_haveInsurancecameraphoto.setEnabled(false);
						btn_haveInsurancecameraphoto.setBackgroundResource(R.drawable.sctpbtnhui);
			    		btn_haveInsurancephoto.setEnabled(false);
			    		btn_haveInsurancephoto.setBackgroundResource(R.drawable.sctpbtnhui);
					}
					
			    	et_starttime.setText(userInfo.getStart_time());
			    	et_endtime.setText(userInfo.getEnd_time());

					et_cardid.setText(userInfo.getCardid());
					et_id.setText(userInfo.getId());
					et_mobile1.setText(userInfo.getMobile1());
					et_username.setText(userInfo.getTruename());
					et_truename2.setText(userInfo.getTruename2());
					// The combined address is shown only when province names are present; the
					// other name parts are appended as returned.
					if(userInfo.getProvincenames()!=null){
						et_inaddress.setText(userInfo.getProvincenames()+userInfo.getCitynames()+userInfo.getAreanames()+userInfo.getTownnames());
					}
					
					OldTouxiang1 = userInfo.getTouxiang1();
					Bitmap defaultBitmap = null;
					Bitmap errorBitmap = null;
					// Each view gets its image value as its tag before loadBitmap(view) is called,
					// and null default and error bitmaps are passed. Only non-empty values are
					// loaded, so an empty value leaves the layout's image in place.
					AsynImageLoader asynImageloader = new AsynImageLoader(
							new Handler(), defaultBitmap, errorBitmap);
					
					if (userInfo.getPic()!=null&&!userInfo.getPic().equals("")) {
						iv_workerpic.setTag(userInfo.getPic());
						asynImageloader.loadBitmap(iv_workerpic);
					}
					if (userInfo.getShenfenzheng()!=null&&!userInfo.getShenfenzheng().equals("")) {
						iv_cardidpic.setTag(userInfo.getShenfenzheng());
						asynImageloader.loadBitmap(iv_cardidpic);
					}
					if (userInfo.getBaoxian_image()!=null&&!userInfo.getBaoxian_image().equals("")) {

						iv_haveInsurancepic.setTag(userInfo.getBaoxian_image());
						asynImageloader.loadBitmap(iv_haveInsurancepic);
					}
					if (userInfo.getDiangong_image()!=null&&!userInfo.getDiangong_image().equals("")) {
						iv_electricianpic.setTag(userInfo.getDiangong_image());
						asynImageloader.loadBitmap(iv_electricianpic);
					}
					if (userInfo.getShenfenzheng_back()!=null&&!userInfo.getShenfenzheng_back().equals("")) {
						iv_cardidotherpic.setTag(userInfo.getShenfenzheng_back());
						asynImageloader.loadBitmap(iv_cardidotherpic);
					}
					if (userInfo.getShenfenzheng_hand()!=null&&!userInfo.getShenfenzheng_hand().equals("")) {
						iv_cardidholdpic.setTag(userInfo.getShenfenzheng_hand());
						asynImageloader.loadBitmap(iv_cardidholdpic);
					}
					
					// A numeric Touxiang1 selects a bundled picture from 1 to 12, and any other
					// number uses the first. A non-numeric value loads getTouxiang from the server
					// instead.
					if(isNumeric00(userInfo.getTouxiang1())){
						InputStream is;
						switch (Integer.valueOf(userInfo.getTouxiang1())) {
						case 1:
							is = getResources().openRawResource(R.drawable.txpic1);
							break;
						case 2:
							is = getResources().openRawResource(R.drawable.txpic2);
							break;
						case 3:
							is = getResources().openRawResource(R.drawable.txpic3);
							break;							
						case 4:
							is = getResources().openRawResource(R.drawable.txpic4);
							break;
						case 5:
							is = getResources().openRawResource(R.drawable.txpic5);
							break;
						case 6:
							is = getResources().openRawResource(R.drawable.txpic6);
							break;
						case 7:
							is = getResources().openRawResource(R.drawable.txpic7);
							break;
						case 8:
							is = getResources().openRawResource(R.drawable.txpic8);
							break;
						case 9:
							is = getResources().openRawResource(R.drawable.txpic9);
							break;
						case 10:
							is = getResources().openRawResource(R.drawable.txpic10);
							break;
						case 11:
							is = getResources().openRawResource(R.drawable.txpic11);
							break;
						case 12:
							is = getResources().openRawResource(R.drawable.txpic12);
							break;
						default:
							is = getResources().openRawResource(R.drawable.txpic1);
							break;
						}
						BitmapFactory.Options options=new BitmapFactory.Options();
						options.inJustDecodeBounds = false;
						// inSampleSize 2 decodes at half width and half height, which is a quarter
						// of the pixels.
						options.inSampleSize = 2; 
						Bitmap  bm =BitmapFactory.decodeStream(is,null,options);
						try { is.close(); } catch (IOException e) { e.printStackTrace(); }
						tv_titlepic.setImageBitmap(bm);
					}else{
						if (userInfo.getTouxiang()!=null&&!userInfo.getTouxiang().equals("")) {
							tv_titlepic.setTag(userInfo.getTouxiang());
							asynImageloader.loadBitmap(tv_titlepic);
						}
					}
					
					
				}

			}
			@Override
			public void onFailure(Throwable e, JSONObject errorResponse) {
				super.onFailure(e, errorResponse);
			}
			@Override
			public void onFinish() {
				super.onFinish();
			}
			@Override
			public void onStart() {
				super.onStart();
			}
		});
	}
	
	/**
	 * arg1 carries a string resource id used only as a case label; the toast text itself is
	 * literal. The handler is created on the main thread during construction, so the toasts show
	 * on that thread.
	 */
	private final Handler msgHandler = new Handler() {
		public void handleMessage(Message msg) {
            switch(msg.arg1) {
 	           case R.string.msg_error:
 	               Toast.makeText(UserInfoUpdateActivity.this, "修改失败，请稍后再试", Toast.LENGTH_SHORT).show();
 	               break;
 	           case R.string.msg_success:
 	               Toast.makeText(UserInfoUpdateActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
 	               break;
            }
        }
	};
	
	/**
	 * Sends userInfo for userId. On result 1 it dismisses the dialog, queues the success toast and
	 * closes the activity. Any other result, or a network failure, dismisses the dialog and queues
	 * the error toast, leaving the form open for another try.
	 */
	private void updateUserInf(UserInfo userInfo) {
		UserAPI user = new UserAPI();
		if (!user.isNetworkConnected(this, false)) {
			dialog.dismiss(); // no request goes out; updateUserInfo tells why
		}
		user.updateUserInfo(this, userId, userInfo, new SolteViaAsyncHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				// Only result 1 counts as saved and finishes the activity.
				if (response.getIntValue("result") == 1) {
					dialog.dismiss();
					Message msg = msgHandler.obtainMessage();
					msg.arg1 = R.string.msg_success;
					msgHandler.sendMessage(msg);
					
					finish();
				} else {
					dialog.dismiss();
					Message msg = msgHandler.obtainMessage();
					msg.arg1 = R.string.msg_error;
					msgHandler.sendMessage(msg);				
				}

			}
			@Override
			public void onFailure(Throwable e, String errorResponse) {
				super.onFailure(e, errorResponse);
				// a network error: the dialog goes and the failure is shown
				dialog.dismiss();
				Message msg = msgHandler.obtainMessage();
				msg.arg1 = R.string.msg_error;
				msgHandler.sendMessage(msg);
			}
			@Override
			public void onFinish() {
				super.onFinish();
			}
			@Override
			public void onStart() {
				super.onStart();
			}
		});
	}
	
	/**
	 * 上传相关的图片
	 */
	private void updateUserPic(){
        // Each slot with its flag set and a non-null path is handled the same way. Its file is
        // decoded at half size, recompressed to a new file in the upload directory by
        // createSmallPhoto, and sent by its own HttpPicFilePost with an upload type: slot "3" type
        // 2, "0" type 1, "1" type 5, "2" type 4, "4" type 21, "5" type 22. Because showPhotoNew
        // already saved a half-size copy, a 4000x3000 photo previews at 2000x1500 and uploads at
        // 1000x750.
        if(bcardidpic && scardidpic!=null){
        	BitmapFactory.Options option = new BitmapFactory.Options();
 			option.inSampleSize = 2;
 			Bitmap bitmap = BitmapFactory.decodeFile(scardidpic, option);

 			String path = Config.App.UPLOAD_PIC_PATH + "/" + DateTimeUtils.getDate(2) + ".jpg";
 			File tempFile = createSmallPhoto(bitmap, path);

			post = new HttpPicFilePost(UserInfoUpdateActivity.this,tempFile,userId,String.valueOf(2));
			post.execute();  //上传操作
        }
        if(bpersonalpic && spersonalpic!=null){
        	BitmapFactory.Options option = new BitmapFactory.Options();
 			option.inSampleSize = 2;
 			Bitmap bitmap = BitmapFactory.decodeFile(spersonalpic, option);

 			String path = Config.App.UPLOAD_PIC_PATH + "/" + DateTimeUtils.getDate(2) + ".jpg";
 			File tempFile = createSmallPhoto(bitmap, path);

			post = new HttpPicFilePost(UserInfoUpdateActivity.this,tempFile,userId,String.valueOf(1));
			post.execute();  //上传操作
        }
        
        if(bhaveInsurancecamerapic && shaveInsurancecameradpic!=null){
        	BitmapFactory.Options option = new BitmapFactory.Options();
 			option.inSampleSize = 2;
 			Bitmap bitmap = BitmapFactory.decodeFile(shaveInsurancecameradpic, option);

 			String path = Config.App.UPLOAD_PIC_PATH + "/" + DateTimeUtils.getDate(2) + ".jpg";
 			File tempFile = createSmallPhoto(bitmap, path);

			post = new HttpPicFilePost(UserInfoUpdateActivity.this,tempFile,userId,String.valueOf(5));
			post.execute();  //上传操作
        }
        if(belectriciancamerappic && selectriciancamerappic!=null){
        	BitmapFactory.Options option = new BitmapFactory.Options();
 			option.inSampleSize = 2;
 			Bitmap bitmap = BitmapFactory.decodeFile(selectriciancamerappic, option);

 			String path = Config.App.UPLOAD_PIC_PATH + "/" + DateTimeUtils.getDate(2) + ".jpg";
 			File tempFile = createSmallPhoto(bitmap, path);

			post = new HttpPicFilePost(UserInfoUpdateActivity.this,tempFile,userId,String.valueOf(4));
			post.execute();  //上传操作
        }   
        
        if(bcardidotherpic && scardidotherpic!=null){
        	BitmapFactory.Options option = new BitmapFactory.Options();
 			option.inSampleSize = 2;
 			Bitmap bitmap = BitmapFactory.decodeFile(scardidotherpic, option);

 			String path = Config.App.UPLOAD_PIC_PATH + "/" + DateTimeUtils.getDate(2) + ".jpg";
 			File tempFile = createSmallPhoto(bitmap, path);

			post = new HttpPicFilePost(UserInfoUpdateActivity.this,tempFile,userId,String.valueOf(21));
			post.execute();  //上传操作
        }
        if(bcardidholdpic && scardidholdpic!=null){
        	BitmapFactory.Options option = new BitmapFactory.Options();
 			option.inSampleSize = 2;
 			Bitmap bitmap = BitmapFactory.decodeFile(scardidholdpic, option);

 			String path = Config.App.UPLOAD_PIC_PATH + "/" + DateTimeUtils.getDate(2) + ".jpg";
 			File tempFile = createSmallPhoto(bitmap, path);

			post = new HttpPicFilePost(UserInfoUpdateActivity.this,tempFile,userId,String.valueOf(22));
			post.execute();  //上传操作
        }
        
        // A file avatar (SelectType "2" or "3") is uploaded from SelectPic as type 3; a preset
        // avatar is not uploaded.
        if(!SelectType.equals("1")&&(SelectType.equals("2")||SelectType.equals("3"))){
        	BitmapFactory.Options option = new BitmapFactory.Options();
 			option.inSampleSize = 2;
 			Bitmap bitmap = BitmapFactory.decodeFile(SelectPic, option);

 			String path = Config.App.UPLOAD_PIC_PATH + "/" + DateTimeUtils.getDate(2) + ".jpg";
 			File tempFile = createSmallPhoto(bitmap, path);

			post = new HttpPicFilePost(UserInfoUpdateActivity.this,tempFile,userId,String.valueOf(3));
			post.execute();  //上传操作
        }

	}

	
	// ---------------拍照---获取照片----------摄像头头像拍照-------------------------------------

    public void takePhoto(String cardidpersonal){   
        // Each call makes a new empty file in the upload directory, named from
        // DateTimeUtils.getDate(2). It stores the file's full path in the slot chosen by the
        // argument, sets that slot's flag, and hands the file to the camera under request 1. Flag
        // and path are set before the camera runs; a cancelled capture clears only the path, in
        // onActivityResult.
        File Newphoto = null;//创建照片文件对象   
        if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){   
            //创建定义文件名   
            File dir=new File(Config.App.UPLOAD_PIC_PATH);   
            // mkdir creates only the last directory level.
            if(!dir.exists()){   
                    dir.mkdir();   
            }  

            if(cardidpersonal.equals("3")){
	            bcardidpic = true;   
	            scardidpic = DateTimeUtils.getDate(2) + ".jpg";
	            Newphoto = new File(dir,scardidpic); 
	            scardidpic = Config.App.UPLOAD_PIC_PATH + "/" + scardidpic;
            }else if(cardidpersonal.equals("0")){
	            bpersonalpic = true;   
	            spersonalpic = DateTimeUtils.getDate(2) + ".jpg";
	            Newphoto = new File(dir,spersonalpic); 
	            spersonalpic = Config.App.UPLOAD_PIC_PATH + "/" + spersonalpic;
            }else if(cardidpersonal.equals("1")){
	            bhaveInsurancecamerapic = true;   
	            shaveInsurancecameradpic = DateTimeUtils.getDate(2) + ".jpg";
	            Newphoto = new File(dir,shaveInsurancecameradpic); 
	            shaveInsurancecameradpic = Config.App.UPLOAD_PIC_PATH + "/" + shaveInsurancecameradpic; 
            }else if(cardidpersonal.equals("2")){
	            belectriciancamerappic = true;   
	            selectriciancamerappic = DateTimeUtils.getDate(2) + ".jpg";
	            Newphoto = new File(dir,selectriciancamerappic); 
	            selectriciancamerappic = Config.App.UPLOAD_PIC_PATH + "/" + selectriciancamerappic;  
            }else if(cardidpersonal.equals("4")){
	            bcardidotherpic = true;   
	            scardidotherpic = DateTimeUtils.getDate(2) + ".jpg";
	            Newphoto = new File(dir,scardidotherpic); 
	            scardidotherpic = Config.App.UPLOAD_PIC_PATH + "/" + scardidotherpic;
            }else if(cardidpersonal.equals("5")){
	            bcardidholdpic = true;   
	            scardidholdpic = DateTimeUtils.getDate(2) + ".jpg";
	            Newphoto = new File(dir,scardidholdpic); 
	            scardidholdpic = Config.App.UPLOAD_PIC_PATH + "/" + scardidholdpic ;
            }
            // The empty file is created up front so the output Uri points at an existing file. If
            // creating it fails, the camera is not started.
            if(!Newphoto.exists()){   
                    try {   
                            Newphoto.createNewFile();   
                    } catch (IOException e) {   
                            e.printStackTrace();   
                            Toast.makeText(this, "照片创建失败!", Toast.LENGTH_SHORT).show();   
                            return;   
                    }   
            }   
            // With EXTRA_OUTPUT set, the camera writes the picture into that file, so request 1
            // reads the slot's stored path rather than the returned data.
            Intent intent= new Intent("android.media.action.IMAGE_CAPTURE");   
            intent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(Newphoto));   
            startActivityForResult(intent,1);   
        }else{               
        	// Without mounted external storage, no slot state changes and the camera does not
        	// open.
        	Toast.makeText(this, "sdcard无效或没有插入!", Toast.LENGTH_SHORT).show();               
        }   
    }
    
    
	private void getPicFromContent(Boolean cardidpersonal) {
		// Opens an image picker under request 2, and the chosen Uri is resolved in
		// onActivityResult. If no app handles the pick, the exception is swallowed and no result
		// arrives.
		try {
			Intent intent = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			startActivityForResult(intent, 2);
		} catch (ActivityNotFoundException e) {
		}
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results leave every field unchanged, but a camera left without a
        // photo clears its slot's path (takePhoto's empty file).
        // Request codes: 1 camera, 2 gallery, 3 avatar, 4 installation category, 5 responsible
        // area, 6 type of work.
        if (requestCode == 1 && resultCode != RESULT_OK) {
        	clearPhotoPath();
        }
        if (resultCode == RESULT_OK){
        	
		    if(requestCode == 2){
	            Uri mImageCaptureUri = data.getData();
	            if (mImageCaptureUri != null) {
	                    try {
	                            String[] proj = {MediaStore.Images.Media.DATA};  
	                            // The DATA column gives a file-system path for the chosen image,
	                            // which decodeFile and ExifInterface need. Any exception here
	                            // falls out of the try, which clears the slot's path, and no later
	                            // branch matches requestCode 2.
	                            Cursor actualimagecursor = managedQuery(mImageCaptureUri, proj, null, null, null);   
	                            int actual_image_column_index = actualimagecursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);  
	                            actualimagecursor.moveToFirst();  

					            // The path goes into the slot named by cardidpersonalsign.
					            // showPhotoNew then swaps it for a recompressed copy, so the
					            // upload reads that copy and not the gallery original.
					            if(cardidpersonalsign.equals("3")){
	                             scardidpic = actualimagecursor.getString(actual_image_column_index);
	                            }else if(cardidpersonalsign.equals("0")){
	                             spersonalpic = actualimagecursor.getString(actual_image_column_index);
	                            }else if(cardidpersonalsign.equals("1")){
	                             shaveInsurancecameradpic = actualimagecursor.getString(actual_image_column_index);
	                            }else if(cardidpersonalsign.equals("2")){
	                             selectriciancamerappic = actualimagecursor.getString(actual_image_column_index);
	                            }else if(cardidpersonalsign.equals("4")){
                                scardidotherpic = actualimagecursor.getString(actual_image_column_index);
                            }else if(cardidpersonalsign.equals("5")){
                                scardidholdpic = actualimagecursor.getString(actual_image_column_index);
                            }
	                            showPhotoNew();//显示所选照片
	                                              
	                            return;
	                    } catch (Exception e) {
	                            e.printStackTrace();
	                            clearPhotoPath();//读不出的图片不上传
	                    }
	            }
		    }
			// The camera has already written into the file whose path takePhoto stored, so only
			// the preview-and-copy step remains.
			if(requestCode==1){
	            showPhotoNew();//显示拍摄照片
	        }
	        if(requestCode==3){
	        	// SelectType is stored before its value is checked. For "1", SelectPic names a
	        	// bundled picture from 1 to 12, shown at half size; any other number keeps the
	        	// current preview, though SelectPic still changes. For "2" and "3", SelectPic is a
	        	// file path decoded at half size, and the two branches are identical.
	        	this.SelectType=data.getStringExtra("SelectType");
				
	        	if(data.getStringExtra("SelectType").equals("1")){
	    			this.SelectPic=data.getStringExtra("SelectPic");
	    			InputStream is;
	    			Bitmap  bm;
	    			switch (Integer.valueOf(data.getStringExtra("SelectPic"))) {
					case 1:
						is = getResources().openRawResource(R.drawable.txpic1);
						BitmapFactory.Options options1=new BitmapFactory.Options();
						options1.inJustDecodeBounds = false;
						options1.inSampleSize = 2;  
						bm =BitmapFactory.decodeStream(is,null,options1);
						tv_titlepic.setImageBitmap(bm);
						break;
					case 2:
						is = getResources().openRawResource(R.drawable.txpic2);
						BitmapFactory.Options options2=new BitmapFactory.Options();
						options2.inJustDecodeBounds = false;
						options2.inSampleSize = 2;  
						bm =BitmapFactory.decodeStream(is,null,options2);
						tv_titlepic.setImageBitmap(bm);
						break;
					case 3:
						is = getResources().openRawResource(R.drawable.txpic3);
						BitmapFactory.Options options3=new BitmapFactory.Options();
						options3.inJustDecodeBounds = false;
						options3.inSampleSize = 2;   
						bm =BitmapFactory.decodeStream(is,null,options3);
						tv_titlepic.setImageBitmap(bm);
						break;							
					case 4:
						is = getResources().openRawResource(R.drawable.txpic4);
						BitmapFactory.Options options4=new BitmapFactory.Options();
						options4.inJustDecodeBounds = false;
						options4.inSampleSize = 2;   
						bm =BitmapFactory.decodeStream(is,null,options4);
						tv_titlepic.setImageBitmap(bm);
						break;
					case 5:
						is = getResources().openRawResource(R.drawable.txpic5);
						BitmapFactory.Options options5=new BitmapFactory.Options();
						options5.inJustDecodeBounds = false;
						options5.inSampleSize = 2;  
						bm =BitmapFactory.decodeStream(is,null,options5);
						tv_titlepic.setImageBitmap(bm);
						break;
					case 6:
						is = getResources().openRawResource(R.drawable.txpic6);
						BitmapFactory.Options options6=new BitmapFactory.Options();
						options6.inJustDecodeBounds = false;
						options6.inSampleSize = 2;   
						bm =BitmapFactory.decodeStream(is,null,options6);
						tv_titlepic.setImageBitmap(bm);
						break;
					case 7:
						is = getResources().openRawResource(R.drawable.txpic7);
						BitmapFactory.Options options7=new BitmapFactory.Options();
						options7.inJustDecodeBounds = false;
						options7.inSampleSize = 2;  
						bm =BitmapFactory.decodeStream(is,null,options7);
						tv_titlepic.setImageBitmap(bm);
						break;
					case 8:
						is = getResources().openRawResource(R.drawable.txpic8);
						BitmapFactory.Options options8=new BitmapFactory.Options();
						options8.inJustDecodeBounds = false;
						options8.inSampleSize = 2;  
						bm =BitmapFactory.decodeStream(is,null,options8);
						tv_titlepic.setImageBitmap(bm);
						break;
					case 9:
						is = getResources().openRawResource(R.drawable.txpic9);
						BitmapFactory.Options options9=new BitmapFactory.Options();
						options9.inJustDecodeBounds = false;
						options9.inSampleSize = 2;      
						bm =BitmapFactory.decodeStream(is,null,options9);
						tv_titlepic.setImageBitmap(bm);
						break;
					case 10:
						is = getResources().openRawResource(R.drawable.txpic10);
						BitmapFactory.Options options10=new BitmapFactory.Options();
						options10.inJustDecodeBounds = false;
						options10.inSampleSize = 2;   
						bm =BitmapFactory.decodeStream(is,null,options10);
						tv_titlepic.setImageBitmap(bm);
						break;
					case 11:
						is = getResources().openRawResource(R.drawable.txpic11);
						BitmapFactory.Options options11=new BitmapFactory.Options();
						options11.inJustDecodeBounds = false;
						options11.inSampleSize = 2;  
						bm =BitmapFactory.decodeStream(is,null,options11);
						tv_titlepic.setImageBitmap(bm);
						break;
					case 12:
						is = getResources().openRawResource(R.drawable.txpic12);
						BitmapFactory.Options options12=new BitmapFactory.Options();
						options12.inJustDecodeBounds = false;
						options12.inSampleSize = 2; 
						bm =BitmapFactory.decodeStream(is,null,options12);
						tv_titlepic.setImageBitmap(bm);
						break;
					default:
						break;
					}
	        	}else if(data.getStringExtra("SelectType").equals("2")){
	    			this.SelectPic=data.getStringExtra("SelectPic");  			
	    			BitmapFactory.Options options=new BitmapFactory.Options();
	    			options.inSampleSize = 2;  

					Bitmap bm = BitmapFactory.decodeFile(SelectPic, options);
					tv_titlepic.setImageBitmap(bm);	    			
	        	}else if(data.getStringExtra("SelectType").equals("3")){
	    			this.SelectPic=data.getStringExtra("SelectPic");  			
	    			BitmapFactory.Options options=new BitmapFactory.Options();
	    			options.inSampleSize = 2;  

					Bitmap bm = BitmapFactory.decodeFile(SelectPic, options);
					tv_titlepic.setImageBitmap(bm);
	        	}
	        }

			// The category, area and type-of-work choosers return their values as extras.
			// TypeOfWork falls back to 0 when the extra is missing.
			if(requestCode==4){
				bigclassid = data.getStringExtra("BigClassId");
			}
			if(requestCode==5){
				Doarea = data.getStringExtra("DoareaTemp");
				cityarr = data.getStringExtra("cityarrTemp");
			}
			if(requestCode==6){
				typeofwork=data.getIntExtra("TypeOfWork",0);
			}
        }
    }
	
	/** 没有取到照片: 当前栏不留指向空文件或读不出的图片的路径 */
	private void clearPhotoPath(){
		// Only the path is cleared and the slot's flag stays set; updateUserPic skips any slot
		// whose path is null. A matching server value, if present, still satisfies the submit
		// checks.
		if(cardidpersonalsign.equals("3")){
			scardidpic = null;
        }else if(cardidpersonalsign.equals("0")){
			spersonalpic = null;
        }else if(cardidpersonalsign.equals("1")){
			shaveInsurancecameradpic = null;
        }else if(cardidpersonalsign.equals("2")){
			selectriciancamerappic = null;
        }else if(cardidpersonalsign.equals("4")){
			scardidotherpic = null;
        }else if(cardidpersonalsign.equals("5")){
			scardidholdpic = null;
        }
	}

	public void showPhotoNew(){
		Bitmap currPhotoBitmap = null;
		
		int degree=-1;
		// The EXIF rotation is read from the slot's current file before decoding, because the
		// decoded bitmap carries no orientation.
		if(cardidpersonalsign.equals("3")){
			degree = readPictureDegree(scardidpic);
        }else if(cardidpersonalsign.equals("0")){
			degree = readPictureDegree(spersonalpic);
        }else if(cardidpersonalsign.equals("1")){
			degree = readPictureDegree(shaveInsurancecameradpic);
        }else if(cardidpersonalsign.equals("2")){
			degree = readPictureDegree(selectriciancamerappic);
        }else if(cardidpersonalsign.equals("4")){
			degree = readPictureDegree(scardidotherpic);
        }else if(cardidpersonalsign.equals("5")){
			degree = readPictureDegree(scardidholdpic);
        }
		
		// The half-size decode keeps both the preview and its saved copy small.
		BitmapFactory.Options option = new BitmapFactory.Options();
		option.inSampleSize = 2;
		
        if(cardidpersonalsign.equals("3")){
			currPhotoBitmap = BitmapFactory.decodeFile(scardidpic,option);
        }else if(cardidpersonalsign.equals("0")){
			currPhotoBitmap = BitmapFactory.decodeFile(spersonalpic,option);
        }else if(cardidpersonalsign.equals("1")){
			currPhotoBitmap = BitmapFactory.decodeFile(shaveInsurancecameradpic,option);
        }else if(cardidpersonalsign.equals("2")){
			currPhotoBitmap = BitmapFactory.decodeFile(selectriciancamerappic,option);
        }else if(cardidpersonalsign.equals("4")){
			currPhotoBitmap = BitmapFactory.decodeFile(scardidotherpic,option);
        }else if(cardidpersonalsign.equals("5")){
			currPhotoBitmap = BitmapFactory.decodeFile(scardidholdpic,option);
        }
        
		Matrix matrix = new Matrix();
		if (degree != 0) {
			matrix.setRotate(degree);
		}
		// The rotation is applied to the half-size decode, so a 4000x3000 photo with a 90-degree
		// tag becomes a 1500x2000 bitmap. When degree is 0 the matrix stays identity and the copy
		// keeps the decoded orientation.
		currPhotoBitmap = Bitmap.createBitmap(currPhotoBitmap, 0, 0, currPhotoBitmap.getWidth(), currPhotoBitmap.getHeight(), matrix, true);
		
		// The copy gets a fresh name from DateTimeUtils.getDate(2), separate from the camera or
		// gallery file.
		String erectedPhotoName = DateTimeUtils.getDate(2) + ".jpg";

		File saveDirSmallDir = new File(Config.App.UPLOAD_PIC_PATH);
		if (!saveDirSmallDir.exists()) {
			saveDirSmallDir.mkdirs();
		}
		File smallPhotoFile = new File(saveDirSmallDir, erectedPhotoName);
		if(!smallPhotoFile.exists()){
			try {
				smallPhotoFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// The copy is written to the string formed from saveDirSmallDir and erectedPhotoName. The
		// slot is then pointed at that same string, so later decodes and the upload read this
		// copy.
		createSmallPhoto(currPhotoBitmap,saveDirSmallDir +  erectedPhotoName);
		
        // The rotated bitmap also becomes the slot's preview.
        if(cardidpersonalsign.equals("3")){
			scardidpic = saveDirSmallDir +  erectedPhotoName ;
			iv_cardidpic.setImageBitmap(currPhotoBitmap);
        }else if(cardidpersonalsign.equals("4")){
			scardidotherpic = saveDirSmallDir +  erectedPhotoName ;
			iv_cardidotherpic.setImageBitmap(currPhotoBitmap);
        }else if(cardidpersonalsign.equals("5")){
			scardidholdpic = saveDirSmallDir +  erectedPhotoName ;
			iv_cardidholdpic.setImageBitmap(currPhotoBitmap);
        }else if(cardidpersonalsign.equals("0")){
			spersonalpic = saveDirSmallDir +  erectedPhotoName ;
			iv_workerpic.setImageBitmap(currPhotoBitmap);
        }else if(cardidpersonalsign.equals("1")){
			shaveInsurancecameradpic = saveDirSmallDir +  erectedPhotoName ;
			iv_haveInsurancepic.setImageBitmap(currPhotoBitmap);
        }else if(cardidpersonalsign.equals("2")){
			selectriciancamerappic = saveDirSmallDir +  erectedPhotoName ;
			iv_electricianpic.setImageBitmap(currPhotoBitmap);
        }     
	}
	
	public static int readPictureDegree(String path) {  
        // Maps the EXIF orientation to a rotation for Matrix.setRotate: 90, -180 or 270, where
        // -180 turns the image the same as 180. Normal, missing, mirrored and transposed
        // orientations give 0, and so does an unreadable file.
        int degree = 0;  
        try {  
            ExifInterface exifInterface = new ExifInterface(path);  
            int orientation = exifInterface.getAttributeInt(  
                    ExifInterface.TAG_ORIENTATION,ExifInterface.ORIENTATION_NORMAL);  
            switch (orientation) {  
            case ExifInterface.ORIENTATION_ROTATE_90:  
                degree = 90;  
                break;  
            case ExifInterface.ORIENTATION_ROTATE_180:  
                degree = -180;  
                break;  
            case ExifInterface.ORIENTATION_ROTATE_270:  
                degree = 270;  
                break;  
            }  
        } catch (IOException e) {  
            e.printStackTrace();  
        }  
        return degree;  
    }  
	
	public  File createSmallPhoto(Bitmap bmp, String path) {
		// The file is created if absent and then overwritten. The method returns the File, or null
		// if writing fails.
		File file = new File(path);

		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		// bitmap压缩
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// Quality starts at 80 and drops by 10 while the JPEG exceeds 100 whole kilobytes, meaning
		// 103424 bytes or more. For example, 240 KB at 80 and 95 KB at 70 stops at 70. At most
		// eight retries reach quality 0, which is written whatever its size.
		int options = 80;
		bmp.compress(Bitmap.CompressFormat.JPEG, options, baos);
		// 这里控制图片的大小
		while (baos.toByteArray().length / 1024 > 100 && options > 0) { // quality 0 at the lowest
			baos.reset();
			options -= 10;
			bmp.compress(Bitmap.CompressFormat.JPEG, options, baos);
		}
		try (FileOutputStream fos = new FileOutputStream(file)) {
			fos.write(baos.toByteArray());
			fos.flush();
		} catch (Exception e) {
			e.printStackTrace();
			file = null;
		}
		return file;
	}
    // ---------------拍照---获取照片----------摄像头头像拍照-------------------------------------
	
	
	public static boolean isNumeric00(String str) { 
		  // True for any string Integer.parseInt accepts, such as "7" or "-3". False for empty,
		  // blank-padded or null input, since parseInt throws NumberFormatException for each of
		  // these. The rejected value is printed to standard output.
		  try { 
		   int i = Integer.parseInt(str);
		   return true; 
		  } catch (NumberFormatException ex) { 
		   System.out.println("异常：\""+str+"\"不是数字/整数...");
		   return false; 
		  } 
	 }
	
	public void showFragmentMenu() {
		// Acts as a toggle on cascadingMenuFragment. With none held, a new fragment gets
		// provinceList and the selection listener and replaces whatever is in liner. With one
		// held, it is removed and the reference is cleared. getValue also clears the reference, so
		// the next open after a pick builds a new menu.
		FragmentTransaction fragmentTransaction = this.getSupportFragmentManager().beginTransaction();
		fragmentTransaction.setCustomAnimations(R.anim.short_menu_pop_in, R.anim.short_menu_pop_out);
		if (cascadingMenuFragment == null) {
			cascadingMenuFragment = CascadingMenuFragment.getInstance();
			cascadingMenuFragment.setMenuItems(provinceList);
			cascadingMenuFragment.setMenuViewOnSelectListener(new NMCascadingMenuViewOnSelectListener());
			fragmentTransaction.replace(R.id.liner, cascadingMenuFragment);
		} else {
			fragmentTransaction.remove(cascadingMenuFragment);
			cascadingMenuFragment = null;
		}
		fragmentTransaction.commit();
	}
	
	private CascadingMenuFragment cascadingMenuFragment = null;
	
	/**
	 * Receives the province, city and area picked in the menu, stores their ids and names, then
	 * asks for the children of the area. When that returns result "1", one radio button per child
	 * goes into llstreet. onFinish then either shows the street chooser when children exist, or
	 * sets the address from the three names and closes the menu.
	 */
	class NMCascadingMenuViewOnSelectListener implements CascadingMenuViewOnSelectListener {
		@Override
		public void getValue(Area provincevalue,Area cityvalue, Area areavalue) {
			cascadingMenuFragment = null;
			province = provincevalue.getFid();
			city = cityvalue.getFid();
			area = areavalue.getFid();
			provinceName = provincevalue.getF_title();
			cityName = cityvalue.getF_title();
			areaName = areavalue.getF_title();
			OtherAPI get_more_area = new OtherAPI();
			get_more_area.get_more_area(UserInfoUpdateActivity.this, area, new SolteViaAsyncHttpResponseHandler() {
				@Override
				public void onSuccess(JSONObject response) {
					super.onSuccess(response);
					if (response.getString("result").equals("1")) {
						List<CityInfo> CityInfoList =new ArrayList<>(JSONArray.parseArray(response.getString("cityarr"), CityInfo.class));
						ishaschild = true;
						//请求返回成功,显示radiobutton
						WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
						int width = wm.getDefaultDisplay().getWidth();
						int margins = dpToPx(UserInfoUpdateActivity.this, 10);
						// removeAllViews first drops the buttons of a previously chosen area.
						// Buttons then alternate: even indexes use plain wrap-content params, and
						// odd indexes get a left margin of half the screen width and 100 px on the
						// other sides.
						llstreet.removeAllViews();
						for (int i = 0; i < CityInfoList.size(); i++) {
							CityInfo cityinfo = CityInfoList.get(i);
							if(i%2==0){
								RadioButton temp = new RadioButton(UserInfoUpdateActivity.this);
								// The child's fid becomes the view id, which positiveButton later
								// reads back as street, so fid must parse as an int.
								temp.setId(Integer.valueOf(cityinfo.getFid()));
								temp.setText(cityinfo.getF_title());
								LinearLayout.LayoutParams LP_WW = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				
								temp.setLayoutParams(LP_WW);
								llstreet.addView(temp);
							}else{
								RadioButton temp = new RadioButton(UserInfoUpdateActivity.this);
								temp.setId(Integer.valueOf(cityinfo.getFid()));
								temp.setText(cityinfo.getF_title());
								LinearLayout.LayoutParams LP_WW = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
								LP_WW.setMargins(width/2, 100, 100, 100);				
								temp.setLayoutParams(LP_WW);
								llstreet.addView(temp);
							}
						}
					}
					else {
						//没有下级地址
						ishaschild = false;
					}

				}
				
				@Override
				public void onStart() {
					super.onStart();

				}
				@Override
				public void onFailure(Throwable e, String errorResponse) {
					super.onFailure(e, errorResponse);
				}
				@Override
				public void onFinish() {
					super.onFinish();
					if (ishaschild) {
						ll_changedoarea.setVisibility(View.VISIBLE);
						
					} else {
						//没有下级地址,直接显示所选地址
						et_inaddress.setText(provinceName+cityName+areaName);
						liner.setVisibility(View.GONE);
					}
				}
			});

		}
	}
	private void showTimeSelector() {
		// The picker shows year, month and day only, starts at today, and reports the pick as
		// yyyy-MM-dd. Both sides of each comparison get the same " 00:00:01" suffix, so only the
		// days differ.
		TimePickerView pvTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
			@Override
			public void onTimeSelect(Date date, View v) {
				SimpleDateFormat   formatter   =   new   SimpleDateFormat("yyyy-MM-dd");   
		        String   dateString   =   formatter.format(date);
		        SimpleDateFormat   formatterNow   =   new   SimpleDateFormat("yyyy-MM-dd");   
		        String   NowDate   =   formatterNow.format(new Date());
				
		        // End date: rejected if it falls before the start date or before today; a date equal
		        // to either passes because compare_date is strict. A start date after today is
		        // rejected.
		        if (!bStartEnd) {
			        // If the start field is empty, this comparison cannot parse and returns false,
			        // so only the check against today applies.
			        if(compare_date(et_starttime.getText()+" 00:00:01",dateString+" 00:00:01")){
			        	Toast.makeText(UserInfoUpdateActivity.this, "保险结束时间不能小于保险开始时间", 1000).show();
			        	return;
			        }else if(compare_date(NowDate+" 00:00:01",dateString+" 00:00:01")){
			        	Toast.makeText(UserInfoUpdateActivity.this, "保险结束时间不能小于当前时间", 1000).show();
			        	return;
			        }
				}else{
			        if(compare_date(dateString+" 00:00:01",NowDate+" 00:00:01")){
			        	Toast.makeText(UserInfoUpdateActivity.this, "保险开始时间不能大于当前时间", 1000).show();
			        	return;
			        }
				}
		        
				if (bStartEnd) {
					et_starttime.setText(dateString);
				} else {
					et_endtime.setText(dateString);
				}
			}
		}).setType(new boolean[] { true, true, true, false, false, false })// 只显示年月日
				.setLabel("年", "月", "日", "", "", "")
				.isCenterLabel(false) // 是否只显示中间选中项的label文字
				.setDividerColor(getResources().getColor(R.color.line))// 设置分割线的颜色
				.setBackgroundId(0x00AEAEAE) // 设置外部遮罩颜色
				.setLineSpacingMultiplier((float) 1.9).setDecorView(null)
				.build();

		pvTime.setDate(Calendar.getInstance());// 如果不设置的话，默认是系统时间
		pvTime.show();
	}

	@SuppressWarnings("unused")
	private String getTime(Date date) {// 可根据需要自行截取数据显示
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		return format.format(date);
	}
	
	public int px2sp(Context c, float pxValue) {
	    // Divides by the font scale and rounds half up: 31 px at scaledDensity 2.0 gives 15.5 +
	    // 0.5, so 16.
	    final float fontScale = c.getResources().getDisplayMetrics().scaledDensity;
	    return (int) (pxValue / fontScale + 0.5f);
	}
	
	public static boolean compare_date(String DATE1, String DATE2) {

	    // True only when DATE1 is strictly later than DATE2. Equal instants give false, and so
	    // does any text that cannot be parsed with the full date-time pattern, such as a date
	    // without its time part.
	    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	    try {
	        Date dt1 = df.parse(DATE1);
	        Date dt2 = df.parse(DATE2);
	        if (dt1.getTime() > dt2.getTime()) {
	            return true;
	        } else if (dt1.getTime() <= dt2.getTime()) {
	            return false;
	        }
	    } catch (Exception exception) {
	        exception.printStackTrace();
	    }
	    return false;
	}

	public static boolean isLetterDigitOrChinese(String str) {  
	    // True when the string contains at least one ASCII letter or digit anywhere. Characters
	    // outside a-z, A-Z and 0-9, Chinese included, never match, so an all-Chinese string gives
	    // false.
	    String regex = ".*[a-z0-9A-Z]+.*";  
	    return str.matches(regex);  
	} 
	
	public static int dpToPx(Context context, float dp) {
		// Truncates rather than rounds: 7 dp at density 1.5 is 10.5 and returns 10.
		return (int) (dp * context.getResources().getDisplayMetrics().density);
	}
	
	 public static int px2dip(Context context, float pxValue) {
			// Rounds half up: 45 px at density 2.0 is 22.5 and returns 23.
			final float scale = context.getResources().getDisplayMetrics().density;

			return (int) (pxValue / scale + 0.5f);
		}
}
