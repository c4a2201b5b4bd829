/*
 * Runs as a WorkManager worker that downloads the assets of one edition, named by the identifier
 * in its input data, and reports progress and analytics as it goes. startWork asks the edition
 * library for the asset set and a not-modified flag. If nothing needs fetching, it finishes at
 * once as unchanged. Otherwise it hands the set to the library's download with a per-asset
 * callback, and that callback counts outcomes under a lock and completes the returned future when
 * the last asset reports. Progress snapshots are posted to the main thread, and a final
 * FutureCallback logs and sends analytics once the future settles.
 */
package com.altero.pugpigbolt.work

import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.concurrent.futures.CallbackToFutureAdapter
import androidx.work.Data
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters
import androidx.work.workDataOf
import com.google.common.util.concurrent.FutureCallback
import com.google.common.util.concurrent.Futures
import com.google.common.util.concurrent.ListenableFuture
import com.altero.pugpigbolt.App
import com.altero.pugpigbolt.domain.EditionLibrary
import com.altero.pugpigbolt.net.DownloadMethod
import com.altero.pugpigbolt.net.DownloadTrace
import com.altero.pugpigbolt.util.IRunnableWith2
import java.util.concurrent.CancellationException
import java.util.concurrent.Executor
import okhttp3.HttpUrl

/** The ListenableWorker implementation for downloading assets. */
class FeedAssetsDownload(val context: Context, workerParams: WorkerParameters) : ListenableWorker(context, workerParams) {
    /** The delegate which is responsible for asset-level logic. */
    interface Delegate {
        /**
         * Executor on which startWork runs its asset-set transform, the cancellation listener and
         * the final result callback, all read from the edition library.
         */
        val delegateExecutor: Executor

        /**
         * The worker's completion depends on the delegate invoking the callback exactly once per
         * URL in the set, with null on success or the error; a missing call leaves the result
         * future pending.
         */
        fun download(
            urls: Set<HttpUrl>,
            identifier: String,
            downloadMethod: DownloadMethod?,
            delegate: IRunnableWith2<HttpUrl, Throwable?>
        )

        /**
         * Called from the cancellation listener with the same set and identifier that were passed
         * to download.
         */
        fun cancel(urls: Set<HttpUrl>, identifier: String)
    }

    /**
     * Required key: construction throws if it is absent, and inputData always sets it.
     */
    private val identifier = workerParams.inputData.getString(ID)!!
    /**
     * A missing or unrecognised name becomes null, which turns off all analytics tracking and logs
     * the method as unknown.
     */
    private val downloadMethod = try { DownloadMethod.valueOf(
            workerParams.inputData.getString(DOWNLOAD_METHOD) ?: "") } catch (e: Exception) { null }
    private val analyticsCategory = workerParams.inputData.getString(ANALYTICS_CATEGORY) ?: ""
    /**
     * Records that a start event was sent, so onFailure can send one first when the failure came
     * before the transform reached tracking.
     */
    private var hasTrackedStarted = false

    private val LOG_TAG = "BoltWorker ${javaClass.simpleName}"

    /**
     * Errors fail the work only for methods other than Heuristic; a Heuristic download with one
     * failed asset out of ten still reports success.
     */
    private fun downloadWorkResult(error: Throwable?) = if (error != null && downloadMethod != DownloadMethod.Heuristic)
        ListenableWorker.Result.failure()
    else
        ListenableWorker.Result.success()

    @Suppress("NAME_SHADOWING")
    override fun startWork(): ListenableFuture<ListenableWorker.Result> {
        // Marks the edition as downloading before the asset lookup completes.
        App.getEditionLibrary().updateProgress(identifier, EditionLibrary.DownloadProgress(true))

        App.getLog().v("$LOG_TAG started for '$identifier' from ${downloadMethod?.name ?: "unknown method"}.")

        // Holds only the first asset error; it is shared by the callback, the final progress
        // message and the failure logging.
        var pendingError: Throwable? = null
        // Set inside the transform; stays 0 if the asset lookup itself fails, so onFailure then
        // reports a count of 0.
        var originalCount = 0

        // The trace is ended in emptySetResult, and in the completion callbacks when the method is
        // known.
        DownloadTrace.startDownload(identifier, downloadMethod)

        // The lookup yields the asset set and whether the server answered not-modified; if the
        // lookup future fails, the result fails and onFailure handles it.
        val result = Futures.transformAsync(App.getEditionLibrary().assetsAnd304For(identifier), { set_304 ->
            val assets = set_304.first
            originalCount = assets.count()
            val did304 = set_304.second

            // Nothing needs downloading: report progress and finish as unchanged.
            fun emptySetResult(): ListenableFuture<ListenableWorker.Result> {
                // Progress updates are always posted to the main thread. The count is out of 1:
                // out of 0 the progress would be Infinity, which JSON cannot carry to the page.
                Handler(Looper.getMainLooper()).post {
                    // A not-modified edition with everything cached shows 1 of 1; an empty set
                    // without not-modified shows 0 of 1.
                    App.getEditionLibrary().updateProgress(identifier, EditionLibrary.DownloadProgress(false, if (did304) 1 else 0, 1, null))
                }
                DownloadTrace.endDownload(identifier, downloadMethod, originalCount)
                return Futures.immediateFuture(
                    ListenableWorker.Result.success(workDataOf("isUnchanged" to true))
                )
            }

            // && binds tighter than ||: finish early when the set is empty, or when not-modified
            // and every asset is cached. A not-modified edition with one uncached asset downloads
            // the whole set.
            if (assets.isEmpty() || did304 && !(assets.any { !App.getEditionLibrary().downloader.getCache().isInCache(it) }))
                return@transformAsync emptySetResult()

            // Start tracking happens only for a known method, after the early exit, so unchanged
            // editions send no start event.
            if (downloadMethod != null) {
                hasTrackedStarted = true
                App.getAnalytics().trackDownloadStarted(
                    identifier,
                    downloadMethod,
                    analyticsCategory)
            }

            // The source of the ListenableWorker result.
            CallbackToFutureAdapter.getFuture { completer ->
                val totalCardCount = assets.count()
                // Counts down once per callback; reaching 0 sets the result. An empty set never
                // gets here, so the count starts at 1 or more.
                var totalRemaining = assets.count()
                // Failed assets are excluded from the completed count in the progress snapshot.
                var errorCount = 0

                // Throttle progress updates
                var lastProgressUpdate = 0L

                /** Called once for each asset when its download finishes or fails. */
                val callback = IRunnableWith2<HttpUrl, Throwable?> cb@{ _, error ->
                    var updateNow = false
                    // Built under the lock but posted after it is released.
                    var progressToUpdate: EditionLibrary.DownloadProgress? = null

                    // Counters, the completer result and the progress snapshot are updated together under the lock.
                    // If setting a completer result, do this first, then do progress.
                    synchronized(this@FeedAssetsDownload) {
                        totalRemaining -= 1

                        if (error != null) {
                            // Only the first error is kept and forces an immediate update; later
                            // errors are counted but their messages are dropped.
                            if (pendingError == null) {
                                pendingError = error
                                updateNow = true
                            }

                            errorCount += 1
                        }

                        if (totalRemaining == 0) {
                            // The last callback sets the result before the progress is computed,
                            // so the final snapshot has remaining 0 and shows not in progress.
                            completer.set(downloadWorkResult(pendingError)) // Set the result first, then update the progress.
                            updateNow = true
                        }

                        // Throttle updates to once every 100ms.
                        val now = System.currentTimeMillis()
                        // lastProgressUpdate starts at 0, so the first callback always updates;
                        // later ones within 100ms are skipped unless they carry the first error or
                        // the finish.
                        if (now - lastProgressUpdate > 100) {
                            lastProgressUpdate = now
                            updateNow = true
                        }

                        // Example: 10 assets after 4 callbacks with 1 error gives remaining 6 and
                        // completed 10 - 6 - 1 = 3 of 10. The snapshot stays in progress only
                        // while not stopped, and a cancellation error shows no message.
                        if (updateNow) {
                            // Compute the progress object in the callback.
                            fun computeProgress() = EditionLibrary.DownloadProgress(!isStopped && totalRemaining > 0,
                                    totalCardCount - totalRemaining - errorCount,
                                    totalCardCount,
                                    if (pendingError !is CancellationException) pendingError?.localizedMessage else null)

                            progressToUpdate = computeProgress()
                        }
                    }

                    if (progressToUpdate != null) {
                        // Don't update progress on main thread inside synchronized() block or we introduce
                        // the possibility of deadlock. The progressToUpdate variable is set earlier in the
                        // synchronized block.
                        Handler(Looper.getMainLooper()).post {
                            // Uses the snapshot captured under the lock, not live counters.
                            App.getEditionLibrary().updateProgress(identifier, progressToUpdate!!)
                        }
                    }
                }

                // The download is run through the delegate, along with cancellation callback registration.
                App.getEditionLibrary().download(
                    assets, identifier, downloadMethod, callback
                )

                // Runs when the returned future is cancelled, stopping the library's downloads for
                // this set and resetting progress to its defaults.
                completer.addCancellationListener(
                    Runnable {
                        App.getEditionLibrary().cancel(assets, identifier)

                        Handler(Looper.getMainLooper()).post {
                            App.getEditionLibrary().updateProgress(identifier, EditionLibrary.DownloadProgress())
                        }
                    }, App.getEditionLibrary().delegateExecutor
                )
            }
        }, App.getEditionLibrary().delegateExecutor)

        // Runs once the transform and the asset future settle, on the delegate executor.
        Futures.addCallback(result, object : FutureCallback<ListenableWorker.Result> {
            override fun onSuccess(result: ListenableWorker.Result) {
                // Failure here comes only from downloadWorkResult; exceptions arrive in onFailure
                // instead.
                val failed = result is ListenableWorker.Result.Failure

                // Unchanged results and unknown methods are only logged; emptySetResult has
                // already ended the trace for the unchanged case.
                if (downloadMethod != null && !result.outputData.getBoolean("isUnchanged", false)) {
                    if (failed) {
                        App.getLog().w("$LOG_TAG failed for '$identifier' from ${downloadMethod.name}: %s.", pendingError?.localizedMessage)
                        val downloadMetric = DownloadTrace.endDownload(identifier, downloadMethod, originalCount)
                        App.getAnalytics().trackDownloadFailed(
                            identifier,
                            downloadMethod,
                            downloadMetric.bytes(),
                            originalCount,
                            downloadMetric.count200s(),
                            downloadMetric.count304s(),
                            analyticsCategory,
                            pendingError?.localizedMessage)
                    } else {
                        App.getLog().v("$LOG_TAG completed for '$identifier' from ${downloadMethod.name}.")
                        val downloadMetric = DownloadTrace.endDownload(identifier, downloadMethod, originalCount)
                        App.getAnalytics().trackDownloadCompleted(
                            identifier,
                            downloadMethod,
                            downloadMetric.bytes(),
                            originalCount,
                            downloadMetric.count200s(),
                            downloadMetric.count304s(),
                            analyticsCategory)
                    }
                } else {
                    App.getLog().v("$LOG_TAG ${if (failed) "failed" else "completed"} for '$identifier' from ${downloadMethod?.name ?: "unknown method"}.")
                }
            }

            override fun onFailure(t: Throwable) {
                // The lookup or transform failed; progress shows 0 of 1, with the message hidden
                // for cancellation.
                App.getEditionLibrary().updateProgress(identifier,
                    EditionLibrary.DownloadProgress(false, 0, 1,
                    if (t !is CancellationException) t.localizedMessage else null))

                App.getLog().w("$LOG_TAG failed for '$identifier' from ${downloadMethod?.name ?: "unknown method"}: %s.", t.localizedMessage)
                if (downloadMethod != null) {
                    // Makes sure every tracked failure is preceded by a start event.
                    if (!hasTrackedStarted) {
                        App.getAnalytics().trackDownloadStarted(
                            identifier,
                            downloadMethod,
                            analyticsCategory
                        )
                    }
                    // originalCount may still be 0 here when the asset set was never read.
                    val downloadMetric = DownloadTrace.endDownload(identifier, downloadMethod, originalCount)
                    App.getAnalytics().trackDownloadFailed(
                        identifier,
                        downloadMethod,
                        downloadMetric.bytes(),
                        originalCount,
                        downloadMetric.count200s(),
                        downloadMetric.count304s(),
                        analyticsCategory,
                        t.localizedMessage)
                }
            }
        }, App.getEditionLibrary().delegateExecutor)

        return result
    }

    /**
     * Keys are namespaced by the class name so they don't collide with other workers' input data.
     */
    companion object {
        private const val ID = "com.altero.pugpigbolt.work.FeedAssetsDownload.ID"
        private const val DOWNLOAD_METHOD = "com.altero.pugpigbolt.work.FeedAssetsDownload.DOWNLOAD_METHOD"
        private const val ANALYTICS_CATEGORY = "com.altero.pugpigbolt.work.FeedAssetsDownload.ANALYTICS_CATEGORY"

        /**
         * Builds the input data that startWork reads; the identifier key it sets is the one the
         * constructor requires.
         */
        fun inputData(identifier: String, downloadMethod: DownloadMethod): Data {
            val builder = Data.Builder()
            builder.putString(ID, identifier)
            builder.putString(DOWNLOAD_METHOD, downloadMethod.name)
            // Heuristic and Push downloads are tagged with the internal category; other methods
            // use the current screen category from analytics.
            builder.putString(ANALYTICS_CATEGORY, if (setOf(DownloadMethod.Heuristic, DownloadMethod.Push).contains(downloadMethod)) "/Internal" else App.getAnalytics().screenCategory())
            return builder.build()
        }
    }
}
