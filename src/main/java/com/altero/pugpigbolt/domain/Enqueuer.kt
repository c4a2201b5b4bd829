package com.altero.pugpigbolt.domain

import com.altero.pugpig.util.ConditionLock
import com.altero.pugpigbolt.net.DownloadMethod
import com.altero.pugpigbolt.net.NewDownloader
import java.util.concurrent.Semaphore
import kotlin.concurrent.withLock
import okhttp3.Headers
import okhttp3.HttpUrl
import okhttp3.internal.closeQuietly

/**
 * A single background thread that pulls URLs off a queue and hands them to the downloader, with at
 * most concurrentDownloads downloads running at once.
 */
class Enqueuer(concurrentDownloads: Int, private val downloader: NewDownloader, private val delegate: Delegate) :
    Thread("com.altero.editionlibrary.enqueuer") {

    private val semaphore = Semaphore(concurrentDownloads)
    private val conditionVariable = ConditionLock()
    /**
     * Insertion-ordered, so URLs are started in the order first added, and a URL queued twice is
     * only fetched once.
     */
    private val queue = LinkedHashSet<HttpUrl>()
    private val initiators = mutableMapOf<HttpUrl, Pair<String, DownloadMethod?>>()
    private val inflightTasks = mutableSetOf<HttpUrl>()

    /**
     * Add a set of URLs to the download queue.
     *
     * @param urls the urls no matter if already downloaded or not
     * @param identifier the id of the feed to download
     */
    fun addToQueue(urls: Set<HttpUrl>, identifier: String, downloadMethod: DownloadMethod?) = conditionVariable.withLock {
        urls.forEach {
            // A URL already downloading is not queued again, but its initiator is still recorded.
            if (!inflightTasks.contains(it)) {
                queue.add(it)
            }

            // The first caller to queue a URL keeps its identifier and method; later callers do
            // not overwrite it until the URL is dequeued.
            initiators.putIfAbsent(it, identifier to downloadMethod)
        }

        conditionVariable.signal()
    }

    /**
     * Cancel downloading all the supplied URLs.
     * @param urls the urls to cancel downloads for
     */
    fun cancel(urls: Set<HttpUrl>) = conditionVariable.withLock {
        urls.forEach {
            // Only queued URLs are affected; a download already in flight still runs and reports
            // to the delegate.
            queue.remove(it)
            initiators.remove(it)
        }
    }

    override fun run() {
        while (true) {
            // avoid allowing making concurrent non-stalling download requests beyond the count parameter supplied.
            semaphore.acquire()

            // The semaphore is acquired before the lock, so waiting for a free slot never holds
            // the lock that addToQueue and the completion handler need.
            conditionVariable.withLock {
                while (queue.size == 0) {
                    conditionVariable.await()
                }

                val nextUrl = queue.first()
                queue.remove(nextUrl)

                inflightTasks.add(nextUrl)
                val initiatorHeaders = Headers.Builder()
                initiators.remove(nextUrl)?.let { (feedIdentifier, downloadMethod) ->
                    initiatorHeaders["x-pugpig-download-feed-initiator"] = feedIdentifier
                    downloadMethod?.let {
                        initiatorHeaders["x-pugpig-download-initiator"] = downloadMethod.name
                    }
                }

                downloader.download(
                    nextUrl,
                    requestHeaders = initiatorHeaders.build(),
                    callback = { response, error ->
                        response?.closeQuietly()
                        conditionVariable.withLock {
                            // Removing from inflightTasks before releasing the slot lets the same
                            // URL be queued again once this download finishes.
                            inflightTasks.remove(nextUrl)
                        }
                        semaphore.release()
                        delegate.didDownload(nextUrl, error)
                    }
                )
            }
        }
    }

    interface Delegate {
        /**
         * Result of a download started by the enqueuer.
         * @param url the url attempted to download
         * @param error null if succeeded, error object otherwise
         */
        fun didDownload(url: HttpUrl, error: Throwable?)
    }
}
