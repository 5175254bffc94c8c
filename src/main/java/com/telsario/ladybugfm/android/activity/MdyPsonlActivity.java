/*
 * Edits one profile item at a time (nickname, introduction or password), chosen by the "res"
 * extra, and returns the entered values to the caller through setResult. The res value picks both
 * the title string and which section layout is made visible, and save checks which section is
 * visible to decide which extras to return. The introduction field also drives a live
 * remaining-character counter. Callers start it through lancherActivity with
 * startActivityForResult and read nickname, introduce, or oldpass and newpass from the result
 * intent.
 */
package com.telsario.ladybugfm.android.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telsario.ladybugfm.android.R;
import com.telsario.ladybugfm.android.bean.UserInfo;
import com.telsario.pzlibrary.utils.ToolUtil;

public class MdyPsonlActivity extends BaseActivity implements android.view.View.OnClickListener, TextWatcher {
    private Activity mActivity;
    private Context mContext;
    
    private LinearLayout llNickname,llIntroduce,llPass;
    private EditText etNickname,etIntroduce,etOldPass,etNewPass,etSurePass;
    private ImageView ivClear;
    private TextView tvCount;
    
    /**
     * res selects the mode; msg holds the content_count format string so onTextChanged can reuse
     * it.
     */
    private String res = "0", msg;
    
    private UserInfo userInfo;
    
    /**
     * Character budget for the introduction counter; the display shows this value minus the
     * current text length.
     */
    private int count = 50;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mdypsnal,true);
        mActivity = this;
        mContext = this;
        
        Intent intent = getIntent();
        userInfo = (UserInfo) intent.getSerializableExtra("userInfo");
        res = intent.getStringExtra("res");
        // The title resource is looked up by name: res "nickname" resolves the string named
        // "ic_title_nickname".
        String souce = "ic_title_" + res;
        
        setTitle(getResources().getIdentifier(souce, "string", getApplicationInfo().packageName));
        // tvRight and ivBack are inherited; tvRight becomes the save button, and both route their
        // clicks to onClick here.
        tvRight.setVisibility(View.VISIBLE);
        tvRight.setBackgroundResource(R.drawable.txtview_bg);
        tvRight.setText("保存");
        tvRight.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        
        initView();
        initData();
    }
    private void initView(){
        llNickname = (LinearLayout) findViewById(R.id.nicknameLL);
        llIntroduce = (LinearLayout) findViewById(R.id.introduceLL);
        tvCount = (TextView) findViewById(R.id.tvCount);
        llPass = (LinearLayout) findViewById(R.id.passLL);
        etNickname = (EditText) findViewById(R.id.etNickname);
        etIntroduce = (EditText) findViewById(R.id.etIntroduce);
        etOldPass = (EditText) findViewById(R.id.etOldpass);
        etNewPass = (EditText) findViewById(R.id.etNewpass);
        etSurePass = (EditText) findViewById(R.id.etSurepass);
        ivClear = (ImageView) findViewById(R.id.ivClear);
        
        // The same res picks the section by id name: "nickname" shows nicknameLL, "introduce"
        // shows introduceLL and "pass" shows passLL. save later tests these visibilities to know
        // the mode.
        String souce = res + "LL";
        findViewById(getResources().getIdentifier(souce, "id", getApplicationInfo().packageName)).setVisibility(View.VISIBLE);
        
        msg = getResources().getString(R.string.content_count);
        // The initial counter shows the full budget of 50; the formatted text goes through
        // Html.fromHtml, so the format string may carry markup.
        String msgTxt = String.format(msg, count);
        tvCount.setText(Html.fromHtml(msgTxt));
        
        ivClear.setOnClickListener(this);
        etIntroduce.addTextChangedListener(this);
        
    }
    
    private void initData(){
        // Only the introduction is prefilled from the passed UserInfo; a missing userInfo leaves
        // it empty.
        etIntroduce.setText(userInfo != null ? userInfo.introduce : "");
    }
    
    /**
     * The UserInfo travels as a Serializable extra, and requstcode comes back to the caller's
     * onActivityResult with the result.
     */
    public static void lancherActivity(Activity mActivity,String res , int requstcode, UserInfo userInfo) {
        Intent intent = new Intent(mActivity, MdyPsonlActivity.class);
        intent.putExtra("res", res);
        intent.putExtra("userInfo", userInfo);
        mActivity.startActivityForResult(intent, requstcode);
    }
    
    /**
     * A null view counts as not visible.
     */
    private boolean viewIsVisiable(View v){
        return v != null && v.getVisibility() == View.VISIBLE;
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
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        // The clear icon empties the nickname field only.
        case R.id.ivClear:
            etNickname.setText("");
            break;
        case R.id.ivBack:
            finish();
            break;
        case R.id.tvRight:
            save();
            break;
        default:
            break;
        }
    }
    
    /**
     * Each visible section validates its fields, puts its values on a result intent with
     * RESULT_OK, and finishes. Password mode requires the old, new and confirm fields in that
     * order and rejects a confirmation that differs from the new password, for example new
     * "abc123" with confirm "abc124".
     */
    private void save(){
        
        if(viewIsVisiable(llNickname)){
            if(TextUtils.isEmpty(etNickname.getText())){
                ToolUtil.Toast(mContext, "请输入昵称！");
                return;
            }
            String nickname = etNickname.getText().toString();
            Intent intent = new Intent();
            intent.putExtra("nickname", nickname);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
        
        if(viewIsVisiable(llPass)){
            if(TextUtils.isEmpty(etOldPass.getText())){
                ToolUtil.Toast(mContext, "请输入原密码！");
                return;
            }
            
            if(TextUtils.isEmpty(etNewPass.getText())){
                ToolUtil.Toast(mContext, "请输入新密码！");
                return;
            }
            if(TextUtils.isEmpty(etSurePass.getText())){
                ToolUtil.Toast(mContext, "请再次确认密码！");
                return;
            }
            
            if(!etSurePass.getText().toString().equals(etNewPass.getText().toString()) && viewIsVisiable(llPass)){
                ToolUtil.Toast(mContext, "两次密码输入不一致！");
                return;
            }
            
            String oldpass = etOldPass.getText().toString();
            String newpass = etNewPass.getText().toString();
            
            
            Intent intent = new Intent();
            intent.putExtra("oldpass", oldpass);
            intent.putExtra("newpass", newpass);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
        
        if(viewIsVisiable(llIntroduce)){
            String introduce = etIntroduce.getText().toString();
            Intent intent = new Intent();
            intent.putExtra("introduce", introduce);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }
    @Override
    public void afterTextChanged(Editable s) {
        
    }
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        
    }
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        Editable editable = etIntroduce.getText();
        int len = editable.length();
        
        // Recomputes from the field's full length instead of the change counts. The parameter
        // named count shadows the field, hence this.count. With 12 characters entered the counter
        // shows 50 - 12 = 38.
        tvCount.setText(Html.fromHtml(String.format(msg, this.count - len)));
    }
}
