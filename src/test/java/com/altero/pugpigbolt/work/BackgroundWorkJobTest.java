/*
 * Sends a push naming two editions, runs each edition's BoltDownload- work until it succeeds and
 * the edition reaches full progress, then runs BoltBackgroundUpdate. The update must rewrite the
 * cached timelines catalog file and rerun each edition's download, which reports isUnchanged. The
 * finally block undownloads both editions even when an assertion fails.
 */
package com.altero.pugpigbolt.work;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import androidx.work.WorkInfo;

import com.altero.pugpigbolt.App;
import com.altero.pugpigbolt.Boot;
import com.altero.pugpigbolt.net.firebase.AppFirebaseMessagingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;

import okhttp3.HttpUrl;

/**
 * The work the app does in the background: the editions a content push names, then the periodic
 * update that App.init schedules.
 */
@RunWith(RobolectricTestRunner.class)
public class BackgroundWorkJobTest {

    @Test
    public void pushedEditionsDownloadAndTheBackgroundUpdateRefreshesCatalogAndEditions() throws Exception {
        Boot.app();
        final List<String> pushed = List.of("weekly-2024-11-18", "monthly-2024-11");
        // the push's download_ids, with a blank entry between the commas
        AppFirebaseMessagingService.download("weekly-2024-11-18, ,monthly-2024-11");
        try {
            // Unique names are "BoltDownload-" plus an edition id, so the bare prefix names no
            // work.
            assertTrue(EnqueuedWork.infos("BoltDownload-").isEmpty());
            for (String id : pushed) {
                assertEquals(WorkInfo.State.SUCCEEDED, EnqueuedWork.run("BoltDownload-" + id).get(0).getState());
                EnqueuedWork.await(() -> !App.getEditionLibrary().progress(id).isDownloading());
                // A delta of 0 demands progress of exactly 1.0.
                assertEquals(1.0, App.getEditionLibrary().progress(id).getProgress(), 0);
            }

            // Waiting for the downloader to go idle keeps a late catalog fetch from changing
            // lastModified after it is read, which would let the test pass without the update.
            EnqueuedWork.await(() -> !App.getDownloader().isHandlingRequests());
            final File catalog = App.getDownloader().getCache().cacheFileFor(HttpUrl.get(App.getConfig().timeLinesURL.toString()));
            final long fetched = catalog.lastModified();
            // The pause lets a rewrite carry a later lastModified than the first fetch.
            Thread.sleep(20);
            // a periodic request waits for its next period once it has run
            assertEquals(WorkInfo.State.ENQUEUED, EnqueuedWork.run("BoltBackgroundUpdate").get(0).getState());
            // Polls the looper for up to 20 s until the update rewrites the catalog.
            EnqueuedWork.await(() -> catalog.lastModified() != fetched);
            assertNotEquals(fetched, catalog.lastModified());
            for (String id : pushed) {
                // More than one request may sit under the name, so any one reporting isUnchanged
                // is enough.
                assertTrue(EnqueuedWork.run("BoltDownload-" + id).stream()
                        .anyMatch(info -> info.getOutputData().getBoolean("isUnchanged", false)));
            }
        } finally {
            pushed.forEach(App.getEditionLibrary()::undownload);
        }
    }
}
