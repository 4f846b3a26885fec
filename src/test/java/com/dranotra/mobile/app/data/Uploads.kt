/*
 * Test helpers that run the app's queued uploads by hand. runUploads() reads JobIntentService's
 * static enqueuer map by reflection to find UploadService's JobScheduler, asserts that a job waits
 * there and cancels it, and then calls the service's protected onHandleWork once for each upload
 * the upload data manager holds. Each call goes through runAsJob, and the main looper is then
 * idled for what the uploads posted to it.
 */
package com.dranotra.mobile.app.data

import android.app.job.JobScheduler
import android.content.ComponentName
import android.content.Intent
import androidx.core.app.JobIntentService
import com.dranotra.mobile.app.host.AppTest
import com.dranotra.mobile.app.module.profile.waitUntil
import kotlin.concurrent.thread
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment

/**
 * Runs the uploads that the app has handed to the system's job queue, as the system runs them,
 * and empties the queue. JobIntentService keeps the queue it first enqueued to for the whole run
 * (an earlier test's), so the waiting work is read there.
 */
fun AppTest.runUploads() {
    val enqueuers = JobIntentService::class.java.getDeclaredField("sClassWorkEnqueuer").apply { isAccessible = true }.get(null) as Map<*, *>
    val enqueuer = enqueuers[ComponentName(RuntimeEnvironment.getApplication(), UploadService::class.java)]
        ?: throw AssertionError("No upload was handed to the job queue")
    val jobs = enqueuer.javaClass.getDeclaredField("mJobScheduler").apply { isAccessible = true }.get(enqueuer) as JobScheduler
    assertTrue("No upload waits in the job queue", jobs.allPendingJobs.any { it.service.className == UploadService::class.java.name })
    jobs.cancelAll()
    val service = Robolectric.buildService(UploadService::class.java).create().get()
    val work = UploadService::class.java.getDeclaredMethod("onHandleWork", Intent::class.java).apply { isAccessible = true }
    // The loop runs over a copy of the uploads taken before any of them runs.
    for (upload in model.uploadDataManager.uploadFiles.toList()) {
        runAsJob { work.invoke(service, Intent(service, UploadService::class.java).putExtra(UploadService.UPLOADMODEL_KEY, upload)) }
    }
    idle()
}

/**
 * Runs [work] as the system runs a job's work: on a thread of its own, while the main thread goes on
 * (the upload reports its result there), until the work returns.
 */
fun runAsJob(work: () -> Unit) {
    var failure: Throwable? = null
    val job = thread { try { work() } catch (e: Throwable) { failure = e } }
    waitUntil { !job.isAlive }
    // A failure on the worker thread is kept and rethrown here, so it fails the calling test
    // instead of ending with the thread.
    failure?.let { throw it }
}
