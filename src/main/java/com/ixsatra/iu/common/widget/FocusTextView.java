/*
 * Always reports itself as focused, so a marquee-ellipsized text keeps scrolling without holding
 * input focus.
 */
package com.ixsatra.iu.common.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/** A text that counts as focused, so its marquee runs without focus. */
public class FocusTextView extends AppCompatTextView {
    public FocusTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean isFocused() {
        return true;
    }
}
