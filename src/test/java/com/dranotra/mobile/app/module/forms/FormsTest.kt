/*
 * Drives the app's form screens end to end under Robolectric against the in-memory backend state,
 * and checks both what the screens show and what is written to the form_submissions collection.
 * Before each test the forms and form_submissions collections are reseeded. The forms list is then
 * reached through the More tab, and openForm returns the form screen that a row tap starts.
 * Answers are entered by tapping option texts and by typing into the Nth visible EditText, and
 * each interaction is followed by idle() so queued work finishes before the next step or
 * assertion. A draft is saved by pressing back and then the dialog's negative button.
 */
package com.dranotra.mobile.app.module.forms

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry
import androidx.test.runner.lifecycle.Stage
import backend.str
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.util.PermissionsHelper
import com.dranotra.mobile.app.common.util.mediaPicker.GalleryObject
import com.dranotra.mobile.app.common.util.mediaPicker.MediaPickerActivity
import com.dranotra.mobile.app.host.AppTest
import com.dranotra.mobile.app.module.attachment_preview.AttachmentPreviewActivity
import com.dranotra.mobile.app.module.forms.completed.details.FormCompletedDetailActivity
import com.dranotra.mobile.app.module.forms.details.FormDetailActivity
import com.dranotra.mobile.app.module.openMoreTab
import com.dranotra.mobile.app.module.openPush
import com.dranotra.mobile.app.module.reseed
import com.dranotra.mobile.app.module.shown
import com.dranotra.mobile.app.module.shownDialog
import com.dranotra.mobile.app.module.shownTexts
import com.dranotra.mobile.app.module.shownViews
import com.dranotra.mobile.app.module.surveys.finish.SurveyCompletedActivity
import com.dranotra.mobile.app.module.tap
import com.dranotra.mobile.app.module.video_player.VideoViewActivity
import com.dranotra.mobile.app.module.viewWithText
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/** The form jobs, reached from the More tab's forms row as Anna. */
@Config(qualifiers = "w400dp-h2400dp")
class FormsTest : AppTest() {

    /**
     * Returns the main activity itself, not a new one, because the forms list lives inside it.
     * Callers then tap the list's rows and its Submitted and Drafts tabs on that same activity.
     */
    private fun openForms(): Activity {
        val main = openMoreTab()
        main.tap("Forms")
        idle()
        return main
    }

    /** The form [title], opened from the forms list. */
    private fun openForm(title: String): Activity {
        // idle() runs before next(main) so that the form screen started by the tap is already
        // there to be returned.
        val main = openForms()
        main.tap(title)
        idle()
        return next(main)
    }

    /**
     * Indexes the visible EditText fields in shownViews order, so index 0 is the first text field
     * shown on the current screen. If a form's layout adds or reorders text inputs, the question
     * each index reaches changes too.
     */
    private fun Activity.type(index: Int, text: String) {
        window.decorView.shownViews().filterIsInstance<EditText>().toList()[index].setText(text)
        idle()
    }

    /**
     * Runs before every test, so drafts and submissions written by one test do not reach the next.
     * The counts and the first/last lookups through submissions(...) depend on this.
     */
    @Before
    fun freshForms() = reseed("forms", "form_submissions")

    override val searchBarsInLine = true

    /**
     * Keeps only rows of user 1001 with the given _status. The tests take last() as the row just
     * sent, which holds only while new submissions are appended at the end.
     */
    private fun submissions(status: String) = backend.state["form_submissions"].filter { it.str("_user_id") == "1001" && it.str("_status") == status }

    /**
     * Returns the raw answer element of the matching question_id. It is a string, a boolean or an
     * array depending on the question kind. first() throws when the question has no answer, which
     * fails the test at that step.
     */
    private fun answer(submission: com.google.gson.JsonObject, questionId: String) =
        submission.getAsJsonArray("answers").map { it.asJsonObject }.first { it.str("question_id") == questionId }.get("answer")

    @Test
    fun `the forms list shows the organisation's forms with the submitted and draft rows, and search finds them by name`() {
        val main = openForms()
        assertTrue(main.shownTexts().containsAll(listOf("Submitted", "Drafts", "Verlofaanvraag", "Melding incident", "Werkplekcheck")))

        // The search field appears only after search_button is clicked. After setText, the IME
        // search action is sent to submit the query the way the keyboard would.
        main.shown<View>(R.id.search_button).performClick()
        idle()
        val search = main.shown<EditText>(R.id.search_view)
        search.setText("incident")
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        idle()
        assertTrue(main.shownTexts().contains("Melding incident"))
        assertFalse(main.shownTexts().contains("Verlofaanvraag"))
    }

    @Test
    fun `a form is answered and submitted, and the thank-you screen gives its entry number`() {
        val form = openForm("Melding incident")
        // Opens the dropdown by its placeholder text and selects an option by its label. In the
        // stored submission that choice shows up as option id fo-2 under question fq-4.
        form.tap("Select an option")
        idle()
        form.tap("Medicatie")
        idle()
        form.type(0, "Pillen verwisseld")
        form.shown<View>(R.id.submit_button).performClick()
        idle()

        // Read straight after submit, so the new submission must already be stored before the
        // thank-you screen is checked.
        val submitted = submissions("submitted").last()
        assertEquals("form-2", submitted.str("_form_id"))
        assertEquals(listOf("fo-2"), answer(submitted, "fq-4").asJsonArray.map { it.asString })
        assertEquals("Pillen verwisseld", answer(submitted, "fq-5").asString)
        val thanks = next(form)
        assertTrue(thanks is SurveyCompletedActivity)
        assertEquals("Your form has been submitted. Entry number: 2", thanks.findViewById<TextView>(R.id.result_description)!!.text.toString())
        // isFinishing shows that the form screen closes itself once the thank-you screen has
        // started.
        assertTrue(form.isFinishing)
    }

    @Test
    fun `a required dropdown of several choices with all its options unticked again stops the submit`() {
        // Edits the seeded form in backend state to make its first component a multi-select. This
        // has to happen before openForm so that the form loads with allow_multiple_options set.
        backend.state["forms"].first { it.str("id") == "form-2" }.getAsJsonArray("screens")[0].asJsonObject.getAsJsonArray("components")[0].asJsonObject
            .getAsJsonObject("parameters").addProperty("allow_multiple_options", true)
        // Counts the submitted rows up front, so the check at the end looks only for a new row and
        // ignores the seeded ones.
        val submitted = submissions("submitted").size
        val form = openForm("Melding incident")
        form.tap("Select an option")
        idle()
        form.tap("Medicatie")
        idle()
        // A second tap on the same option unticks it, so no option is selected.
        form.tap("Medicatie")
        idle()
        // In multi-select mode the options stay in a dialog until it is dismissed. cancel() closes
        // it with nothing ticked.
        shownDialog()!!.cancel()
        idle()
        form.type(0, "Pillen verwisseld")
        form.shown<View>(R.id.submit_button).performClick()
        idle()

        // An unchanged count and a form that is still open show that the empty required choice
        // blocked the submit.
        assertEquals(submitted, submissions("submitted").size)
        assertFalse(form.isFinishing)
    }

    @Test
    fun `each kind of question is answered and the answers are saved as a draft, which reopens with them`() {
        val main = openForms()
        main.tap("Werkplekcheck")
        idle()
        // Opened by hand rather than through openForm so that main stays available for reopening
        // the draft from the Drafts tab later.
        val form = next(main)
        // Field 0 is the number question fq-9. Tapping Ja answers the yes/no question fq-11 with
        // true, and Verlichting ticks option fo-4 of fq-12.
        form.type(0, "3")
        form.tap("Ja")
        form.tap("Verlichting")
        idle()
        // Pressing back with unsaved answers shows an AlertDialog. Its negative button saves a
        // draft, as the toast check below confirms.
        form.onBackPressed()
        idle()
        (shownDialog() as AlertDialog).getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        idle()

        assertEquals("Your draft has been saved.", ShadowToast.getTextOfLatestToast())
        val draft = submissions("draft").first { it.str("_form_id") == "form-3" }
        assertEquals("3", answer(draft, "fq-9").asString)
        assertTrue(answer(draft, "fq-11").asBoolean)
        assertEquals(listOf("fo-4"), answer(draft, "fq-12").asJsonArray.map { it.asString })
        assertTrue(form.isFinishing)

        // The draft is reopened from the Drafts tab of the main activity that is still open.
        // Reading the first EditText shows that the stored 3 is loaded back.
        main.tap("Drafts")
        idle()
        main.tap("Werkplekcheck")
        idle()
        assertEquals("3", next(main).window.decorView.shownViews().filterIsInstance<EditText>().first().text.toString())
    }

    @Test
    fun `the answers' time zone is changed from a date question and sent with the answers`() {
        val form = openForm("Werkplekcheck")
        form.tap("Time zone")
        idle()
        // The time zone picker is a dialog with its own search field, so the field is looked up in
        // the dialog's window, not in the activity's.
        val search = shownDialog()!!.window!!.decorView.shownViews().filterIsInstance<EditText>().first()
        search.setText("Tokyo")
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        idle()
        // The result row is tapped by its zone id, and the form then shows that id in one of its
        // texts.
        form.tap("Asia/Tokyo")
        idle()
        assertTrue(form.shownTexts().any { it.contains("Asia/Tokyo") })

        form.onBackPressed()
        idle()
        (shownDialog() as AlertDialog).getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        idle()
        val draft = submissions("draft").first { it.str("_form_id") == "form-3" }
        // The chosen zone is stored on the draft under timezone.name, apart from the answers to
        // individual questions.
        assertEquals("Asia/Tokyo", draft.getAsJsonObject("timezone").str("name"))
    }

    @Test
    fun `a form's image opens the previewer and its PDF opens in a viewer`() {
        val form = openForm("Werkplekcheck")
        form.shown<View>(R.id.image_component).performClick()
        idle()
        // Neither target screen runs. Only the intent recorded by Robolectric's shadow is checked,
        // here the one for the image previewer.
        assertEquals(AttachmentPreviewActivity::class.java.name, shadowOf(form).nextStartedActivity.component!!.className)

        form.tap("Arbo-richtlijn.pdf")
        idle()
        // The PDF is handed to an outside viewer through ACTION_VIEW with the file URL as data,
        // not to a screen of the app.
        val viewer = shadowOf(form).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, viewer.action)
        assertEquals("https://cdn.dranotra.example/forms/arbo.pdf", viewer.data.toString())
    }

    @Test
    fun `a picture attached to a question is compressed, uploaded and kept with the answers`() {
        // Storage permission is granted up front, so the test expects tapping the upload option to
        // start the media picker straight away.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionsHelper.STORAGE)
        val form = openForm("Werkplekcheck")
        form.tap("Upload file")
        idle()
        form.tap("Photos and videos")
        idle()
        val picker = shadowOf(form).nextStartedActivityForResult
        assertEquals(MediaPickerActivity::class.java.name, picker.intent.component!!.className)
        val photo = File(form.cacheDir, "werkplek.jpg")
        // Writes a real 40x30 JPEG into the cache directory so the app has an actual file to
        // compress and upload.
        photo.outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        // Builds a result shaped like the picker's: a list of GalleryObject under MEDIA_KEY_RESULT
        // that holds the file's size and path.
        val picked = Intent().putExtra("MEDIA_KEY_RESULT", arrayListOf(GalleryObject(0, photo.length().toInt(), photo.path)))
        // receiveResult delivers the result to the form as the answer to the recorded picker
        // intent.
        shadowOf(form).receiveResult(picker.intent, Activity.RESULT_OK, picked)
        idle()

        // single() also asserts that exactly one file of user 1001 exists after the upload.
        val upload = backend.state["files"].single { it.str("user_id") == "1001" }
        assertTrue(upload.str("file_name")!!.endsWith(".jpg"))
        form.onBackPressed()
        idle()
        (shownDialog() as AlertDialog).getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        idle()
        val draft = submissions("draft").first { it.str("_form_id") == "form-3" }
        // The draft keeps the uploaded file's id as the answer to fq-14, not the local path.
        assertEquals(listOf(upload.str("id")), answer(draft, "fq-14").asJsonArray.map { it.asString })
    }

    @Test
    fun `a form's video opens the video player`() {
        val form = openForm("Werkplekcheck")
        form.shown<View>(R.id.video_component).performClick()
        idle()
        assertEquals(VideoViewActivity::class.java.name, shadowOf(form).nextStartedActivity.component!!.className)
    }

    @Test
    fun `a push about a form submission opens the submitted forms`() {
        signIn()
        // The push for submission fs-1 is expected to land on the submitted list, where the form's
        // name and its status text are shown.
        val main = openPush("form_submission", "fs-1")
        assertTrue(main.shownTexts().containsAll(listOf("Verlofaanvraag", "Goedgekeurd")))
    }

    @Test
    fun `the anonymity label of an anonymous form opens the article about anonymous forms`() {
        val form = openForm("Melding incident")
        // The click starts a view intent whose data URL is checked; no page is loaded.
        form.shown<View>(R.id.anonymous_container).performClick()
        idle()
        assertEquals("https://help.dranotra.example/en/anonymous-forms", shadowOf(form).nextStartedActivity.data.toString())
    }

    @Test
    fun `the submitted forms are listed and searched, and one opens with its answers`() {
        val main = openForms()
        main.tap("Submitted")
        idle()
        assertTrue(main.shownTexts().containsAll(listOf("Verlofaanvraag", "Melding incident", "Goedgekeurd")))

        main.shown<View>(R.id.search_button).performClick()
        idle()
        val search = main.shown<EditText>(R.id.search_view)
        search.setText("verlof")
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        idle()
        // After filtering, the other submitted form is gone, while the matching row stays
        // tappable.
        assertFalse(main.shownTexts().contains("Melding incident"))
        main.tap("Verlofaanvraag")
        idle()

        val detail = next(main)
        assertTrue(detail is FormCompletedDetailActivity)
        // The detail screen shows texts taken from the stored answers of that submission.
        assertTrue(detail.shownTexts().containsAll(listOf("Toelichting", "Familiebezoek")))
    }

    @Test
    fun `a draft is edited from the drafts list and saved again`() {
        val main = openForms()
        main.tap("Drafts")
        idle()
        main.tap("Verlofaanvraag")
        idle()
        val form = next(main)
        assertTrue(form is FormDetailActivity)
        // The answer stored in draft fs-4 is prefilled into answer_input_field before any edit.
        assertEquals("Bruiloft zus", form.shown<EditText>(R.id.answer_input_field).text.toString())

        form.type(0, "Bruiloft broer")
        form.onBackPressed()
        idle()
        (shownDialog() as AlertDialog).getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        idle()
        // Saving a reopened draft writes into the same record fs-4, and its status stays draft.
        assertEquals("Bruiloft broer", answer(backend.state.find("form_submissions", "fs-4")!!, "fq-3").asString)
        assertEquals("draft", backend.state.find("form_submissions", "fs-4")!!.str("_status"))
    }

    @Test
    fun `a submitted draft becomes a submission and the draft is deleted`() {
        val main = openForms()
        main.tap("Drafts")
        idle()
        main.tap("Melding incident")
        idle()
        val form = next(main)
        // Val is an answer already stored in draft fs-2. Seeing it proves the draft's answers were
        // loaded before the submit.
        assertTrue(form.shownTexts().contains("Val"))
        form.type(0, "Uitgegleden in de gang")
        form.shown<View>(R.id.submit_button).performClick()
        idle()

        // Submitting a draft deletes the draft record fs-2 and adds a submitted row that carries
        // the edited answer.
        assertNull(backend.state.find("form_submissions", "fs-2"))
        val submitted = submissions("submitted").last()
        assertEquals("Uitgegleden in de gang", answer(submitted, "fq-5").asString)
        assertTrue(next(form) is SurveyCompletedActivity)
    }

    @Test
    fun `a draft is deleted from its menu in the drafts list`() {
        val main = openForms()
        main.tap("Drafts")
        idle()
        // The row view sits two levels above the title text. Its overflow_menu opens the per-draft
        // menu, where Delete is tapped.
        val row = main.viewWithText("Melding incident").parent.parent as View
        row.findViewById<View>(R.id.overflow_menu)!!.performClick()
        idle()
        main.tap("Delete")
        idle()

        assertNull(backend.state.find("form_submissions", "fs-2"))
        // Besides deleting the record, the list drops the row without a manual refresh.
        assertFalse(main.shownTexts().contains("Melding incident"))
    }

    // -- rules and errors

    @Test
    fun `the draft menu is titled as the drafts, not as the notification centre`() {
        val main = openForms()
        main.tap("Drafts")
        idle()
        val row = main.viewWithText("Verlofaanvraag").parent.parent as View
        row.findViewById<View>(R.id.overflow_menu)!!.performClick()
        idle()
        // The menu must show Drafts as its heading, and the notification centre title must appear
        // nowhere on screen.
        assertTrue(main.shownTexts().containsAll(listOf("Drafts", "Edit", "Delete")))
        assertFalse(main.shownTexts().contains(main.getString(R.string.notification_center_title)))
    }

    @Test
    fun `a form with an unanswered required question is not sent`() {
        val form = openForm("Melding incident")
        // Only the text field is filled. The required dropdown stays empty, so submit must stop
        // and show the toast.
        form.type(0, "Iets")
        form.shown<View>(R.id.submit_button).performClick()
        idle()

        assertEquals("Please answer all required questions.", ShadowToast.getTextOfLatestToast())
        // fs-3 is skipped because it is a seeded submitted row for form-2. Any other submitted
        // form-2 row would mean the blocked form was sent.
        assertTrue(submissions("submitted").none { it.str("_form_id") == "form-2" && it.str("id") !in listOf("fs-3") })
        assertFalse(form.isFinishing)
    }

    @Test
    fun `a form that the server no longer has shows an error on submit`() {
        val form = openForm("Verlofaanvraag")
        // The form is removed from backend state after the screen has loaded it. The app still
        // shows and fills it, but the submit finds no such form on the server.
        backend.state["forms"].removeIf { it.str("id") == "form-1" }
        form.type(0, "x")
        form.tap("Select a date")
        idle()
        // Accepting the date picker's default date answers the date question. The submit then
        // passes the required-field check and reaches the server.
        val picker = shownDialog() as android.app.DatePickerDialog
        picker.getButton(android.app.DatePickerDialog.BUTTON_POSITIVE).performClick()
        idle()
        form.shown<View>(R.id.submit_button).performClick()
        idle()

        // The generic unknown-error text is shown in the form, and the form stays open.
        assertTrue(form.shownTexts().contains(form.getString(R.string.unknown_error_dialog_body)))
        assertFalse(form.isFinishing)
    }

    @Test
    fun `a form with its dropdown open comes back without the dropdown when the screen is recreated`() {
        val form = openForm("Melding incident")
        form.tap("Select an option")
        idle()
        // recreate() rebuilds the activity, so the old instance is stale. The new one is found
        // among the resumed activities, and single() fails if none or several form screens are
        // resumed.
        form.recreate()
        idle()

        val again = ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED).single { it is FormDetailActivity }
        // The placeholder text is shown again, so the rebuilt screen does not come back with the
        // dropdown open.
        assertTrue(again.shownTexts().contains("Select an option"))
    }
}
