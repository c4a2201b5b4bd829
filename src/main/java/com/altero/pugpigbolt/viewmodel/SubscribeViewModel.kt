package com.altero.pugpigbolt.viewmodel

import android.app.Activity
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.altero.pugpigbolt.App
import com.altero.pugpigbolt.R
import com.altero.pugpigbolt.domain.BoltConfig
import com.altero.pugpigbolt.util.StringUtils

/**
 * What the subscribe page shows, worked out from the active store's subscription levels, the
 * store's products and the reader's current level; it follows auth changes, so a purchase made
 * from the page updates it.
 */
class SubscribeViewModel : ViewModel() {

    /** A level of the store's subscription group; [id] is its config name. */
    data class Level(val id: String, val subscribed: Boolean)

    /** A feature some level grants; [granted] says whether the selected level does. */
    data class Feature(val id: String, val text: String, val granted: Boolean)

    /**
     * A subscription the reader can buy ("productId/basePlanId"), with its button text and the
     * small print under it, if any.
     */
    data class Subscription(val id: String, val displayName: String, val smallPrint: String?)

    /**
     * A fully qualified name cannot clash with a store's "productId/basePlanId" ids.
     */
    companion object {
        /**
         * The id of the one entry shown in place of the offers when the reader already holds the
         * selected level.
         */
        const val SUBSCRIBED_TO_LEVEL_ID = "com.altero.pugpigbolt.viewmodel.SubscribeViewModel.SUBSCRIBED_TO_LEVEL_ID"
    }

    private val auth = App.getAuth()
    /**
     * Null when the store has no subscription group; selectedLevelIndex is then -1.
     */
    private val group: BoltConfig.SubscriptionLevelGroup? = auth.subscriptionLevelGroup

    private val _levels = MutableLiveData<List<Level>>()
    private val _features = MutableLiveData<List<Feature>>()
    private val _subscriptions = MutableLiveData<List<Subscription>>()

    val levels: LiveData<List<Level>> get() = _levels
    val features: LiveData<List<Feature>> get() = _features
    val subscriptions: LiveData<List<Subscription>> get() = _subscriptions

    /**
     * Starts at the group's initial level; kept here so the choice survives the view being made
     * again.
     */
    var selectedLevelIndex: Int = group?.let { it.subscriptionLevels.indexOf(it.initialLevel).coerceAtLeast(0) } ?: -1
        set(value) {
            // Setting the same index skips a refresh. An index outside the levels selects none:
            // every active subscription is offered and no feature is granted.
            if (field != value) {
                field = value
                refresh()
            }
        }

    init {
        refresh()
        // The hashCode key is the same object's at add and remove, so onCleared removes exactly
        // this listener.
        auth.addOnAuthChanged(hashCode()) { refresh() }
    }

    override fun onCleared() {
        // Without this, auth would keep calling refresh on a cleared model and keep it reachable.
        auth.removeOnAuthChanged(hashCode())
    }

    fun isEligibleForThirdPartySignIn(): Boolean = auth.isEligibleForThirdPartySignIn

    fun subscribe(activity: Activity, id: String) = auth.storeSubscribe(activity, id)

    /**
     * Asks the store for its subscriptions again, e.g. after a failed fetch; the offers follow
     * when it answers.
     */
    fun updateSubscriptions() = auth.updateSubscriptions { refresh() }

    /**
     * Store answers can come on other threads, so values from there are posted.
     */
    private fun <T> MutableLiveData<T>.update(value: T) {
        // On the main thread the value is set at once; posted values can merge, so observers may
        // see only the last of several.
        if (Looper.myLooper() == Looper.getMainLooper()) this.value = value else postValue(value)
    }

    private fun refresh() {
        // With no group there are no levels or features, and every active subscription is offered.
        val allLevels = group?.subscriptionLevels ?: emptyList<BoltConfig.SubscriptionLevel>()
        val subscribedLevel = auth.currentlySubscribedLevel
        val selectedLevel = allLevels.getOrNull(selectedLevelIndex)

        // A level is marked subscribed by equality with the reader's current level.
        _levels.update(allLevels.map { Level(it.name, it == subscribedLevel) })

        // Features compare levels, so a single level shows none; each is listed once, in the
        // order the levels first grant them.
        _features.update(
            if (allLevels.size <= 1) emptyList()
            else allLevels.flatMap { it.grantedFeatures }.distinct().map { feature ->
                Feature(
                    feature,
                    StringUtils.getNamedLocalisableString("subscribe_subscription_feature_${feature}_description") ?: "",
                    selectedLevel?.grantedFeatures?.contains(feature) == true
                )
            }
        )

        _subscriptions.update(
            if (selectedLevel != null && selectedLevel == subscribedLevel) {
                listOf(Subscription(SUBSCRIBED_TO_LEVEL_ID, StringUtils.getLocalisableString(R.string.subscribe_subscription_subscribed) ?: "", null))
            } else {
                // The pricing lookup is fetched once and shared by every offer's texts.
                val pricing = auth.productPricingSubstitutions()
                // Only ids in the selected level's subs are offered; with no selected level, every
                // active id is.
                auth.activeSubscriptionIds
                    .filter { selectedLevel == null || selectedLevel.subs.contains(it) }
                    .map { id ->
                        Subscription(
                            id,
                            StringUtils.getNamedLocalisableStringWithSubstitutions("subscribe_to_$id", pricing) ?: "",
                            StringUtils.getNamedLocalisableStringWithSubstitutions("thereafter_for_$id", pricing)?.takeIf { it.isNotEmpty() }
                        )
                    }
            }
        )
    }
}
