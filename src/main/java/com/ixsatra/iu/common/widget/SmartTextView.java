/*
 * An AppCompatTextView with only the layout-inflation constructor; it adds no behaviour of its
 * own.
 */
package com.ixsatra.iu.common.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class SmartTextView extends AppCompatTextView {
    public SmartTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
