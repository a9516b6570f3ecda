/*
 * A centred TextView showing common_refresh_footer, used as a SmartRefresh load-more footer.
 * getView returns the view itself, so this text is the whole footer.
 */
package com.ixsatra.iu.common.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.ixsatra.iu.common.R;
import com.scwang.smartrefresh.layout.api.RefreshFooter;

/** The load-more footer: one line of text below the list. */
public class DefaultFooter extends TextView implements RefreshFooter {

    public DefaultFooter(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setText(R.string.common_refresh_footer);
    }

    @Override
    public View getView() {
        return this;
    }
}
