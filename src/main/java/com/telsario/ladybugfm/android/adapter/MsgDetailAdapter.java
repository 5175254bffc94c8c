/*
 * Shows a chat thread in which each row has a left section for the other party's messages and a
 * right section for one's own. Which section is visible depends on whether the message type equals
 * Msg.OTHER or Msg.MINE. The visible section gets the avatar, name, text and time. update()
 * replaces the list without redrawing, while add() appends to the list and redraws.
 */
package com.telsario.ladybugfm.android.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telsario.ladybugfm.android.R;
import com.telsario.ladybugfm.android.bean.Msg;
import com.telsario.ladybugfm.android.utils.ImageTools;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class MsgDetailAdapter extends BaseAdapter {

    /**
     * Starts as an empty list, so add() works even before update() is called.
     */
    private List<Msg> myList = new ArrayList<Msg>();
    private Context mContext;
    private Activity mActivity;
    private Object inflater;

    public MsgDetailAdapter(Activity activity, Context context) {
        super();
        this.mContext = context;
        this.mActivity = activity;
        this.inflater = LayoutInflater.from(context);
    }


    @Override
    public int getCount() {
        return myList.size();
    }

    @Override
    public Msg getItem(int position) {
        return myList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        // Both sections are inflated together once per row view and cached in the ViewHolder.
        if (null == view) {
            holder = new ViewHolder();
            view = ((LayoutInflater) inflater).inflate(R.layout.layout_msg_detail_item, null);
            holder.rlLeft = (RelativeLayout) view.findViewById(R.id.rlLeft);
            holder.ivOtherHead = (ImageView) view.findViewById(R.id.ivOtherHead);
            holder.tvOtherName = (TextView) view.findViewById(R.id.tvOtherName);
            holder.tvOtherMsg = (TextView) view.findViewById(R.id.tvOtherMsg);
            holder.tvOtherTime = (TextView) view.findViewById(R.id.tvOtherTime);
            holder.rlRight = (RelativeLayout) view.findViewById(R.id.rlRight);
            holder.ivHead = (ImageView) view.findViewById(R.id.ivHead);
            holder.tvName = (TextView) view.findViewById(R.id.tvName);
            holder.tvMsg = (TextView) view.findViewById(R.id.tvMsg);
            holder.tvTime = (TextView) view.findViewById(R.id.tvTime);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        Msg m = getItem(position);
        // equals is called on m.type, so every message must have a non-null type.
        if(m.type.equals(Msg.OTHER)){
            // One section is shown and the other is gone, so a recycled view does not show both.
            holder.rlLeft.setVisibility(View.VISIBLE);
            holder.rlRight.setVisibility(View.GONE);
            ImageLoader.getInstance().displayImage(m.icon, holder.ivOtherHead,
                    ImageTools.getFadeOptions(R.drawable.head_defualt, R.drawable.head_defualt, R.drawable.head_defualt));
            holder.tvOtherMsg.setText(m.msg);
            holder.tvOtherName.setText(m.name);
            holder.tvOtherTime.setText(m.time);
        }
        // Checked on its own rather than as an else branch, so a type matching neither constant
        // changes nothing.
        if(m.type.equals(Msg.MINE)){
            holder.rlLeft.setVisibility(View.GONE);
            holder.rlRight.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(m.icon, holder.ivHead,
                    ImageTools.getFadeOptions(R.drawable.head_defualt, R.drawable.head_defualt, R.drawable.head_defualt));
            holder.tvMsg.setText(m.msg);
            holder.tvName.setText(m.name);
            holder.tvTime.setText(m.time);
        }
        return view;

    }

    /**
     * Does not call notifyDataSetChanged, so the list shows the new data only after a later
     * redraw, for example from add().
     */
    public void update(List<Msg> list) {
        if (list != null) {
            myList = list;
        }
    }

    public void add(List<Msg> list) {
        if (list != null) {
            // After update(), myList is the caller's own list, so the messages are appended to
            // that list as well.
            myList.addAll(list);
            notifyDataSetChanged();
        }
    }
    class ViewHolder {
        RelativeLayout rlLeft,rlRight;
        ImageView ivOtherHead,ivHead;
        TextView tvOtherMsg,tvOtherName,tvOtherTime;
        TextView tvMsg,tvName,tvTime;

    }
}
