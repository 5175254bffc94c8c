/*
 * Shows the users the current user follows in a list and returns the chosen one's name to the
 * caller. The list is loaded once in onCreate, and a tap sets RESULT_OK with the name and closes
 * the page.
 */
package com.telsario.ladybugfm.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.telsario.ladybugfm.android.R;
import com.telsario.ladybugfm.android.UserLoginManager;
import com.telsario.ladybugfm.android.adapter.ChooseAdapter;
import com.telsario.ladybugfm.android.bean.FriendInfo;
import com.telsario.ladybugfm.android.bean.UserInfo;
import com.telsario.ladybugfm.android.http.request.FansListRequest;
import com.telsario.pzlibrary.utils.StringUtil;
import com.telsario.pzlibrary.utils.ToolUtil;
import com.telsario.pzlibrary.utils.XorValue;
import com.loopj.android.http.RequestParams;

import java.util.List;

/**
 * 评论框输入 "@" 后选择要提醒的人(我的关注). 选中后以 RESULT_OK 返回, extra "name" 为昵称.
 */
public class ChooseActivity extends BaseActivity {

	private ChooseAdapter mAdapter;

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
		ListView list = findViewById(R.id.list_xing);
		mAdapter = new ChooseAdapter(this);
		list.setAdapter(mAdapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent data = new Intent();
				// The name is taken from the adapter's item at the tapped position through
				// ChooseAdapter.nameOf.
				data.putExtra("name", ChooseAdapter.nameOf(mAdapter.getItem(position)));
				setResult(RESULT_OK, data);
				finish();
			}
		});
		loadFollowers();
	}

	/** 我的关注, 一页取完 */
	private void loadFollowers() {
		UserInfo user = UserLoginManager.getInstance().getUser();
		RequestParams params = new RequestParams();
		params.put("pageindex", 1);
		params.put("pagesize", 100);
		params.put("UserId", user.id + "");
		// This request encodes the username with XorValue.getEncode and LOGIN_KEY, unlike the UN
		// field that the other pages send.
		params.put("LDUN", XorValue.getEncode(user.username, XorValue.LOGIN_KEY));
		new FansListRequest().getFans("http://api.example/User/Follower/List.aspx", params,
				new FansListRequest.FanListListener() {
					@Override
					public void success(String code, String message, int pageCount, int totalCount, Object datas) {
						// A null list leaves the adapter as it was, and the check below then
						// decides on the empty toast.
						if (datas != null) {
							mAdapter.updateData((List<FriendInfo>) datas);
						}
						// The empty toast is shown both for an empty list and for null data when
						// the adapter held nothing before.
						if (mAdapter.isEmpty()) {
							ToolUtil.Toast(ChooseActivity.this, "还没有关注的人");
						}
					}

					@Override
					public void fail(String code, String errorMessage) {
						// A blank server message is replaced by a generic failure text, so the
						// toast is never empty.
						ToolUtil.Toast(ChooseActivity.this, StringUtil.isBlank(errorMessage) ? "请求失败" : errorMessage);
					}
				});
	}
}
