/*
 * Tracks which editions are downloaded and stores that list, plus each edition's reading position,
 * as JSON files. It also drives asset downloads and cache cleanup. Downloading a whole edition is
 * scheduled as a unique WorkManager job named "BoltDownload-<id>". The delegate method
 * download(urls, ...) records a callback for each asset URL in assetsToEdition and queues the URLs
 * on the Enqueuer; didDownload and cancel later take those callbacks out and run them.
 * updateProgress is the single place that changes downloadingIdentifiers, and it also broadcasts
 * an EditionUpdate. runGarbageCollection archives editions left unread longer than
 * autoArchivePeriod, then trims the downloader cache while keeping every asset of the remaining
 * editions and forceKeepList.
 */
package com.altero.pugpigbolt.domain

import android.os.Bundle
import androidx.concurrent.futures.CallbackToFutureAdapter
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.google.common.util.concurrent.FutureCallback
import com.google.common.util.concurrent.Futures
import com.google.common.util.concurrent.ListenableFuture
import com.google.common.util.concurrent.MoreExecutors
import com.altero.pugpig.util.Dictionary
import com.altero.pugpig.util.StringUtils
import com.altero.pugpig.util.UserDefaults
import com.altero.pugpigbolt.App
import com.altero.pugpigbolt.android.AppBroadcastReceiver
import com.altero.pugpigbolt.net.DownloadMethod
import com.altero.pugpigbolt.net.NewDownloader
import com.altero.pugpigbolt.util.IRunnableWith2
import com.altero.pugpigbolt.util.JSONUtils
import com.altero.pugpigbolt.util.TimeUtils
import com.altero.pugpigbolt.util.writeAtomically
import com.altero.pugpigbolt.work.FeedAssetsDownload
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import org.json.JSONArray
import org.json.JSONObject
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.time.temporal.TemporalAmount
import java.util.Collections
import java.util.Date
import java.util.concurrent.CancellationException
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executor

class EditionLibrary(private val db: File, private val editionUserStateDB: File, val downloader: NewDownloader) : Enqueuer.Delegate, FeedAssetsDownload.Delegate {
    /**
     * assetsToDownload defaults to 1, so a default instance reports progress 0.0 instead of
     * dividing by zero; for example, 3 of 12 assets gives 0.25.
     */
    data class DownloadProgress(val isDownloading: Boolean = false, val assetsDownloaded: Int = 0, val assetsToDownload: Int = 1, val downloadError: String? = null) {
        fun getProgress(): Double = assetsDownloaded.toDouble() / assetsToDownload

        /**
         * Keys come from the companion object; updateProgress sends this bundle with every
         * EditionUpdate broadcast.
         */
        fun toBundle(identifier: String): Bundle {
            val result = Bundle()
            result.putString(IdentifierKey, identifier)
            result.putBoolean(DownloadingKey, isDownloading)
            result.putDouble(ProgressKey, getProgress())
            result.putString(DownloadErrorKey, downloadError)
            return result
        }
    }

    /**
     * Both properties are delegated to the map, so reading one whose key is missing throws; every
     * instance built in this class puts in both keys.
     */
    data class EditionUserState(val map: Map<String, Any>) {
        val storyURL: String by map

        val partition: String by map
    }

    /**
     * URLs listed here are added to the garbage-collection keep set no matter which editions are
     * downloaded.
     */
    var forceKeepList = listOf<HttpUrl>()
    /**
     * Insertion-ordered set loaded from db at construction; the methods here follow each change to
     * it with writeToDisk so the file matches memory.
     */
    val downloadedIdentifiers: MutableSet<String>
    /**
     * Changed only by updateProgress in this class; prefetch reads it to avoid starting a second
     * job for the same edition.
     */
    private val downloadingIdentifiers = Collections.synchronizedSet(mutableSetOf<String>())
    private val enqueuer = Enqueuer(8, downloader, this)
    /**
     * Filled by updateProgress and lazily by progress(); once an entry exists, progress() returns
     * it without recomputing.
     */
    private val cachedProgress = Collections.synchronizedMap(mutableMapOf<String, DownloadProgress>())

    override val delegateExecutor: Executor

    init {
        downloadedIdentifiers = Collections.synchronizedSet(
                JSONUtils.parseArray( try {
                    FileInputStream(db).readBytes().toString(Charsets.UTF_8)
                } catch (ignore: FileNotFoundException) { "[]" }).let { array -> LinkedHashSet<String>().also {
                    for (i in 0 until array.length()) array.optString(i)?.let { href -> it.add(href) }
                }})
        enqueuer.start()
        // A sequential executor runs delegate callbacks one at a time, in order, on the shared
        // background pool.
        delegateExecutor = MoreExecutors.newSequentialExecutor(App.INSTANCE.backgroundExecutor)
    }

    /**
     * Maps each asset URL to the editions waiting on it and their completion callbacks; download
     * appends to it, didDownload removes a whole entry, and cancel filters out one edition.
     */
    private val assetsToEdition = ConcurrentHashMap<HttpUrl, List<Pair<String, IRunnableWith2<HttpUrl, Throwable?>>>>()

    /**
     * Loaded on first use; a missing file gives an empty map, and an entry without a non-empty
     * storyURL is dropped.
     */
    private val _editionUserState: MutableMap<String, EditionUserState> by lazy {
        val userState =
                JSONUtils.parse( try {
                    FileInputStream(editionUserStateDB).readBytes().toString(Charsets.UTF_8)
                } catch (ignore: FileNotFoundException) { "{}" })?.let { json ->
                    mutableMapOf<String, EditionUserState>().also {
                        json.keys().forEach { key ->
                            json.optJSONObject(key)?.let { entryObject ->
                                entryObject.optString("storyURL", "")?.takeIf { it.isNotEmpty() }?.let { storyURL ->
                                    it[key] = EditionUserState(mapOf("storyURL" to storyURL, "partition" to entryObject.optString("partition")))
                                }
                            }
                        }
                    }
                } ?: mutableMapOf()

        userState
    }

    private val lastReadPreferenceKey by lazy { LAST_READ_PREFERENCE_KEY }
    /**
     * Each access reads a fresh Dictionary from UserDefaults, so any change must be written back
     * with setLastRead or it is lost.
     */
    private val lastRead: Dictionary
        get() = UserDefaults().dictionaryForKey(lastReadPreferenceKey) ?: Dictionary()

    private val autoArchivePeriodPreferenceKey by lazy { AUTO_ARCHIVE_PREFERENCE_KEY }

    var autoArchivePeriod: TemporalAmount
        get() {
            // A missing or unparsable stored value falls back to the configured default, and so
            // does a parsed value that is not one of the configured options.
            val defaults = UserDefaults()
            val userSpecifiedAutoArchivePeriod =
                    TimeUtils.temporalAmountFromString(defaults.stringForKey(autoArchivePeriodPreferenceKey))
                            ?: App.getConfig().autoArchive.defaultOption
            return (if(App.getConfig().autoArchive.options.contains(userSpecifiedAutoArchivePeriod))
                userSpecifiedAutoArchivePeriod else App.getConfig().autoArchive.defaultOption)
        }
        set(value) {
            val defaults = UserDefaults()
            defaults.setObject(value.toString(), autoArchivePeriodPreferenceKey)
            defaults.synchronize()
        }

    val editionUserState: Map<String, EditionUserState>
        get() = _editionUserState

    private fun getLastReadDate(editionId: String): Date? {
        // The stored value is expected to be a list whose first element is epoch milliseconds as a
        // string; an empty list, or a value that parses to 0, gives null.
        val lastRead = lastRead.objectForKey(editionId) as ArrayList<*>?
        return if (lastRead != null && lastRead.size > 0) {
            StringUtils.longFromString(lastRead[0] as String, 0L)?.takeIf { it != 0L }?.let { Date(it) }
        } else {
            null
        }
    }

    private fun removeLastReadDate(editionId: String) {
        val lastRead = lastRead
        lastRead.removeObjectForKey(editionId)
        setLastRead(lastRead)
    }

    private fun setLastRead(value: Dictionary) {
        val defaults = UserDefaults()
        defaults.setObject(value, lastReadPreferenceKey)
        defaults.synchronize()
    }

    private fun writeToDisk() {
        var identifiers = JSONArray()
        // The snapshot is taken under the set's lock, because iterating a synchronized set needs
        // manual locking.
        synchronized(downloadedIdentifiers) {
            for (identifier in downloadedIdentifiers) {
                identifiers.put(identifier)
            }
        }
        db.writeAtomically(identifiers.toString().encodeToByteArray())
    }

    private fun writeUserStatetoDisk() {
        val json = JSONObject()
        _editionUserState.forEach { entry ->
            json.put(entry.key, JSONObject(entry.value.map))
        }
        editionUserStateDB.writeAtomically(json.toString().encodeToByteArray())
    }

    /**
     * Completes with the feed URL plus every prefetch URL of every story, paired with true when
     * the feed reports no change; an error, an EMPTY response or an unsuccessful response fails
     * the future.
     */
    fun assetsAnd304For(identifier: String): ListenableFuture<Pair<Set<HttpUrl>, Boolean>> {
        return CallbackToFutureAdapter.getFuture { completer ->
            StoriesFeed.fetch(identifier) { response ->
                if(response.error != null) {
                    completer.setException(response.error)
                } else if(response == StoriesFeed.Response.EMPTY) {
                    completer.setException(Exception("no feed found"))
                } else if(!response.isSuccessful) {
                    completer.setException(Exception("storiesFeedResponse not successful"))
                } else {
                    val result = mutableSetOf<HttpUrl>()
                    response.url?.let { result.add(it) }

                    for (story in response.storyList.asSequence()) {
                        for (urlString in story.prefetchURLs) {
                            // continue skips any prefetch URL that cannot be parsed as an HttpUrl
                            // instead of failing the whole set.
                            result.add(response.urlRewriter.sourceURL(urlString).toHttpUrlOrNull() ?: continue)
                        }
                    }

                    val only304s = !response.hasChanged()

                    completer.set(Pair(result, only304s))
                }
            }
        }
    }


    fun assetsFor(identifier: String): ListenableFuture<Set<HttpUrl>> {
        return Futures.transform(assetsAnd304For(identifier), { it.first }, MoreExecutors.directExecutor())
    }

    /**
     * For each URL, entries for this edition are removed and their callbacks run with a
     * CancellationException; returning null from compute deletes the key once no other edition is
     * waiting.
     */
    override fun cancel(urls: Set<HttpUrl>, identifier: String) {
        val cancelList = mutableSetOf<HttpUrl>()
        urls.forEach { url ->
            assetsToEdition.compute(url, { _, identifiers ->
                identifiers?.let { ids ->
                    ids.filter {
                        if (it.first == identifier) {
                            it.second.run(url, CancellationException())
                            cancelList.add(url)
                            return@filter false
                        }
                        return@filter true
                    }.takeUnless { it.isEmpty() }
                }
            })
        }
        // Only URLs that actually had an entry for this edition are passed on to the enqueuer.
        enqueuer.cancel(cancelList)
    }

    fun cancelDownload(identifier: String) {
        removeLastReadDate(identifier)
        // The work name must match the one used in prefetch, or the running job will not be found.
        WorkManager.getInstance(App.getContext()).cancelUniqueWork("BoltDownload-$identifier")
    }

    fun cancelEditionDownload(identifier: String) {
        App.getLog().i("Cancelling edition download \'%s\'.", identifier)
        App.getAnalytics().trackEditionDownloadCancelled(identifier)
        cancelDownload(identifier)
    }

    override fun didDownload(url: HttpUrl, error: Throwable?) {
        // remove takes the entry out atomically, so each waiting callback runs at most once per
        // download completion.
        val localAssetsToEditions = assetsToEdition.remove(url)
        localAssetsToEditions?.forEach {
            it.second.run(url, error)
        }
    }

    fun download(identifier: String, downloadMethod: DownloadMethod) {
        // The last-read date is set only the first time, so re-downloading does not reset the
        // auto-archive clock.
        if(!lastRead.allKeys().contains(identifier)) {
            updateLastReadDate(identifier)
        }
        downloadedIdentifiers.add(identifier)
        writeToDisk()
        prefetch(identifier, downloadMethod)
    }

    /**
     * Download all assets in a list.
     *
     * @attribute [in] urls The list of URLs to download
     * @attribute [in] identifier The edition ID this download is currently connected to
     * @attribute [in,out] delegate the delegate
     */
    override fun download(urls: Set<HttpUrl>, identifier: String, downloadMethod: DownloadMethod?, delegate: IRunnableWith2<HttpUrl, Throwable?>) {
        urls.forEach {
            val identifiers = listOf(Pair(identifier, delegate))
            // merge appends to the existing list, so several editions sharing an asset each get
            // their callback.
            assetsToEdition.merge(it, identifiers) { prev, new -> prev + new }
        }
        enqueuer.addToQueue(urls, identifier, downloadMethod)
    }

    /**
     * Only stops protecting these editions; their files stay until the next runGarbageCollection.
     */
    fun markAllowForGarbageCollection(identifiers: Collection<String>) {
        downloadedIdentifiers.removeAll(identifiers)
        writeToDisk()
        identifiers.forEach {
            _editionUserState.remove(it)
        }
        writeUserStatetoDisk()
    }

    fun prefetch(identifier: String, downloadMethod: DownloadMethod) {
        synchronized (downloadingIdentifiers) {
            // Returns early while the edition is marked downloading; ExistingWorkPolicy.KEEP also
            // leaves any already-enqueued job with the same name untouched.
            if (downloadingIdentifiers.contains(identifier)) return
        }

        val input = FeedAssetsDownload.inputData(identifier, downloadMethod)
        val work = OneTimeWorkRequest.Builder(FeedAssetsDownload::class.java).setInputData(input).build()

        WorkManager.getInstance(App.getContext()).enqueueUniqueWork(
                "BoltDownload-$identifier",
                ExistingWorkPolicy.KEEP,
                work)
    }

    /**
     * Blocks the caller on the feed fetch when there is no cached value; for example, 12 assets
     * with 9 in cache gives DownloadProgress(isDownloading, 9, 12), which reports 0.75.
     */
    fun progress(identifier: String): DownloadProgress {
        val isDownloading = downloadingIdentifiers.contains(identifier)

        var result = cachedProgress[identifier]

        if (result == null) {
            result = try {
                if (isDownloading || downloadedIdentifiers.contains(identifier)) {
                    val assets = assetsFor(identifier).get()
                    // An empty asset set gives zero progress rather than dividing by assets.size.
                    if (assets.isNullOrEmpty()) {
                        DownloadProgress(isDownloading)
                    } else {
                        val counter = assets.fold(0) { acc, url -> acc + (if (downloader.getCache().isInCache(url)) 1 else 0) }
                        DownloadProgress(isDownloading, counter, assets.size)
                    }
                            .also { cachedProgress[identifier] = it }
                } else {
                    DownloadProgress(isDownloading)
                }
            } catch (ignore: Throwable) {
                DownloadProgress(isDownloading)
            }
        }

        return result
    }

    fun runGarbageCollection() {
        App.INSTANCE.backgroundExecutor.execute {
            // A period that is not positive turns off auto-archiving, but the cache trim below
            // still runs.
            if (TimeUtils.isPositive(autoArchivePeriod)) {
                var removedEdition = false
                // Iterates the keys of one Dictionary snapshot, while getLastReadDate re-reads
                // UserDefaults for each key.
                lastRead.map.keys.forEach {
                    val lastRead = getLastReadDate(it)
                    if (lastRead != null) {
                        if (TimeUtils.hasElapsedAmountSinceInstant(autoArchivePeriod, lastRead.toInstant())) {
                            App.getLog().i("Edition '%s' hasn't been opened for %s; scheduling deletion.", it, autoArchivePeriod.toString())
                            cancelDownload(it)
                            downloadedIdentifiers.remove(it)
                            writeToDisk()
                            _editionUserState.remove(it)
                            updateProgress(it, DownloadProgress())
                            App.getAnalytics().trackEditionAutoArchived(it)
                            removedEdition = true
                        }
                    }
                }
                // User state is written once after the loop rather than once per archived edition.
                if(removedEdition)
                    writeUserStatetoDisk()
            }

            // Snapshot taken under the lock so the futures below work on a fixed list.
            val identifiers = synchronized(downloadedIdentifiers) { downloadedIdentifiers.toList() }

            val assetSets = identifiers.map {
                assetsFor(it)
            }

            // successfulAsList puts null in place of each failed future, so one missing feed does
            // not cancel garbage collection.
            val futureSet = Futures.successfulAsList(assetSets)

            Futures.addCallback(Futures.transformAsync(futureSet, {

                val union = mutableSetOf<HttpUrl>()
                union.addAll(forceKeepList)
                for((i, set) in it?.withIndex() ?: listOf<Set<HttpUrl>>().withIndex()) {
                    // An edition whose asset set failed adds nothing, so its cached assets are not
                    // protected in this pass.
                    if (set != null)
                        union.addAll(set)
                    else
                        App.getLog().i("GC will clear not found %s", identifiers[i])
                }

                Futures.immediateFuture(union)

            }, MoreExecutors.directExecutor()), object : FutureCallback<Set<HttpUrl>> {
                override fun onSuccess(keepList: Set<HttpUrl>) {
                    App.getLog().i("GC will keep %d downloaded assets", keepList.count())
                    // 200L * 1024 * 1024 is 209,715,200 bytes; every URL in keepList is passed
                    // along as protected from removal.
                    downloader.getCache().reduceCacheSizeByRemovingOldestItems(200L * 1024 * 1024, keepList)
                }
                // Failures are ignored, so the cache is left untouched in that case.
                override fun onFailure(t: Throwable) {}
            }, App.INSTANCE.backgroundExecutor)
        }
    }

    /**
     * Replaces any earlier state for the edition and saves it immediately.
     */
    fun setEditionUserState(editionId: String, storyURL: String, partition: String) {
        _editionUserState[editionId] = EditionUserState(mapOf("storyURL" to storyURL, "partition" to partition))
        writeUserStatetoDisk()
    }

    fun undownload(identifier: String) {
        App.getLog().i("Removing edition '%s'.", identifier)
        App.getAnalytics().trackEditionDeleted(identifier)
        // Cancels the work and clears the last-read date before dropping the edition, then resets
        // progress so listeners see it as not downloaded.
        cancelDownload(identifier)
        downloadedIdentifiers.remove(identifier)
        writeToDisk()
        _editionUserState.remove(identifier)
        writeUserStatetoDisk()
        updateProgress(identifier, DownloadProgress())
        runGarbageCollection()
    }

    fun undownloadAll() {
        App.getLog().i("Removing all editions.")
        App.getAnalytics().trackDeleteAllEditions()
        // Iterating a synchronized set needs its lock; cancelDownload does not change this set, so
        // the iteration stays valid.
        synchronized(downloadingIdentifiers) {
            downloadingIdentifiers.forEach {
                cancelDownload(it)
            }
        }
        synchronized(downloadedIdentifiers) {
            downloadedIdentifiers.forEach {
                // updateProgress with a default value also takes each edition out of
                // downloadingIdentifiers and broadcasts the reset.
                updateProgress(it, DownloadProgress())
            }
        }
        downloadedIdentifiers.clear()
        writeToDisk()
        _editionUserState.clear()
        writeUserStatetoDisk()
        runGarbageCollection()
    }

    fun updateLastReadDate(editionId: String) {
        val lastRead = lastRead
        // Saves the current epoch milliseconds as a string under the edition id, then writes the
        // whole Dictionary back.
        lastRead.setObject(Date().time.toString(), editionId)
        setLastRead(lastRead)
    }

    internal fun updateProgress(identifier: String, progress: DownloadProgress) {
        // The cache is overwritten first, so progress() returns this value from now on without
        // recomputing.
        cachedProgress[identifier] = progress
        if (progress.isDownloading) {
            downloadingIdentifiers.add(identifier)
        } else {
            downloadingIdentifiers.remove(identifier)
        }
        AppBroadcastReceiver.sendBroadcast(
                LocalBroadcastManager.getInstance(App.getContext()),
                AppBroadcastReceiver.Action.EditionUpdate,
                progress.toBundle(identifier))
    }

    companion object {
        const val LAST_READ_PREFERENCE_KEY = "com.altero.pugpigbolt.domain.EditionLibrary.LAST_READ_PREFERENCE_KEY"
        const val AUTO_ARCHIVE_PREFERENCE_KEY = "com.altero.pugpigbolt.domain.EditionLibrary.AUTO_ARCHIVE_PREFERENCE_KEY"

        const val IdentifierKey = "editionId"
        const val DownloadingKey = "downloading"
        const val ProgressKey = "progress"
        const val DownloadErrorKey = "downloadError"
    }
}
