package com.altero.pugpigaudio.ui.actions;

import android.view.View;

import com.google.android.material.button.MaterialButton;

/**
 * The queue actions shared by the bottom sheet and the popup, so a host restyling them through
 * the UIEventListener hooks can treat both alike.
 */
public interface AudioActions {

    MaterialButton getPlayNowButton();

    MaterialButton getPlayNextButton();

    MaterialButton getAddToQueueButton();

    MaterialButton getGoToQueueButton();

    /**
     * The root view of the sheet or popup, for styling beyond the four buttons.
     */
    View getContentView();
}
