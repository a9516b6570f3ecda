/*
 * Colours the text it covers with a vertical gradient that runs from startColor at the top to
 * endColor at the bottom.
 */
package com.ixsatra.iu.room.widget.span

import android.graphics.LinearGradient
import android.graphics.Shader
import android.text.TextPaint
import android.text.style.CharacterStyle
import android.text.style.UpdateAppearance

class LinearGradientFontSpan(val startColor: Int, val endColor: Int) :
    CharacterStyle(), UpdateAppearance {
    override fun updateDrawState(tp: TextPaint) {
        // The gradient's height is the distance from ascent to descent in the paint's current font
        // metrics, and REPEAT tiles it past that span.
        tp.shader = LinearGradient(
            0f, 0f, 0f, tp.descent() - tp.ascent(),
            startColor, endColor,
            Shader.TileMode.REPEAT
        )
    }
}
