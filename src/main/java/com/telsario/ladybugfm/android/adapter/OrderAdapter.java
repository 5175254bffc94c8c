/*
 * Lists reserved programs with their title, date and time, and adds an edit mode in which each row
 * shows a checkbox instead of a right arrow. Selection lives in the inherited checks map, keyed by
 * row index. update, edit and check each rebuild that map with one entry per list index and then
 * redraw. In edit mode a tap toggles a row's checkbox and records it in checks; otherwise a tap
 * only shows a toast. A long press opens one shared MyCollectDialog, and its callbacks remove the
 * pressed row from the list.
 */
package com.telsario.ladybugfm.android.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telsario.ladybugfm.android.R;
import com.telsario.ladybugfm.android.bean.FmProgram;
import com.telsario.ladybugfm.android.dialog.MyCollectDialog;
import com.telsario.pzlibrary.utils.ToolUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 预约节目的适配器
 * 
 */
public class OrderAdapter extends MyDownloadBaseAdapter {

	/**
	 * update assigns the caller's list rather than a copy, so the removals in CollectListener also
	 * change that list.
	 */
	private List<FmProgram> myList = new ArrayList<FmProgram>();
	private Context mContext;
	private boolean isEdit = false;// 是否是编辑状态
	/**
	 * Held as Object and cast back to LayoutInflater in getView.
	 */
	private Object inflater;
	private Activity mActivity;

	public OrderAdapter(Activity act, Context mContext) {
		this.mContext = mContext;
		mActivity = act;
		inflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return myList.size();
	}

	@Override
	public FmProgram getItem(int position) {
		return myList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		// A view is inflated only when there is none to reuse; a recycled view brings back its
		// ViewHolder through the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = ((LayoutInflater) inflater).inflate(
					R.layout.layout_order_item, null);
			holder.rl = (RelativeLayout) convertView.findViewById(R.id.rl);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
			holder.tvDate = (TextView) convertView.findViewById(R.id.tvDate);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
			holder.ivCheck = (CheckBox) convertView.findViewById(R.id.cbCheck);
			holder.ivRight = (ImageView) convertView.findViewById(R.id.ivRight);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Both branches set both views, because a recycled row may still show the other mode's
		// state.
		if (isEdit) {
			// 编辑状态，隐藏向右的图标，显示多选按钮
			holder.ivCheck.setVisibility(View.VISIBLE);
			holder.ivRight.setVisibility(View.GONE);
		} else {
			// 非编辑状态，隐藏多选按钮，显示向右的图标
			holder.ivCheck.setVisibility(View.GONE);
			holder.ivRight.setVisibility(View.VISIBLE);
		}

		// Checkbox state is read back from checks on every bind, so a recycled checkbox shows the
		// state of the row it now holds.
		holder.ivCheck.setChecked(checks.get(position));

		final FmProgram item = getItem(position);
		holder.tvTitle.setText(item.title);
		holder.tvDate.setText(item.date);
		holder.tvTime.setText(item.time);

		// New listeners are made on each bind, so a recycled row acts on its current item and
		// position and not on an earlier one.
		holder.rl.setOnClickListener(new ItemOnClickListener(item, holder.ivCheck, position));
		holder.rl.setOnLongClickListener(new ItemOnLongClickListener(item,	position));

		return convertView;
	}

	/**
	 * 
	 * item点击事件
	 * 
	 */
	private class ItemOnClickListener implements View.OnClickListener {
		private CheckBox mCb;
		private FmProgram mitem;
		private int mpos;

		public ItemOnClickListener(final FmProgram item, CheckBox cb, int pos) {
			mitem = item;
			mCb = cb;
			mpos = pos;
		}

		@Override
		public void onClick(View arg) {
			switch (arg.getId()) {
			case R.id.rl:
				if (!isEdit) {
					ToolUtil.Toast(mContext, "查看详细");
				} else {
					// The box is toggled first and its new state is then stored, which keeps
					// checks equal to what is on screen.
					mCb.toggle();
					checks.put(mpos, mCb.isChecked());
				}
				break;

			default:
				break;
			}

		}
	}

	/**
	 * 
	 * item长按事件
	 * 
	 */
	private class ItemOnLongClickListener implements View.OnLongClickListener {
		private FmProgram mitem;
		private int mpos;

		public ItemOnLongClickListener(FmProgram item, int pos) {
			mitem = item;
			mpos = pos;
		}

		@Override
		public boolean onLongClick(View arg) {
			// The dialog is created once and reused. The listener is replaced on every long press
			// so its callbacks act on the row pressed most recently.
			if (cDialog == null) {
				cDialog = new MyCollectDialog(mActivity, mContext);
			}
			cDialog.setListener(new CollectListener(mitem, mpos));
			cDialog.show();
			cDialog.setTitle(mitem.title);
			cDialog.setVisiable("order");
			// Returning true consumes the long press, so the row's click listener does not fire
			// for it as well.
			return true;
		}
	}

	private ImageView oldPlay;
	private MyCollectDialog cDialog;

	class ViewHolder {
		RelativeLayout rl;
		TextView tvTitle;
		TextView tvDate;
		TextView tvTime;
		CheckBox ivCheck;
		ImageView ivRight;
	}

	@Override
	public void update(List<FmProgram> list) {
		if (list != null) {
			// A null list leaves the current data and selection unchanged. check(false) sizes
			// checks to the new list and clears every mark.
			myList = list;
			// 重置checks集合
			check(false);
		}
	}

	/**
	 * 
	 * 监听编辑事件
	 * 
	 */
	@Override
	public void edit(boolean isShow) {
		// Switching mode in either direction drops earlier selections and refills one false entry
		// per row before redrawing.
		checks.clear();
		isEdit = isShow;
		for (int j = 0; j < myList.size(); j++) {
			checks.put(j, false);
		}
		// 通知信息有变化
		notifyDataSetChanged();
	}

	/**
	 * 
	 * 监听全选和反选事件
	 * 
	 */
	@Override
	public void check(boolean ischecked) {
		// Used for select all (true) and select none (false). For example, with 3 items,
		// check(true) leaves {0:true, 1:true, 2:true}.
		checks.clear();
		for (int i = 0; i < myList.size(); i++) {
			checks.put(i, ischecked);
		}
		notifyDataSetChanged();
	}

	@Override
	public Map<Integer, Boolean> getChecks() {
		return checks;
	}

	/**
	 * 
	 * 长按弹框的内部监听
	 * 
	 * 
	 */
	private class CollectListener implements MyCollectDialog.MyCollectListener {
		private int mpos;
		private FmProgram mitem;

		public CollectListener(FmProgram item, int pos) {
			mpos = pos;
			mitem = item;
		}

		@Override
		public void detail() {
			ToolUtil.Toast(mContext, "查看id为" + mitem.id + "的节目的详细信息");
		}

		@Override
		public void delete() {
			ToolUtil.Toast(mContext, "查看第" + (mpos + 1) + "条数据");
			// The list entry is removed first and then its check entry, and then the rows are
			// redrawn so later rows move up.
			myList.remove(mpos);
			removeCheck(mpos);
			notifyDataSetChanged();
		}

		@Override
		public void cancel() {
			ToolUtil.Toast(mContext, "取消预约");
			myList.remove(mpos);
			removeCheck(mpos);
			notifyDataSetChanged();
		}

		@Override
		public void pause() {
			ToolUtil.Toast(mContext, "暂停下载id为" + mitem.id + "的节目");
		}
	}

}
