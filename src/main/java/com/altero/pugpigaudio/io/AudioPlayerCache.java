package com.altero.pugpigaudio.io;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.media3.database.DatabaseProvider;
import androidx.media3.database.StandaloneDatabaseProvider;
import androidx.media3.datasource.DataSource;
import androidx.media3.datasource.DefaultDataSource;
import androidx.media3.datasource.cache.Cache;
import androidx.media3.datasource.cache.CacheDataSource;
import androidx.media3.datasource.cache.NoOpCacheEvictor;
import androidx.media3.datasource.cache.SimpleCache;

import com.altero.pugpigaudio.domain.PugpigAudioPlayer;

import java.io.File;

/**
 * The on-device store of audio episodes: media3's cache, which AudioDownloadManager fills and the
 * player service reads, and the "available offline" setting of the queue.
 */
public class AudioPlayerCache {
    private static final String PREFERENCES_TAG = "com.altero.pugpigaudio.io.AudioPlayerCache";
    private static final String AVAILABLE_OFFLINE_KEY = "com.altero.pugpigaudio.io.AudioPlayerCache.AVAILABLE_OFFLINE_KEY";

    private static DatabaseProvider databaseProvider;
    private static Cache cache;

    /**
     * Opens the cache under files/ rather than the cache directory, because the system may clear
     * the latter and downloaded episodes must stay until they are removed; for the same reason
     * nothing is evicted. Must run after PugpigAudioPlayer has its context, and only once per
     * process, since media3 allows one cache per folder.
     */
    public static void initialise() {
        Context context = PugpigAudioPlayer.getContext();
        // A single database holds both the cache index and the download index;
        // AudioDownloadManager takes it from getDatabaseProvider.
        databaseProvider = new StandaloneDatabaseProvider(context);
        // The folder name identifies the stored episodes. Under another name, existing downloads
        // would no longer be found.
        cache = new SimpleCache(new File(context.getFilesDir(), "audio"), new NoOpCacheEvictor(), databaseProvider);
    }

    public static Cache getCache() {
        // Null until initialise has run.
        return cache;
    }

    public static DatabaseProvider getDatabaseProvider() {
        return databaseProvider;
    }

    /**
     * Where episodes come from: the network, or a local file or asset.
     */
    public static DataSource.Factory getUpstreamDataSourceFactory(Context context) {
        return new DefaultDataSource.Factory(context);
    }

    /**
     * For playback: a downloaded episode is read from the cache, anything else streams from
     * upstream and is not written, so the cache holds downloads only.
     */
    public static DataSource.Factory getPlaybackDataSourceFactory(Context context) {
        return new CacheDataSource.Factory()
                .setCache(cache)
                .setUpstreamDataSourceFactory(getUpstreamDataSourceFactory(context))
                .setCacheWriteDataSinkFactory(null);
    }

    /**
     * Whether every queued episode is to be downloaded; off until the user turns it on.
     */
    public static boolean getAvailableOfflineEnabled() {
        return preferences().getBoolean(AVAILABLE_OFFLINE_KEY, false);
    }

    public static void writeAvailableOffline(boolean availableOffline) {
        // apply updates the in-memory value at once, so a read right after this sees the new
        // setting.
        preferences().edit().putBoolean(AVAILABLE_OFFLINE_KEY, availableOffline).apply();
    }

    private static SharedPreferences preferences() {
        // A separate preferences file from UserDefaults.settings.
        return PugpigAudioPlayer.getContext().getSharedPreferences(PREFERENCES_TAG, Context.MODE_PRIVATE);
    }
}
