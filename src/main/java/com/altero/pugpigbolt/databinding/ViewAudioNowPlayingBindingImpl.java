/*
 * Applies a BoltTheme's colours, typefaces and text sizes to the heading, title, subtitle,
 * empty-state message and link button of the now-playing layout. The constructor maps the view
 * tree into twelve slots, passes them up, clears tags and calls invalidateAll. setTheme, called
 * directly or through setVariable, stores the theme, sets dirty bit 0x1 and requests a rebind.
 * executeBindings later takes and zeroes mDirtyFlags and pushes the theme values to the views.
 * Each method that touches mDirtyFlags does so inside synchronized(this).
 */
package com.altero.pugpigbolt.databinding;

import android.graphics.Typeface;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.google.android.material.button.MaterialButton;
import com.altero.pugpigbolt.BR;
import com.altero.pugpigbolt.R;
import com.altero.pugpigbolt.domain.BoltTheme;

public class ViewAudioNowPlayingBindingImpl extends ViewAudioNowPlayingBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    // Slots 6 to 11 are found by these ids; e.g. R.id.image lands in bindings[6], is cast to
    // ImageView and is passed as image. Slots 0 to 5 are the views whose tags the constructor
    // clears.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.image, 6);
    sViewsWithIds.put(R.id.image_space, 7);
    sViewsWithIds.put(R.id.title_container, 8);
    sViewsWithIds.put(R.id.subtitle_container, 9);
    sViewsWithIds.put(R.id.subtitle_space, 10);
    sViewsWithIds.put(R.id.url_container, 11);
  }

  /**
   * Bit 0x1 marks a theme change and 0x2 a full rebind; the all-ones start value is replaced by
   * 0x2 when the constructor calls invalidateAll.
   */
  private long mDirtyFlags = 0xffffffffffffffffL;

  public ViewAudioNowPlayingBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
  }
  private ViewAudioNowPlayingBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Zero local fields: nothing observable is watched, so onFieldChange has nothing to react to.
    super(bindingComponent, root, 0
        , (TextView) bindings[1]
        , (ImageView) bindings[6]
        , (Space) bindings[7]
        , (TextView) bindings[3]
        , (ConstraintLayout) bindings[0]
        , (TextView) bindings[4]
        , (LinearLayout) bindings[9]
        , (Space) bindings[10]
        , (TextView) bindings[2]
        , (FrameLayout) bindings[8]
        , (MaterialButton) bindings[5]
        , (FrameLayout) bindings[11]
        );
    this.heading.setTag(null);
    this.playingNothingMessage.setTag(null);
    this.playingNow.setTag(null);
    this.subtitle.setTag(null);
    this.title.setTag(null);
    this.url.setTag(null);
    setRootTag(root);
    // Schedules a first pass so the views are styled even if setTheme is never called.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Plain assignment is enough: 0x2 already passes the 0x3 test in executeBindings, so any
        // earlier bit adds nothing.
        mDirtyFlags = 0x2L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
        return false;
    }
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // Only BR.theme is handled; any other id returns false with nothing changed. A non-null value
    // that is not a BoltTheme fails the cast.
    if (BR.theme == variableId) {
      setTheme((BoltTheme) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setTheme(@Nullable BoltTheme Theme) {
    this.mTheme = Theme;
    // Calls made before the rebind runs are applied with whichever theme is stored when the pass
    // runs.
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BR.theme);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    // Copies and zeroes the flags in one locked step, so a setTheme during the pass sets a fresh
    // bit for the next rebind instead of being lost.
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    // With a null theme the locals keep their defaults (colour 0, null typeface, size 0f), and
    // these are still applied below.
    BoltTheme theme = mTheme;
    float trackSubtitleFontSize = 0f;
    int trackTitleTextColor = 0;
    Typeface trackTitleFont = null;
    Typeface trackUrlFont = null;
    int trackUrlTextColor = 0;
    int headingTextColor = 0;
    Typeface trackSubtitleFont = null;
    float trackUrlFontSize = 0f;
    int trackSubtitleTextColor = 0;
    float trackTitleFontSize = 0f;
    Typeface headingFont = null;

    // 0x3 covers both bits; after setTheme alone the flags are 0x1, and 0x1 & 0x3 = 1, so the
    // values are read.
    if ((dirtyFlags & 0x3L) != 0) {
        if (theme != null) {
            trackSubtitleFontSize = theme.getAudioplayer_headerview_nowplaying_track_subtitle_fontsize();
            trackTitleTextColor = theme.getAudioplayer_headerview_nowplaying_track_title_textcolor();
            trackTitleFont = theme.getAudioplayer_headerview_nowplaying_track_title_font();
            trackUrlFont = theme.getAudioplayer_headerview_nowplaying_track_url_font();
            trackUrlTextColor = theme.getAudioplayer_headerview_nowplaying_track_url_textcolor();
            headingTextColor = theme.getAudioplayer_headerview_nowplaying_title_textcolor();
            trackSubtitleFont = theme.getAudioplayer_headerview_nowplaying_track_subtitle_font();
            trackUrlFontSize = theme.getAudioplayer_headerview_nowplaying_track_url_fontsize();
            trackSubtitleTextColor = theme.getAudioplayer_headerview_nowplaying_track_subtitle_textcolor();
            trackTitleFontSize = theme.getAudioplayer_headerview_nowplaying_track_title_fontsize();
            headingFont = theme.getAudioplayer_headerview_nowplaying_title_font();
        }
    }
    if ((dirtyFlags & 0x3L) != 0) {

            this.heading.setTextColor(headingTextColor);
            this.heading.setTypeface(headingFont);
            // the empty-state message is styled like the track title
            this.playingNothingMessage.setTextColor(trackTitleTextColor);
            // This adapter applies the float as a pixel size.
            TextViewBindingAdapter.setTextSize(this.playingNothingMessage, trackTitleFontSize);
            this.playingNothingMessage.setTypeface(trackTitleFont);
            this.subtitle.setTextColor(trackSubtitleTextColor);
            TextViewBindingAdapter.setTextSize(this.subtitle, trackSubtitleFontSize);
            this.subtitle.setTypeface(trackSubtitleFont);
            this.title.setTextColor(trackTitleTextColor);
            TextViewBindingAdapter.setTextSize(this.title, trackTitleFontSize);
            this.title.setTypeface(trackTitleFont);
            // url is a MaterialButton, a TextView subclass, so it takes the same colour, size and
            // typeface calls.
            this.url.setTextColor(trackUrlTextColor);
            TextViewBindingAdapter.setTextSize(this.url, trackUrlFontSize);
            this.url.setTypeface(trackUrlFont);
    }
  }
}
