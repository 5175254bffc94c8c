/*
 * Lets the user pick a province and then a city from a bundled city database, and returns the
 * choice to the caller as the "address" extra. All provinces load at start. Tapping a
 * municipality, a special region or 台湾省 fixes the choice at once. Any other province slides in a
 * city list loaded by that province's code. The back key and back arrow first return from the city
 * list to the province list. The save button, or the back arrow on the province list, ends the
 * screen with RESULT_OK.
 */
package com.telsario.ladybugfm.android.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.telsario.ladybugfm.android.R;
import com.telsario.ladybugfm.android.adapter.AddressAdapter;
import com.telsario.ladybugfm.android.bean.CityItem;
import com.telsario.ladybugfm.android.utils.CityDBManager;
import com.telsario.ladybugfm.android.widget.MyListview;

import java.util.ArrayList;
import java.util.List;

public class AddressActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private Activity mActivity;
	private Context mContext;
	private ImageView ivPosition;
	private MyListview lvProvince,lvCity;
	private TextView  tvCountry,tvProvince,tvCity;
	/**
	 * province and city hold the current choice and start from the caller's extras. pcode is the
	 * chosen province's code, used to query its cities, and stays null until a province is tapped.
	 */
	private String province,city,pcode;
	private List<CityItem> provinces = new ArrayList<CityItem>();
	private List<CityItem> citys = new ArrayList<CityItem>();
	private AddressAdapter provinceAdapter;
	private AddressAdapter cityAdapter;
	private CityDBManager dbm;
	private SQLiteDatabase db;
	/**
	 * The plain pair slides from the province list to the city list; the "1" pair plays the
	 * reverse.
	 */
	private Animation mShowAction = null;
	private Animation mHiddenAction = null;
	private Animation mShowAction1 = null;
	private Animation mHiddenAction1 = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_address, true);
		setTitle("所在地");
		mActivity = this;
		mContext = this;
		// tvRight, inherited from BaseActivity, serves as the save button.
		tvRight.setVisibility(View.VISIBLE);
		province = getIntent().getStringExtra("province");
		city = getIntent().getStringExtra("city");
		tvRight.setBackgroundResource(R.drawable.txtview_bg);
		tvRight.setText("保存");
		initAnimations();
		initView();
		initProvince();
		// pcode is still null here, so the query parameter is the string "null". Unless a row
		// matches it, the first read throws, the empty catch swallows it, and citys stays empty.
		initCity();
		// The province adapter is filled at once; the city adapter stays empty until a province
		// with cities is tapped.
		provinceAdapter = new AddressAdapter(mActivity);
		lvProvince.setAdapter(provinceAdapter);
		provinceAdapter.update(provinces);
		cityAdapter = new AddressAdapter(mActivity);
		lvCity.setAdapter(cityAdapter);
	}
	
	private void initAnimations() {
		mShowAction = AnimationUtils.loadAnimation(this,
				R.anim.anim_show);
		mHiddenAction = AnimationUtils.loadAnimation(this,
				R.anim.anim_hidden);
		mShowAction1 = AnimationUtils.loadAnimation(this,
				R.anim.anim_show1);
		mHiddenAction1 = AnimationUtils.loadAnimation(this,
				R.anim.anim_hidden1);
	}
	
	private void initView() {
		ivPosition = (ImageView) findViewById(R.id.ivPosition);
		tvCountry = (TextView) findViewById(R.id.tvCountry);
		tvProvince = (TextView) findViewById(R.id.tvProvince);
		tvCity = (TextView) findViewById(R.id.tvCity);
		lvCity = (MyListview) findViewById(R.id.lvCity);
		lvProvince = (MyListview) findViewById(R.id.lvProvince);
		tvProvince.setText(province);
		tvCity.setText(city);
		ivPosition.setOnClickListener(this);
		lvProvince.setOnItemClickListener(this);
		lvCity.setOnItemClickListener(this);
		ivBack.setOnClickListener(this);
		tvRight.setOnClickListener(this);
	}
	
	/**
	 * Each row gives its "code" column as the item code and its column index 2 blob, decoded as
	 * GBK, as the name. An exception, such as from an empty table, leaves whatever was added so
	 * far.
	 */
	private void initProvince() {
		dbm = new CityDBManager(this);
		dbm.openDatabase();
		db = dbm.getDatabase();
		try {
			String sql = "select * from province";
			Cursor cursor = db.rawQuery(sql, null);
			cursor.moveToFirst();
			// The loop stops on the last row without reading it; the block below reads it. With
			// three rows, the loop reads rows 0 and 1, and the trailing block reads row 2.
			while (!cursor.isLast()) {
				String code = cursor.getString(cursor.getColumnIndex("code"));
				byte[] bytes = cursor.getBlob(2);
				String name = new String(bytes, "gbk");
				CityItem myListItem = new CityItem();
				myListItem.setName(name);
				myListItem.setPcode(code);
				provinces.add(myListItem);
				cursor.moveToNext();
			}
			String code = cursor.getString(cursor.getColumnIndex("code"));
			byte[] bytes = cursor.getBlob(2);
			String name = new String(bytes, "gbk");
			CityItem myListItem = new CityItem();
			myListItem.setName(name);
			myListItem.setPcode(code);
			provinces.add(myListItem);
		} catch (Exception e) {
		}
		dbm.closeDatabase();
		db.close();
	}
	
	
	
	/**
	 * Clears citys and refills the same list object with the cities of pcode, using the same row
	 * layout and last-row handling as initProvince. Each item's pcode field holds that city's own
	 * code.
	 */
	private void initCity() {
		citys.clear();
		dbm = new CityDBManager(this);
		dbm.openDatabase();
		db = dbm.getDatabase();
		try {
			String sql = "select * from city where pcode=?";
			Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(pcode) });
			cursor.moveToFirst();
			while (!cursor.isLast()) {
				String code = cursor.getString(cursor.getColumnIndex("code"));
				byte[] bytes = cursor.getBlob(2);
				String name = new String(bytes, "gbk");
				CityItem myListItem = new CityItem();
				myListItem.setName(name);
				myListItem.setPcode(code);
				citys.add(myListItem);
				cursor.moveToNext();
			}
			String code = cursor.getString(cursor.getColumnIndex("code"));
			byte[] bytes = cursor.getBlob(2);
			String name = new String(bytes, "gbk");
			CityItem myListItem = new CityItem();
			myListItem.setName(name);
			myListItem.setPcode(code);
			citys.add(myListItem);
		} catch (Exception e) {
		}
		dbm.closeDatabase();
		db.close();
	}
	
	/**
	 * Opens the picker for a result. The province and city prefill the labels, and the caller gets
	 * the "address" extra back under requstcode.
	 */
	public static void lancherActivity(Activity mActivity, String province,String city, int requstcode) {
		Intent intent = new Intent(mActivity, AddressActivity.class);
		intent.putExtra("province", province);
		intent.putExtra("city", city);
		mActivity.startActivityForResult(intent, requstcode);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// With the city list showing, back slides back to the province list and the key is not
			// passed on, so the screen stays open.
			if (lvCity.getVisibility() == View.VISIBLE) {
				// 显示主菜单
				lvProvince.startAnimation(mShowAction1);
				lvProvince.setVisibility(View.VISIBLE);
				// 隐藏地区
				lvCity.startAnimation(mHiddenAction1);
				lvCity.setVisibility(View.GONE);
			} else {
				flag = super.onKeyDown(keyCode, event);
			}
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		
		return flag;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ivBack:
			// The break sits inside this if, so when the province list is showing, the back arrow
			// falls into the save branch.
			if (lvCity.getVisibility() == View.VISIBLE) {
				// 显示主菜单
				lvProvince.startAnimation(mShowAction1);
				lvProvince.setVisibility(View.VISIBLE);
				// 隐藏地区
				lvCity.startAnimation(mHiddenAction1);
				lvCity.setVisibility(View.GONE);
				break;
			}
			// 继续执行保存
		case R.id.tvRight:
			Intent intent = new Intent();
			// Municipalities, the two special regions, 台湾省 and a province equal to its city are
			// saved as the province alone. Otherwise the result is "province_city", e.g. "浙江省_杭州市".
			if (province.equals(city) || province.equals("北京市") || province.equals("香港")
					|| province.equals("澳门") || province.equals("天津市") || province.equals("重庆市") || province.equals("上海市") || province.equals("台湾省")) {
				intent.putExtra("address", province);
			}else{
				intent.putExtra("address", province+"_"+city);
			}
			// The caller reads the chosen text from the "address" extra.
			setResult(RESULT_OK, intent);
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		switch (parent.getId()) {
		case R.id.lvProvince:
			CityItem item = provinceAdapter.getItem(position);
			province = item.getName().trim();
			pcode = item.getPcode();
			// Until a city is picked the province stands alone (saved without "_").
			city = province;
			// These regions have no city step: the labels update, the province list stays, and a
			// save returns the province alone.
			if (province.equals("北京市") || province.equals("香港")
					|| province.equals("澳门") || province.equals("天津市") || province.equals("重庆市") || 
					province.equals("上海市") || province.equals("台湾省")) {
				tvProvince.setText(province);
				tvCity.setText("");
			}else{
				lvProvince.startAnimation(mHiddenAction);
				lvProvince.setVisibility(View.GONE);
				lvCity.startAnimation(mShowAction);
				lvCity.setVisibility(View.VISIBLE);
				tvProvince.setText(province);
				tvCity.setText("");
				// Must run before update so the adapter receives the refilled cities of the new
				// pcode.
				initCity();
				cityAdapter.update(citys);
			}
			break;
		case R.id.lvCity:
				CityItem item1 = cityAdapter.getItem(position);
				// Only the city changes here; province stays as set by the earlier province tap.
				city = item1.getName().trim();
				tvCity.setText(city);
			break;
		default:
			break;
		}
	}
	
}
