/*
 * Turns a layout resource id and the root view inflated from it into the matching binding object,
 * and answers the reverse lookups the data binding runtime asks for. getDataBinder maps the
 * R.layout id to a small local number through INTERNAL_LAYOUT_ID_LOOKUP and switches on that
 * number. It then requires the root view's tag to equal that layout's expected tag before
 * constructing the binding. getLayoutId goes the other way, from tag to R.layout id, through
 * InnerLayoutIdLookup, and convertBrIdToString names binding property ids through InnerBrLookup.
 * Each table is static and filled only in its static block, once when its class loads.
 */
package com.altero.pugpigbolt;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.altero.pugpigbolt.databinding.ActivityAnalyticsConsentBindingImpl;
import com.altero.pugpigbolt.databinding.ActivityAuthBindingImpl;
import com.altero.pugpigbolt.databinding.ActivityContentBindingImpl;
import com.altero.pugpigbolt.databinding.ActivityCustomSettingsBindingImpl;
import com.altero.pugpigbolt.databinding.ActivityExternalTabBindingImpl;
import com.altero.pugpigbolt.databinding.ActivitySavedTimelineBindingImpl;
import com.altero.pugpigbolt.databinding.ActivitySubscribeBindingImpl;
import com.altero.pugpigbolt.databinding.ActivityTabcontainerBindingImpl;
import com.altero.pugpigbolt.databinding.FragmentAnalyticsConsentBindingImpl;
import com.altero.pugpigbolt.databinding.FragmentAudioActionsBindingImpl;
import com.altero.pugpigbolt.databinding.FragmentAuthBindingImpl;
import com.altero.pugpigbolt.databinding.FragmentContentBindingImpl;
import com.altero.pugpigbolt.databinding.FragmentContentGroupBindingImpl;
import com.altero.pugpigbolt.databinding.FragmentCustomSettingsBindingImpl;
import com.altero.pugpigbolt.databinding.FragmentEditTimelinesBindingImpl;
import com.altero.pugpigbolt.databinding.FragmentFeedSelectBindingImpl;
import com.altero.pugpigbolt.databinding.FragmentGalleryImageBindingImpl;
import com.altero.pugpigbolt.databinding.FragmentImageGalleryBindingImpl;
import com.altero.pugpigbolt.databinding.FragmentLogBindingImpl;
import com.altero.pugpigbolt.databinding.FragmentMeteredPaywallBannerBindingImpl;
import com.altero.pugpigbolt.databinding.FragmentOnboardingBindingImpl;
import com.altero.pugpigbolt.databinding.FragmentPaywallBindingImpl;
import com.altero.pugpigbolt.databinding.FragmentStorefrontgroupBindingImpl;
import com.altero.pugpigbolt.databinding.FragmentSubscribeBindingImpl;
import com.altero.pugpigbolt.databinding.FragmentTimelineBindingImpl;
import com.altero.pugpigbolt.databinding.FragmentTimelinegroupBindingImpl;
import com.altero.pugpigbolt.databinding.FragmentWebContentBindingImpl;
import com.altero.pugpigbolt.databinding.FragmentWebviewBindingImpl;
import com.altero.pugpigbolt.databinding.ViewAudioControlsBindingImpl;
import com.altero.pugpigbolt.databinding.ViewAudioEmptyQueueBindingImpl;
import com.altero.pugpigbolt.databinding.ViewAudioHeaderQueueBindingImpl;
import com.altero.pugpigbolt.databinding.ViewAudioItemBindingImpl;
import com.altero.pugpigbolt.databinding.ViewAudioNowPlayingBindingImpl;
import com.altero.pugpigbolt.databinding.ViewSettingsBannerBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Maps the app's data-binding layouts to their binding classes, as the data binding compiler
 * would generate it. R.layout ids are not constants in this build, so they are translated to
 * local numbers first; the root tag of the inflated view then picks the binding class.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local numbers start at 1 because SparseIntArray.get returns 0 for a missing key. That lets
   * getDataBinder read 0 as "not one of these layouts".
   */
  private static final int LAYOUT_ACTIVITYANALYTICSCONSENT = 1;
  /**
   * Numbers run in steps of one, so each case label in getDataBinder matches exactly one layout.
   */
  private static final int LAYOUT_ACTIVITYAUTH = 2;
  private static final int LAYOUT_ACTIVITYCONTENT = 3;
  private static final int LAYOUT_ACTIVITYCUSTOMSETTINGS = 4;
  private static final int LAYOUT_ACTIVITYEXTERNALTAB = 5;
  private static final int LAYOUT_ACTIVITYSAVEDTIMELINE = 6;
  private static final int LAYOUT_ACTIVITYSUBSCRIBE = 7;
  /**
   * activity_tabcontainer gets 8. The number is only a switch key and never leaves this class.
   */
  private static final int LAYOUT_ACTIVITYTABCONTAINER = 8;
  private static final int LAYOUT_FRAGMENTANALYTICSCONSENT = 9;
  /**
   * fragment_audio_actions gets 10, the layout behind the audio actions sheet's binding.
   */
  private static final int LAYOUT_FRAGMENTAUDIOACTIONS = 10;
  private static final int LAYOUT_FRAGMENTAUTH = 11;
  private static final int LAYOUT_FRAGMENTCONTENT = 12;
  private static final int LAYOUT_FRAGMENTCONTENTGROUP = 13;
  private static final int LAYOUT_FRAGMENTCUSTOMSETTINGS = 14;
  private static final int LAYOUT_FRAGMENTEDITTIMELINES = 15;
  private static final int LAYOUT_FRAGMENTFEEDSELECT = 16;
  private static final int LAYOUT_FRAGMENTGALLERYIMAGE = 17;
  private static final int LAYOUT_FRAGMENTIMAGEGALLERY = 18;
  /**
   * fragment_log gets 19, the number traced as the example in getDataBinder.
   */
  private static final int LAYOUT_FRAGMENTLOG = 19;
  private static final int LAYOUT_FRAGMENTMETEREDPAYWALLBANNER = 20;
  private static final int LAYOUT_FRAGMENTONBOARDING = 21;
  private static final int LAYOUT_FRAGMENTPAYWALL = 22;
  private static final int LAYOUT_FRAGMENTSTOREFRONTGROUP = 23;
  private static final int LAYOUT_FRAGMENTSUBSCRIBE = 24;
  private static final int LAYOUT_FRAGMENTTIMELINE = 25;
  private static final int LAYOUT_FRAGMENTTIMELINEGROUP = 26;
  private static final int LAYOUT_FRAGMENTWEBCONTENT = 27;
  private static final int LAYOUT_FRAGMENTWEBVIEW = 28;
  /**
   * The five view_audio_ layouts take 29 to 33.
   */
  private static final int LAYOUT_VIEWAUDIOCONTROLS = 29;
  private static final int LAYOUT_VIEWAUDIOEMPTYQUEUE = 30;
  private static final int LAYOUT_VIEWAUDIOHEADERQUEUE = 31;
  private static final int LAYOUT_VIEWAUDIOITEM = 32;
  private static final int LAYOUT_VIEWAUDIONOWPLAYING = 33;
  /**
   * The highest number, 34, equals the count of layouts and the capacity given to both lookup
   * tables.
   */
  private static final int LAYOUT_VIEWSETTINGSBANNER = 34;

  /**
   * Sized for exactly the 34 layouts, so filling it never needs to grow the arrays.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(34);

  static {
    // Each put pairs an R.layout id, known only at run time, with its fixed local number. Adding a
    // layout means a constant, a put here, a case in getDataBinder and a tag entry in
    // InnerLayoutIdLookup; missing any one makes the others disagree.
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.altero.pugpigbolt.R.layout.activity_analytics_consent, LAYOUT_ACTIVITYANALYTICSCONSENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.altero.pugpigbolt.R.layout.activity_auth, LAYOUT_ACTIVITYAUTH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.altero.pugpigbolt.R.layout.activity_content, LAYOUT_ACTIVITYCONTENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.altero.pugpigbolt.R.layout.activity_custom_settings, LAYOUT_ACTIVITYCUSTOMSETTINGS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.altero.pugpigbolt.R.layout.activity_external_tab, LAYOUT_ACTIVITYEXTERNALTAB);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.altero.pugpigbolt.R.layout.activity_saved_timeline, LAYOUT_ACTIVITYSAVEDTIMELINE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.altero.pugpigbolt.R.layout.activity_subscribe, LAYOUT_ACTIVITYSUBSCRIBE);
    // Same pattern for activity layouts up to number 8; fragment layouts follow from 9.
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.altero.pugpigbolt.R.layout.activity_tabcontainer, LAYOUT_ACTIVITYTABCONTAINER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.altero.pugpigbolt.R.layout.fragment_analytics_consent, LAYOUT_FRAGMENTANALYTICSCONSENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.altero.pugpigbolt.R.layout.fragment_audio_actions, LAYOUT_FRAGMENTAUDIOACTIONS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.altero.pugpigbolt.R.layout.fragment_auth, LAYOUT_FRAGMENTAUTH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.altero.pugpigbolt.R.layout.fragment_content, LAYOUT_FRAGMENTCONTENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.altero.pugpigbolt.R.layout.fragment_content_group, LAYOUT_FRAGMENTCONTENTGROUP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.altero.pugpigbolt.R.layout.fragment_custom_settings, LAYOUT_FRAGMENTCUSTOMSETTINGS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.altero.pugpigbolt.R.layout.fragment_edit_timelines, LAYOUT_FRAGMENTEDITTIMELINES);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.altero.pugpigbolt.R.layout.fragment_feed_select, LAYOUT_FRAGMENTFEEDSELECT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.altero.pugpigbolt.R.layout.fragment_gallery_image, LAYOUT_FRAGMENTGALLERYIMAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.altero.pugpigbolt.R.layout.fragment_image_gallery, LAYOUT_FRAGMENTIMAGEGALLERY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.altero.pugpigbolt.R.layout.fragment_log, LAYOUT_FRAGMENTLOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.altero.pugpigbolt.R.layout.fragment_metered_paywall_banner, LAYOUT_FRAGMENTMETEREDPAYWALLBANNER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.altero.pugpigbolt.R.layout.fragment_onboarding, LAYOUT_FRAGMENTONBOARDING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.altero.pugpigbolt.R.layout.fragment_paywall, LAYOUT_FRAGMENTPAYWALL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.altero.pugpigbolt.R.layout.fragment_storefrontgroup, LAYOUT_FRAGMENTSTOREFRONTGROUP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.altero.pugpigbolt.R.layout.fragment_subscribe, LAYOUT_FRAGMENTSUBSCRIBE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.altero.pugpigbolt.R.layout.fragment_timeline, LAYOUT_FRAGMENTTIMELINE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.altero.pugpigbolt.R.layout.fragment_timelinegroup, LAYOUT_FRAGMENTTIMELINEGROUP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.altero.pugpigbolt.R.layout.fragment_web_content, LAYOUT_FRAGMENTWEBCONTENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.altero.pugpigbolt.R.layout.fragment_webview, LAYOUT_FRAGMENTWEBVIEW);
    // The audio view layouts go in last, in the same order as their constants, though put order
    // does not affect lookups.
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.altero.pugpigbolt.R.layout.view_audio_controls, LAYOUT_VIEWAUDIOCONTROLS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.altero.pugpigbolt.R.layout.view_audio_empty_queue, LAYOUT_VIEWAUDIOEMPTYQUEUE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.altero.pugpigbolt.R.layout.view_audio_header_queue, LAYOUT_VIEWAUDIOHEADERQUEUE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.altero.pugpigbolt.R.layout.view_audio_item, LAYOUT_VIEWAUDIOITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.altero.pugpigbolt.R.layout.view_audio_now_playing, LAYOUT_VIEWAUDIONOWPLAYING);
    // The 34th and last put, matching LAYOUT_VIEWSETTINGSBANNER.
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.altero.pugpigbolt.R.layout.view_settings_banner, LAYOUT_VIEWSETTINGSBANNER);
  }

  /**
   * Called with the root view of an inflated layout and that layout's R.layout id; returns null
   * for any id not in the table.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // For example, R.layout.fragment_log gives 19 here, which selects the LAYOUT_FRAGMENTLOG case.
    // Any id outside the table gives 0.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // 0, and any value not above it, skips straight to the null at the end.
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // A known layout whose root carries no tag cannot be checked against its expected tag, so
      // the call fails with a RuntimeException instead of returning null.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Every case compares the whole tag string exactly. A known layout id with any other tag
      // throws IllegalArgumentException naming the layout and the tag received.
      switch(localizedLayoutId) {
        // Number 1. The tag's _0 suffix is part of the compared string, so a tag of just
        // layout/activity_analytics_consent does not match.
        case  LAYOUT_ACTIVITYANALYTICSCONSENT: {
          if ("layout/activity_analytics_consent_0".equals(tag)) {
            return new ActivityAnalyticsConsentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_analytics_consent is invalid. Received: " + tag);
        }
        // Number 2. Only an exact tag match builds ActivityAuthBindingImpl over the given view and
        // component.
        case  LAYOUT_ACTIVITYAUTH: {
          if ("layout/activity_auth_0".equals(tag)) {
            return new ActivityAuthBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_auth is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYCONTENT: {
          if ("layout/activity_content_0".equals(tag)) {
            return new ActivityContentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_content is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYCUSTOMSETTINGS: {
          if ("layout/activity_custom_settings_0".equals(tag)) {
            return new ActivityCustomSettingsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_custom_settings is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYEXTERNALTAB: {
          if ("layout/activity_external_tab_0".equals(tag)) {
            return new ActivityExternalTabBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_external_tab is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSAVEDTIMELINE: {
          if ("layout/activity_saved_timeline_0".equals(tag)) {
            return new ActivitySavedTimelineBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_saved_timeline is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSUBSCRIBE: {
          if ("layout/activity_subscribe_0".equals(tag)) {
            return new ActivitySubscribeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_subscribe is invalid. Received: " + tag);
        }
        // Number 8, the last of the activity layouts.
        case  LAYOUT_ACTIVITYTABCONTAINER: {
          if ("layout/activity_tabcontainer_0".equals(tag)) {
            return new ActivityTabcontainerBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_tabcontainer is invalid. Received: " + tag);
        }
        // Number 9, the first of the fragment layouts.
        case  LAYOUT_FRAGMENTANALYTICSCONSENT: {
          if ("layout/fragment_analytics_consent_0".equals(tag)) {
            return new FragmentAnalyticsConsentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_analytics_consent is invalid. Received: " + tag);
        }
        // Number 10. Construction is reached only after both the id lookup and the tag check pass.
        case  LAYOUT_FRAGMENTAUDIOACTIONS: {
          if ("layout/fragment_audio_actions_0".equals(tag)) {
            return new FragmentAudioActionsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_audio_actions is invalid. Received: " + tag);
        }
        // Number 11. The thrown message includes the received tag, which shows which view was
        // passed by mistake.
        case  LAYOUT_FRAGMENTAUTH: {
          if ("layout/fragment_auth_0".equals(tag)) {
            return new FragmentAuthBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_auth is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCONTENT: {
          if ("layout/fragment_content_0".equals(tag)) {
            return new FragmentContentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_content is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCONTENTGROUP: {
          if ("layout/fragment_content_group_0".equals(tag)) {
            return new FragmentContentGroupBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_content_group is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCUSTOMSETTINGS: {
          if ("layout/fragment_custom_settings_0".equals(tag)) {
            return new FragmentCustomSettingsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_custom_settings is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTEDITTIMELINES: {
          if ("layout/fragment_edit_timelines_0".equals(tag)) {
            return new FragmentEditTimelinesBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_edit_timelines is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTFEEDSELECT: {
          if ("layout/fragment_feed_select_0".equals(tag)) {
            return new FragmentFeedSelectBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_feed_select is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTGALLERYIMAGE: {
          if ("layout/fragment_gallery_image_0".equals(tag)) {
            return new FragmentGalleryImageBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_gallery_image is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTIMAGEGALLERY: {
          if ("layout/fragment_image_gallery_0".equals(tag)) {
            return new FragmentImageGalleryBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_image_gallery is invalid. Received: " + tag);
        }
        // Number 19, the case reached in the fragment_log example above.
        case  LAYOUT_FRAGMENTLOG: {
          if ("layout/fragment_log_0".equals(tag)) {
            return new FragmentLogBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_log is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTMETEREDPAYWALLBANNER: {
          if ("layout/fragment_metered_paywall_banner_0".equals(tag)) {
            return new FragmentMeteredPaywallBannerBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_metered_paywall_banner is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTONBOARDING: {
          if ("layout/fragment_onboarding_0".equals(tag)) {
            return new FragmentOnboardingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_onboarding is invalid. Received: " + tag);
        }
        // Number 22. Like every case, it either returns a binding or throws, so no case falls
        // through to the next.
        case  LAYOUT_FRAGMENTPAYWALL: {
          if ("layout/fragment_paywall_0".equals(tag)) {
            return new FragmentPaywallBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_paywall is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSTOREFRONTGROUP: {
          if ("layout/fragment_storefrontgroup_0".equals(tag)) {
            return new FragmentStorefrontgroupBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_storefrontgroup is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSUBSCRIBE: {
          if ("layout/fragment_subscribe_0".equals(tag)) {
            return new FragmentSubscribeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_subscribe is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTTIMELINE: {
          if ("layout/fragment_timeline_0".equals(tag)) {
            return new FragmentTimelineBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_timeline is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTTIMELINEGROUP: {
          if ("layout/fragment_timelinegroup_0".equals(tag)) {
            return new FragmentTimelinegroupBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_timelinegroup is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTWEBCONTENT: {
          if ("layout/fragment_web_content_0".equals(tag)) {
            return new FragmentWebContentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_web_content is invalid. Received: " + tag);
        }
        // Number 28, the last of the fragment layouts.
        case  LAYOUT_FRAGMENTWEBVIEW: {
          if ("layout/fragment_webview_0".equals(tag)) {
            return new FragmentWebviewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_webview is invalid. Received: " + tag);
        }
        // Number 29, the first of the audio view layouts, using the tag
        // layout/view_audio_controls_0.
        case  LAYOUT_VIEWAUDIOCONTROLS: {
          if ("layout/view_audio_controls_0".equals(tag)) {
            return new ViewAudioControlsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_audio_controls is invalid. Received: " + tag);
        }
        // Number 30.
        case  LAYOUT_VIEWAUDIOEMPTYQUEUE: {
          if ("layout/view_audio_empty_queue_0".equals(tag)) {
            return new ViewAudioEmptyQueueBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_audio_empty_queue is invalid. Received: " + tag);
        }
        // Number 31.
        case  LAYOUT_VIEWAUDIOHEADERQUEUE: {
          if ("layout/view_audio_header_queue_0".equals(tag)) {
            return new ViewAudioHeaderQueueBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_audio_header_queue is invalid. Received: " + tag);
        }
        // Number 32.
        case  LAYOUT_VIEWAUDIOITEM: {
          if ("layout/view_audio_item_0".equals(tag)) {
            return new ViewAudioItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_audio_item is invalid. Received: " + tag);
        }
        // Number 33.
        case  LAYOUT_VIEWAUDIONOWPLAYING: {
          if ("layout/view_audio_now_playing_0".equals(tag)) {
            return new ViewAudioNowPlayingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_audio_now_playing is invalid. Received: " + tag);
        }
        // Number 34, the last case. Its tag layout/view_settings_banner_0 is also the last key in
        // InnerLayoutIdLookup.
        case  LAYOUT_VIEWSETTINGSBANNER: {
          if ("layout/view_settings_banner_0".equals(tag)) {
            return new ViewSettingsBannerBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_settings_banner is invalid. Received: " + tag);
        }
      }
    }
    // Not one of this app's binding layouts: the merged mapper asks the next mapper.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // Only <merge> layouts bind several roots, and the app has none.
    return null;
  }

  /**
   * Reverse of the tag check in getDataBinder: from a root tag to the R.layout id.
   */
  @Override
  public int getLayoutId(String tag) {
    // A null tag gives 0, the same answer as an unknown tag.
    if (tag == null) {
      return 0;
    }
    // For example, "layout/fragment_log_0" gives R.layout.fragment_log, while any tag not listed
    // gives null from the map.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // The null is turned into 0 here, so callers get the int 0 rather than an unboxing failure.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Gives the property name for a BR id.
   */
  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for an id that is not listed, and that null is passed straight
    // back.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * The runtime asks this list for further mappers after this one.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The adapters library has a mapper of its own (it declares no layouts), as the generated code adds it.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Holds the two BR ids known here with their names. Loaded only on first use, by
   * convertBrIdToString.
   */
  private static class InnerBrLookup {
    /**
     * Capacity 2, one slot for each entry put below.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(2);

    static {
      // BR._all maps to the name "_all".
      sKeys.put(BR._all, "_all");
      // BR.theme maps to the name "theme".
      sKeys.put(BR.theme, "theme");
    }
  }

  /**
   * Loaded only on first use, by getLayoutId, so the tag map is not built until a tag is looked
   * up.
   */
  private static class InnerLayoutIdLookup {
    /**
     * Capacity 34, one per layout. HashMap still resizes at its load factor, so the number is a
     * starting size, not a limit.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(34);

    static {
      // Keys are the same strings that getDataBinder compares against each root tag. Values are
      // the same R.layout ids that INTERNAL_LAYOUT_ID_LOOKUP starts from, so a layout missing here
      // but present there would bind but not resolve by tag.
      sKeys.put("layout/activity_analytics_consent_0", com.altero.pugpigbolt.R.layout.activity_analytics_consent);
      sKeys.put("layout/activity_auth_0", com.altero.pugpigbolt.R.layout.activity_auth);
      sKeys.put("layout/activity_content_0", com.altero.pugpigbolt.R.layout.activity_content);
      sKeys.put("layout/activity_custom_settings_0", com.altero.pugpigbolt.R.layout.activity_custom_settings);
      sKeys.put("layout/activity_external_tab_0", com.altero.pugpigbolt.R.layout.activity_external_tab);
      sKeys.put("layout/activity_saved_timeline_0", com.altero.pugpigbolt.R.layout.activity_saved_timeline);
      sKeys.put("layout/activity_subscribe_0", com.altero.pugpigbolt.R.layout.activity_subscribe);
      sKeys.put("layout/activity_tabcontainer_0", com.altero.pugpigbolt.R.layout.activity_tabcontainer);
      // Fragment tags start here, in the same order as their constants.
      sKeys.put("layout/fragment_analytics_consent_0", com.altero.pugpigbolt.R.layout.fragment_analytics_consent);
      sKeys.put("layout/fragment_audio_actions_0", com.altero.pugpigbolt.R.layout.fragment_audio_actions);
      sKeys.put("layout/fragment_auth_0", com.altero.pugpigbolt.R.layout.fragment_auth);
      sKeys.put("layout/fragment_content_0", com.altero.pugpigbolt.R.layout.fragment_content);
      sKeys.put("layout/fragment_content_group_0", com.altero.pugpigbolt.R.layout.fragment_content_group);
      sKeys.put("layout/fragment_custom_settings_0", com.altero.pugpigbolt.R.layout.fragment_custom_settings);
      sKeys.put("layout/fragment_edit_timelines_0", com.altero.pugpigbolt.R.layout.fragment_edit_timelines);
      sKeys.put("layout/fragment_feed_select_0", com.altero.pugpigbolt.R.layout.fragment_feed_select);
      sKeys.put("layout/fragment_gallery_image_0", com.altero.pugpigbolt.R.layout.fragment_gallery_image);
      sKeys.put("layout/fragment_image_gallery_0", com.altero.pugpigbolt.R.layout.fragment_image_gallery);
      sKeys.put("layout/fragment_log_0", com.altero.pugpigbolt.R.layout.fragment_log);
      sKeys.put("layout/fragment_metered_paywall_banner_0", com.altero.pugpigbolt.R.layout.fragment_metered_paywall_banner);
      sKeys.put("layout/fragment_onboarding_0", com.altero.pugpigbolt.R.layout.fragment_onboarding);
      sKeys.put("layout/fragment_paywall_0", com.altero.pugpigbolt.R.layout.fragment_paywall);
      sKeys.put("layout/fragment_storefrontgroup_0", com.altero.pugpigbolt.R.layout.fragment_storefrontgroup);
      sKeys.put("layout/fragment_subscribe_0", com.altero.pugpigbolt.R.layout.fragment_subscribe);
      sKeys.put("layout/fragment_timeline_0", com.altero.pugpigbolt.R.layout.fragment_timeline);
      sKeys.put("layout/fragment_timelinegroup_0", com.altero.pugpigbolt.R.layout.fragment_timelinegroup);
      sKeys.put("layout/fragment_web_content_0", com.altero.pugpigbolt.R.layout.fragment_web_content);
      sKeys.put("layout/fragment_webview_0", com.altero.pugpigbolt.R.layout.fragment_webview);
      // Audio view tags, numbers 29 to 33 in getDataBinder.
      sKeys.put("layout/view_audio_controls_0", com.altero.pugpigbolt.R.layout.view_audio_controls);
      sKeys.put("layout/view_audio_empty_queue_0", com.altero.pugpigbolt.R.layout.view_audio_empty_queue);
      sKeys.put("layout/view_audio_header_queue_0", com.altero.pugpigbolt.R.layout.view_audio_header_queue);
      sKeys.put("layout/view_audio_item_0", com.altero.pugpigbolt.R.layout.view_audio_item);
      sKeys.put("layout/view_audio_now_playing_0", com.altero.pugpigbolt.R.layout.view_audio_now_playing);
      // The last of the 34 keys, ending the table in step with the other lookup and the switch.
      sKeys.put("layout/view_settings_banner_0", com.altero.pugpigbolt.R.layout.view_settings_banner);
    }
  }
}
