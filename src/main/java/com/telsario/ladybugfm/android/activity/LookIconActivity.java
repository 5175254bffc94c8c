/*
 * Full-screen image viewer that receives a list of image URLs and a start index through its launch
 * intent, builds one page per URL and shows them in a ViewPager. Each image loads through
 * ImageLoader, and tapping any page closes the activity. LauncherActivity is the entry point that
 * packs the "url" and "position" extras that initView reads.
 */
package com.telsario.ladybugfm.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.telsario.ladybugfm.android.R;
import com.telsario.ladybugfm.android.adapter.MyPagerAdapter;
import com.telsario.ladybugfm.android.utils.ImageTools;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 查看图片activity
 *
 */
public class LookIconActivity extends BaseActivity implements android.view.View.OnClickListener {

    private MyPagerAdapter adapter;
    private ViewPager pager;
    private int position;

    private ArrayList<String> urls;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_look, false);

        initView();
    }

    private void initView() {
        List<View> mListViews = new ArrayList<View>();// 存放图片view的集合

        urls = getIntent().getStringArrayListExtra("url");
        // Defaults to -1 when the caller supplies no position extra.
        position = getIntent().getIntExtra("position", -1);

        pager = (ViewPager) findViewById(R.id.pager);

        // A null or empty list yields no pages, but the adapter is still set, so the pager shows
        // nothing.
        if (urls != null && urls.size() > 0) {
            for (int i = 0; i < urls.size(); i++) {
                // Each page is inflated with a null parent, and its root view gets its own
                // listener that finishes the activity. The same loading drawable is passed for all
                // three drawable arguments of ImageTools.getFadeOptions.
                View view = getLayoutInflater().inflate(R.layout.photo_pager_layout, null);
                ImageLoader.getInstance().displayImage(
                        urls.get(i),
                        (ImageView) view.findViewById(R.id.imageview),
                        ImageTools.getFadeOptions(R.drawable.icon_loading_large, R.drawable.icon_loading_large,
                                R.drawable.icon_loading_large));
                mListViews.add(view);

                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }

                });

            }
        }

        adapter = new MyPagerAdapter(mListViews);
        pager.setAdapter(adapter);
        // The start page is selected only after the adapter already holds every page.
        pager.setCurrentItem(position);


    }

    public static void LauncherActivity(Context ctx, ArrayList<String> urls, int position) {

        Intent intent = new Intent(ctx, LookIconActivity.class);
        intent.putStringArrayListExtra("url", urls);
        intent.putExtra("position", position);
        ctx.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.icon:
                finish();
                break;
            default:
                break;
        }
    }

}
