/*
 * Fetches a catalogue JSON feed from one URL and publishes the parsed result, success or failure,
 * as observable state on the main thread. Construction starts a stale-while-revalidate download;
 * both its first response and any background revalidation go through handleUpdate under a lock,
 * and update() refetches on demand. handleUpdate ignores 304s and unchanged bodies, turns errors
 * into FeedFailure and otherwise builds FeedReference lists. setState posts to the main looper and
 * writes synchronousState and the LiveData together, so callback lookups observe until one result
 * arrives while the synchronous lookup reads the last posted value.
 */
package com.altero.pugpigbolt.domain

import android.os.Handler
import android.os.Looper

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

import com.altero.pugpig.util.URLUtils
import com.altero.pugpigbolt.App
import com.altero.pugpigbolt.net.CachePolicy
import com.altero.pugpigbolt.net.NewDownloader
import com.altero.pugpigbolt.util.HttpUtils
import com.altero.pugpigbolt.util.IRunnableWith
import com.altero.pugpigbolt.util.IRunnableWith2
import com.altero.pugpigbolt.util.JSONUtils

import java.net.URL
import java.util.concurrent.locks.ReentrantLock

import kotlin.concurrent.withLock
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.Response

import org.json.JSONObject

class CatalogFeed(val feedUrl: HttpUrl, private val downloader: NewDownloader) {

    private val _state = MutableLiveData<FeedResult>()
    val state: LiveData<FeedResult>
        get() = _state

    /**
     * Hash of the last parsed body; it is only compared once a FeedSuccess has been published, so
     * its initial 0 is never matched against.
     */
    private var responseHash: Int = 0
    /**
     * Serialises the two constructor callbacks so the first response and a revalidation cannot run
     * handleUpdate at the same time.
     */
    private val updateLock = ReentrantLock()

    /**
     * Mirrors the LiveData value; it is written only inside setState's posted block and stays null
     * until the first post runs.
     */
    var synchronousState: FeedResult? = null

    init {
        App.getLog().d("CatalogFeed starting")

        downloader.download(url = this.feedUrl,
                cachePolicy = CachePolicy.STALE_WHILE_REVALIDATE,
                callback = IRunnableWith2<Response?, Exception?> { response, ex ->
                    updateLock.withLock {
                        // The lock is held while waiting here, so a revalidation response queues
                        // behind the first one.
                        App.awaitReady()
                        if (response != null) {
                            handleUpdate(response)
                        } else {
                            // With no response the failure carries the exception message, or null
                            // if there is no exception either.
                            setState(FeedFailure(FeedFailure.Type.RESPONSE_FAILED, status = null, message = ex?.localizedMessage))
                        }
                    }
                },
                asyncRevalidationCallback = IRunnableWith2<Response?, java.lang.Exception?> { response, ex ->
                    updateLock.withLock {
                        App.awaitReady()
                        if (response != null) {
                            handleUpdate(response)
                        } else if (ex != null) {
                            // Revalidation failures are only logged, so the result already
                            // published stays in place.
                            App.getLog().w("CatalogFeed: Async update failed %s", ex.localizedMessage)
                        }
                    }
                }
        )
    }

    /**
     * toHttpUrlOrNull returns null for URLs that are not http or https, and the !! then throws.
     */
    constructor(feedUrl: URL, downloader: NewDownloader) : this(feedUrl.toHttpUrlOrNull()!!, downloader)

    fun forceRefresh() {
        // Re-publishes the current value, which notifies observers and re-runs setState's side
        // effects; does nothing before the first result.
        state.value?.let { setState(it) }
    }

    fun getFeedByFeedId(feedId: String?, onCompletion: IRunnableWith<FeedReference?>) {
        if (feedId == null) {
            onCompletion.run(null)
            return
        }
        // Removes itself after the first result it sees. observeForever delivers any existing
        // value at once, so with a published state the callback fires straight away; a success
        // with no matching identifier yields null.
        val observer = object : Observer<FeedResult> {
            override fun onChanged(feedResult: FeedResult) {
                feedResult.fold(
                        ifSuccess = { feeds ->
                            onCompletion.run(feeds.filter { it.identifier == feedId }.firstOrNull())
                            state.removeObserver(this)
                        },
                        ifFailure = {
                            onCompletion.run(null)
                            state.removeObserver(this)
                        }
                )
            }
        }
        // observeForever must be called on the main thread, so calls from other threads post the
        // registration there.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            Handler(Looper.getMainLooper()).post({ state.observeForever(observer) })
        } else {
            state.observeForever(observer)
        }
    }

    fun getFeedByFeedIdSynchronously(feedId: String): FeedReference? {
        // Returns the first match, or null when no state has been posted yet, on failure, or when
        // nothing matches.
        return synchronousState?.filteredById(feedId)?.fold(
                ifSuccess = {
                    if (it.isNotEmpty()) it[0] else null
                },
                ifFailure = { null }
        )
    }

    private fun getFilteredAuthorisedOrderedFeedsForGroup(groupName: String?, onCompletion: IRunnableWith<List<FeedReference>>) {

        if (groupName == null) {
            onCompletion.run(listOf())
            return
        }

        val observer = object : Observer<FeedResult> {
            override fun onChanged(feedResult: FeedResult) {
                feedResult.filteredByAuthorisedOrderedFeedsForGroup(groupName).fold(
                        ifSuccess = { feeds ->
                            onCompletion.run(feeds)
                            state.removeObserver(this)
                        },
                        ifFailure = {
                            onCompletion.run(listOf())
                            state.removeObserver(this)
                        }
                )
            }
        }

        if (Looper.myLooper() != Looper.getMainLooper()) {
            Handler(Looper.getMainLooper()).post({ state.observeForever(observer) })
        } else {
            state.observeForever(observer)
        }
    }

    /**
     * Resumes exactly once, because the observer removes itself after its first callback; a null
     * group resumes at once with an empty list.
     */
    suspend fun getFilteredAuthorisedOrderedFeedsForGroup(groupName: String?): List<FeedReference> {
        return suspendCoroutine { continuation ->
            getFilteredAuthorisedOrderedFeedsForGroup(groupName, object : IRunnableWith<List<FeedReference>> {
                override fun run(feeds: List<FeedReference>) {
                    continuation.resume(feeds)
                }
            })
        }
    }

    /**
     * Unlike the constructor download, this one passes no cache policy and does not take
     * updateLock.
     */
    fun update() {
        downloader.download(url = this.feedUrl,
                callback = IRunnableWith2<Response?, java.lang.Exception?> { response, ex ->
                    if (response != null) {
                        handleUpdate(response)
                    } else if (ex != null) {
                        App.getLog().w("CatalogFeed: Failed to update %s", ex.localizedMessage)
                        // publish updated failure only if no successful response has been seen yet
                        if (synchronousState !is FeedSuccess)
                            setState(FeedFailure(FeedFailure.Type.RESPONSE_FAILED, status = null, message = ex.localizedMessage))
                    }
                }
        )
    }

    private fun handleUpdate(response: Response) {
        // 304 means the cached body is still valid, so the published state is left as it is.
        if (response.code == 304) {
            App.getLog().d("CatalogFeed got 304")
            response.close()
            return
        }

        if (!response.isSuccessful) {
            setState(FeedFailure(FeedFailure.Type.RESPONSE_UNSUCCESSFUL,
                    status = response.code,
                    message = if (response.message.isNotEmpty()) response.message else HttpUtils.httpStatusFromCode(response.code)))
            response.close()
            return
        }

        // The body can be read only once, so it is read into a string before the response is
        // closed.
        val body = response.body?.string()
        response.close()
        // For example, two identical bodies have equal hashes and the second is skipped; a failure
        // state is always replaced, because the check requires an existing success.
        if ((synchronousState is FeedSuccess) && body != null && body.hashCode() == responseHash) {
            App.getLog().d("CatalogFeed unchanged")
            return
        }
        // Stays NO_FEEDS when the body is null or it yields no feeds.
        var state: FeedResult = FeedFailure(FeedFailure.Type.NO_FEEDS)
        if (body != null) {
            responseHash = body.hashCode()
            val root = JSONUtils.parse(body)
            // The request URL is used as the base so references in the feed are resolved against
            // the address that was actually fetched.
            val feeds = FeedReference.feedsFromJSON(URLUtils.URLWithString(response.request.url.toString()), root)
            val metadata = root.optJSONObject("metadata")
            if (!feeds.isNullOrEmpty()) {
                state = FeedSuccess(feeds = feeds, metadata = metadata ?: JSONObject())
            }
        }
        setState(state)
    }

    /**
     * Callers see the new state only after the main looper runs this post, not on return.
     */
    private fun setState(s: FeedResult) {
        // Queue the update on the main thread.
        Handler(Looper.getMainLooper()).post({
            synchronousState = s
            _state.value = s
            App.getAuth().storeRefreshProducts()
            FeedReference.refreshSettingsFeedOrder()
            App.getLog().d("CatalogFeed set has changed to %s", synchronousState.toString())
        })
    }
}
