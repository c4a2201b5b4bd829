/*
 * Binds a MediaItem into one track-list row, filling title, artwork, duration and subtitle, then
 * adding history or queue behaviour chosen by the row's view type. onBind stores the item in the
 * mediaItem field, which every bind helper, click listener and contentDescription read. Queue rows
 * get their download icon from an asynchronous state lookup whose callback checks the media id,
 * because a reused holder may be bound to another item by the time the result arrives. A row click
 * hands the bound item to the supplied callback.
 */
package com.altero.pugpigaudio.ui.adapter

import android.graphics.Bitmap
import android.graphics.drawable.AnimationDrawable
import android.util.LruCache
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.BlendModeColorFilterCompat
import androidx.core.graphics.BlendModeCompat
import androidx.media3.common.MediaItem
import androidx.media3.exoplayer.offline.Download
import androidx.recyclerview.widget.RecyclerView
import com.altero.pugpigaudio.domain.AudioDownloadManager
import com.altero.pugpigaudio.domain.getArtworkUri
import com.altero.pugpigaudio.domain.getDuration
import com.altero.pugpigaudio.domain.getSubtitle
import com.altero.pugpigaudio.domain.getTitle
import com.altero.pugpigaudio.util.AudioBitmapUtils
import com.altero.pugpigaudio.util.TimeUtils
import com.altero.pugpigbolt.App
import com.altero.pugpigbolt.R
import com.altero.pugpigbolt.databinding.ViewAudioItemBinding
import com.altero.pugpigbolt.util.IRunnableWith
import com.altero.pugpigbolt.util.StringUtils
import java.util.concurrent.TimeUnit

class AudioItemViewHolder(private val binding: ViewAudioItemBinding, private val onClickMediaItem: (MediaItem) -> Unit) : RecyclerView.ViewHolder(binding.root), View.OnClickListener {
  private var mediaItem: MediaItem? = null

  init {
    itemView.setOnClickListener(this)

    // The downloading image must hold an AnimationDrawable, or this cast throws. The animation is
    // started once per holder here rather than on each bind, and later visibility changes only
    // show or hide the running animation.
    val drawable = binding.downloading.drawable as AnimationDrawable
    drawable.callback = binding.downloading
    drawable.setVisible(true, true)
    drawable.start()
  }

  /**
   * Joins the parts with commas. For example, with a duration and the subtitle "Daily", the result
   * is the title, the readable duration, "Daily", then the localised action text. A missing
   * duration or an empty subtitle drops that part and its comma.
   */
  private fun contentDescription(actionStringId: Int): String {
    val duration = mediaItem?.getDuration()
    val title = mediaItem?.getTitle()
    val durationString = if (duration == null) "" else (", " + TimeUtils.getReadableLongTime(duration, TimeUnit.SECONDS))
    val subtitle = if (mediaItem?.getSubtitle().isNullOrEmpty()) "" else (", " + mediaItem?.getSubtitle())
    return "$title$durationString$subtitle, ${StringUtils.getLocalisableString(actionStringId)}"
  }

  private fun onBindViewHolder(bitmapCache: LruCache<String, Bitmap>) {
    binding.setTheme(App.getTheme())

    binding.title.text = mediaItem?.getTitle()

    // A null artwork URI yields an empty string here, so the fallback branch runs when the URI
    // is missing or empty.
    val imageUri = mediaItem?.getArtworkUri()?.toString() ?: ""
    if(imageUri.isNotEmpty()) {
      AudioBitmapUtils.applyBitmapToImageView(imageUri, binding.image, lruCache = bitmapCache, onCompletion = null)
    } else {
      val default = ResourcesCompat.getDrawable(binding.image.context.resources, R.drawable.audio_waves, binding.image.context.theme)
      // A default image from the theme takes priority. The bundled audio_waves drawable is used
      // only when the theme provides none.
      binding.image.setImageDrawable(App.getTheme().audioplayer_tracklist_cell_default_image ?: default)
    }

    val duration = mediaItem?.getDuration()
    if(duration != null) {
      binding.duration.text = TimeUtils.getReadableAbbreviatedTime(duration, TimeUnit.SECONDS)
      binding.duration.visibility = VISIBLE
    } else {
      binding.duration.visibility = GONE
    }

    val subtitle = mediaItem?.getSubtitle()
    if(subtitle.isNullOrEmpty()) {
      binding.subtitle.visibility = GONE
    } else {
      binding.subtitle.text = subtitle
      binding.subtitle.visibility = VISIBLE
    }

    // This reads the visibilities set just above, so it must stay after the duration and subtitle
    // steps. The separator appears only when both of them are shown.
    binding.separator.visibility = if(binding.duration.visibility == VISIBLE && binding.subtitle.visibility == VISIBLE) VISIBLE else GONE
  }

  /**
   * History rows hide both download icons and the drag handle.
   */
  private fun onBindHistory() {
    hideDownloadIcons()
    binding.handle.visibility = GONE
    binding.handleSpace.visibility = GONE
    itemView.contentDescription = contentDescription(R.string.audioplayer_description_tracklist_cell_history)
  }

  fun hideDownloadIcons() {
    binding.downloadFrame.visibility = GONE
    binding.download.visibility = GONE
    binding.downloading.visibility = GONE
  }

  /**
   * downloadFrame is visible whenever either icon is shown. Only one of download and downloading
   * is visible at a time.
   */
  fun showDownloadIcon() {
    binding.downloadFrame.visibility = VISIBLE
    binding.download.visibility = VISIBLE
    binding.downloading.visibility = GONE
  }

  fun showDownloadingIcon() {
    binding.downloadFrame.visibility = VISIBLE
    binding.download.visibility = GONE
    binding.downloading.visibility = VISIBLE
  }

  private fun onBindQueue() {
    val theme = App.getTheme()
    itemView.contentDescription = contentDescription(R.string.audioplayer_description_tracklist_cell_up_next)

    binding.download.contentDescription = StringUtils.getLocalisableString(R.string.audioplayer_description_tracklist_cell_download_icon)
    binding.downloading.contentDescription = StringUtils.getLocalisableString(R.string.audioplayer_description_tracklist_cell_downloading_icon)

    binding.download.colorFilter = BlendModeColorFilterCompat.createBlendModeColorFilterCompat(theme.audioplayer_tracklist_cell_downloadbutton_tintcolor, BlendModeCompat.SRC_ATOP)
    binding.downloading.colorFilter = BlendModeColorFilterCompat.createBlendModeColorFilterCompat(theme.audioplayer_tracklist_cell_downloadbutton_tintcolor, BlendModeCompat.SRC_ATOP)
    binding.handle.colorFilter = BlendModeColorFilterCompat.createBlendModeColorFilterCompat(theme.audioplayer_tracklist_cell_dragbutton_tintcolor, BlendModeCompat.SRC_ATOP)

    // The listeners read mediaItem when clicked, not when bound, so they act on whatever item the
    // holder holds at that moment.
    binding.download.setOnClickListener { AudioDownloadManager.download(mediaItem) }
    binding.downloading.setOnClickListener { mediaItem?.let { AudioDownloadManager.remove(it) } }

    // With no bound item there is no state lookup, and the icons keep whatever state they had
    // before.
    val currentItem = mediaItem ?: return
    val id = currentItem.mediaId
    AudioDownloadManager.stateForMediaItem(currentItem, IRunnableWith { state ->
      // Ignore the result if this holder has since been bound to another item
      if(id != (mediaItem?.mediaId ?: true)) { return@IRunnableWith }
      when {
        // A negative state counts as no download and offers the download icon. A completed
        // download hides both icons. Other states, such as failed or stopped, fall through to else
        // and offer the download icon again.
        state < 0 -> { showDownloadIcon() }
        state == Download.STATE_DOWNLOADING || state == Download.STATE_QUEUED -> { showDownloadingIcon() }
        state == Download.STATE_COMPLETED -> { hideDownloadIcons() }
        else -> { showDownloadIcon() }
      }
    })
  }

  /**
   * The field is set first because onBindViewHolder, the view-type helpers and contentDescription
   * all read it. View types other than 0 and 1 get only the common binding.
   */
  fun onBind(mediaItem: MediaItem, bitmapCache: LruCache<String, Bitmap>) {
    this.mediaItem = mediaItem
    onBindViewHolder(bitmapCache)
    // View type 0 is a history item, 1 is a queued item
    when(itemViewType) {
      0 -> { onBindHistory() }
      1 -> { onBindQueue() }
      else -> {}
    }
  }

  /**
   * A click before any item is bound does nothing.
   */
  override fun onClick(view: View) {
    mediaItem?.let { onClickMediaItem(it) }
  }
}
