package com.altero.pugpigaudio.domain;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;
import androidx.media3.common.MediaItem;
import androidx.media3.exoplayer.offline.Download;
import androidx.media3.exoplayer.offline.DownloadIndex;
import androidx.media3.exoplayer.offline.DownloadManager;
import androidx.media3.exoplayer.offline.DownloadRequest;

import com.altero.pugpigaudio.io.AudioPlayerCache;
import com.altero.pugpigbolt.App;
import com.altero.pugpigbolt.util.IRunnableWith;

import java.io.IOException;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Keeps episodes for offline listening with media3's download manager, writing into
 * AudioPlayerCache. A download is known by the item's media id, which is also its cache key, so
 * the player finds the downloaded bytes of the same item. Downloads run while the app process
 * runs; there is no download service.
 */
public class AudioDownloadManager {

    /**
     * Given to stateFor... callbacks when the item has never been downloaded; the media3 states are
     * all 0 or more.
     */
    private static final int NO_DOWNLOAD = -1;

    private static DownloadManager downloadManager;
    /**
     * One thread, so index reads run one at a time and callbacks arrive on the main thread in
     * request order.
     */
    private static final Executor indexExecutor = Executors.newSingleThreadExecutor();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Must run after AudioPlayerCache.initialise, on the main thread (the download manager reports
     * on the thread that made it). media3 starts a download manager paused, so it is resumed here.
     */
    public static void initialise() {
        Context context = PugpigAudioPlayer.getContext();
        downloadManager = new DownloadManager(context, AudioPlayerCache.getDatabaseProvider(),
                AudioPlayerCache.getCache(), AudioPlayerCache.getUpstreamDataSourceFactory(context), Runnable::run);
        downloadManager.resumeDownloads();
    }

    /**
     * Lets a screen redraw its download icons as downloads progress.
     */
    public static void addListener(DownloadManager.Listener listener) {
        downloadManager.addListener(listener);
    }

    public static void removeListener(DownloadManager.Listener listener) {
        downloadManager.removeListener(listener);
    }

    /**
     * An item without a source (or none at all) has nothing to download.
     */
    public static void download(@Nullable MediaItem mediaItem) {
        if (mediaItem == null || mediaItem.localConfiguration == null) {
            return;
        }
        downloadManager.addDownload(new DownloadRequest.Builder(mediaItem.mediaId, mediaItem.localConfiguration.uri)
                .setCustomCacheKey(mediaItem.localConfiguration.customCacheKey)
                .build());
    }

    /**
     * AudioItems become media items under their own id (AudioPlayerService.addTracks), so the id
     * is the cache key here too.
     */
    public static void download(AudioItem audioItem) {
        // The request id and the cache key match the media id used by the MediaItem overload.
        // Either form can then query or remove the same download.
        downloadManager.addDownload(new DownloadRequest.Builder(audioItem.getId(), audioItem.getSourceUri())
                .setCustomCacheKey(audioItem.getId())
                .build());
    }

    /**
     * Stops the item's download if it is running and deletes what was kept.
     */
    public static void remove(MediaItem mediaItem) {
        // Removing a download also deletes its data from the cache.
        downloadManager.removeDownload(mediaItem.mediaId);
    }

    public static void remove(AudioItem audioItem) {
        downloadManager.removeDownload(audioItem.getId());
    }

    /**
     * Answers on the main thread with the item's Download.STATE_..., or a negative number when it
     * has no download. The answer comes later, because the download index is read off the main
     * thread.
     */
    public static void stateForMediaItem(MediaItem mediaItem, IRunnableWith<Integer> callback) {
        stateFor(mediaItem.mediaId, callback);
    }

    public static void stateForAudioItem(AudioItem audioItem, IRunnableWith<Integer> callback) {
        stateFor(audioItem.getId(), callback);
    }

    /**
     * Removes every download that has not finished, for when the queue is no longer to be kept
     * offline; finished downloads stay.
     */
    public static void stopActiveDownloads() {
        // The current downloads are exactly the unfinished ones: media3 leaves out completed and
        // failed downloads.
        for (Download download : downloadManager.getCurrentDownloads()) {
            // This removes partial data too, so an interrupted episode starts from the beginning
            // if it is downloaded again.
            downloadManager.removeDownload(download.request.id);
        }
    }

    private static void stateFor(String id, IRunnableWith<Integer> callback) {
        // The index is taken here and read on indexExecutor, because getDownload reads the
        // database.
        DownloadIndex downloadIndex = downloadManager.getDownloadIndex();
        indexExecutor.execute(() -> {
            int state = NO_DOWNLOAD;
            try {
                Download download = downloadIndex.getDownload(id);
                if (download != null) {
                    state = download.state;
                }
            } catch (IOException e) {
                // A read error answers NO_DOWNLOAD, the same as an item that was never downloaded.
                App.getLog().w("AudioDownloadManager: unable to read download of %s: %s", id, e.toString());
            }
            // The lambda needs a value that is not reassigned.
            int result = state;
            mainHandler.post(() -> callback.run(result));
        });
    }
}
