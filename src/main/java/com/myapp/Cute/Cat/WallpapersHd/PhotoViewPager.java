package com.myapp.Cute.Cat.WallpapersHd;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * The pager of the photo viewer.
 */
public class PhotoViewPager extends ViewPager {
    /** A page view of the pager's; the viewer clears it when another page is selected. */
    View activeView;

    /**
     * The two-argument constructor is the one layout inflation calls, so the pager can be declared
     * in XML.
     */
    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
