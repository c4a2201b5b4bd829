package com.altero.pugpigbolt.work

import android.content.Context
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.altero.pugpigbolt.App
import com.altero.pugpigbolt.net.DownloadMethod
import java.util.concurrent.TimeUnit

/**
 * The periodic background update: it refreshes the catalog, so new editions are listed, brings
 * every downloaded edition up to date and fetches the assets of saved stories, so both can be read
 * offline. It only schedules that work; the editions go through FeedAssetsDownload as Heuristic
 * downloads and the saved stories through SavedAssetsDownload.
 */
class BoltWorker(context: Context, workerParams: WorkerParameters) : Worker(context, workerParams) {

    /**
     * Here the tag reads "BoltWorker BoltWorker".
     */
    private val LOG_TAG = "BoltWorker ${javaClass.simpleName}"

    override fun doWork(): Result {
        App.getLog().v("$LOG_TAG in progress.")
        App.getCatalogFeed().update()
        val library = App.getEditionLibrary()
        // A snapshot is taken under the lock, as the set may change while the work is queued.
        val identifiers = synchronized(library.downloadedIdentifiers) { library.downloadedIdentifiers.toList() }
        identifiers.forEach { library.prefetch(it, DownloadMethod.Heuristic) }

        // With KEEP, a saved-stories download already queued or running is left alone rather than
        // doubled; it waits for a network, as the periodic update does.
        WorkManager.getInstance(applicationContext).enqueueUniqueWork(SAVED_ASSETS_WORK, ExistingWorkPolicy.KEEP,
            OneTimeWorkRequest.Builder(SavedAssetsDownload::class.java).setConstraints(constraints).build())

        App.getLog().v("$LOG_TAG scheduled %d editions and the saved stories.", identifiers.size)
        // Success means the work was scheduled; failed downloads do not make this worker retry.
        return Result.success()
    }

    companion object {
        private const val BACKGROUND_UPDATE_WORK = "BoltBackgroundUpdate"
        private const val FORCED_UPDATE_WORK = "BoltForcedBackgroundUpdate"
        private const val SAVED_ASSETS_WORK = "BoltSavedAssetsDownload"

        /**
         * WorkManager's shortest period; the server's cache headers keep unchanged content from
         * being fetched again.
         */
        private const val UPDATE_INTERVAL_MINUTES = 15L

        /**
         * CONNECTED accepts any network, metered ones included.
         */
        private val constraints = Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build()

        /**
         * Called at every start. The periodic update is kept if already scheduled, and cancelled
         * when the config turns background fetch off.
         */
        @JvmStatic
        fun startBackgroundUpdate() {
            val workManager = WorkManager.getInstance(App.getContext())
            if (App.getConfig().enableBackgroundFetch) {
                val request = PeriodicWorkRequest.Builder(BoltWorker::class.java, UPDATE_INTERVAL_MINUTES, TimeUnit.MINUTES)
                    .setConstraints(constraints)
                    .build()
                // KEEP leaves an existing schedule as it was, so a changed interval or constraint
                // only applies after a cancel or on first scheduling.
                workManager.enqueueUniquePeriodicWork(BACKGROUND_UPDATE_WORK, ExistingPeriodicWorkPolicy.KEEP, request)
            } else {
                workManager.cancelUniqueWork(BACKGROUND_UPDATE_WORK)
            }
        }

        /**
         * Runs the update once now, whatever the config says; used from the custom settings screen.
         */
        @JvmStatic
        fun forceBackgroundUpdate() {
            // REPLACE cancels a forced update still pending. There are no constraints, so it
            // starts without waiting for a network.
            WorkManager.getInstance(App.getContext()).enqueueUniqueWork(FORCED_UPDATE_WORK, ExistingWorkPolicy.REPLACE,
                OneTimeWorkRequest.Builder(BoltWorker::class.java).build())
        }
    }
}
