/*
 * Checks that the fragment viewer, launched with a fragment class name and that fragment's
 * argument bundle, hosts the named fragment: for user 1002 the top fragment must be a
 * ProfileFragment whose texts include the user's name.
 */
package com.dranotra.mobile.app.module.fragment_viewer

import com.dranotra.mobile.app.host.AppTest
import com.dranotra.mobile.app.module.profile.ProfileFragment
import com.dranotra.mobile.app.module.profile.texts
import com.dranotra.mobile.app.module.profile.top
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment

class FragmentViewerActivityTest : AppTest() {

    // as the chat's group info and reactions open a participant's profile
    @Test
    fun hostsProfileFromChat() {
        signIn()
        val intent = FragmentViewerActivity.newIntent(RuntimeEnvironment.getApplication(), ProfileFragment::class.java.name,
            ProfileFragment.newBundle("1002", true))
        val viewer = launch(intent).get() as FragmentViewerActivity
        assertTrue(viewer.top<androidx.fragment.app.Fragment>() is ProfileFragment)
        // The texts go into the failure message, so a miss shows what the screen did show.
        assertTrue(viewer.texts().toString(), "Ben Jansen" in viewer.texts())
    }
}
