package com.altero.pugpigbolt.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.altero.pugpigbolt.BR;
import com.altero.pugpigbolt.R;

/**
 * Colours the caption and copyright panels from the content image keys of the theme; the
 * fragment sets the texts, the image and their visibility.
 */
public class FragmentGalleryImageBindingImpl extends FragmentGalleryImageBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Views with an id and no expression are found by id, from slot 3 on; the lower slots
        // are the root and the views found by their binding tags.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.gallery_image, 3);
        sViewsWithIds.put(R.id.gallery_progress, 4);
        sViewsWithIds.put(R.id.gallery_count, 5);
    }
    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;

    public FragmentGalleryImageBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private FragmentGalleryImageBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields: no observable is watched.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[5]
            , (com.altero.pugpigbolt.ui.views.ZoomableImageView) bindings[3]
            , (android.widget.ProgressBar) bindings[4]
            );
        // Binding tags are cleared once resolved, so a later lookup does not resolve them again.
        this.galleryCaption.setTag(null);
        this.galleryCopyright.setTag(null);
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Tags the root with this binding, so DataBindingUtil can find it from the view.
        setRootTag(root);
        // The first pass themes both panels even when no theme is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Flag 1 marks a full rebind; it passes the 0x3L mask like a theme change.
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
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only the theme variable exists; any other id returns false.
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
        this.mTheme = Theme;
        synchronized(this) {
            // ORed in, so a pending full rebind is not lost.
            mDirtyFlags |= 0x1L;
        }
        // Observers of the theme property are told before the rebind is scheduled.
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
        synchronized(this) {
            // Copied and cleared under the lock, so a theme set during the pass schedules another.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int themeContentImageCaptionBackgroundColour = 0;
        int themeContentImageCaptionFontColour = 0;
        int themeContentImageCopyrightBackgroundColour = 0;
        int themeContentImageCopyrightFontColour = 0;
        // Stays null with a null theme and is passed to setTypeface as is.
        android.graphics.Typeface themeContentImageCopyrightFont = null;
        com.altero.pugpigbolt.domain.BoltTheme theme = mTheme;

        // 0x3L means a theme change or a full rebind; either one rereads all five values.
        if ((dirtyFlags & 0x3L) != 0) {

                // With a null theme every value keeps its default: colours 0 (transparent),
                // no typeface, no image.
                if (theme != null) {
                    // read theme.content_image_caption_background_colour
                    themeContentImageCaptionBackgroundColour = theme.getContent_image_caption_background_colour();
                    // read theme.content_image_caption_font_colour
                    themeContentImageCaptionFontColour = theme.getContent_image_caption_font_colour();
                    // read theme.content_image_copyright_background_colour
                    themeContentImageCopyrightBackgroundColour = theme.getContent_image_copyright_background_colour();
                    // read theme.content_image_copyright_font_colour
                    themeContentImageCopyrightFontColour = theme.getContent_image_copyright_font_colour();
                    // read theme.content_image_copyright_font
                    themeContentImageCopyrightFont = theme.getContent_image_copyright_font();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // Colour 0 gives a transparent ColorDrawable, so the panel shows whatever is behind
            // it.
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.galleryCaption, androidx.databinding.adapters.Converters.convertColorToDrawable(themeContentImageCaptionBackgroundColour));
            // Text colour 0 is fully transparent, so with a null theme the caption text does not
            // show.
            this.galleryCaption.setTextColor(themeContentImageCaptionFontColour);
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.galleryCopyright, androidx.databinding.adapters.Converters.convertColorToDrawable(themeContentImageCopyrightBackgroundColour));
            this.galleryCopyright.setTextColor(themeContentImageCopyrightFontColour);
            this.galleryCopyright.setTypeface(themeContentImageCopyrightFont);
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): theme
        flag 1 (0x2L): null
    flag mapping end*/
}
