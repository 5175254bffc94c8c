/*
 * Shows and edits the user's profile: avatar, background cover, nickname, sex, birthday, city,
 * introduction and password. The UserInfo passed in through lancherActivity fills the rows in
 * initData. A click on a row in onClick either opens a dialog or pop-up whose listener calls a
 * request method here, or starts another activity whose result comes back through
 * onActivityResult. Each edit posts to a server endpoint with the username encoded by
 * XorValue.getEncode under "UN". Only on success does it update both the row's view and the
 * matching userInfo field and broadcast MineFragment.INFOCHANGE_ACTION. Dialogs are built lazily,
 * reused, and dismissed in onDestroy.
 */
package com.telsario.ladybugfm.android.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telsario.ladybugfm.android.R;
import com.telsario.ladybugfm.android.UserLoginManager;
import com.telsario.ladybugfm.android.adapter.PersonalBgAdapter;
import com.telsario.ladybugfm.android.bean.PersonalBg;
import com.telsario.ladybugfm.android.bean.UserInfo;
import com.telsario.ladybugfm.android.dialog.BindPhoneDialog;
import com.telsario.ladybugfm.android.dialog.ChangeSexDialog;
import com.telsario.ladybugfm.android.dialog.PersonalBgDialog;
import com.telsario.ladybugfm.android.dialog.UploadAvatarDialog;
import com.telsario.ladybugfm.android.fragment.MineFragment;
import com.telsario.ladybugfm.android.http.dataInterface.DataListener;
import com.telsario.ladybugfm.android.http.request.ChangeIconRequest;
import com.telsario.ladybugfm.android.http.request.ChangeIntroduceRequest;
import com.telsario.ladybugfm.android.http.request.ChangeMessageRequest;
import com.telsario.ladybugfm.android.http.request.ChangeNickNameRequest;
import com.telsario.ladybugfm.android.http.request.NormalRequest;
import com.telsario.ladybugfm.android.http.request.PersonalBgRequest;
import com.telsario.ladybugfm.android.utils.BroadcastComm;
import com.telsario.ladybugfm.android.utils.ImageTools;
import com.telsario.ladybugfm.android.widget.datepicker.DatePickerPopWindow;
import com.telsario.pzlibrary.data.BaseData;
import com.telsario.pzlibrary.utils.Base64;
import com.telsario.pzlibrary.utils.StringUtil;
import com.telsario.pzlibrary.utils.ToolUtil;
import com.telsario.pzlibrary.utils.XorValue;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PersonalActivity extends BaseActivity implements View.OnClickListener{
	
	/**
	 * Request codes that onActivityResult switches on; camera and gallery results are passed on to
	 * the crop screen, whose result returns with the literal code 3, and the password screen is
	 * started with the literal code 0.
	 */
	public static final int REQUEST_CODE_ADDRESS = 1000;
	public static final int REQUEST_CODE_INTRODUCE = 1001;
	public static final int REQUEST_CODE_NICKNAME = 1002;
	public static final int REQUEST_CODE_CAMERA = 101;
	public static final int REQUEST_CODE_GALLERY = 100;
	
	/**
	 * Both hold this activity; dialogs and launcher helpers take one or the other.
	 */
	private Activity mActivity;
	private Context mContext;
	
	/**
	 * Last cropped avatar bitmap; setPicToView sets it before the upload and reuses it in the
	 * success callback to redraw the head image.
	 */
	private Bitmap photo;
	/**
	 * Base64 text of the JPEG-compressed avatar, sent as the Icon parameter.
	 */
	private String mEncoderBase64;
	/**
	 * Profile being edited; read from the intent in onCreate and updated field by field after each
	 * successful request, so later comparisons and dialogs see the new values.
	 */
	private UserInfo userInfo;
	/**
	 * Rebuilt on each successful cover-list load with a default entry first; stays null until the
	 * first such load.
	 */
	private List<PersonalBg> bgs;//背景列表
	
	/**
	 * Built once, so later openings keep the start date computed the first time.
	 */
	private DatePickerPopWindow pickerPopWindow;//日期选择时显示栏
	private ChangeSexDialog changeSexDialog;//修改性别对话框
	private PersonalBgDialog personalBgDialog;//显示个人背景对话框
	private BindPhoneDialog bindPhoneDialog;//绑定手机对话框
	private UploadAvatarDialog uploadAvatarDialog;//上传头像对话框
	
	private RelativeLayout rlHead,rlBg,rlNickname,rlErweima,rlSex,rlBirthday,rlAddress,rlUppw,rlIntroduce;
	private ImageView ivHead,ivBg,ivErweima;
	private TextView tvNickname,tvSex,tvBirthday,tvAddress,tvIntroduce;
	/**
	 * Parts of userInfo.city, which holds either "A_B" (province A, city B) or a lone province;
	 * both go to AddressActivity as its starting selection.
	 */
	private String province="";
	private String city="";
	public static String birthday ="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal,true);
		setTitle(R.string.personal_title);
		
		if(userInfo ==null){
			userInfo = (UserInfo) getIntent().getSerializableExtra("userInfo");
		}
		mActivity = this;
		mContext = this;
		
		// Views must be bound before initData writes into them, hence this order.
		initView();
		initData();
	}
	
	/**  关联控件并设置监听*/
	private void initView() {
		
		rlHead = (RelativeLayout) findViewById(R.id.rlHead);
		rlBg = (RelativeLayout) findViewById(R.id.rlBg);
		rlNickname = (RelativeLayout) findViewById(R.id.rlNickname);
		rlErweima = (RelativeLayout) findViewById(R.id.rlErweima);
		rlSex = (RelativeLayout) findViewById(R.id.rlSex);
		rlBirthday = (RelativeLayout) findViewById(R.id.rlBirthday);
		rlAddress = (RelativeLayout) findViewById(R.id.rlAddress);
		rlUppw = (RelativeLayout) findViewById(R.id.rlUppw);
		rlIntroduce = (RelativeLayout) findViewById(R.id.rlIntroduce);
		
		ivHead = (ImageView) findViewById(R.id.ivHead);
		ivBg = (ImageView) findViewById(R.id.ivBg);
		ivErweima = (ImageView) findViewById(R.id.ivErweima);
		
		tvNickname = (TextView) findViewById(R.id.tvNickname);
		tvSex = (TextView) findViewById(R.id.tvSex);
		tvBirthday = (TextView) findViewById(R.id.tvBirthday);
		tvAddress = (TextView) findViewById(R.id.tvAddress);
		tvIntroduce = (TextView) findViewById(R.id.tvIntroduce);
		
		// All nine rows share this activity as listener; onClick tells them apart by view id.
		rlHead.setOnClickListener(this);
		rlBg.setOnClickListener(this);
		rlNickname.setOnClickListener(this);
		rlErweima.setOnClickListener(this);
		rlSex.setOnClickListener(this);
		rlBirthday.setOnClickListener(this);
		rlAddress.setOnClickListener(this);
		rlUppw.setOnClickListener(this);
		rlIntroduce.setOnClickListener(this);
	}
	
	/**初始化显示数据*/
	private void initData(){
		if(userInfo !=null){
			ImageTools.setHeadImage(ivHead,userInfo.icon);
			tvNickname.setText(userInfo.nickname);
			tvBirthday.setText(userInfo.birthday);
			tvIntroduce.setText(userInfo.introduce);
			// An empty user_cover falls back to a fixed default cover, the same image
			// initPersonalBgData puts first in the background list; one loading drawable serves as
			// placeholder, empty and failure image.
			if(!userInfo.user_cover.equals("")){
				ImageLoader.getInstance().displayImage(userInfo.user_cover,ivBg, ImageTools.getFadeOptions(R.drawable.icon_loading_thumb,R.drawable.icon_loading_thumb,R.drawable.icon_loading_thumb));
			}else{
				ImageLoader.getInstance().displayImage("http://api.example/Upload/BgCover/Image/Small/20151209/20151209164328246201.png",ivBg, ImageTools.getFadeOptions(R.drawable.icon_loading_thumb,R.drawable.icon_loading_thumb,R.drawable.icon_loading_thumb));
			}
			// A value "A_B" splits into province A and city B, shown as "A B"; without an
			// underscore the whole value is the province and city keeps its empty default.
			if(userInfo.city.contains("_")){
				String[] str = userInfo.city.split("_");
				province = str[0];
				city = str[1];
				tvAddress.setText(province+" "+city);
			}else{
				province = userInfo.city;
				tvAddress.setText(userInfo.city);
			}
		}
		// Server values "male" and "female" are shown as the labels 男 and 女; any other value
		// leaves the row blank.
		if(userInfo.sex.equals("male")){
			tvSex.setText("男");
		}else if(userInfo.sex.equals("female")){
			tvSex.setText("女");
		}else{
			tvSex.setText("");
		}
	}
	
	/**
	 * 内部类 上传头像选择监听事件
	 *
	 */
	private class UploadListener implements UploadAvatarDialog.UploadAvatarListener{
		@Override
		public void camera() {
			// The camera writes its image to readerheadcover.jpg at the external storage root; the
			// REQUEST_CODE_CAMERA branch of onActivityResult rereads that same path, so the two
			// names must match.
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "readerheadcover.jpg")));
			startActivityForResult(intent, REQUEST_CODE_CAMERA);
		}

		@Override
		public void choose() {
			// The gallery result carries the chosen image's content URI, which goes straight to
			// the crop screen.
			Intent photoIntent = new Intent(Intent.ACTION_PICK, null);
			photoIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					"image/*");
			startActivityForResult(photoIntent, REQUEST_CODE_GALLERY);
		}
	}
	
	/**
	 * 上传用户头像
	 */
	private void updateHead(){
		// The dialog is reused across clicks, but a new listener is set each time before it shows.
		if(uploadAvatarDialog==null){
			uploadAvatarDialog = new UploadAvatarDialog(mActivity, mContext);
		}
		uploadAvatarDialog.setListener(new UploadListener());
		uploadAvatarDialog.show();
	}
	
	/**
	 * 内部类 修改生日
	 *
	 */
	private class BirthdayChangedListener implements DatePickerPopWindow.OnChangedListener{

		@Override
		public void birthday(String birthday) {
			// Skips the request when the picker gives null or the date already shown, so closing
			// without a change sends nothing.
			if(birthday!=null&&!birthday.equals(tvBirthday.getText())){
				updateBirthday(birthday);
			}
		}
		
	}
	/**
	 * 选择生日
	 */
	private void setBirthday(){
		ToolUtil.initDisplayMetrics(this);
		if(pickerPopWindow ==null){
			// With no stored birthday the picker starts on today's date in yyyyMMdd form.
			if(userInfo.birthday.equals("")){
				Date date = new Date();
				DateFormat df = new SimpleDateFormat("yyyyMMdd");
				pickerPopWindow = new DatePickerPopWindow(this, df.format(date));
			}else{
				// A stored birthday has its dashes removed and its year lowered by one before
				// seeding the picker: "1990-05-12" becomes "19900512", year "1990", rest "0512",
				// start value "19890512". Fewer than four leading characters or a non-numeric year
				// make substring or parseInt throw.
				String startTimeString = userInfo.birthday.replaceAll("-", "");
				String year = startTimeString.trim().substring(0, 4);
				String monthDay = startTimeString.trim().substring(4);
				String rightYear = String.valueOf(Integer.parseInt(year)-1);
				pickerPopWindow = new DatePickerPopWindow(this, rightYear+monthDay);
			}
		}
		// The window is dimmed to half opacity while the picker shows; the dismiss listener below
		// restores full opacity, so every way of closing the picker must go through dismiss.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = 0.5f;
		getWindow().setAttributes(lp);
		// Width is 70% of BaseData.ScreenWidth, e.g. 1080 × 7 / 10 = 756 pixels; multiplying first
		// keeps integer division from dropping the fraction.
		pickerPopWindow.setWidth(BaseData.ScreenWidth*7/10);
		pickerPopWindow.showAtLocation((View) findViewById(R.id.root), Gravity.CENTER, 0, 0);
		pickerPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 1f;
				getWindow().setAttributes(lp);
			}
		});
		// The listener is replaced on each opening, after the window is already shown.
		pickerPopWindow.setListener(new BirthdayChangedListener());
	}
	
	/**
	 * 内部类 修改性别
	 *
	 */
	private class SexChangedListener implements ChangeSexDialog.ChangeSexListener{
		@Override
		public void changeSex(String sex) {
			// Only a non-empty label that differs from the one shown triggers a request.
			if(sex!="" && !sex.equals("")&& !sex.equals(tvSex.getText())){
				ChangeSexInNet(sex);
			}
		}
	}
	/**
	 * 选择性别
	 */
	private void setSex(){
		if(changeSexDialog == null){
			changeSexDialog = new ChangeSexDialog(mActivity, mContext);
		}
		changeSexDialog.setListener(new SexChangedListener());
		changeSexDialog.show();
		// setChecked gets the server value from userInfo ("male" or "female"), not the displayed
		// label, and runs after show.
		changeSexDialog.setChecked(userInfo.sex);
	}
	
	/**
	 * 内部类 修改背景
	 *
	 */
	private class BgChangedListener implements PersonalBgDialog.ChangeBgListener{
		@Override
		public void changeBg(String bg,String bgCoverId) {
			// The dialog hands over the image URL first and the id second; updatePersonalBg takes
			// them in reverse order.
			updatePersonalBg(bgCoverId,bg);
		}
	}
	/**
	 * 选择背景
	 */
	private void setBg(){
		// The list is passed only when the dialog is first built; later calls reuse that dialog
		// with a fresh listener.
		if(personalBgDialog == null){
			personalBgDialog = new PersonalBgDialog(mActivity, mContext,bgs);
		}
		personalBgDialog.setListener(new BgChangedListener());
		personalBgDialog.show();
	}
	
	
	
	/**初始化个人背景数据  */
	private void initPersonalBgData(){
		// The loading indicator stays until either callback cancels it; both outcomes then open
		// the background dialog.
		showLoading();
		PersonalBgRequest bgRequest = new PersonalBgRequest();
		RequestParams params = new RequestParams();
		// The current cover URL is sent as CoverUrl; the response's selected value goes to
		// PersonalBgAdapter.selectedId for the dialog's list.
		params.add("CoverUrl", userInfo.user_cover);
		bgRequest.getBgs("http://api.example/User/Cover/List.aspx", params, new PersonalBgRequest.PersonalBgListener() {
			@Override
			public void success(String code, String codemessge, int totalPage,int totalCount, Object datas,int selected) {
				cancelLoading();
				// Only code "1" with data rebuilds the list: a default entry with id "10" and the
				// fixed default cover comes first, checked when the user has no cover, followed by
				// the server's entries.
				if(code.equals("1")&&datas!=null){
					bgs = new ArrayList<>();
					PersonalBg bg = new PersonalBg();
					if("".equals(userInfo.user_cover)){
						bg.isChecked = true;
					}
					bg.id = "10";
					bg.thumb_cover = "http://api.example/Upload/BgCover/Image/Small/20151209/20151209164328246201.png";
					bgs.add(bg);
					bgs.addAll((List<PersonalBg>)datas);
					PersonalBgAdapter.selectedId = selected;
					setBg();
				}
			}

			@Override
			public void fail(String code, String codemessge) {
				cancelLoading();
				// On failure the dialog still opens with whatever bgs already holds, which is null
				// before any successful load.
				setBg();
				ToolUtil.Toast(mContext, codemessge);
			}
		});
	}
	
	/**
	 * 修改性别网络请求
	 */
	private void ChangeSexInNet(final String sex){
		ChangeMessageRequest messageRequest = ChangeMessageRequest.getInstance();
		RequestParams params = new RequestParams();
		// Any label other than 男 is sent as female.
		if(sex.equals("男")){
			params.add("Sex", "male");
		}else{
			params.add("Sex", "female");
		}
		// With no userInfo the username falls back to an empty string before encoding.
		params.add("UN", XorValue.getEncode(userInfo != null ? userInfo.username : "", XorValue.LOGIN_KEY));
		messageRequest.post("http://api.example/User/I/UpdateSex.aspx",params,new ChangeMessageRequest.ChangeMessageListener(){
			@Override
			public void success(int statusCode, String statusMsg) {
				// Success shows the label and maps it back to the server value in userInfo,
				// keeping setSex's setChecked and the change check in step.
				tvSex.setText(sex);
				if(sex.equals("男")){
					userInfo.sex = "male";
				}else if(sex.equals("女")){
					userInfo.sex = "female";
				}
				ToolUtil.Toast(PersonalActivity.this, "修改成功");
				sendChangeInfoChangeBroad();
			}

			@Override
			public void fail(int statusCode, String statusMsg) {
				ToolUtil.Toast(PersonalActivity.this, "修改失败，请稍后重试！");
			}
		});
	}
	
	/**
	 * 设置背景
	 */
	private void updatePersonalBg(String bgId,final String bg){
		// UN comes from the logged-in user in UserLoginManager rather than userInfo, and this
		// request goes out as GET.
		NormalRequest normalRequest = new NormalRequest();
		RequestParams params = new RequestParams();
		params.add("BgCoverId", bgId);
		params.add("UN", XorValue.getEncode(UserLoginManager.getInstance().getUser().username,XorValue.LOGIN_KEY));
		normalRequest.get("http://api.example/User/I/UpdateCover.aspx", params);
		normalRequest.setDataListener(new DataListener() {
			@Override
			public void onSuccess(int code, String message, Object data) {
				ToolUtil.Toast(PersonalActivity.this, "修改成功");
				ImageLoader.getInstance().displayImage(bg,ivBg,ImageTools.getFadeOptions(R.drawable.icon_headbg, R.drawable.icon_headbg, R.drawable.icon_headbg));
				// Broadcasts the same action through BroadcastComm instead of
				// sendChangeInfoChangeBroad, then records the new cover URL so the next
				// initPersonalBgData sends it as CoverUrl.
				BroadcastComm.sendBroadCast(mContext, MineFragment.INFOCHANGE_ACTION);
				userInfo.user_cover = bg;
			}
			@Override
			public void onFailure(int code, String message) {
				ToolUtil.Toast(PersonalActivity.this, "修改失败，请稍后重试！");
			}
		});
	}
	
	/**
	 * 修改生日网络请求
	 */
	private void updateBirthday(final String birthday){
		NormalRequest normalRequest = new NormalRequest();
		RequestParams params = new RequestParams();
		// The date is sent in the form the picker gives and, on success, shown and stored in that
		// same form.
		params.add("birthday", birthday);
		params.add("UN", XorValue.getEncode(UserLoginManager.getInstance().getUser().username,XorValue.LOGIN_KEY));
		normalRequest.post("http://api.example/User/I/UpdateBirthday.aspx", params);
		normalRequest.setDataListener(new DataListener() {
			@Override
			public void onSuccess(int code, String message, Object data) {
				ToolUtil.Toast(PersonalActivity.this, "修改成功");
				tvBirthday.setText(birthday);
				userInfo.birthday = birthday;
				sendChangeInfoChangeBroad();
				// The picker is dismissed on both outcomes, which also restores full window
				// opacity through its dismiss listener.
				if(pickerPopWindow !=null){
					pickerPopWindow.dismiss();
				}
			}
			@Override
			public void onFailure(int code, String message) {
				ToolUtil.Toast(PersonalActivity.this, "修改失败，请稍后重试！");
				if(pickerPopWindow !=null){
					pickerPopWindow.dismiss();
				}
			}
		});
	}
	
	/** 开始剪裁图片 */
	public void startPhotoZoom(Uri uri) {
		// Asks a crop activity for a square 1:1 crop scaled to 80 × 80 pixels and returned inline
		// as the "data" extra; the result comes back with request code 3, which calls
		// setPicToView.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 80);
		intent.putExtra("outputY", 80);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 3);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Canceled results are ignored entirely, including the call to the superclass.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CODE_NICKNAME:
				String nickname = data.getStringExtra("nickname");
				// A blank name or the name already shown sends nothing; the view and userInfo
				// change only on server success, and a failure shows the server's message.
				if(StringUtil.isNotBlank(nickname)&&!tvNickname.getText().equals(nickname)){
					ChangeNickNameRequest messageRequest= ChangeNickNameRequest.getInstance();
					RequestParams params = new RequestParams();
					params.add("NickName", nickname);
					params.add("UN", XorValue.getEncode(UserLoginManager.getInstance().getUser().username,XorValue.LOGIN_KEY));
					messageRequest.post("http://api.example/User/I/UpdateNickName.aspx",params,new ChangeNickNameRequest.ChangeNickNameListener(){
						@Override
						public void success(int statusCode,String statusMsg){
							ToolUtil.Toast(PersonalActivity.this, "修改成功");
							tvNickname.setText(nickname);
							userInfo.nickname = nickname;
							sendChangeInfoChangeBroad();
						}

						@Override
						public void fail(int statusCode,String statusMsg){
							ToolUtil.Toast(PersonalActivity.this, statusMsg);
						}
					});
				}
				break;

			case 3:
				if (data != null) {
					setPicToView(data);
				}
				break;
			case REQUEST_CODE_CAMERA:
				// Rebuilds the same path the camera intent was told to write to.
				File temp = new File(Environment.getExternalStorageDirectory()+"/readerheadcover.jpg");
				startPhotoZoom(Uri.fromFile(temp));
				break;
			case REQUEST_CODE_GALLERY:
				startPhotoZoom(data.getData());
				break;
			case REQUEST_CODE_ADDRESS:
					final String address = data.getStringExtra("address");
					// The address is sent in AddressActivity's raw form and split for display only
					// after success: "A_B" shows as "A B", while a value without an underscore
					// clears city.
					if(StringUtil.isNotBlank(address)&&!tvAddress.getText().equals(address)){
						final ChangeMessageRequest messageRequest = ChangeMessageRequest.getInstance();
						new RequestParams();
						RequestParams params = new RequestParams();
						params.add("City", address);
						params.add("UN", XorValue.getEncode(userInfo != null ? userInfo.username : "", XorValue.LOGIN_KEY));
						messageRequest.post("http://api.example/User/I/UpdateCity.aspx",params,new ChangeMessageRequest.ChangeMessageListener(){
							@Override
							public void success(int statusCode,String statusMsg){
								if(address.contains("_")){
									String[] str = address.split("_");
									province = str[0];
									city = str[1];
									tvAddress.setText(province+" "+city);
								}else{
									province = address;
									city = "";
									tvAddress.setText(address);
								}
								ToolUtil.Toast(PersonalActivity.this, "修改成功");
								// userInfo.city keeps the unsplit form, matching how initData
								// reads it.
								userInfo.city = address;
								sendChangeInfoChangeBroad();
							}

							@Override
							public void fail(int statusCode,String statusMsg){
								ToolUtil.Toast(PersonalActivity.this, statusMsg);
							}
						});
					}
				break;
			case REQUEST_CODE_INTRODUCE:
				final String introduce = data.getStringExtra("introduce");
				// Same pattern as the nickname: blank or unchanged text sends nothing, and view
				// and userInfo change only on success.
				if(StringUtil.isNotBlank(introduce)&&!tvIntroduce.getText().equals(introduce)){
					final ChangeIntroduceRequest messageRequest = ChangeIntroduceRequest.getInstance();
					new RequestParams();
					RequestParams params = new RequestParams();
					params.add("Introduce", introduce);
					params.add("UN", XorValue.getEncode(userInfo != null ? userInfo.username : "", XorValue.LOGIN_KEY));
					messageRequest.post("http://api.example/User/I/UpdateIntroduce.aspx",params,new ChangeIntroduceRequest.ChangeIntroduceListener(){
						@Override
						public void success(int statusCode,String statusMsg){
							tvIntroduce.setText(introduce);
							userInfo.introduce = introduce;
							ToolUtil.Toast(PersonalActivity.this, "修改成功");
							sendChangeInfoChangeBroad();
						}

						@Override
						public void fail(int statusCode,String statusMsg){
							ToolUtil.Toast(PersonalActivity.this, statusMsg);
						}
					});
				}
				break;
				case 0:
					// Result of the password screen started with code 0 from the rlUppw row; both
					// passwords are encoded with XorValue.PASS_WORD_KEY and the username with
					// XorValue.LOGIN_KEY, and the server's message is shown for either outcome.
					String newpass = data.getStringExtra("newpass");
					String oldpass = data.getStringExtra("oldpass");
					ChangeMessageRequest messageRequest = ChangeMessageRequest.getInstance();
				    RequestParams params = new RequestParams();
					params.add("NPWD", XorValue.getEncode(newpass, XorValue.PASS_WORD_KEY));
					params.add("PWD", XorValue.getEncode(oldpass, XorValue.PASS_WORD_KEY));
					params.add("UN", XorValue.getEncode(UserLoginManager.getInstance().getUser().username, XorValue.LOGIN_KEY));
					messageRequest.post("http://api.example/User/I/UpdatePassword.aspx",params,new ChangeMessageRequest.ChangeMessageListener(){
					@Override
					public void success(int statusCode, String statusMsg) {
						ToolUtil.Toast(PersonalActivity.this, statusMsg);
					}
					@Override
					public void fail(int statusCode, String statusMsg) {
						ToolUtil.Toast(PersonalActivity.this, statusMsg);
					}
					});
				break;	
			default:
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	/** 将图片资源设置到上传ImageView上 */
	private void setPicToView(Intent picdata) {
		Bundle extras = picdata.getExtras();
		// Returns early when the crop gave back no inline bitmap.
		if (extras == null || extras.getParcelable("data") == null) {
			return;
		}
		if (extras != null) {
			photo = extras.getParcelable("data");
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			// Compresses at JPEG quality 60, shows a rounded copy at once, and Base64-encodes the
			// bytes for the Icon parameter sent with Extension "jpg".
			photo.compress(Bitmap.CompressFormat.JPEG, 60, stream);
			byte[] imageBytes = stream.toByteArray();
			ivHead.setImageBitmap(ToolUtil.getRoundedCornerBitmap(photo, 2));
			mEncoderBase64 = Base64.encode(imageBytes);
		}
		ChangeIconRequest changeIconRequest = new ChangeIconRequest();
		RequestParams params = new RequestParams();
		params.add("Extension", "jpg");
		params.add("Icon", mEncoderBase64);
		params.add("UN", XorValue.getEncode(userInfo.username, XorValue.LOGIN_KEY));
		changeIconRequest.post("http://api.example/User/I/UpdateIcon.aspx", params,new ChangeIconRequest.ChangeIconListener() {
			@Override
			public void success(int statusCode, String cover) {
				ToolUtil.Toast(PersonalActivity.this, "修改成功");
				// On success the head image is redrawn from the same bitmap held in photo.
				ivHead.setImageBitmap(ToolUtil.getRoundedCornerBitmap(photo, 2));
				sendChangeInfoChangeBroad();
			}
			@Override
			public void fail(int statusCode, String statusMsg) {
				ToolUtil.Toast(PersonalActivity.this, "修改失败，请稍后重试！");
			}
		});
	}
	
	/**
	 * Sends a plain broadcast with MineFragment.INFOCHANGE_ACTION and no extras; every successful
	 * edit here calls it except the cover and password changes.
	 */
	public void sendChangeInfoChangeBroad(){
		Intent intent = new Intent();
		intent.setAction(MineFragment.INFOCHANGE_ACTION);
		sendBroadcast(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rlHead:
			updateHead();
			break;
		case R.id.rlBg:
			// The background row first loads the cover list; the dialog opens from that request's
			// callback.
			initPersonalBgData();
			break;
		case R.id.rlNickname:
			MdyPsonlActivity.lancherActivity(mActivity, "nickname", REQUEST_CODE_NICKNAME,userInfo);
			break;
		case R.id.rlErweima:
			// Passes the bitmap currently shown in the head image; the cast needs ivHead to hold a
			// BitmapDrawable.
			QrCodeActivity.lancherActivity(mActivity,((BitmapDrawable)ivHead.getDrawable()).getBitmap());
			break;
		case R.id.rlSex:
			setSex();
			break;
		case R.id.rlBirthday:
			setBirthday();
			break;
		case R.id.rlAddress:
			// Starts the address screen at the current province and city, whose result returns as
			// REQUEST_CODE_ADDRESS.
			AddressActivity.lancherActivity(mActivity, province,city,REQUEST_CODE_ADDRESS);
			break;
		case R.id.rlUppw:
			// Without a bound phone a bind dialog shows and dismissing it opens phone binding;
			// with a phone the password screen starts with request code 0.
			if(userInfo.phone.equals("")){
				if(bindPhoneDialog == null){
					bindPhoneDialog = new BindPhoneDialog(mActivity,mContext);
				}
				bindPhoneDialog.show();
				// Set again on each click, replacing the earlier listener.
				bindPhoneDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						PhoneBingActivity.luanchActivity(PersonalActivity.this);
					}
				});
			}else{
				MdyPsonlActivity.lancherActivity(mActivity, "pass", 0,userInfo);
			}
			break;
			case R.id.rlIntroduce:
			MdyPsonlActivity.lancherActivity(mActivity, "introduce", REQUEST_CODE_INTRODUCE,userInfo);
			break;
		default:
			break;
		}
		
	}
	
	/**
	 * Entry point: the UserInfo travels as a Serializable extra under "userInfo", which onCreate
	 * reads back.
	 */
	public static void lancherActivity(Context context,UserInfo userInfo){
		Intent intent = new Intent(context, PersonalActivity.class);
		intent.putExtra("userInfo", userInfo);
		context.startActivity(intent);
	}
	
	@Override
	protected void onDestroy() {
		// Each open dialog or window is dismissed before the activity goes away, and its field
		// cleared so the activity no longer refers to it.
		if(uploadAvatarDialog!=null){
			if(uploadAvatarDialog.isShowing()){
				uploadAvatarDialog.dismiss();
			}
			uploadAvatarDialog = null;
		}
		if(pickerPopWindow!=null){
			if(pickerPopWindow.isShowing()){
				pickerPopWindow.dismiss();
			}
			pickerPopWindow =null;
		}
		if(changeSexDialog!=null){
			if(changeSexDialog.isShowing()){
				changeSexDialog.dismiss();
			}
			changeSexDialog = null;
		}
		if(personalBgDialog!=null){
			if(personalBgDialog.isShowing()){
				personalBgDialog.dismiss();
			}
			personalBgDialog = null;
		}
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only defers to BaseActivity.
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onResume() {
		// Only defers to BaseActivity.
		super.onResume();
	}
}
