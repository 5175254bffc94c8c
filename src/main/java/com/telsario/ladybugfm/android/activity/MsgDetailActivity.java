/*
 * Shows a reply thread for one message, titled with the sender name from the launch intent, and
 * lets the user append replies. onCreate fills mList with a fixed sample conversation and hands it
 * to MsgDetailAdapter. The send button adds each typed reply to the adapter as a MINE message
 * stamped with the current hour and minute.
 */
package com.telsario.ladybugfm.android.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.telsario.ladybugfm.android.R;
import com.telsario.ladybugfm.android.adapter.MsgDetailAdapter;
import com.telsario.ladybugfm.android.bean.Msg;
import com.telsario.pzlibrary.utils.ToolUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 我收到的具体消息回复页面
 * 
 */
public class MsgDetailActivity extends BaseActivity implements android.view.View.OnClickListener{
    private Activity mActivity;
    private Context mContext;
    
    private ListView lvMsg;
    private MsgDetailAdapter mAdapter;
    
    private List<Msg> mList = new ArrayList<Msg>();
    /**
     * Both come from the launch intent; title is also used as the other party's name in the sample
     * messages.
     */
    private String title, mid;
    
    private EditText etMsg;
    private Button btnSend;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg_detail,true);
        mActivity = this;
        mContext = this;
        
        Intent intent = getIntent();
        title = intent.getStringExtra("name");
        mid = intent.getStringExtra("mid");
        setTitle(title);
        
        
        // initData must run after title is read, because the OTHER entries take their name from
        // it. It must also run before the adapter is updated with mList.
        initData();
        lvMsg = (ListView) findViewById(R.id.lvMsgDetail);
        mAdapter = new MsgDetailAdapter(mActivity, mContext);
        lvMsg.setAdapter(mAdapter);
        mAdapter.update(mList);
        
        etMsg = (EditText) findViewById(R.id.etMsg);
        btnSend = (Button) findViewById(R.id.btnSend);
        btnSend.setOnClickListener(this);
    }
    
    private void initData(){
        Msg msg = new Msg();
        msg.id = "1";
        msg.name = title;
        msg.msg = "借我的钱什么时候还呢?";
        msg.time = "12:40";
        // Entries alternate between Msg.OTHER and Msg.MINE types and are handed to the adapter in
        // insertion order.
        msg.type = Msg.OTHER;
        mList.add(msg);
        
        Msg msg1 = new Msg();
        msg1.id = "2";
        msg1.name = "我";
        msg1.msg = "现在还没有钱";
        msg1.time = "12:50";
        msg1.type = Msg.MINE;
        mList.add(msg1);
        
        Msg msg2 = new Msg();
        msg2.id = "3";
        msg2.name = "我";
        msg2.msg = "等我这个月工资发了就还你";
        msg2.time = "12:55";
        msg2.type = Msg.MINE;
        mList.add(msg2);
        
        Msg msg3 = new Msg();
        msg3.id = "4";
        msg3.name = title;
        msg3.msg = "好吧";
        msg3.time = "13:00";
        msg3.type = Msg.OTHER;
        mList.add(msg3);
        
    }
    
    public static void lancherActivity(Context ctx, String mid, String name) {
        Intent intent = new Intent(ctx, MsgDetailActivity.class);
        intent.putExtra("mid", mid);
        intent.putExtra("name", name);
        ctx.startActivity(intent);
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls return the newest one; title and mid
        // were read in onCreate and are not refreshed here.
        setIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.btnSend:
            // Empty input only shows a toast. Otherwise the keyboard is hidden, the field is
            // cleared, and a one-element list is passed to MsgDetailAdapter.add.
            if (TextUtils.isEmpty(etMsg.getText())) {
                ToolUtil.Toast(mContext, "请输入回复内容！");
                return;
            }
            
            ToolUtil.hideInput(mContext, etMsg);
            List<Msg> list = new ArrayList<Msg>();
            // The text is read before setText clears the field; reversing the two steps would
            // capture an empty string.
            String content = etMsg.getText().toString();
            etMsg.setText("");
            Msg msg = new Msg();
            msg.id = "4";
            msg.name = "我";
            msg.msg = content;
            msg.time = ToolUtil.getCurrentTimeTransToHM();
            msg.type = Msg.MINE;
            list.add(msg);
            mAdapter.add(list);
            break;
        default:
            break;
        }
    }
}
