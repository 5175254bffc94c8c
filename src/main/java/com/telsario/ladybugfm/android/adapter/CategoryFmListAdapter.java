/*
 * Feeds a list of live FM stations to a list view: each row shows the station title, its current
 * listener count, a status line with the title of the program on air, and a cover image loaded
 * through the shared ImageLoader. The list is held by reference and replaced through setDatalist,
 * which triggers a redraw. getView reuses rows through a holder stored in the view tag.
 */
package com.telsario.ladybugfm.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telsario.ladybugfm.android.R;
import com.telsario.ladybugfm.android.bean.FmInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class CategoryFmListAdapter extends BaseAdapter {

	/**
	 * May be null; getCount then reports zero rows, so getView is never asked for a position.
	 */
	private List<FmInfo> datalist;
    private Context mContext;

    public CategoryFmListAdapter(Context context, List<FmInfo> datalist) {
        this.datalist = datalist;
        this.mContext = context;
    }

    public List<FmInfo> getDatalist() {
        return datalist;
    }

    public void setDatalist(List<FmInfo> datalist) {
        this.datalist = datalist;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
    	
        return datalist != null ? datalist.size() : 0;
    }

    @Override
    public FmInfo getItem(int position) {
        // Returns null only when no list is set; an out-of-range position still throws from
        // List.get.
        return datalist != null ? datalist.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        viewHolder holder = null;

        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_fm_item, null);
            holder = new viewHolder();
            holder.tvTitle 			= (TextView) convertView.findViewById(R.id.tvTitle);
            holder.tvListen = (TextView) convertView.findViewById(R.id.tvLsn);
            holder.tvStatus		= (TextView) convertView.findViewById(R.id.tvStaus);
            holder.ivCover 			= (ImageView) convertView.findViewById(R.id.ivCover);
            
            // Caching the holder in the tag lets recycled rows skip the four findViewById lookups.
            convertView.setTag(holder);
        } else {
            holder = (viewHolder) convertView.getTag();
        }
        
        holder.tvTitle.setText(datalist.get(position).title);
        // Appending an empty string makes the value a String whatever its field type, so setText
        // takes it as text.
        holder.tvListen.setText(datalist.get(position).now_listencount+"");
        holder.tvStatus.setText("正在直播:"+datalist.get(position).now_programtitle);

        ImageLoader.getInstance().displayImage(datalist.get(position).thumb_cover,holder.ivCover);

        return convertView;
    }



    class viewHolder {
   
        private TextView tvTitle;	
        private TextView tvListen;
        private TextView tvStatus;
        private ImageView ivCover;
        
      
    }
}
