package com.altero.pugpigbolt.domain

import com.altero.pugpigbolt.App
import com.altero.pugpigbolt.domain.FeedFailure.Type.NO_AUTHORISED_FEEDS
import com.altero.pugpigbolt.domain.FeedFailure.Type.NO_FEEDS
import org.json.JSONObject

sealed class FeedResult {

    /**
     * Filter the feed to match only given `group`.
     *
     * This method has no effect if catalog current state is already [FeedFailure].
     *
     * - returns: a new [FeedResult]:
     *   * `Failure` if error state or no feed remains after filtering, same state otherwise
     */
    private fun filteredByGroup(group: String) : FeedResult =
        if (this is FeedFailure) {
            this
        } else {
            val filteredCatalog = map { feeds ->
                feeds.filter { feed -> feed.timelineGroups.contains(group) }
            }

            // A failure from fold counts as empty, so both cases collapse to NO_FEEDS.
            if (filteredCatalog.fold({ it.isEmpty() }, { true })) FeedFailure(NO_FEEDS) else filteredCatalog
        }

    /**
     * Filter feeds to match only authorised ones.
     *
     * This method has no effect if catalog current state is already [FeedFailure].
     *
     * - returns: a new [FeedResult]:
     *   * `Failure` if error state or no feed remains after filtering, same state otherwise
     */
    fun filteredByAuthorisedFeeds(): FeedResult = if (this is FeedFailure) this else {
        // Filter to only include visible feeds.
        val filteredCatalog = map { feeds -> feeds.filter { it.isVisibleForAuthorisationState } }

        if (filteredCatalog.fold({ it.isEmpty() }, { true })) FeedFailure(NO_AUTHORISED_FEEDS) else filteredCatalog
    }

    /**
     * Filter authorised feeds to match only given `group`.
     *
     * This method has no effect if catalog current state is already not [FeedSuccess].
     *
     * - returns: a new [FeedResult]:
     *   * `Failure` if error state or no feed remains after filtering, same state otherwise
     */
    fun filteredByAuthorisedFeedsForGroup(group: String): FeedResult =
        filteredByAuthorisedFeeds().filteredByGroup(group)

    /**
     * Filter authorised feeds to match only given `group`, and order them by the group's stored feed order.
     *
     * - parameter group: the group to filter by, optional
     *
     * - returns: a new [FeedResult]:
     *   * `Failure` if no group is given, error state or no feed remains after filtering, same state otherwise
     */
    fun filteredByAuthorisedOrderedFeedsForGroup(group: String?) : FeedResult {
        // A null or empty group always fails, even if the catalog itself succeeded.
        if (group.isNullOrEmpty()) return FeedFailure(NO_FEEDS)

        val ordered = FeedReference.orderedFeedIdsFromSettings(group)

        return if (ordered != null) {
            // Maps each stored feed id to its position, e.g. ["b", "a"] gives b=0, a=1, so feeds
            // sort b then a.
            val orderById = ordered.withIndex().associate { (index, feedId) ->  feedId to index }

            // Feeds whose id is absent from the stored order are dropped, and an empty list here
            // stays a success rather than becoming NO_FEEDS.
            val filteredCatalog = filteredByGroup(group)
                    .filteredByAuthorisedFeeds()
                    .map { orderedFeeds ->
                        orderedFeeds.filter { orderById.containsKey(it.identifier) }
                            .sortedBy { orderById[it.identifier] }
                    }

            filteredCatalog
        } else {
            // Without a stored order, the authorised feeds for the group are returned in catalog
            // order.
            filteredByAuthorisedFeedsForGroup(group)
        }
    }

    /**
     * Filter the feeds to only include the
     * feed exactly matching the id supplied.
     *
     * This method has no effect if catalog current state is already not [FeedSuccess].
     *
     * @param feedId the id to retrieve
     *
     * @return a new [FeedResult] holding only the feeds matching the id, same state otherwise.
     */
    fun filteredById(feedId: String): FeedResult = map { feeds ->
        feeds.filter { feedId == it.identifier }
    }

    /**
     * Process the feed with the handler matching the current state.
     *
     * On success the feeds are first limited to the ones visible for the current timeline sets.
     *
     * @return the result of calling the handler for the current state. Java handlers get the
     * feeds as a plain List<FeedReference>.
     */
    fun <T> fold(ifSuccess: (List<@JvmSuppressWildcards FeedReference>) -> T, ifFailure: (FeedFailure) -> T): T =
        when (this) {
            is FeedFailure -> ifFailure(this)
            is FeedSuccess -> {
                // Throws if the timeline sets are null; an empty set means no timeline filtering
                // at all.
                val groups = App.getTimelineSets()!!

                if (groups.isNotEmpty()) {
                    // A feed is kept when it has no timeline sets or shares at least one with the
                    // current ones. Because fold applies this, every filter that checks emptiness
                    // via fold sees only these feeds, while map sees the full list.
                    ifSuccess(feeds.filter {
                        // Show stuff with no timelineSetId
                        val show = it.timelineSets.isEmpty() ||

                        // Show stories with authorised group IDs
                        it.timelineSets.any { feedGroup -> groups.contains(feedGroup) }
                        show
                    })
                } else {
                    ifSuccess(feeds)
                }
            }
        }

    /**
     * Process the feed and return the result of the transform.
     *
     * @return a new state with a transformed Feed.
     */
    fun map(transform: (List<FeedReference>) -> List<FeedReference>) : FeedResult = when (this) {
        is FeedFailure -> this
        is FeedSuccess -> FeedSuccess(transform(this.feeds), this.metadata)
    }

    /**
     * Return the catalog's metadata, if any.
     * If feed is not successful, return an empty metadata.
     */
    fun metadata(): JSONObject = when (this) {
        is FeedFailure -> JSONObject()
        is FeedSuccess -> this.metadata
    }
}
