/*
 * Runs a two-step gift flow inside one dialog: first a grid of gifts with a count field, then a
 * list of anchors to receive them, ending in a reward request. The constructor starts the gift
 * list request, so the result may land before or after onCreate, and both paths fill the
 * GiftAdapter, whichever comes second. The anchor list comes from setannorch if that is called
 * before the dialog is first shown; otherwise onCreate requests it. pcheck, announ and the count
 * text carry the choices between the steps. A successful reward updates the cached user balance,
 * broadcasts a comment and a balance change, closes the dialog and plays GiftAnimDialog.
 */
package com.telsario.ladybugfm.android.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telsario.ladybugfm.android.R;
import com.telsario.ladybugfm.android.UserLoginManager;
import com.telsario.ladybugfm.android.activity.ChargeActivity;
import com.telsario.ladybugfm.android.activity.DetailActivity;
import com.telsario.ladybugfm.android.adapter.GiftAdapter;
import com.telsario.ladybugfm.android.bean.AnnouncerInfo;
import com.telsario.ladybugfm.android.bean.Comment;
import com.telsario.ladybugfm.android.bean.FmProgram;
import com.telsario.ladybugfm.android.bean.Products;
import com.telsario.ladybugfm.android.fragment.MineFragment;
import com.telsario.ladybugfm.android.http.request.AnchorRequest;
import com.telsario.ladybugfm.android.http.request.ProductsRequest;
import com.telsario.ladybugfm.android.http.request.RewardRequest;
import com.telsario.ladybugfm.android.utils.BroadcastComm;
import com.telsario.pzlibrary.data.BaseData;
import com.telsario.pzlibrary.utils.StringUtil;
import com.telsario.pzlibrary.utils.ToolUtil;
import com.telsario.pzlibrary.utils.XorValue;
import com.telsario.pzlibrary.widget.MyGridView;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SharegiftDialog extends Dialog implements DatePicker.OnDateChangedListener, View.OnClickListener {
	private Context mContext;
	private Activity mActivity;
	private LinearLayout check_anthor, check_gift;
	private MyGridView gridview;
	private ArrayList alist;
	private HashMap hashmap;
	private Gallery gallary;
	private Button btn_next, btn_give;
	private GiftAdapter gift;
	private List<Products> plist;
	private List<AnnouncerInfo> listanchor;
	/**
	 * Gift picked in the grid; it stays null until a cell is tapped, and btn_next refuses to
	 * advance while it is null.
	 */
	private Products pcheck;
	private LinearLayout gift_recy;
	private ImageView gift_cut, gift_add, gift_selectimg, dialog_giftdefualt;
	private EditText gift_num;
	private String beforeStr = "";
	private String nowStr = "";
	private String editstr = "";
	private String name = "";
	private TextView gift_selectnum;
	/**
	 * Anchor picked in the list; btn_give refuses to send while it is null.
	 */
	private AnnouncerInfo announ = null;
	/**
	 * Optional program context set through setprogram; when present it adds program and radio IDs
	 * to the anchor list and reward requests.
	 */
	private FmProgram fmprogram;

	public SharegiftDialog(Activity act, Context cxt) {
		super(cxt, R.style.MyDialog);
		mContext = cxt;
		mActivity = act;
		ToolUtil.initDisplayMetrics(mActivity);
		// Starts loading gifts before the views exist; the callback checks gift, which only
		// onCreate sets, to know whether the grid can be filled yet.
		requestData();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.width = BaseData.ScreenWidth * 10 / 10;// 修改宽度

		View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_sharegift, null);
		setContentView(view , lp);
		gift_selectimg = (ImageView) findViewById(R.id.gift_selectimg);
		gift_selectnum = (TextView) findViewById(R.id.gift_num);
		check_anthor = (LinearLayout) findViewById(R.id.check_anthor);
		check_gift = (LinearLayout) findViewById(R.id.check_gift);
		gift_cut = (ImageView) findViewById(R.id.gift_cut);
		gift_add = (ImageView) findViewById(R.id.gift_add);
		gift_num = (EditText) findViewById(R.id.gift_num);
		gift_cut.setOnClickListener(this);
		gift_add.setOnClickListener(this);
		gift_recy = (LinearLayout) findViewById(R.id.gift_recy);
		btn_give = (Button) findViewById(R.id.btn_give);
		dialog_giftdefualt = (ImageView) findViewById(R.id.dialog_giftdefualt);
		// The placeholder image shows until a gift list arrives, and both loading paths hide it.
		dialog_giftdefualt.setVisibility(View.VISIBLE);
		gridview = (MyGridView) findViewById(R.id.dialog_sharegift);
		btn_next = (Button) findViewById(R.id.btn_next);
		btn_next.setOnClickListener(this);
		btn_give.setOnClickListener(this);
		gift = new GiftAdapter(mActivity);
		gridview.setAdapter(gift);
		// Covers a gift list that arrived before onCreate; a later arrival is handled inside the
		// requestData callback.
		if (plist != null) {
			dialog_giftdefualt.setVisibility(View.GONE);
			gift.updateData(plist);
		}
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
                // Highlights the tapped cell in gray3 and resets every other visible cell to
                // white, so only one cell looks selected.
                for (int i = 0; i < parent.getCount(); i++) {
                    View v = parent.getChildAt(i);
                    if (position == i) {
                        view.setBackgroundResource(R.color.gray3);
                    } else {
                        v.setBackgroundResource(R.color.white);
                    }
                }
				pcheck = plist.get(position);
				name = plist.get(position).getName().toString();
				// Picking a gift resets the count to 1.
				gift_num.setText("1");
			}

		});

		gift_num.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				nowStr = "";
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
				beforeStr = "";
				if (s != null) {
					beforeStr = s.toString();
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}

		});
		// Anchors handed in through setannorch are drawn straight away; otherwise they are
		// fetched, and requestAnchorList draws them when they arrive.
		if (listanchor == null) {
			requestAnchorList();
		} else {
			listanchorlist();
		}
	}

	/**
	 * Appends one row per anchor to gift_recy without clearing it first, so a caller that redraws
	 * must remove the old rows first, as requestAnchorList does.
	 */
	public void listanchorlist() {
		if (listanchor == null) {
		} else {
			for (final AnnouncerInfo info : listanchor) {
				View v = LayoutInflater.from(mContext).inflate(
						R.layout.anchor_gift_item, null);
				ImageView anthor_img = (ImageView) v
						.findViewById(R.id.anchor_image);
				TextView anchor_name = (TextView) v
						.findViewById(R.id.anchor_name);
				TextView anchor_fee = (TextView) v.findViewById(R.id.anchor_fee);
				final ImageView view = (ImageView) v
						.findViewById(R.id.anthor_check);
				// An icon equal to the empty string falls back to head_defualt instead of loading
				// an image.
				if ("".equals(info.getIcon())) {
					anthor_img.setImageResource(R.drawable.head_defualt);
				} else {
					ImageLoader.getInstance().displayImage(info.getIcon(),
							anthor_img);
				}
				anchor_name.setText(info.getNickname());
				anchor_fee.setText(info.getFee());
				gift_recy.addView(v);
				v.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Hides every row's check mark before showing the tapped row's, keeping a
						// single visible choice that matches announ.
						int count = gift_recy.getChildCount();
						for (int i = 0; i < count; i++) {
							View view = gift_recy.getChildAt(i);
							view.findViewById(R.id.anthor_check).setVisibility(
									View.GONE);
						}
						announ = info;
						v.findViewById(R.id.anthor_check).setVisibility(
								View.VISIBLE);
					}
				});
			}
		}

	}

	/**
	 * Takes effect only if called before onCreate, which is the only place that draws the list
	 * straight from this field.
	 */
	public void setannorch(List<AnnouncerInfo> list) {
		listanchor = list;
	}

	/**
	 * Must be set before the dialog is shown, or the first anchor request goes out without program
	 * IDs.
	 */
	public void setprogram(FmProgram fm) {
		this.fmprogram = fm;
	}

	@Override
	public void onDateChanged(DatePicker view, int year, int monthOfYear,
							  int dayOfMonth) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_next:// 下一步
				if(pcheck == null){
					ToolUtil.Toast(mContext, "请选择打赏礼物");
				}else{
					// Switches from the gift panel to the anchor panel and shows the chosen gift's
					// large cover there.
					check_gift.setVisibility(View.GONE);
					check_anthor.setVisibility(View.VISIBLE);
					ImageLoader.getInstance().displayImage(pcheck.getLargecover(),
							gift_selectimg);
				}
				break;
			case R.id.gift_cut:// 给礼物减少个数
				// An empty field counts as 0, and the count only goes down while it is above 1, so
				// "3" becomes "2" and "1" stays "1".
				int number1 = 0;
				if (!TextUtils.isEmpty(gift_num.getText())) {
					number1 = Integer.parseInt(gift_num.getText().toString());
				}
				if (number1 > 1) {
					number1--;
					gift_num.setText(String.valueOf(number1));
				}
				break;
			case R.id.gift_add:// 给礼物添加个数
				// An empty field counts as 0, so the first press shows "1".
				int number = 0;
				if (!TextUtils.isEmpty(gift_num.getText())) {
					number = Integer.parseInt(gift_num.getText().toString());
				}
				number++;
				gift_num.setText(String.valueOf(number));
				break;
			case R.id.btn_give:// 给用户打赏礼物
				System.out.println("fdsfasdf");
				String strnum = gift_num.getText().toString();
				 // Checks run in this order: anchor chosen, count not blank, count not the text
				 // "0". pcheck is set by now because the anchor panel is only reached through
				 // btn_next, which requires it.
				 if (announ == null) {
					 ToolUtil.Toast(mContext, "请选择主播");
				 } else if (StringUtil.isBlank(strnum)) {
					 ToolUtil.Toast(mContext, "请输入打赏个数");
				 } else if("0".equals(strnum)) {
					 ToolUtil.Toast(mContext, "打赏个数不能为0");
				 } else {
					 int fee = Integer.parseInt(pcheck.getFee());
					 int num = Integer.parseInt(strnum);
					 // Total cost is the count times the gift fee, so 3 gifts at fee 5 cost 15; if
					 // the cached balance is below that, the charge screen opens and no request is
					 // sent.
					 if (UserLoginManager.getInstance().getUser().fee < num * fee) {
						 ChargeActivity.lancherActivity(mContext);
					 } else {
						 if(StringUtil.isNotBlank(strnum)){
							 requestreward(Integer.parseInt(strnum),Integer.parseInt(pcheck.getId()),announ.getId());
						 }
					 }
				 }
				break;
		}

	}

	public void requestData() {
		ProductsRequest product = new ProductsRequest();
		product.post("http://api.service.example/Product/Props/List.aspx", new ProductsRequest.ProductsListener() {

			@Override
			public void success(List<Products> list, int pagecount, int code) {
				plist = list;
				if (gift != null) {
					dialog_giftdefualt.setVisibility(View.GONE);
					gift.updateData(list);
				}
			}

			@Override
			public void fail(int statusCode, String statusMsg) {

			}

		});
	}

	public void requestreward(final int procount,int proid ,String anchorid) {
		RequestParams params = new RequestParams();
		params.put("AnnouncerId",anchorid);//主播ID
		// AnnouncerId is put before this check, but the request is only sent when both the
		// username and the anchor ID are non-blank; otherwise a toast is shown.
		if (StringUtil.isBlank(UserLoginManager.getInstance().getUser().username) || StringUtil.isBlank(anchorid)){
			ToolUtil.Toast(mContext,"用户名或主播为空!");
		}else{
			// Program IDs are optional and are added only when present and non-blank.
			if(fmprogram != null){
				if(StringUtil.isNotBlank(fmprogram.getRadio_daily_id())){
					params.put("RadioDailyId",Integer.parseInt(fmprogram.getRadio_daily_id()));//节目电台ID
				}
				if(StringUtil.isNotBlank(fmprogram.getId())){
					params.put("RadioProgramDailyId",Integer.parseInt(fmprogram.getId()));//节目ID
				}
			}
			params.put("PropsCount",procount);
			params.put("PropsId",pcheck.getId());
			if(StringUtil.isNotBlank(UserLoginManager.getInstance().getUser().username)){
				// The username is sent encoded by XorValue with LOGIN_KEY rather than as plain
				// text.
				params.put("UN", XorValue.getEncode(UserLoginManager.getInstance().getUser().username, XorValue.LOGIN_KEY));
			}
			// Cost and resulting balance are worked out from the balance at send time, so a
			// balance of 100 minus 3 × 5 gives 85, and the new balance is written back only once
			// the server reports success.
			final int nowfee = procount * Integer.parseInt(pcheck.getFee());//扣除的金额
			final int resultfee = UserLoginManager.getInstance().getUser().fee - nowfee;//扣除打赏后的用户余额
			RewardRequest request = new RewardRequest();
			request.post("http://api.service.example/User/Order/Present.aspx",params,new RewardRequest.RewardListener(){
				@Override
				public void success(int code, String message) {
					// Builds a "present" comment describing the gift and sends it to
					// DetailActivity through the GIFT_COMENT broadcast under the key "coment".
					Comment co = new Comment();
					co.setNickname(UserLoginManager.getInstance().getUser().nickname);
					co.setAnnouncer_name(announ.getNickname());
					co.setFunctype("present");
					co.setProps_thumb_icon(pcheck.getThumbcover());
					co.setProps_name(pcheck.getName());
					co.setMessage(pcheck.getBrief());
					co.setProps_count(String.valueOf(procount));
					co.setUserid(String.valueOf(UserLoginManager.getInstance().getUser().id));
					BroadcastComm.sendBroadCast(mActivity,DetailActivity.GIFT_COMENT,"coment",co);
					UserLoginManager.getInstance().getUser().fee =  resultfee;
					//用户余额点数变化
					BroadcastComm.sendBroadCast(mActivity, MineFragment.USERFEECHANGE_ACTION);
					// Dismissing runs the override below, which resets the panels for the next
					// opening before the animation dialog is shown.
					SharegiftDialog.this.dismiss();
					GiftAnimDialog anim = new GiftAnimDialog(mContext);
					anim.show();
					anim.showGiftAnim(Integer.parseInt(pcheck.getId()),procount,announ);
					// Reloads the anchor list so the rows are rebuilt from the server's current
					// data.
					requestAnchorList();
				}
				@Override
				public void fail(int statusCode, String statusMsg) {}
			});
		}
	}

	private void requestAnchorList() {
		RequestParams params = new RequestParams();
		// Without a program, an empty parameter set is posted.
		if(fmprogram != null){
			// Prefers the program's id and falls back to program_daily_id when id is blank.
			params.put("RadioProgramDailyId", StringUtil.isNotBlank(fmprogram.id) ? fmprogram.id : fmprogram.program_daily_id);//节目ID
			params.put("ProgramId", fmprogram.program_id);//节目ID
			params.put("RadioDailyId", fmprogram.radio_daily_id);//电台ID--日刊
			params.put("RadioId", fmprogram.radio_id);//电台ID--真身
		}
		AnchorRequest anchor = new AnchorRequest();
		anchor.post("http://api.service.example/Product/Program/Announcer/List.aspx",params,new AnchorRequest.AnchorListener(){

			@Override
			public void success(List<AnnouncerInfo> list) {
				// Old rows are removed before redrawing; a null list leaves the panel empty and
				// keeps the previous listanchor.
				gift_recy.removeAllViews();
				if(list != null){
					listanchor = list;
					listanchorlist();
				}
			}
			@Override
			public void fail(int statusCode, String statusMsg) {

			}
		});
	}

	/**
	 * After closing, the panels are reset so the dialog reopens on the gift step, while pcheck and
	 * announ keep their values.
	 */
	@Override
	public void dismiss() {
		super.dismiss();
		check_anthor.setVisibility(View.GONE);
		check_gift.setVisibility(View.VISIBLE);
	}
}
