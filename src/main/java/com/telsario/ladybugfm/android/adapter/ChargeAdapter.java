/*
 * Lists the recharge options and tracks which single option is selected. Each row shows the price,
 * the amount received with its unit, and an optional bonus label. The option list and a parallel
 * Vector of selection flags arrive together through update. changeState flips flags so that at
 * most one is set, and writes the selected option's money, or 0, into the hosting
 * ChargeParentActivity's money field.
 */
package com.telsario.ladybugfm.android.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telsario.ladybugfm.android.R;
import com.telsario.ladybugfm.android.activity.ChargeParentActivity;
import com.telsario.ladybugfm.android.bean.MoneyData;
import com.telsario.ladybugfm.android.widget.JZADScoreTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class ChargeAdapter extends BaseAdapter{
	private Context context;
	private List<MoneyData> myList=new ArrayList<MoneyData>();
	/**
	 * One flag per option, indexed like myList; replaced wholesale by update.
	 */
	private Vector<Boolean> m_checks=new Vector<Boolean>();
	private Object inflater;
	private Activity mActivity;
	/**
	 * Index of the option changed most recently, used by changeState to clear the previous
	 * selection.
	 */
	private int lastPosition=0;
	
	public ChargeAdapter(Context context,Activity activity){
		this.context=context;
		this.mActivity=activity;
		inflater=LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return myList.size();
	}

	@Override
	public MoneyData getItem(int position) {
		return myList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder h=null;;
		if(convertView==null){
			h=new ViewHolder();
			convertView=((LayoutInflater) inflater).inflate(R.layout.layout_charge_item, null);
			h.tvGift=(JZADScoreTextView) convertView.findViewById(R.id.tvGift);
			h.tvYuan=(TextView) convertView.findViewById(R.id.tvYuan);
			h.tvZuanshi=(TextView) convertView.findViewById(R.id.tvZuanshi);
			h.tvUnit=(TextView) convertView.findViewById(R.id.tvUnit);
			convertView.setTag(h);
		}else{
			h=(ViewHolder) convertView.getTag();
		}
		MoneyData md=getItem(position);
		// money is stored in hundredths: a value of 600 is shown as 6.0.
		h.tvYuan.setText(md.money/100f+"");
		h.tvZuanshi.setText(md.fee+md.fee_unit);
		h.tvUnit.setText(md.unit);
		int rfee=md.rfee;
		// A zero rfee hides the bonus label; GONE must be set explicitly because a recycled row
		// may still show an earlier bonus.
		if(rfee!=0){
			h.tvGift.setVisibility(View.VISIBLE);
			h.tvGift.setText("送"+rfee+md.fee_unit);
		}else{
			h.tvGift.setVisibility(View.GONE);
		}
		
		return convertView;
	}
	public void update(List<MoneyData> list,Vector<Boolean> checks){
		if(list!=null){
			this.myList=list;
			this.m_checks=checks;
			this.notifyDataSetChanged();
		}
	}
	/**
	 * Clicking the current selection toggles it; clicking another option first clears the flag at
	 * lastPosition, so only one flag can be true. Example: selecting option 0 and then option 2
	 * leaves the flags [false,false,true] and money set to option 2's amount.
	 */
	public void changeState(final int position) {
		if(m_checks!=null && m_checks.size()>0){
			if(position==lastPosition){
				m_checks.setElementAt(!m_checks.elementAt(position), position);
	        }else{
	    		m_checks.setElementAt(false, lastPosition);
	    		m_checks.setElementAt((m_checks.elementAt(position)?false:true), position);
	        }
			
			if(m_checks.elementAt(position)){
				((ChargeParentActivity)mActivity).money=myList.get(position).money;
			}else{
				((ChargeParentActivity)mActivity).money=0;
			}
			lastPosition=position;
	        notifyDataSetChanged();
		}
	}

	class ViewHolder{
		JZADScoreTextView tvGift;
		TextView tvYuan;
		TextView tvZuanshi;
		TextView tvUnit;
	}
}
