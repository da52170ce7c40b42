/*
 * Builds 500 ms accelerating slide animations measured against the parent's height. Each call
 * returns a new Animation that moves a view vertically into or out of its parent.
 */
package com.renradex.sg.employee.modules.components.internal.helpers

import android.view.animation.AccelerateInterpolator
import android.view.animation.Animation
import android.view.animation.TranslateAnimation

object AnimationHelper {

    fun inFromBottomAnimation(): Animation {
        // Y runs from +1.0 parent heights, one full parent height below, to 0, so the view ends at
        // its laid-out place.
        val inFromBottom = TranslateAnimation(
            Animation.RELATIVE_TO_PARENT, 0.0f,
            Animation.RELATIVE_TO_PARENT, 0.0f,
            Animation.RELATIVE_TO_PARENT, +1.0f,
            Animation.RELATIVE_TO_PARENT, 0.0f
        )
        inFromBottom.duration = 500
        inFromBottom.interpolator = AccelerateInterpolator()
        return inFromBottom
    }

    fun outToBottomAnimation(): Animation {
        // Y runs from 0 to one parent height down, the reverse of the entry slide.
        val outToBottom = TranslateAnimation(
            Animation.RELATIVE_TO_PARENT, 0.0f,
            Animation.RELATIVE_TO_PARENT, 0.0f,
            Animation.RELATIVE_TO_PARENT, 0.0f,
            Animation.RELATIVE_TO_PARENT, +1.0f
        )
        outToBottom.duration = 500
        outToBottom.interpolator = AccelerateInterpolator()

        return outToBottom
    }
}
