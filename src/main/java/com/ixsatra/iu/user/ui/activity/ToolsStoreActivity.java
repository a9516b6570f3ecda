package com.ixsatra.iu.user.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.ixsatra.iu.arch.mvvm.base.BaseActivity;
import com.ixsatra.iu.user.R;
import com.ixsatra.iu.user.model.entity.NewDressBean;
import com.ixsatra.iu.user.ui.mine.fragment.DressCategoryFragment;

/** The dress store: recommended, badges, avatar frames and entrance effects, one tab each. */
public class ToolsStoreActivity extends BaseActivity {

    public static void start(Context context, NewDressBean newDressBean) {
        context.startActivity(new Intent(context, ToolsStoreActivity.class).putExtra("newDress", newDressBean));
    }

    @Override
    public int getLayoutId() {
        return R.layout.user_activity_store;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        ((TextView) findViewById(R.id.tv_iubar_title)).setText(R.string.user_dress);
        String[] titles = getResources().getStringArray(R.array.user_dress_tabs);
        ViewPager pager = findViewById(R.id.vp_store);
        pager.setOffscreenPageLimit(titles.length);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                return DressCategoryFragment.FragmentFactory.newInstance(position);
            }

            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
        ((TabLayout) findViewById(R.id.tl_store)).setupWithViewPager(pager);
    }
}
