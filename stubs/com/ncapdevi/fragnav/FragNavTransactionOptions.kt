// Stand-in for FragNav's FragNavTransactionOptions (com.ncapdevi.fragnav, see FragNavController.kt):
// the animations of a push and of the pop that undoes it.
package com.ncapdevi.fragnav

import androidx.annotation.AnimRes

class FragNavTransactionOptions private constructor(
    @AnimRes val enterAnimation: Int,
    @AnimRes val exitAnimation: Int,
    @AnimRes val popEnterAnimation: Int,
    @AnimRes val popExitAnimation: Int
) {
    companion object {
        @JvmStatic
        fun newBuilder() = Builder()
    }

    class Builder {
        private var animations = intArrayOf(0, 0, 0, 0)

        fun customAnimations(@AnimRes enterAnimation: Int, @AnimRes exitAnimation: Int, @AnimRes popEnterAnimation: Int, @AnimRes popExitAnimation: Int): Builder {
            animations = intArrayOf(enterAnimation, exitAnimation, popEnterAnimation, popExitAnimation)
            return this
        }

        fun build() = FragNavTransactionOptions(animations[0], animations[1], animations[2], animations[3])
    }
}
