/*
 * Shows a list of rows, each an icon and one line of text, in a RecyclerView, and hands the tapped
 * item to a callback. The adapter holds the item list, the callback, and one text colour, typeface
 * and background colour that every row uses. onCreateViewHolder builds a row through the holder's
 * factory, which also gives the row the theme's touch-feedback background. onBindViewHolder then
 * fills the row from the item at its position and attaches the click listener.
 */
package com.altero.pugpigbolt.ui.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.altero.pugpigbolt.R;
import com.altero.pugpigbolt.util.IRunnableWith;

import java.util.ArrayList;

public class SingleLineListAdapter extends RecyclerView.Adapter<SingleLineListAdapter.SingleLineItemViewHolder> {

    /**
     * The extras are never shown in the row; they only travel with the item to the click callback.
     */
    public static class Item {

        private Drawable icon;
        private String text;
        private Bundle extras;

        public Item(Drawable icon, String text, Bundle extras) {
            this.icon = icon;
            this.text = text;
            this.extras = extras;
        }

        public Bundle getExtras() {
            return this.extras;
        }

        public String getText() {
            return this.text;
        }

    }

    public static class SingleLineItemViewHolder extends RecyclerView.ViewHolder {

        public final ImageView icon;
        public final TextView text;

        public static SingleLineItemViewHolder create(ViewGroup parent, Context context) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.view_list_item_single_line, parent, false);
            return new SingleLineItemViewHolder(view, context);
        }

        /**
         * The theme's selectableItemBackground attribute is resolved to a resource id and set as
         * the row background, so the row gives the standard touch feedback.
         */
        public SingleLineItemViewHolder(View view, Context context) {
            super(view);
            icon = view.findViewById(R.id.list_item_icon);
            text = view.findViewById(R.id.list_item_text);
            TypedValue outValue = new TypedValue();
            // Passing true resolves attribute references through to a final resource id, which
            // setBackgroundResource needs.
            context.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
            view.setBackgroundResource(outValue.resourceId);
            view.setClickable(true);
            view.setFocusable(true);

        }

    }


    final Context context;
    /**
     * The list passed in is kept as it is, and the adapter reads its size and elements directly,
     * so changes to it must be followed by RecyclerView notify calls.
     */
    final ArrayList<SingleLineListAdapter.Item> items;

    final IRunnableWith<SingleLineListAdapter.Item> onItemClick;

    private int textColour;
    private Typeface typeface;
    private int backgroundColour;

    public SingleLineListAdapter(Context context, ArrayList<Item> items, IRunnableWith<Item> onItemClick,
                                 Typeface typeface, int textColour, int backgroundColour){
        this.context = context;
        this.items = items;
        this.onItemClick = onItemClick;

        this.textColour = textColour;
        this.typeface = typeface;
        this.backgroundColour = backgroundColour;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(SingleLineItemViewHolder holder, int position) {
        // The position comes from RecyclerView and lies between 0 and getItemCount() minus 1, so
        // it indexes items directly.
        Item item = items.get(position);

        holder.text.setText(item.text);

        holder.text.setTextColor(textColour);
        holder.text.setTypeface(typeface);

        holder.icon.setImageDrawable(item.icon);

        // Setting a colour here replaces the selectable background drawable that the holder
        // constructor set.
        holder.itemView.setBackgroundColor(backgroundColour);

        // A fresh listener is set on every bind and captures this row's item, so a recycled view
        // reports the item it currently shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemClick.run(item);
            }
        });
    }

    @Override
    public SingleLineItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent's context is used to inflate the layout, while the adapter's own context
        // supplies the theme for the background lookup.
        return SingleLineItemViewHolder.create(parent, context);
    }


}
