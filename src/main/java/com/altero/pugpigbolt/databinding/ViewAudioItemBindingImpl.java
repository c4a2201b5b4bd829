/*
 * Resolves the eleven views of an audio row once, then restyles them from the bound theme whenever
 * a rebind runs. Two dirty bits in mDirtyFlags drive the rebinds: setTheme stores mTheme and ORs
 * in 0x1, invalidateAll sets 0x2, and each then asks the base class for a rebind. executeBindings
 * takes and clears the flags under the object's lock. If either bit was set, it reads every track
 * list value from the theme, or keeps the defaults when the theme is null, and writes them all to
 * the views. The lock guards only the flags; mTheme is written and read without it.
 */
package com.altero.pugpigbolt.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.altero.pugpigbolt.BR;
import com.altero.pugpigbolt.R;

/**
 * Applies the track list cell keys of the theme: row background, title and subtitle styling
 * (the duration shares the subtitle style), the separator colour and the download and drag
 * images; the download image falls back to the bundled icon when the theme has none.
 */
public class ViewAudioItemBindingImpl extends ViewAudioItemBinding {

    /**
     * Null, so mapBindings has no included layouts to resolve.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Views with an id and no expression are found by id, from slot 7 on; the lower slots
        // are the root and the views found by their binding tags.
        sViewsWithIds = new SparseIntArray();
        // Slots 0 to 6 are filled from binding tags: 0 root, 1 title, 2 duration, 3 separator, 4
        // subtitle, 5 download, 6 handle, as the constructor's casts show.
        sViewsWithIds.put(R.id.image, 7);
        sViewsWithIds.put(R.id.download_frame, 8);
        sViewsWithIds.put(R.id.downloading, 9);
        sViewsWithIds.put(R.id.handle_space, 10);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public ViewAudioItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 11 is the size of the slot array: the root, six tagged views and four views found by id.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private ViewAudioItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts follow the superclass parameter order, not slot order; for example download is
        // bindings[5] and title is bindings[1]. A slot given to the wrong parameter would fail
        // with a ClassCastException here.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[5]
            , (android.widget.FrameLayout) bindings[8]
            , (android.widget.ImageView) bindings[9]
            , (android.widget.TextView) bindings[2]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.Space) bindings[10]
            , (android.widget.ImageView) bindings[7]
            , (android.view.View) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[1]
            );
        // Binding tags are cleared once resolved, so a later lookup does not resolve them again.
        this.download.setTag(null);
        this.duration.setTag(null);
        this.handle.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.separator.setTag(null);
        this.subtitle.setTag(null);
        this.title.setTag(null);
        // Marks the root as owned by this binding, so a later lookup on that view finds this
        // instance.
        setRootTag(root);
        // Schedules the first pass, so the row is styled even if setTheme is never called; with no
        // theme, every view gets the defaults.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is the full-rebind bit; executeBindings tests 0x3, so this bit alone runs
                // the whole pass.
                mDirtyFlags = 0x2L;
        }
        // The pass is deferred to the library's rebind scheduling, or to executePendingBindings,
        // rather than run here.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only the theme id is accepted, and false tells the caller any other id was ignored. An
        // object that is not a BoltTheme fails the cast with a ClassCastException.
        if (BR.theme == variableId) {
            setTheme((com.altero.pugpigbolt.domain.BoltTheme) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setTheme(@Nullable com.altero.pugpigbolt.domain.BoltTheme Theme) {
        // The field is set before the flag, so the pass that the flag triggers reads this theme.
        this.mTheme = Theme;
        synchronized(this) {
            // ORed in, so a pending full rebind is not lost.
            mDirtyFlags |= 0x1L;
        }
        // Lets listeners registered on this binding see that the theme property changed.
        notifyPropertyChanged(BR.theme);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered (the local field count is 0), so no field change can
        // trigger a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copied and cleared under the lock, so a theme set during the pass schedules another.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // These defaults stay in force when the theme is null: colours 0, null typefaces, sizes 0f
        // and null images.
        int themeAudioplayerTracklistCellBackgroundcolor = 0;
        int themeAudioplayerTracklistCellTitleTextcolor = 0;
        android.graphics.Typeface themeAudioplayerTracklistCellTitleFont = null;
        float themeAudioplayerTracklistCellTitleFontsize = 0f;
        int themeAudioplayerTracklistCellSubtitleTextcolor = 0;
        android.graphics.Typeface themeAudioplayerTracklistCellSubtitleFont = null;
        float themeAudioplayerTracklistCellSubtitleFontsize = 0f;
        int themeAudioplayerTracklistCellSeparatorcolor = 0;
        android.graphics.drawable.Drawable themeAudioplayerTracklistCellDownloadbuttonImage = null;
        android.graphics.drawable.Drawable themeAudioplayerTracklistCellDragbuttonImage = null;
        com.altero.pugpigbolt.domain.BoltTheme theme = mTheme;

        // After setTheme alone, dirtyFlags is 0x1 and 0x1 & 0x3 = 1; after invalidateAll it is 0x2
        // and 0x2 & 0x3 = 2. Either way every value is read, since there is no per-key bit.
        if ((dirtyFlags & 0x3L) != 0) {

                // With a null theme every value keeps its default: colours 0 (transparent),
                // no typeface, no image.
                if (theme != null) {
                    // read theme.audioplayer_tracklist_cell_backgroundcolor
                    themeAudioplayerTracklistCellBackgroundcolor = theme.getAudioplayer_tracklist_cell_backgroundcolor();
                    // read theme.audioplayer_tracklist_cell_title_textcolor
                    themeAudioplayerTracklistCellTitleTextcolor = theme.getAudioplayer_tracklist_cell_title_textcolor();
                    // read theme.audioplayer_tracklist_cell_title_font
                    themeAudioplayerTracklistCellTitleFont = theme.getAudioplayer_tracklist_cell_title_font();
                    // read theme.audioplayer_tracklist_cell_title_fontsize
                    themeAudioplayerTracklistCellTitleFontsize = theme.getAudioplayer_tracklist_cell_title_fontsize();
                    // read theme.audioplayer_tracklist_cell_subtitle_textcolor
                    themeAudioplayerTracklistCellSubtitleTextcolor = theme.getAudioplayer_tracklist_cell_subtitle_textcolor();
                    // read theme.audioplayer_tracklist_cell_subtitle_font
                    themeAudioplayerTracklistCellSubtitleFont = theme.getAudioplayer_tracklist_cell_subtitle_font();
                    // read theme.audioplayer_tracklist_cell_subtitle_fontsize
                    themeAudioplayerTracklistCellSubtitleFontsize = theme.getAudioplayer_tracklist_cell_subtitle_fontsize();
                    // read theme.audioplayer_tracklist_cell_separatorcolor
                    themeAudioplayerTracklistCellSeparatorcolor = theme.getAudioplayer_tracklist_cell_separatorcolor();
                    // read theme.audioplayer_tracklist_cell_downloadbutton_image
                    themeAudioplayerTracklistCellDownloadbuttonImage = theme.getAudioplayer_tracklist_cell_downloadbutton_image();
                    // read theme.audioplayer_tracklist_cell_dragbutton_image
                    themeAudioplayerTracklistCellDragbuttonImage = theme.getAudioplayer_tracklist_cell_dragbutton_image();
                }
        }
        // The same mask as the read step, so views are only written in a pass that also refreshed
        // the values.
        if ((dirtyFlags & 0x3L) != 0) {

            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.mboundView0, androidx.databinding.adapters.Converters.convertColorToDrawable(themeAudioplayerTracklistCellBackgroundcolor));
            this.title.setTextColor(themeAudioplayerTracklistCellTitleTextcolor);
            this.title.setTypeface(themeAudioplayerTracklistCellTitleFont);
            // The adapter sets the size in pixels, so the theme value is applied as px; with a
            // null theme the size becomes 0f.
            androidx.databinding.adapters.TextViewBindingAdapter.setTextSize(this.title, themeAudioplayerTracklistCellTitleFontsize);
            this.duration.setTextColor(themeAudioplayerTracklistCellSubtitleTextcolor);
            this.duration.setTypeface(themeAudioplayerTracklistCellSubtitleFont);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextSize(this.duration, themeAudioplayerTracklistCellSubtitleFontsize);
            this.subtitle.setTextColor(themeAudioplayerTracklistCellSubtitleTextcolor);
            this.subtitle.setTypeface(themeAudioplayerTracklistCellSubtitleFont);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextSize(this.subtitle, themeAudioplayerTracklistCellSubtitleFontsize);
            // convertColorToDrawable wraps the separator colour in a ColorDrawable used as the
            // separator's background.
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.separator, androidx.databinding.adapters.Converters.convertColorToDrawable(themeAudioplayerTracklistCellSeparatorcolor));
            // The bundled icon is loaded from the view's own context on each pass where the theme
            // supplies no download image.
            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.download, themeAudioplayerTracklistCellDownloadbuttonImage != null ? themeAudioplayerTracklistCellDownloadbuttonImage : androidx.appcompat.content.res.AppCompatResources.getDrawable(this.download.getContext(), R.drawable.download));
            // Unlike the download image, the drag handle has no fallback: a null theme or a null
            // theme image clears the handle's image.
            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.handle, themeAudioplayerTracklistCellDragbuttonImage);
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): theme
        flag 1 (0x2L): null
    flag mapping end*/
}
