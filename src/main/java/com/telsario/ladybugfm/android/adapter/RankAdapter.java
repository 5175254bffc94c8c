/*
 * Binds a ranking list to rows of one shared layout, where the type string given to the
 * constructor decides how each untyped item is cast and which fields fill the avatar, name, tag
 * and reward views. setData swaps in a new list and triggers a redraw. getView reuses recycled
 * rows through a ViewHolder kept in the view tag, so each value a branch sets has to be set again
 * for every row. Apart from the type, the first three positions get a medal image and later rows
 * hide it.
 */
package com.telsario.ladybugfm.android.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telsario.ladybugfm.android.R;
import com.telsario.ladybugfm.android.activity.AnchorActivity;
import com.telsario.ladybugfm.android.activity.UserActivity;
import com.telsario.ladybugfm.android.bean.AnnouncerInfo;
import com.telsario.ladybugfm.android.bean.FriendInfo;
import com.telsario.ladybugfm.android.utils.ImageTools;

import java.util.List;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class RankAdapter extends BaseAdapter {
    
    private Context   mContext;
    /**
     * Selects the branch in getView. "RichUser" and "gift" expect FriendInfo items and
     * "HotAnnouncer" expects AnnouncerInfo. Any other value leaves the content views as they were
     * inflated or recycled, and only the medal is updated.
     */
    private String actType;
    /**
     * Typed as Object because the element type depends on actType; items that don't match it make
     * the cast in getView throw ClassCastException.
     */
    private List<Object> datalist;

    public RankAdapter(Context ctx,String type) {
        this.mContext = ctx;
        actType=type;
    }
    
    /**
     * A null list is ignored, so the previous list and row count stay. The reference is stored as
     * is, so later changes to the caller's list show after the next notify.
     */
    public void setData(List<Object> datalist) {
        if(datalist != null) {
            this.datalist = datalist;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return datalist != null ? datalist.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return datalist == null ? null : datalist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (convertView == null) {
            // Inflation happens only when no recycled row is offered; the holder caches the view
            // lookups so reused rows skip findViewById.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.ranks_item_layout, null);
            vh = new ViewHolder();
            vh.ivHead = (ImageView) convertView.findViewById(R.id.ivHead);
            vh.tvName = (TextView) convertView.findViewById(R.id.tvName);
            vh.tvReward=(TextView)convertView.findViewById(R.id.tvReward);
            vh.tvTag = (TextView) convertView.findViewById(R.id.tvTag);
            vh.ivNo = (ImageView) convertView.findViewById(R.id.ivNo);
            vh.rl_item=(RelativeLayout) convertView.findViewById(R.id.rl_item);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        // Calling equals on the constant means a null actType simply matches no branch.
        if("RichUser".equals(actType)){
        	final FriendInfo data=(FriendInfo) datalist.get(position);
        	ImageTools.setHeadImage(vh.ivHead, data.getIcon());
        	Drawable fudrawable = mContext.getResources().getDrawable(R.drawable.rank_fu);
        	/// 这一步必须要做,否则不会显示.  
        	fudrawable.setBounds(0, 0, fudrawable.getMinimumWidth(), fudrawable.getMinimumHeight()); 
        	// The icon goes to the left of the reward text and is drawn with the bounds set just
        	// above.
        	vh.tvReward.setCompoundDrawables(fudrawable, null, null , null);   
        	vh.tvName.setText(data.getNickname());
        	// An empty introduce shows the fixed fallback text instead; a null introduce throws
        	// NullPointerException here because equals is called on it.
        	vh.tvTag.setText(!data.getIntroduce().equals("")?data.getIntroduce():"该用户很懒，啥信息都没");
        	vh.tvReward.setText(data.getConsumefee());
        }else if("HotAnnouncer".equals(actType)){
        	final AnnouncerInfo data=(AnnouncerInfo) datalist.get(position);
 	        ImageTools.setHeadImage(vh.ivHead, data.getIcon());
         	Drawable xingdrawable = mContext.getResources().getDrawable(R.drawable.rank_gift);
         	/// 这一步必须要做,否则不会显示.  
         	xingdrawable.setBounds(0, 0, xingdrawable.getMinimumWidth(), xingdrawable.getMinimumHeight());  
         	vh.tvReward.setCompoundDrawables(xingdrawable, null, null , null);      
        	vh.tvName.setText(data.getNickname());
        	vh.tvTag.setText(!data.getAnnouncer_des().equals("")?data.getAnnouncer_des():"该主播很懒，啥信息都没");
        	vh.tvReward.setText(data.getIncomefee());
        }else if("gift".equals(actType)){
        	final FriendInfo data=(FriendInfo) datalist.get(position);
        	ImageTools.setHeadImage(vh.ivHead, data.getIcon());
        	Drawable fudrawable = mContext.getResources().getDrawable(R.drawable.rank_gift);
        	/// 这一步必须要做,否则不会显示.  
        	fudrawable.setBounds(0, 0, fudrawable.getMinimumWidth(), fudrawable.getMinimumHeight());  
        	vh.tvReward.setCompoundDrawables(fudrawable, null, null , null);   
        	vh.tvName.setText(data.getNickname());
        	vh.tvTag.setText(!data.getIntroduce().equals("")?data.getIntroduce():"该用户很懒，啥信息都没");
        	vh.tvReward.setText(data.getConsumefee());
        	// Tapping the row opens the user page when usertype is "user" and the announcer page
        	// otherwise, both keyed by userid. data is final so the listener can capture it.
        	vh.rl_item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(data.getUsertype().equals("user")){
						UserActivity.lancherActivity(mContext, data.getUserid(),data.getNickname());
					}else{
						AnchorActivity.lancherActivity(mContext, data.getUserid());
					}
				}
			});
        }
        Log.d("getView", "getView"+position);
        // Position 0 gets icon_first, 1 gets icon_second and 2 gets icon_third, while 3 and later
        // use GONE so the slot takes no space. Both branches set visibility because a recycled row
        // may still show a medal from an earlier position.
        if(position < 3) {
            vh.ivNo.setVisibility(View.VISIBLE);
            switch(position) {
                case 0 : vh.ivNo.setBackgroundResource(R.drawable.icon_first); break;
                case 1 : vh.ivNo.setBackgroundResource(R.drawable.icon_second); break;
                case 2 : vh.ivNo.setBackgroundResource(R.drawable.icon_third); break;
            }
        } else {
            vh.ivNo.setVisibility(View.GONE);
        }
        
        return convertView;
    }
    
    /**
     * Caches the row's child views so each lookup is done once per inflated row.
     */
    class ViewHolder {
        ImageView    ivHead,ivNo;
        TextView     tvName, tvTag,tvReward;
        RelativeLayout rl_item;
    }
}
