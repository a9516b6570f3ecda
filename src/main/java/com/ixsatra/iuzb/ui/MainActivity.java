/*
 * Hosts the main tabs. For each TABS row it calls that row's CC component and waits for a
 * fragment, adds every fragment hidden to one container in a single transaction, and builds an
 * equal-width label for it in the tab bar. select() then shows one fragment, hides the others,
 * colours the labels and moves the user-visible hint. current remembers the shown tab and starts
 * at -1, so the first select always runs.
 */
package com.ixsatra.iuzb.ui;

import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.billy.cc.core.component.CC;
import com.billy.cc.core.component.CCResult;
import com.ixsatra.iu.R;
import com.ixsatra.iu.common.utils.constants.ComponentKeys;

import java.util.ArrayList;
import java.util.List;

/** The launcher: the main tabs in ComponentKeys' order, each tab's fragment got from its CC component. */
public class MainActivity extends AppCompatActivity {
    /** tab, component, fragment result key, label */
    private static final Object[][] TABS = {
            {ComponentKeys.hallTab, ComponentKeys.hallComponentKey, ComponentKeys.hallFragmentKey, R.string.tab_hall},
            {ComponentKeys.mineTab, ComponentKeys.userComponentKey, ComponentKeys.mineFragmentKey, R.string.tab_mine},
            {ComponentKeys.homeTab, ComponentKeys.hallComponentKey, ComponentKeys.homeFragmentKey, R.string.tab_home},
    };

    private final List<Fragment> fragments = new ArrayList<>();
    private final List<TextView> tabViews = new ArrayList<>();
    private int current = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        LinearLayout tabBar = findViewById(R.id.ll_main_tabs);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (Object[] tab : TABS) {
            CCResult result = CC.obtainBuilder((String) tab[1]).setContext(this)
                    .setActionName(ComponentKeys.getFragmentAction)
                    .addParam(ComponentKeys.kpmKey, tab[0]).build().call();
            // A failed call or a missing fragment skips the row, so no label is built and the
            // remaining tabs close up.
            Fragment fragment = result.isSuccess() ? result.getDataItem((String) tab[2]) : null;
            if (fragment == null) {
                continue;
            }
            // The index is taken before the add so fragments and tabViews keep matching indices.
            // For example, when the hall row is skipped, mine becomes 0 and home becomes 1.
            int index = fragments.size();
            fragments.add(fragment);
            transaction.add(R.id.fl_main_container, fragment, (String) tab[0]).hide(fragment);
            TextView label = new TextView(this);
            label.setText((Integer) tab[3]);
            label.setGravity(Gravity.CENTER);
            label.setOnClickListener(v -> select(index));
            tabBar.addView(label, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
            tabViews.add(label);
        }
        // commitNow attaches all fragments before select() starts its own transaction. With no
        // fragments, nothing is selected and the container stays empty.
        transaction.commitNow();
        if (!fragments.isEmpty()) {
            select(0);
        }
    }

    /**
     * index must lie in 0 to fragments.size() - 1. The hints change after the commit, with the old
     * tab's cleared before the new one's is set.
     */
    public void select(int index) {
        if (index == current) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.size(); i++) {
            if (i == index) {
                transaction.show(fragments.get(i));
            } else {
                transaction.hide(fragments.get(i));
            }
            tabViews.get(i).setTextColor(ContextCompat.getColor(this, i == index ? R.color.iu_color_primary : R.color.tab_normal));
        }
        transaction.commitNow();
        if (current >= 0) {
            fragments.get(current).setUserVisibleHint(false);
        }
        fragments.get(index).setUserVisibleHint(true);
        current = index;
    }
}
