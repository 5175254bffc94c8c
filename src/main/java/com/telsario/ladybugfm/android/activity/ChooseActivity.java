package com.telsario.ladybugfm.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telsario.ladybugfm.android.R;
import com.telsario.ladybugfm.android.UserLoginManager;
import com.telsario.ladybugfm.android.bean.FriendInfo;
import com.telsario.ladybugfm.android.bean.UserInfo;
import com.telsario.ladybugfm.android.http.request.FansListRequest;
import com.telsario.ladybugfm.android.utils.ImageTools;
import com.telsario.pzlibrary.utils.StringUtil;
import com.telsario.pzlibrary.utils.ToolUtil;
import com.telsario.pzlibrary.utils.XorValue;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 评论框输入 "@" 后选择要提醒的人(我的关注). 选中后以 RESULT_OK 返回, extra "name" 为昵称.
 */
public class ChooseActivity extends BaseActivity {

	private List<FriendInfo> friends = new ArrayList<FriendInfo>();
	private FriendAdapter mAdapter = new FriendAdapter();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose, false);
		findViewById(R.id.choose_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ListView list = (ListView) findViewById(R.id.list_xing);
		list.setAdapter(mAdapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent data = new Intent();
				data.putExtra("name", nameOf(friends.get(position)));
				setResult(RESULT_OK, data);
				finish();
			}
		});
		loadFollowers();
	}

	private static String nameOf(FriendInfo info) {
		return StringUtil.isBlank(info.getNickname()) ? info.getUsername() : info.getNickname();
	}

	/** 我的关注, 一页取完 */
	private void loadFollowers() {
		UserInfo user = UserLoginManager.getInstance().getUser();
		RequestParams params = new RequestParams();
		params.put("pageindex", 1);
		params.put("pagesize", 100);
		params.put("UserId", user.id + "");
		params.put("LDUN", XorValue.getEncode(user.username, XorValue.LOGIN_KEY));
		new FansListRequest().getFans("http://api.example/User/Follower/List.aspx", params,
				new FansListRequest.FanListListener() {
					@Override
					public void success(String code, String message, int pageCount, int totalCount, Object datas) {
						if (datas != null) {
							friends = (List<FriendInfo>) datas;
							mAdapter.notifyDataSetChanged();
						}
						if (friends.isEmpty()) {
							ToolUtil.Toast(ChooseActivity.this, "还没有关注的人");
						}
					}

					@Override
					public void fail(String code, String errorMessage) {
						ToolUtil.Toast(ChooseActivity.this, StringUtil.isBlank(errorMessage) ? "请求失败" : errorMessage);
					}
				});
	}

	class FriendAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return friends.size();
		}

		@Override
		public FriendInfo getItem(int position) {
			return friends.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(ChooseActivity.this).inflate(R.layout.activity_choose_item, parent, false);
			}
			FriendInfo info = getItem(position);
			((TextView) convertView.findViewById(R.id.choose_name)).setText(nameOf(info));
			ImageTools.setHeadImage((ImageView) convertView.findViewById(R.id.choose_resource), info.getIcon());
			return convertView;
		}
	}
}
