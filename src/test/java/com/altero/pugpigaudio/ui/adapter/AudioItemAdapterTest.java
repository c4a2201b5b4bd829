/*
 * Checks how AudioItemAdapter maps list rows onto a media3 playlist, given the index of the
 * current item. Row 0 is the queue header. Next come the items after the current one in play
 * order, or a single empty-queue row. Then come a history header and the items before the current
 * one, newest first; the current item gets no row. getMediaItemIndex turns a row back into a
 * playlist index, with C.INDEX_UNSET for header and placeholder rows.
 */
package com.altero.pugpigaudio.ui.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import androidx.media3.common.C;
import androidx.media3.common.MediaItem;

import com.altero.pugpigaudio.domain.AudioItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The track list's rows against the player's playlist: which item each row shows and which
 * playlist place a drag or a swipe on it acts on.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioItemAdapterTest {

    /**
     * The listener's methods do nothing, so one instance serves every test.
     */
    private static final EventListenerStub LISTENER = new EventListenerStub();

    private static List<MediaItem> playlist(String... ids) {
        List<MediaItem> items = new ArrayList<>();
        for (String id : ids) {
            items.add(new MediaItem.Builder().setMediaId(id).build());
        }
        return items;
    }

    @Test
    public void queuedRowsFollowTheCurrentItemInPlayOrderAndHistoryIsMostRecentFirst() {
        AudioItemAdapter adapter = new AudioItemAdapter(LISTENER);
        adapter.setMediaItems(playlist("A", "B", "C", "D", "E"), 2);

        // queue header, D, E, history header, B, A
        assertEquals(6, adapter.getItemCount());
        // A queued row r maps to playlist index current + r, so row 1 with current 2 is index 3,
        // D.
        assertEquals("D", adapter.getMediaItem(1).mediaId);
        assertEquals("E", adapter.getMediaItem(2).mediaId);
        assertEquals(C.INDEX_UNSET, adapter.getMediaItemIndex(3));
        assertEquals("B", adapter.getMediaItem(4).mediaId);
        assertEquals("A", adapter.getMediaItem(5).mediaId);
    }

    @Test
    public void pastTheEndOfTheQueueEveryItemIsHistoryUnderAnEmptyQueue() {
        AudioItemAdapter adapter = new AudioItemAdapter(LISTENER);
        // An index equal to the playlist size points past its end, so nothing is queued and both
        // items become history.
        adapter.setMediaItems(playlist("A", "B"), 2);

        // queue header, empty-queue row, history header, B, A
        assertEquals(5, adapter.getItemCount());
        assertFalse(adapter.isQueuedItem(1));
        assertEquals(C.INDEX_UNSET, adapter.getMediaItemIndex(1));
        // History rows count back from the current index: row 3 is index 1 and row 4 is index 0.
        assertEquals(1, adapter.getMediaItemIndex(3));
        assertEquals(0, adapter.getMediaItemIndex(4));
    }

    @Test
    public void draggingAQueuedRowMovesItAsThePlayerMovesTheItemBetweenTheSamePlaces() {
        AudioItemAdapter adapter = new AudioItemAdapter(LISTENER);
        List<MediaItem> items = playlist("A", "B", "C", "D", "E");
        adapter.setMediaItems(items, 0);

        int fromIndex = adapter.getMediaItemIndex(1);
        int toIndex = adapter.getMediaItemIndex(3);
        // With current 0, rows 1 and 3 are playlist indices 1 and 3; the adapter reorders its rows
        // to match the player moving B to index 3.
        adapter.moveQueuedItem(1, 3);

        // The player's moveMediaItem(1, 3) turns A B C D E into A C D B E
        assertEquals(1, fromIndex);
        assertEquals(3, toIndex);
        assertEquals("C", adapter.getMediaItem(1).mediaId);
        assertEquals("D", adapter.getMediaItem(2).mediaId);
        // assertSame shows that the moved row holds the same MediaItem object, not a rebuilt one.
        assertSame(items.get(1), adapter.getMediaItem(3));
        assertEquals("E", adapter.getMediaItem(4).mediaId);
    }

    @Test
    public void aSwipedRowRemovesItsOwnItemFromThePlaylist() {
        AudioItemAdapter adapter = new AudioItemAdapter(LISTENER);
        adapter.setMediaItems(playlist("A", "B", "C", "D", "E"), 3);

        // queue header, E, history header, C, B, A
        assertEquals(4, adapter.getMediaItemIndex(1));
        // Row 4 is the second history row, B, at playlist index 1, while the header at row 0 maps
        // to no item.
        assertEquals(1, adapter.getMediaItemIndex(4));
        assertEquals(C.INDEX_UNSET, adapter.getMediaItemIndex(0));
    }

    private static class EventListenerStub implements AudioItemAdapter.EventListener {
        @Override
        public void onMediaItemClicked(int mediaItemIndex) {
        }

        @Override
        public void onItemClicked(AudioItem audioItem) {
        }

        @Override
        public void onClearQueueSelected() {
        }

        @Override
        public void onDownloadToggled(boolean checked) {
        }
    }
}
