package com.altero.pugpigbolt.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.altero.pugpig.util.UserDefaults
import com.altero.pugpigbolt.App
import com.altero.pugpigbolt.net.consent.ConsentProvider

/**
 * The steps a reader is taken through before the app itself is shown, shared by the activity that
 * shows them and the step screens. [state] is the step on screen; each step's screen reports
 * [setComplete] when it goes away, and the next step the config asks for follows, until
 * [State.Complete].
 */
class OnboardingFlowViewModel : ViewModel() {

    /** The steps in the order they run. */
    enum class State {
        /** the consent platform's wall (consent_provider), while consent is neither given nor unnecessary */
        AnalyticsProviderConsent,

        /** the app's own analytics opt-in (enable_analytics_consent), on first open */
        AnalyticsConsent,

        /** the help screens (help_screens), on first open */
        Onboarding,

        /** nothing left to ask: the app can be shown */
        Complete
    }

    /**
     * First open as App saw it, unless the flow already finished in this process (the launcher can
     * run again, e.g. from a notification).
     */
    private val isFirstOpen = App.INSTANCE.isFirstOpen && !UserDefaults().boolForKey(ONBOARDING_COMPLETED)

    /**
     * values() is declaration order, so the enum order is the step order; Complete is always
     * needed, so the list starts non-empty.
     */
    private val pending: MutableList<State> = State.values().filter { isNeeded(it) }.toMutableList()

    private val _state = MutableLiveData<State>()

    val state: LiveData<State>
        get() = _state

    init {
        // With no other step needed this is Complete at once, which also records
        // ONBOARDING_COMPLETED.
        moveTo(pending.first())
    }

    /**
     * Called by a step's screen however it leaves. Only the step on screen moves the flow on, so a
     * screen that goes away later (for instance with its activity) changes nothing.
     */
    fun setComplete(step: State) {
        // Removal happens whether or not the step is on screen, so a step finished early is not
        // shown later.
        pending.remove(step)
        if (_state.value == step) {
            moveTo(pending.first())
        }
    }

    private fun moveTo(step: State) {
        if (step == State.Complete) {
            // Analytics counts screens for the push permission prompt only after this.
            UserDefaults().apply {
                setBool(true, ONBOARDING_COMPLETED)
                synchronize()
            }
        }
        _state.value = step
    }

    private fun isNeeded(step: State): Boolean = when (step) {
        // With no consent provider the status is null and the wall is left out.
        State.AnalyticsProviderConsent -> App.INSTANCE.consentProvider?.consentStatus.let {
            // The same rule App.init uses for loading ads: otherwise the wall fetches consent.
            it != null && it != ConsentProvider.Status.obtained && it != ConsentProvider.Status.not_required
        }
        State.AnalyticsConsent -> isFirstOpen && App.getAnalytics().isConsentEnabled()
        State.Onboarding -> isFirstOpen && App.getConfig().helpScreens.isNotEmpty()
        State.Complete -> true
    }

    private companion object {
        const val ONBOARDING_COMPLETED = "BoltOnboardingCompleted"
    }
}
