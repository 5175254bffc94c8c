/*
 * Lets the user compose a red packet for a radio program, with a count, an amount, an optional
 * message and a split type of average or random. Text watchers on the amount and count fields
 * enable the send button only when the amount is at least 1 and the count is between 1 and 100.
 * Pressing send disables the button and fetches the user's current fee balance. The packet is
 * posted only if that balance covers the amount, and every outcome re-enables the button. The
 * program ids come from the launching intent.
 */
package com.telsario.ladybugfm.android.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.telsario.ladybugfm.android.R;
import com.telsario.ladybugfm.android.UserLoginManager;
import com.telsario.ladybugfm.android.bean.UserInfo;
import com.telsario.ladybugfm.android.fragment.MineFragment;
import com.telsario.ladybugfm.android.http.request.GetUserInfoRequest;
import com.telsario.ladybugfm.android.http.request.SendRedpacketRequest;
import com.telsario.ladybugfm.android.utils.BroadcastComm;
import com.telsario.pzlibrary.utils.StringUtil;
import com.telsario.pzlibrary.utils.ToolUtil;

public class SendRedPacketActivity extends BaseActivity implements View.OnClickListener {

	private EditText etNum;
	private EditText etMoney;
	private EditText etMsg;
	private TextView tvMoney;
	private TextView tvChange;
	private TextView tvStatus;
	private Button btnSend;
	private UserInfo uinfo;
	private Context cxt;
	private String sendMoney;
	private String sendNum;
	private String RadioProgramDailyId;
	private String RadioDailyId;
	private Drawable normalImg;
	private Drawable pinImg;
	/**
	 * Split type sent with the packet; it starts as random and each tap on tvChange flips it.
	 */
	private String status ="random";
	public static final String RED_PACKER_NORMAL  = "average";//普通红包
	public static final String RED_PACKER_RANDOM = "random";//拼手气红包
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_send_redpacket, true);
		cxt = this;
		initView();
		setTitle("发红包");
		uinfo = UserLoginManager.getInstance().getUser();
		Intent intent =getIntent();
		RadioProgramDailyId = intent.getStringExtra("RadioProgramDailyId");
		RadioDailyId = intent.getStringExtra("RadioDailyId");
		// Both icons are prepared once here so tvStatus can swap between them when the type
		// changes.
		normalImg = getResources().getDrawable(R.drawable.icon_redpacket_normal);
		// 这一步必须要做,否则不会显示.
		normalImg.setBounds(0, 0, normalImg.getMinimumWidth(), normalImg.getMinimumHeight());  
		pinImg = getResources().getDrawable(R.drawable.icon_redpacket_pin);
		pinImg.setBounds(0, 0, pinImg.getMinimumWidth(), pinImg.getMinimumHeight());  
		
	}
	
	private void initView() {
		etNum = (EditText) findViewById(R.id.etRedpacketNum);
		etMoney = (EditText)findViewById(R.id.etMoney);
		etMsg = (EditText)findViewById(R.id.etMsg);
		tvMoney = (TextView)findViewById(R.id.tvFee);
		tvChange = (TextView)findViewById(R.id.tvChange);
		tvStatus = (TextView)findViewById(R.id.tvStatus);
		btnSend = (Button)findViewById(R.id.btnSend);
		tvChange.setOnClickListener(this);
		btnSend.setOnClickListener(this);
		etMoney.addTextChangedListener(new MoneyTextChanged());
		etNum.addTextChangedListener(new NumTextChanged());
		// The button starts disabled until the watchers see valid input in both fields.
		setEnabled(R.drawable.btn_red_bg4,false);
	}


	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btnSend:
			// Disabled before the balance check so further taps are ignored while it runs; every
			// callback path re-enables it.
			setEnabled(R.drawable.btn_red_bg4,false);
			initUserData();
			break;
		case R.id.tvChange:
			// The tag names the type the next tap switches to; an untagged view is treated like a
			// random packet, so the first tap switches to average.
			if(tvChange.getTag()!=null){
				if(tvChange.getTag().toString().equals(RED_PACKER_NORMAL)){
					tvChange.setText("改为拼手气红包");
					tvStatus.setCompoundDrawables(null, null, normalImg, null);
					tvChange.setTag(RED_PACKER_RANDOM);
					status =RED_PACKER_NORMAL;
				}else{
					tvChange.setText("改为普通红包");
					tvStatus.setCompoundDrawables(null, null, pinImg, null);
					tvChange.setTag(RED_PACKER_NORMAL);
					status =RED_PACKER_RANDOM;
				}
			}else{
				tvChange.setText("改为拼手气红包");
				tvStatus.setCompoundDrawables(null, null, normalImg, null);
				tvChange.setTag(RED_PACKER_RANDOM);
				status =RED_PACKER_NORMAL;
			}
			break;
		}
	}
	
	//发送红包
	private void send(){
		setEnabled(R.drawable.btn_red_bg4,false);
		// An empty message falls back to the field's hint; the amount comes from tvMoney, which
		// the money watcher keeps at the parsed amount or 0.
		SendRedpacketRequest.getInstance().post(TextUtils.isEmpty(etMsg.getText().toString())?etMsg.getHint().toString():etMsg.getText().toString(),etNum.getText().toString(),tvMoney.getText().toString(),RadioProgramDailyId,RadioDailyId,uinfo.username,status,new SendRedpacketRequest.SendRedpacketListener() {
			
			@Override
			public void success(int statusCode, String statusMsg) {
				setEnabled(R.drawable.btn_red_bg3,true);
				ToolUtil.Toast(cxt, statusMsg);
				// After a successful send, receivers registered for MineFragment.INFOCHANGE_ACTION
				// are notified that user info changed.
				BroadcastComm.sendBroadCast(cxt, MineFragment.INFOCHANGE_ACTION);
			}
			
			@Override
			public void fail(int statusCode, String statusMsg) {
				setEnabled(R.drawable.btn_red_bg3,true);
				ToolUtil.Toast(cxt, statusMsg);
			}
		});
	}
	
	/**
	 * 先判断用户余额，余额足够再发送红包
	 */
	private void initUserData() {
		GetUserInfoRequest infoRequest = new GetUserInfoRequest();
		infoRequest.getUser(new GetUserInfoRequest.GetUserInfoListener() {

			@Override
			public void success(int statusCode,UserInfo data) {
				// Example: a fee of 50 with tvMoney at 80 stops here with a toast, while a fee of
				// 80 or more goes on to send.
				int money = Integer.parseInt(tvMoney.getText().toString());
				if(data.fee<money){
					setEnabled(R.drawable.btn_red_bg3,true);
					ToolUtil.Toast(cxt, "您的金币不够，请去充值界面充值！");
				}else
					send();
			}

			@Override
			public void fail(int statusCode,String statusMsg) {
				// A failed balance lookup only re-enables the button, without a message.
				setEnabled(R.drawable.btn_red_bg3,true);
			}
		});
	}
	
	/**
	 * Background and enabled state always change together; in this class bg3 goes with enabled and
	 * bg4 with disabled.
	 */
	private void setEnabled(int res,boolean isEnabled){
		btnSend.setBackgroundResource(res);
		btnSend.setEnabled(isEnabled);
	}
	
	/**
	 * Activity Launcher
	 * 
	 * @param cxt
	 */
	public static void lancherActivity(Context cxt,String RadioProgramDailyId,String RadioDailyId) {
		// Both ids are read back in onCreate under the same keys and passed on to the send
		// request.
		Intent intent = new Intent(cxt,
				SendRedPacketActivity.class);
		intent.putExtra("RadioProgramDailyId", RadioProgramDailyId);
		intent.putExtra("RadioDailyId", RadioDailyId);
		cxt.startActivity(intent);
	}
	
	
	private class MoneyTextChanged implements TextWatcher{

		@Override
		public void afterTextChanged(Editable s) {
			// Parsing and reprinting strips leading zeros, so "007" shows 7 in tvMoney; an empty
			// field shows 0 and disables sending.
			String money = s.toString();
			if(StringUtil.isNotBlank(money)){
				Integer fee = Integer.parseInt(money);
				sendMoney = fee+"";
				tvMoney.setText(sendMoney);
				if(fee < 1){
					setEnabled(R.drawable.btn_red_bg4, false);
				}else{
					String num = etNum.getText().toString();
					Integer count = StringUtil.isNotBlank(num) ? Integer.parseInt(num) : 0;
					if(count <=100 && count >= 1){
						setEnabled(R.drawable.btn_red_bg3, true);
					}else{
						setEnabled(R.drawable.btn_red_bg4, false);
					}
				}
				
			}else{
				tvMoney.setText("0");
				setEnabled(R.drawable.btn_red_bg4, false);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

	}
	
	private class NumTextChanged implements TextWatcher{

		@Override
		public void afterTextChanged(Editable s) {
			String num = s.toString();
			if(StringUtil.isNotBlank(num)){
				Integer count = Integer.parseInt(num);
				sendNum = count +"";
				if(count <= 100 && count >= 1){
					// Mirrors the money watcher, so the button reflects both fields whichever one
					// changed last.
					if(TextUtils.isEmpty(etMoney.getText().toString()) || Integer.parseInt(etMoney.getText().toString()) < 1){
						setEnabled(R.drawable.btn_red_bg4, false);
					}else{
						setEnabled(R.drawable.btn_red_bg3, true);
					}
				}else{
					setEnabled(R.drawable.btn_red_bg4, false);
				}
			}else{
				setEnabled(R.drawable.btn_red_bg4, false);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

	}
}
