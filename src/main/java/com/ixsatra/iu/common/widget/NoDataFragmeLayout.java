/*
 * A TextView where setHihtBg puts a drawable resource above the text at its own size (0 removes
 * it) and setHihtText sets the hint.
 */
package com.ixsatra.iu.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** An empty-state view: a picture above a hint. */
public class NoDataFragmeLayout extends TextView {

    public NoDataFragmeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHihtText(String text) {
        setText(text);
    }

    public void setHihtBg(int res) {
        setCompoundDrawablesWithIntrinsicBounds(0, res, 0, 0);
    }
}
