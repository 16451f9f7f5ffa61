/*
 * Full-screen picture viewer: a ViewPager shows one ImageView per URL, loaded through
 * VolleyLoadImg, with a row of dots that marks the current page. onCreate sizes and dims the
 * window. initView then builds the pager, jumps to the starting page and calls initData to build
 * the dots, and initEvent afterwards attaches the listener that moves the selected dot as pages
 * change. viewList holds the dots in URL order, so dot i matches page i of the adapter. Tapping
 * any picture closes the dialog.
 */
package com.zalrezo.elfin.librarycps.lib.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zalrezo.elfin.librarycps.R;
import com.zalrezo.elfin.librarycps.lib.base.BaseDialog;
import com.zalrezo.elfin.librarycps.lib.net.VolleyLoadImg;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;

public class ImageScreenDialog extends BaseDialog {
    private ViewPager mViewPager;
    private LinearLayout mLinearLayout;
    private RelativeLayout mRelativeLayout;
    private List<String> urlList;
    private List<View> viewList = new ArrayList<>();
    private int page;
    /**
     * Passed to setOffscreenPageLimit, so up to three pages on each side of the current one stay
     * built.
     */
    private static final int COUNT_PAGE = 3;
    private ImageAdapter mAdapter;
    private Context mContext;

    /**
     * page is the index shown first and must be less than urlList.size(), since initData looks up
     * that dot by index.
     */
    public ImageScreenDialog(Context context, List<String> urlList, int page) {
        super(context);
        this.mContext = context;
        this.urlList = urlList;
        this.page = page;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_image_screen);
        setBlurEffect(0.5f);
        // 1 by 1 makes the dialog cover the full screen resolution.
        setDialogSize(1, 1);
        initView();
        initEvent();
    }

    private void initEvent() {
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Walks every dot and marks only the one at the new position; with three URLs and
                // position 2, dots 0 and 1 become normal and dot 2 becomes selected.
                for (int i = 0; i < urlList.size(); i++) {
                    View view = viewList.get(i);
                    if (i == position) {
                        view.setBackgroundResource(R.mipmap.indicator_selected);
                    } else {
                        view.setBackgroundResource(R.mipmap.indicator_normal);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    private void initView() {
        mLinearLayout = (LinearLayout) findViewById(R.id.id_ll_dot);
        mRelativeLayout = (RelativeLayout) findViewById(R.id.relativelayout_dialog_image_screen);
        mViewPager = (ViewPager) findViewById(R.id.id_view_pager);
        mAdapter = new ImageAdapter();
        mViewPager.setAdapter(mAdapter);
        mViewPager.setOffscreenPageLimit(COUNT_PAGE);

        mViewPager.setPageMargin(20);
        Logger.e("page:" + page);
        // The page-change listener is attached later in initEvent, so this jump does not update
        // the dots; initData sets the starting dot itself instead.
        mViewPager.setCurrentItem(page);
        mRelativeLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Forwards touches on the surrounding layout to the pager, so a swipe that starts
                // outside the pager's bounds still turns pages.
                return mViewPager.dispatchTouchEvent(event);
            }
        });
        initData();
    }

    private void initData() {
        mLinearLayout.removeAllViews();
        viewList.clear();
        for (int i = 0; i < urlList.size(); i++) {
            View view = new View(mContext);
            LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(mContext.getResources().getDimensionPixelSize(R.dimen.little_circle_size),
                    mContext.getResources().getDimensionPixelSize(R.dimen.little_circle_size));
            // Each dot is little_circle_size square, with that same size as its right and bottom
            // margin.
            llParams.setMargins(0, 0, mContext.getResources().getDimensionPixelSize(R.dimen.little_circle_size), mContext.getResources().getDimensionPixelSize(R.dimen.little_circle_size));
            if (i == 0) {
                view.setBackgroundResource(R.mipmap.indicator_selected);
            } else {
                view.setBackgroundResource(R.mipmap.indicator_normal);
            }
            mLinearLayout.addView(view, llParams);
            // 将小灰点添加到一个集合
            viewList.add(view);
        }
        // The loop marked dot 0 as selected; for a later starting page that dot is reset and the
        // dot at page is marked instead.
        if (page != 0) {
            viewList.get(0).setBackgroundResource(R.mipmap.indicator_normal);
            viewList.get(page).setBackgroundResource(R.mipmap.indicator_selected);
        }
    }

    class ImageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return urlList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the ImageView itself as the page key, so an identity check
            // is enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView mImage = new ImageView(mContext);
            mImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // A null URL leaves a blank ImageView on that page.
            if (urlList.get(position) != null) {
                VolleyLoadImg.getInstance(mContext).getImageUrl(mImage, urlList.get(position));
            }
            container.addView(mImage);
            mImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

            return mImage;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
