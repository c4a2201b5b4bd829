/*
 * Binds one AudioItem to a RecyclerView row and reports taps on the row to the adapter's
 * EventListener. The constructor inflates the layout, looks up each child view by resource name
 * through ResourceUtil, and starts the downloading spinner once for the holder's lifetime. onBind
 * stores the item and sets up the row for its view type. It then fills in the title, cover,
 * duration, subtitle and separator. The download icon state arrives asynchronously and is checked
 * against the stored item before it is applied. The getters expose the views so the player's UI
 * event listener can restyle them in onQueuedAudioCreated and onHistoryAudioCreated.
 */
package com.altero.pugpigaudio.ui.adapter;

import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import androidx.media3.exoplayer.offline.Download;
import androidx.recyclerview.widget.RecyclerView;

import com.altero.pugpigaudio.domain.AudioDownloadManager;
import com.altero.pugpigaudio.domain.AudioItem;
import com.altero.pugpigaudio.domain.PugpigAudioPlayer;
import com.altero.pugpigaudio.util.AudioBitmapUtils;
import com.altero.pugpigaudio.util.ResourceUtil;
import com.altero.pugpigaudio.util.TimeUtils;

import java.util.concurrent.TimeUnit;

public class AudioViewHolder extends RecyclerView.ViewHolder
	implements View.OnClickListener {

	/**
	 * onClick calls this without a null check, so a null listener fails on the first tap.
	 */
	private final AudioItemAdapter.EventListener eventListener;

	private final ImageView image;
	private final TextView title;
	private final TextView subtitle;
	private final TextView separator;
	private final TextView duration;

	private final Space handleSpace;
	private final ImageView handle;

	private final FrameLayout downloadFrame;
	private final ImageView download;
	private final ImageView downloading;

	/**
	 * This is null until the first onBind, and onClick ignores taps while it is null. The
	 * download-state callback compares its id against this field to detect that the holder was
	 * rebound.
	 */
	private AudioItem audioItem = null;

	AudioViewHolder(ViewGroup parent, AudioItemAdapter.EventListener eventListener) {
		super(LayoutInflater.from(parent.getContext()).inflate(ResourceUtil.getLayoutId("view_audio_item"), parent, false));

		this.eventListener = eventListener;

		this.itemView.setOnClickListener(this);

		this.image = itemView.findViewById(ResourceUtil.getId("image"));
		this.title = itemView.findViewById(ResourceUtil.getId("title"));
		this.subtitle = itemView.findViewById(ResourceUtil.getId("subtitle"));
		this.separator = itemView.findViewById(ResourceUtil.getId("separator"));
		this.duration = itemView.findViewById(ResourceUtil.getId("duration"));

		this.handleSpace = itemView.findViewById(ResourceUtil.getId("handle_space"));
		this.handle = itemView.findViewById(ResourceUtil.getId("handle"));

		this.downloadFrame = itemView.findViewById(ResourceUtil.getId("download_frame"));
		this.download = itemView.findViewById(ResourceUtil.getId("download"));
		this.downloading = itemView.findViewById(ResourceUtil.getId("downloading"));

		// The cast requires the layout's downloading image to hold an AnimationDrawable. Setting
		// the view as the callback lets each frame invalidate it, and setVisible(true, true)
		// restarts from the first frame. Nothing in the holder stops the animation, so the icon
		// methods below only toggle visibility.
		AnimationDrawable downloadingAnimation = (AnimationDrawable) downloading.getDrawable();
		downloadingAnimation.setCallback(downloading);
		downloadingAnimation.setVisible(true, true);
		downloadingAnimation.start();
	}

	public View getContainer() {
		return this.itemView;
	}

	public ImageView getDownload() {
		return download;
	}

	public ImageView getDownloading() {
		return downloading;
	}

	public TextView getDuration() {
		return duration;
	}

	public ImageView getHandle() {
		return handle;
	}

	public ImageView getImage() {
		return image;
	}

	public TextView getSeparator() {
		return separator;
	}

	public TextView getSubtitle() {
		return subtitle;
	}

	public TextView getTitle() {
		return title;
	}

	/**
	 * Used for completed downloads and for type 0 rows. It also hides the frame, so the frame
	 * takes no space.
	 */
	protected void hideDownloadIcons() {
		downloadFrame.setVisibility(View.GONE);
		download.setVisibility(View.GONE);
		downloading.setVisibility(View.GONE);
	}

	/**
	 * The placeholder may be null. In that case the drawable named audio_waves is used, and that
	 * lookup itself yields null if the name doesn't resolve.
	 */
	protected void onBind(AudioItem audioItem, LruCache<String, Bitmap> bitmapCache, Drawable placeHolder) {
		this.audioItem = audioItem;
		// Type 1 rows get download and remove actions plus an asynchronous icon state. Type 0 rows
		// lose the download icons and the drag handle. Any other type skips both branches and only
		// gets the common fields below.
		if (getItemViewType() == 1) {
			// The lambdas capture the parameter rather than the field, so each binding installs
			// listeners for its own item.
			download.setOnClickListener(v -> AudioDownloadManager.download(audioItem));

			downloading.setOnClickListener(v -> AudioDownloadManager.remove(audioItem));

			// Get an opportunity to apply UI changes
			PugpigAudioPlayer.getUIEventListener().onQueuedAudioCreated(this);

			// Set download icon state
			String currentId = audioItem.getId();
			// The callback may run after the holder has been rebound, which is why currentId is
			// captured before the call.
			AudioDownloadManager.stateForAudioItem(audioItem, (state) -> {
				// Ignore the result if the holder has been rebound to another item meanwhile
				if (!currentId.equals(this.audioItem.getId())) return;
				// Any negative state shows the download icon. Queued and downloading show the
				// spinner, completed hides both icons, and any other state shows the download icon.
				if (state < 0) {
					showDownloadIcon();
					return;
				}
				switch (state) {
					case Download.STATE_QUEUED:
					case Download.STATE_DOWNLOADING:
						showDownloadingIcon();
						break;
					case Download.STATE_COMPLETED:
						hideDownloadIcons();
						break;
					default:
						showDownloadIcon();
						break;
				}
			});
		} else if (getItemViewType() == 0) {
			// Remove download icons
			hideDownloadIcons();

			// Hide the drag handle and its space reservation
			handleSpace.setVisibility(View.GONE);
			handle.setVisibility(View.GONE);

			// Get an opportunity to apply UI changes
			PugpigAudioPlayer.getUIEventListener().onHistoryAudioCreated(this);
		}

		// Assign title
		title.setText(audioItem.getTitle());

		// Get cover image URI
		String coverUri = audioItem.getImageUri() != null ? audioItem.getImageUri().toString() : null;

		// Resolve bitmap and apply to cover image
		if (!TextUtils.isEmpty(coverUri)) {
			// The cover is handed to AudioBitmapUtils with no target size and no completion
			// action.
			AudioBitmapUtils.INSTANCE.applyBitmapToImageView(coverUri, image, null, bitmapCache, null);
		} else {
			image.setImageDrawable(placeHolder != null ? placeHolder : ResourceUtil.getDrawable("audio_waves"));
		}

		// Assign duration
		long duration = audioItem.getDuration();
		// NO_DURATION means the duration is unknown and hides the field. A value of 0 still shows, but with
		// empty text, because the formatter returns "" for 0.
		if (duration != AudioItem.NO_DURATION) {
			// AudioItem durations are passed as seconds.
			this.duration.setText(TimeUtils.INSTANCE.getReadableAbbreviatedTime(duration, TimeUnit.SECONDS));
			this.duration.setVisibility(View.VISIBLE);
		} else {
			this.duration.setVisibility(View.GONE);
		}

		// Show subtitle
		String subtitle = audioItem.getSubtitle();
		if (!TextUtils.isEmpty(subtitle)) {
			this.subtitle.setText(subtitle);
			this.subtitle.setVisibility(View.VISIBLE);
		} else {
			this.subtitle.setVisibility(View.GONE);
		}

		// Show separator if necessary
		separator.setVisibility(this.duration.getVisibility() == View.VISIBLE
			&& this.subtitle.getVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(View view) {
		if (audioItem != null) {
			eventListener.onItemClicked(audioItem);
		}
	}

	/**
	 * Shows the frame with exactly one of the two icons, so the download icon and the spinner are
	 * never visible together.
	 */
	protected void showDownloadIcon() {
		downloadFrame.setVisibility(View.VISIBLE);
		download.setVisibility(View.VISIBLE);
		downloading.setVisibility(View.GONE);
	}

	protected void showDownloadingIcon() {
		downloadFrame.setVisibility(View.VISIBLE);
		download.setVisibility(View.GONE);
		downloading.setVisibility(View.VISIBLE);
	}
}
