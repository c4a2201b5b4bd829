/*
 * Builds the fixed header row that AudioItemAdapter places above the played tracks. The
 * constructor inflates the history header layout and colours the background, separator and title
 * from the app theme. It then sets the localised title through the theme's font style and finally
 * hands the holder to the host's UIEventListener. Nothing is bound per position, so the row looks
 * the same wherever the adapter places it.
 */
package com.altero.pugpigaudio.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.altero.pugpigaudio.domain.PugpigAudioPlayer;
import com.altero.pugpigbolt.App;
import com.altero.pugpigbolt.R;
import com.altero.pugpigbolt.domain.BoltTheme;
import com.altero.pugpigbolt.util.StringUtils;

/**
 * The header above the played tracks, styled like the queue header it follows.
 */
public class HistoryHeaderViewHolder extends RecyclerView.ViewHolder {

    private final TextView title;

    /**
     * Package-private, so only the adapter in this package builds it, and all styling happens once
     * here rather than in a bind step.
     */
    HistoryHeaderViewHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_audio_header_history, parent, false));
        BoltTheme theme = App.getTheme();

        itemView.setBackgroundColor(theme.getAudioplayer_tracklist_header_backgroundcolor());
        View separator = itemView.findViewById(R.id.separator);
        separator.setBackgroundColor(theme.getAudioplayer_headerview_separatorcolor());

        title = itemView.findViewById(R.id.title);
        title.setTextColor(theme.getAudioplayer_tracklist_header_title_textcolor());
        title.setTypeface(theme.getAudioplayer_tracklist_header_title_font());
        title.setText(theme.audioplayer_tracklist_header_title_fontstyle.transform(StringUtils.getLocalisableString(R.string.audioplayer_header_title_history)));
        theme.audioplayer_tracklist_header_title_fontstyle.apply(title, 12);

        // Called last, so whatever the host changes lands on top of the theme styling instead of
        // being overwritten by it.
        PugpigAudioPlayer.getUIEventListener().onHistoryHeaderCreated(this);
    }

    public TextView getTitle() {
        return title;
    }
}
