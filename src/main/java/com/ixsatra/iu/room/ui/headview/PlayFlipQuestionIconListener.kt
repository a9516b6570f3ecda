/*
 * Shows or hides one of the user card's question icons when a flip animation ends, based on a
 * shared flip count.
 */
package com.ixsatra.iu.room.ui.headview

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import kotlin.jvm.internal.Ref

internal class PlayFlipQuestionIconListener(
    private val type: Int,
    private val builder: UserInfoDialog.Builder,
    private val typeNum : Ref.IntRef
) : AnimatorListenerAdapter() {
    /**
     * type 0 drives the wealth icon and any other value drives the charm icon; an odd count shows
     * it and an even count hides it.
     */
    override fun onAnimationEnd(animation: Animator) {
        if (type == 0){
            // The parity is the reverse of the face swap: a count of 3 shows the icon.
            builder.ivQuestionWealth.visibility = if (typeNum.element % 2 == 0) {
                View.GONE
            }else{
                View.VISIBLE
            }
        }else{
            builder.ivQuestionCharm.visibility = if (typeNum.element % 2 == 0) {
                View.GONE
            } else {
                View.VISIBLE
            }
        }
    }
}
