/*
 * Binds the header row of the audio queue list from the current list of media items. It sums the
 * positive item durations into a total and uses the item count and that total for both the spoken
 * description and the visible subtitle. It also themes the title, subtitle, clear-all button and
 * download icons. The download toggle flips a persisted flag in AudioPlayerCache, shows one of two
 * icons to match it, and then either downloads every queued item or stops active downloads before
 * notifying the EventListener. The click handlers capture the list passed to onBind, so onBind has
 * to run again whenever the queue changes.
 */
package com.altero.pugpigaudio.ui.adapter

import android.util.TypedValue
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import androidx.core.graphics.BlendModeColorFilterCompat
import androidx.core.graphics.BlendModeCompat
import androidx.media3.common.MediaItem
import androidx.recyclerview.widget.RecyclerView
import com.altero.pugpigaudio.domain.AudioDownloadManager
import com.altero.pugpigaudio.domain.getDuration
import com.altero.pugpigaudio.io.AudioPlayerCache
import com.altero.pugpigaudio.util.TimeUtils
import com.altero.pugpigbolt.App
import com.altero.pugpigbolt.R
import com.altero.pugpigbolt.databinding.ViewAudioHeaderQueueBinding
import com.altero.pugpigbolt.domain.BoltBundle
import com.altero.pugpigbolt.util.StringUtils
import java.util.concurrent.TimeUnit

class QueueHeaderViewHolder(
    private val eventListener: EventListener,
    val binding: ViewAudioHeaderQueueBinding) : RecyclerView.ViewHolder(binding.root) {


    /**
     * Implemented by the list's owner, which reacts to the two header controls after the header
     * has done its own work.
     */
    interface EventListener {
        fun onClearQueueSelected()
        fun onDownloadToggled(checked: Boolean)
    }

    fun onBind(mediaItems: ArrayList<MediaItem>) {
        val theme = App.getTheme()

        itemView.setBackgroundColor(theme.audioplayer_tracklist_header_backgroundcolor)

        // Zero or negative durations are skipped, so items of 120, -1 and 60 seconds give a total
        // of 180 seconds.
        var totalDuration = 0L
        mediaItems.forEach {
            var duration = it.getDuration()
            if (duration > 0) {
                totalDuration += duration
            }
        }
        val totalReadableTime = TimeUtils.getReadableLongTime(totalDuration, TimeUnit.SECONDS)

        // The spoken description uses the long time format, while the visible subtitle set further
        // down uses the abbreviated one. For an empty queue the subtitle part is empty, leaving
        // only the header name and a trailing comma.
        itemView.contentDescription = StringUtils.getLocalisableString(R.string.audioplayer_description_tracklist_header_up_next) +
                ", " + getQueuedHeaderSubtitle(mediaItems.size, totalReadableTime)

        binding.separator.setBackgroundColor(theme.audioplayer_headerview_separatorcolor)
        binding.title.apply {
            setTextColor(theme.audioplayer_tracklist_header_title_textcolor)
            typeface = theme.audioplayer_tracklist_header_title_font
            text = theme.audioplayer_tracklist_header_title_fontstyle.transform(StringUtils.getLocalisableString(R.string.audioplayer_header_title_up_next))
            theme.audioplayer_tracklist_header_title_fontstyle.apply(this, 12)
        }

        binding.subtitle.apply {
            setTextColor(theme.audioplayer_tracklist_header_subtitle_textcolor)
            typeface = theme.audioplayer_tracklist_header_subtitle_font
            // This text is overwritten further down by the count-and-duration subtitle, so only
            // the colour, font and size set here take effect.
            text = theme.audioplayer_tracklist_header_title_fontstyle.transform(StringUtils.getLocalisableString(R.string.audioplayer_header_title_up_next))
            setTextSize(TypedValue.COMPLEX_UNIT_PX, theme.audioplayer_tracklist_header_subtitle_fontsize)
        }
        binding.clearAllButton.apply {
            text = StringUtils.getLocalisableString(R.string.audioplayer_clear_all_label)
            contentDescription = StringUtils.getLocalisableString(R.string.audioplayer_description_clear_all_button)
            setTextColor(theme.audioplayer_headerview_controls_clearallbutton_textcolor)
            setTextSize(TypedValue.COMPLEX_UNIT_PX, theme.audioplayer_headerview_controls_clearallbutton_fontsize)
            typeface = theme.audioplayer_headerview_controls_clearallbutton_font
        }

        // OFF by default
        binding.downloadIcon.apply {
            contentDescription = StringUtils.getLocalisableString(R.string.audioplayer_description_tracklist_header_downloadbutton)
            colorFilter = BlendModeColorFilterCompat.createBlendModeColorFilterCompat(theme.audioplayer_tracklist_header_downloadbutton_tintcolor,
                BlendModeCompat.SRC_ATOP)
            theme.audioplayer_tracklist_header_downloadbutton_image?.let {
                setImageDrawable(it)
            }
        }
        binding.checkIcon.apply {
            contentDescription = StringUtils.getLocalisableString(R.string.audioplayer_description_tracklist_header_downloadbutton_on)
            colorFilter = BlendModeColorFilterCompat.createBlendModeColorFilterCompat(theme.audioplayer_tracklist_header_downloadbutton_ontintcolor,
                BlendModeCompat.SRC_ATOP)
            theme.audioplayer_tracklist_header_downloadbutton_onimage?.let {
                setImageDrawable(it)
            }
        }

        binding.subtitle.text = getQueuedHeaderSubtitle(mediaItems.size, TimeUtils.getReadableAbbreviatedTime(totalDuration, TimeUnit.SECONDS))
        // INVISIBLE rather than GONE keeps the subtitle's space in the layout. The text is empty
        // only when getQueuedHeaderSubtitle returns its empty result, which happens for an empty
        // queue.
        binding.subtitle.visibility = if (!binding.subtitle.text.isNullOrEmpty()) { View.VISIBLE } else { View.INVISIBLE }
        updateDownloadButton()
        binding.downloadToggle.setOnClickListener {
            // The flag is written before updateDownloadButton, so the icons reflect the new value.
            // The check icon's visibility then serves as the new state, because it mirrors the
            // flag.
            AudioPlayerCache.writeAvailableOffline(!AudioPlayerCache.getAvailableOfflineEnabled())
            updateDownloadButton()
            val checked = binding.checkIcon.visibility == View.VISIBLE
            App.getAnalytics().trackAudioOfflineToggle(checked)
            if (checked) {
                // Downloads every item in the list captured when this header was last bound.
                for (mediaItem in mediaItems) {
                    AudioDownloadManager.download(mediaItem)
                }
            }
            else {
                AudioDownloadManager.stopActiveDownloads()
            }
            eventListener.onDownloadToggled(checked)
        }


        // With an empty queue the button is disabled and its listener is removed, so a rebind
        // cannot leave a stale clear action attached.
        if (mediaItems.isNotEmpty()) {
            binding.clearAllButton.isEnabled = true
            binding.clearAllButton.setOnClickListener {
                eventListener.onClearQueueSelected()
            }
        } else {
            binding.clearAllButton.isEnabled = false
            binding.clearAllButton.setOnClickListener (null)
        }
    }
    /**
     * For a size below 1 this returns an empty string. Otherwise the plural category chosen for
     * queueSize names the track-count format string, which is filled with queueSize in the
     * bundle's preferred locale. That result and the duration text then fill the subtitle
     * template.
     */
    private fun getQueuedHeaderSubtitle(queueSize: Int, totalDuration: String): String {
        if (queueSize < 1) {
            return ""
        }

        return String.format(
            StringUtils.getLocalisableString(R.string.audioplayer_header_subtitle_up_next),
            String.format(
                BoltBundle.activeBundle.preferredLocale,
                StringUtils.getNamedLocalisableString(String.format("audioplayer_number_of_tracks_%s",
                    StringUtils.getLocalisableQuantityString(
                        R.plurals.plural_rule, queueSize))),
                queueSize),
            totalDuration)
    }

    /**
     * Exactly one of the two icons is visible at any time, chosen from the persisted offline flag
     * rather than from the current view state.
     */
    private fun updateDownloadButton() {
        if (AudioPlayerCache.getAvailableOfflineEnabled()) {
            binding.downloadIcon.visibility = View.GONE
            binding.checkIcon.visibility = View.VISIBLE
        }
        else {
            binding.downloadIcon.visibility = View.VISIBLE
            binding.checkIcon.visibility = View.GONE
        }
    }

    fun getDownloadToggle(): FrameLayout = binding.downloadToggle

    fun getClearButton(): Button = binding.clearAllButton
}
