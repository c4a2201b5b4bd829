/*
 * Converts between JSON payloads and Media3 MediaItem objects, and reads back the values stored in
 * them. initMediaItem accepts either a flat payload keyed by "url" or a nested one built from
 * "id", "source_uri" and "metadata". It maps title, subtitle and image into MediaMetadata and
 * copies most other keys as strings into the metadata extras. The getters and the story property
 * read those extras back. toPayload writes an item out as a flat payload with "url", which
 * initMediaItem handles on its flat path, and shareMediaItem sends the stored user-defined URL
 * through a system share chooser.
 */
package com.altero.pugpigaudio.domain

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle

import androidx.media3.common.MediaItem
import androidx.media3.common.MediaMetadata

import com.altero.pugpigaudio.util.AudioUriUtils
import com.altero.pugpigbolt.domain.Story
import com.altero.pugpigbolt.util.JSONUtils

import java.util.UUID

import org.json.JSONObject

const val METADATA_DURATION: String = "length"
const val METADATA_IMAGE: String = "image"
const val METADATA_IMAGE_URI: String = "image_uri"
const val METADATA_STORY = "story"
const val METADATA_SUBTITLE = "subtitle"
const val METADATA_TITLE = "title"
const val METADATA_URL = "url"
const val METADATA_USER_DEFINED_URL = "url_source"
/**
 * getDuration returns this when the extras hold no "length" value, or one that is not a whole
 * number.
 */
const val NO_DURATION: Long = -1
/**
 * Metadata key under which the media id is kept.
 */
const val METADATA_ID = "com.altero.pugpigaudio.domain.METADATA_ID"

/**
 * MediaItem extensions
 */

fun MediaItem.getArtworkUri(): Uri? =
    mediaMetadata.artworkUri

/**
 * Extras hold every value as a string, so the duration is parsed back; a payload with "length":
 * 120 is stored as "120" and returns 120.
 */
fun MediaItem.getDuration(): Long =
    mediaMetadata.extras?.getString(METADATA_DURATION)?.toLongOrNull() ?: NO_DURATION

/**
 * An empty stored story string yields null rather than a Story.
 */
val MediaItem.story: Story?
    get() = mediaMetadata.extras?.getString(METADATA_STORY)?.takeIf { it.isNotEmpty() }?.let {
        Story(it)
    }

fun MediaItem.getSubtitle(): String =
    mediaMetadata.subtitle?.toString().orEmpty()

fun MediaItem.getTitle(): String =
    mediaMetadata.title?.toString().orEmpty()

fun MediaItem.getUserDefinedUrl(): String? =
    mediaMetadata.extras?.getString(METADATA_USER_DEFINED_URL)

/**
 * Initialize `MediaItem` using the given metadata, optional `story`.
 */
fun initMediaItem(mediaItemPayload: JSONObject, fallback: Story? = null): MediaItem {
    var json = JSONUtils.parse(mediaItemPayload.toString())
    if (json.length() == 0) {
        return MediaItem.EMPTY
    }
    // Without "url", both "id" and "source_uri" are required, and a missing one returns
    // MediaItem.EMPTY. The id, source URI, optional title and story are copied into the nested
    // metadata object under the flat keys, and "image_uri" is wrapped as an object with "url"
    // under "image". The rest of the function then reads that object the same way as a flat
    // payload.
    if (json.optString(METADATA_URL).isEmpty()) {
        /**
         * Without a url, the item is built from `id`, `source_uri` and the nested `metadata`
         * object.
         */
        val id = json.optString("id")
        val sourceUri = json.optString("source_uri")

        if (id.isEmpty()) return MediaItem.EMPTY
        if (sourceUri.isEmpty()) return MediaItem.EMPTY

        val metadata = JSONUtils.getJSONObject(json, "metadata")
        JSONUtils.put(metadata, METADATA_ID, id)
        JSONUtils.put(metadata, METADATA_URL, sourceUri)

        val title = json.optString("title")
        if (title.isNotEmpty()) {
            JSONUtils.put(metadata, METADATA_TITLE, title)
        }

        val story = metadata.optString("com.altero.pugpigbolt.util.AudioUtil.AUDIO_STORY")
        if (story.isNotEmpty()) {
            JSONUtils.put(metadata, METADATA_STORY, story)
        }

        val imageUri = metadata.optString(METADATA_IMAGE_URI)
        if (imageUri.isNotEmpty()) {
            val imageJson = JSONObject()
            JSONUtils.put(imageJson, METADATA_URL, imageUri)
            JSONUtils.put(metadata, METADATA_IMAGE, imageJson)
        }
        json = metadata
    }
    // A payload without METADATA_ID gets a random UUID, so the same flat payload parsed twice
    // produces items with different ids; the id also serves as the tag and cache key.
    val id = json.optString(METADATA_ID, UUID.randomUUID().toString())
    val url = json.optString(METADATA_URL)
    val builder = MediaItem.Builder()
        .setMediaId(id)
        .setUri(url)
        .setTag(id)
        .setCustomCacheKey(id)
    val metadataBuilder = MediaMetadata.Builder()
    val extras = Bundle()
    // An explicit fallback story takes precedence over any story string in the payload.
    val story = fallback ?: json.optString(METADATA_STORY).takeIf { it.isNotEmpty() }?.let {
        Story(it)
    }
    story?.let {
        extras.putString("pugpigEditionName", it.feedId)
        extras.putString(METADATA_STORY, it.toString())
    }
    var title: String? = null
    var subtitle: String? = null
    var imageUrl: String? = null

    /**
     * Extract supported keys for further maping.
     */
    json.keys().forEach {
        when (it) {
            METADATA_URL -> return@forEach
            METADATA_TITLE -> title = json.optString(it)
            METADATA_SUBTITLE -> subtitle = json.optString(it)
            METADATA_IMAGE -> {
                json.optJSONObject(it)?.let { imageJson ->
                    imageUrl = imageJson.optString(METADATA_URL)
                }
            }
            METADATA_USER_DEFINED_URL -> {
                val urlSource = json.optString(it)
                // With a story, url_source is passed through Story.resolveRelativeUrl; otherwise
                // it is stored as given.
                if (story != null && urlSource.isNotEmpty()) {
                    extras.putString(
                        METADATA_USER_DEFINED_URL,
                        story.resolveRelativeUrl(urlSource)
                    )
                } else {
                    extras.putString(METADATA_USER_DEFINED_URL, urlSource)
                }
            }
            METADATA_STORY, "action", "index" -> return@forEach
            else -> {
                extras.putString(it, json.optString(it))
            }
        }
    }
    // Initialize title using the one from metadata, if available.
    metadataBuilder.setTitle(title.orEmpty())
    extras.putString("title", title.orEmpty())
    // Initialize subtitle (artist) using the one from metadata, if available.
    metadataBuilder.setArtist(subtitle.orEmpty())
    metadataBuilder.setSubtitle(subtitle.orEmpty())
    extras.putString("subtitle", subtitle.orEmpty())
    // Initialize image using the one from metadata, if available.
    val uri = if (imageUrl.isNullOrEmpty()) Uri.EMPTY else Uri.parse(imageUrl)
    extras.putString(METADATA_IMAGE_URI, uri.toString())
    // Empty artwork data makes AudioBitmapLoader.loadBitmapFromMetadata skip decoding and load
    // from the artwork URI instead.
    metadataBuilder.setArtworkData(ByteArray(0), MediaMetadata.PICTURE_TYPE_MEDIA)
    metadataBuilder.setArtworkUri(uri)
    metadataBuilder.setExtras(extras)
    val mediaMetadata = metadataBuilder.build()
    builder.setMediaMetadata(mediaMetadata)
    return builder.build()
}

fun MediaItem.shareMediaItem(context: Context) {
    // Build the share intent if the url is shareable.
    val userDefinedUrl = getUserDefinedUrl()
    // When the URL is not shareable, nothing is started.
    if (AudioUriUtils.isShareable(userDefinedUrl)) {
        val shareIntent = Intent(Intent.ACTION_SEND)
        shareIntent.type = "text/plain"
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, getTitle())
        shareIntent.putExtra(Intent.EXTRA_TEXT, userDefinedUrl)
        context.startActivity(Intent.createChooser(shareIntent, null))
    }
}

/**
 * Values are written in order, so an extra under a key that is already written, such as the story,
 * replaces the earlier entry.
 */
fun MediaItem.toPayload(): JSONObject {
    val json = JSONObject()
    JSONUtils.put(json, METADATA_ID, mediaId)
    json.put(METADATA_URL, localConfiguration?.uri.toString())
    story?.let {
        JSONUtils.put(json, METADATA_STORY, it.toString())
    }
    val uri = getArtworkUri()
    val image = JSONObject()
    JSONUtils.put(image, METADATA_URL, uri)
    JSONUtils.put(json, METADATA_IMAGE, image)

    /**
     * Populate json from metadata extras.
     */
    mediaMetadata.extras?.let { extras ->
        extras.keySet().forEach {
            JSONUtils.put(json, it, extras.getString(it))
        }
    }
    return json
}
