// Stand-in for Icepick (frankiesardo/icepick), which the registry does not serve.
// Icepick saves and restores the fields a class marks with @State; no class of the app marks any,
// so there is nothing to carry over in either direction.
package icepick

import android.os.Bundle

object Icepick {
    @JvmStatic
    fun <T> restoreInstanceState(target: T, state: Bundle?) {
    }

    @JvmStatic
    fun <T> saveInstanceState(target: T, state: Bundle) {
    }
}
