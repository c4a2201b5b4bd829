/*
 * Shows a Material bottom sheet of play and queue actions for a list of audio items handed in
 * through create(). The list travels in the fragment arguments, is read back in onCreate, and is
 * then used by onCreateView to fill the header and wire the buttons. Each add action hands the
 * whole list to AudioPlayerService.addTracks, records one analytics event per item, then closes
 * the sheet. A UI event listener gets the sheet once its views are looked up, and reads them
 * through the getters.
 */
package com.altero.pugpigaudio.ui.actions;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.button.MaterialButton;
import com.altero.pugpigaudio.domain.AudioItem;
import com.altero.pugpigaudio.domain.PugpigAudioPlayer;
import com.altero.pugpigaudio.service.AudioPlayerService;
import com.altero.pugpigaudio.util.ResourceUtil;
import com.altero.pugpigaudio.util.TimeUtils;
import com.altero.pugpigaudio.util.UriUtil;
import com.altero.pugpigaudio.util.ViewUtils;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class AudioActionsBottomSheet extends BottomSheetDialogFragment implements AudioActions {

    /**
     * Bundle key used both for the fragment arguments and for the saved state.
     */
    private static final String AUDIO_ITEMS = "com.altero.pugpigaudio.ui.actions.AudioActionsBottomSheet.AUDIO_ITEMS";
    /**
     * Starts empty so the sheet still works with no arguments. With an empty list the header stays
     * hidden, and the add buttons pass an empty list and log nothing.
     */
    private ArrayList<AudioItem> audioItems = new ArrayList<>();

    private View rootView;
    private View headerContainer;
    private TextView headerTitle;
    private TextView headerSubtitle;
    private ImageView headerIcon;
    private TextView headerDuration;
    private MaterialButton playNowButton;
    private MaterialButton playNextButton;
    private MaterialButton addToQueueButton;
    private MaterialButton urlButton;
    private MaterialButton shareButton;
    private MaterialButton goToQueueButton;

    /**
     * Passes the list through arguments rather than a constructor, so the fragment manager can
     * rebuild the sheet with the same items.
     */
    public static AudioActionsBottomSheet create(ArrayList<AudioItem> audioItems) {
        AudioActionsBottomSheet bottomSheet = new AudioActionsBottomSheet();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList(AUDIO_ITEMS, audioItems);
        bottomSheet.setArguments(bundle);
        return bottomSheet;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<AudioItem> parcelableArrayList = null;
        if (getArguments() != null)
            parcelableArrayList = getArguments().getParcelableArrayList(AUDIO_ITEMS);
        // Replaces the empty default only when a list was actually stored.
        if (parcelableArrayList != null) {
            audioItems = parcelableArrayList;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceUtil.getLayoutId("view_audio_actions_bottom_sheet"), container, false);
        // The view is not yet attached here, so getRootView returns the inflated layout itself,
        // since it was inflated with attachToRoot false.
        rootView = view.getRootView();

        headerContainer = view.findViewById(ResourceUtil.getId("header_container"));
        headerTitle = view.findViewById(ResourceUtil.getId("header_title"));
        headerSubtitle = view.findViewById(ResourceUtil.getId("header_subtitle"));
        headerIcon = view.findViewById(ResourceUtil.getId("header_icon"));
        headerDuration = view.findViewById(ResourceUtil.getId("header_duration"));

        playNowButton = view.findViewById(ResourceUtil.getId("play_now"));
        playNextButton = view.findViewById(ResourceUtil.getId("play_next"));
        addToQueueButton = view.findViewById(ResourceUtil.getId("add_to_queue"));
        urlButton = view.findViewById(ResourceUtil.getId("user_url"));
        shareButton = view.findViewById(ResourceUtil.getId("share"));
        goToQueueButton = view.findViewById(ResourceUtil.getId("go_to_queue"));

        // Runs after all view fields are assigned, so the getters return the looked-up views. It
        // runs before the header text and click listeners below are set.
        PugpigAudioPlayer.getUIEventListener().onActionsBottomSheetCreated(this);

        // The header, URL and share actions make sense for one item only. With two or more items,
        // these views keep whatever visibility the layout gives them.
        if (audioItems.size() == 1) {
            AudioItem item = audioItems.get(0);

            headerContainer.setVisibility(View.VISIBLE);
            headerTitle.setText(item.getTitle());
            headerSubtitle.setText(item.getSubtitle());
            // Item duration is read as seconds. For example, 3725 would be converted from seconds
            // to an abbreviated readable time.
            headerDuration.setText(TimeUtils.INSTANCE.getReadableAbbreviatedTime(item.getDuration(), TimeUnit.SECONDS));

            String userDefineUrl = item.getUserDefineUrl();
            // The URL button appears only for a non-empty user URL. The share button needs that
            // URL and also requires UriUtil.isShareable to accept it.
            if (!TextUtils.isEmpty(userDefineUrl)) {
                urlButton.setVisibility(View.VISIBLE);
                urlButton.setOnClickListener((v) -> {
                    PugpigAudioPlayer.getUIEventListener().handleUrl(getContext(), userDefineUrl);
                    dismiss();
                });

                if (UriUtil.isShareable(userDefineUrl)) {
                    shareButton.setVisibility(View.VISIBLE);
                    shareButton.setOnClickListener((v) -> {
                        ViewUtils.shareAudio(getContext(), item);
                        dismiss();
                    });
                }
            }
        }

        FragmentActivity activity = getActivity();
        // With no host activity, the three add buttons get no listeners and do nothing when
        // tapped. The go-to-queue button below is wired either way.
        if (activity != null) {

            playNowButton.setOnClickListener((v) -> {
                // The two flags are (true, true) for play now, (true, false) for play next and
                // (false, false) for add to queue.
                AudioPlayerService.addTracks(activity, audioItems, true, true);
                // Analytics is recorded only after the tracks are handed to the service, and
                // before the sheet is dismissed.
                onAudioAdded();
                dismiss();
            });

            playNextButton.setOnClickListener((v) -> {
                AudioPlayerService.addTracks(activity, audioItems, true, false);
                onAudioAdded();
                dismiss();
            });

            addToQueueButton.setOnClickListener((v) -> {
                AudioPlayerService.addTracks(activity, audioItems, false, false);
                onAudioAdded();
                dismiss();
            });
        }

        goToQueueButton.setOnClickListener((v) -> {
            PugpigAudioPlayer.getUIEventListener().onOpenAudioPlayer(getContext());
            dismiss();
        });

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        final ViewGroup viewGroup = (ViewGroup) getView();
        if (viewGroup != null) {
            // The sheet's parent holds the BottomSheetBehavior. Forcing STATE_EXPANDED opens the
            // sheet at full height instead of its collapsed peek height. from() throws if that
            // parent has no such behavior.
            BottomSheetBehavior.from((View) viewGroup.getParent()).setState(BottomSheetBehavior.STATE_EXPANDED);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelableArrayList(AUDIO_ITEMS, audioItems);
    }

    /**
     * Logs one add-to-queue event per item for every add action, including play now. For three
     * items, trackAudioAddToQueue is called three times.
     */
    public void onAudioAdded() {
        for (AudioItem audioItem : audioItems) {
            PugpigAudioPlayer.getAnalyticsManager().trackAudioAddToQueue(audioItem);
        }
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

    @Override
    public View getContentView() {
        return rootView;
    }

    public View getHeaderContainer() {
        return headerContainer;
    }

    public TextView getHeaderTitle() {
        return headerTitle;
    }

    public TextView getHeaderSubtitle() {
        return headerSubtitle;
    }

    public ImageView getHeaderIcon() {
        return headerIcon;
    }

    public TextView getHeaderDuration() {
        return headerDuration;
    }

    public MaterialButton getUrlButton() {
        return urlButton;
    }

    public MaterialButton getShareButton() {
        return shareButton;
    }

}
