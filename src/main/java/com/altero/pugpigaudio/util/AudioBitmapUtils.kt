package com.altero.pugpigaudio.util

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.util.LruCache
import android.util.Size
import android.widget.ImageView
import com.altero.pugpigbolt.domain.BoltBundle
import com.altero.pugpigbolt.util.IRunnableWith

object AudioBitmapUtils {
    /**
     * Apply the image at the given uri to an ImageView.
     * Retrieve the bitmap (from the cache if present), then apply it to the image view
     * if the view is still tagged with the same uri.
     */
    fun applyBitmapToImageView(uri: String,
                                imageView: ImageView,
                                size: Size? = null,
                                lruCache: LruCache<String, Bitmap>?,
                                onCompletion: IRunnableWith<Boolean> ?) {
        // The tag marks the latest request; a late result for an earlier uri is dropped in the
        // callback below.
        imageView.tag = uri

        val job = Runnable {
            // Without an explicit size the view's laid-out size is used, which is why the job
            // waits for layout.
            val viewSize = size ?: Size(imageView.width, imageView.height)

            retrieveBitmap(uri, viewSize, lruCache, IRunnableWith {
                // Checked on completion because the view may have been rebound to another uri
                // meanwhile.
                if (uri == imageView.tag) {
                    it?.let {
                        imageView.setImageBitmap(it)
                    }

                    // Reports whether a bitmap was found; nothing is reported if the view was
                    // rebound.
                    onCompletion?.run(it != null)
                }
            })
        }

        //waits for the view to be laid out
        if (!imageView.isLaidOut) {
            imageView.post(job)
        } else {
            job.run()
        }
    }

    fun retrieveBitmap(uri: String,
                       size: Size? = null,
                       lruCache: LruCache<String, Bitmap>?,
                       onCompletion: IRunnableWith<Bitmap?>
    ) {
        // A cache hit completes at once and skips the bundle load.
        lruCache?.get(uri)?.run {
            onCompletion.run(this)

            return
        }

        BoltBundle.activeBundle.getBitmapDrawable(uri, size, IRunnableWith { bitmapDrawable: BitmapDrawable? ->
            val bitmap = bitmapDrawable?.bitmap

            // A null bitmap is never cached, so a failed load is retried next time.
            if (lruCache != null && bitmap != null) {
                lruCache.put(uri, bitmap)
            }

            onCompletion.run(bitmap)
        })
    }
}
