/*
 * An ImageSpan built from a bitmap with ALIGN_BASELINE, so the icon's bottom sits on the text
 * baseline.
 */
package com.ixsatra.iu.common.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.style.ImageSpan;

/** A gift's icon inside a line of text, on the text's baseline. */
public class GiftImageSpan extends ImageSpan {
    public GiftImageSpan(Context context, Bitmap bitmap) {
        super(context, bitmap, ALIGN_BASELINE);
    }
}
