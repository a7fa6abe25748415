/*
 * Animates a view's layout height over 150 ms. initialize records the current layoutParams height
 * and its distance to initialHeight. Each frame, applyTransformation then adds that distance
 * (EXPAND) or subtracts it (SHRINK) in proportion to progress, and requests layout.
 */
package ir.jalveno.jalveno.view.anim

import android.view.View
import android.view.animation.Animation
import android.view.animation.Transformation

class ResizeAnimationHeight(private val view: View, private val initialHeight: Int, private val type: Type) : Animation() {
    private var different: Int = 0
    private var actualHeight: Int = 0

    init {
        duration = 150
    }

    override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
        val height = (different * interpolatedTime).toInt()
        // For example, a start height of 100 and initialHeight of 300 give different 200; EXPAND
        // at interpolatedTime 0.5 yields 200.
        val newWidth = if (type == Type.EXPAND) actualHeight + height else actualHeight - height
        view.layoutParams.height = newWidth
        view.requestLayout()
    }

    override fun initialize(width: Int, height: Int, parentWidth: Int, parentHeight: Int) {
        super.initialize(width, height, parentWidth, parentHeight)
        this.actualHeight = view.layoutParams.height
        this.different = Math.abs(initialHeight - view.layoutParams.height)
    }

    override fun willChangeBounds(): Boolean {
        return true
    }

    enum class Type {
        SHRINK, EXPAND
    }
}
