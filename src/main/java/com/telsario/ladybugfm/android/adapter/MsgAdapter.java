/*
 * Lists message conversations, with each row showing an avatar loaded through Universal Image
 * Loader, a name and the message text. In edit mode, a row shows a checkbox instead of the right
 * arrow, and tapping the row toggles the checkbox and records its state in the public checks map
 * by position. Outside edit mode, the tap opens MsgDetailActivity for that message. update()
 * replaces the list and, through check(false), puts one false entry per row. getView needs these
 * entries because it unboxes checks.get(position) for every row in both modes.
 */
package com.telsario.ladybugfm.android.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v4.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telsario.ladybugfm.android.R;
import com.telsario.ladybugfm.android.activity.MsgDetailActivity;
import com.telsario.ladybugfm.android.bean.Msg;
import com.telsario.ladybugfm.android.utils.ImageTools;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MsgAdapter extends BaseAdapter {

    private List<Msg> myList = new ArrayList<>();
    private Context mContext;
    private Activity mActivity;
    private boolean isEdit = false;
    /**
     * Keyed by row position. It is rebuilt in full by update, edit and check.
     */
    public Map<Integer, Boolean> checks = new ArrayMap<Integer, Boolean>();

    /**
     * Held as an Object and cast back to LayoutInflater in getView.
     */
    private Object inflater;

    public MsgAdapter(Activity activity,Context context) {
        super();
        mContext = context;
        mActivity = activity;
        inflater = LayoutInflater.from(context);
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
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        if (null == view) {
            holder = new ViewHolder();
            view = ((LayoutInflater) inflater).inflate(R.layout.layout_msg_item, null);
            holder.rl = (RelativeLayout) view.findViewById(R.id.rl);
            holder.ivCover = (ImageView) view.findViewById(R.id.ivHead);
            holder.tvName = (TextView) view.findViewById(R.id.tvName);
            holder.tvMsg = (TextView) view.findViewById(R.id.tvMsg);
            holder.ivCheck = (CheckBox) view.findViewById(R.id.cbCheck);
            holder.ivRight = (ImageView) view.findViewById(R.id.ivRight);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        if (isEdit) {
            holder.ivCheck.setVisibility(View.VISIBLE);
            holder.ivRight.setVisibility(View.GONE);
        } else {
            holder.ivCheck.setVisibility(View.GONE);
            holder.ivRight.setVisibility(View.VISIBLE);
        }
        // The check state is set in both modes, so a recycled view never shows another row's
        // state.
        holder.ivCheck.setChecked(checks.get(position));

        Msg m = getItem(position);
        // head_defualt is passed for all three drawable arguments of the fade options.
        ImageLoader.getInstance().displayImage(m.icon, holder.ivCover,
                ImageTools.getFadeOptions(R.drawable.head_defualt, R.drawable.head_defualt, R.drawable.head_defualt));
        holder.tvMsg.setText(m.msg);
        holder.tvName.setText(m.name);
        // A new listener is made on each bind, capturing this row's message, checkbox and
        // position.
        holder.rl.setOnClickListener(new ItemOnClickListener(m,holder.ivCheck,position));
        return view;

    }

    public void update(List<Msg> list) {
        if (list != null) {
            // The caller's list is kept by reference, not copied.
            myList = list;
            check(false);
        }
    }

    public void edit(boolean isShow) {
        // Clears and refills with false, so switching mode discards any selection.
        checks.clear();
        this.isEdit = isShow;
        for (int i = 0; i < myList.size(); i++) {
            checks.put(i, false);
        }
        notifyDataSetChanged();

    }

    public void check(boolean ischecked) {
        checks.clear();
        for (int i = 0; i < myList.size(); i++) {
            checks.put(i, ischecked);
        }
        notifyDataSetChanged();
    }

    public Map<Integer, Boolean> getChecks() {
        return checks;
    }
    class ViewHolder {
        RelativeLayout rl;
        ImageView ivCover,ivRight;
        TextView tvName, tvMsg;
        CheckBox ivCheck;
    }

    private class ItemOnClickListener implements View.OnClickListener{
        private Msg mitem;
        private CheckBox mCb;
        private int mpos;
        public ItemOnClickListener(Msg item,CheckBox cb,int position){
            mitem = item;
            mCb = cb;
            mpos = position;
        }
        @Override
        public void onClick(View view) {
            // Only a click on the row layout does anything; any other view id falls through to the
            // default case.
            switch (view.getId()){
                case R.id.rl:
                    if(!isEdit){
                        MsgDetailActivity.lancherActivity(mActivity,mitem.id,mitem.name);
                    }else {
                        // Toggles first and then stores the result, so the map always matches what
                        // the checkbox shows.
                        mCb.toggle();
                        checks.put(mpos, mCb.isChecked());
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
