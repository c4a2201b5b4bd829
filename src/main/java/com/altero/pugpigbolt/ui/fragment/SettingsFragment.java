/*
 * Builds the settings screen for one tab out of the "menu" array in that tab's configuration
 * parameters. Each entry's "type" becomes a preference row, and consecutive entries with the same
 * "groupname" share a category. Clicks go to handlers that open activities, navigation
 * destinations, deep links or dialogs; some row types first record an analytics event through
 * trackAndHandleSettingsItemClick. Static helpers build the intents for these screens and are also
 * reachable from outside through the public intentForField overload. Account, voucher,
 * subscription, custom-icon and banner rows follow the authentication state: onCreateView
 * registers Auth callbacks that re-run the update methods, and onDestroyView removes them under
 * the same key. The list's scroll position lives in a static field that onPause saves and
 * onCreateRecyclerView restores.
 */
package com.altero.pugpigbolt.ui.fragment;

import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Pair;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.res.ResourcesCompat;
import androidx.navigation.NavDirections;
import androidx.navigation.fragment.FragmentKt;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceScreen;
import androidx.preference.PreferenceViewHolder;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.altero.pugpig.util.URLUtils;
import com.altero.pugpigaudio.util.RunnableWith;
import com.altero.pugpigbolt.App;
import com.altero.pugpigbolt.NavGraphDirections;
import com.altero.pugpigbolt.R;
import com.altero.pugpigbolt.android.AppUtils;
import com.altero.pugpigbolt.domain.BoltBundle;
import com.altero.pugpigbolt.domain.BoltConfig;
import com.altero.pugpigbolt.domain.BoltTheme;
import com.altero.pugpigbolt.domain.FeedResult;
import com.altero.pugpigbolt.net.Auth;
import com.altero.pugpigbolt.net.analytics.Analytics;
import com.altero.pugpigbolt.net.analytics.CommandHandler;
import com.altero.pugpigbolt.ui.CustomIconsActivity;
import com.altero.pugpigbolt.ui.CustomSettingsActivity;
import com.altero.pugpigbolt.ui.EditTimelinesActivity;
import com.altero.pugpigbolt.ui.SavedTimelineActivity;
import com.altero.pugpigbolt.ui.SettingsContentActivity;
import com.altero.pugpigbolt.ui.util.LogOutForm;
import com.altero.pugpigbolt.ui.webview.WebViewHelper;
import com.altero.pugpigbolt.util.BitmapUtils;
import com.altero.pugpigbolt.util.StringUtils;

import java.net.URL;
import java.time.temporal.TemporalAmount;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The host obtains an instance through create(), which puts the tab name into the arguments. The
 * preference framework then calls onCreatePreferences before onCreateView, so rows looked up by
 * key in onCreateView already exist when it runs.
 */
public class SettingsFragment extends PreferenceFragmentCompat {

    /**
     * This one key does three jobs: it names the tab in the fragment arguments, in the saved
     * instance state, and in the extras of every intent built by intentForField.
     */
    public static final String TAB_NAME = "name";
    /**
     * Intent extra that carries the menu item's "name" into the activity that intentForField
     * opens. The version row and other callers may pass null here.
     */
    public static final String SETTINGS_KEY = "SETTINGS_KEY";

    private final BoltTheme theme = App.getTheme();
    private final BoltConfig config = App.getConfig();

    /**
     * Every banner row built by this fragment, kept so that an auth change can refill each one
     * with fresh user info. Entries are added and never removed.
     */
    private final List<CustomBannerPreference> customBannerPreferences = new ArrayList<>();
    
    /**
     * Static, so one saved scroll position is shared by every instance of this fragment, whatever
     * tab it shows. A freshly created settings list restores whatever position was saved last.
     */
    private static Parcelable layoutState;

    /**
     * Set only through create(), not through the arguments bundle. If the fragment is
     * re-instantiated without create(), this stays null and onCreateView skips it.
     */
    private Runnable onCreateViewListener;
    /**
     * The tab name. It comes from the saved state or the arguments, falling back to an empty
     * string, and it forms part of the analytics paths and the intent extras.
     */
    private String settingsName;

    /**
     * Constant names must match the "type" strings in the menu JSON exactly, because valueOf maps
     * those strings to constants. The same names also serve as preference keys for findPreference.
     */
    private enum PreferenceType {
        account,
        account_header,
        custom_banner,
        custom_icon,
        darkmode,
        edition_auto_archive,
        edition_downloader,
        edittimelines,
        link_subscription,
        store,
        store_subscriptions,
        saved_timeline,
        textresize,
        url,
        version,
        voucher,
        web,
        zendesk_helpdesk,
        zendesk_tickets,
        ;
     }

    /**
     * Prefix for category keys. Appending the groupname gives each group its own key, for example
     * "PREFERENCE_CATEGORY" plus "support".
     */
    private static final String PREFERENCE_CATEGORY = "PREFERENCE_CATEGORY";

    /**
     * Runs only when Build.MANUFACTURER equals the checked string; on any other device it does
     * nothing. In that case it grants read access on the attachment to each installed package and
     * adds the URI to the intent's ClipData, either by creating the ClipData or by appending an
     * item to the existing one.
     */
    private static void amazonExtraRequirements(Context context, Uri fileUri, Intent intent) {
        if(Build.MANUFACTURER.equals("Amazon")) {
            List<ApplicationInfo> packages = context.getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA);
            for (ApplicationInfo packageInfo : packages) {
                context.grantUriPermission(packageInfo.packageName, fileUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }

            if(intent.getClipData() == null) {
                intent.setClipData(ClipData.newRawUri(null, fileUri));
            } else {
                intent.getClipData().addItem(new ClipData.Item(fileUri));
            }
        }
    }

    /**
     * Builds an ACTION_SEND intent of type text/plain with subject, body and an optional stream
     * attachment, then hands it to a system chooser. With a null context nothing happens; with a
     * null attachment no stream extra is added and the device-specific step is skipped.
     */
    private static void composeEmail(Context context, String subject, String body, Uri attachmentFileUri) {
        if (context != null) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
            intent.putExtra(Intent.EXTRA_TEXT, body);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            if (attachmentFileUri != null) {
                intent.putExtra(Intent.EXTRA_STREAM, attachmentFileUri);
                amazonExtraRequirements(context, attachmentFileUri, intent);
            }

            // A null title leaves the chooser with the system's default heading.
            context.startActivity(Intent.createChooser(intent,null));
        }
    }

    /**
     * Use this factory rather than the constructor. The tab name goes into the arguments and so
     * survives re-creation, while the view listener is kept only on this instance.
     */
    public static SettingsFragment create(String settingsName, Runnable onCreateViewListener) {
        SettingsFragment settingsFragment = new SettingsFragment();
        Bundle bundle = new Bundle();
        bundle.putString(TAB_NAME, settingsName);
        settingsFragment.setArguments(bundle);
        settingsFragment.setOnCreateViewListener(onCreateViewListener);
        return settingsFragment;
    }

    /**
     * Wraps the toggle-group row with a title and summary. The buttons list and initialChecked
     * must use the same indexing as the option list the listener reads from.
     */
    private Preference createButtonToggleGroupPreference(final Context context, String title, String summary, List<MaterialButton> buttons, int initialChecked, final MaterialButtonToggleGroup.OnButtonCheckedListener listener) {
        Preference button = new ButtonToggleGroupPreference(context, buttons, initialChecked, listener);
        button.setTitle(title);
        button.setSummary(summary);
        return button;
    }

    /**
     * Registers the banner in customBannerPreferences so later auth changes can repopulate it.
     * populate only stores name and params here, because no view is bound yet.
     */
    private CustomBannerPreference createCustomBannerPreference(final String key, final JSONObject params) {
        final Context context = getContext();
        CustomBannerPreference customBannerPreference = new CustomBannerPreference(context);
        customBannerPreference.populate(key, params);
        customBannerPreferences.add(customBannerPreference);
        return customBannerPreference;
    }

    /**
     * Unlike most rows, a click here is not wrapped in the analytics tracking listener. The row is
     * hidden unless Auth offers more than one icon.
     */
    private Preference createCustomIconPreference(final String key) {
        String title = getSettingsItemTitle(key);
        Preference.OnPreferenceClickListener preferenceClickListener = v -> onCustomIconClick(key, v);
        Preference preference = createPreference(getContext(), title, null, preferenceClickListener);
        // Not yet findable by its key, which is set once it is returned
        preference.setVisible(App.getAuth().getAvailableIcons().size() > 1);
        return preference;
    }

    /**
     * The click is tracked first and then routed to onCustomProviderClick, which passes command to
     * the analytics provider named by provider.
     */
    private Preference createCustomProviderPreference(final String key, final String command, final String provider) {
        final Context context = getContext();
        String title = getSettingsItemTitle(key);
        Preference.OnPreferenceClickListener preferenceClickListener = createSettingsItemClickListener(key, settingsName, preference -> onCustomProviderClick(provider, command, preference) );
        return createPreference(context, title, null, preferenceClickListener);
    }

    /**
     * Returns null when there is no context, and onCreatePreferences then adds nothing. The
     * options come from the auto-archive config, and the row shows one button per option.
     */
    private Preference createEditionAutoArchivePreferences(String key) {
        final Context context = getContext();
        if (context == null) return null;

        final ArrayList<TemporalAmount> options = App.getConfig().autoArchive.options;
        final TemporalAmount defaultValue = App.getConfig().autoArchive.defaultOption;
        final TemporalAmount selectedValue = App.getEditionLibrary().getAutoArchivePeriod();
        // Picks the stored period if it is one of the options, and otherwise the default. Example:
        // options [1 week, 1 month] with a stored 3 months and a default of 1 month gives index 1.
        // If the default is not in the list either, indexOf yields -1.
        int initialChecked = options.indexOf(options.contains(selectedValue) ? selectedValue : defaultValue);

        // Index 0 is the unchecked state and index 1 the checked state. The background and text
        // colour arrays below follow the same order, so ColorStateList pairs them position by
        // position.
        final int[][] colorStates = {new int[]{-android.R.attr.state_checked}, new int[]{android.R.attr.state_checked}};
        final int[] backgroundColours = {App.getTheme().getSettings_auto_archive_backgroundColour(), App.getTheme().getSettings_auto_archive_selected_backgroundColour()};
        final int[] textColours = {App.getTheme().getSettings_auto_archive_textColour(), App.getTheme().getSettings_auto_archive_selected_textColour()};

        // Each button's id is set to its option's index, which is what lets
        // onAutoArchivePeriodChecked turn a checked id back into a period.
        final List<MaterialButton> buttons = options.stream().map(o -> createAutoArchiveButton(context, options, colorStates, backgroundColours, textColours, o)).collect(Collectors.toList());

        final MaterialButtonToggleGroup.OnButtonCheckedListener listener = (materialButtonToggleGroup, checkedId, isChecked) -> onAutoArchivePeriodChecked(options, materialButtonToggleGroup, checkedId, isChecked);

        return createButtonToggleGroupPreference(context, getSettingsItemTitle(key), getSettingsItemSubtitle(key), buttons, initialChecked, listener);
    }

    /**
     * The title is a fixed localised string rather than one looked up by key. The click is tracked
     * and then opens a confirmation dialog before anything is deleted.
     */
    private Preference createEditionDownloaderPreference(final String key) {
        String title = StringUtils.getLocalisableString(R.string.settings_edition_downloader_delete_all);
        Preference.OnPreferenceClickListener clickListener = createSettingsItemClickListener(key, settingsName, this::showDeleteAllDialog);
        return createPreference(getContext(), title, null, clickListener, null);
    }

    private Preference createPreference(Context context, String title, String summary, Preference.OnPreferenceClickListener onPreferenceClickListener) {
        return createPreference(context, title, summary, onPreferenceClickListener, null);
    }

    /**
     * Every plain row goes through here. The anonymous subclass runs the optional hook after the
     * themed base binding, so the hook can override the colours that SettingsPreference sets.
     */
    private Preference createPreference(Context context, String title, String summary, Preference.OnPreferenceClickListener onPreferenceClickListener, RunnableWith<PreferenceViewHolder> onBindViewHolder) {
        final Preference preference = new SettingsPreference(context) {
            @Override
            public void onBindViewHolder(PreferenceViewHolder holder) {
                super.onBindViewHolder(holder);
                if (onBindViewHolder != null) {
                    onBindViewHolder.run(holder);
                }
            }
        };
        preference.setTitle(title);
        preference.setSummary(summary);
        preference.setOnPreferenceClickListener(onPreferenceClickListener);
        preference.setIconSpaceReserved(false);
        return preference;
    }

    /**
     * Theme font and colours are read once, when the category is created, and then reused on every
     * bind.
     */
    private PreferenceCategory createPreferenceCategory(Context context, String title) {
        PreferenceCategory preferenceCategory = new PreferenceCategory(context) {

            final Typeface font = theme.getSettings_list_sectionHeader_font();
            final int headerColour = theme.getSettings_list_sectionHeader_font_colour();
            final int detailColour = theme.getSettings_list_sectionDetail_font_colour();

            @Override
            public void onBindViewHolder(PreferenceViewHolder holder) {
                super.onBindViewHolder(holder);
                // A group with no localised section title and no summary collapses to zero height
                // instead of showing an empty header. Once a summary is set later, for example the
                // account status, the next bind restores WRAP_CONTENT.
                if (TextUtils.isEmpty(getTitle()) && TextUtils.isEmpty(getSummary())) {
                    holder.itemView.getLayoutParams().height = 0;
                    holder.itemView.setMinimumHeight(0);
                } else {
                    TextView textView = (TextView) holder.findViewById(android.R.id.title);
                    textView.setTextColor(headerColour);
                    textView.setTypeface(font);

                    TextView summary = (TextView) holder.findViewById(android.R.id.summary);
                    summary.setSingleLine(false);
                    summary.setTextColor(detailColour);
                    summary.setTypeface(font);

                    holder.itemView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                }
            }
        };
        preferenceCategory.setTitle(title);
        preferenceCategory.setIconSpaceReserved(false);
        return preferenceCategory;
    }

    /**
     * The click is tracked and then opens the saved-timeline screen with this item's key.
     */
    private Preference createSavedTimelinePreference(String key) {
        String title = getSettingsItemTitle(key);
        Preference.OnPreferenceClickListener preferenceClickListener = createSettingsItemClickListener(key, settingsName, preference -> onSavedTimelineClick(key, preference));
        return createPreference(getContext(), title, null, preferenceClickListener, null);
    }

    /**
     * Static so the tracking wrapper captures only the key and tab name. Analytics is recorded
     * before the wrapped listener runs, whatever that listener returns.
     */
    private static Preference.OnPreferenceClickListener createSettingsItemClickListener(final String key, final String settingsName, final Preference.OnPreferenceClickListener listener) {
        return preference -> trackAndHandleSettingsItemClick(key, settingsName, listener, preference);
    }

    /**
     * The row uses its own widget layout and binds everything itself on each bind: the title, two
     * tinted icons, and a slider whose positions are indices into config.fontSizes.
     */
    private Preference createTextResizePreference(final Context context, final String title) {

        final Preference preference = new SettingsPreference(context) {
            @Override
            public void onBindViewHolder(PreferenceViewHolder holder) {
                super.onBindViewHolder(holder);

                TextView textView = (TextView) holder.findViewById(android.R.id.title);
                textView.setTypeface(theme.getSettings_textresize_title_font());
                textView.setTextColor(theme.getSettings_textresize_title_font_colour());
                // The value passed in as title is the menu item name. It is resolved to the
                // localised "settings_menu_" string on every bind.
                textView.setText(getSettingsItemTitle(title));

                final int colour = theme.getSettings_textresize_image_tint_colour();

                ImageView smallerIcon = (ImageView) holder.findViewById(R.id.settings_textresize_icon_smaller);
                smallerIcon.setImageDrawable(theme.getTintedDrawable(theme.getSettings_textresize_smaller_image(), colour));

                ImageView largerIcon = (ImageView) holder.findViewById(R.id.settings_textresize_icon_larger);
                largerIcon.setImageDrawable(theme.getTintedDrawable(theme.getSettings_textresize_larger_image(), colour));

                SeekBar seekBar = (SeekBar) holder.findViewById(R.id.settings_textresize_selector);
                final int tintColour = theme.getSettings_textresize_slider_tint_colour();
                seekBar.setProgressTintList(ColorStateList.valueOf(tintColour));
                seekBar.setProgressBackgroundTintList(ColorStateList.valueOf(tintColour));
                final int thumbColour = theme.getSettings_textresize_slider_thumb_colour();
                seekBar.getThumb().setColorFilter(thumbColour, PorterDuff.Mode.SRC_ATOP);
                // Slider positions run from 0 to size minus 1; for example, four font sizes give a
                // maximum of 3. Math.max keeps the maximum at 0 when the list is empty.
                seekBar.setMax(Math.max(0, config.fontSizes.size() - 1));
                // Re-reads the active size on each bind, so the slider reflects a size that was
                // changed elsewhere.
                seekBar.setProgress(config.fontSizeIndexForSize(App.activeFontSize()));
                seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        // With an empty size list the maximum is 0, and progress 0 fails this
                        // check, so get is never called with a bad index.
                        if (progress < config.fontSizes.size()) {
                            App.setActiveFontSize(config.fontSizes.get(progress));
                        }
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {

                    }
                });
            }
        };

        preference.setWidgetLayoutResource(R.layout.view_settings_textresize);
        preference.setIconSpaceReserved(false);

        return preference;
    }

    /**
     * Title and summary are fixed localised strings. onCreateView later shows or hides this row
     * from the catalog feed, which it finds by its "edittimelines" key.
     */
    private Preference createTimelinePreference(String key) {
        String title = StringUtils.getLocalisableString(R.string.settings_edit_timelines);
        String summary = StringUtils.getLocalisableString(R.string.settings_edit_timelines_summary);
        Preference.OnPreferenceClickListener preferenceClickListener = v -> onEditTimelinesClick(key, v);
        return createPreference(getContext(), title, summary, preferenceClickListener);
    }

    /**
     * The click resolves the deep link from a string named after the key; it is not tracked.
     */
    private Preference createUrlPreference(String key) {
        String title = getSettingsItemTitle(key);
        Preference.OnPreferenceClickListener preferenceClickListener = v -> onUrlClick(key, v);
        return createPreference(getContext(), title, null, preferenceClickListener);
    }

    /**
     * The summary has two lines: the app version line and a second line of engine and config
     * versions. The build number is appended to the version code only when the build-number
     * resource is non-empty.
     */
    private Preference createVersionPreference() {
        String buildNumber = getResources().getString(R.string.bitrise_build_number);
        String versionCode = Integer.toString(getResources().getInteger(R.integer.app_version_code));
        // Example: code 120 with build 45 gives "120 build 45", while an empty build number leaves
        // plain "120".
        if (!buildNumber.isEmpty()) {
            versionCode = versionCode + " build " + buildNumber;
        }

        String summary = String.format("%s\n%s",
                StringUtils.getEnglishFormattedLocalisableString( R.string.version_info_title, App.getContext().getString(R.string.app_version_name), versionCode ),
                StringUtils.getEnglishFormattedLocalisableString( R.string.version_info_message, "3.13.11", "82d0fb42", App.getBoltTimelineOrStorefrontVersion(), App.getConfig().version )
        );

        // Five taps within three seconds open the internal settings screen
        Preference.OnPreferenceClickListener clickListener = new Preference.OnPreferenceClickListener() {
            final int CLICKS_NEEDED = 5;
            int internalSettingsTriggerCount = 0;
            long internalSettingsTriggerStartTime = 0;

            // Trace: the first tap sets the start time and counts 1. Taps 2 to 5 inside 3000 ms
            // raise the count to 5, which opens the internal settings and resets both fields. A
            // tap after the 3000 ms window resets the state without counting, so the next tap
            // starts a new window.
            public boolean onPreferenceClick(Preference preference) {
                if (internalSettingsTriggerStartTime == 0) {
                    internalSettingsTriggerStartTime = new Date().getTime();
                }

                if (internalSettingsTriggerCount < CLICKS_NEEDED) {
                    long now = new Date().getTime();
                    if (now - internalSettingsTriggerStartTime < 3000) {
                        internalSettingsTriggerCount++;
                    } else {
                        internalSettingsTriggerStartTime = 0;
                        internalSettingsTriggerCount = 0;
                    }
                }

                if (internalSettingsTriggerCount >= CLICKS_NEEDED) {
                    internalSettingsTriggerStartTime = 0;
                    internalSettingsTriggerCount = 0;
                    launchActivity(intentForField(null, settingsName, PreferenceType.version, getActivity()));
                }

                // Returning false reports the click as not handled, whether or not the internal
                // screen was opened.
                return false;
            }
        };

        // A long press shows the version details dialog; it is attached to the row's view on each
        // bind through bindVersionHolder.
        View.OnLongClickListener longClickListener = SettingsFragment::onVersionLongClick;
        RunnableWith<PreferenceViewHolder> onBindViewHolder = holder -> bindVersionHolder(longClickListener, holder);

        // With a null title the row shows only the two-line summary.
        return createPreference(getContext(), null, summary, clickListener, onBindViewHolder);
    }

    /**
     * The click is tracked and then opens the in-app web screen whose address is derived from the
     * key.
     */
    private Preference createWebPreferences(String key) {
        final Context context = getContext();
        String title = getSettingsItemTitle(key);
        Preference.OnPreferenceClickListener preferenceClickListener = createSettingsItemClickListener(key, settingsName, preference -> onWebClick(key, preference));
        return createPreference(context, title, null, preferenceClickListener);
    }

    /**
     * Example: key "faq" in tab "settings" gives "/t/settings/faq". A null or empty part becomes
     * "UNKNOWN", so the path always has both segments.
     */
    private static String getSettingsItemDeepLinkPath(String key, String settingsName) {
        if (settingsName == null || settingsName.isEmpty()) {
            settingsName = "UNKNOWN";
        }
        if (key == null || key.isEmpty()) {
            key = "UNKNOWN";
        }
        return String.format(Locale.US, "/t/%s/%s", settingsName, key);
    }

    /**
     * Missing strings are handled by StringUtils; the result goes straight into setSummary.
     */
    private static String getSettingsItemSubtitle(String key) {
        return StringUtils.getNamedLocalisableString("settings_menu_" + key + "_subtitle");
    }

    /**
     * Example: key "privacy" looks up the string named "settings_menu_privacy".
     */
    private static String getSettingsItemTitle(String key) {
        return StringUtils.getNamedLocalisableString("settings_menu_" + key);
    }

    private static Intent intentForField(String key, String settingsName, PreferenceType preferenceType, final Context context) {
        return intentForField(key, settingsName, preferenceType, context, null);
    }

    /**
     * Only saved_timeline, edittimelines, custom_icon, version and web produce an intent; every
     * other type returns null, and then no extras are added.
     */
    private static Intent intentForField(String key, String settingsName, PreferenceType preferenceType, final Context context, Uri webViewData) {
        Intent intent = null;

        switch(preferenceType) {
            case saved_timeline:
                intent = new Intent(context, SavedTimelineActivity.class);
                break;

            case edittimelines:
                intent = new Intent(context, EditTimelinesActivity.class);
                break;

            case custom_icon:
                intent = new Intent(context, CustomIconsActivity.class);
                break;

            case version:
                intent = new Intent(context, CustomSettingsActivity.class);
                break;

            case web:
                intent = new Intent(context, SettingsContentActivity.class);

                // The page address is a localisable URL in the active bundle named after the key,
                // for example "settings_page_help_url" for key "help".
                Uri uri = Uri.parse(BoltBundle.activeBundle.getNamedLocalisableUrl("settings_page_" + key + "_url"));

                if (webViewData != null) {
                    // The caller's encoded query replaces any query the configured URL had, while
                    // its scheme, host and path are kept.
                    uri = uri.buildUpon().encodedQuery(webViewData.getEncodedQuery()).build();
                }

                intent.setData(uri);
                break;

             default:
                break;
        }

        // Both extras are set even when null, so the target activity can read the tab name and
        // item key the same way for every type.
        if (intent != null) {
            intent.putExtra(SettingsFragment.TAB_NAME, settingsName);
            intent.putExtra(SettingsFragment.SETTINGS_KEY, key);
        }
        return intent;
    }

    /**
     * Entry point for callers outside this class that hold the type as a string. A name that
     * matches no constant gives null instead of throwing.
     */
    public static Intent intentForField(String key, String settingsName, String preferenceType, final Context context, Uri webViewData) {
        try {
            return intentForField(key, settingsName, PreferenceType.valueOf(preferenceType), context, webViewData);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * Only the checked event matters; the unchecked event of the previously selected button is
     * ignored. checkedId is the option index, because createAutoArchiveButton sets each id that
     * way.
     */
    static void onAutoArchivePeriodChecked(ArrayList options, MaterialButtonToggleGroup materialButtonToggleGroup, int checkedId, boolean isChecked) {
        if (isChecked) {
            App.getEditionLibrary().setAutoArchivePeriod((TemporalAmount) options.get(checkedId));
        }
    }

    /**
     * Dialog callback for the delete button. It removes all downloads and ignores which button was
     * pressed.
     */
    static void deleteAllDownloads(DialogInterface dialog, int which) {
        App.getEditionLibrary().undownloadAll();
    }

    /**
     * Analytics receives the deep-link path and the localised title before the wrapped listener
     * runs, and the listener's return value is passed back to the framework.
     */
    static boolean trackAndHandleSettingsItemClick(String key, String settingsName, Preference.OnPreferenceClickListener listener, Preference preference) {
        App.getAnalytics().trackSettingsItemSelected(getSettingsItemDeepLinkPath(key, settingsName), getSettingsItemTitle(key));
        return listener.onPreferenceClick(preference);
    }

    /**
     * Returns true to consume the long press, so no click follows it.
     */
    static boolean onVersionLongClick(View v) {
        SettingsFragment.showVersionInfo(v.getContext());
        return true;
    }

    /**
     * The transparent background replaces the row colour set by SettingsPreference, and the
     * long-press listener is attached to the whole row.
     */
    static void bindVersionHolder(View.OnLongClickListener longClickListener, PreferenceViewHolder holder) {
        holder.itemView.setOnLongClickListener(longClickListener);
        holder.itemView.setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * Success branch of the fold: a group counts only when more than one authorised feed remains.
     */
    static Boolean hasMultipleFeeds(List<?> feeds) {
        return feeds.size() > 1;
    }

    /**
     * Error branch of the fold: a failed feed lookup never makes the row visible.
     */
    static Boolean alwaysFalse(Object p) {
        return false;
    }

    /**
     * Shows the edit-timelines row as soon as any timeline tab has more than one authorised feed
     * in its group, and hides it otherwise. Example: two timeline tabs with one and three feeds
     * make the row visible.
     */
    static void updateEditTimelinesVisibility(Preference preference, FeedResult catalogFeed) {
        boolean visible = false;
        List<BoltConfig.CustomTab> tabs = App.getConfig().tabs;
        for (BoltConfig.CustomTab tab : tabs) {
            if (tab.type == BoltConfig.TabType.timeline) {
                if (catalogFeed.filteredByAuthorisedFeedsForGroup(tab.name).fold(feeds -> hasMultipleFeeds(feeds), error -> alwaysFalse(error))) {
                    visible = true;
                    break;
                }
            }
        }
        preference.setVisible(visible);
    }

    /**
     * Returns whatever Auth reports as the click result.
     */
    static boolean launchStoreSubscriptions(Auth auth, Preference p) {
        return auth.launchGooglePlayStoreSubscriptions(p.getContext());
    }

    /**
     * Compares the option's night-mode constant with the stored user setting.
     */
    static boolean isCurrentDarkModeSetting(Pair p) {
        return ((int)p.second)==App.userDarkmodeSetting();
    }
    
    /**
     * Stores the chosen mode, applies it app-wide through AppCompatDelegate and records the
     * toggle. The checked id is the option's index in the list.
     */
    static void onDarkModeChecked(List options, MaterialButtonToggleGroup materialButtonToggleGroup, int checkedId, boolean isChecked) {
        if (isChecked) {
            Pair pair = ((Pair)options.get(checkedId));
            int darkModeValue = (int)pair.second;
            App.setUserDarkmodeSetting(darkModeValue);
            AppCompatDelegate.setDefaultNightMode(darkModeValue);
            App.getAnalytics().trackDarkModeToggle();
        }
    }

    /**
     * Close-button callback; the dialog dismisses itself.
     */
    static void doNothing(DialogInterface dialog, int which) {}

    /**
     * The subject is the app name and version, the body a localised intro, and the attachment is
     * the log export URI.
     */
    static void emailLogs(Context context, DialogInterface dialog, int which){
        String subject = context.getString(R.string.app_name) + ": " + context.getString(R.string.app_version_name);
        String message = StringUtils.getLocalisableString(R.string.logs_email_intro);
        final Uri attachmentFileUri = App.getLog().getExportUri();
        composeEmail(context, subject, message, attachmentFileUri);
    }

    /**
     * Opens a screen of the navigation graph (sign-in, voucher, subscribe) over the settings; does
     * nothing when the account gives no screen to go to.
     */
    private void navigate(NavDirections directions) {
        if (directions != null) {
            FragmentKt.findNavController(this).navigate(directions);
        }
    }

    /**
     * Does nothing when the fragment is detached.
     */
    private void launchActivity(Intent intent) {
        Context context = getContext();
        if (context != null) {
            context.startActivity(intent);
        }
    }

    /**
     * Builds the account rows under the current category. Which rows exist depends on Auth when
     * the screen is built: voucher only when vouchers are enabled and give a destination, store
     * subscriptions only when the store is available. updateAccountPreferences then decides which
     * rows are visible.
     */
    private void populateAccountPreferences(PreferenceCategory preferenceCategory, String key) {

        final Context context = getContext();

        final Auth auth =  App.getAuth();

        Preference.OnPreferenceClickListener preferenceClickListener = createSettingsItemClickListener(key, settingsName, preference -> onAccountClick(auth, preference));

        // Renames the current category to the account header key so
        // updateAuthenticationPreferences can find it. Because of this, the next menu item finds a
        // different key and starts a new category even when its groupname is the same.
        preferenceCategory.setKey(PreferenceType.account_header.name());

        Preference accountPreference = createPreference(context, null ,null, preferenceClickListener);
        accountPreference.setKey(PreferenceType.account.name());
        preferenceCategory.addPreference(accountPreference);

        Preference voucherPreference = null;

        // The destination is captured once here; the click navigates to that same value later.
        final NavDirections voucherDirections = auth.isVouchersEnabled() ? auth.getVoucherCodeNavDirections() : null;
        if (voucherDirections != null) {
            voucherPreference = createPreference(context, StringUtils.getLocalisableString(R.string.settings_voucher_code), null,
                    preference -> onVoucherClick(voucherDirections, preference));

            voucherPreference.setKey(PreferenceType.voucher.name());
            preferenceCategory.addPreference(voucherPreference);
        }

        Preference linkSubscriptionPreference = createPreference(context,
                StringUtils.getLocalisableString(R.string.settings_link_subscription),
                StringUtils.getLocalisableString(R.string.settings_link_subscription_subtitle),
                preference -> onLinkSubscriptionClick(auth, preference));

        linkSubscriptionPreference.setKey(PreferenceType.link_subscription.name());
        preferenceCategory.addPreference(linkSubscriptionPreference);

        // Title and visibility come from updateAccountPreferences. This click is not tracked
        // through the settings item wrapper.
        Preference.OnPreferenceClickListener preferenceStoreClickListener = preference -> onStoreSubscriptionClick(auth, preference);
        Preference storePreference = createPreference(context, null, null, preferenceStoreClickListener);
        storePreference.setKey(PreferenceType.store.name());
        preferenceCategory.addPreference(storePreference);

        Preference storeSubscriptionsPreference = null;

        if (auth.isGoogleStoreAvailable()) {
            Preference.OnPreferenceClickListener preferenceClickListenerStore = preference -> launchStoreSubscriptions(auth, preference);
            storeSubscriptionsPreference = createPreference(context, null, null, preferenceClickListenerStore);
            storeSubscriptionsPreference.setTitle(StringUtils.getLocalisableString(R.string.settings_store_subscriptions));
            storeSubscriptionsPreference.setKey(PreferenceType.store_subscriptions.name());
            preferenceCategory.addPreference(storeSubscriptionsPreference);
        }

        // Applies the current auth state right away; later changes come through onAuthChanged.
        updateAccountPreferences(preferenceCategory, accountPreference, voucherPreference, linkSubscriptionPreference, storePreference, storeSubscriptionsPreference);
    }

    /**
     * Returns null when there is no context or the config does not offer dark mode, and then no
     * row is added.
     */
    private Preference populateDarkModePreferences(String key){
        final Context context = getContext();
        if (context == null || !config.darkModeIsAvailable()) {
            return null;
        }

        final List<Pair<String,Integer>> options = new ArrayList<>();
        options.add(new Pair<>(StringUtils.getLocalisableString(R.string.settings_darkmode_opt_system_mode), AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM));
        options.add(new Pair<>(StringUtils.getLocalisableString(R.string.settings_darkmode_opt_light_mode),  AppCompatDelegate.MODE_NIGHT_NO));
        options.add(new Pair<>(StringUtils.getLocalisableString(R.string.settings_darkmode_opt_dark_mode),  AppCompatDelegate.MODE_NIGHT_YES));

        // Falls back to index 1, the light-mode option, when the stored setting matches none of
        // the three modes.
        final int initialChecked = options.stream().filter(p -> isCurrentDarkModeSetting(p)).findFirst().map(p -> options.indexOf(p)).orElse(1);

        final int[][] colorStates = {new int[]{-android.R.attr.state_checked}, new int[]{android.R.attr.state_checked}};
        final int[] backgroundColours = {App.getTheme().getSettings_darkmode_backgroundColour(), App.getTheme().getSettings_darkmode_selected_backgroundColour()};
        final int[] textColours = {App.getTheme().getSettings_darkmode_textColour(), App.getTheme().getSettings_darkmode_selected_textColour()};

        final List<MaterialButton> buttons = options.stream().map(o -> createDarkModeButton(context, options, colorStates, backgroundColours, textColours, o)).collect(Collectors.toList());

        final MaterialButtonToggleGroup.OnButtonCheckedListener listener = (materialButtonToggleGroup, checkedId, isChecked) -> onDarkModeChecked(options, materialButtonToggleGroup, checkedId, isChecked);

        return createButtonToggleGroupPreference(context, getSettingsItemTitle(key), getSettingsItemSubtitle(key), buttons, initialChecked, listener);
    }

    private void setOnCreateViewListener(Runnable onCreateViewListener) {
        this.onCreateViewListener = onCreateViewListener;
    }

    /**
     * Shows the same text in two places: a notification posted with id 1111 and a dialog that
     * cannot be cancelled. The dialog offers Close, or Share logs, which emails the exported log.
     */
    public static void showVersionInfo(Context context) {
        String buildNumber = context.getString(R.string.bitrise_build_number);
        // A non-empty build number becomes its own paragraph; an empty one is passed as an empty
        // string, so its slot in the message disappears.
        if (!buildNumber.isEmpty()) {
            buildNumber = String.format("Build %s\n\n", buildNumber);
        }

        String message = String.format(Locale.getDefault(),
                "%s\nVersion: %s (%s) (%s)\n\n%sBolt: %s (%s) (Bolt Timeline: '%s')\n\n%s",
                context.getString(R.string.app_id),
                context.getString(R.string.app_version_name),
                context.getResources().getInteger(R.integer.app_version_code),
                context.getString(R.string.app_build_type),
                buildNumber,
                "3.13.11", "82d0fb42", App.getBoltTimelineOrStorefrontVersion(),
                WebViewHelper.getDefaultUserAgent()
        );

        // Show in notification tray
        AppUtils.showNotification(context, 1111, "Version Information", message, message, null);

        // Show pop-up
        new AlertDialog.Builder(context, R.style.ThemeOverlay_AppCompat_Dialog_Alert)
                .setTitle("Version Information")
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("Close", SettingsFragment::doNothing)
                .setNegativeButton("Share logs", (dialog, which) -> emailLogs(context, dialog, which ) )
                .show();
    }

    /**
     * Any argument may be null when that row or category does not exist, and each block then skips
     * it. The rows are re-evaluated from Auth on every call.
     */
    private void updateAccountPreferences(PreferenceCategory preferenceCategory, Preference accountPreference, Preference voucherPreference, Preference linkSubscriptionPreference, Preference storePreference, final Preference storeSubscriptionsPreference) {

        final Auth auth = App.getAuth();

        if (preferenceCategory != null) {
            String summary = null;
            // A third-party subscription message takes priority over the store message; with
            // neither, the summary is cleared.
            if (auth.isAuthorisedByThirdParty())
                summary = auth.subscriptionMessage();
            else if (auth.isAuthorisedByGoogleStore())
                summary = auth.storeMessage();
            preferenceCategory.setSummary(summary);
        }

        if (accountPreference != null) {
            // The sign-in or sign-out row appears only when third-party auth is enabled, and its
            // title says sign out while a third party authorises the user.
            boolean visible = auth.isThirdPartyAuthEnabled();
            accountPreference.setVisible(visible);
            if (visible) {
                accountPreference.setTitle(StringUtils.getLocalisableString(auth.isAuthorisedByThirdParty() ? R.string.settings_sign_out : R.string.settings_sign_in));
            }
        }

        if (voucherPreference != null) {
            // The voucher summary is cleared unless access comes from a voucher.
            String voucherMessage = auth.isAuthorisedByVoucher() ? auth.voucherMessage() : null;
            voucherPreference.setSummary(voucherMessage);
        }

        if (linkSubscriptionPreference != null) {
            linkSubscriptionPreference.setVisible(auth.canLinkSubscription());
        }

        if (storePreference != null) {
            boolean eligibleForStoreSubscriptionPurchase = auth.isEligibleForStoreSubscriptionPurchase();
            storePreference.setVisible(eligibleForStoreSubscriptionPurchase);
            if (eligibleForStoreSubscriptionPurchase) {
                // Shows an upgrade title when an upgrade is available, and a subscribe title
                // otherwise.
                storePreference.setTitle(StringUtils.getLocalisableString(auth.isSubscriptionUpgradeAvailable() ? R.string.settings_upgrade : R.string.settings_subscribe));
            }
        }

        if (storeSubscriptionsPreference != null) {
            storeSubscriptionsPreference.setVisible(auth.isAuthorisedByGoogleStore());
        }
    }

    /**
     * Finds each account row by its enum key, so a missing row arrives as null and is skipped.
     * Every banner is then repopulated, because banners can show user info.
     */
    private void updateAuthenticationPreferences() {
        updateAccountPreferences((PreferenceCategory) findPreference(PreferenceType.account_header.name()),
                findPreference(PreferenceType.account.name()),
                findPreference(PreferenceType.voucher.name()),
                findPreference(PreferenceType.link_subscription.name()),
                findPreference(PreferenceType.store.name()),
                findPreference(PreferenceType.store_subscriptions.name()));

        for (CustomBannerPreference preference : customBannerPreferences) {
            preference.update();
        }
    }

    /**
     * Runs from the Auth custom-icons callback and applies the same more-than-one-icon rule used
     * when the row was created.
     */
    private void updateCustomIconPreferences() {
        Preference preference = findPreference(PreferenceType.custom_icon.name());
        if (preference != null) {
            preference.setVisible(App.getAuth().getAvailableIcons().size() > 1);
        }
    }

    /**
     * Returns true in every case, even when the fragment is detached and nothing opens.
     */
    boolean onCustomIconClick(String key, Preference preference) {
        if (getActivity() != null) {
            launchActivity(intentForField(key, settingsName, PreferenceType.custom_icon, getActivity()));
        }
        return true;
    }

    /**
     * The provider is looked up by a fully qualified name built from the given suffix. The command
     * runs only if that provider implements CommandHandler; otherwise the click does nothing.
     */
    boolean onCustomProviderClick(String provider, String command, Preference preference) {
        if (getActivity() != null) {
            Analytics analytics = App.getAnalytics().getProviderByName("com.altero.pugpigbolt.modules." + provider);
            if (analytics instanceof CommandHandler) {
                ((CommandHandler)analytics).executeCommand(getActivity(), command);
            }
        }
        return true;
    }

    /**
     * The button is styled with the outline button attribute of the app theme. Its id is the
     * option's index, the link the checked listener depends on.
     */
    MaterialButton createAutoArchiveButton(Context context, ArrayList options, int[][] colorStates, int[] backgroundColours, int[] textColours, TemporalAmount o) {
        MaterialButton button = new MaterialButton(new ContextThemeWrapper(context,R.style.Theme_BoltMaterialComponents),null,R.attr.boltOutlineButton);
        button.setText(StringUtils.autoArchiveStringFromTemporalAmount(o));
        button.setId(options.indexOf(o));
        button.setAllCaps(false);
        button.setMaxWidth(Integer.MAX_VALUE);
        button.setTypeface(App.getTheme().getSettings_auto_archive_font());
        button.setTextColor(new ColorStateList(colorStates,textColours));
        button.setBackgroundTintList(new ColorStateList(colorStates,backgroundColours));
        int normalColor = theme.getSettings_auto_archive_selected_backgroundColour();
        // Keeps the theme's unchecked stroke colour when the style provides one, and otherwise
        // uses the selected background. The checked stroke always matches the selected background.
        if (button.getStrokeColor() != null) {
            normalColor = button.getStrokeColor().getColorForState(new int[]{-android.R.attr.state_checked}, theme.getSettings_auto_archive_selected_backgroundColour());
        }
        button.setStrokeColor(new ColorStateList(colorStates,new int[]{normalColor, theme.getSettings_auto_archive_selected_backgroundColour()}));
        return button;
    }

    /**
     * The positive button has the cancel label and a null listener, so it only dismisses. The
     * negative button deletes all downloads. Returns true even without a context.
     */
    boolean showDeleteAllDialog(Preference p) {
        final Context context = getContext();
        if (context != null) {
            new AlertDialog.Builder(context, R.style.ThemeOverlay_AppCompat_Dialog_Alert)
                    .setTitle(StringUtils.getLocalisableString(R.string.settings_edition_downloader_alert_title))
                    .setMessage(StringUtils.getLocalisableString(R.string.settings_edition_downloader_alert_message))
                    .setPositiveButton(StringUtils.getLocalisableString(R.string.settings_edition_downloader_alert_cancel), null)
                    .setNegativeButton(StringUtils.getLocalisableString(R.string.settings_edition_downloader_alert_delete), SettingsFragment::deleteAllDownloads)
                    .setCancelable(true)
                    .show();
        }
        return true;
    }

    boolean onSavedTimelineClick(String key, Preference preference) {
        if (getActivity() != null) {
            launchActivity(intentForField(key, settingsName, PreferenceType.saved_timeline, getActivity()));
        }
        return true;
    }

    boolean onEditTimelinesClick(String key, Preference preference) {
        if (getActivity() != null) {
            launchActivity(intentForField(key, settingsName, PreferenceType.edittimelines, getActivity()));
        }
        return true;
    }

    /**
     * Reads a string named "settings_menu_<key>_url" and hands it to the app's deep-link handling;
     * an empty or missing string makes the click do nothing.
     */
    boolean onUrlClick(String key, Preference preference) {
        String url = StringUtils.getNamedLocalisableString(String.format("settings_menu_%s_url", key));
        if (!TextUtils.isEmpty(url)) {
            App.handleDeepLink(getContext(),Uri.parse(url));
        }
        return true;
    }

    boolean onWebClick(String key, Preference preference) {
        if (getActivity() != null) {
            launchActivity(intentForField(key, settingsName, PreferenceType.web, getActivity()));
        }
        return true;
    }

    /**
     * Auth callback; the key it receives is not used, and every auth-dependent row is refreshed.
     */
    void onAuthChanged(String key) {
        updateAuthenticationPreferences();
    }

    /**
     * Re-checks eligibility at click time, since the state may have changed since the row was last
     * updated.
     */
    boolean onStoreSubscriptionClick(Auth auth, Preference preference) {
        if (auth.isEligibleForStoreSubscriptionPurchase()) {
            App.getAnalytics().trackSubscriptionClicked();
            navigate(NavGraphDirections.actionGlobalSubscribe());
        }
        return true;
    }

    /**
     * Signed out: records a login selection from settings and navigates to the login destination.
     * Signed in through a third party: shows the log-out form.
     */
    boolean onAccountClick(Auth auth, Preference preference) {
        if (getActivity() != null) {
            if (!auth.isAuthorisedByThirdParty()) {
                App.getAnalytics().trackLoginSelected(null, "Settings");
                navigate(auth.getLoginNavDirections());
            } else {
                LogOutForm.show(getActivity(), null);
            }
        }
        return true;
    }

    boolean onVoucherClick(final NavDirections directions, final Preference preference) {
        navigate(directions);
        return true;
    }

    /**
     * The destination may be null, in which case navigate does nothing.
     */
    boolean onLinkSubscriptionClick(Auth auth, Preference preference) {
        navigate(auth.getLinkSubscriptionNavDirections(getActivity()));
        return true;
    }

    /**
     * Same construction as the auto-archive button, but the label comes from the pair's string and
     * the colours from the dark-mode theme values.
     */
    MaterialButton createDarkModeButton(final Context context, final List options, final int[][] colorStates, final int[] backgroundColours, final int[] textColours, final Pair o) {
        MaterialButton button = new MaterialButton(new ContextThemeWrapper(context,R.style.Theme_BoltMaterialComponents),null,R.attr.boltOutlineButton);
        button.setText((String)o.first);
        button.setId(options.indexOf(o));
        button.setAllCaps(false);
        button.setMaxWidth(Integer.MAX_VALUE);
        button.setTypeface(App.getTheme().getSettings_list_row_font());
        button.setTextColor(new ColorStateList(colorStates,textColours));
        button.setBackgroundTintList(new ColorStateList(colorStates,backgroundColours));
        int normalColor = theme.getSettings_darkmode_selected_backgroundColour();
        if (button.getStrokeColor() != null) {
            normalColor = button.getStrokeColor().getColorForState(new int[]{-android.R.attr.state_checked}, theme.getSettings_darkmode_selected_backgroundColour());
        }
        button.setStrokeColor(new ColorStateList(colorStates,new int[]{normalColor, theme.getSettings_darkmode_selected_backgroundColour()}));
        return button;
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {

        // The preference manager's context is used so that the rows are themed for the preference
        // screen.
        final Context context = getPreferenceManager().getContext();
        PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(context);

        // After a restore, the saved state takes priority over the arguments; with neither, the
        // tab name is an empty string.
        Bundle bundle = savedInstanceState == null ? getArguments() : savedInstanceState;
        settingsName = bundle != null ? bundle.getString(TAB_NAME) : "";

        // With no matching tab, or no parameters, the screen is left empty.
        final BoltConfig.CustomTab customTab = App.getConfig().tab(settingsName);

        if (customTab != null && customTab.parameters != null) {
            JSONArray menu = customTab.parameters.optJSONArray("menu");
            if (menu != null) {

                PreferenceCategory category = null;
                for (int index = 0; index < menu.length(); index++) {

                    final JSONObject menuItem = menu.optJSONObject(index);
                    final String typeString = menuItem.optString("type");

                    final PreferenceType preferenceType;
                    try {
                        // Types with no matching constant are skipped entirely, before any
                        // category is made for them.
                        preferenceType = PreferenceType.valueOf(typeString);
                    } catch (IllegalArgumentException e) {
                        continue;
                    }

                    final String groupName = menuItem.optString("groupname", "");
                    final String name = menuItem.optString("name", "");

                    // A new category starts whenever the groupname differs from the current
                    // category's key. Example: groups a, a, b produce two categories, while a, b,
                    // a produce three.
                    String key = PREFERENCE_CATEGORY + groupName;
                    if (category == null || !key.equals(category.getKey())) {
                        // A category that ended with no rows is dropped, for example when its only
                        // item was a dark-mode entry with dark mode unavailable.
                        if (category != null && category.getPreferenceCount() == 0) {
                            screen.removePreference(category);
                        }

                        // The section title is the string named "settings_section_<groupname>".
                        // When it is empty, the category collapses unless it gets a summary.
                        category = createPreferenceCategory(context, StringUtils.getNamedLocalisableString(String.format("settings_section_%s", groupName)));
                        category.setKey(key);
                        screen.addPreference(category);
                    }

                    Preference preference = null;
                    switch (preferenceType) {
                        case custom_icon:
                            preference = createCustomIconPreference(name);
                            break;

                        case custom_banner:
                            preference = createCustomBannerPreference(name, menuItem.optJSONObject("parameters"));
                            break;

                        case version:
                            preference = createVersionPreference();
                            break;

                        case zendesk_tickets:
                        case zendesk_helpdesk:
                            preference = createCustomProviderPreference(name, preferenceType.name(), "AnalyticsZendesk");
                            break;

                        case url:
                            preference = createUrlPreference(name);
                            break;

                        case web:
                            preference = createWebPreferences(name);
                            break;

                        case edittimelines:
                            preference = createTimelinePreference(name);
                            break;

                        case saved_timeline:
                            preference = createSavedTimelinePreference(name);
                            break;

                        case textresize:
                            preference = createTextResizePreference(context, name);
                            break;

                        case darkmode:
                            preference = populateDarkModePreferences(name);
                            break;

                        case edition_auto_archive:
                            preference = createEditionAutoArchivePreferences(name);
                            break;

                        case edition_downloader:
                            preference = createEditionDownloaderPreference(name);
                            break;

                        // The account rows are added inside populateAccountPreferences with their
                        // own keys, so the generic key-and-add step below is skipped.
                        case account:
                            populateAccountPreferences(category, name);
                            continue;
                    }

                    if (preference != null) {
                        // Keys each row by its type string, which is how findPreference locates,
                        // for example, the custom-icon and edit-timelines rows later. Two items of
                        // the same type share a key.
                        preference.setKey(typeString);
                        category.addPreference(preference);
                    }
                }
            }
        }

        setPreferenceScreen(screen);
    }
    
    @Override
    public RecyclerView onCreateRecyclerView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        // Applies the static saved state as soon as the list exists; a null state leaves the
        // default position.
        RecyclerView recyclerView = super.onCreateRecyclerView(inflater, parent, savedInstanceState);

        if (recyclerView.getLayoutManager() != null) {
            recyclerView.getLayoutManager().onRestoreInstanceState(layoutState);
        }

        return recyclerView;
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedState) {

        // Runs before the view is built, on every view creation.
        if (onCreateViewListener != null) {
            onCreateViewListener.run();
        }

        Auth auth = App.getAuth();
        // Callbacks are keyed by hashCode so that onDestroyView can remove exactly these. A view
        // re-created after destruction registers them again.
        auth.addOnAuthChanged(this.hashCode(), this::onAuthChanged);
        auth.addOnCustomIconsChanged(hashCode(), this::updateCustomIconPreferences);

        View view = super.onCreateView(inflater, container, savedState);

        if (view != null) {
            view.setBackgroundColor(theme.getSettings_backgroundColour());
        }

        Context context = getContext();
        if (context != null) {
            Drawable dividerDrawable = ResourcesCompat.getDrawable(context.getResources(), R.drawable.preference_list_divider, context.getTheme());
            if (dividerDrawable != null) {
                dividerDrawable.setColorFilter(App.getTheme().getSettings_list_separator_colour(), PorterDuff.Mode.SRC_ATOP);
                setDivider(dividerDrawable);
            }
        }

        // The feed is observed with the view lifecycle owner, so the observer stops with the view.
        // Each feed update re-decides whether the edit-timelines row is visible.
        Preference editTimelinesPreference = findPreference(PreferenceType.edittimelines.name());
        if (editTimelinesPreference != null) {
            App.getCatalogFeed().getState().observe(getViewLifecycleOwner(), feedResult -> updateEditTimelinesVisibility(editTimelinesPreference, feedResult));
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        // Registered in onCreateView, which runs again when the reader comes back to the settings
        super.onDestroyView();
        Auth auth = App.getAuth();
        // Uses the same hashCode keys as the registration in onCreateView.
        auth.removeOnAuthChanged(this.hashCode());
        auth.removeOnCustomIconsChanged(hashCode());
    }
    
    @Override
    public void onPause() {
        super.onPause();
        RecyclerView.LayoutManager layoutManager = null;

        // Saves the scroll state into the shared static field whenever the fragment pauses with a
        // list present.
        if (getListView() != null) {
            layoutManager = (getListView()).getLayoutManager();
        }

        if (layoutManager != null) {
            layoutState = layoutManager.onSaveInstanceState();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reports the screen as "/t/<tab>", with "UNKNOWN" for a missing or empty tab name.
        String screenName = settingsName == null || settingsName.isEmpty() ? "UNKNOWN" : settingsName;
        App.getAnalytics().setScreen(getActivity(), String.format(Locale.US, "/t/%s", screenName));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets onCreatePreferences read the tab name back from the saved state after re-creation.
        outState.putString(TAB_NAME, settingsName);
    }

    /**
     * A row that shows a banner: title, subtitle, body, an optional action button and an image.
     * Defaults come from strings and images named after the item, and values from the user's info
     * can replace them. It keeps its bound holder so auth changes can refill the view without a
     * rebind.
     */
    static class CustomBannerPreference extends SettingsPreference {
        private final BoltTheme theme = App.getTheme();
        private PreferenceViewHolder viewHolder = null;
        private String name = null;
        private JSONObject params = null;

        public CustomBannerPreference(Context context) {
            super(context);
            setWidgetLayoutResource(R.layout.view_settings_banner);
        }

        /**
         * Always stores name and params first, so that a later bind or update can fill the view;
         * until a holder is bound, nothing else happens.
         */
        private void populate(String name, JSONObject params) {

            this.name = name;
            this.params = params;

            // Before the first bind, or after removal, there are no views to fill.
            if (viewHolder == null) {
                return;
            }

            // Clears the row's foreground and paints the banner background over the row colour
            // from SettingsPreference.
            viewHolder.itemView.setForeground(null);
            viewHolder.itemView.setBackgroundColor(theme.getSettings_custom_banner_backgroundColour());

            String defaultTitle = getSettingsItemTitle(name);
            String defaultSubtitle = StringUtils.getNamedLocalisableString("settings_menu_" + name + "_subtitle");
            String defaultBody = StringUtils.getNamedLocalisableString("settings_menu_" + name + "_body");
            String defaultActionTitle = StringUtils.getNamedLocalisableString("settings_menu_" + name + "_action_title");
            // The fallback action string is used only when params has "has_action_fallback" set to
            // true; otherwise the banner has no action unless the user info supplies one.
            String defaultAction = !(params != null && params.optBoolean("has_action_fallback", false)) ? null : StringUtils.getNamedLocalisableString("settings_menu_" + name + "_action");
            // A source-set string is preferred; a plain image URL is used when the source set is
            // empty.
            String defaultImage = BoltBundle.activeBundle.getNamedLocalisableSrcSet("settings_menu_" + name + "_image_srcset");

            if (TextUtils.isEmpty(defaultImage)) {
                defaultImage = BoltBundle.activeBundle.getNamedLocalisableUrl("settings_menu_" + name + "_image_url");
            }

            String title = defaultTitle;
            String subtitle = defaultSubtitle;
            String body = defaultBody;
            String action = defaultAction;
            String actionTitle = defaultActionTitle;
            String image = defaultImage;

            // Each params field names a key in the user info map. Example: "title": "first_name"
            // shows that map value when it is present, and the default title otherwise. Empty
            // fields and absent map entries leave the defaults in place.
            if (params != null) {
                final String userTitleType = params.optString("title");
                final String userSubtitleType = params.optString("subtitle");
                final String userBodyType = params.optString("body");
                final String userActionType = params.optString("action");
                final String userActionTitleType = params.optString("action_title");
                final String userImageType = params.optString("image");

                Map<String, String> userInfo = App.getAuth().userInfo();
                if (!TextUtils.isEmpty(userTitleType)) {
                    String userTitle = userInfo.get(userTitleType);
                    if (userTitle != null) {
                        title = userTitle;
                    }
                }

                if (!TextUtils.isEmpty(userSubtitleType)) {
                    String userSubtitle = userInfo.get(userSubtitleType);
                    if (userSubtitle != null) {
                        subtitle = userSubtitle;
                    }
                }

                if (!TextUtils.isEmpty(userBodyType)) {
                    String userBody = userInfo.get(userBodyType);
                    if (userBody != null) {
                        body = userBody;
                    }
                }

                if (!TextUtils.isEmpty(userActionType)) {
                    String userAction = userInfo.get(userActionType);
                    if (userAction != null) {
                        action = userAction;
                    }
                }

                if (!TextUtils.isEmpty(userActionTitleType)) {
                    String userActionTitle = userInfo.get(userActionTitleType);
                    if (userActionTitle != null) {
                        actionTitle = userActionTitle;
                    }
                }

                if (!TextUtils.isEmpty(userImageType)) {
                    String userImage = userInfo.get(userImageType);
                    if (userImage != null) {
                        image = userImage;
                    }
                }
            }

            TextView titleTextView = (TextView) viewHolder.findViewById(R.id.settings_bannercell_title);
            titleTextView.setTextColor(theme.getSettings_custom_banner_title_font_colour());
            titleTextView.setTypeface(theme.getSettings_custom_banner_title_font());
            // Empty values hide their text view, so a banner can show any subset of title,
            // subtitle and body.
            titleTextView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
            titleTextView.setText(title);

            TextView subtitleTextView = (TextView) viewHolder.findViewById(R.id.settings_bannercell_subtitle);
            subtitleTextView.setTextColor(theme.getSettings_custom_banner_subtitle_font_colour());
            subtitleTextView.setTypeface(theme.getSettings_custom_banner_subtitle_font());
            subtitleTextView.setVisibility(TextUtils.isEmpty(subtitle) ? View.GONE : View.VISIBLE);
            subtitleTextView.setText(subtitle);

            TextView bodyTextView = (TextView) viewHolder.findViewById(R.id.settings_bannercell_body);
            bodyTextView.setTextColor(theme.getSettings_custom_banner_body_font_color());
            bodyTextView.setTypeface(theme.getSettings_custom_banner_body_font());
            bodyTextView.setVisibility(TextUtils.isEmpty(body) ? View.GONE : View.VISIBLE);
            bodyTextView.setText(body);

            Button actionButton = (Button) viewHolder.findViewById(R.id.settings_bannercell_actionbutton);
            actionButton.setText(actionTitle);
            actionButton.setTextColor(theme.getSettings_custom_banner_action_button_tint_color());
            actionButton.setTypeface(theme.getSettings_custom_banner_action_button_font());
            actionButton.setBackgroundTintList(ColorStateList.valueOf(theme.getSettings_custom_banner_action_button_background_color()));

            // The action button appears only when the action string parses as a URL; otherwise it
            // is hidden and its old listener is cleared.
            URL actionUrl = URLUtils.URLWithString(action);
            actionButton.setVisibility(actionUrl == null ? View.GONE : View.VISIBLE);
            if (actionUrl == null) {
                actionButton.setOnClickListener(null);
            } else {
                actionButton.setOnClickListener(v -> onActionClick(actionUrl, v));
            }

            // With no title and no subtitle the image may take the full usable width; otherwise it
            // is limited to 80 percent of it.
            float widthFactor = TextUtils.isEmpty(title) && TextUtils.isEmpty(subtitle) ? 1f : .8f;

            final ImageView imageView = (ImageView) viewHolder.findViewById(R.id.settings_bannercell_image);
            // The image loads asynchronously and is sized when it arrives; a null image string
            // leaves the view as it was.
            if (image != null) {
                final BitmapUtils.SourceImage sourceImage = BitmapUtils.sourceImageFromSourceSet(image);
                BoltBundle.activeBundle.getBitmapDrawable(sourceImage.url, drawable -> onImageLoaded(imageView, sourceImage, widthFactor, drawable) );
            }
        }

        /**
         * Converts the image size from its source density to the device density, then clamps it to
         * the usable width. Example: 600x300 at density 2 on a density-3 device becomes 900x450.
         * On a 1080 px screen the padding is 96 px, so the limit is (1080 - 96) * 0.8 = 787, and
         * the image becomes 787x393.
         */
        private void setCustomBannerImageSize(ImageView imageView, int width, int height, float density, float widthFactor) {
            float scale = App.getDevice().density();
            width = (int) (width * scale / density);
            height = (int) (height * scale / density);

            int screenWidth = imageView.getResources().getDisplayMetrics().widthPixels;
            int screenPadding = (int)(32 * scale);
            int maxWidth = (int)((screenWidth - screenPadding) * widthFactor);

            // Scales the height by the same ratio so the aspect ratio is kept; integer division
            // rounds it down.
            if (width > maxWidth) {
                height = height * maxWidth / width;
                width = maxWidth;
            }

            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
            layoutParams.width = width;
            layoutParams.height = height;
            imageView.setLayoutParams(layoutParams);
        }

        /**
         * Re-runs populate with the stored values, so the banner picks up new user info.
         */
        private void update() {
            populate(name, params);
        }

        /**
         * The URL is passed to the app's deep-link handling rather than opened directly.
         */
        void onActionClick(URL actionUrl, View v) {
            App.handleDeepLink(getContext(),Uri.parse(actionUrl.toExternalForm()));
        }

        /**
         * A failed load sets a null drawable and sizes the view to 0x0, so nothing is shown.
         */
        void onImageLoaded(ImageView imageView, BitmapUtils.SourceImage sourceImage, float widthFactor, BitmapDrawable bitmapDrawable) {
            imageView.setImageDrawable(bitmapDrawable);
            if (bitmapDrawable != null) {
                setCustomBannerImageSize(imageView, bitmapDrawable.getIntrinsicWidth(), bitmapDrawable.getIntrinsicHeight(), sourceImage.density, widthFactor);
            } else {
                setCustomBannerImageSize(imageView, 0, 0, sourceImage.density, widthFactor);
            }
        }

        @Override
        public void onBindViewHolder(PreferenceViewHolder holder) {
            super.onBindViewHolder(holder);
            // The holder must be stored before update, because populate returns early when it is
            // null.
            viewHolder = holder;
            update();
        }

        @Override
        protected void onPrepareForRemoval() {
            super.onPrepareForRemoval();

            // Clearing the holder makes later auth updates store the values without touching views
            // of a removed row.
            viewHolder = null;
        }
    }

    /**
     * A row with a segmented button group. The same button objects are reused on every bind, and
     * currentChecked remembers the selection between binds.
     */
    static class ButtonToggleGroupPreference extends SettingsPreference {

        final List<MaterialButton> buttons;
        /**
         * The index of the checked button, which is also its id. It starts from the caller's
         * initialChecked and follows each later check.
         */
        int currentChecked;
        final MaterialButtonToggleGroup.OnButtonCheckedListener onButtonCheckedListener;

        public ButtonToggleGroupPreference(Context context, List<MaterialButton> buttons, int currentChecked, MaterialButtonToggleGroup.OnButtonCheckedListener onButtonCheckedListener) {
            super(context);
            setWidgetLayoutResource(R.layout.view_settings_button_toggle_group);
            this.buttons = buttons;
            this.currentChecked = currentChecked;
            this.onButtonCheckedListener = onButtonCheckedListener;
        }

        /**
         * Only checks update the stored index, so the unchecked event of the old button does not
         * overwrite it.
         */
        void onButtonChecked(MaterialButtonToggleGroup group, int checkedId, boolean isChecked) {
            if (isChecked) {
                currentChecked = checkedId;
            }
        }

        @Override
        public void onBindViewHolder(PreferenceViewHolder holder) {
            super.onBindViewHolder(holder);
            View widgetFrame = holder.itemView;
            MaterialButtonToggleGroup group = widgetFrame.findViewById(R.id.button_toggle_group);
            // The group view may be recycled, so its old buttons and listeners are cleared first;
            // otherwise listeners would pile up and fire repeatedly.
            group.removeAllViews();
            group.clearOnButtonCheckedListeners();

            for(MaterialButton button : buttons) {
                // A new row can be bound while the buttons still sit in the row it replaces.
                if (button.getParent() != null) {
                    ((ViewGroup) button.getParent()).removeView(button);
                }
                group.addView(button);
            }

            // Restores the selection before any listeners are attached, so a rebind does not
            // re-apply or re-track the current option.
            group.check(currentChecked);

            group.addOnButtonCheckedListener((group1, checkedId, isChecked) -> onButtonChecked(group1, checkedId, isChecked));
            // The internal tracker is added first, so currentChecked is already updated when the
            // caller's listener runs.
            group.addOnButtonCheckedListener(onButtonCheckedListener);
        }
    }

    /**
     * Base for the custom rows: it sets the shared row layout and applies the theme's row
     * background, font and colour to the title and summary on each bind. Subclasses call super
     * first and then override parts of this styling.
     */
    private static class SettingsPreference extends Preference {
        public SettingsPreference(Context context) {
            super(context);
            setLayoutResource(R.layout.settings_preference);
        }

        private void themeTextView(TextView textView) {
            textView.setTextColor(App.getTheme().getSettings_list_row_font_colour());
            textView.setTypeface(App.getTheme().getSettings_list_row_font());
        }

        @Override
        public void onBindViewHolder(PreferenceViewHolder holder) {
            super.onBindViewHolder(holder);
            holder.itemView.setBackgroundColor(App.getTheme().getSettings_list_row_backgroundColour());
            themeTextView((TextView) holder.findViewById(android.R.id.title));
            TextView textView = (TextView) holder.findViewById(android.R.id.summary);
            textView.setVerticalScrollBarEnabled(false);
            themeTextView(textView);
        }
    }
}
