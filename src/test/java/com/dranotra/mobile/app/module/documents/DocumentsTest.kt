/*
 * Drives the documents screen under Robolectric. Each test starts from the reseeded documents
 * collection, opens the screen through the More tab, acts on views found by their shown text, and
 * then checks both the screen and backend.state. The two @Before methods run before every test, so
 * each test also has a PDF handler registered. The private helpers build on openDocuments, which
 * returns the main activity that names and menuOf then read and tap. favoritedByAnna reads
 * favourites straight from the backend state, not from the screen.
 */
package com.dranotra.mobile.app.module.documents

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Rect
import android.view.View
import android.view.inputmethod.EditorInfo
import android.webkit.MimeTypeMap
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import backend.ids
import backend.objects
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.util.mediaPicker.Gallery
import com.dranotra.mobile.app.host.AppTest
import com.dranotra.mobile.app.module.attachment_preview.AttachmentPreviewActivity
import com.dranotra.mobile.app.module.documents.details.DocumentDetailsFragment
import com.dranotra.mobile.app.module.profile.ProfileFragment
import com.dranotra.mobile.app.module.profile.waitUntil
import com.dranotra.mobile.app.module.openMoreTab
import com.dranotra.mobile.app.module.reseed
import com.dranotra.mobile.app.module.shown
import com.dranotra.mobile.app.module.shownTexts
import com.dranotra.mobile.app.module.shownViews
import com.dranotra.mobile.app.module.tap
import com.dranotra.mobile.app.module.viewWithText
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import javax.imageio.ImageIO
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.util.ReflectionHelpers

/** The document jobs, reached from the More tab's documents row as Anna. */
@Config(qualifiers = "w400dp-h2400dp")
class DocumentsTest : AppTest() {

    override val searchBarsInLine = true

    /**
     * Tests below change this collection without undoing it (removing doc-3, adding doc-video,
     * moving doc-5's attachment path), so the reseed before each test is what keeps them apart.
     */
    @Before
    fun freshDocuments() = reseed("documents")

    /** A PDF viewer on the device, as the app looks for one. */
    @Before
    fun installPdfViewer() {
        val app = RuntimeEnvironment.getApplication()
        // The shadow MimeTypeMap otherwise knows no extensions; with this mapping, a lookup for
        // the pdf extension yields application/pdf.
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("pdf", "application/pdf")
        val viewer = ComponentName("org.example.pdf", "org.example.pdf.Viewer")
        // addActivityIfNotPresent keeps the component from being added twice when the method runs
        // again in the same process.
        shadowOf(app.packageManager).addActivityIfNotPresent(viewer)
        // With an ACTION_VIEW filter for application/pdf, a package manager query for a PDF viewer
        // resolves to this component; the opening test then expects exactly such a VIEW intent
        // among the started activities.
        shadowOf(app.packageManager).addIntentFilterForActivity(viewer, IntentFilter(Intent.ACTION_VIEW).apply { addDataType("application/pdf") })
    }

    /**
     * Every test begins here. It returns the same main activity that shows the documents, after
     * idle() has let the list load.
     */
    private fun openDocuments(): Activity {
        val main = openMoreTab()
        main.tap("Documents")
        idle()
        return main
    }

    /** The names in the shown list, in order. */
    private fun Activity.names(): List<String> = window.decorView.shownViews()
        .filter { it.id == R.id.document_name && it.getGlobalVisibleRect(Rect()) }.map { (it as TextView).text.toString() }.toList()

    /** Taps the menu button of the document row [name]. */
    private fun Activity.menuOf(name: String) {
        // Climbs from the view that shows the name, parent by parent, until it reaches the view
        // that holds a document_menu child, which is taken as the row.
        var row: View = viewWithText(name)
        while (row.findViewById<View>(R.id.document_menu) == null) row = row.parent as View
        // Clicking the menu inside that row, rather than the first menu on screen, makes sure the
        // menu that opens belongs to the given name.
        row.findViewById<View>(R.id.document_menu)!!.performClick()
        idle()
    }

    /**
     * True only when the id 1001 is among the document's _favorited_by ids; the !! fails the test
     * if no document with that id exists.
     */
    private fun favoritedByAnna(id: String) = "1001" in backend.state.find("documents", id)!!.ids("_favorited_by")

    @Test
    fun `the all, recent and favourites tabs list their documents`() {
        val main = openDocuments()
        // The All tab is shown first. It lists the top-level folders, files and the Personal
        // documents entry, while a seeded document that must not appear at this level stays out.
        assertTrue(main.shownTexts().containsAll(listOf("Protocollen", "Teamfoto.jpg", "Telefoonlijst.pdf", "Personal documents")))
        assertFalse(main.shownTexts().contains("Arbeidscontract Ben.pdf"))

        main.tap("Recent")
        idle()
        // Recent lists only opened documents; later, after a document is opened, it moves to the
        // front of this list.
        assertEquals(listOf("Brandprotocol.pdf", "Teamfoto.jpg"), main.names())

        main.tap("Favourites")
        idle()
        // Only the one seeded favourite is listed, the same document that the details test later
        // unfavourites.
        assertEquals(listOf("Teamfoto.jpg"), main.names())
    }

    @Test
    fun `search finds documents by name in all folders`() {
        val main = openDocuments()
        // The search bar opens only after search_view is clicked; its EditText is then the first
        // one inside search_bar.
        main.shown<View>(R.id.search_view).performClick()
        idle()
        val search = main.shown<View>(R.id.search_bar).shownViews().filterIsInstance<EditText>().first()
        search.setText("protocol")
        // The search runs on the keyboard's search action, not on typing. Brandprotocol.pdf lives
        // inside Protocollen, so this result proves that the search reaches into folders.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        idle()
        assertEquals(listOf("Brandprotocol.pdf", "Protocollen"), main.names())
    }

    @Test
    fun `a folder and the personal folder open with their documents`() {
        val main = openDocuments()
        main.tap("Protocollen")
        idle()
        // A folder lists only its own documents, in name order.
        assertEquals(listOf("Brandprotocol.pdf", "Valpreventie.pdf"), main.names())

        // Back returns from the folder to the top level before the personal folder is opened.
        main.onBackPressed()
        idle()
        main.tap("Personal documents")
        idle()
        assertEquals(listOf("Loonstrook april.pdf"), main.names())
    }

    @Test
    fun `documents are sorted by the order chosen`() {
        val main = openDocuments()
        // Personal documents leads, and the other entries follow by name.
        assertEquals(listOf("Personal documents", "Protocollen", "Teamfoto.jpg", "Telefoonlijst.pdf"), main.names())
        main.shown<View>(R.id.sorting_button).performClick()
        idle()
        main.tap("Date added")
        idle()
        // With Date added, Personal documents still leads, but Protocollen moves to the end,
        // behind the two files.
        assertEquals(listOf("Personal documents", "Teamfoto.jpg", "Telefoonlijst.pdf", "Protocollen"), main.names())
    }

    @Test
    fun `a folder shows the folder icon in a row that showed a file`() {
        val main = openDocuments()
        main.shown<View>(R.id.sorting_button).performClick()
        idle()
        main.tap("Date added")
        idle()
        // After the re-sort, Protocollen moves from position 1 to position 3, the row that showed
        // Telefoonlijst.pdf before. This checks that a recycled file row gets the folder icon.
        var row: View = main.viewWithText("Protocollen")
        while (row.findViewById<View>(R.id.document_icon) == null) row = row.parent as View
        // createdFromResId of the drawable's shadow tells which resource the icon was loaded from;
        // a missing drawable yields null and fails against ic_folder.
        assertEquals(R.drawable.ic_folder, row.findViewById<ImageView>(R.id.document_icon)!!.drawable?.let { shadowOf(it).createdFromResId })
    }

    @Test
    fun `a document is opened, marked opened, downloaded and shown in a viewer`() {
        val main = openDocuments()
        main.tap("Telefoonlijst.pdf")
        idle()

        // Opening records an _opened_at entry keyed by 1001 on doc-3 in the backend.
        assertTrue(backend.state.find("documents", "doc-3")!!.objects("_opened_at").has("1001"))
        // Pops the intent the app started next. It must be a VIEW of application/pdf, the type the
        // viewer registered in installPdfViewer handles.
        val viewer = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, viewer.action)
        assertEquals("application/pdf", viewer.type)
        // The downloaded copy is found by walking cacheDir for the last path segment of the
        // intent's uri. The assertion expects its body to be the file's own name.
        val file = RuntimeEnvironment.getApplication().cacheDir.walk().first { it.name == viewer.data!!.lastPathSegment }
        assertEquals("Telefoonlijst.pdf", file.readText())

        main.tap("Recent")
        idle()
        // After opening, Telefoonlijst.pdf comes before Brandprotocol.pdf, which led the Recent
        // list before.
        assertEquals("Telefoonlijst.pdf", main.names().first())
    }

    @Test
    fun `a document is downloaded to the device's downloads`() {
        // With no photos installed, the saved list starts empty, so single() proves that exactly
        // one file was written.
        Gallery.install(photoCount = 0)
        val main = openDocuments()
        main.menuOf("Telefoonlijst.pdf")
        main.tap("Download")
        idle()
        // Download also ends up in Gallery.saved, under the document's own name and with its
        // content.
        assertEquals("Telefoonlijst.pdf", Gallery.saved.single().name)
        assertEquals("Telefoonlijst.pdf", Gallery.saved.single().readText())
        assertTrue(main.shownTexts().contains("The document has been downloaded."))
    }

    @Test
    fun `an image document is saved to the gallery`() {
        Gallery.install(photoCount = 0)
        // Encodes a real 40×20 JPEG so that the saved file can be decoded, and its width checked,
        // afterwards.
        val jpeg = ByteArrayOutputStream().also { ImageIO.write(BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB), "jpg", it) }
        // Serves these bytes for attachment att-doc-5 in place of the seeded file.
        backend.state.uploads["att-doc-5"] = "image/jpeg" to jpeg.toByteArray()
        val main = openDocuments()
        main.menuOf("Teamfoto.jpg")
        main.tap("Save to gallery")
        // waitUntil keeps checking until the confirmation text shows; a single idle() is not
        // relied on for this save.
        waitUntil { "The image has been saved to your gallery." in main.shownTexts() }
        assertEquals(40, ImageIO.read(Gallery.saved.single()).width)
    }

    @Test
    fun `a video document is downloaded into the gallery`() {
        Gallery.install(photoCount = 0)
        // A deep copy of doc-5 keeps every other field of a seeded document; only the id, the name
        // and the attachment's id, type and file name change.
        backend.state["documents"].add(backend.state.find("documents", "doc-5")!!.deepCopy().apply {
            addProperty("id", "doc-video")
            addProperty("name", "Rondleiding.mp4")
            objects("attachment").apply { addProperty("id", "att-doc-video"); addProperty("file_type", "video"); addProperty("file_name", "Rondleiding.mp4") }
        })
        // 7000 bytes, each 1; the saved file must have exactly that length, so the whole body was
        // written.
        backend.state.uploads["att-doc-video"] = "video/mp4" to ByteArray(7000) { 1 }
        val main = openDocuments()
        main.menuOf("Rondleiding.mp4")
        main.tap("Save to gallery")
        idle()
        assertEquals(7000, Gallery.saved.single().length())
        assertTrue(main.shownTexts().contains("The video has been saved to your gallery."))
    }

    @Test
    fun `a document or an image whose file is gone shows an error instead of opening or saving`() {
        // Points doc-5's attachment at a path under gone/, which this test expects to fail when
        // fetched.
        backend.state.find("documents", "doc-5")!!.objects("attachment").addProperty("path", backend.url + "document-files/gone/Teamfoto.jpg")
        Gallery.install(photoCount = 0)
        val main = openDocuments()
        // doc-3 is removed only after the list has loaded, so its row still shows while the
        // backend no longer has it.
        backend.state["documents"].remove(backend.state.find("documents", "doc-3"))
        main.tap("Telefoonlijst.pdf")
        idle()
        assertTrue(main.shownTexts().contains(main.getString(R.string.document_unknown_download_error_message)))
        // No viewer is started when the download fails.
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)

        // OK closes the error dialog so that the next row's menu can be reached.
        main.tap("OK")
        idle()
        main.menuOf("Teamfoto.jpg")
        main.tap("Save to gallery")
        waitUntil { main.getString(R.string.image_download_error_message) in main.shownTexts() }
        // A failed image fetch writes nothing to the gallery.
        assertTrue(Gallery.saved.isEmpty())
    }

    @Test
    fun `an image document opens in the previewer`() {
        val main = openDocuments()
        main.tap("Teamfoto.jpg")
        idle()
        // shadowOf(main) pops main's queue of started activities; its component must name the
        // previewer class.
        assertEquals(AttachmentPreviewActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }

    @Test
    fun `a document is favourited and unfavourited from its menu`() {
        val main = openDocuments()
        main.menuOf("Telefoonlijst.pdf")
        main.tap("Add to favourites")
        idle()
        // The menu action writes 1001 into doc-3's _favorited_by list in the backend.
        assertTrue(favoritedByAnna("doc-3"))

        main.tap("Favourites")
        idle()
        assertTrue(main.names().contains("Telefoonlijst.pdf"))
        main.menuOf("Telefoonlijst.pdf")
        main.tap("Remove from favourites")
        idle()
        // The same menu now offers removal, which takes 1001 out of the list again.
        assertFalse(favoritedByAnna("doc-3"))
    }

    @Test
    fun `a document favourited inside a folder leaves the folder listing its own documents`() {
        val main = openDocuments()
        main.tap("Protocollen")
        idle()
        main.menuOf("Brandprotocol.pdf")
        main.tap("Add to favourites")
        idle()
        // Climbs from a row of the folder to its SwipeRefreshLayout.
        var folderList: View = main.viewWithText("Valpreventie.pdf")
        while (folderList !is SwipeRefreshLayout) folderList = folderList.parent as View
        // Calls the layout's private mListener directly, as a pull would, to reload the folder
        // after the favourite change.
        ReflectionHelpers.getField<SwipeRefreshLayout.OnRefreshListener>(folderList, "mListener").onRefresh()
        idle()
        // The reloaded folder must still list its documents; this is checked by the absence of the
        // no-documents title.
        assertFalse(main.shownTexts().contains(main.getString(R.string.no_documents_title)))
    }

    @Test
    fun `a document's details show its owner, favourite it, and open the owner's profile`() {
        val main = openDocuments()
        main.menuOf("Teamfoto.jpg")
        main.tap("Info")
        idle()
        assertTrue(main.shownTexts().containsAll(listOf("Teamfoto.jpg", "Owner")))

        // The favourite action sits in the menu of whichever shown toolbar holds
        // action_favorite_menu; the first such toolbar is taken.
        val favorite = main.window.decorView.shownViews().filterIsInstance<Toolbar>().first { it.menu.findItem(R.id.action_favorite_menu) != null }
            .menu.findItem(R.id.action_favorite_menu)
        assertTrue(favorite.isVisible && favorite.isEnabled)
        // performIdentifierAction runs the item as a tap would. doc-5 starts as the only
        // favourite, so this removes it.
        main.window.decorView.shownViews().filterIsInstance<Toolbar>().first { it.menu.findItem(R.id.action_favorite_menu) != null }
            .menu.performIdentifierAction(R.id.action_favorite_menu, 0)
        idle()
        assertFalse(favoritedByAnna("doc-5"))

        main.tap("Owner")
        idle()
        // Tapping Owner must leave a visible ProfileFragment in main's fragment manager.
        assertTrue((main as AppCompatActivity).supportFragmentManager.fragments.any { it is ProfileFragment && it.isVisible })
    }

    @Test
    fun `a folder's details show the folder icon`() {
        val main = openDocuments()
        main.menuOf("Protocollen")
        main.tap("Info")
        idle()
        // The details are found among main's fragments, and their icon is read from the fragment's
        // own view.
        val details = (main as AppCompatActivity).supportFragmentManager.fragments.first { it is DocumentDetailsFragment }
        assertEquals(R.drawable.ic_folder, details.requireView().findViewById<ImageView>(R.id.document_icon)!!.drawable?.let { shadowOf(it).createdFromResId })
    }
}
