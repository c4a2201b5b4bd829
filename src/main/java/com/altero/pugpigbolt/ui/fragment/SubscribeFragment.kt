/*
 * Shows the subscription offer as a themed dialog, filled from SubscribeViewModel. onCreateView
 * inflates the binding and styles the header. It optionally adds a sign-in link and notes, and
 * wires the cancel button and back press to record a dismissal and pop the dialog. It then
 * observes three view model streams: levels, features and subscriptions. Each bind method clears
 * its container and rebuilds its child views from scratch. The chosen level index is written back
 * to the view model, which outlives the view, so rebuilds restore it. An empty subscription list
 * shows a retry button that asks the view model to refetch, and the next non-empty list hides it
 * again.
 */
package com.altero.pugpigbolt.ui.fragment

import android.annotation.SuppressLint
import android.content.res.ColorStateList
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.activity.addCallback
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.forEach
import androidx.core.view.isVisible
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.swiperefreshlayout.widget.CircularProgressDrawable

import com.google.android.material.button.MaterialButton
import com.altero.pugpigbolt.App
import com.altero.pugpigbolt.R
import com.altero.pugpigbolt.databinding.FragmentSubscribeBinding
import com.altero.pugpigbolt.navigation.isCommandDeepLink
import com.altero.pugpigbolt.ui.BaseDialogFragment
import com.altero.pugpigbolt.ui.util.Display
import com.altero.pugpigbolt.util.MarkdownLinkParser
import com.altero.pugpigbolt.util.StringUtils
import com.altero.pugpigbolt.util.ThemeUtils
import com.altero.pugpigbolt.viewmodel.SubscribeViewModel

/**
 * The Subscribe page is when you request information specifically about
 * buying subscriptions.
 */
class SubscribeFragment : BaseDialogFragment() {

    /**
     * Holds the binding only between onCreateView and onDestroyView, where it is set back to null.
     */
    private var _binding: FragmentSubscribeBinding? = null
    /**
     * Throws if read while no view exists, so it must only be used during the view's lifetime.
     */
    private val binding: FragmentSubscribeBinding
        get() = _binding!!

    /**
     * Assigned in onCreateView. Because it is scoped to this fragment, it keeps its state,
     * including selectedLevelIndex, when the view is recreated.
     */
    private lateinit var viewModel: SubscribeViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The dialog style has to be set before the dialog is created, which is why it is done
        // here and not in onCreateView.
        setStyle(STYLE_NORMAL, R.style.DialogTheme_Slide)

    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?): View {

        _binding = DataBindingUtil.inflate(inflater, R.layout.fragment_subscribe, container, false)
        // Asking ViewModelProvider(this) again on a recreated view returns the same instance for
        // this fragment.
        viewModel = ViewModelProvider(this).get(SubscribeViewModel::class.java)


        val theme = App.getTheme()
        binding.theme = theme

        // The window can be null, in which case the status bar is left untinted.
        requireDialog().window?.let { ThemeUtils.themeStatusBar(it, theme.subscribe_background_colour) }

        binding.subscribeTitle.text = theme.subscribe_title_fontstyle.transform(StringUtils.getLocalisableString(R.string.subscribe_title))
        theme.subscribe_title_fontstyle.apply(binding.subscribeTitle, 20)

        val header = binding.subscribeSubtitle
        header.text = theme.subscribe_subtitle_fontstyle.transform(StringUtils.getLocalisableString(R.string.subscribe_subtitle))
        // Hides the subtitle when the transformed text is empty, for example when the localised
        // string is blank.
        header.isVisible = header.text.isNotEmpty()
        theme.subscribe_subtitle_fontstyle.apply(binding.subscribeSubtitle, 18)


        val linkSource = App.DeepLinkSource("Subscription")
        val defaultBehaviour = MarkdownLinkParser.LinkBehaviour.app

        val signInTitle = StringUtils.getLocalisableString(R.string.subscription_already_subscribed_third_party_auth_available)
        // The sign-in line needs both a non-empty localised string and third-party eligibility;
        // otherwise this block does not touch the view at all.
        if (signInTitle.isNotEmpty() && viewModel.isEligibleForThirdPartySignIn()) {
            binding.subscribedAlready.apply {
                isVisible = true
                typeface = theme.subscribe_already_subscribed_font
                theme.subscribe_already_subscribed_fontstyle.apply(this, 14)
                setTextColor(theme.subscribe_already_subscribed_colour)
                text = MarkdownLinkParser.spannedStringFromMarkdownString(
                    this@SubscribeFragment.requireActivity(),
                    linkSource,
                    signInTitle,
                    defaultBehaviour,
                    theme.subscribe_already_subscribed_linkColour
                ) { url ->
                    if (isCommandDeepLink(url, "signin")) {
                        // Only a command deep link named signin dismisses the dialog; any other
                        // link gets no extra action from this callback.
                        findNavController().popBackStack()
                    }
                }
                // Without LinkMovementMethod, the clickable spans in the parsed text would not
                // react to taps.
                movementMethod = LinkMovementMethod.getInstance()
            }
        }

        // takeIf turns an empty string into null, so the styling and binding below are skipped and
        // the notes view is left as inflated.
        val localisedNotes = StringUtils.getLocalisableString(R.string.subscribe_notes_android).takeIf { it.isNotEmpty() }
        val styledNotes = localisedNotes?.run { theme.subscribe_label_fontstyle.transform(this) }
        styledNotes?.let {
            binding.subscribeNotes.apply {
                text = MarkdownLinkParser.spannedStringFromMarkdownString(requireActivity(), linkSource, it,
                    defaultBehaviour, theme.subscribe_label_linkColour)
                isVisible = true
                movementMethod = LinkMovementMethod.getInstance()
            }
            // The font style is applied after the text is set, on the same view that received the
            // parsed spans.
            theme.subscribe_label_fontstyle.apply(binding.subscribeNotes, 14)
        }

        with(binding.subscribeCancelbutton) {
            text = StringUtils.getLocalisableString(R.string.subscribe_cancel)
            setOnClickListener {
                // Cancel and the back press below do the same thing: record a dismissal, then pop
                // the dialog.
                App.getAnalytics().trackSubscriptionDismissed()
                findNavController().popBackStack()
            }
        }

        // The callback is registered with this fragment as its lifecycle owner, so it is removed
        // when the fragment is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(this) {
            App.getAnalytics().trackSubscriptionDismissed()
            findNavController().popBackStack()
        }

        // Using viewLifecycleOwner stops these callbacks once the view is destroyed and the
        // binding is null.
        viewModel.levels.observe(viewLifecycleOwner, ::bindLevels)
        viewModel.features.observe(viewLifecycleOwner, ::bindFeatures)
        viewModel.subscriptions.observe(viewLifecycleOwner, ::bindSubscriptions)

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onResume() {
        super.onResume()
        App.getAnalytics().setScreen(requireActivity(), "/Account/Subscribe")
    }

    @SuppressLint("ResourceAsColor")
    fun bindFeatures(features: List<SubscribeViewModel.Feature>) {

        // Clearing first stops a repeated emission from adding a second copy of every row.
        binding.subscribeFeature.removeAllViews()

        if (features.isEmpty()) {
            binding.subscribeFeature.isVisible = false
            return
        }
        binding.subscribeFeature.isVisible = true

        val theme = App.getTheme()
        val padding = Display.dpToPixels(10)
        val icon = Display.dpToPixels(35)
        val grant_icon_margin = Display.dpToPixels(15)
        val feature_divider_height = Display.dpToPixels(1)

        // The destructuring follows the component order of Feature: id, text, granted.
        features.forEachIndexed { index, (id, text, granted) ->

            val color =
                if (granted) theme.subscribe_levels_features_font_colour
                else theme.subscribe_levels_features_not_granted_font_colour

            // Icons come from the theme entry for the feature id. With no entry, the ImageView
            // stays empty but still takes its 35dp slot, so text stays aligned.
            val featureTheme = theme.subscribe_levels_feature_theme[id]
            val iconDrawable =
                if (featureTheme != null) {
                    if (granted) featureTheme.granted_image
                    else featureTheme.not_Granted_image
                } else {
                    null
                }

            val iconView = ImageView(context).apply {

                layoutParams = LinearLayout.LayoutParams(icon, icon).apply {
                    marginEnd = grant_icon_margin
                }
                scaleType = ImageView.ScaleType.FIT_XY
                setImageDrawable(iconDrawable)
            }

            val textView = TextView(context).apply {

                layoutParams = ViewGroup.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
                setText(text)
                setTextColor(color)
                // Text for features that are not granted is hidden from accessibility services.
                setImportantForAccessibility(if (granted) View.IMPORTANT_FOR_ACCESSIBILITY_YES else View.IMPORTANT_FOR_ACCESSIBILITY_NO)
                gravity = Gravity.CENTER_VERTICAL
                setTypeface(theme.subscribe_levels_features_font)
            }

            with(LinearLayout(context)) {

                layoutParams = LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
                orientation = LinearLayout.HORIZONTAL

                setBackgroundColor(theme.subscribe_levels_features_background_colour)
                gravity = Gravity.CENTER_VERTICAL
                setPadding(padding, padding, padding, padding)

                addView(iconView)
                addView(textView)
                binding.subscribeFeature.addView(this)
            }

            // Dividers go only between rows. For example, three features give row, divider, row,
            // divider, row, which is five children.
            if (index < features.size - 1) {
                with(View(context)) {
                    layoutParams = ViewGroup.LayoutParams(MATCH_PARENT, feature_divider_height)
                    setBackgroundColor(ResourcesCompat.getColor(resources, android.R.color.darker_gray, null))
                    binding.subscribeFeature.addView(this)
                }
            }
        }
    }

    fun bindLevels(levels: List<SubscribeViewModel.Level>) {
        val theme = App.getTheme()

        // The toggle is cleared before the size check, so a drop to one level leaves it empty as
        // well as hidden.
        binding.subscribeToggle.removeAllViews()
        // Only show toggle if more than one level supplied
        if (levels.size <= 1) {
            binding.subscribeToggle.isVisible = false
            return
        }

        // The first state matches unchecked buttons and the second matches checked ones. Index 0
        // of each colour array is the unchecked colour and index 1 the checked colour.
        val states = arrayOf(intArrayOf(-android.R.attr.state_checked), intArrayOf(android.R.attr.state_checked))
        val backgroundColors = intArrayOf(theme.subscribe_background_colour, theme.subscribe_levels_selected_background_colour)
        val fontColors = intArrayOf(theme.subscribe_levels_font_colour, theme.subscribe_levels_selected_font_colour)
        val minHeight = Display.dpToPixels(60)
        val iconSize = Display.dpToPixels(30)
        val horizontalPadding = Display.dpToPixels(16)
        levels.forEach { level ->

            with(binding.subscribeToggle) {
                this.addView(
                    MaterialButton(requireContext(), null, R.attr.boltOutlineButton).apply {
                        // A width of 0 with weight 1 splits the toggle evenly between the levels.
                        layoutParams = LinearLayout.LayoutParams(0, MATCH_PARENT, 1f)
                        // The button id is the level's position in the list, which lets
                        // setSelectedSubscriptionLevel check a button by index.
                        id = levels.indexOf(level)

                        this.minHeight = minHeight
                        this.iconSize = iconSize
                        setAllCaps(false)
                        iconGravity = MaterialButton.ICON_GRAVITY_TEXT_START
                        iconTint = null
                        iconPadding = 0

                        setPadding(horizontalPadding, paddingTop, horizontalPadding, paddingBottom)
                        typeface = theme.subscribe_levels_font

                        // A subscribed level shows only the theme's subscribed icon and no text,
                        // because its text is set to null below.
                        icon =
                            if (level.subscribed) theme.subscribe_subscribed_image
                            else null

                        // The label key is built from the level id. For example, id "premium"
                        // looks up subscribe_subscription_level_premium.
                        text =
                            if (level.subscribed) null
                            else StringUtils.getNamedLocalisableString("subscribe_subscription_level_${level.id}")

                        setTextColor(ColorStateList(states, fontColors))
                        backgroundTintList = ColorStateList(states, backgroundColors)
                        isSingleLine = true

                        // The unchecked stroke reuses whatever stroke colour the button style
                        // supplied, falling back to the selected background colour. The checked
                        // stroke is always the selected background colour.
                        val stroke = strokeColor?.getColorForState(intArrayOf(-android.R.attr.state_checked), theme.subscribe_levels_selected_background_colour)
                            ?: theme.subscribe_levels_selected_background_colour

                        setStrokeColor(ColorStateList(states, intArrayOf(stroke, theme.subscribe_levels_selected_background_colour)))
                        setOnClickListener { setSelectedSubscriptionLevel(levels.indexOf(level)) }
                    }
                )
            }
        }

        // Restores the view model's stored selection after every rebuild and restyles the fonts to
        // match.
        setSelectedSubscriptionLevel(viewModel.selectedLevelIndex)

    }

    fun bindSubscriptions(subscriptions: List<SubscribeViewModel.Subscription>) {
        // Options are cleared on every emission. An empty list means the fetch gave nothing, so
        // the retry view replaces the options.
        binding.subscriptionOptions.removeAllViews()
        if (subscriptions.isEmpty()) {
            showRetryView()
            return
        } else if (binding.subscriptionFetchRetry.isVisible) {
            hideRetryView()
        }

        val theme = App.getTheme()
        val buttonMinHeight = Display.dpToPixels(54)
        val subscriptionSpacing = Display.dpToPixels(14)
        subscriptions.forEachIndexed { index, (id, displayName, smallPrint) ->

            // A Layout containing a button plus any "small print" text below
            val option = LinearLayout(context)
            with(option) {

                layoutParams = LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT).apply {
                    // Spacing is added below every option except the last, so nothing is added
                    // after the final button.
                    if (index < subscriptions.size - 1) {
                        bottomMargin = subscriptionSpacing
                    }
                }
                orientation = LinearLayout.VERTICAL

                // Add the buy button
                with(MaterialButton(requireContext(), null, R.attr.purchaseButton)) {
                    layoutParams = ViewGroup.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
                    minHeight = buttonMinHeight

                    // An id equal to this exact string renders the subscribed state with no click
                    // listener; every other id becomes a buy button styled by that id.
                    when (id) {
                        "com.altero.pugpigbolt.viewmodel.SubscribeViewModel.SUBSCRIBED_TO_LEVEL_ID" -> {
                            text = StringUtils.getLocalisableString(R.string.subscribe_subscription_subscribed)
                            backgroundTintList = ColorStateList.valueOf(theme.subscribe_subscribed_background_colour)
                            typeface = theme.subscribe_subscribed_font
                            setTextColor(theme.subscribe_subscribed_font_colour)
                            icon = theme.subscribe_subscribed_image
                        }
                        else -> {
                            text = displayName
                            setTextColor(theme.getSubscribe_subscribe_button_tint_colour(id))
                            backgroundTintList = ColorStateList.valueOf(theme.getSubscribe_subscribe_button_background_colour(id))
                            typeface = theme.getSubscribe_subscribe_button_font(id)
                            setOnClickListener {
                                viewModel.subscribe(requireActivity(), id)
                                // The dialog is popped as soon as subscribe returns, without
                                // waiting for any purchase result here.
                                findNavController().popBackStack()
                            }
                        }
                    }

                    option.addView(this)
                }

                // Small print is added only when present, styled by the same subscription id as
                // its button.
                if (!smallPrint.isNullOrEmpty()) {
                    with(TextView(this@SubscribeFragment.context)) {
                        gravity = Gravity.CENTER_HORIZONTAL
                        val purchaseInfoFontStyle = theme.getSubscribe_subcribe_small_print_fontstyle(id)
                        text = purchaseInfoFontStyle.transform(smallPrint)

                        setTextColor(theme.getSubscribe_subscribe_small_print_colour(id))
                        setTypeface(theme.getSubscribe_subscribe_small_print_font(id))
                        purchaseInfoFontStyle.apply(this, 12)

                        option.addView(this)
                    }
                }
            }

            binding.subscriptionOptions.addView(option)
        }
    }

    /**
     * Each call resets the retry button to its enabled text form, which clears the spinner left by
     * an earlier click.
     */
    private fun showRetryView() {
        with (App.getTheme()) {
            binding.subscribeRetryTitle.apply {
                text = subscribe_subtitle_fontstyle.transform(
                    StringUtils.getLocalisableString(R.string.subscribe_fetch_fail)
                )
                isVisible = true
            }
            subscribe_subtitle_fontstyle.apply(binding.subscribeRetryTitle, 18)

            binding.subscriptionFetchRetry.apply {
                setOnClickListener {
                    // A click swaps the label for a spinning progress drawable and disables the
                    // button, so the refetch cannot be requested twice. It stays that way until
                    // the next emission either shows this view again or hides it.
                    val loader = CircularProgressDrawable(context).apply {
                        setColorSchemeColors(subscribe_reload_products_button_tint_colour)
                        start()
                    }
                    icon = loader
                    text = null

                    isEnabled = false
                    viewModel.updateSubscriptions()
                }
                text = StringUtils.getLocalisableString(R.string.subscribe_fetch_retry)
                icon = null
                isEnabled = true
                isVisible = true
            }
        }
    }

    private fun hideRetryView() {
        // Hides the failure title and the retry button together.
        binding.subscribeRetryTitle.isVisible = false
        binding.subscriptionFetchRetry.isVisible = false
    }

    private fun setSelectedSubscriptionLevel(checkedId: Int) {
        val theme = App.getTheme()

        // check(checkedId) selects by view id, and the ids are the level indices assigned in
        // bindLevels.
        binding.subscribeToggle.check(checkedId)
        binding.subscribeToggle.forEach {
            // The cast holds because bindLevels adds only MaterialButtons to the toggle.
            val level = it as MaterialButton
            level.typeface =
                if (level.isChecked) theme.subscribe_levels_selected_font
                else theme.subscribe_levels_font
        }
        // Stored in the view model so the selection survives the next rebuild of the levels.
        viewModel.selectedLevelIndex = checkedId
    }

}
