package com.altero.pugpigaudio.ui.adapter;

import android.graphics.Bitmap;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.media3.common.C;
import androidx.media3.common.MediaItem;
import androidx.recyclerview.widget.RecyclerView;

import com.altero.pugpigaudio.domain.AudioItem;
import com.altero.pugpigaudio.domain.PugpigAudioPlayer;
import com.altero.pugpigbolt.App;
import com.altero.pugpigbolt.R;
import com.altero.pugpigbolt.databinding.ViewAudioEmptyQueueBinding;
import com.altero.pugpigbolt.databinding.ViewAudioHeaderQueueBinding;
import com.altero.pugpigbolt.databinding.ViewAudioItemBinding;
import com.altero.pugpigbolt.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

/**
 * The audio player's track list, drawn from the player's playlist around its current item: an
 * "up next" header, the queued items in the order they will play (or a message when there are
 * none), then a history header and the played items, the most recent first. The current item
 * itself is not listed; the player shows it above.
 */
public class AudioItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * AudioItemViewHolder binds by these two: 0 is a played item, 1 a queued one.
     */
    private static final int VIEW_TYPE_HISTORY_ITEM = 0;
    private static final int VIEW_TYPE_QUEUED_ITEM = 1;
    private static final int VIEW_TYPE_QUEUE_HEADER = 2;
    private static final int VIEW_TYPE_EMPTY_QUEUE = 3;
    private static final int VIEW_TYPE_HISTORY_HEADER = 4;

    private final EventListener eventListener;
    /**
     * Shared by every track row's artwork; LruCache counts entries here, so it keeps the 20 most
     * recently used bitmaps.
     */
    private final LruCache<String, Bitmap> bitmapCache = new LruCache<>(20);

    /**
     * The playlist as the player has it (without its hidden end-of-queue item), and the index of
     * the current item in it.
     */
    private final ArrayList<MediaItem> mediaItems = new ArrayList<>();
    private int currentIndex = C.INDEX_UNSET;

    public AudioItemAdapter(EventListener eventListener) {
        this.eventListener = eventListener;
    }

    /**
     * currentIndex may be past the last item when nothing is playing after the queue ran out
     * (every item is then history), or unset before the player answers.
     */
    public void setMediaItems(List<MediaItem> mediaItems, int currentIndex) {
        // Copied so rows can be reordered during a drag without touching the caller's list.
        this.mediaItems.clear();
        this.mediaItems.addAll(mediaItems);
        this.currentIndex = currentIndex;
        notifyDataSetChanged();
    }

    // region Rows

    private int queuedCount() {
        // Items after the current one. With currentIndex unset (-1) every item counts as queued;
        // with it at or past the end, none do.
        return Math.max(0, mediaItems.size() - (currentIndex + 1));
    }

    private int historyCount() {
        // Items before the current one, at most the whole list, and 0 when currentIndex is unset.
        return Math.max(0, Math.min(currentIndex, mediaItems.size()));
    }

    /**
     * The queue header's row is 0, then the queued rows (or the one empty-queue row).
     */
    private int historyHeaderPosition() {
        // An empty queue still takes one row. For 5 items with currentIndex 2, 2 are queued, so
        // the history header is row 3.
        return 1 + Math.max(queuedCount(), 1);
    }

    /**
     * The place in the player's playlist of the item at this row, or C.INDEX_UNSET for a header
     * or the empty-queue row.
     */
    public int getMediaItemIndex(int position) {
        switch (getItemViewType(position)) {
            case VIEW_TYPE_QUEUED_ITEM:
                // Row 1 is the first item after the current one.
                return currentIndex + position;
            case VIEW_TYPE_HISTORY_ITEM:
                // History runs backwards from the current item: for 5 items with currentIndex 2,
                // rows 4 and 5 are playlist items 1 and 0.
                return historyCount() - 1 - (position - historyHeaderPosition() - 1);
            default:
                return C.INDEX_UNSET;
        }
    }

    public MediaItem getMediaItem(int position) {
        return mediaItems.get(getMediaItemIndex(position));
    }

    public boolean isQueuedItem(int position) {
        return getItemViewType(position) == VIEW_TYPE_QUEUED_ITEM;
    }

    /**
     * Moves a queued row to another queued row's place while it is dragged, as the player's
     * moveMediaItem would move it; the player is told once the row is dropped.
     */
    public void moveQueuedItem(int fromPosition, int toPosition) {
        // Both indices are read before the remove, while the size and so the row types are whole;
        // removing then inserting at the target matches the player's move.
        mediaItems.add(getMediaItemIndex(toPosition), mediaItems.remove(getMediaItemIndex(fromPosition)));
        notifyItemMoved(fromPosition, toPosition);
    }

    /**
     * Clicks come from the bound item; the same episode may be queued twice, so the item is found
     * by identity rather than by id.
     */
    private void onMediaItemClicked(MediaItem mediaItem) {
        for (int index = 0; index < mediaItems.size(); index++) {
            if (mediaItems.get(index) == mediaItem) {
                eventListener.onMediaItemClicked(index);
                return;
            }
        }
    }

    // endregion

    @Override
    public int getItemCount() {
        int historyCount = historyCount();
        // The history header and its rows appear only when something was played; 5 items with
        // currentIndex 2 give 6 rows.
        return historyHeaderPosition() + (historyCount > 0 ? 1 + historyCount : 0);
    }

    @Override
    public int getItemViewType(int position) {
        int queuedCount = queuedCount();
        int historyHeaderPosition = historyHeaderPosition();
        if (position == 0) {
            return VIEW_TYPE_QUEUE_HEADER;
        } else if (position < historyHeaderPosition) {
            // Between the two headers come the queued rows, or the single empty-queue row.
            return queuedCount > 0 ? VIEW_TYPE_QUEUED_ITEM : VIEW_TYPE_EMPTY_QUEUE;
        } else if (position == historyHeaderPosition) {
            return VIEW_TYPE_HISTORY_HEADER;
        }
        return VIEW_TYPE_HISTORY_ITEM;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case VIEW_TYPE_QUEUE_HEADER:
                QueueHeaderViewHolder queueHeaderViewHolder = new QueueHeaderViewHolder(eventListener,
                        ViewAudioHeaderQueueBinding.inflate(inflater, parent, false));
                // The host styles the header once, at creation, before its first bind.
                PugpigAudioPlayer.getUIEventListener().onQueueHeaderCreated(queueHeaderViewHolder);
                return queueHeaderViewHolder;
            case VIEW_TYPE_EMPTY_QUEUE:
                return new EmptyQueueHolder(ViewAudioEmptyQueueBinding.inflate(inflater, parent, false));
            case VIEW_TYPE_HISTORY_HEADER:
                return new HistoryHeaderViewHolder(parent);
            default:
                // Queued and played items share this holder; the Kotlin click callback must return
                // Unit.
                return new AudioItemViewHolder(ViewAudioItemBinding.inflate(inflater, parent, false), mediaItem -> {
                    onMediaItemClicked(mediaItem);
                    return Unit.INSTANCE;
                });
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof AudioItemViewHolder) {
            ((AudioItemViewHolder) holder).onBind(getMediaItem(position), bitmapCache);
        } else if (holder instanceof QueueHeaderViewHolder) {
            // The header gets a copy, since a subList view stops working once mediaItems is
            // structurally changed, as setMediaItems and every drag do.
            int queuedCount = queuedCount();
            ((QueueHeaderViewHolder) holder).onBind(new ArrayList<>(mediaItems.subList(mediaItems.size() - queuedCount, mediaItems.size())));
        }
    }

    /**
     * What the player screen does with the list's rows and its queue header.
     */
    public interface EventListener extends QueueHeaderViewHolder.EventListener {

        /**
         * A queued or played row was tapped; mediaItemIndex is its place in the player's playlist.
         */
        void onMediaItemClicked(int mediaItemIndex);

        /**
         * An AudioViewHolder row (the AudioItem form of a row) was tapped.
         */
        void onItemClicked(AudioItem audioItem);
    }

    /**
     * The row shown in place of the queue when nothing is queued.
     */
    public static class EmptyQueueHolder extends RecyclerView.ViewHolder {
        public final ViewAudioEmptyQueueBinding binding;

        EmptyQueueHolder(ViewAudioEmptyQueueBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
            binding.setTheme(App.getTheme());
            binding.emptyQueueMessage.setText(StringUtils.getLocalisableString(R.string.audioplayer_empty_queue_message));
            // Last, so the host's changes override the theme and text set above.
            PugpigAudioPlayer.getUIEventListener().onEmptyQueueCreated(this);
        }
    }
}
