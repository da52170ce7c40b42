/*
 * Hides and shows a floating action button with an animation, tracking whether it is showing so
 * that a repeated hide or show does nothing. On API 14 or later it slides the button vertically
 * with a view property animation. On older devices it plays a framework slide animation that is
 * kept after it ends, then toggles clickability. The flag starts true, so showFab only acts after
 * a hideFab.
 */
package com.renradex.sg.employee.modules.components.internal.helpers

import android.app.Activity
import android.graphics.Point
import android.os.Build
import android.view.animation.Animation
import android.view.animation.AnimationUtils

import com.google.android.material.floatingactionbutton.FloatingActionButton

/**
 * Helper class to hide or show a FAB with an animation.
 */
class FabHandler(val fab: FloatingActionButton, val activity: Activity) {

    private var isFabShowing = true

    /**
     * Hides FAB with an animation.
     */
    fun hideFab() {
        if (this.isFabShowing) {
            this.isFabShowing = false
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                val point = Point()
                activity.window.windowManager.defaultDisplay.getSize(point)
                // fab.y minus the display height is negative while the button is on screen, and
                // negating it moves the button down; y=1500 on a 1920 px display gives -420, so
                // the button moves 420 px down.
                val fabHideTranslation = fab.y - point.y
                fab.animate().translationYBy(-fabHideTranslation).start()
            } else {
                val anim = AnimationUtils.makeOutAnimation(activity, true)
                anim.setFillAfter(true)
                anim.setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationStart(animation: Animation) {}

                    override fun onAnimationRepeat(animation: Animation) {}

                    override fun onAnimationEnd(animation: Animation) {
                        fab.isClickable = false
                    }
                })
                fab.startAnimation(anim)
            }
        }
    }

    /**
     * Shows FAB with an animation.
     */
    fun showFab() {
        if (!this.isFabShowing) {
            this.isFabShowing = true
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                // Setting an absolute translation of 0, rather than reversing a delta, returns the
                // button to its laid-out position whatever the display size.
                fab.animate().translationY(0f).start()
            } else {
                val anim = AnimationUtils.makeInAnimation(activity, false)
                anim.setFillAfter(true)
                anim.setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationStart(animation: Animation) {}

                    override fun onAnimationRepeat(animation: Animation) {}

                    override fun onAnimationEnd(animation: Animation) {
                        fab.isClickable = true
                    }
                })
                fab.startAnimation(anim)
            }
        }
    }

}
