package com.altero.pugpigbolt.ui.fragment;

import android.content.DialogInterface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.altero.pugpigbolt.App;
import com.altero.pugpigbolt.domain.BoltTheme;
import com.altero.pugpigbolt.domain.Story;
import com.altero.pugpigbolt.ui.adapter.ScrubberAdapter;
import com.altero.pugpigbolt.ui.util.Display;

import java.util.ArrayList;
import java.util.List;

/**
 * The page navigator of the story pager: a sheet with a strip of page thumbnails, the current one
 * highlighted, and, when the theme asks for it, a row of the sections the pages belong to.
 * Tapping a thumbnail opens that story and closes the sheet; tapping a section scrolls the strip
 * to the section's first page.
 */
public class ScrubberFragment extends BottomSheetDialogFragment {

    /** What the navigator reports to the story pager */
    public interface EventListener {
        void onScrubberOpen();

        void onScrubberClose();

        void onScrubberItemSelected(Story story, int index);
    }

    private List<Story> items = new ArrayList<>();
    private int selectedIndex = 0;
    private EventListener eventListener;

    private ScrubberAdapter adapter;
    private RecyclerView recyclerView;
    /** The section buttons, or null when the theme hides the section picker */
    private LinearLayout sectionPicker;
    private String selectedSection;

    /**
     * The stories to show and the index of the current one. Kept until the view exists, and
     * applied to a shown navigator at once (the pager refreshes it when its feed reloads).
     */
    public void setItems(List<Story> items, int selectedIndex) {
        // The list is held as given and handed to the adapter as is.
        this.items = items != null ? items : new ArrayList<>();
        this.selectedIndex = selectedIndex;
        // adapter is set only while the view exists, between onCreateView and onDestroyView.
        if (adapter != null) {
            adapter.setItems(this.items, selectedIndex, true);
            // Null when selectedIndex is outside the stories, which leaves every section button
            // unselected.
            selectedSection = sectionOf(selectedIndex);
            updateSectionPicker();
        }
    }

    public void setEventListener(EventListener eventListener) {
        this.eventListener = eventListener;
    }

    @Nullable
    private String sectionOf(int index) {
        return index >= 0 && index < items.size() ? items.get(index).getSection() : null;
    }

    /** The distinct non-empty sections of the stories, in the order they first appear */
    private List<String> sections() {
        // Sections that come back after others, e.g. A, B, A, give one button each, A and B.
        // Tapping A scrolls to its first page.
        List<String> sections = new ArrayList<>();
        for (Story story : items) {
            String section = story.getSection();
            if (!TextUtils.isEmpty(section) && !sections.contains(section)) {
                sections.add(section);
            }
        }
        return sections;
    }

    /**
     * The selection is passed on before the sheet closes, so the listener sees it even when the
     * sheet has already gone.
     */
    private void onItemSelected(Story story, Integer position) {
        if (eventListener != null) {
            eventListener.onScrubberItemSelected(story, position);
        }
        // The adapter reports a selection after a delay, so the sheet may have gone meanwhile.
        if (isAdded()) {
            dismissAllowingStateLoss();
        }
    }

    private void onSectionSelected(String section) {
        selectedSection = section;
        updateSectionPicker();

        // Scrolls to the first story of the section, placed at the start of the strip. Analytics
        // reports that story's feed, and only when a story of the section is found.
        for (int i = 0; i < items.size(); i++) {
            Story story = items.get(i);
            if (section.equals(story.getSection())) {
                if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                    ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(i, 0);
                }
                App.getAnalytics().trackScrubberSectionSelected(section, story.getFeedId());
                return;
            }
        }
    }

    /** Rebuilds the section buttons, styled as selected or not */
    private void updateSectionPicker() {
        if (sectionPicker == null) {
            return;
        }
        // The buttons are rebuilt rather than restyled, so new stories also bring a new set of
        // sections.
        sectionPicker.removeAllViews();

        BoltTheme theme = App.getTheme();
        BoltTheme.FontStyle fontStyle = theme.getNavigator_sectionpicker_fontstyle();
        // The theme's radius is in dp: e.g. 4 at density 2.0 gives 8 px.
        float cornerRadius = theme.getNavigator_sectionpicker_corner_radius() * getResources().getDisplayMetrics().density;
        int padding = Display.dpToPixels(8);

        for (String section : sections()) {
            boolean selected = section.equals(selectedSection);

            GradientDrawable background = new GradientDrawable();
            background.setCornerRadius(cornerRadius);
            background.setColor(selected ? theme.getNavigator_sectionpicker_selected_section_background_colour() :
                    theme.getNavigator_sectionpicker_section_background_colour());
            background.setStroke(Display.dpToPixels(1), selected ? theme.getNavigator_sectionpicker_selected_section_border_colour() :
                    theme.getNavigator_sectionpicker_section_border_colour());

            TextView button = new TextView(requireContext());
            button.setBackground(background);
            // Twice the padding at the sides: 16 dp across and 8 dp up and down.
            button.setPadding(padding * 2, padding, padding * 2, padding);
            button.setTypeface(theme.getNavigator_sectionpicker_font());
            button.setTextColor(selected ? theme.getNavigator_sectionpicker_selected_section_text_colour() :
                    theme.getNavigator_sectionpicker_section_text_colour());
            fontStyle.apply(button, 14);
            button.setText(fontStyle.transform(section));
            button.setSelected(selected);
            button.setOnClickListener(v -> onSectionSelected(section));

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMarginStart(Display.dpToPixels(10));
            sectionPicker.addView(button, params);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        BoltTheme theme = App.getTheme();

        LinearLayout root = new LinearLayout(requireContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(theme.getNavigator_background_colour());
        root.setPadding(0, Display.dpToPixels(10), 0, Display.dpToPixels(10));

        // When the picker is hidden, sectionPicker stays null and updateSectionPicker does
        // nothing.
        if (theme.isNavigator_sectionpicker_visible()) {
            HorizontalScrollView scrollView = new HorizontalScrollView(requireContext());
            scrollView.setHorizontalScrollBarEnabled(false);
            sectionPicker = new LinearLayout(requireContext());
            sectionPicker.setOrientation(LinearLayout.HORIZONTAL);
            sectionPicker.setGravity(Gravity.CENTER_VERTICAL);
            sectionPicker.setPaddingRelative(0, 0, Display.dpToPixels(10), Display.dpToPixels(10));
            scrollView.addView(sectionPicker);
            root.addView(scrollView, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        recyclerView = new RecyclerView(requireContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false));
        adapter = new ScrubberAdapter(recyclerView, this::onItemSelected);
        recyclerView.setAdapter(adapter);
        root.addView(recyclerView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // Applies the stories that setItems kept while there was no view.
        adapter.setItems(items, selectedIndex, true);
        selectedSection = sectionOf(selectedIndex);
        updateSectionPicker();

        // A navigator restored after recreation was already reported open.
        if (savedInstanceState == null && eventListener != null) {
            eventListener.onScrubberOpen();
        }

        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared, so that a later setItems only stores its stories and does not touch a destroyed
        // view.
        adapter = null;
        recyclerView = null;
        sectionPicker = null;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);

        // The dialog is also dismissed when the activity is recreated, which does not close the
        // navigator.
        FragmentActivity activity = getActivity();
        // With no activity the dismissal is taken as a real close.
        if (eventListener != null && (activity == null || !activity.isChangingConfigurations())) {
            eventListener.onScrubberClose();
        }
    }
}
