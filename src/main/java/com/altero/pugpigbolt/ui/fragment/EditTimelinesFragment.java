/*
 * Builds a settings screen where the user can reorder and enable or disable the feeds of each
 * timeline tab in the app config, and saves those choices. onCreateView sets up the toolbar and a
 * hint line, then registers one observer per timeline tab on the catalog feed state. The first
 * successful result for a tab reaches onLoad, which merges any stored order and flags with the
 * live feeds and appends a header and a RecyclerView to scrollContainer. The adapters map, keyed
 * by tab name, is shared by onLoad, which fills it, and onStop, which writes each adapter's order
 * and flags back to UserDefaults.
 */
package com.altero.pugpigbolt.ui.fragment;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.navigation.NavController;
import androidx.navigation.fragment.FragmentKt;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.altero.pugpig.util.UserDefaults;
import com.altero.pugpigbolt.App;
import com.altero.pugpigbolt.R;
import com.altero.pugpigbolt.databinding.FragmentEditTimelinesBinding;
import com.altero.pugpigbolt.domain.BoltConfig;
import com.altero.pugpigbolt.domain.FeedReference;
import com.altero.pugpigbolt.domain.FeedResult;
import com.altero.pugpigbolt.ui.adapter.RecyclerSelectableOrderableListAdapter;
import com.altero.pugpigbolt.ui.util.Display;
import com.altero.pugpigbolt.ui.views.MaterialToolbarExtKt;
import com.altero.pugpigbolt.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class EditTimelinesFragment extends Fragment {

  /**
   * Created lazily by userDefaults() and cleared in onDestroyView, so a fresh instance is made
   * after the view is rebuilt.
   */
  private UserDefaults              userDefaults      = null;
  private FragmentEditTimelinesBinding binding        = null;
  /**
   * Holds one adapter per timeline tab name; an existing entry makes onLoad skip that tab, and
   * onStop saves every entry.
   */
  private final HashMap<String, RecyclerSelectableOrderableListAdapter> adapters = new HashMap<>();

  public EditTimelinesFragment() { }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    this.binding = DataBindingUtil.inflate(inflater, R.layout.fragment_edit_timelines, container, false);
    this.binding.setTheme(App.getTheme());

    MaterialToolbarExtKt.setTitle(this.binding.toolbar,
        StringUtils.getLocalisableString(R.string.screen_title_edit_timelines),
        App.getTheme().getSettings_toolbar_titleFont());

    MaterialToolbarExtKt.setTint(this.binding.toolbar,
        App.getTheme().getSettings_toolbar_tintColour());

    MaterialToolbarExtKt.setBackgroundColour(this.binding.toolbar,
        App.getTheme().getSettings_toolbar_backgroundColour());

    NavController navController = FragmentKt.findNavController(this);
    MaterialToolbarExtKt.setUpWithNavController(this.binding.toolbar, navController);

    // The hint is added before any section, and sections are only appended later as feed results
    // arrive, so it stays at the top.
    TextView hintTextView = new TextView(requireContext());
    hintTextView.setLayoutParams(new ViewGroup.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.WRAP_CONTENT));
    hintTextView.setText(StringUtils.getNamedLocalisableString("edit_timelines_hint_android"));
    hintTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
    hintTextView.setTypeface(App.getTheme().getSettings_list_sectionHeader_font());
    hintTextView.setTextColor(App.getTheme().getSettings_list_sectionHeader_font_colour());
    int padding16 = Display.dpToPixels(16);
    hintTextView.setPadding(padding16, padding16, padding16, padding16);
    this.binding.scrollContainer.addView(hintTextView);

    for (BoltConfig.CustomTab tab: App.getConfig().tabs) {
      if (tab.type == BoltConfig.TabType.timeline) {
        final LiveData<FeedResult> state = App.getCatalogFeed().getState();
        // Every timeline tab adds its own observer to the same LiveData, bound to the view
        // lifecycle so it goes away with the view.
        state.observe(getViewLifecycleOwner(), new Observer<FeedResult>() {
          @Override
          public void onChanged(FeedResult appData) {
            FeedResult response = appData.filteredByAuthorisedFeedsForGroup(tab.name);
            // On success the section is built and the observer removes itself, so later feed
            // updates do not rebuild it; on error the observer stays and waits for the next value.
            response.fold((feeds) -> {
              onLoad(tab.name, feeds);
              // Inside the lambda, this refers to the enclosing anonymous Observer, which is the
              // object being removed.
              state.removeObserver(this);
              return null;
            }, (err) -> {
              return null;
            });
          }
        });
      }
    }

    return this.binding.getRoot();
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    this.userDefaults = null;
    this.binding = null;
    this.adapters.clear();
  }

  @Override
  public void onResume() {
    super.onResume();
    App.getAnalytics().setScreen(requireActivity(), "/t/settings/edittimelines");
  }

  @Override
  public void onStop() {
    super.onStop();

    // Each tab is saved under its own keys, formed by appending adapter.tag to the shared
    // preference key prefixes.
    for (String key: this.adapters.keySet()) {
      RecyclerSelectableOrderableListAdapter adapter = this.adapters.get(key);
      if (adapter != null) {
        // These casts require the adapter's lists to be ArrayList instances; any other List type
        // would throw ClassCastException here.
        ArrayList<String> values = (ArrayList<String>)adapter.values;
        ArrayList<Boolean> itemsChecked = (ArrayList<Boolean>)adapter.itemsChecked;
        ArrayList<String> itemsCheckedString = new ArrayList<String>();
        for (Boolean b: itemsChecked) {
          // Flags are stored as strings, so [true, false] is saved as ["Y", "N"], the form onLoad
          // reads back.
          itemsCheckedString.add(b ? "Y" : "N");
        }
        userDefaults().setObject(values, getString(R.string.preference_key_feeds_ids) + adapter.tag);
        userDefaults().setObject(itemsCheckedString, getString(R.string.preference_key_feeds_enabled) + adapter.tag);
        userDefaults().synchronize();
      }

    }
  }

  private void onLoad(String key, List<? extends FeedReference> feeds) {
    // Nothing is built once the view is gone, when the tab already has a list, or when it has one
    // feed or none.
    if (this.binding == null || this.adapters.get(key) != null || feeds.size() <= 1) {
      return;
    }
    // A stored id list sets the saved order; with none stored, the order falls back to the order
    // of the feeds.
    ArrayList<String> ids = userDefaults().stringsForKey(getString(R.string.preference_key_feeds_ids) + key);
    if (ids == null) {
      ids = new ArrayList<>();
      for (FeedReference feed: feeds) {
        ids.add(feed.identifier);
      }
    }

    ArrayList<String> enabledFlags =
        userDefaults().stringsForKey(getString(R.string.preference_key_feeds_enabled) + key);
    // With no stored flags, each id starts enabled; stored flags are used as they are, even if
    // their count differs from the ids.
    if (enabledFlags == null) {
      enabledFlags = new ArrayList<>();
      for (String s: ids) {
        enabledFlags.add("Y");
      }
    }

    ArrayList<Boolean> checked = new ArrayList<>();
    for (String s: enabledFlags) {
      // Only the exact string "Y" counts as checked; any other stored value, null included, reads
      // as unchecked.
      checked.add("Y".equals(s));
    }

    // Titles follow the id order, not the feed order, so titles[i] always describes ids[i].
    ArrayList<String> titles = new ArrayList<String>(feeds.size());
    for (String id: ids) {
      boolean found = false;
      for (FeedReference f: feeds) {
        if (id.equals(f.identifier)) {
          titles.add(f.title);
          found = true;
          break;
        }
      }
      // A stored id with no matching feed gets a placeholder title to keep titles the same length
      // as ids; with stored ids [a, c] and feeds a and b, the titles are [title of a, "????"] and
      // b is not listed.
      if (!found) {
        titles.add("????");
      }
    }

    int padding16 = Display.dpToPixels(16);
    int padding8 = Display.dpToPixels(8);

    // The 16dp top margin separates each new section from the one above it.
    ViewGroup.MarginLayoutParams layoutParams = new LinearLayout.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.WRAP_CONTENT);
    layoutParams.setMargins(0, Display.dpToPixels(16),
        0, 0);

    TextView sectionHeader = new TextView(requireContext());
    // The header text is looked up by "menu_" plus the tab name, so a tab named news uses the key
    // menu_news.
    sectionHeader.setText(StringUtils.getNamedLocalisableString("menu_" + key));
    sectionHeader.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
    sectionHeader.setTypeface(App.getTheme().getSettings_list_sectionHeader_font());
    sectionHeader.setTextColor(App.getTheme().getSettings_list_sectionHeader_font_colour());
    sectionHeader.setPadding(padding16, padding16, padding16, padding8);
    sectionHeader.setLayoutParams(layoutParams);

    RecyclerView recyclerView = new RecyclerView(requireContext());
    recyclerView.setLayoutParams(new RecyclerView.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.WRAP_CONTENT));
    recyclerView.setHasFixedSize(true);

    RecyclerSelectableOrderableListAdapter adapter =
        new RecyclerSelectableOrderableListAdapter(requireContext(),
            recyclerView, key,
            titles, ids, checked,
            App.getTheme().getSettings_list_row_font(),
            App.getTheme().getSettings_list_row_font_colour(),
            App.getTheme().getSettings_list_row_backgroundColour());

    recyclerView.setAdapter(adapter);
    recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));

    // Registering the adapter here is what lets onStop save this tab and stops a second onLoad for
    // it.
    this.adapters.put(key, adapter);

    this.binding.scrollContainer.addView(sectionHeader);
    this.binding.scrollContainer.addView(recyclerView);
  }

  /**
   * Returns the cached instance, creating one on first use after construction or after
   * onDestroyView.
   */
  private UserDefaults userDefaults() {
    if (this.userDefaults == null) {
      this.userDefaults = new UserDefaults();
    }
    return this.userDefaults;
  }
}
