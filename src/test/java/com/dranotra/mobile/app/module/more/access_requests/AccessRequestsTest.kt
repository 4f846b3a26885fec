/*
 * Exercises an admin's access-request screens end to end against the in-memory backend, which is
 * restarted before each test. accessRequests signs in and opens user management from the bottom
 * navigation, then returns the activity with the list fragment on screen. After each tap, later
 * screens are read from activity.screen(). Approve, reject and invite are checked both on screen
 * and in backend records: the request's is_approved, the users collection and network _members.
 * The invite tests build the form through inviteForm and fill, which enter the three text fields
 * and pick the first network from a dialog.
 */
package com.dranotra.mobile.app.module.more.access_requests

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import backend.bool
import backend.obj
import backend.str
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.event.AccessRequestStateChangedEvent
import com.dranotra.mobile.app.host.AppTest
import com.dranotra.mobile.app.module.more.access_requests.details.AccessRequestDetailsFragment
import com.dranotra.mobile.app.module.more.access_requests.list.AccessRequestsListFragment
import com.dranotra.mobile.app.module.more.access_requests.new_user.NewUserFormActivity
import com.dranotra.mobile.app.module.more.dialog
import com.dranotra.mobile.app.module.more.message
import com.dranotra.mobile.app.module.more.openTab
import com.dranotra.mobile.app.module.more.press
import com.dranotra.mobile.app.module.more.pullToRefresh
import com.dranotra.mobile.app.module.more.root
import com.dranotra.mobile.app.module.more.screen
import com.dranotra.mobile.app.module.more.settle
import com.dranotra.mobile.app.module.more.shows
import com.dranotra.mobile.app.module.more.all
import com.dranotra.mobile.app.module.more.tap
import com.dranotra.mobile.app.module.more.tapId
import com.dranotra.mobile.app.module.more.toolbarItem
import com.squareup.otto.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/** An admin's access requests, reached from the More tab: the list, one request, the join link, an invite. */
@Config(qualifiers = "w411dp-h2400dp")
class AccessRequestsTest : AppTest() {

    /**
     * Restarted before each test because approvals and invites add users and network members, and
     * later tests look those up with single().
     */
    @Before
    fun freshBackend() = restartBackend()

    override val searchBarsInLine = true

    /**
     * The !! makes a missing request fail at once instead of at a later assertion.
     */
    private fun request(id: String) = backend.state.find("access_requests", id)!!

    private fun accessRequests(): Pair<Activity, AccessRequestsListFragment> {
        val activity = signIn()
        // Taps the menu entry by its string resource, so the test follows the app's own label
        // text.
        activity.openTab(R.id.nav_bottom_navigation).root.tap(activity.getString(R.string.account_menu_user_management))
        // The cast fails the test if the tapped entry opens any screen other than the list.
        return activity to activity.screen() as AccessRequestsListFragment
    }

    private fun search(list: AccessRequestsListFragment, text: String) {
        val field = list.root.findViewById<EditText>(R.id.search_view)!!
        // The search reacts to typed text without a submit action. settle() lets the filtered list
        // appear before the assertions.
        field.requestFocus()
        field.setText(text)
        settle()
    }

    @Test
    fun theListShowsTheWaitingRequestsAndASearchFiltersThem() {
        val (activity, list) = accessRequests()
        assertTrue(list.root.shows("Sanne Visser"))
        assertTrue(list.root.shows("Joris Hendriks"))
        assertFalse(list.root.shows("Tom Peters")) // approved already

        // A fragment of an email address still matches, so the filter covers emails as well as
        // names.
        search(list, "joris@")
        assertFalse(list.root.shows("Sanne Visser"))
        assertTrue(list.root.shows("Joris Hendriks"))

        // A query with no match shows the not-found title in place of rows.
        search(list, "nobody")
        assertTrue(list.root.shows(activity.getString(R.string.access_requests_search_not_found_title)))
        assertFalse(list.root.shows("Joris Hendriks"))
    }

    @Test
    fun pullingToRefreshShowsNewRequests() {
        val (_, list) = accessRequests()
        // The request is added to backend state after the list has loaded, so it can only appear
        // through the refresh. An is_approved of null marks it as waiting.
        backend.state["access_requests"] += obj("id" to "ar-9", "organisation_id" to "org-1", "is_approved" to null,
            "email" to "lotte@mail.example", "first_name" to "Lotte", "last_name" to "Kok",
            "network" to obj("id" to "n-1", "name" to "Amsterdam Zuid", "organisation_id" to "org-1"),
            "function" to obj("id" to "f-1", "name" to "Verpleegkundige", "organisation_id" to "org-1", "is_member" to false),
            "created_at" to "2024-05-08T10:00:00.000Z", "updated_at" to "2024-05-08T10:00:00.000Z")

        list.root.pullToRefresh()

        assertTrue(list.root.shows("Lotte Kok"))
    }

    @Test
    fun approvingARequestMakesTheRequesterAMember() {
        val (activity, list) = accessRequests()
        list.root.tap("Sanne Visser")
        val details = activity.screen() as AccessRequestDetailsFragment
        assertTrue(details.root.shows("sanne@mail.example"))

        // Approving sets is_approved, creates a user for the requester's email and adds that
        // user's id to network n-1's _members. The approved request then leaves the list.
        details.root.tapId(R.id.approve_button)

        assertTrue(request("ar-1").bool("is_approved"))
        val sanne = backend.state["users"].single { it.str("email") == "sanne@mail.example" }
        assertTrue(backend.state.find("networks", "n-1")!!.getAsJsonObject("_members").has(sanne.str("id")))
        assertEquals(activity.getString(R.string.access_request_approve_success), ShadowToast.getTextOfLatestToast())
        assertFalse(activity.screen().root.shows("Sanne Visser"))
    }

    @Test
    fun rejectingARequestAsksFirst() {
        val (activity, list) = accessRequests()
        list.root.tap("Joris Hendriks")
        val details = activity.screen()

        details.root.tapId(R.id.reject_button)
        // The negative button of the confirmation leaves is_approved null; only the positive
        // button rejects.
        dialog()!!.press(DialogInterface.BUTTON_NEGATIVE)
        assertNull(request("ar-3").str("is_approved"))

        details.root.tapId(R.id.reject_button)
        dialog()!!.press(DialogInterface.BUTTON_POSITIVE)

        // A rejection stores an explicit false, not an absent value.
        assertEquals(false, request("ar-3").get("is_approved").asBoolean)
        assertEquals(activity.getString(R.string.access_request_reject_success), ShadowToast.getTextOfLatestToast())
        assertFalse(activity.screen().root.shows("Joris Hendriks"))
    }

    @Test
    fun aRequestHandledMeanwhileAnswersThatItIsHandledWithItsStateUnknown() {
        val (activity, list) = accessRequests()
        val events = mutableListOf<AccessRequestStateChangedEvent>()
        // An Otto subscriber registered on the app's event bus records every
        // AccessRequestStateChangedEvent posted during the test.
        model.eventBus.register(object {
            @Subscribe
            fun on(event: AccessRequestStateChangedEvent) {
                events += event
            }
        })
        list.root.tap("Joris Hendriks")
        // The record is marked approved after the details are open, so the reject sent by the
        // screen meets a request that is already handled.
        request("ar-3").addProperty("is_approved", true) // another admin was first

        activity.screen().root.tapId(R.id.reject_button)
        dialog()!!.press(DialogInterface.BUTTON_POSITIVE)

        val conflict = dialog()!!
        assertEquals(activity.getString(R.string.access_request_conflict_error_body), conflict.message())
        // Exactly one event is posted, and its approved is null because the app cannot tell which
        // way the request was settled. The backend keeps true.
        assertEquals(listOf<Boolean?>(null), events.map { it.approved })
        assertTrue(request("ar-3").bool("is_approved"))
        conflict.press(DialogInterface.BUTTON_POSITIVE)
        // Dismissing the conflict dialog returns to the list.
        assertTrue(activity.screen() is AccessRequestsListFragment)
    }

    @Test
    fun theCountOnTheRowAndTheTabBadgeFollowTheRequests() {
        val (activity, list) = accessRequests()
        // The lambda reads the badge again on every call. It yields null when no badge_count view
        // is shown.
        val badge = { activity.findViewById<android.view.View>(R.id.nav_bottom_navigation)!!.findViewById<TextView>(R.id.badge_count)?.text?.toString() }
        // 2 is the number of seeded waiting requests. Approving one lowers the tab badge to 1, and
        // after going back the list row shows 1 too.
        assertEquals("2", badge())

        list.root.tap("Sanne Visser")
        activity.screen().root.tapId(R.id.approve_button)

        assertEquals("1", badge())
        activity.onBackPressed()
        settle()
        assertTrue(activity.screen().root.shows("1"))
    }

    @Test
    fun theJoinLinkIsShownAsAQrCodeAndShared() {
        val (activity, list) = accessRequests()
        // Opens the QR menu item from the list's toolbar. The screen it shows holds the join code
        // rendered as a bitmap.
        list.root.toolbarItem(R.id.action_qr_menu)
        val qrCode = activity.screen()
        assertTrue(qrCode.root.findViewById<ImageView>(R.id.qr_code_image)!!.drawable is BitmapDrawable)

        qrCode.root.tapId(R.id.share_link_button)

        // Sharing starts a chooser that wraps the share intent. Its text ends with the backend URL
        // followed by join/org-1.
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith("${backend.url}join/org-1"))
    }

    private fun inviteForm(): Activity {
        val (activity, list) = accessRequests()
        list.root.toolbarItem(R.id.action_new_user)
        // The invite form is a separate activity, so it is taken from next(activity), not from
        // screen().
        val form = next(activity)
        assertTrue(form is NewUserFormActivity)
        return form
    }

    private fun fill(form: Activity, email: String) {
        // The fields are taken in layout order: email, first name, last name.
        val fields = form.window.decorView.all().filterIsInstance<EditText>()
        fields[0].setText(email)
        fields[1].setText("Lotte")
        fields[2].setText("Kok")
        // The network field is opened by its hint with the required-field star appended. Item 0 of
        // the list dialog that opens is then picked.
        form.window.decorView.tap(form.getString(R.string.community_hint) + " *")
        (dialog() as androidx.appcompat.app.AlertDialog).listView.performItemClick(null, 0, 0)
        settle()
    }

    /**
     * Reads the Invite item from the first Toolbar in the form's view tree. The assertions expect
     * it to be enabled only while every mandatory field is filled.
     */
    private fun Activity.inviteItem() = window.decorView.all().filterIsInstance<Toolbar>().first().menu.findItem(R.id.action_invite)

    @Test
    fun anAdminInvitesAUser() {
        val form = inviteForm()
        // Invite is off while the form is still empty.
        assertFalse(form.inviteItem().isEnabled)

        fill(form, "lotte@mail.example")
        assertTrue(form.inviteItem().isEnabled)
        // an emptied mandatory field turns Invite off and says so when left, filled it turns it on
        val (email, _, lastName) = form.window.decorView.all().filterIsInstance<EditText>()
        lastName.requestFocus()
        lastName.setText("")
        email.requestFocus()
        assertFalse(form.inviteItem().isEnabled)
        assertTrue(form.window.decorView.shows(form.getString(R.string.new_user_field_required)))
        lastName.setText("Kok")
        assertTrue(form.inviteItem().isEnabled)
        // The invite creates the user with the _onboarding flag and membership of n-1, shows the
        // success toast and closes the form.
        form.window.decorView.toolbarItem(R.id.action_invite)

        val lotte = backend.state["users"].single { it.str("email") == "lotte@mail.example" }
        assertEquals("Kok", lotte.str("last_name"))
        assertTrue(lotte.bool("_onboarding"))
        assertTrue(backend.state.find("networks", "n-1")!!.getAsJsonObject("_members").has(lotte.str("id")))
        assertEquals(form.getString(R.string.new_user_invite_success), ShadowToast.getTextOfLatestToast())
        assertTrue(form.isFinishing)
    }

    @Test
    fun aFieldViewBoundAgainForAnotherFieldFeedsOnlyThatField() {
        val form = inviteForm()
        fill(form, "lotte@mail.example")
        // the list binds the email's view to the last name, as it does when it recycles a view
        val list = form.window.decorView.all().filterIsInstance<RecyclerView>().first()
        val emailRow = list.getChildViewHolder(list.getChildAt(0))
        // Rebinds the email's holder to position 2, the last name. Typing into it must update only
        // the last name, and the lookup by the original email shows the email answer was not
        // overwritten.
        list.adapter!!.bindViewHolder(emailRow, 2)
        emailRow.itemView.all().filterIsInstance<EditText>().single().setText("Kok")

        form.window.decorView.toolbarItem(R.id.action_invite)

        assertEquals("Kok", backend.state["users"].single { it.str("email") == "lotte@mail.example" }.str("last_name"))
    }

    @Test
    fun anInviteToATakenAddressIsRefused() {
        val form = inviteForm()
        // This address already belongs to a seeded user, so the invite is answered with a
        // validation error.
        fill(form, "ben@dranotra.example")

        form.window.decorView.toolbarItem(R.id.action_invite)

        assertEquals(form.getString(R.string.validation_error_body), dialog()!!.message())
        assertFalse(form.isFinishing)
        // single() still finds exactly one user with that address, so the refused invite created
        // no second one.
        assertNotNull(backend.state["users"].single { it.str("email") == "ben@dranotra.example" })
    }
}
