/*
 * Background worker that downloads every URL StoryManager reports as saved prefetch, all at once,
 * through the edition library's downloader. It succeeds at once when there are none, asks to retry
 * while the shared client is busy with foreground requests, and otherwise logs failures instead of
 * retrying.
 */
package com.altero.pugpigbolt.work

import android.content.Context
import androidx.work.WorkerParameters
import com.altero.pugpigbolt.App
import com.altero.pugpigbolt.domain.StoryManager
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import okhttp3.internal.closeQuietly

class SavedAssetsDownload(
    override val context: Context,
    workerParams: WorkerParameters
) : BoltCoroutineWorker(context,workerParams) {

    override suspend fun doWork(): Result = coroutineScope {
        try {
            App.getLog().v("$LOG_TAG in progress.")
            val assets = StoryManager.getSavedPrefetchUrls()
            if (assets.isEmpty()) {
                App.getLog().v("$LOG_TAG succeeded: empty assets.")
                return@coroutineScope Result.success()
            }
            if (App.getDownloader().isHandlingRequests()) {
                App.getLog().v("$LOG_TAG delayed: client is handling foreground requests.")
                return@coroutineScope Result.retry()
            }
            // The check above is not repeated for each asset: these downloads share the client,
            // so it would count them as foreground requests and stop the rest.
            var jobs: ArrayList<Deferred<Unit>> = ArrayList<Deferred<Unit>>(assets.size)
            // Each URL gets its own async child, so the downloads run in parallel; closing what
            // download returns frees it without keeping any data.
            assets.forEach { url ->
                jobs.add(async { App.getEditionLibrary().downloader.download(url).closeQuietly() })
            }

            jobs.awaitAll()
            App.getLog().v("$LOG_TAG succeeded.")
        } catch (e: Exception) {
            // Logs the underlying cause when there is one, else the exception itself.
            val reason = e.cause?.toString() ?: e.toString()
            App.getLog().w("$LOG_TAG failed: $reason.")
        }
        // A caught exception also ends here, so only a busy client returns retry.
        return@coroutineScope Result.success()
    }
}
