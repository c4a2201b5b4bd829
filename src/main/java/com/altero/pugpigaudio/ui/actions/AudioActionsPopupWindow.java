/*
 * Shows the same play-now, play-next, add-to-queue and go-to-queue actions as a focusable popup
 * anchored in an activity, for a fixed list of audio items. The constructor inflates and measures
 * the layout, wires every button and finally hands the popup to the UI event listener. Each add
 * action passes the whole list to AudioPlayerService.addTracks, logs one analytics event per item
 * and dismisses the popup.
 */
package com.altero.pugpigaudio.ui.actions;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.google.android.material.button.MaterialButton;
import com.altero.pugpigaudio.domain.AudioItem;
import com.altero.pugpigaudio.domain.PugpigAudioPlayer;
import com.altero.pugpigaudio.service.AudioPlayerService;
import com.altero.pugpigaudio.util.ResourceUtil;

import java.util.ArrayList;

public class AudioActionsPopupWindow extends PopupWindow implements AudioActions {

    private final MaterialButton playNowButton;
    private final MaterialButton playNextButton;
    private final MaterialButton addToQueueButton;
    private final MaterialButton goToQueueButton;

    private final ArrayList<AudioItem> audioItems;

    public AudioActionsPopupWindow(Activity activity, ArrayList<AudioItem> audioItems) {
        // The last argument makes the popup focusable, so it takes input while shown.
        super(activity.getLayoutInflater().inflate(ResourceUtil.getLayoutId("view_audio_actions_popup"),
                null), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        View view = getContentView();
        // Measuring with UNSPECIFIED specs lets the content compute its natural size before
        // showing. Callers can then read the measured width and height to position the popup.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        this.audioItems = audioItems;

        playNowButton = view.findViewById(ResourceUtil.getId("play_now"));
        playNowButton.setOnClickListener((v) -> {
            // Flags follow the bottom sheet: (true, true) play now, (true, false) play next,
            // (false, false) add to queue.
            AudioPlayerService.addTracks(activity, audioItems, true, true);
            onAudioAdded();
            dismiss();
        });

        playNextButton = view.findViewById(ResourceUtil.getId("play_next"));
        playNextButton.setOnClickListener((v) -> {
            AudioPlayerService.addTracks(activity, audioItems, true, false);
            onAudioAdded();
            dismiss();
        });

        addToQueueButton = view.findViewById(ResourceUtil.getId("add_to_queue"));
        addToQueueButton.setOnClickListener((v) -> {
            AudioPlayerService.addTracks(activity, audioItems, false, false);
            onAudioAdded();
            dismiss();
        });

        goToQueueButton = view.findViewById(ResourceUtil.getId("go_to_queue"));
        goToQueueButton.setOnClickListener((v) -> {
            PugpigAudioPlayer.getUIEventListener().onOpenAudioPlayer(activity);
            dismiss();
        });

        // Together with focusability, touches outside the popup dismiss it.
        setOutsideTouchable(true);
        // PopupWindow elevation is given in pixels.
        setElevation(10);
        // Called last, after every listener is set, so the hook sees a fully wired popup.
        PugpigAudioPlayer.getUIEventListener().onActionsPopupCreated(this);
    }

    public View getView() {
        return super.getContentView();
    }

    @Override
    public MaterialButton getPlayNowButton() {
        return playNowButton;
    }

    @Override
    public MaterialButton getPlayNextButton() {
        return playNextButton;
    }

    @Override
    public MaterialButton getAddToQueueButton() {
        return addToQueueButton;
    }

    @Override
    public MaterialButton getGoToQueueButton() {
        return goToQueueButton;
    }

    public void onAudioAdded() {
        for (AudioItem audioItem : audioItems) {
            PugpigAudioPlayer.getAnalyticsManager().trackAudioAddToQueue(audioItem);
        }
    }
}
