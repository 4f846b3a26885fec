package com.dranotra.mobile.app.host

import android.app.Activity
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Looper
import androidx.core.content.FileProvider
import backend.Backend
import com.bumptech.glide.Glide
import com.dranotra.mobile.app.Application
import com.dranotra.mobile.app.appstate.Model
import com.dranotra.mobile.app.module.app_intro.splash.SplashScreenActivity
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import java.util.TimeZone
import org.junit.After
import org.junit.AfterClass
import org.junit.Before
import org.junit.BeforeClass
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.util.ReflectionHelpers
import rx.plugins.RxJavaHooks

/**
 * What the job tests share: the stand-in backend (fresh for each test class), a device on Wi-Fi,
 * the app's background work run in line, and a session started as a user starts it.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {

    companion object {
        const val ANNA = "anna@dranotra.example"
        const val BEN = "ben@dranotra.example"

        @JvmStatic
        lateinit var backend: Backend

        @BeforeClass
        @JvmStatic
        fun startBackend() {
            backend = Backend.start()
        }

        @AfterClass
        @JvmStatic
        fun stopBackend() = backend.stop()

        private val passwords = mapOf(ANNA to "Anna2024", BEN to "Ben12345")
    }

    val model: Model get() = Application.getInstance().model

    @Before
    fun connectToWifi() {
        val connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)!!
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
            NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
        // A device's networks are named by their type, which the app checks
        for (info in connectivity.allNetworkInfo) {
            ReflectionHelpers.setField(info, "mTypeName", if (info.type == ConnectivityManager.TYPE_WIFI) "WIFI" else "MOBILE")
        }
    }

    /** The device is where the seed's users live, so the splash doesn't ask to change the time zone. */
    @Before
    fun setTimeZone() = TimeZone.setDefault(TimeZone.getTimeZone("Europe/Amsterdam"))

    /**
     * Each test's app has its own data dir, but FileProvider keeps the roots it read (the cache dir
     * of the first test that used it) in a static map for the whole run; forget them.
     */
    @Before
    fun forgetFileProviderRoots() = ReflectionHelpers.getStaticField<HashMap<*, *>>(FileProvider::class.java, "sCache").clear()

    @Before
    fun runBackgroundWorkInLine() {
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        RxJavaPlugins.setComputationSchedulerHandler { Schedulers.trampoline() }
        RxJavaPlugins.setNewThreadSchedulerHandler { Schedulers.trampoline() }
    }

    /**
     * A class whose tests type into a search bar right after it opens sets this: the bar's debounce
     * (RxJava 1) then runs in line too, so what the bar hands on when it opens (an empty text, which
     * clears the search) is handled before the test types. Elsewhere it runs on its own threads, as
     * in the app.
     */
    open val searchBarsInLine = false

    @Before
    fun runSearchBarsInLine() {
        if (searchBarsInLine) RxJavaHooks.setOnComputationScheduler { rx.schedulers.Schedulers.immediate() }
    }

    @After
    fun resetSchedulers() {
        RxJavaPlugins.reset()
        RxJavaHooks.reset()
    }

    /**
     * Glide is one for the whole run: it would keep the first test's app, and its caches would
     * answer a later test's backend (same URLs, other files) with an earlier test's images.
     */
    @After
    fun forgetGlide() = Glide.tearDown()

    /**
     * A fresh stand-in backend for the next test, on the same port, where the app of the test (made
     * before any @Before runs) already points.
     */
    fun restartBackend() {
        val port = java.net.URI(backend.url).port
        backend.stop()
        backend = Backend.start(port)
    }

    /** Lets the main thread run what it has been handed. */
    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Logs [email] in with the app's own login call and boots through the splash, as a user who
     * has logged in before opens the app; returns the activity that the splash opens (the main screen).
     */
    fun signIn(email: String = ANNA): Activity {
        model.userDataManager.login(email, passwords.getValue(email)).blockingFirst()
        val splash = Robolectric.buildActivity(SplashScreenActivity::class.java).setup().get()
        idle()
        val next = shadowOf(splash).nextStartedActivity ?: error("The splash opened nothing")
        return launch(next).get()
    }

    /** Starts the activity of [intent] as the system would, through its whole start-up. */
    fun launch(intent: Intent): ActivityController<out Activity> {
        val type = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
        return Robolectric.buildActivity(type, intent).setup().also { idle() }
    }

    /** The activity that [from] started last, started in turn. */
    fun next(from: Activity): Activity = launch(shadowOf(from).nextStartedActivity ?: error("Nothing was started")).get()
}
