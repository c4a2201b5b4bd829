/*
 * Shows a full-screen progress dialog that the back key cannot dismiss while the consent provider
 * refreshes its status. When consent is obtained or not required, it loads the ad provider, then
 * pops itself off the navigation stack. The shared OnboardingFlowViewModel, taken from the
 * activity in onCreate, is told in onDetach that the consent step is complete, so completion is
 * signalled however the dialog goes away.
 */
package com.altero.pugpigbolt.ui.fragment

import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import com.altero.pugpigbolt.App
import com.altero.pugpigbolt.R
import com.altero.pugpigbolt.net.consent.ConsentProvider
import com.altero.pugpigbolt.ui.BaseDialogFragment
import com.altero.pugpigbolt.util.ColourUtils
import com.altero.pugpigbolt.util.ThemeUtils
import com.altero.pugpigbolt.viewmodel.OnboardingFlowViewModel

class ConsentWallDialogFragment : BaseDialogFragment() {

    /**
     * Activity-scoped, so other components of the same activity observe the completion set in
     * onDetach.
     */
    private lateinit var onboardingFlowViewModel: OnboardingFlowViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NORMAL, R.style.DialogTheme)

        // Obtain a shared ViewModel.
        onboardingFlowViewModel = ViewModelProvider(requireActivity()).get(OnboardingFlowViewModel::class.java)

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        /*
            A full-screen progress bar is displayed while the consent request is being made.
         */

        val bg = App.getTheme().analytics_consent_background_colour
        ThemeUtils.themeStatusBar(requireDialog().window, bg)

        val root = FrameLayout(requireContext())
        val layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        root.layoutParams = layoutParams

        root.setBackgroundColor(bg)
        val progress = ProgressBar(requireContext())

        // Picks black on light backgrounds and white on dark ones, so the spinner contrasts with
        // bg.
        progress.indeterminateTintList = ColorStateList.valueOf(
            if (ColourUtils.isLightColor(bg)) Color.BLACK else Color.WHITE
        )

        progress.layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER)
        root.addView(progress)

        // With no activity attached, no request is made and nothing here ever pops the dialog.
        activity?.let {
            App.INSTANCE.consentProvider.requestConsentInfoUpdate(it) { success ->
                if (success) {
                    // Any other status leaves the ad provider unloaded.
                    when (App.INSTANCE.consentProvider.consentStatus) {
                        ConsentProvider.Status.not_required, ConsentProvider.Status.obtained -> App.INSTANCE.loadAdProviderIfNeeded()
                        else -> {}
                    }
                }

                // Runs whether or not the update succeeded, so the wall always closes once the
                // request completes while it is still attached.
                if (isAdded) findNavController().popBackStack()
            }
        }

        // Only the back key's ACTION_UP is consumed; its ACTION_DOWN and all other keys fall
        // through to default handling.
        dialog!!.setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK)
            {
                if (event.action == KeyEvent.ACTION_UP) {
                    // Consume the back key so the dialog cannot be dismissed
                    return@setOnKeyListener true
                }
            }

            return@setOnKeyListener false;
        }
        return root
    }

    /**
     * Fires on every detach, including after popBackStack, so the onboarding flow advances even if
     * the consent update failed.
     */
    override fun onDetach() {
        super.onDetach()

        // Notify the completion of this flow.
        onboardingFlowViewModel.setComplete(OnboardingFlowViewModel.State.AnalyticsProviderConsent)
    }
}
