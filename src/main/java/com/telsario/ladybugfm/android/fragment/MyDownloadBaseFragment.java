/*
 * Holds a download list adapter and an FmProgram list as public fields with plain getters; cList
 * starts empty, and mBaseAdapter stays null until something assigns it.
 */
package com.telsario.ladybugfm.android.fragment;

import android.support.v4.app.Fragment;

import com.telsario.ladybugfm.android.adapter.MyDownloadBaseAdapter;
import com.telsario.ladybugfm.android.bean.FmProgram;

import java.util.ArrayList;
import java.util.List;

public  class MyDownloadBaseFragment extends Fragment {
    public MyDownloadBaseAdapter mBaseAdapter;
    public List<FmProgram> cList = new ArrayList<FmProgram>();

    public MyDownloadBaseAdapter getmBaseAdapter() {
            return mBaseAdapter;
    }
    public List<FmProgram> getcList(){
        return cList;
    }
}
