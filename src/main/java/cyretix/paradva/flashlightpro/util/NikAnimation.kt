/*
 * Pulses a view by scaling X and Y together between 0.9 and 1.05, reversing forever, and returns
 * the running AnimatorSet.
 */
package cyretix.paradva.flashlightpro.util

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View

/**
 * animation
 */
object NikAnimation{
    fun start(btnSubscribe: View?): AnimatorSet {
        val scaleDown = ObjectAnimator.ofFloat(btnSubscribe, "scaleX", 0.9f, 1.05f)
        val scaleDown2 = ObjectAnimator.ofFloat(btnSubscribe, "scaleY", 0.9f, 1.05f)
        scaleDown.setRepeatCount(ObjectAnimator.INFINITE)
        scaleDown.setRepeatMode(ObjectAnimator.REVERSE)
        scaleDown2.setRepeatCount(ObjectAnimator.INFINITE)
        scaleDown2.setRepeatMode(ObjectAnimator.REVERSE)
        val animatorSet = AnimatorSet()
        // Applies to both animators, so each pass one way takes 1000 ms.
        animatorSet.duration = 1000
        animatorSet.play(scaleDown).with(scaleDown2)
        animatorSet.start()
        // Infinite repeats never end by themselves, so the caller must cancel or end this set.
        return animatorSet
    }
}
