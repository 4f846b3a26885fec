package com.dranotra.mobile.app.common.anim.adapter.helper;

import android.animation.Animator;

/**
 * Simple helper util class
 */

public class AnimatorUtil {

    /**
     * Private constructor, so the class is never instantiated and only its static helpers are
     * used.
     */
    private AnimatorUtil() { }

    /**
     * Returns a new array holding the given animators followed by one more animator
     * @param arrayA the first array
     * @param animatorB the last element
     * @return concatenated array
     */
    public static Animator[] concatAnimators(Animator[] arrayA, Animator animatorB) {
        // One slot longer than arrayA. For example, 3 animators give an array of length 4, with
        // animatorB at index 3.
        Animator temp[] = new Animator[arrayA.length + 1];
        int s = 0, i = 0;
        for (Animator e : arrayA) {
            temp[i++] = e;
            ++s;
        }
        // s equals arrayA.length here, the final free slot.
        temp[s] = animatorB;
        return temp;
    }
}
