/*
 * Displays story thumbnails with page numbers and marks one story as selected. setItems replaces
 * the list, rebuilds the page-number map and can scroll to the selection, while selectStory finds
 * a story by its absolute URL and selects and scrolls to it. Each holder shows its number (hidden
 * for stories whose navigator style skips numbering), draws the highlight and loads the thumbnail
 * from the active bundle through a small LRU cache keyed by thumbnail URL. A tap moves the
 * highlight at once and calls the listener 250 ms later, posted on the RecyclerView.
 */
package com.altero.pugpigbolt.ui.adapter;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.LruCache;
import android.util.Size;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.altero.pugpigbolt.App;
import com.altero.pugpigbolt.R;
import com.altero.pugpigbolt.domain.BoltBundle;
import com.altero.pugpigbolt.domain.BoltTheme;
import com.altero.pugpigbolt.domain.Story;
import com.altero.pugpigbolt.ui.util.Display;
import com.altero.pugpigbolt.util.IRunnableWith2;

import java.util.ArrayList;
import java.util.List;

public class ScrubberAdapter extends RecyclerView.Adapter<ScrubberAdapter.ViewHolder> {
    List<Story> items = new ArrayList<>();
    /**
     * One entry per story: its page number or -1 when numbering is skipped; onBind indexes it by
     * position, so it must be rebuilt whenever items changes, as setItems does.
     */
    int[] pageNumberMap;
    /**
     * Holds at most 10 thumbnails; least recently used ones are dropped first.
     */
    final LruCache<String, Drawable> cachedDrawables = new LruCache<>(10);

    int selectedPosition = 0;
    private final RecyclerView recyclerView;
    final IRunnableWith2<Story, Integer> onItemSelected;
    private final Drawable placeholderDrawable;

    public ScrubberAdapter(RecyclerView recyclerView, IRunnableWith2<Story, Integer> onItemSelected) {
        this.recyclerView = recyclerView;
        this.onItemSelected = onItemSelected;
        this.placeholderDrawable = App.getTheme().getNavigator_placeholder_image();
    }

    /**
     * Numbers only stories that do not skip numbering, e.g. skip flags [false, true, false] give
     * [1, -1, 2].
     */
    private static int[] computePageNumberMap(List<Story> items) {
        int[] map = new int[items.size()];
        int number = 1;
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getNavigatorStyle().skipPageNumber) {
                map[i] = -1;
            } else {
                map[i] = number;
                number++;
            }
        }
        return map;
    }

    private Drawable getCachedDrawable(String key) {
        // Cache reads and writes lock on the adapter, since writes happen inside the thumbnail
        // load callback.
        synchronized(this) {
            return cachedDrawables.get(key);
        }
    }

    private void onItemSelected(Story item, int position) {
        // The highlight moves immediately; if recyclerView is null the listener is never called.
        setSelectedPosition(position);

        if (recyclerView == null) {
            return;
        }
        recyclerView.postDelayed(() -> {
            onItemSelected.run(item, position);
        }, 250);
    }

    private void putCachedDrawable(String key, Drawable drawable) {
        synchronized(this) {
            cachedDrawables.put(key, drawable);
        }
    }

    private void scrollToSelectedItem() {
        if (recyclerView != null && recyclerView.getLayoutManager() != null) {
            recyclerView.getLayoutManager().scrollToPosition(selectedPosition);
        }
    }

    private void selectItem(int position) {
        setSelectedPosition(position);
        scrollToSelectedItem();
    }

    /**
     * Notifies both the old and new rows so each rebinds with the right highlight, e.g. moving
     * from 2 to 5 rebinds rows 2 and 5; selecting the current row does nothing.
     */
    private void setSelectedPosition(int position) {
        if (selectedPosition != position) {
            notifyItemChanged(selectedPosition);
            selectedPosition = position;
            notifyItemChanged(position);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(ScrubberAdapter.ViewHolder viewHolder, int i) {
        viewHolder.onBind(items.get(i), i);
    }

    @Override
    public ScrubberAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new ViewHolder(viewGroup);
    }

    public void selectStory(Story story) {
        if (story == null) {
            return;
        }

        // Stories are matched by absolute URL and the first match wins; no match leaves the
        // selection unchanged.
        String absoluteUrl = story.getAbsoluteUrl();
        for (int i = 0; i < items.size(); i++) {
            Story candidate = items.get(i);

            if (absoluteUrl.equals(candidate.getAbsoluteUrl())) {
                selectItem(i);
                return;
            }
        }
    }

    public void setItems(List<Story> items, int selectedPosition, boolean scrollToSelected) {
        this.items = items;
        // The selection is assigned without per-row notifications because notifyDataSetChanged
        // rebinds every row anyway; scrolling happens after that.
        this.selectedPosition = selectedPosition;
        pageNumberMap = computePageNumberMap(items);
        notifyDataSetChanged();

        if (scrollToSelected) {
            scrollToSelectedItem();
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final ImageView image;
        final ImageView placeHolderImage;
        final FrameLayout selectedHighlight;
        final BoltTheme.FontStyle titleFontStyle = App.getTheme().getNavigator_title_fontstyle();

        public ViewHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_scrubber_item, parent, false));
            title = itemView.findViewById(R.id.title_label);
            title.setTypeface(App.getTheme().getNavigator_title_font());
            title.setTextColor(App.getTheme().getNavigator_title_text_colour());
            titleFontStyle.apply(title, 12);
            image = itemView.findViewById(R.id.image);
            placeHolderImage = itemView.findViewById(R.id.placeholder_image);
            selectedHighlight = itemView.findViewById(R.id.selected_highlight);
        }

        public void onBind(final Story item, int position) {
            final boolean selected = (position == selectedPosition);

            int sepSize = Display.dpToPixels(10);
            // Every item gets 10 dp of trailing padding and the first also gets 10 dp of leading
            // padding, so the gaps before, between and after items are all 10 dp.
            int padding = (position == 0 ? sepSize : 0);
            itemView.setPaddingRelative(padding, 0, sepSize, 0);

            int number = pageNumberMap[position];
            title.setText(titleFontStyle.transform(Integer.toString(number)));
            // INVISIBLE rather than GONE keeps the label's space, so numbered and unnumbered items
            // stay the same size.
            title.setVisibility(number < 0 ? View.INVISIBLE : View.VISIBLE);

            selectedHighlight.setBackground(selected
                    ? new ColorDrawable(App.getTheme().getNavigator_selected_tint_colour())
                    : null);

            placeHolderImage.setImageDrawable(placeholderDrawable);

            itemView.setSelected(selected);

            final String src = item.getThumbnailUrl();
            final Drawable preloadedDrawable = getCachedDrawable(src);

            if (preloadedDrawable != null) {
                // A cache hit is shown straight away; the tag still tracks which URL the view now
                // shows.
                image.setTag(src);
                image.setImageDrawable(preloadedDrawable);
            } else {
                // A recycled view is cleared first so it never shows the previous story's
                // thumbnail while loading, and its tag is set to the new URL for the stale-result
                // check.
                image.setImageDrawable(null);
                image.setTag(src);
                image.setContentDescription(null);

                if (!TextUtils.isEmpty(src)) {
                    image.setContentDescription(item.getTitle());

                    // Posting waits until the view is laid out; if its height is still 0 or at
                    // least the screen's minor size, the placeholder's intrinsic size is used as
                    // the target instead.
                    image.post(() -> {
                        Size targetSize = image.getHeight() <= 0 || image.getHeight() >= App.getDevice().getScreenMinorSize()
                                ? new Size(placeholderDrawable.getIntrinsicWidth(), placeholderDrawable.getIntrinsicHeight())
                                : new Size(image.getWidth(), image.getHeight());

                        BoltBundle.activeBundle.getBitmapDrawable(src, targetSize, bitmapDrawable -> {
                            // ignore results for a view that has since been rebound to another thumbnail
                            if (src.equals(image.getTag()) && bitmapDrawable != null) {
                                image.setImageDrawable(bitmapDrawable);
                                // Only successful loads for a still-matching view are cached.
                                ScrubberAdapter.this.putCachedDrawable(src, bitmapDrawable);
                            }
                        });
                    });
                }
            }

            if (onItemSelected != null) {
                // The listener captures the bound position; notifyDataSetChanged in setItems
                // rebinds rows so it stays current.
                itemView.setOnClickListener(v -> onItemSelected(item, position));
            }
        }
    }

}
