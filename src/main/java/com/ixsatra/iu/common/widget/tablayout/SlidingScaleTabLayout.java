/*
 * Builds one vertical tab per title inside a horizontal LinearLayout, each tab a TextView over a
 * small indicator image, and links the tabs to a ViewPager. Tapping a tab changes the pager's
 * page, and onPageSelected is the single place that records currentTab, scrolls and notifies, so
 * taps and swipes follow the same path. setViewPager must run before setCurrentTab, getTitleView
 * or getTabImageView, which rely on the pager and the built tabs.
 */
package com.ixsatra.iu.common.widget.tablayout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.ixsatra.iu.common.widget.tablayout.listener.OnTabSelectListener;

/**
 * A row of tab titles over a ViewPager, each with an indicator image under it. Tapping a title
 * or swiping the pager selects the tab, scrolls it into view and tells the listener.
 */
public class SlidingScaleTabLayout extends HorizontalScrollView {
    private final LinearLayout tabsContainer;
    private ViewPager viewPager;
    private OnTabSelectListener listener;
    private int currentTab;

    public SlidingScaleTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        addView(tabsContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(ViewPager pager, String[] titles) {
        viewPager = pager;
        // Old tabs are removed, so a second call rebuilds the row from the new titles.
        tabsContainer.removeAllViews();
        float density = getResources().getDisplayMetrics().density;
        for (int i = 0; i < titles.length; i++) {
            LinearLayout tab = new LinearLayout(getContext());
            tab.setOrientation(LinearLayout.VERTICAL);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding((int) (12 * density), 0, (int) (12 * density), 0);
            TextView title = new TextView(getContext());
            title.setText(titles[i]);
            title.setTextSize(16);
            tab.addView(title, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            ImageView indicator = new ImageView(getContext());
            indicator.setBackgroundColor(Color.WHITE);
            // The indicator is a white bar 16dp by 4dp, which is 48x12 px at density 3.
            tab.addView(indicator, new LinearLayout.LayoutParams((int) (16 * density), (int) (4 * density)));
            final int position = i;
            tab.setOnClickListener(v -> {
                // Tapping the selected tab with a listener set reports a reselect and leaves the
                // pager alone. Any other tap only moves the pager, and onPageSelected does the
                // rest; without a listener, tapping the current tab calls setCurrentItem on the
                // page already shown.
                if (position == currentTab && listener != null) {
                    listener.onTabReselect(position);
                } else {
                    viewPager.setCurrentItem(position);
                }
            });
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        }
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentTab = position;
                View tab = tabsContainer.getChildAt(position);
                // Centres the tab in the visible width: a tab at left 300 and 100 wide, in a
                // 400-wide view, scrolls to 300 - (400 - 100) / 2 = 150.
                scrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
                // With a listener set, titles and indicators are not restyled here; the listener
                // gets the position and can call updateTabSelection itself.
                if (listener != null) {
                    listener.onTabSelect(position);
                } else {
                    updateTabSelection(position);
                }
            }
        });
        // The first styling comes from the pager's current item, because adding the listener does
        // not fire onPageSelected for the page already shown.
        currentTab = pager.getCurrentItem();
        updateTabSelection(currentTab);
    }

    public void updateTabSelection(int position) {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            boolean selected = i == position;
            TextView title = getTitleView(i);
            // The selected title is white and bold with its indicator visible. Other titles use
            // 0xCC alpha (about 80%), and their indicators are INVISIBLE, not GONE, so they keep
            // their space and the titles do not shift.
            title.setTextColor(selected ? Color.WHITE : 0xCCFFFFFF);
            title.setTypeface(selected ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
            getTabImageView(i).setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
        }
    }

    public TextView getTitleView(int position) {
        // Relies on the layout built in setViewPager: child 0 of each tab is its title and child 1
        // is its indicator.
        return (TextView) ((LinearLayout) tabsContainer.getChildAt(position)).getChildAt(0);
    }

    public ImageView getTabImageView(int position) {
        return (ImageView) ((LinearLayout) tabsContainer.getChildAt(position)).getChildAt(1);
    }

    public int getCurrentTab() {
        return currentTab;
    }

    public void setCurrentTab(int position) {
        viewPager.setCurrentItem(position);
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
    }
}
