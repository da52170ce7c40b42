/*
 * Animates a view's layout width or height from its current layout-params value to a target value.
 * It rewrites the params on every frame and requests a new layout.
 */
package com.renradex.sg.employee.modules.components.internal.helpers

import android.view.View
import android.view.animation.Animation
import android.view.animation.Transformation

/**
 * Animation that resizes the width or height of a view.
 */
class MyViewAnimator(private val view: View, private val toDimension: Int, private val type: Type, duration: Long
) : Animation() {

    private val fromDimension: Int

    init {
        val params = view.layoutParams
        fromDimension = if (type == Type.WIDTH) params.width else params.height
        this.duration = duration
    }

    override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
        // This is linear interpolation: from 100 to 300 at time 0.25 gives 100 + 200*0.25 = 150.
        val dimension = fromDimension + ((toDimension - fromDimension) * interpolatedTime).toInt()
        when (type) {
            MyViewAnimator.Type.WIDTH -> view.layoutParams.width = dimension
            MyViewAnimator.Type.HEIGHT -> view.layoutParams.height = dimension
        }
        view.requestLayout()
    }

    enum class Type {
        WIDTH,
        HEIGHT
    }
}
