/*
 * Shows a four-image introduction in a ViewPager with a row of dots and a sliding indicator image,
 * then records that the guide was seen and opens WebViewActivity. initView inflates one page per
 * entry of mGuideImage and adds the same number of dots. It measures the dot spacing once after
 * layout and moves the indicator by that spacing as pages scroll. The next button is visible only
 * on the last page, and back presses are ignored, so the guide can be left only through that
 * button.
 */
package com.pritator.Identity.view.activity;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.pritator.Identity.R;
import com.pritator.Identity.config.Common;
import com.pritator.Identity.utils.SPUtils;
import com.pritator.Identity.widget.DepthPageTransformer;
import com.pritator.Identity.widget.ViewPagerAdatper;

import java.util.ArrayList;
import java.util.List;

/**
 *  引导页面
 */
public class GuidePagesActivity extends BaseActivity implements View.OnClickListener{

    /*引导页图片*/
    private int[] mGuideImage = new int[]{
            R.drawable.ic_guide_01,R.drawable.ic_guide_02,R.drawable.ic_guide_03,R.drawable.ic_guide_04};
    /*引导页viewPage展示的view*/
    private List<View> mViewList;
    /*引导页viewPage*/
    private ViewPager mViewPager;
    /*引导页底部下部线性装线*/
    private LinearLayout mLlGuideIndicator;
    /*底部指示器*/
    private ImageView mGuideUnSelected;
    /*两个个点间的距离*/
    private int mDistance;
    /*进入首页*/
    private Button mBtnNext;

    @Override
    protected void initView() {
        mViewPager = findViewById(R.id.guide_viewpager);
        mLlGuideIndicator = findViewById(R.id.ll_guide);
        mGuideUnSelected = findViewById(R.id.iv_guide_unselected);
        mBtnNext = findViewById(R.id.bt_next);
        mBtnNext.setOnClickListener(this);
        initData();
        addDots();
        //动态获取底部小点的间距
    mGuideUnSelected.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
                // Distance between the left edges of the first two dots, so it includes one dot
                // width plus the 40 px margin; it is read once layout has placed them and stays 0
                // until then, and the listener removes itself so it runs only once.
                mDistance = mLlGuideIndicator.getChildAt(1).getLeft() - mLlGuideIndicator.getChildAt(0).getLeft();
                mGuideUnSelected.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }
    });

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // The indicator follows the swipe continuously: with a 60 px spacing, position 1
                // and offset 0.5 give a left margin of 90 px.
                float leftMargin = mDistance * (position + positionOffset);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mGuideUnSelected.getLayoutParams();
                layoutParams.leftMargin = (int) leftMargin;
                mGuideUnSelected.setLayoutParams(layoutParams);
                // Shows the button when the reported position is the last page (index
                // mGuideImage.length - 1, here 3) and hides it for any other position.
                if (position == mGuideImage.length-1) {
                    mBtnNext.setVisibility(View.VISIBLE);
                }
                if (position != mGuideImage.length-1 && mBtnNext.getVisibility()==View.VISIBLE) {
                    mBtnNext.setVisibility(View.GONE);
                }

            }

            @Override
            public void onPageSelected(int position) {
                // Snaps the indicator to the selected dot, e.g. page 2 with a 60 px spacing gives
                // 120 px, and applies the same button rule as onPageScrolled.
                float leftMargin = mDistance * position;
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mGuideUnSelected.getLayoutParams();
                layoutParams.leftMargin = (int) leftMargin;
                mGuideUnSelected.setLayoutParams(layoutParams);
                if (position == mGuideImage.length-1) {
                    mBtnNext.setVisibility(View.VISIBLE);
                }
                if (position != mGuideImage.length-1 && mBtnNext.getVisibility()==View.VISIBLE) {
                    mBtnNext.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // DepthPageTransformer animates the page changes; true asks the pager to draw its pages in
        // reverse order.
        mViewPager.setPageTransformer(true,new DepthPageTransformer());
    }


    @Override
    protected int getLayoutViewId() {
        return R.layout.activity_guide_pages;
    }


    /**
     * 初始化数据
     */
    private void initData() {
        mViewList = new ArrayList<>();
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        for (int i = 0; i < mGuideImage.length; i++) {
            // One page view per image, inflated without a parent because the adapter receives this
            // list of prebuilt views.
            View view = layoutInflater.inflate(R.layout.layout_guide_page,null);
            ImageView imageView = view.findViewById(R.id.iv_guide_content);
            imageView.setImageResource(mGuideImage[i]);
            mViewList.add(view);
        }
        mViewPager.setAdapter(new ViewPagerAdatper(mViewList));
    }

    /**
     * 动态添加底部圆点
     */
    private void addDots() {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // Each dot gets a 40 px right margin, which becomes part of the measured mDistance.
        layoutParams.setMargins(0,0,40,0);
        for (int i = 0; i < mGuideImage.length; i++ ){
            ImageView dot = new ImageView(this);
            //设置未选中时点的样式
            dot.setImageResource(R.drawable.ic_guide_unselected);
            mLlGuideIndicator.addView(dot,layoutParams);
        }
    }

    @Override
    public void onClick(View view) {
        // Storing false under IS_SHOW_GUIDE makes SplashScreenActivity skip the guide on later
        // launches; finish() removes the guide from the back stack.
        SPUtils.put(GuidePagesActivity.this,Common.IS_SHOW_GUIDE,false);
        startActivity(new Intent(GuidePagesActivity.this,WebViewActivity.class));
        finish();
    }

    /**
     * Back presses are swallowed, so the next button is the only way out of the guide.
     */
    @Override
    public void onBackPressed() {

    }
}
