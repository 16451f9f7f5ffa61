/*
 * A ViewPager with only the two standard constructors, so it behaves as a plain pager.
 */
package com.zalrezo.elfin.customview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The main screen's pager.
 */
public class RTDViewPager extends ViewPager {

    public RTDViewPager(Context context) {
        super(context);
    }

    public RTDViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
