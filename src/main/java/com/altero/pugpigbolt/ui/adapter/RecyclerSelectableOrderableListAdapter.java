/*
 * Shows a list of labels as checkable rows that the user can reorder by long-press dragging,
 * keeping three parallel lists (labels, values and checked flags) in step by index. The
 * constructor attaches an ItemTouchHelper driven by the nested callback, whose onMove calls back
 * into onItemMove to swap the same index in all three lists and notify the RecyclerView. Tapping a
 * row toggles its flag, but an uncheck is refused unless more than one row is checked, so a tap
 * never leaves zero rows checked. The view holder tints its background while a row is being
 * dragged and restores it when the drag ends.
 */
package com.altero.pugpigbolt.ui.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.altero.pugpigbolt.App;
import com.altero.pugpigbolt.R;

import java.util.Collections;
import java.util.List;

/**
 *  List adapter whose items can be checked and reordered by dragging.
 */
public class RecyclerSelectableOrderableListAdapter extends RecyclerView.Adapter<RecyclerSelectableOrderableListAdapter.ItemViewHolder> {
    public final String tag;
    /**
     * values, items and itemsChecked must have the same size and are indexed alike; the caller's
     * list objects are held by reference, so reorders and check changes show up directly in the
     * lists the caller passed in.
     */
    public final List<String> values;
    public final List<String> items;
    public final List<Boolean> itemsChecked;
    private final int textColour;
    /**
     * Kept as a field so the helper stays bound to the RecyclerView for the adapter's lifetime.
     */
    private final ItemTouchHelper reorderTouchCallback;
    private final Context context;
    private final int textBackgroundColour;
    private final Typeface typeFace;

    public RecyclerSelectableOrderableListAdapter(Context context, RecyclerView recyclerView, String tag, List<String> items, List<String> values, List<Boolean> itemsChecked, Typeface typeFace, int textColour, int textBackgroundColour) {
        this.context = context;
        this.tag = tag;
        this.items = items;
        this.values = values;
        this.itemsChecked = itemsChecked;
        this.textColour = textColour;
        this.typeFace = typeFace;
        this.textBackgroundColour = textBackgroundColour;


        // The helper is attached to the RecyclerView given here, so this adapter should be set on
        // that same RecyclerView; the callback holds this adapter to perform the swaps.
        reorderTouchCallback = new ItemTouchHelper(new SimpleItemTouchHelperCallback(this));
        reorderTouchCallback.attachToRecyclerView(recyclerView);
    }

    /**
     * Counts checked flags and returns true as soon as a second one is found, e.g. flags [true,
     * false, true] return true at index 2, while [false, true, false] returns false.
     */
    private boolean hasEnoughCheckedItems() {
        int checkedCount = 0;
        for(Boolean b : itemsChecked) {
            if (b && ++checkedCount > 1) {
                return true; // found more than one item checked
            }
        }
        return false;
    }



    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, int position) {
        holder.textView.setText(items.get(position));
        holder.textView.setTextColor(textColour);
        holder.textView.setTypeface(typeFace);
        holder.textView.setCheckMarkTintList(ColorStateList.valueOf(App.getTheme().getSettings_list_row_tint_colour()));
        holder.textView.setBackgroundColor(App.getTheme().getSettings_list_row_backgroundColour());
        holder.textView.setChecked(itemsChecked.get(position));
        holder.textView.setOnClickListener(v -> {
            // Position is read at click time rather than captured at bind time, because drags move
            // rows with notifyItemMoved and do not rebind, which would leave a captured position
            // stale.
            int itemPosition = holder.getAdapterPosition();
            Boolean checked = itemsChecked.get(itemPosition);

            // we don't uncheck if not would reduce checked items to one
            if (!checked || hasEnoughCheckedItems()) {
                // Checking is always allowed; with two rows checked, unchecking one leaves one,
                // but with a single row checked the tap is ignored and the row stays checked.
                itemsChecked.set(itemPosition, !checked);
                holder.textView.setChecked(itemsChecked.get(itemPosition)); // reset UI item back to list status
            }
        });
    }

    @Override
    public RecyclerSelectableOrderableListAdapter.ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The inflated layout must contain a CheckedTextView with id android.R.id.text1, which
        // ItemViewHolder looks up.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_list_item_multi_line, parent, false);
        return new ItemViewHolder(v, context, textBackgroundColour);
    }

    /**
     * Called for each step of a drag, so swapping the two positions moves the dragged row one slot
     * at a time; e.g. dragging row 0 over row 1 swaps index 0 and 1 in items, values and
     * itemsChecked alike.
     */
    boolean onItemMove(int fromPosition, int toPosition) {
        Collections.swap(items, fromPosition, toPosition);
        Collections.swap(values, fromPosition, toPosition);
        Collections.swap(itemsChecked, fromPosition, toPosition);
        // notifyItemMoved lets the RecyclerView animate the row into its new slot without
        // rebinding it.
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    /**
     * Simple ViewHolder that is also responsible to transform its item pane when selected and moved.
     */
    static class ItemViewHolder extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder {

        final CheckedTextView textView;
        final int textBackgroundColour;
        /**
         * Resource id of the theme's selectableItemBackground, resolved once per holder so
         * onItemClear can restore it after a drag.
         */
        final int backgroundResourceId;

        ItemViewHolder(View v, Context context, int textBackgroundColour) {
            super(v);
            textView = v.findViewById(android.R.id.text1);
            TypedValue typedValue = new TypedValue();
            context.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, typedValue, true);
            backgroundResourceId = typedValue.resourceId;
            textView.setBackgroundResource(backgroundResourceId);
            textView.setClickable(true);
            textView.setFocusable(true);
            this.textBackgroundColour = textBackgroundColour;
        }

        @Override
        public void onItemClear() {
            // Resets the row's background after a drag, finishing with the adapter's text
            // background colour.
            itemView.setBackgroundResource(backgroundResourceId);
            itemView.setBackgroundColor(textBackgroundColour);
        }

        @Override
        public void onItemSelected() {
            // Keeps the RGB of the background colour and sets alpha to 200 of 255, giving a
            // slightly translucent version of it while the row is dragged.
            itemView.setBackgroundColor(Color.argb(200,
                                             Color.red(textBackgroundColour),
                                             Color.green(textBackgroundColour),
                                             Color.blue(textBackgroundColour)));
        }
    }

    /**
     * Enables long-press dragging up and down only; swiping is disabled, so onSwiped is never
     * expected to do anything.
     */
    public static class SimpleItemTouchHelperCallback extends ItemTouchHelper.Callback {

        private final RecyclerSelectableOrderableListAdapter mAdapter;

        SimpleItemTouchHelperCallback(RecyclerSelectableOrderableListAdapter adapter) {
            mAdapter = adapter;
        }

        @Override
        public boolean isLongPressDragEnabled() {
            return true;
        }

        @Override
        public boolean isItemViewSwipeEnabled() {
            return false;
        }

        @Override
        public int getMovementFlags(RecyclerView recyclerView,
                                    RecyclerView.ViewHolder viewHolder) {
            final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            final int swipeFlags = 0;
            return makeMovementFlags(dragFlags, swipeFlags);
        }

        @Override
        public boolean onMove(RecyclerView recyclerView,
                              RecyclerView.ViewHolder source,
                              RecyclerView.ViewHolder target) {
            // Only rows of the same view type are swapped; returning false leaves the lists
            // untouched.
            if (source.getItemViewType() != target.getItemViewType()) {
                return false;
            }
            // Positions come from the holders at move time, which reflect all earlier swaps in the
            // same drag.
            mAdapter.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
            return true;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) { }

        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            // When the state returns to idle the ViewHolder passed in is null, so the highlight is
            // only applied on drag start and clearView does the restoring.
            if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {

                if (viewHolder instanceof ItemTouchHelperViewHolder) {
                    ItemTouchHelperViewHolder itemViewHolder =
                            (ItemTouchHelperViewHolder) viewHolder;
                    itemViewHolder.onItemSelected();
                }

            }

            super.onSelectedChanged(viewHolder, actionState);
        }

        @Override
        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            // Called by ItemTouchHelper once the drag finishes; the superclass resets the view
            // first, then the row's background is restored.
            super.clearView(recyclerView, viewHolder);
            if (viewHolder instanceof ItemTouchHelperViewHolder) {
                ItemTouchHelperViewHolder itemViewHolder =
                        (ItemTouchHelperViewHolder) viewHolder;
                itemViewHolder.onItemClear();
            }
        }
    }


    /**
     *  Interface to notify an item ViewHolder of relevant callbacks from {@link ItemTouchHelper.Callback}.
     */
    public interface ItemTouchHelperViewHolder {
        /**
         * Called when a drag on this row starts.
         */
        void onItemSelected();
        /**
         * Called when the drag on this row ends.
         */
        void onItemClear();
    }
}
