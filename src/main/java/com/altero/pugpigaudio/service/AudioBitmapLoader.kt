/*
 * Supplies artwork bitmaps to Media3, either by decoding embedded bytes or by loading from a URI,
 * with a bundled fallback image. loadBitmapFromMetadata tries non-empty artwork data first, then
 * the artwork URI, then the fallback. URI loads check a small in-memory cache before delegating to
 * AudioBitmapUtils.retrieveBitmap, which is passed that same cache.
 */
package com.altero.pugpigaudio.service

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.util.LruCache
import android.util.Size

import androidx.concurrent.futures.CallbackToFutureAdapter
import androidx.media3.common.MediaMetadata
import androidx.media3.common.util.BitmapLoader

import com.google.common.util.concurrent.ListenableFuture
import com.altero.pugpigaudio.util.AudioBitmapUtils
import com.altero.pugpigbolt.R

class AudioBitmapLoader(val size: Size? = null, val resources: Resources) : BitmapLoader {

    /**
     * With LruCache's default per-entry size of 1, this holds at most five bitmaps keyed by URI
     * string.
     */
    private val bitmapCache: LruCache<String, Bitmap> = LruCache<String, Bitmap>(5)
    /**
     * Decoded once at construction, so the resources must be usable at that point.
     */
    private val defaultImage: Bitmap = BitmapFactory.decodeResource(
        resources,
        R.drawable.fallback_audio_image
    )

    override fun decodeBitmap(data: ByteArray): ListenableFuture<Bitmap> {
        return CallbackToFutureAdapter.getFuture { completer ->
            val bitmap = BitmapFactory.decodeByteArray(data, 0, data.size)
            completer.set(bitmap)
        }
    }

    override fun loadBitmap(uri: Uri): ListenableFuture<Bitmap> {
        return CallbackToFutureAdapter.getFuture { completer ->
            bitmapCache.get(uri.toString())?.let {
                completer.set(it)
            } ?: run {
                // Fetch the real image, and resolve with the fallback image if none is retrieved.
                AudioBitmapUtils.retrieveBitmap(uri.toString(), size, bitmapCache) {
                    // A null result from the fetch resolves with the fallback image instead of
                    // failing.
                    completer.set(it ?: defaultImage)
                }
            }
        }
    }

    override fun loadBitmapFromMetadata(metadata: MediaMetadata): ListenableFuture<Bitmap> {
        return metadata.artworkData?.takeIf {
            it.isNotEmpty()
        }?.let {
            decodeBitmap(it)
        } ?: metadata.artworkUri?.let {
            loadBitmap(it)
        } ?: run {
            CallbackToFutureAdapter.getFuture { completer ->
                completer.set(defaultImage)
            }
        }
    }

    /**
     * Every MIME type is accepted.
     */
    override fun supportsMimeType(mimeType: String): Boolean {
        return true
    }
}
