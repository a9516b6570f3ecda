/*
 * Tab strip callback: a new tab chosen, or the current one tapped again.
 */
package com.ixsatra.iu.common.widget.tablayout.listener;

public interface OnTabSelectListener {
    void onTabSelect(int position);

    void onTabReselect(int position);
}
