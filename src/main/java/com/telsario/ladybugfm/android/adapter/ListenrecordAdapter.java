/*
 * Shows listen records in a list, where each row inflates one layout holding two alternative
 * sections and the record's getIssuccess value picks which section is visible. Edit mode, switched
 * by edit(), hides the row's arrow or buttons and shows a checkbox instead. Each checkbox state
 * lives in the inherited checks map, keyed by row position, and check() sets every entry to one
 * value. updatelisten and updateData both replace the backing list, but only updatelisten also
 * resets every check to false. The delete button in the second section removes its record and
 * redraws the list.
 */
package com.telsario.ladybugfm.android.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telsario.ladybugfm.android.R;
import com.telsario.ladybugfm.android.bean.ListenRecord;
import com.telsario.ladybugfm.android.widget.XListview;

import java.util.List;
import java.util.Map;

/**
 * Inherits the checks map from MyDownloadBaseAdapter, and the overrides below fill it one entry
 * per row.
 */
public class ListenrecordAdapter extends MyDownloadBaseAdapter {

    private Activity mAct;
    private List<ListenRecord> mDataList;
    private XListview liv;
    private EditText inedittext ;

    private boolean flg=false;

    private final int TYPE_COUNT = 2;
    private final int FIRST_TYPE = 0;
    private final int OTHERS_TYPE = 1;
    private int currentType;

    public ListenrecordAdapter(Activity act) {
        this.mAct = act;
    }

    public void setLiv(XListview liv) {
        this.liv = liv;
    }

    /**
     * A null list is ignored and the old data stays. Unlike updatelisten, this leaves the checks
     * map untouched.
     */
    public void updateData(final List<ListenRecord> l){
        if(l != null){
            this.mDataList = l;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        // With no list set yet, the adapter counts as empty, so the list draws no rows before the
        // first update.
        return mDataList == null?0:mDataList.size();
    }

    @Override
    public ListenRecord getItem(int i) {
        return mDataList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids shift when a record above is removed.
        return i;
    }
    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {

        final ViewHolder Holder;
        // Inflates and looks up the children only for a new row view; recycled views get their
        // cached ViewHolder back from the tag.
        if (view == null) {

            Holder = new ViewHolder();

            view = LayoutInflater.from(mAct).inflate(
                    R.layout.listenrecord_item,null);
           RelativeLayout lrecorditem1 = (RelativeLayout) view.findViewById(R.id.lrecorditem1);
            Holder.lrecorditem1=lrecorditem1;
            RelativeLayout lrecorditem2 = (RelativeLayout) view.findViewById(R.id.lrecorditem2);
            Holder.lrecorditem2=lrecorditem2;


            // Each section's children are looked up inside that section's own layout.
            Holder.lrecod_name1 = (TextView) lrecorditem1.findViewById(R.id.lrecod_name1);
            Holder.lrecodarrows1 = (ImageView) lrecorditem1.findViewById(R.id.lrecodarrows1);
            Holder.lrecod_radioname1 = (TextView) lrecorditem1.findViewById(R.id.lrecod_radioname1);
            Holder.lrecod_radionum1 = (TextView) lrecorditem1.findViewById(R.id.lrecod_radionum1);
            Holder.lrecod_time1 = (TextView) lrecorditem1.findViewById(R.id.lrecod_time1);
            Holder.lrecodCheck1=(CheckBox)lrecorditem1.findViewById(R.id.lrecodCheck1);

            Holder.lrecod_name2 = (TextView) lrecorditem2.findViewById(R.id.lrecod_name2);
            Holder.lrecod_time2 = (TextView) lrecorditem2.findViewById(R.id.lrecod_name2);
            Holder.lrecord_delete2 = (ImageView) lrecorditem2.findViewById(R.id.lrecord_delete2);
            Holder.lrecord_reset2 = (ImageView) lrecorditem2.findViewById(R.id.lrecord_reset2);
            Holder.lrecodCheck2=(CheckBox)lrecorditem2.findViewById(R.id.lrecordCheck2);
            view.setTag(Holder);
        } else
            Holder = (ViewHolder) view.getTag();

        // A value of 1 shows the first section and a value of 2 shows the second.
        int i = mDataList.get(position).getIssuccess();

        if (i== 1) {
            Holder.lrecorditem1.setVisibility(View.VISIBLE);
            Holder.lrecorditem2.setVisibility(View.GONE);

            if(isEdit){
                Holder.lrecodCheck1.setVisibility(View.VISIBLE);
                Holder.lrecodarrows1.setVisibility(View.GONE);
                Holder.lrecodCheck1.setTag(position);
                // drop the listener of a recycled row so it does not record this state for its old position
                Holder.lrecodCheck1.setOnCheckedChangeListener(null);
                // The stored flag is unboxed, so while edit mode is on, checks needs an entry for
                // every position. edit() puts a false entry for each row before it redraws.
                Holder.lrecodCheck1.setChecked(checks.get(position));
                // The listener captures this call's position and writes each toggle back into
                // checks, so a recycled row restores the right state later.
                Holder.lrecodCheck1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        checks.put(position, isChecked);
                    }
                });
            }else{
                Holder.lrecodCheck1.setVisibility(View.GONE);
                Holder.lrecodarrows1.setVisibility(View.VISIBLE);
            }


        } else if (i == 2) {
            Holder.lrecorditem2.setVisibility(View.VISIBLE);
            Holder.lrecorditem1.setVisibility(View.GONE);

            // Same edit handling as the first section, but both the delete and the reset buttons
            // are hidden.
            if(isEdit){
                Holder.lrecodCheck2.setVisibility(View.VISIBLE);
                Holder.lrecord_delete2.setVisibility(View.GONE);
                Holder.lrecord_reset2.setVisibility(View.GONE);
                Holder.lrecodCheck2.setTag(position);
                Holder.lrecodCheck2.setOnCheckedChangeListener(null);
                Holder.lrecodCheck2.setChecked(checks.get(position));
                Holder.lrecodCheck2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        checks.put(position, isChecked);
                    }
                });
            }else{
                Holder.lrecodCheck2.setVisibility(View.GONE);
                Holder.lrecord_delete2.setVisibility(View.VISIBLE);
                Holder.lrecord_reset2.setVisibility(View.VISIBLE);
            }
            // The click handler reads the row index back from this tag, not from the captured
            // position.
            Holder.lrecord_delete2.setTag(position);

            Holder.lrecord_delete2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position =Integer.parseInt(view.getTag().toString());
                    // For example, a tag of 3 removes record 3, and the records below move up one
                    // place.
                    mDataList.remove(position);
                    // The redraw rebinds every visible row, so each delete button gets its new
                    // position as its tag.
                    notifyDataSetChanged();

                }
            });

        }
        return view;
    }


    /**
     * Caches the child views of both sections so that rebinding a row needs no findViewById calls.
     */
    private class ViewHolder{
        RelativeLayout lrecorditem1;
        RelativeLayout lrecorditem2;
        TextView lrecod_name1,lrecod_radioname1,lrecod_radionum1,lrecod_time1,lrecod_time2,lrecod_name2;
        CheckBox lrecodCheck1,lrecodCheck2;
        ImageView lrecodarrows1,lrecord_delete2,lrecord_reset2;
    }

    @Override
    public void updatelisten(List<ListenRecord> list) {
        if(list != null){
            this.mDataList = list;
            // check(false) puts one false entry per row of the new list and also triggers the
            // redraw.
            check(false);

        }
    }
    private boolean isEdit=false;
    @Override
    public void edit(boolean isShow) {
        // Clearing first drops keys left over from a longer list. For example, going from 5 rows
        // to 3 removes keys 3 and 4.
        checks.clear();
        this.isEdit=isShow;
        for(int i=0;i<getCount();i++){

            // Every row starts unchecked, so switching edit mode on or off throws away the current
            // selection.
            checks.put(i,false);

        }
        notifyDataSetChanged();

    }
    @Override
    public void check(boolean ischecked) {
        checks.clear();
        // Sets every row's check to the same value, then redraws so the checkboxes show it.
        for (int i=0;i<getCount();i++){
            checks.put(i, ischecked);
        }
        notifyDataSetChanged();
    }


    /**
     * Posts the keyboard change 100 ms later on a Handler tied to the calling thread's looper. It
     * shows the keyboard if hasFocus is true and hides it otherwise.
     */
    public void onFocusChange(boolean hasFocus, final EditText titleInput) {
        final boolean isFocus = hasFocus;
        (new Handler()).postDelayed(new Runnable() {
            public void run() {
                InputMethodManager imm = (InputMethodManager) titleInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (isFocus) {
                    // toggleSoftInput flips the keyboard's current state instead of only showing
                    // it.
                    imm.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
                } else {
                    // The window token comes from titleInput, so the hide applies to the window
                    // that holds that field.
                    imm.hideSoftInputFromWindow(titleInput.getWindowToken(), 0);
                }
            }
        }, 100);
    }

    @Override
    public Map<Integer, Boolean> getChecks() {
        // Returns the live map, not a copy, so changes made by the caller reach the rows on the
        // next redraw.
        return checks;
    }

}
