/*
 * Runs a listen-to-identify screen that records nearby audio, sends it to the ACRCloud recognizer,
 * and opens the matching radio channel in PlayActivity. Tapping the main button starts an
 * elapsed-time counter, the wave and spinner animations and recognition, and pauses the shared
 * player if it was playing. The button's own text is the screen's state: the start label means
 * idle and the cancel label means recognizing. onResult or a cancel tap resets the UI, and the
 * player is resumed whenever no channel is opened.
 */
package com.telsario.ladybugfm.android.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.acrcloud.rec.sdk.ACRCloudClient;
import com.acrcloud.rec.sdk.ACRCloudConfig;
import com.acrcloud.rec.sdk.IACRCloudListener;
import com.telsario.ladybugfm.android.R;
import com.telsario.ladybugfm.android.utils.PlayerManager;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListenActivity extends BaseActivity implements View.OnClickListener,
		IACRCloudListener {
	private Button listenbtn;
	private TextView listenresult;
	private ImageView listenwave;
	private ImageView listenpro;
	private ImageView listenback;
	private ImageView listenrecord;
	private TextView listen_recodtime;
	/**
	 * Seconds elapsed in the current recognition; reset to 0 on each start and formatted as
	 * minutes and seconds by getMin and getSec.
	 */
	int count = 0;
	String timeUsed;
	private AnimationDrawable animation_start;
	private AnimationDrawable anmiation_end;

	private Animation operatingAnim;

	private AnimationDrawable anmiation_center;
	/**
	 * Gates the once-per-second tick in uiHandle; once false, a tick that arrives updates nothing
	 * and schedules no next tick.
	 */
	private boolean isgo = false;
	private ACRCloudConfig mConfig;
	private ACRCloudClient mClient;
	/**
	 * True only between a successful startRecognize and the next cancel or result.
	 */
	private boolean mProcessing = false;
	/**
	 * The client is built once and reused; onDestroy clears this so a later start would build it
	 * again.
	 */
	private boolean initState = false;
	private String path = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_listen1);
		findbyid();
		init();
	}

	public void findbyid() {
		listenbtn = (Button) findViewById(R.id.listenbtn);
		listenresult = (TextView) findViewById(R.id.listenresult);
		listen_recodtime = (TextView) findViewById(R.id.listen_recodtime);
		listenwave = (ImageView) findViewById(R.id.listenwave);
		listenpro = (ImageView) findViewById(R.id.listenpro);
		listenback = (ImageView) findViewById(R.id.listenback);
		listenrecord = (ImageView) findViewById(R.id.listenrecord);
		listenbtn.setOnClickListener(this);
		listenback.setOnClickListener(this);
		listenrecord.setOnClickListener(this);
	}

	public void init() {
		listen_recodtime.setText(Integer.toString(count));
		operatingAnim = AnimationUtils.loadAnimation(this, R.anim.tip);
		LinearInterpolator lin = new LinearInterpolator();
		operatingAnim.setInterpolator(lin);
		path = Environment.getExternalStorageDirectory().toString()
				+ "/acrcloud/model";
		File file = new File(path);
		if (!file.exists()) {
			file.mkdirs();
		}
	}

	public static void LauncherActivity(Context ctx) {
		Intent intent = new Intent(ctx, ListenActivity.class);
		ctx.startActivity(intent);
	}

	/**
	 * Set only when this screen paused the player, so back, cancel and no-match resume playback
	 * only in that case.
	 */
	private boolean isplaying = false;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.listenback:
			if (isplaying) {
				PlayerManager.getInstance().play();
			}
			finish();
			break;
		case R.id.listenrecord:
			ListenrecordActivity.lancherActivity(this);
			finish();
			break;
		case R.id.listenbtn:
			// The comparison against the button text decides the action, so both label strings
			// must match exactly what setText writes elsewhere.
			if ("开始".equals(listenbtn.getText().toString())) {
				count = 0;
				listenwave.setImageResource(R.drawable.anmiation_start);
				animation_start = (AnimationDrawable) listenwave.getDrawable();
				animation_start.start();
				oneanimation();
				isgo = true;
				// The first tick comes one second after start; each tick schedules the next while
				// isgo holds.
				uiHandle.sendEmptyMessageDelayed(1, 1000);
				listenpro.setVisibility(View.VISIBLE);
				if (PlayerManager.getInstance().isPlaying()) {
					System.out.println("dsfjskfhsdhfskfhdj");
					isplaying = true;
					PlayerManager.getInstance().poues();
				}
				listenpro.startAnimation(operatingAnim);
				listenbtn.setText("取消");
				start();
				// start() leaves mProcessing false if the client failed to initialize or
				// startRecognize failed, so the UI is rolled back at once.
				if (mProcessing) {
					listenresult.setText("正在识别");
				} else {
					listenbtn.setText("开始");
					listenpro.setVisibility(View.GONE);
					listenpro.clearAnimation();
					stop();
					if (isplaying) {
						PlayerManager.getInstance().play();
					}
				}
			} else if ("取消".equals(listenbtn.getText().toString())) {
				listenbtn.setText("开始");
				listenpro.setVisibility(View.GONE);
				listenpro.clearAnimation();
				listenresult.setText("抱歉未识别到匹配结果");
				stop();
				// stop() only resets the timer and animations; cancel() is what halts the
				// recognizer.
				cancel();
				if (isplaying) {
					PlayerManager.getInstance().play();
				}
			}
			break;

		default:
			break;
		}
	}

	// Advances the elapsed-time label once per second while recognizing
	private Handler uiHandle = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (isgo) {
					count++;
					// For example, count 75 gives "1:15" and count 5 gives "0:05".
					timeUsed = getMin() + ":" + getSec();
					listen_recodtime.setText(timeUsed);
					uiHandle.sendEmptyMessageDelayed(1, 1000);
				}
				break;
			}
		}
	};

	public void stop() {
		isgo = false;
		// The posted tick sees isgo already false, so the tick chain ends.
		uiHandle.sendEmptyMessageDelayed(1, 1);
		if (anmiation_center != null) {
			anmiation_center.stop();
		}
		listenwave.setImageResource(R.drawable.anmiation_end);
		anmiation_end = (AnimationDrawable) listenwave.getDrawable();
		anmiation_end.start();
	}

	/**
	 * Sums all frame durations so the looping center animation replaces the intro exactly when it
	 * ends; for example, three 100 ms frames give a 300 ms delay.
	 */
	public void oneanimation() {
		int duration = 0;
		for (int i = 0; i < animation_start.getNumberOfFrames(); i++) {
			duration = duration + animation_start.getDuration(i);
		}
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				animation_start.stop();
				listenwave.setImageResource(R.drawable.anmiation_center);
				anmiation_center = (AnimationDrawable) listenwave.getDrawable();
				anmiation_center.start();
			}
		}, duration);
	}

	public CharSequence getMin() {
		CharSequence min = String.valueOf((count / 60));

		return min;
	}

	public CharSequence getSec() {
		int sec = count % 60;
		CharSequence s = sec < 10 ? "0" + sec : String.valueOf(sec);
		return s;
	}

	/**
	 * Initializes the client lazily on first use, returning early with a toast if that fails, then
	 * restarts recognition from a stopped state.
	 */
	public void start() {

		if (!this.initState) {

			this.mConfig = new ACRCloudConfig();

			this.mConfig.acrcloudListener = this;
			this.mConfig.context = this;

			/* Param: acrcloud service host */
			this.mConfig.host = "ap-southeast-1.api.acrcloud.com";
			this.mConfig.accessKey = "YOUR_ACCESS_KEY";
			this.mConfig.accessSecret = "YOUR_ACCESS_SECRET";

			this.mConfig.reqMode = ACRCloudConfig.ACRCloudRecMode.REC_MODE_REMOTE;

			this.mClient = new ACRCloudClient();

			this.initState = this.mClient.initWithConfig(this.mConfig);
			if (!this.initState) {
				Toast.makeText(this, "init error", Toast.LENGTH_SHORT).show();
				return;
			}
		}

		// Clearing any running recognition first also resets mProcessing to false, so the block
		// below always tries to start.
		this.cancel();

		if (!this.mProcessing) {
			this.mProcessing = true;

			if (this.mClient == null || !this.mClient.startRecognize()) {
				this.mProcessing = false;
				listenresult.setText("抱歉未识别到匹配结果");
			}
		}
	}

	/**
	 * Stops the client only while a recognition is running, but always leaves mProcessing false.
	 */
	protected void cancel() {
		if (this.mProcessing && this.mClient != null) {
			this.mClient.stop();
		}

		this.mProcessing = false;
	}

	@Override
	public void onResult(String result) {
		listenbtn.setText("开始");
		listenpro.setVisibility(View.GONE);
		listenpro.clearAnimation();
		stop();
		try {
			JSONObject json = new JSONObject(result);
			JSONObject status = (JSONObject) json.get("status");
			Object msg = status.get("msg");
			if ("Success".equals(msg)) {
				// A reply without metadata or custom_streams throws JSONException, caught below
				// as no match.
				JSONObject metadata = (JSONObject) json.get("metadata");
				JSONArray customs = (JSONArray) metadata
						.get("custom_streams");
				JSONObject jsoner = (JSONObject) customs.get(0);
				listenresult.setText(jsoner.get("title").toString());
				// opt returns null for an absent key, so a stream without channel_id counts as no
				// match instead of throwing.
				if (jsoner.opt("channel_id") != null) {
					String radio_id = jsoner.get("channel_id")
							.toString();
					PlayActivity.launchActivity(this, radio_id);
				} else {
					noMatch();
				}
			} else {
				noMatch();
			}
		} catch (JSONException e) {
			e.printStackTrace();
			noMatch();
		}
		// Stopping the client after every result lets the next tap start a fresh recognition.
		if (mClient != null) {
			mClient.stop();
			mProcessing = false;
		}

	}

	/** No match: says so and resumes the radio this screen paused. */
	private void noMatch() {
		listenresult.setText("抱歉未识别到匹配结果");
		if (isplaying) {
			PlayerManager.getInstance().play();
		}
	}

	@Override
	public void onVolumeChanged(double volume) {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.e("MainActivity", "release");
		isgo = false;
		// Removes pending ticks so none arrives after the views are gone.
		uiHandle.removeMessages(1);

		if (this.mClient != null) {
			this.mClient.release();
			this.initState = false;
			this.mClient = null;
		}
	}
}
