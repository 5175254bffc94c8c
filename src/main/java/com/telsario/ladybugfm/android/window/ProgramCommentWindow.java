/*
 * Shows a program's comments as a rising stack of bubbles inside rlContent, adding one new bubble
 * per tick. The runnable posted on handler takes the next usable entry of mList and inflates one
 * of three bubble layouts at the bottom. It then drops the oldest bubble once it has moved len
 * times, and has TranslateItems slide every bubble up one step with a fade and a scale-in. It
 * reposts itself every delayTime while any bubble remains, then calls stopAnimotion and the finish
 * listener. The runnable and the public controls (open, stop, pause, restart, setData,
 * setCommentData) share mList, mCurrentIndex, mCount, isFinish and commentStatus, and
 * getCommentList can replace mList from a server response.
 */
package com.telsario.ladybugfm.android.window;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telsario.ladybugfm.android.R;
import com.telsario.ladybugfm.android.UserLoginManager;
import com.telsario.ladybugfm.android.bean.Comment;
import com.telsario.ladybugfm.android.bean.FmProgram;
import com.telsario.ladybugfm.android.http.request.CommentlistRequest;
import com.telsario.ladybugfm.android.utils.FaceImage;
import com.telsario.ladybugfm.android.utils.ImageTools;
import com.telsario.pzlibrary.utils.StringUtil;
import com.telsario.pzlibrary.utils.ToolUtil;
import com.telsario.pzlibrary.utils.XorValue;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ProgramCommentWindow extends LinearLayout {
	private LayoutInflater inflater;
	private Context mContext;
	private List<Comment> mList = new ArrayList<Comment>();// 音频弹幕列表
	/**
	 * -1 means nothing has been shown yet; the runnable increments before reading, so the first
	 * tick reads index 0.
	 */
	private int mCurrentIndex = -1;// 当前显示的弹幕索引
	private Handler handler = new Handler();
	private boolean commentStatus = false;// 评论窗口打开状态 true 为打开 false为关闭
	private boolean isFinish = false;// 弹幕是否播放完毕
	private FmProgram mProgram = null;// 电台节目实例
	private long animTime = 400;// 单个弹幕展示的动画时间
	private long delayTime = 2 * 1000;// 添加弹幕的延迟时间
	/**
	 * Starts at 100 as a placeholder; TranslateItems replaces it with the first bubble's height
	 * plus a 10-unit gap.
	 */
	private int moveY = 100;// 项目就位后在移动的垂直高度
	private ProgramCommentWindow.CommentFinishListner finishListener = null;// 评论结束的回调接口

	public ProgramCommentWindow(Context context) {
		super(context);
		mContext = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.window_chaptercomment, this);
		// rlContent is used by every reset, stop and tick method, so it is looked up right after
		// inflation.
		rlContent = (RelativeLayout) findViewById(R.id.rlContent);
		rlContent.setOnClickListener(clicklistener);
	}

	public ProgramCommentWindow(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.window_chaptercomment, this);
		rlContent = (RelativeLayout) findViewById(R.id.rlContent);
		rlContent.setOnClickListener(clicklistener);
	}

	// 评论结束回调接口
	public interface CommentFinishListner {
		public void commentAnimfinish();
	}

	public void setFinishListner(ProgramCommentWindow.CommentFinishListner listner) {
		finishListener = listner;
	}

	/**
	 * 是否打开 true为打开 false关闭
	 * */
	public boolean isOpen() {
		return commentStatus;
	}


	public long getAnimTime() {
		return animTime;
	}

	public void setAnimTime(long animTime) {
		this.animTime = animTime;
	}

	public long getDelayTime() {
		return delayTime;
	}

	public void setDelayTime(long delayTime) {
		this.delayTime = delayTime;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * 初始化章节弹幕的数据
	 * */
	public void InitChapterCommentWindow(List<Comment> list) {
		// Cancels any pending tick so two chains of the runnable cannot run at once; the new chain
		// starts after 500 ms.
		handler.removeCallbacks(runnable);
		mCurrentIndex = -1;
		mList = list;
		if (mList != null) {
			// With a null list, mCount keeps its old value and the runnable removes itself on its
			// first run.
			mCount = mList.size();
		}
		rlContent.removeAllViews();
		handler.postDelayed(runnable, 500);
	}

	/**
	 * 直接更私有数据
	 * */
	public void setData(List<Comment> list) {
		// Same reset as InitChapterCommentWindow but posts nothing; playback starts only on a
		// later open, restart or setCommentData.
		handler.removeCallbacks(runnable);
		mCurrentIndex = -1;
		mList = list;
		if (mList != null) {
			mCount = mList.size();
		}
		rlContent.removeAllViews(); 
	}

	/**
	 * @describle: 彻底停止
	 * @return: void
	 */
	public void cleanAnim(){
		stopAnimotion();
		// Clearing mList makes a later open mark the window finished instead of playing.
		mList = null;
	}
	/**
	 * @describle: (onstop 和 跳转节目，点击评论移除弹幕用) 
	 * @return: void
	 */
	public void stopAnimotion() {
		handler.removeCallbacks(runnable);
		mCurrentIndex = -1;
		mCount = 0;
		rlContent.removeAllViews();
		// isFinish true lets the comment-list success handler restart playback through
		// InitChapterCommentWindow while the window is open.
		isFinish = true;
	}
	
	/**
	 * @describle: onPause使用
	 * @return: void
	 */
	public void pause(){
		handler.removeCallbacks(runnable);
	}
	
	/**
	 * @describle: onResume
	 * @return: void
	 */
	public void restart(){
		// Posts with no delay and without resetting mCurrentIndex, so playback resumes at the
		// entry after the last one shown.
		handler.post(runnable);
	}
	
	/**
	 * @describle: 弹幕轻轻停止(系统调用，程序调用)
	 * @return: void
	 */
	public void stop() {
		stopAnimotion();
		// Also closes the window, so a fetched list no longer restarts playback.
		commentStatus = false;
	}

	/**
	 * @describle: 系统用  开启弹幕
	 * @return: void
	 */
	public void open() {
		commentStatus = true;
		isFinish = false;
		// A non-empty list starts over from its first entry right away; an empty or null list
		// leaves the window open but finished.
		if (null != mList && mList.size() > 0) {
			mCurrentIndex = -1;
			mCount = mList.size();
			commentStatus = true;
			isFinish = false;
			handler.removeCallbacks(runnable);
			handler.post(runnable);
		} else {
			mCurrentIndex = -1;
			isFinish = true;
		}
	}

	/**
	 * @describle: 是否播放完毕
	 * @return: boolean
	 */
	public boolean isFinish() {
		return isFinish;
	}

	/**
	 * Number of upward steps a bubble takes before the runnable removes it; also the base of the
	 * fade in TranslateItems.
	 */
	int len = 6;

	/**
	 * @describle: 平移addview里面的所有元素
	 * @param currentIndex
	 * @return: void
	 */
	private void TranslateItems(int currentIndex) {
		// While moveY is still at most 100 and the window is taller than it, the step is
		// re-derived from the oldest bubble's height plus 10 converted by ToolUtil.pxTOdp.
		if (moveY <= 100 && this.getHeight() > moveY) {
			View view = rlContent.getChildAt(0);
			moveY = view.getHeight() + ToolUtil.pxTOdp(getContext(), 10);
		}
		AnimationSet animationSet = new AnimationSet(false);
		animationSet.setFillAfter(true);
		// The tag counts how many steps this bubble has moved; the animation runs from its current
		// offset to one step higher. For example, with moveY 100 and tag 2 it goes from -200 to
		// -300, and fillAfter keeps it there.
		int number = (Integer) rlContent.getChildAt(currentIndex).getTag();
		TranslateAnimation animation = new TranslateAnimation(0, 0,
				-(moveY * number), -moveY - (moveY * number));
		animation.setInterpolator(new LinearInterpolator());
		animation.setDuration(animTime);
		animation.setFillAfter(true);
		animation.setFillEnabled(true);
		animationSet.addAnimation(animation);
		// Fades the last three steps: with len 6, tags 3, 4 and 5 run alpha 0.75 to 0.5, 0.5 to
		// 0.25 and 0.25 to 0, so a bubble is invisible before it is removed.
		if (number > (len - 4)) {
			float alph = 0.25f;
			AlphaAnimation mAlphaAnimation = new AlphaAnimation(alph
					* (len - number), alph * (len - number - 1));
			mAlphaAnimation.setDuration(animTime);
			mAlphaAnimation.setFillAfter(true);
			animationSet.addAnimation(mAlphaAnimation);
		}
		// Only a bubble added on this tick has tag 0, and it belongs to mCurrentIndex, so its
		// scale-in can read that entry. Entries with props_count "0" whose userid matches the
		// signed-in user grow from the bottom-right corner; all others grow from the top-left.
		if (number == 0) {
			String uid =  UserLoginManager.getInstance().getUser().id+"";
			
			Animation scaleAnim = null;
			if ("0".equals(mList.get(mCurrentIndex).getProps_count())&& uid.equals( mList.get(mCurrentIndex).getUserid())) {
				scaleAnim = new ScaleAnimation(0f, 1f, 0f, 1f,
						Animation.RELATIVE_TO_SELF, 1.0f,
						Animation.RELATIVE_TO_SELF, 1.0f);
			}else {
				scaleAnim  = new ScaleAnimation(0f, 1f, 0f, 1f,
						Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
						0f);
			}
			scaleAnim.setDuration(animTime);
			scaleAnim.setFillAfter(true);
			scaleAnim.setFillEnabled(true);
			animationSet.addAnimation(scaleAnim);
		}
		((RelativeLayout) rlContent.getChildAt(currentIndex))
				.startAnimation(animationSet);
		// Incremented after starting, so the next tick continues from the new offset.
		rlContent.getChildAt(currentIndex).setTag(number + 1);
	}

	private int mCount;
	private RelativeLayout rlContent;

	/**
	 * @describle: 动态添加弹幕
	 * @return: void
	 */
	Runnable runnable = new Runnable() {

		@Override
		public void run() {

			if (mList != null) {
				// Advances past the last shown entry, then skips null and "redpacket" entries; the
				// index may end equal to the list size when nothing usable is left.
				mCurrentIndex++;
				for (int i = mCurrentIndex; i < mList.size(); i++) {
					if (mList.get(mCurrentIndex) == null|| "redpacket".equals(mList.get(mCurrentIndex).getFunctype())) {
						mCurrentIndex++;
					} else {
						break;
					}
				}
				if (mCurrentIndex < mList.size()&&mList.get(mCurrentIndex) != null) {
					// A non-blank count other than "0" marks a gift entry with the props layout;
					// otherwise the user id picks the right-aligned own-comment layout or the
					// default one.
					if (StringUtil.isNotBlank(mList.get(mCurrentIndex).getProps_count())&&!"0".equals(mList.get(mCurrentIndex).getProps_count())) {
						RelativeLayout relativeLayoutprops = (RelativeLayout) inflater.inflate(R.layout.props_comment_layout, null);
						((TextView)relativeLayoutprops.findViewById(R.id.tvNickname)).setText(mList.get(mCurrentIndex).getNickname());
						((TextView)relativeLayoutprops.findViewById(R.id.tvAnnouncerName)).setText(mList.get(mCurrentIndex).getAnnouncer_name());
						((TextView)relativeLayoutprops.findViewById(R.id.tvCount)).setText("x"+mList.get(mCurrentIndex).getProps_count());
						ImageView ivHead = (ImageView) relativeLayoutprops .findViewById(R.id.ivProps);
						if(StringUtil.isNotBlank(mList.get(mCurrentIndex).getProps_thumb_icon())){
							ImageLoader.getInstance().displayImage(mList.get(mCurrentIndex).getProps_thumb_icon(), ivHead);
						}
						// Ids are 1000 plus the list index, and tag 0 marks the bubble as not yet
						// moved; ALIGN_PARENT_BOTTOM puts each new bubble at the bottom spot
						// before TranslateItems lifts it.
						relativeLayoutprops.setId(1000 + mCurrentIndex);
						relativeLayoutprops.setTag(0);
						RelativeLayout.LayoutParams par1 = new RelativeLayout.LayoutParams(	RelativeLayout.LayoutParams.MATCH_PARENT,
								RelativeLayout.LayoutParams.WRAP_CONTENT);
						par1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
						rlContent.addView(relativeLayoutprops, par1);
					
					}else {
						if(mList.get(mCurrentIndex).getUserid().equals( UserLoginManager.getInstance().getUser().id+"")){
							RelativeLayout relativeLayout = (RelativeLayout) inflater.inflate(R.layout.item_comment_me, null);
							((TextView)relativeLayout.findViewById(R.id.tvComment)).setText(FaceImage.getInstance().replace(mContext, mList.get(mCurrentIndex).getMessage()));
							ImageView ivHead = (ImageView) relativeLayout .findViewById(R.id.ivHeader);
							if(StringUtil.isNotBlank(mList.get(mCurrentIndex).getIcon())){
								ImageTools.setHeadImage(ivHead, mList.get(mCurrentIndex).getIcon());
							}
							relativeLayout.setId(1000 + mCurrentIndex);
							relativeLayout.setTag(0);
							RelativeLayout.LayoutParams par1 = new RelativeLayout.LayoutParams(
									RelativeLayout.LayoutParams.MATCH_PARENT,
									RelativeLayout.LayoutParams.WRAP_CONTENT);
							par1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
							par1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
							rlContent.addView(relativeLayout, par1);
						
						}else{
							RelativeLayout relativeLayout = (RelativeLayout) inflater.inflate(R.layout.item_chaptercomment, null);
							TextView tvComment = ((TextView) relativeLayout.findViewById(R.id.tvComment));
							((TextView) relativeLayout.findViewById(R.id.tvComment))
							.setText(FaceImage.getInstance().replace(mContext, mList.get(mCurrentIndex).getMessage()));
							ImageView ivHead = (ImageView) relativeLayout .findViewById(R.id.ivHeader);
							if(StringUtil.isNotBlank(mList.get(mCurrentIndex).getIcon())){
								ImageTools.setHeadImage(ivHead, mList.get(mCurrentIndex).getIcon());
							}
							
							// Announcer comments get a leading icon with 5 units of padding.
							if("announcer".equals(mList.get(mCurrentIndex).getUsertype())){
								tvComment.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_presente, 0,0,0);
								tvComment.setCompoundDrawablePadding(ToolUtil.pxTOdp(getContext(), 5));
							}
							
							relativeLayout.setId(1000 + mCurrentIndex);
							relativeLayout.setTag(0);
							RelativeLayout.LayoutParams par1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
							par1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
							rlContent.addView(relativeLayout, par1);
						}
						
					}		
				}
				
				// Only the oldest child is checked. A bubble reaches tag len after len shifts, so
				// with len 6 it is removed six ticks after the tick that added it, before this
				// tick's shifts run.
				if(rlContent.getChildCount()>0){
					int count =(Integer)rlContent.getChildAt(0).getTag();
					if(count==len){// 从第一条弹幕算起，len条后没显示则移除弹幕窗口
						rlContent.removeViewAt(0);
					}
				}
				
				for (int i = 0; i < rlContent.getChildCount(); i++) {
					TranslateItems(i);
				}
				// Pins the index to the last entry once the list is used up, so later ticks add
				// nothing while the remaining bubbles keep rising and drop out.
				if (mCurrentIndex == mCount) {
					mCurrentIndex = mCount - 1;
				}
				// The chain ends only when rlContent is empty; stopAnimotion then marks the window
				// finished before the listener is told.
				if (rlContent.getChildCount() > 0) {
					handler.postDelayed(this, delayTime);
				} else {
					stopAnimotion();

					if (finishListener != null) {
						finishListener.commentAnimfinish();
					}
				}
			} else {
				handler.removeCallbacks(this);
			}
		}

	};
	/** 不做任何处理见解消费 */
	OnClickListener clicklistener = new OnClickListener() {

		@Override
		public void onClick(View arg0) {
		}
	};
	
	
	Handler mHandler = new Handler();

	public void setCommentData(Comment comment) {
		if (mList != null) {
			commentStatus = true;
			isFinish = false;
			// Inserts the comment right after the one last shown so it appears on the next tick;
			// for example, with index 2 of 5 it goes to position 3. When the list is used up or
			// empty, it is appended. Reposting at once skips the remaining delay.
			if (mCurrentIndex < mList.size() - 1)
				mList.add(mCurrentIndex + 1, comment);
			else
				mList.add(comment);
			mCount = mList.size();
			handler.removeCallbacks(runnable);
			handler.post(runnable);
		} else {
			// Without a list, starts a new one holding only this comment and plays it from index
			// 0.
			mList = new ArrayList<Comment>();
			mList.add(comment);
			mCount = mList.size();
			mCurrentIndex = -1;
			commentStatus = true;
			isFinish = false;
			handler.removeCallbacks(runnable);
			handler.post(runnable);
		}

	}

	/**
	 * @describle: 章节评论线程
	 * @return: void
	 */
	private Runnable commentRun = new Runnable() {
		@Override
		public void run() {
			// Stops itself when no program is set; otherwise each run fetches the list once and
			// does not repost.
			if (mProgram==null) {
				mHandler.removeCallbacks(this);
			} else {
				// 发送请求
				getCommentList();
			}
		}

	};

	/**
	 * @describle: 获取评论集合
	 * @return: void
	 */
	private void getCommentList() {
		if(mProgram!=null){
			CommentlistRequest request = new CommentlistRequest();
			RequestParams params	 = new RequestParams();
			String username=UserLoginManager.getInstance().getUser().username;
			// Sends the username encoded by XorValue and the three program identifiers, and asks
			// for the first page of up to 100 comments.
			params.add("UN", XorValue.getUsernameEncode(username));
			params.add("RadioProgramDailyId", mProgram.id);
			params.add("ProgramId", mProgram.program_id);
			params.add("RadioDailyId", mProgram.radio_daily_id);
			params.add("pageIndex", "1");
			params.add("pageSize", "100");
			request.post("http://api.example/Product/Comment/List.aspx", params,
					new CommentlistRequest.CommentlistListener() {

						@Override
						public void success(List<Comment> comment, int pagecount) {
							if (comment != null) {
								// Replaces the list even while it is playing; playback restarts
								// from the start only when the window is open and has already
								// finished.
								mList = comment;
								if(isOpen()){
									if(isFinish()){
										InitChapterCommentWindow(mList);
									}
								}
							}
						}

						@Override
						public void fail(int code, String message) {
						}
					});
		}

	}


	
	
}
