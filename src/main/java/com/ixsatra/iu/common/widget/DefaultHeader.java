/*
 * A centred TextView showing common_refresh_header, used as a SmartRefresh pull-to-refresh header.
 * getView returns the view itself, so this text is the whole header.
 */
package com.ixsatra.iu.common.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.ixsatra.iu.common.R;
import com.scwang.smartrefresh.layout.api.RefreshHeader;

/** The pull-to-refresh header: one line of text above the list. */
public class DefaultHeader extends TextView implements RefreshHeader {

    public DefaultHeader(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setText(R.string.common_refresh_header);
    }

    @Override
    public View getView() {
        return this;
    }
}
