/*
 * Applies a BoltTheme's colours, fonts, text sizes and images to the views of the audio player
 * control bar that the base binding holds. setTheme and invalidateAll record what changed as bits
 * in mDirtyFlags while holding the object's lock, then ask the data binding runtime for a rebind.
 * executeBindings later takes and clears those bits and reads every theme value. It then decides,
 * for each image, whether the theme's drawable or a bundled drawable is used, and pushes all
 * values onto the views. Bits 0 and 1 start the whole pass; bits 2 to 15 only record, within one
 * pass, which image source each of the seven image views gets.
 */
package com.altero.pugpigbolt.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.altero.pugpigbolt.BR;
import com.altero.pugpigbolt.R;

/**
 * Concrete binding for the inflated controls layout; it watches no observable fields, so a theme
 * change reaches the views only through setTheme or a full invalidation.
 */
public class ViewAudioControlsBindingImpl extends ViewAudioControlsBinding  {

    /**
     * No included layouts, so mapBindings has no nested bindings to create.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps the layout ids of views that carry no binding expression to their slot in the bindings
     * array, so mapBindings can find them by id; they take slots 12 to 16, after the twelve bound
     * views at 0 to 11.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.slider, 12);
        sViewsWithIds.put(R.id.download_container, 13);
        sViewsWithIds.put(R.id.downloading_indicator, 14);
        sViewsWithIds.put(R.id.play_pause_container, 15);
        sViewsWithIds.put(R.id.play_pause, 16);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public ViewAudioControlsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 17 is the size of the bindings array, one slot for each view index from 0 to 16; the
        // array is filled once and handed to the private constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
    }
    private ViewAudioControlsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero observable local fields are registered, which is why onFieldChange has nothing to
        // handle; each slot is cast to the type the base constructor expects, so a layout with a
        // different view type at a slot fails here with ClassCastException.
        super(bindingComponent, root, 0
            , (android.widget.ProgressBar) bindings[8]
            , (com.altero.pugpigaudio.ui.views.AudioImageButton) bindings[4]
            , (android.widget.FrameLayout) bindings[13]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.ImageView) bindings[14]
            , (com.altero.pugpigaudio.ui.views.AudioImageButton) bindings[10]
            , (com.altero.pugpigaudio.ui.views.AudioPlayPauseButton) bindings[16]
            , (android.widget.FrameLayout) bindings[15]
            , (com.altero.pugpigaudio.ui.views.AudioMaterialButton) bindings[2]
            , (com.altero.pugpigaudio.ui.views.AudioImageButton) bindings[6]
            , (com.altero.pugpigaudio.ui.views.AudioImageButton) bindings[11]
            , (com.altero.pugpigaudio.ui.views.AudioImageButton) bindings[9]
            , (com.altero.pugpigaudio.ui.views.AudioImageButton) bindings[7]
            , (com.google.android.material.slider.Slider) bindings[12]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[3]
            );
        // Clears the tag that mapBindings used to locate each bound view, leaving the View tag
        // free for other code.
        this.buffering.setTag(null);
        this.download.setTag(null);
        this.downloadedIndicator.setTag(null);
        // The root LinearLayout has no field in the base binding, so it is kept here; its
        // background colour is the only value bound to it.
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.nextTrack.setTag(null);
        this.playbackRate.setTag(null);
        this.previousTrack.setTag(null);
        this.share.setTag(null);
        this.skipAhead.setTag(null);
        this.skipBehind.setTag(null);
        this.timeElapsed.setTag(null);
        this.trackLength.setTag(null);
        // Stores this binding on the root view so it can be looked up from that view later.
        setRootTag(root);
        // Queues the first pass even before any theme is set; without it the views would stay
        // unthemed until setTheme is called.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, so any pending theme bit is replaced by bit 1; bit 1 is
                // still inside the 0x3 mask that executeBindings tests. Example: pending 0x1
                // becomes 0x2, and the next pass still reads the theme and sets every view.
                mDirtyFlags = 0x2L;
        }
        // Only schedules executeBindings; the views are not touched inside this call.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit means a pass is still owed; this binding has no child bindings whose
            // state would also need checking.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only BR.theme is recognised. Any other id leaves state untouched and returns false, so
        // the caller knows the variable does not belong to this layout. The cast throws
        // ClassCastException for a non-null value that is not a BoltTheme.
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
        // Null is accepted: the next pass then applies colour 0, null typefaces and size 0, and
        // loads every bundled image, because each theme image reads as null.
        this.mTheme = Theme;
        synchronized(this) {
            // Bit 0 marks the theme as changed; it is OR-ed in so that a pending bit 1 is kept.
            mDirtyFlags |= 0x1L;
        }
        // Tells observers of this binding that the theme property changed, before the rebind is
        // queued.
        notifyPropertyChanged(BR.theme);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so no field change ever reports a change or
        // triggers a rebind.
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Every local starts at 0, null or false, and these defaults are what the views receive
        // when there is no theme.
        int themeAudioplayerControlPlaybuttonTintcolor = 0;
        float themeAudioplayerControlPlaybackRateFontsize = 0;
        android.graphics.drawable.Drawable themeAudioplayerControlCheckImage = null;
        java.lang.Boolean themeAudioplayerControlDownloadbuttonImageNull = false;
        int themeAudioplayerControlBackgroundcolor = 0;
        java.lang.Boolean themeAudioplayerControlCheckImageNull = false;
        float themeAudioplayerControlTrackLengthFontsize = 0;
        int themeAudioplayerControlSkipaheadbuttonTintcolor = 0;
        int themeAudioplayerControlTimeElapsedTextcolor = 0;
        android.graphics.drawable.Drawable themeAudioplayerControlSharebuttonImage = null;
        android.graphics.Typeface themeAudioplayerControlTimeElapsedFont = null;
        int themeAudioplayerControlDownloadbuttonTintcolor = 0;
        android.graphics.drawable.Drawable themeAudioplayerControlPreviousTrackImage = null;
        int themeAudioplayerControlTrackLengthTextcolor = 0;
        int themeAudioplayerControlSkipbehindbuttonTintcolor = 0;
        android.graphics.Typeface themeAudioplayerControlPlaybackRateFont = null;
        int themeAudioplayerControlPreviousTrackTintColor = 0;
        int themeAudioplayerControlSharebuttonTintcolor = 0;
        int themeAudioplayerControlPlaybackRateTextcolor = 0;
        android.graphics.Typeface themeAudioplayerControlTrackLengthFont = null;
        android.graphics.drawable.Drawable themeAudioplayerControlNextTrackImage = null;
        int themeAudioplayerControlPlaybackrateOutlinecolor = 0;
        float themeAudioplayerControlTimeElapsedFontsize = 0;
        android.graphics.drawable.Drawable themeAudioplayerControlSkipaheadbuttonImage = null;
        android.graphics.drawable.Drawable themeAudioplayerControlSkipbehindbuttonImage = null;
        int themeAudioplayerControlNextTrackButtonTintColor = 0;
        android.graphics.drawable.Drawable themeAudioplayerControlDownloadbuttonImage = null;
        android.graphics.drawable.Drawable themeAudioplayerControlCheckImageJavaLangBooleanFalseDrawableCheckTheme = null;
        android.graphics.drawable.Drawable themeAudioplayerControlNextTrackImageJavaLangBooleanFalseDrawableNextTrackTheme = null;
        android.graphics.drawable.Drawable themeAudioplayerControlDownloadbuttonImageJavaLangBooleanFalseDrawableDownloadTheme = null;
        com.altero.pugpigbolt.domain.BoltTheme Theme = mTheme;
        java.lang.Boolean themeAudioplayerControlNextTrackImageNull = false;
        android.graphics.drawable.Drawable themeAudioplayerControlPreviousTrackImageJavaLangBooleanFalseDrawablePreviousTrackTheme = null;
        java.lang.Boolean themeAudioplayerControlSharebuttonImageNull = false;
        android.graphics.drawable.Drawable themeAudioplayerControlSkipbehindbuttonImageJavaLangBooleanFalseDrawableSkipBehind15Theme = null;
        java.lang.Boolean themeAudioplayerControlPreviousTrackImageNull = false;
        android.graphics.drawable.Drawable themeAudioplayerControlSharebuttonImageJavaLangBooleanFalseDrawableAudioShareTheme = null;
        java.lang.Boolean themeAudioplayerControlSkipbehindbuttonImageNull = false;
        android.graphics.drawable.Drawable themeAudioplayerControlSkipaheadbuttonImageJavaLangBooleanFalseDrawableSkipAhead15Theme = null;
        java.lang.Boolean themeAudioplayerControlSkipaheadbuttonImageNull = false;

        // Takes and clears the pending bits in one locked step, so bits set by a setTheme that
        // runs after this step stay pending for the next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // batch finished
        if ((dirtyFlags & 0x3L) != 0) {



                // With no theme, every value keeps its default from above, and each image null
                // check below comes out true.
                if (Theme != null) {
                    // read Theme.audioplayer_control_playbutton_tintcolor
                    themeAudioplayerControlPlaybuttonTintcolor = Theme.getAudioplayer_control_playbutton_tintcolor();
                    // read Theme.audioplayer_control_tracklength_fontsize
                    themeAudioplayerControlTrackLengthFontsize = Theme.getAudioplayer_control_tracklength_fontsize();
                    // read Theme.audioplayer_control_downloadbutton_image
                    themeAudioplayerControlDownloadbuttonImage = Theme.getAudioplayer_control_downloadbutton_image();
                    // read Theme.audioplayer_control_check_image
                    themeAudioplayerControlCheckImage = Theme.getAudioplayer_control_check_image();
                    // read Theme.audioplayer_control_backgroundcolor
                    themeAudioplayerControlBackgroundcolor = Theme.getAudioplayer_control_backgroundcolor();
                    // read Theme.audioplayer_control_timeelapsed_textcolor
                    themeAudioplayerControlTimeElapsedTextcolor = Theme.getAudioplayer_control_timeelapsed_textcolor();
                    // read Theme.audioplayer_control_downloadbutton_tintcolor
                    themeAudioplayerControlDownloadbuttonTintcolor = Theme.getAudioplayer_control_downloadbutton_tintcolor();
                    // read Theme.audioplayer_control_playbackrate_font
                    themeAudioplayerControlPlaybackRateFont = Theme.getAudioplayer_control_playbackrate_font();
                    // read Theme.audioplayer_control_playbackrate_textcolor
                    themeAudioplayerControlPlaybackRateTextcolor = Theme.getAudioplayer_control_playbackrate_textcolor();
                    // read Theme.audioplayer_control_tracklength_textcolor
                    themeAudioplayerControlTrackLengthTextcolor = Theme.getAudioplayer_control_tracklength_textcolor();
                    // read Theme.audioplayer_control_previoustrack_tintcolor
                    themeAudioplayerControlPreviousTrackTintColor = Theme.getAudioplayer_control_previoustrack_tintcolor();
                    // read Theme.audioplayer_control_timeelapsed_font
                    themeAudioplayerControlTimeElapsedFont = Theme.getAudioplayer_control_timeelapsed_font();
                    // read Theme.audioplayer_control_skipaheadbutton_image
                    themeAudioplayerControlSkipaheadbuttonImage = Theme.getAudioplayer_control_skipaheadbutton_image();
                    // read Theme.audioplayer_control_nexttrackbutton_image
                    themeAudioplayerControlNextTrackImage = Theme.getAudioplayer_control_nexttrackbutton_image();
                    // read Theme.audioplayer_control_tracklength_font
                    themeAudioplayerControlTrackLengthFont = Theme.getAudioplayer_control_tracklength_font();
                    // read Theme.audioplayer_control_playbackrate_fontsize
                    themeAudioplayerControlPlaybackRateFontsize = Theme.getAudioplayer_control_playbackrate_fontsize();
                    // read Theme.audioplayer_control_nexttrackbutton_tintcolor
                    themeAudioplayerControlNextTrackButtonTintColor = Theme.getAudioplayer_control_nexttrackbutton_tintcolor();
                    // read Theme.audioplayer_control_playbackrate_outlinecolor
                    themeAudioplayerControlPlaybackrateOutlinecolor = Theme.getAudioplayer_control_playbackrate_outlinecolor();
                    // read Theme.audioplayer_control_skipbehindbutton_image
                    themeAudioplayerControlSkipbehindbuttonImage = Theme.getAudioplayer_control_skipbehindbutton_image();
                    // read Theme.audioplayer_control_sharebutton_image
                    themeAudioplayerControlSharebuttonImage = Theme.getAudioplayer_control_sharebutton_image();
                    // read Theme.audioplayer_control_skipbehindbutton_tintcolor
                    themeAudioplayerControlSkipbehindbuttonTintcolor = Theme.getAudioplayer_control_skipbehindbutton_tintcolor();
                    // read Theme.audioplayer_control_previoustrack_image
                    themeAudioplayerControlPreviousTrackImage = Theme.getAudioplayer_control_previoustrack_image();
                    // read Theme.audioplayer_control_timeelapsed_fontsize
                    themeAudioplayerControlTimeElapsedFontsize = Theme.getAudioplayer_control_timeelapsed_fontsize();
                    // read Theme.audioplayer_control_sharebutton_tintcolor
                    themeAudioplayerControlSharebuttonTintcolor = Theme.getAudioplayer_control_sharebutton_tintcolor();
                    // read Theme.audioplayer_control_skipaheadbutton_tintcolor
                    themeAudioplayerControlSkipaheadbuttonTintcolor = Theme.getAudioplayer_control_skipaheadbutton_tintcolor();
                }


                // read Theme.audioplayer_control_downloadbutton_image == null
                themeAudioplayerControlDownloadbuttonImageNull = (themeAudioplayerControlDownloadbuttonImage) == (null);
            // read Theme.audioplayer_control_check_image == null
            themeAudioplayerControlCheckImageNull = (themeAudioplayerControlCheckImage) == (null);

            // Records the download button's image source as a bit: 0x200 when the theme has no
            // image, so the bundled download drawable is loaded further down, and 0x100 when the
            // theme supplies one.
            if((dirtyFlags & 0x3L) != 0) {
                if(themeAudioplayerControlDownloadbuttonImageNull) {
                        dirtyFlags |= 0x200L;
                }
                else {
                        dirtyFlags |= 0x100L;
                }
            }
                // Same choice for the downloaded indicator: 0x8 loads the bundled check drawable,
                // 0x4 keeps the theme's image.
                if ((dirtyFlags & 0x3L) != 0) {
                    if(themeAudioplayerControlCheckImageNull) {
                            dirtyFlags |= 0x8L;
                    }
                    else {
                            dirtyFlags |= 0x4L;
                    }
                }
        }
        // batch finished
        if ((dirtyFlags & 0x200L) != 0) {
            // read com.altero.pugpigbolt.R.drawable.download
            themeAudioplayerControlDownloadbuttonImageJavaLangBooleanFalseDrawableDownloadTheme = androidx.appcompat.content.res.AppCompatResources.getDrawable(download.getContext(), com.altero.pugpigbolt.R.drawable.download);
        }
        // Example: setTheme with a theme that has a download image but no check image gives 0x1,
        // then 0x1 | 0x100 | 0x8 = 0x109; only this block loads a drawable, and the ternaries
        // below keep the theme's download image. Each bundled drawable is resolved with its own
        // view's context.
        if ((dirtyFlags & 0x8L) != 0) {
            // read com.altero.pugpigbolt.R.drawable.check
            themeAudioplayerControlCheckImageJavaLangBooleanFalseDrawableCheckTheme = androidx.appcompat.content.res.AppCompatResources.getDrawable(downloadedIndicator.getContext(), com.altero.pugpigbolt.R.drawable.check);
        }
        // batch finished
        if ((dirtyFlags & 0x3L) != 0) {



                // read Theme.audioplayer_control_sharebutton_image == null
                themeAudioplayerControlSharebuttonImageNull = (themeAudioplayerControlSharebuttonImage) == (null);
            // read Theme.audioplayer_control_previoustrack_image == null
            themeAudioplayerControlPreviousTrackImageNull = (themeAudioplayerControlPreviousTrackImage) == (null);
            // read Theme.audioplayer_control_nexttrackbutton_image == null
            themeAudioplayerControlNextTrackImageNull = (themeAudioplayerControlNextTrackImage) == (null);
            // read Theme.audioplayer_control_skipbehindbutton_image == null
            themeAudioplayerControlSkipbehindbuttonImageNull = (themeAudioplayerControlSkipbehindbuttonImage) == (null);
            // read Theme.audioplayer_control_skipaheadbutton_image == null
            themeAudioplayerControlSkipaheadbuttonImageNull = (themeAudioplayerControlSkipaheadbuttonImage) == (null);

            // Share button: 0x2000 selects the bundled audio_share drawable, 0x1000 the theme's
            // image.
            if((dirtyFlags & 0x3L) != 0) {
                if(themeAudioplayerControlSharebuttonImageNull) {
                        dirtyFlags |= 0x2000L;
                }
                else {
                        dirtyFlags |= 0x1000L;
                }
            }
                // Previous-track button: 0x20 selects the bundled previous_track drawable, 0x10
                // the theme's image.
                if ((dirtyFlags & 0x3L) != 0) {
                    if(themeAudioplayerControlPreviousTrackImageNull) {
                            dirtyFlags |= 0x20L;
                    }
                    else {
                            dirtyFlags |= 0x10L;
                    }
                }
                // Next-track button: 0x8000 selects the bundled next_track drawable, 0x4000 the
                // theme's image.
                if ((dirtyFlags & 0x3L) != 0) {
                    if(themeAudioplayerControlNextTrackImageNull) {
                            dirtyFlags |= 0x8000L;
                    }
                    else {
                            dirtyFlags |= 0x4000L;
                    }
                }
                // Skip-behind button: 0x80 selects the bundled skip_behind_15 drawable, 0x40 the
                // theme's image.
                if ((dirtyFlags & 0x3L) != 0) {
                    if(themeAudioplayerControlSkipbehindbuttonImageNull) {
                            dirtyFlags |= 0x80L;
                    }
                    else {
                            dirtyFlags |= 0x40L;
                    }
                }
                // Skip-ahead button: 0x800 selects the bundled skip_ahead_15 drawable, 0x400 the
                // theme's image.
                if ((dirtyFlags & 0x3L) != 0) {
                    if(themeAudioplayerControlSkipaheadbuttonImageNull) {
                            dirtyFlags |= 0x800L;
                    }
                    else {
                            dirtyFlags |= 0x400L;
                    }
                }
        }
        // batch finished
        if ((dirtyFlags & 0x2000L) != 0) {
            // read com.altero.pugpigbolt.R.drawable.audio_share
            themeAudioplayerControlSharebuttonImageJavaLangBooleanFalseDrawableAudioShareTheme = androidx.appcompat.content.res.AppCompatResources.getDrawable(share.getContext(), com.altero.pugpigbolt.R.drawable.audio_share);
        }
        // Loaded only when the theme has no previous-track image; otherwise this local stays null
        // until the ternary below replaces it.
        if ((dirtyFlags & 0x20L) != 0) {
            // read com.altero.pugpigbolt.R.drawable.previous_track
            themeAudioplayerControlPreviousTrackImageJavaLangBooleanFalseDrawablePreviousTrackTheme = androidx.appcompat.content.res.AppCompatResources.getDrawable(previousTrack.getContext(), com.altero.pugpigbolt.R.drawable.previous_track);
        }
        // Loaded only when the theme has no next-track image.
        if ((dirtyFlags & 0x8000L) != 0) {
            // read com.altero.pugpigbolt.R.drawable.next_track
            themeAudioplayerControlNextTrackImageJavaLangBooleanFalseDrawableNextTrackTheme = androidx.appcompat.content.res.AppCompatResources.getDrawable(nextTrack.getContext(), com.altero.pugpigbolt.R.drawable.next_track);
        }
        // Loaded only when the theme has no skip-behind image.
        if ((dirtyFlags & 0x80L) != 0) {
            // read com.altero.pugpigbolt.R.drawable.skip_behind_15
            themeAudioplayerControlSkipbehindbuttonImageJavaLangBooleanFalseDrawableSkipBehind15Theme = androidx.appcompat.content.res.AppCompatResources.getDrawable(skipBehind.getContext(), com.altero.pugpigbolt.R.drawable.skip_behind_15);
        }
        // Loaded only when the theme has no skip-ahead image.
        if ((dirtyFlags & 0x800L) != 0) {
            // read com.altero.pugpigbolt.R.drawable.skip_ahead_15
            themeAudioplayerControlSkipaheadbuttonImageJavaLangBooleanFalseDrawableSkipAhead15Theme = androidx.appcompat.content.res.AppCompatResources.getDrawable(skipAhead.getContext(), com.altero.pugpigbolt.R.drawable.skip_ahead_15);
        }
        // batch finished
        if ((dirtyFlags & 0x3L) != 0) {
            // use the theme's image where it has one, otherwise the bundled drawable loaded above
            themeAudioplayerControlCheckImageJavaLangBooleanFalseDrawableCheckTheme = (themeAudioplayerControlCheckImageNull) ? (themeAudioplayerControlCheckImageJavaLangBooleanFalseDrawableCheckTheme) : (themeAudioplayerControlCheckImage);
            // Example: a theme without a previous-track image leaves its null flag true, so the
            // drawable loaded under bit 0x20 is kept; a theme image, when present, takes its
            // place.
            themeAudioplayerControlPreviousTrackImageJavaLangBooleanFalseDrawablePreviousTrackTheme = (themeAudioplayerControlPreviousTrackImageNull) ? (themeAudioplayerControlPreviousTrackImageJavaLangBooleanFalseDrawablePreviousTrackTheme) : (themeAudioplayerControlPreviousTrackImage);
            themeAudioplayerControlSkipbehindbuttonImageJavaLangBooleanFalseDrawableSkipBehind15Theme = (themeAudioplayerControlSkipbehindbuttonImageNull) ? (themeAudioplayerControlSkipbehindbuttonImageJavaLangBooleanFalseDrawableSkipBehind15Theme) : (themeAudioplayerControlSkipbehindbuttonImage);
            themeAudioplayerControlDownloadbuttonImageJavaLangBooleanFalseDrawableDownloadTheme = (themeAudioplayerControlDownloadbuttonImageNull) ? (themeAudioplayerControlDownloadbuttonImageJavaLangBooleanFalseDrawableDownloadTheme) : (themeAudioplayerControlDownloadbuttonImage);
            themeAudioplayerControlSkipaheadbuttonImageJavaLangBooleanFalseDrawableSkipAhead15Theme = (themeAudioplayerControlSkipaheadbuttonImageNull) ? (themeAudioplayerControlSkipaheadbuttonImageJavaLangBooleanFalseDrawableSkipAhead15Theme) : (themeAudioplayerControlSkipaheadbuttonImage);
            themeAudioplayerControlSharebuttonImageJavaLangBooleanFalseDrawableAudioShareTheme = (themeAudioplayerControlSharebuttonImageNull) ? (themeAudioplayerControlSharebuttonImageJavaLangBooleanFalseDrawableAudioShareTheme) : (themeAudioplayerControlSharebuttonImage);
            themeAudioplayerControlNextTrackImageJavaLangBooleanFalseDrawableNextTrackTheme = (themeAudioplayerControlNextTrackImageNull) ? (themeAudioplayerControlNextTrackImageJavaLangBooleanFalseDrawableNextTrackTheme) : (themeAudioplayerControlNextTrackImage);
        }
        // batch finished
        if ((dirtyFlags & 0x3L) != 0) {
            // api target 21

            if (getBuildSdkInt() >= 21) {
                // setIndeterminateTintList and setImageTintList exist only from API 21, so on
                // older devices these seven tints are skipped while images, text and background
                // below are still applied. The buffering indicator takes the play button's tint
                // colour.
                this.buffering.setIndeterminateTintList(androidx.databinding.adapters.Converters.convertColorToColorStateList(themeAudioplayerControlPlaybuttonTintcolor));
                this.download.setImageTintList(androidx.databinding.adapters.Converters.convertColorToColorStateList(themeAudioplayerControlDownloadbuttonTintcolor));
                this.nextTrack.setImageTintList(androidx.databinding.adapters.Converters.convertColorToColorStateList(themeAudioplayerControlNextTrackButtonTintColor));
                this.previousTrack.setImageTintList(androidx.databinding.adapters.Converters.convertColorToColorStateList(themeAudioplayerControlPreviousTrackTintColor));
                this.share.setImageTintList(androidx.databinding.adapters.Converters.convertColorToColorStateList(themeAudioplayerControlSharebuttonTintcolor));
                this.skipAhead.setImageTintList(androidx.databinding.adapters.Converters.convertColorToColorStateList(themeAudioplayerControlSkipaheadbuttonTintcolor));
                this.skipBehind.setImageTintList(androidx.databinding.adapters.Converters.convertColorToColorStateList(themeAudioplayerControlSkipbehindbuttonTintcolor));
            }
            // api target 1

            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.download, themeAudioplayerControlDownloadbuttonImageJavaLangBooleanFalseDrawableDownloadTheme);
            // The downloaded indicator gets only its image here; no tint is applied to it.
            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.downloadedIndicator, themeAudioplayerControlCheckImageJavaLangBooleanFalseDrawableCheckTheme);
            // The background colour is wrapped in a ColorDrawable; with no theme it is colour 0.
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.mboundView0, androidx.databinding.adapters.Converters.convertColorToDrawable(themeAudioplayerControlBackgroundcolor));
            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.nextTrack, themeAudioplayerControlNextTrackImageJavaLangBooleanFalseDrawableNextTrackTheme);
            this.playbackRate.setTextColor(themeAudioplayerControlPlaybackRateTextcolor);
            this.playbackRate.setTypeface(themeAudioplayerControlPlaybackRateFont);
            // The binding adapter applies the size in pixels rather than scaled units, so the
            // theme's font sizes are used as pixel values.
            androidx.databinding.adapters.TextViewBindingAdapter.setTextSize(this.playbackRate, themeAudioplayerControlPlaybackRateFontsize);
            // The outline colour becomes a ColorStateList holding the same colour for every state.
            this.playbackRate.setStrokeColor(androidx.databinding.adapters.Converters.convertColorToColorStateList(themeAudioplayerControlPlaybackrateOutlinecolor));
            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.previousTrack, themeAudioplayerControlPreviousTrackImageJavaLangBooleanFalseDrawablePreviousTrackTheme);
            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.share, themeAudioplayerControlSharebuttonImageJavaLangBooleanFalseDrawableAudioShareTheme);
            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.skipAhead, themeAudioplayerControlSkipaheadbuttonImageJavaLangBooleanFalseDrawableSkipAhead15Theme);
            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.skipBehind, themeAudioplayerControlSkipbehindbuttonImageJavaLangBooleanFalseDrawableSkipBehind15Theme);
            this.timeElapsed.setTextColor(themeAudioplayerControlTimeElapsedTextcolor);
            // Time-elapsed text gets its colour, pixel size and typeface from its own theme
            // entries.
            androidx.databinding.adapters.TextViewBindingAdapter.setTextSize(this.timeElapsed, themeAudioplayerControlTimeElapsedFontsize);
            this.timeElapsed.setTypeface(themeAudioplayerControlTimeElapsedFont);
            this.trackLength.setTextColor(themeAudioplayerControlTrackLengthTextcolor);
            // Track-length text is styled the same way from its own entries.
            androidx.databinding.adapters.TextViewBindingAdapter.setTextSize(this.trackLength, themeAudioplayerControlTrackLengthFontsize);
            this.trackLength.setTypeface(themeAudioplayerControlTrackLengthFont);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): theme
        flag 1 (0x2L): null
        flag 2 (0x4L): Theme.audioplayer_control_check_image != null
        flag 3 (0x8L): Theme.audioplayer_control_check_image == null
        flag 4 (0x10L): Theme.audioplayer_control_previoustrack_image != null
        flag 5 (0x20L): Theme.audioplayer_control_previoustrack_image == null
        flag 6 (0x40L): Theme.audioplayer_control_skipbehindbutton_image != null
        flag 7 (0x80L): Theme.audioplayer_control_skipbehindbutton_image == null
        flag 8 (0x100L): Theme.audioplayer_control_downloadbutton_image != null
        flag 9 (0x200L): Theme.audioplayer_control_downloadbutton_image == null
        flag 10 (0x400L): Theme.audioplayer_control_skipaheadbutton_image != null
        flag 11 (0x800L): Theme.audioplayer_control_skipaheadbutton_image == null
        flag 12 (0x1000L): Theme.audioplayer_control_sharebutton_image != null
        flag 13 (0x2000L): Theme.audioplayer_control_sharebutton_image == null
        flag 14 (0x4000L): Theme.audioplayer_control_nexttrackbutton_image != null
        flag 15 (0x8000L): Theme.audioplayer_control_nexttrackbutton_image == null
    flag mapping end*/
}
