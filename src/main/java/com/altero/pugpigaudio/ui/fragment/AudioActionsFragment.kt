/*
 * Shows a bottom-sheet menu of actions for a single audio item. The item is built from a JSON
 * payload in the navigation arguments, merged with any saved state. The sheet shows a header with
 * the item's title, subtitle and duration, and its buttons play or queue the item through
 * AudioServiceConnection, open its parent link, share it, or go to the player. Every action closes
 * the sheet by popping the back stack. onStart forces the sheet fully open, and onViewCreated
 * tints its container with the theme colour.
 */
package com.altero.pugpigaudio.ui.fragment

import android.content.res.ColorStateList
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.databinding.DataBindingUtil
import androidx.navigation.fragment.findNavController
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.altero.pugpigaudio.domain.getDuration
import com.altero.pugpigaudio.domain.getSubtitle
import com.altero.pugpigaudio.domain.getTitle
import com.altero.pugpigaudio.domain.getUserDefinedUrl
import com.altero.pugpigaudio.domain.initMediaItem
import com.altero.pugpigaudio.domain.shareMediaItem
import com.altero.pugpigaudio.service.AudioServiceConnection
import com.altero.pugpigaudio.util.AudioUriUtils
import com.altero.pugpigaudio.util.TimeUtils
import com.altero.pugpigbolt.App
import com.altero.pugpigbolt.NavGraphDirections
import com.altero.pugpigbolt.R
import com.altero.pugpigbolt.databinding.FragmentAudioActionsBinding
import com.altero.pugpigbolt.util.JSONUtils
import com.altero.pugpigbolt.util.StringUtils
import java.util.concurrent.TimeUnit

class AudioActionsFragment : BottomSheetDialogFragment() {

    override fun onStart() {
        super.onStart()
        // The view can be null here, in which case nothing is changed.
        val rootView = view as ViewGroup?
        rootView?.let { viewGroup ->
            val bottomSheetBehaviour: BottomSheetBehavior<View> = BottomSheetBehavior.from(viewGroup.parent as View)
            // Opens the sheet at full height instead of its peek height, so all action rows are
            // visible without dragging.
            bottomSheetBehaviour.state = BottomSheetBehavior.STATE_EXPANDED
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (view.parent as FrameLayout).apply {
            backgroundTintList = ColorStateList.valueOf(App.getTheme().audioplayer_actions_backgroundcolor)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        var binding = DataBindingUtil.inflate<FragmentAudioActionsBinding>(inflater, R.layout.fragment_audio_actions, container, false)

        // When arguments exist, this is the fragment's own arguments bundle, so putAll writes
        // saved-state entries into it, overriding argument entries with the same key.
        val extras = arguments ?: Bundle()
        if (null != savedInstanceState)
            extras.putAll(savedInstanceState)

        val safeargs = AudioActionsFragmentArgs.fromBundle(extras)

        // Requires a payload that parses; a null parse result throws here.
        val jsonPayload = JSONUtils.parse(safeargs.payload)!!
        var mediaItem = initMediaItem(jsonPayload)

        // Class view bindings
        with(binding) {
            theme = App.getTheme()
            playNow.text = StringUtils.getLocalisableString(R.string.audioplayer_play_article_now)
            playNext.text = StringUtils.getLocalisableString(R.string.audioplayer_play_article_next)
            addToQueue.text = StringUtils.getLocalisableString(R.string.audioplayer_add_article_to_queue)
            goToParent.text = StringUtils.getLocalisableString(R.string.audioplayer_go_to_parent)
            goToQueue.text = StringUtils.getLocalisableString(R.string.audioplayer_go_to_queue)
            share.text = StringUtils.getLocalisableString(R.string.audioplayer_share_url)

            headerContainer.visibility = View.VISIBLE
            headerTitle.text = mediaItem.getTitle()
            headerSubtitle.text = mediaItem.getSubtitle()
            headerDuration.text = TimeUtils.getReadableAbbreviatedTime(mediaItem.getDuration(), TimeUnit.SECONDS)
            headerDuration.contentDescription = TimeUtils.getReadableLongTime(mediaItem.getDuration(), TimeUnit.SECONDS)

            // goToParent and share keep their layout-defined visibility unless the item has a
            // non-empty URL. Share additionally needs AudioUriUtils to accept the URL.
            var url = mediaItem.getUserDefinedUrl()
            if (!url.isNullOrEmpty()) {
                goToParent.visibility = View.VISIBLE
                goToParent.setOnClickListener{
                    App.handleDeepLink(context, Uri.parse(mediaItem.getUserDefinedUrl()))
                    findNavController().popBackStack()
                }

                // Sharing is only offered for shareable urls
                var sharable = AudioUriUtils.isShareable(mediaItem.getUserDefinedUrl())
                if (sharable) {
                    share.visibility = View.VISIBLE
                    share.setOnClickListener{
                        context?.let {
                            mediaItem.shareMediaItem(it)
                        }
                        findNavController().popBackStack()
                    }
                }
            }

            // The context is taken once, while the fragment is attached, and captured by the queue
            // listeners below.
            val context = requireContext()
            // The three queue actions differ only in their flags: play now adds the item to the
            // front and plays it, play next adds it to the front without playing, and add to queue
            // appends it without playing.
            playNow.setOnClickListener {
                AudioServiceConnection.addMediaItem(context, mediaItem, addToFront = true, shouldPlay = true)
                findNavController().popBackStack()
            }
            playNext.setOnClickListener {
                AudioServiceConnection.addMediaItem(context, mediaItem, addToFront = true, shouldPlay = false)
                findNavController().popBackStack()
            }
            addToQueue.setOnClickListener {
                AudioServiceConnection.addMediaItem(context, mediaItem, addToFront = false, shouldPlay = false)
                findNavController().popBackStack()
            }
            goToQueue.setOnClickListener {
                // The sheet is popped before navigating, so the player opens from the screen
                // beneath the sheet rather than on top of it.
                findNavController().popBackStack()
                findNavController().navigate(NavGraphDirections.actionGlobalAudioPlayer())
            }
        }
        return binding.root
    }
}
