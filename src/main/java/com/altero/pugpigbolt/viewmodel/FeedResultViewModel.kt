/*
 * holds the list of feeds for one screen as LiveData. The initial result comes from the first
 * source given: the dynamic string parsed against the configured timelines URL, then the
 * taxonomies, and otherwise the catalog feed's state. In that last case the model observes the
 * catalog state forever and copies each value in through onChanged until onCleared removes it.
 * getFeedReference picks one feed from a successful result, getAnalyticsScreenName builds an
 * analytics path, and Factory passes its arguments straight to a new instance.
 */
package com.altero.pugpigbolt.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.altero.pugpigbolt.App
import com.altero.pugpigbolt.domain.FeedFailure
import com.altero.pugpigbolt.domain.FeedReference
import com.altero.pugpigbolt.domain.FeedResult
import com.altero.pugpigbolt.domain.FeedSuccess

class FeedResultViewModel(
    val group: String?,
    val feedId: String?,
    val taxonomies: Array<String>?,
    val dynamicString: String?,
    private val analyticsScreenGroup: String,
    val analyticsTabGroup: String,
    val analyticsFilterGroup: String,
    val retainCarouselState: Boolean
) : ViewModel(), Observer<FeedResult> {
    private val _feedResult = MutableLiveData<FeedResult>()

    val feedResult: LiveData<FeedResult>
        get() = _feedResult

    init {
        dynamicString?.let {
            with(FeedReference.feedFromString(App.getConfig().timeLinesURL, it)) {
                // an empty parse becomes a NO_FEEDS failure rather than an empty success.
                _feedResult.value = if (isNotEmpty()) FeedSuccess(this) else FeedFailure(FeedFailure.Type.NO_FEEDS)
            }
        } ?: taxonomies?.let {
            with(FeedReference.feedsFromTaxonomies(it)) {
                _feedResult.value = if (isNotEmpty()) FeedSuccess(this) else FeedFailure(FeedFailure.Type.NO_FEEDS)
            }
        } ?: App.getCatalogFeed().state.observeForever(this)
    }

    fun getFeedReference(feedId: String? = null): FeedReference? {
        // a failure result, or no value yet, gives null.
        return feedResult.value?.fold(
            { list ->
                // a requested feed id must match exactly; otherwise take the first feed
                if (!feedId.isNullOrEmpty()) {
                    list.firstOrNull { it.identifier == feedId }
                }
                else {
                    list.first()
                }
            },
            { null }
        )
    }

    fun getAnalyticsScreenName(feedId: String?) : String {
        val tab = analyticsScreenGroup.ifEmpty { "UNKNOWN" }
        return if (taxonomies != null) {
            // for example feed id my.sport under screen group news gives /following/news/sport,
            // and an id without the my. prefix becomes UNKNOWN.
            val screenItem = feedId?.takeIf { it.startsWith("my.") }?.substring(3) ?: "UNKNOWN"
            "/following/$tab/$screenItem"
        } else {
            // for example feed id home with an empty screen group gives /t/UNKNOWN/home.
            val group = feedId?.takeIf { it.isNotEmpty() } ?: "UNKNOWN"
            "/t/$tab/$group"
        }
    }

    override fun onChanged(value: FeedResult) {
        // only receives values when neither dynamicString nor taxonomies was given, since only
        // then is this registered on the catalog state.
        _feedResult.value = value
    }

    override fun onCleared() {
        // needed because observeForever keeps this model referenced until it is removed, and
        // removing an observer that was never added has no effect.
        App.getCatalogFeed().state.removeObserver(this)
        super.onCleared()
    }

    // rebuilds the feeds from the taxonomies; posts the result so it may be called off the main thread
    fun updateTaxonomies() {
        // does nothing when the model was built without taxonomies.
        taxonomies?.let {
            with(FeedReference.feedsFromTaxonomies(it)) {
                _feedResult.postValue(
                    if (isNotEmpty()) {
                        FeedSuccess(this)
                    } else {
                        FeedFailure(FeedFailure.Type.NO_FEEDS)
                    }
                )
            }
        }
    }

    class Factory(private val group: String?, private val feedId: String?, private val taxonomies: Array<String>?,
                  private val dynamicString: String?, private val analyticsScreenGroup: String,
                  private val analyticsTabGroup: String, private val analyticsFilterGroup: String,
                  private val retainCarouselState: Boolean) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // modelClass is ignored and a FeedResultViewModel is always built, so the cast is
            // unchecked.
            return FeedResultViewModel(group, feedId, taxonomies, dynamicString, analyticsScreenGroup, analyticsTabGroup, analyticsFilterGroup, retainCarouselState) as T
        }
    }
}
