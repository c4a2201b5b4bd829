/*
 * Declares the typed binding for the view_audio_empty_queue layout: it exposes the layout's
 * message TextView and the BoltTheme variable. Its static inflate and bind methods pass the work
 * to ViewDataBinding and cast the result, and the concrete subclass decides how setTheme reaches
 * the view.
 */
package com.altero.pugpigbolt.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

/**
 * Binding for the view shown when the player's track list is empty.
 */
public abstract class ViewAudioEmptyQueueBinding extends ViewDataBinding {
    /**
     * Assigned once by the constructor from the view that the subclass located.
     */
    @NonNull
    public final TextView emptyQueueMessage;
    @Bindable
    protected com.altero.pugpigbolt.domain.BoltTheme mTheme;

    protected ViewAudioEmptyQueueBinding(Object _bindingComponent, View _root, int _localFieldCount
        , TextView emptyQueueMessage) {
        super(_bindingComponent, _root, _localFieldCount);
        this.emptyQueueMessage = emptyQueueMessage;
    }
    /**
     * Implementations store the theme and schedule a rebind; getTheme only returns the stored
     * field.
     */
    public abstract void setTheme(@Nullable com.altero.pugpigbolt.domain.BoltTheme Theme);
    @Nullable
    public com.altero.pugpigbolt.domain.BoltTheme getTheme() {
        return mTheme;
    }

    @NonNull
    public static ViewAudioEmptyQueueBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the default binding component; with attachToRoot false, root only supplies layout
        // parameters.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static ViewAudioEmptyQueueBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        return (ViewAudioEmptyQueueBinding) ViewDataBinding.inflateInternal(inflater, com.altero.pugpigbolt.R.layout.view_audio_empty_queue, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ViewAudioEmptyQueueBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static ViewAudioEmptyQueueBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
        // Inflates with no parent, so the new root view gets no layout parameters from one.
        return (ViewAudioEmptyQueueBinding) ViewDataBinding.inflateInternal(inflater, com.altero.pugpigbolt.R.layout.view_audio_empty_queue, null, false, bindingComponent);
    }
    @NonNull
    public static ViewAudioEmptyQueueBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static ViewAudioEmptyQueueBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
        // Binds a view already inflated from this layout; the cast assumes the view was inflated
        // from view_audio_empty_queue.
        return (ViewAudioEmptyQueueBinding)bind(bindingComponent, view, com.altero.pugpigbolt.R.layout.view_audio_empty_queue);
    }
}
