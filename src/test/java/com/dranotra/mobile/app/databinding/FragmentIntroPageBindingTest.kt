/*
 * Inflates the intro page's generated data binding under the app theme. It checks that the root is
 * a vertical LinearLayout, that the binding is attached to that root, that the title field is the
 * view with the title id, and that text set through the binding is shown.
 */
package com.dranotra.mobile.app.databinding

import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.appcompat.view.ContextThemeWrapper
import androidx.databinding.DataBindingUtil
import com.dranotra.mobile.app.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class FragmentIntroPageBindingTest {

    @Test
    fun inflatesTheIntroPageAndBindsItsViews() {
        val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme)
        val binding = FragmentIntroPageBinding.inflate(LayoutInflater.from(context))

        assertEquals(LinearLayout.VERTICAL, (binding.root as LinearLayout).orientation)
        // findBinding returns the binding stored on the root, so getting this same instance back
        // shows that inflate attached it.
        assertSame(binding, DataBindingUtil.findBinding<FragmentIntroPageBinding>(binding.root))
        assertSame(binding.title, binding.root.findViewById(R.id.title))

        binding.title.setText(R.string.app_name)
        assertEquals(context.getString(R.string.app_name), binding.title.text.toString())
    }
}
