/*
 * Shows a fixed list of ready-made Views as ViewPager pages, using each View itself as the key
 * that identifies its page.
 */
package com.pritator.Identity.widget;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 引导页 ViewPager 适配器
 */
public class ViewPagerAdatper extends PagerAdapter {
    private final List<View> mViewList;

    public ViewPagerAdatper(List<View> viewList) {
        mViewList = viewList;
    }

    @Override
    public int getCount() {
        return mViewList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = mViewList.get(position);
        // The same View instance is added every time its page comes back, so destroyItem must have
        // removed it first; a View that still has a parent cannot be added again.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
