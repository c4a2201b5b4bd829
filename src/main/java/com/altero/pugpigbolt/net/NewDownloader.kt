/*
 * Loads HTTP resources cache-first. A cache lookup runs on a background executor, and the cached
 * entry's staleness together with the CachePolicy decides the outcome: serve it, serve it while
 * revalidating in the background, or replace it with a network fetch. Network fetches are
 * conditional requests built from the cached ETag or Last-Modified. Every response that arrives is
 * written to the cache, with a 304 merging the stale body into the entry, before the callback gets
 * the stored result. When a caller timeout is set and a stale entry exists, a timer on a shared
 * thread races the network call. A flag guarded by that timer's handler lets only one of them
 * reach the callback, and the loser's result goes to the revalidation callback or is closed.
 */
package com.altero.pugpigbolt.net

import android.os.Handler
import android.os.HandlerThread
import com.altero.pugpigbolt.App
import com.altero.pugpigbolt.util.IRunnableWith2
import java.io.File
import java.io.IOException
import java.io.InterruptedIOException
import java.nio.channels.FileChannel
import java.util.Date
import java.util.concurrent.Executor
import java.util.concurrent.TimeUnit
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine
import okhttp3.CacheControl
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Headers
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.internal.closeQuietly
import okhttp3.internal.headersContentLength
import okhttp3.internal.http.StatusLine

class NewDownloader(private val cache: Cache, private val additionalHeaders: Headers) {

    private val LOG_TAG = "NewDownloader"
    /**
     * Cache lookups run on this executor, so callbacks on cache-served paths run on its threads.
     */
    private val fetchCacheExecutor: Executor = App.INSTANCE.backgroundExecutor
    private val client: OkHttpClient

    //
    // Dedicated thread on which the request timeouts are scheduled
    //
    companion object {
        /**
         * One thread, shared by all instances and started when the class loads, runs the timeout
         * runnables posted in fetchFromNetwork. It is never quit in this class.
         */
        private val handlerThread = HandlerThread("DownloaderTimeoutsHandlerThread")
        init { handlerThread.start() }
        private val emptyHeaders = Headers.headersOf()
    }

    init {
        client = OkHttpClient.Builder()
                .cache(null)
                .connectTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build()

        client.dispatcher.apply {
            // Both dispatcher limits are set to 100, so many parallel downloads to one host are
            // not held back in the queue.
            maxRequestsPerHost = 100
            maxRequests = 100
        }
    }

    /**
     * The string form only parses the URL. A string that is not a valid http or https URL is
     * reported to callback at once, on the calling thread, as an IllegalArgumentException.
     */
    @JvmOverloads
    fun download(urlString: String,
                 requestHeaders: Headers = emptyHeaders,
                 cachePolicy: CachePolicy = CachePolicy.HTTP_STANDARD,
                 timeout: Timeout = Timeout.distantFuture,
                 callback: IRunnableWith2<Response?, Exception?>,
                 asyncRevalidationCallback: IRunnableWith2<Response?, Exception?>? = null) {
        val url = urlString.toHttpUrlOrNull()
        if (url != null) {
            download(url, requestHeaders, cachePolicy, timeout, callback, asyncRevalidationCallback)
        } else {
            callback.run(null, IllegalArgumentException("String failed to convert to HTTP URL"))
        }
    }

    fun download(url: HttpUrl,
                 requestHeaders: Headers = emptyHeaders,
                 cachePolicy: CachePolicy = CachePolicy.HTTP_STANDARD,
                 timeout: Timeout = Timeout.distantFuture,
                 callback: IRunnableWith2<Response?, Exception?>,
                 asyncRevalidationCallback: IRunnableWith2<Response?, Exception?>? = null) {
        // The lookup's error argument is ignored. A null entry alone sends the request to the
        // network with no timeout.
        fetchFromCache(url, IRunnableWith2 { cacheResponse, _ ->
            //callback is invoked with cacheResponse
            if (cacheResponse != null) {
                // Staleness is judged at the current time. The FileChannel half of the pair is
                // only passed along for a later 304 merge.
                val wasStale = cacheResponse.first.wasStaleAt(Date())
                if (cachePolicy.canServe(wasStale)) {
                    // Here serving and revalidating are both allowed. A background fetch with no
                    // timeout is enqueued before the cached response is delivered. Its result goes
                    // to asyncRevalidationCallback or is closed, since the caller already has the
                    // cached copy.
                    if (cachePolicy.shouldRevalidate(wasStale)) {
                        val asyncCallback = IRunnableWith2<Response?, Exception?>{ response, exception ->
                            if (asyncRevalidationCallback != null) {
                                asyncRevalidationCallback.run(response, exception)
                            } else {//close the response, if available
                                response?.closeQuietly()
                            }

                        }
                        fetchFromNetwork(url, requestHeaders, Timeout.distantFuture, asyncCallback, cacheResponse)
                    }

                    // Return the staleCacheResponse if cache policy allows for stale responses even if cache would normally not allow.
                    App.getLog().v("%s - Serving cached response for %s", LOG_TAG, url)
                    callback.run(cacheResponse.first, null)
                } else {
                    // The cache cannot be served, so the network fetch gets the caller's timeout
                    // and the stale entry. On timeout or error the lambda can fall back to the
                    // stale response when canServeIfError is true. A network result that arrives
                    // after the timeout goes to asyncRevalidationCallback.
                    fetchFromNetwork(url, requestHeaders, timeout,
                            IRunnableWith2 { networkResponse, exception ->
                                //callback is invoked with networkResponse
                                //
                                // If we have a fresh network response, return that. Otherwise try to fall back to stale cache if policy allows.
                                if (networkResponse != null) {
                                    //we have a fresh network response, return that
                                    cacheResponse.first.closeQuietly()//close the cache response
                                    // The cached response is closed when the network response
                                    // replaces it, and also when an error is reported instead.
                                    callback.run(networkResponse, null)
                                } else if (cachePolicy.canServeIfError) {
                                    //return stale cache response if cache policy allows
                                    callback.run(cacheResponse.first, null)
                                } else {//return exception
                                    cacheResponse.first.closeQuietly()//close the cache response
                                    callback.run(null, exception!!)
                                }
                            }, cacheResponse, asyncRevalidationCallback)
                }
            } else {
                // If we don't have a cached response entry, just do a normal network fetch.
                fetchFromNetwork(url, requestHeaders, Timeout.distantFuture, callback, null)
            }
        })
    }

    /**
     * Headers are merged in order: the request's own conditional headers, then additionalHeaders,
     * then the per-call headers. Because addAll appends, a name present in several sets is sent
     * with several values. The Callback methods run on OkHttp's dispatcher threads.
     */
    private fun enqueueCall(request: Request, headers: Headers, callback: IRunnableWith2<Response?, Exception?>?) {
        App.getLog().v("%s - Enqueuing request %s", LOG_TAG, request.url)

        val allHeaders = request.headers.newBuilder().addAll(additionalHeaders).addAll(headers).build()
        val nonBlockingRequest = request.newBuilder().headers(allHeaders).build()

        client.newCall(nonBlockingRequest).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                App.getLog().v("%s - Response failed for %s %s", LOG_TAG, request.url, e.localizedMessage)
                // An IOException whose message is exactly "timeout" is reported as an
                // InterruptedIOException with a readable message. Any other failure is passed on
                // unchanged.
                val mappedException = if ("timeout" == e.localizedMessage) InterruptedIOException("The request timed out.") else e
                callback?.run(null, mappedException)
            }

            override fun onResponse(call: Call, response: Response) {
                App.getLog().v("%s - Response successful for %s", LOG_TAG, request.url)
                callback?.run(response, null)
            }
        })
    }

    /**
     * The FORCE_CACHE request is only passed to cache.fetch. The result is a response plus an
     * optional channel on its stored body, or null when nothing is found.
     */
    private fun fetchFromCache(url: HttpUrl, callback: IRunnableWith2<Pair<Response, FileChannel?>?, Exception?>) {
        val request = Request.Builder()
                .url(url)
                .cacheControl(CacheControl.FORCE_CACHE)
                .build()

        fetchCacheExecutor.execute {
            cache.fetch(request)?.let {//found in cache
                callback.run(it, null)
            } ?: callback.run(null, IOException("not in cache"))
        }
    }

    /**
     * Sends a conditional request, stores any response in the cache and delivers the cache's
     * stored result. With a stale entry and a finite timeout, it also arms a timer that may
     * deliver a timeout error first.
     */
    private fun fetchFromNetwork(url: HttpUrl, requestHeaders: Headers, timeout: Timeout, callback: IRunnableWith2<Response?, Exception?>, cacheResponse: Pair<Response?, FileChannel?>?, asyncRevalidationCallback: IRunnableWith2<Response?, Exception?>? = null) {
        val staleResponse = cacheResponse?.first
        val channel = cacheResponse?.second

        // The stale body is copied to a temp file before the request is sent, because a 304 needs
        // that body for cache.update. The file is created even without a channel and is deleted
        // only once the network callback has run.
        val tempFile = File.createTempFile("stale_body", null)
        if (channel != null) {
            tempFile.outputStream().use { channel.transferTo(0, Long.MAX_VALUE, it.channel) }
        }

        var isCallbackDelivered = false
        // The timer is used only for a finite timeout with an existing stale entry. With
        // distantFuture, the caller waits for the network alone.
        val staleHandler = if (timeout != Timeout.distantFuture && staleResponse != null) Handler(handlerThread.looper) else null
        if (staleHandler != null) {
            val cb = Runnable {
                // Both the timer and the network callback read and set isCallbackDelivered under
                // the handler's lock. Whichever sets it first delivers to callback, and the other
                // sees true.
                synchronized(staleHandler) {
                    if (isCallbackDelivered) {
                        return@Runnable
                    }
                    isCallbackDelivered = true
                }

                //report the timeout to the caller
                callback.run(null, IOException("timed-out"))
            }
            // For example, Timeout(5) runs this runnable 5000 ms after posting, unless the network
            // callback removes it first.
            staleHandler.postDelayed(cb, timeout.millis)
        }


        //
        // Build our request using Etag or If-Modified-Since
        // Note: We prefer Etag over If-Modified-Since
        //
        val requestBuilder = Request.Builder().url(url)
        val staleEtag = staleResponse?.headers?.get("Etag")
        val staleLastModified = staleResponse?.headers?.get("Last-Modified")
        //
        // Add If-None-Match header with Etag or If-Modified-Since header with Last-Modified
        // based on what's available in the cached response
        //
        when {
            // When both validators exist, If-None-Match is sent and Last-Modified is ignored.
            // Empty values count as absent.
            !staleEtag.isNullOrEmpty() -> requestBuilder.header("If-None-Match", staleEtag)
            !staleLastModified.isNullOrEmpty() -> requestBuilder.header("If-Modified-Since", staleLastModified)
        }

        val request = requestBuilder.build()

        enqueueCall(request, requestHeaders, IRunnableWith2 { networkResponse, exception ->
            val result = networkResponse?.let { nonNullNetworkResponse ->
                DownloadTrace.didDownload(url, requestHeaders, nonNullNetworkResponse.code, nonNullNetworkResponse.headersContentLength())
                // The value of store or update is treated as a Result and is what gets delivered.
                // A fresh fetch or any non-304 status overwrites the entry. A 304 keeps the stale
                // status line, headers and body and passes the new response to update.
                when {
                    staleResponse == null -> {
                        //Completely fresh response, store it in cache
                        App.getLog().v("%s - Fresh response for %s - storing response in cache.", LOG_TAG, url)
                        cache.store(nonNullNetworkResponse, nonNullNetworkResponse.request)
                    }
                    nonNullNetworkResponse.code == 304 -> {
                        //
                        // Response not modified., update cache with stale body and nonNullNetworkResponse
                        //
                        tempFile.inputStream().use {
                            App.getLog().v("%s - Response not modified for %s. Updating cache with stale response.", LOG_TAG, url)
                            cache.update(StatusLine.get(staleResponse), staleResponse.headers, it, nonNullNetworkResponse, nonNullNetworkResponse.request)
                        }
                    }
                    else -> {
                        //Modified, store fresh response
                        App.getLog().v("%s - Fresh response for %s - storing response in cache.", LOG_TAG, url)
                        cache.store(nonNullNetworkResponse, nonNullNetworkResponse.request)
                    }
                }
            }


            //
            // Remove the pending timeout and deliver the network result
            //
            var resultResponse : Response? = null
            var resultException : Exception? = null
            // A failed Result becomes the exception, while a Throwable that is not an Exception
            // leaves both values null. A network failure overrides both.
            result?.let {
                resultResponse = it.getOrNull()
                resultException = it.exceptionOrNull() as? Exception
            }
            if (exception != null) {
                resultException = exception
            }

            if (staleHandler != null) {//timeout is enabled
                // The pending timer is removed first; the flag then tells whether it already
                // fired. If it did, the caller has had its timeout error, and this late result
                // goes to asyncRevalidationCallback or is closed.
                staleHandler.removeCallbacksAndMessages(null)

                // Make sure we haven't already delivered the result
                val timedout = synchronized(staleHandler) {
                    val wasDelivered = isCallbackDelivered
                    isCallbackDelivered = true
                    return@synchronized wasDelivered
                }
                if (!timedout) {
                    callback.run(resultResponse, resultException)
                } else {
                    //call asyncRevalidationCallback
                    if (asyncRevalidationCallback != null) {
                        asyncRevalidationCallback.run(resultResponse, resultException)
                    } else {//we need to close resultResponse
                        resultResponse?.closeQuietly()
                    }
                }
            } else {//no timeout was set
                callback.run(resultResponse, resultException)
           }

            // The temp copy is deleted on every path through this callback, after delivery.
            tempFile.delete()
        })
    }

    /**
     * The same download for coroutine callers: it suspends until the response is in, and throws
     * what the callback would have reported as the error.
     */
    suspend fun download(url: HttpUrl): Response = suspendCancellableCoroutine { continuation ->
        download(url, callback = IRunnableWith2 { response, exception ->
            if (response != null) {
                // If the coroutine was cancelled before resuming, the onCancellation lambda closes
                // the response so its body is released.
                continuation.resume(response) { response.closeQuietly() }
            } else {
                continuation.resumeWithException(exception ?: IOException("no response"))
            }
        })
    }

    /**
     * True while any network request is queued or running, so background work can stand aside.
     */
    fun isHandlingRequests(): Boolean = client.dispatcher.runningCallsCount() + client.dispatcher.queuedCallsCount() > 0

    fun getAdditionalHeaders(): Headers {
        return additionalHeaders
    }

    fun getCache(): Cache {
        return cache
    }
}
