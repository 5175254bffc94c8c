/*
 * Base class for adapters that track downloads and listen records. It holds shared state: a
 * per-position checks map, download progress keyed by id, and a download status string keyed by id
 * that uses the constants below. Its list methods are empty defaults with a count of zero, which
 * subclasses override.
 */
package com.telsario.ladybugfm.android.adapter;

import android.support.v4.util.ArrayMap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.telsario.ladybugfm.android.bean.FmProgram;
import com.telsario.ladybugfm.android.bean.ListenRecord;

import java.util.List;
import java.util.Map;

public class MyDownloadBaseAdapter extends BaseAdapter {
    /**
     * Download states are stored as strings in isDownload, and an id with no entry reads as
     * UNDOWNLOADING.
     */
    public static final String DOWNLOADING="1",PAUSE="2",DOWNLOAD="3",UNDOWNLOADING="0";
    public Map<Integer, Boolean> checks=new ArrayMap<>();
    public Map<String, Integer> downloadProgressMap=new ArrayMap<>();
    public Map<String, String> isDownload=new ArrayMap<>();
    /**
     * Stored only through the setters below, for subclasses to read.
     */
    public int currentDownloadIndex = 0;
    public ImageView ivCurrentDownload;

    public void update(List<FmProgram> list) {
    }

    @Override
    public int getCount() {
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return null;
    }

    public void updatelisten(List<ListenRecord> list) {
    }

    public void edit(boolean isShow) {
    }

    public void check(boolean ischecked) {
    }



    public Map<Integer, Boolean> getChecks() {
        return checks;
    }
    /**
     * After the row at pos has left the list, moves the checks of the rows below it up by one.
     */
    protected void removeCheck(int pos){
        // getCount() must already return the count after the removal. For example, with checks
        // {0:F,1:T,2:F,3:T}, removing row 1 gives a size of 3: position 1 takes F and position 2
        // takes T.
        int size=getCount();
        for(int i=pos;i<size;i++){
            Boolean next=checks.get(i+1);
            // A missing next entry becomes false rather than null, so later unboxing of the entry
            // still works.
            checks.put(i,next!=null&&next);
        }
        // Drops the last key, which has now been copied up, leaving exactly one entry per
        // remaining row.
        checks.remove(size);
    }
    public void  addMap(String id, int progress){
        this.downloadProgressMap.put(id,progress);
    }

    public void setCurrentDownloadIndex(int currentDownloadIndex) {
        this.currentDownloadIndex = currentDownloadIndex;
    }
    public void setIvCurrentDownload(ImageView ivCurrentDownload) {
        this.ivCurrentDownload = ivCurrentDownload;
    }
    public void  addDownload(String id, String flg){
        this.isDownload.put(id,flg);
    }
    public String getDownload(String id){
        // Ids that were never added report "0", the same value as UNDOWNLOADING.
        return isDownload.get(id)!=null?isDownload.get(id):"0";
    }
}
