/*
 * Runs when a flip-out animation ends: it picks which face of a two-sided card to show from a
 * shared count, then starts the flip-in animation.
 */
package com.ixsatra.iu.room.ui.headview

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import kotlin.jvm.internal.Ref

/**
 * Turns one flip into a card swap: hides one layout and shows the other, then starts the flip-in
 * animation.
 */
internal class PlayFlipFaceSwapListener(
    private val typeNum : Ref.IntRef,
    private val clDown : ConstraintLayout,
    private val clUp : ConstraintLayout,
    private val animatorSetIn : AnimatorSet
) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        // An even count shows clUp and an odd count shows clDown.
        if (typeNum.element % 2 == 0){
            clDown.visibility = View.GONE
            clUp.visibility = View.VISIBLE
        }else{
            clDown.visibility = View.VISIBLE
            clUp.visibility = View.GONE
        }
        //执行翻进
        animatorSetIn.start()
    }
}
