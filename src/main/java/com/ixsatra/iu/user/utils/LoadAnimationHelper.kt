/*
 * Inflates the loading animation from resources, and each call returns a new Animation; @JvmStatic
 * lets Java call it as a static method.
 */
package com.ixsatra.iu.user.utils

import android.app.Activity
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import com.ixsatra.iu.user.R

/** The spinner's turning. */
object LoadAnimationHelper {
    @JvmStatic
    fun getLoadAnimation(activity: Activity?): Animation {
        return AnimationUtils.loadAnimation(activity, R.anim.anim_loading)
    }
}
