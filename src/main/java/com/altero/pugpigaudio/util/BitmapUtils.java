package com.altero.pugpigaudio.util;

import android.graphics.Bitmap;
import android.util.LruCache;
import android.util.Size;
import android.widget.ImageView;

import com.altero.pugpigaudio.domain.PugpigAudioPlayer;

/**
 * Loads bitmaps through the cache or the host-supplied loader and assigns them to views.
 */
public class BitmapUtils {

    public static void applyBitmapToImageView(String bitmapUri,
		                                      ImageView imageView,
		                                      LruCache<String, Bitmap> cache,
		                                      RunnableWith<Boolean> then) {

        applyBitmapToImageView(bitmapUri, imageView, null, cache, then);
    }

	/**
	 * A null targetSize means the view's own measured size is used. A null cache skips caching,
	 * and then may be null.
	 */
	public static void applyBitmapToImageView(String bitmapUri,
	                                          ImageView imageView,
	                                          Size targetSize,
	                                          LruCache<String, Bitmap> cache,
	                                          RunnableWith<Boolean> then) {
		// Associate the required URI with the cover image
		imageView.setTag(bitmapUri);

		// The view's tag holds the latest requested URI. A late result for an older URI is
		// dropped, which protects recycled rows.
		Runnable retrieveCover = () ->
			// Resolve bitmap
			retrieveBitmap(
				bitmapUri,
				targetSize != null ? targetSize : new Size(imageView.getWidth(), imageView.getHeight()),
				cache,
				(bitmap) -> {
					// The retrieved bitmap takes time to resolve, so ensure it still matches the
					// bitmap URI associated with the cover image control
					if (bitmapUri.equals(imageView.getTag())) {
						// Assign cover
						if (bitmap != null) imageView.setImageBitmap(bitmap);

						// Apply post assignment actions, if any
						if (then != null) then.run(bitmap != null);
					}
				});

		// Before layout, the width and height are 0. Posting defers the request until after the
		// next layout pass.
		if (!imageView.isLaidOut()) {
			// Image view not laid out yet, so cannot obtain valid height - re-execute on layout
			imageView.post(retrieveCover);
		} else {
			// Image view laid out, retrieve cover immediately
			retrieveCover.run();
		}
	}

	/**
	 * A cache hit calls then synchronously. Otherwise then runs whenever the loader answers,
	 * possibly with null.
	 */
	public static void retrieveBitmap(String bitmapUri,
	                                  Size size,
	                                  LruCache<String, Bitmap> cache,
	                                  RunnableWith<Bitmap> then) {

		// Attempt to retrieve bitmap from cache
		Bitmap bitmap = cache != null ? cache.get(bitmapUri) : null;

		if (bitmap != null) {
			// Use bitmap from cache
			then.run(bitmap);
		} else {
			// Bitmap not cached, query loader
			PugpigAudioPlayer.getUIEventListener()
				.retrieveBitmapFromUri(bitmapUri, size, (retrievedBitmap) -> {
					// Null results are not cached, so a failed load is retried on the next
					// request.
					if (cache != null && retrievedBitmap != null) {
						cache.put(bitmapUri, retrievedBitmap);
					}
					then.run(retrievedBitmap);
				});
		}
	}
}
