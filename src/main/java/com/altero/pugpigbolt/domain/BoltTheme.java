/*
 * Parses a theme JSON file from the app bundle into colours, font styles, sizes, image paths and
 * keyed sub-themes for the UI, and fails with IllegalArgumentException when a required value is
 * missing or malformed. The constructor reads the 'theme' and 'fonts' objects once and turns most
 * values into final fields right away. It records image paths in drawablePaths, and the getters
 * decode those images through the bundle on each call. Fonts resolve in two steps, from a theme
 * key to a font name and from that name through 'fonts' to a typeface file, and they are cached by
 * font name. The nested Storefront and HelpScreenTheme objects reach back into this theme through
 * small delegate interfaces. Preload mode resolves the listed fonts strictly during construction,
 * so bad font data fails early instead of falling back to the default typeface.
 */
package com.altero.pugpigbolt.domain;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.altero.pugpigbolt.App;
import com.altero.pugpigbolt.R;
import com.altero.pugpigbolt.ui.util.CustomTypefaceSpan;
import com.altero.pugpigbolt.ui.util.Display;
import com.altero.pugpigbolt.util.ColourUtils;
import com.altero.pugpigbolt.util.JSONUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BoltTheme {

    /**
     * Read from the paywall_overlay_blur theme key with Enum.valueOf, so the JSON string must
     * match a constant name exactly. A missing key defaults to none, and any other string makes
     * valueOf throw IllegalArgumentException out of the constructor.
     */
    public enum PaywallBlurType {
        none,
        regular;
    }

    /**
     * Produced only by loadContentButtonVisibility, which maps the exact strings "hidden" and
     * "normal" and throws for any other value, so each content button field holds one of these two
     * constants after construction.
     */
    public enum ContentButtonVisibility {
        normal,
        hidden;
    }

    /**
     * Built per tab by loadTabToolbarTitleModesSet through Enum.valueOf, so the JSON values are
     * case sensitive. "image" maps to a constant, while "Image" is rethrown as an invalid toolbar
     * title mode.
     */
    public enum ToolbarTitleMode {
        none,
        text,
        image;
    }

    /**
     * Stays none unless the interstitial_ad object has type "lottie" and its animation_url names a
     * bundle file whose text is non-empty. The constructor reverts to none when either check
     * fails.
     */
    public enum InterstitialAdTypes {
        none,
        lottie;
    }

    /**
     * Per-tab picker styling read from one entry of the collection_parents object. Colours and
     * font names are parsed first, and the Typeface fields stay null until one of the loadFonts
     * overloads runs, which the theme constructor does only when preloading.
     */
    public static class CollectionParent {
        /**
         * Value from tabAlignment. It defaults to the theme-wide timelinepicker_alignment when the
         * tab's entry omits timeline_alignment.
         */
        public int timeline_alignment;
        /**
         * Value from tabAlignment. It defaults to the theme-wide
         * timelinepicker_collection_alignment when the tab's entry omits collection_alignment.
         */
        public int collection_alignment;
        /**
         * This is a font name, not a theme key. loadFonts passes it straight to BoltTheme.font,
         * which looks it up in the theme's 'fonts' object and in the shared font cache.
         */
        public String fontName;
        public String selectedFontName;
        public int background_colour;
        public int font_colour;
        public int selected_font_colour;
        public int tint_colour;
        /**
         * Null until loadFonts runs with a non-empty fontName, so readers must allow for null when
         * the fonts were not preloaded.
         */
        public Typeface font;
        public Typeface selected_font;
        /**
         * Assigned by loadCollectionParents from the required fontstyle object. duplicate shares
         * this instance with its copy rather than cloning it.
         */
        public FontStyle fontstyle;
        public FontStyle selected_fontstyle;

        /**
         * Resolves both names with caching on, so the typefaces land in the theme's shared cache.
         * An empty name is skipped and leaves the field as it was, so a parent with no font keeps
         * a null font. With strict set, a name that doesn't resolve to a typeface throws;
         * otherwise BoltTheme.font substitutes Typeface.DEFAULT.
         */
        private void loadFonts(BoltTheme theme, boolean strict) {
            if (!TextUtils.isEmpty(fontName)) {
                font = theme.font(fontName, true, strict);
            }
            if (!TextUtils.isEmpty(selectedFontName)) {
                selected_font = theme.font(selectedFontName, true, strict);
            }
        }

        /**
         * Parses the four colours in order. If one fails while strict is off, the exception is
         * swallowed and the fields after it keep their previous values. For example, a bad
         * font_colour leaves background_colour updated, but font_colour, selected_font_colour and
         * tint_colour stay untouched. This matters when colours are applied over a duplicate.
         */
        public void applyColours(JSONObject properties, boolean strict) {
            try {
                background_colour = colour(properties, "background_colour");
                font_colour = colour(properties, "font_colour");
                selected_font_colour = colour(properties, "selected_font_colour");
                tint_colour = colour(properties, "tint_colour");
            }
            catch (IllegalArgumentException e) {
                // Only strict callers see the parse failure. loadCollectionParents passes strict
                // true, so a bad colour in the theme data aborts construction.
                if (strict) throw e;
            }
        }

        /**
         * Stores the two font names only and resolves no typefaces, so loadFonts must run
         * afterwards for font and selected_font to change.
         */
        public void applyFonts(JSONObject properties, boolean strict) {
            fontName = JSONUtils.string(properties, "font");
            selectedFontName = JSONUtils.string(properties, "selected_font");
            // With strict true, an empty value for either name throws. With strict false, an empty
            // font is accepted but an empty selected_font still throws. Both names are assigned
            // before this check, so they stay set even when it throws.
            if ((strict && TextUtils.isEmpty(fontName)) || TextUtils.isEmpty(selectedFontName)) {
                throw new IllegalArgumentException("Collection parent missing fonts");
            }
        }

        /**
         * Field-by-field shallow copy. The Typeface and FontStyle references are shared with the
         * original, so changing a FontStyle's public fields through the copy changes the original
         * too. A field added to this class needs its own line here, or copies will leave it at its
         * default.
         */
        public CollectionParent duplicate() {
            CollectionParent other = new CollectionParent();
            other.collection_alignment = collection_alignment;
            other.timeline_alignment = timeline_alignment;
            other.background_colour = background_colour;
            other.font_colour = font_colour;
            other.selected_font_colour = selected_font_colour;
            other.tint_colour = tint_colour;
            other.font = font;
            other.fontName = fontName;
            other.fontstyle = fontstyle;
            other.selected_font = selected_font;
            other.selectedFontName = selectedFontName;
            other.selected_fontstyle = selected_fontstyle;
            return other;
        }

        /**
         * Resolves fonts through the app-wide theme returned by App.getTheme() instead of a given
         * one. The theme constructor calls the private overload with itself instead.
         */
        public void loadFonts(boolean strict) {
            loadFonts(App.getTheme(), strict);
        }
    }

    /**
     * Styling for one storefront entry plus its filter groups. loadStorefront fills in the colours
     * and logo after construction. Fonts are looked up on demand through the delegate, which reads
     * the font names from this storefront's own JSON object.
     */
    public static class Storefront {
        public int background_colour;
        public int toolbar_background_colour;
        public int toolbar_tint_colour;
        /**
         * Defaults to ColourUtils.NO_COLOUR and is replaced only when the storefront JSON has the
         * key, so NO_COLOUR here means the entry omitted toolbar_divider_colour.
         */
        public int toolbar_divider_colour = ColourUtils.NO_COLOUR;
        /**
         * Raw path string from optString, not checked against the bundle. An omitted key gives an
         * empty string.
         */
        public String toolbar_logo_image;
        /**
         * Keyed by filter group name. Each group starts from this storefront's toolbar colours and
         * logo and overrides only those its own JSON sets.
         */
        public final Map<String, FilterGroup> filtergroups = new HashMap<>();

        /**
         * Per-filter colours. When loadStorefront builds a group, it copies the four toolbar
         * fields from the parent storefront before applying any override.
         */
        public static class FilterGroup {
            public int background_colour;
            public int font_colour;
            public int selected_font_colour;
            public int tint_colour;
            public int toolbar_background_colour;
            public int toolbar_tint_colour;
            public int toolbar_divider_colour;
            public String toolbar_logo_image;
        }

        /**
         * Non-strict lookup, so a key whose font can't be created yields Typeface.DEFAULT instead
         * of an exception.
         */
        public Typeface getFilterpicker_font() {
            return delegate.font("filterpicker_font", false);
        }

        public Typeface getFilterpicker_selected_font() {
            return delegate.font("filterpicker_selected_font", false);
        }

        /**
         * Turns a key inside the storefront's JSON into a typeface. loadStorefront supplies a
         * lambda that reads the font name from that JSON and resolves it through BoltTheme.font
         * with caching on.
         */
        interface Delegate {
            Typeface font(String key, boolean strict);
        }

        /**
         * With preload set, both picker fonts are resolved strictly here, so an invalid font name
         * aborts theme construction instead of showing up later as the default typeface. The
         * results are discarded, and the font-name cache in BoltTheme.font serves later getter
         * calls.
         */
        public Storefront(boolean preload, Delegate delegate) {
            this.delegate = delegate;
            if (preload) {
                delegate.font("filterpicker_font", true);
                delegate.font("filterpicker_selected_font", true);
            }
        }

        private final Delegate delegate;
    }

    /**
     * Styling for one named help screen, built by loadHelpScreenTheme from the matching entry of
     * help_screen_theme. The colours and font styles are public fields filled in after
     * construction, and fonts are fetched through the delegate on every getter call.
     */
    public static class HelpScreenTheme {
        public int help_screen_backgroundColour;
        public int help_screen_title_font_colour;
        public FontStyle help_screen_title_fontstyle;
        public int help_screen_body_font_colour;
        public FontStyle help_screen_body_fontstyle;
        public int help_screen_action_button_background_colour;
        public int help_screen_action_button_border_colour;
        public int help_screen_action_button_tint_colour;
        public int help_screen_next_button_background_colour;
        public int help_screen_next_button_border_colour;
        public int help_screen_next_button_tint_colour;
        public int help_screen_skip_button_background_colour;
        public int help_screen_skip_button_tint_colour;

        /**
         * Like the other font getters here, this is non-strict: a font that fails to load becomes
         * Typeface.DEFAULT.
         */
        public Typeface getHelp_screen_skip_button_font() {
            return delegate.font("help_screen_skip_button_font", false);
        }

        public Typeface getHelp_screen_next_button_font() {
            return delegate.font("help_screen_next_button_font", false);
        }

        public Typeface getHelp_screen_title_font() {
            return delegate.font("help_screen_title_font", false);
        }

        public Typeface getHelp_screen_action_button_font() {
            return delegate.font("help_screen_action_button_font", false);
        }

        public Typeface getHelp_screen_body_font() {
            return delegate.font("help_screen_body_font", false);
        }

        /**
         * Resolves a key against this help screen's own JSON entry rather than the top-level theme
         * object.
         */
        interface Delegate {
            Typeface font(String key, boolean strict);
        }

        /**
         * When preloading, resolves the listed font keys strictly through the delegate, so bad
         * font data throws during theme construction. The returned typefaces are discarded, and
         * the getters later reuse them through the cache.
         */
        public HelpScreenTheme(boolean preload, Delegate delegate) {
            this.delegate = delegate;
            if (preload) {
                delegate.font("help_screen_skip_button_font", true);
                delegate.font("help_screen_next_button_font", true);
                delegate.font("help_screen_title_font", true);
                delegate.font("help_screen_title_font", true);
                delegate.font("help_screen_body_font", true);
            }
        }

        private final Delegate delegate;
    }

    /**
     * Parsed form of a *_fontstyle JSON object, produced by BoltTheme.fontStyle. It holds a
     * gravity, a size multiplier and lists of feature, transform and decoration names. Instances
     * are mutable and handed out shared, so a change to one field affects every view later styled
     * from it.
     */
    public static class FontStyle {
        /**
         * Android Gravity flags, or 0 when the JSON gave no alignment. apply leaves the view's
         * gravity alone in that case.
         */
        public int alignment;
        /**
         * A multiplier on the caller's base size, not a size in its own right. 0 means the JSON
         * had no size, and apply then keeps the view's current text size. fontStyle rejects
         * negative values at parse time.
         */
        public double size;
        /**
         * Initialised to empty arrays so apply and transform can loop over them without null
         * checks when the object is built directly.
         */
        public String[] features = new String[0];
        public String[] transforms = new String[0];
        public String[] decorations = new String[0];

        /**
         * Applies gravity, font features, underline and size to the label. font_size is the base
         * size in sp; for example, font_size 16 and size 1.25 give Math.round(20.0) = 20 sp. If
         * either value is 0 or less, the size change is skipped.
         */
        public void apply(TextView label, int font_size) {
            if (alignment != 0) {
                label.setGravity(alignment);
            }
            // Only "smallcaps" adds a tag, mapped to the OpenType smcp feature.
            // setFontFeatureSettings runs only when the builder is non-empty, so a style with no
            // features leaves the view's existing feature settings in place.
            StringBuilder sb = new StringBuilder();
            for (String s: features) {
                if (sb.length() > 0) {
                    sb.append(", ");
                }
                if ("smallcaps".equals(s)) {
                    sb.append("smcp");
                }
            }
            if (sb.length() > 0) {
                label.setFontFeatureSettings(sb.toString());
            }
            // The flag is ORed into the existing paint flags, and this method never clears it, so
            // a reused view keeps an underline set by an earlier style.
            for (String s: decorations) {
                if ("underline".equals(s)) {
                    label.setPaintFlags(label.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                }
            }
            // Math.round returns a long, which is widened to float for setTextSize. The unit is
            // sp, so the user's system font scale still applies on top of the product.
            if (font_size > 0 && size > 0) {
                label.setTextSize(TypedValue.COMPLEX_UNIT_SP, Math.round(font_size*size)  );
            }
        }

        /**
         * Applies the transforms in list order, so ["uppercase", "lowercase"] ends in lowercase.
         * Unknown names are ignored, and null input comes back as null. toUpperCase and
         * toLowerCase here use the default locale.
         */
        public String transform(String src) {
            if (src != null) {
                for (String s : transforms) {
                    switch (s) {
                        case "uppercase":
                            src = src.toUpperCase();
                            break;
                        case "lowercase":
                            src = src.toLowerCase();
                    }
                }
            }
            return src;
        }

        /**
         * Rewrites the view's current text in place, so it must run after the text is set. Running
         * it twice applies the transforms to already transformed text. Any spans on the text are
         * lost, because the text is replaced with a plain String.
         */
        public void transform(TextView target_view) {
            if (transforms.length > 0) {
                if (target_view.getText() != null) {
                    // Turns off the view's all-caps mode so that the view's own capitalisation
                    // doesn't override a lowercase transform.
                    target_view.setAllCaps(false);
                    target_view.setText(transform(target_view.getText().toString()));
                }
            }
        }
    }

    /**
     * Source of theme files, typefaces and drawables. The image getters go back to it on each
     * call.
     */
    private final BoltBundle bundle;
    /**
     * The 'theme' object from the file. It is kept after construction because the getters resolve
     * fonts and the optional font sets from it lazily.
     */
    private final JSONObject theme;
    /**
     * The 'fonts' object, which maps a font name to the typeface file handed to
     * bundle.createTypeface.
     */
    private final JSONObject fonts;
    private final int analytics_consent_background_colour;
    private final int analytics_consent_title_font_colour;
    private final int analytics_consent_body_font_colour;
    private final int analytics_consent_body_linkColour;
    private final int analytics_consent_switch_label_font_colour;
    private final int analytics_consent_close_button_tint_colour;
    private final int analytics_consent_close_button_background_colour;
    private final int analytics_consent_toggle_onTint;
    private final int analytics_consent_toggle_offTint;
    private final int audioplayer_toolbar_backgroundColour;
    private final int audioplayer_toolbar_tintColour;
    private final int audioplayer_backgroundcolor;
    private final int audioplayer_control_backgroundcolor;
    private final int audioplayer_control_nexttrackbutton_tintcolor;
    private final int audioplayer_control_sharebutton_tintcolor;
    private final int audioplayer_control_pausebutton_tintcolor;
    private final int audioplayer_control_playbackrate_outlinecolor;
    private final int audioplayer_control_playbutton_tintcolor;
    private final int audioplayer_control_previoustrack_tintcolor;
    private final int audioplayer_control_playbackrate_textcolor;
    private final int audioplayer_control_downloadbutton_tintcolor;
    private final int audioplayer_control_check_tintcolor;
    private final int audioplayer_control_skipaheadbutton_tintcolor;
    private final int audioplayer_control_skipbehindbutton_tintcolor;
    private final int audioplayer_control_slider_thumbtintcolor;
    private final int audioplayer_control_slider_tintcolor;
    private final int audioplayer_control_timeelapsed_textcolor;
    private final int audioplayer_control_tracklength_textcolor;
    private final int audioplayer_headerview_controls_clearallbutton_textcolor;
    private final int audioplayer_headerview_nowplaying_title_textcolor;
    private final int audioplayer_headerview_nowplaying_track_subtitle_textcolor;
    private final int audioplayer_headerview_nowplaying_track_title_textcolor;
    private final int audioplayer_headerview_nowplaying_track_url_textcolor;
    private final int audioplayer_headerview_separatorbottom_backgroundcolor;
    private final int audioplayer_headerview_separatorcolor;
    private final int audioplayer_tracklist_backgroundcolor;
    private final int audioplayer_tracklist_cell_backgroundcolor;
    private final int audioplayer_tracklist_cell_subtitle_textcolor;
    private final int audioplayer_tracklist_cell_title_textcolor;
    private final int audioplayer_tracklist_cell_separatorcolor;
    private final int audioplayer_tracklist_cell_downloadbutton_tintcolor;
    private final int audioplayer_tracklist_cell_dragbutton_tintcolor;
    private final int audioplayer_tracklist_header_backgroundcolor;
    private final int audioplayer_tracklist_header_title_textcolor;
    private final int audioplayer_tracklist_header_subtitle_textcolor;
    private final int audioplayer_tracklist_header_downloadbutton_tintcolor;
    private final int audioplayer_tracklist_header_downloadbutton_ontintcolor;
    private final int audioplayer_tracklist_notracks_title_textcolor;
    private final int audioplayer_tracklist_notracks_title_linkcolor;
    private final int audioplayer_actions_header_title_textcolor;
    private final int audioplayer_actions_header_subtitle_textcolor;
    private final int audioplayer_actions_header_duration_textcolor;
    private final int audioplayer_actions_backgroundcolor;
    private final int audioplayer_actions_button_backgroundcolor;
    private final int audioplayer_actions_button_textcolor;
    public final FontStyle audioplayer_headerview_nowplaying_title_fontstyle;
    public final FontStyle audioplayer_tracklist_header_title_fontstyle;
    /**
     * Font sizes already converted through Display.spToPixels, or Float.NaN when the theme value
     * was 0 or missing. The getters replace NaN with a fixed default.
     */
    private final float audioplayer_control_playbackrate_fontsize;
    private final float audioplayer_control_timeelapsed_fontsize;
    private final float audioplayer_control_tracklength_fontsize;
    private final float audioplayer_headerview_controls_clearallbutton_fontsize;
    private final float audioplayer_headerview_nowplaying_track_subtitle_fontsize;
    private final float audioplayer_headerview_nowplaying_track_title_fontsize;
    private final float audioplayer_headerview_nowplaying_track_url_fontsize;
    private final float audioplayer_tracklist_cell_subtitle_fontsize;
    private final float audioplayer_tracklist_cell_title_fontsize;
    private final float audioplayer_tracklist_header_subtitle_fontsize;
    private final float audioplayer_tracklist_notracks_title_fontsize;
    private final float audioplayer_actions_header_title_fontsize;
    private final float audioplayer_actions_header_subtitle_fontsize;
    private final float audioplayer_actions_header_duration_fontsize;
    private final int miniplayer_backgroundColor;
    private final int miniplayer_progress_indicator_color;
    private final int miniplayer_progress_indicator_backgroundcolor;
    private final int miniplayer_track_title_textColor;
    private final int miniplayer_iconColor;
    private final int timeline_set_backgroundColour;
    private final int timeline_set_title_font_colour;
    private final FontStyle timeline_set_title_fontstyle;
    private final int timeline_set_body_font_colour;
    private final FontStyle timeline_set_body_fontstyle;
    private final int timeline_set_confirm_button_font_colour;
    private final int timeline_set_confirm_button_backgroundColour;
    private final int timeline_set_confirm_button_border_colour;
    private final int timeline_set_option_button_font_colour;
    private final int timeline_set_option_button_backgroundColour;
    private final int timeline_set_option_button_border_colour;
    private final int timeline_set_option_button_selected_font_colour;
    private final int timeline_set_option_button_selected_backgroundColour;
    private final int timeline_set_option_button_selected_border_colour;
    private final int toolbar_background_colour;
    private final int toolbar_icon_colour;
    private final int content_pdf_selection_colour;
    private final int content_backgroundColour;
    public final int content_ad_background_colour;
    private final int content_toolbar_backgroundColour;
    private final int content_toolbar_tintColour;
    /**
     * Not final, but assigned only in the constructor from loadContentButtonVisibility.
     */
    private ContentButtonVisibility content_saveButton_visibility;
    private ContentButtonVisibility content_shareButton_visibility;
    private final int custom_web_toolbar_backgroundColour;
    private final int custom_web_toolbar_tintColour;
    private final int timeline_backgroundColour;
    public final int timeline_ad_background_colour;
    private final int saved_toolbar_backgroundColour;
    private final int saved_toolbar_tintColour;
    private final int timeline_toolbar_backgroundColour;
    private final int timeline_tabbar_backgroundColour;
    private final int timeline_tabbar_selectedTintColour;
    private final int timeline_tabbar_tintColour;
    private final int timeline_toolbar_tintColour;
    private final int timeline_error_intro_text_colour;
    private final int timeline_error_description_text_colour;
    private final int timeline_error_retry_button_background_colour;
    private final int timeline_error_retry_button_tint_colour;
    private final int timelinepicker_backgroundColour;
    private final int timelinepicker_font_colour;
    private final int timelinepicker_selected_font_colour;
    private final int timelinepicker_tintColour;
    /**
     * Raw integer from the required timelinepicker_selected_lineheight key, in dp. The getter
     * converts it to pixels on each call.
     */
    private final int timelinepicker_selected_lineheight;
    public final FontStyle timelinepicker_fontstyle;
    public final FontStyle timelinepicker_selected_fontstyle;
    /**
     * Theme-wide defaults from tabAlignment. Collection parents that omit their own alignment
     * inherit these values.
     */
    public final int timelinepicker_alignment;
    public final int timelinepicker_collection_alignment;
    private final int timeline_pull_to_refresh_icon_colour;
    private final int timeline_pull_to_refresh_background_colour;
    private final int settings_auto_archive_textColour;
    private final int settings_auto_archive_selected_textColour;
    private final int settings_auto_archive_backgroundColour;
    private final int settings_auto_archive_selected_backgroundColour;
    public final int settings_spreadmode_textColour;
    public final int settings_spreadmode_selected_textColour;
    public final int settings_spreadmode_backgroundColour;
    public final int settings_spreadmode_selected_backgroundColour;
    private final int settings_darkmode_textColour;
    private final int settings_darkmode_selected_textColour;
    private final int settings_darkmode_backgroundColour;
    private final int settings_darkmode_selected_backgroundColour;
    private final int settings_backgroundColour;
    private final int settings_toolbar_tintColour;
    private final int settings_toolbar_backgroundColour;
    private final int settings_list_row_backgroundColour;
    private final int settings_list_row_tint_colour;
    private final int settings_list_row_font_colour;
    private final int settings_list_row_title_font_colour;
    private final int settings_list_sectionHeader_font_colour;
    private final int settings_list_sectionDetail_font_colour;
    private final int settings_list_separator_colour;
    private final int settings_custom_banner_backgroundColour;
    private final int settings_custom_banner_title_font_colour;
    private final int settings_custom_banner_subtitle_font_colour;
    private final int settings_custom_banner_body_font_color;
    private final int settings_custom_banner_action_button_tint_color;
    private final int settings_custom_banner_action_button_background_color;
    private final int settings_textresize_title_font_colour;
    private final int settings_textresize_slider_tint_colour;
    private final int settings_textresize_slider_thumb_colour;
    private final int settings_textresize_image_tint_colour;
    private final int saved_backgroundColour;
    /**
     * A fixed drawable resource from the app, not read from the theme.
     */
    public final int notification_icon_resource_id;
    private final int notification_icon_colour;
    private final int sign_in_background_colour;
    private final int sign_in_cancel_button_text_colour;
    private final int sign_in_cancel_button_background_colour;
    private final int sign_in_forgotten_password_button_text_colour;
    private final int sign_in_need_help_heading_text_colour;
    private final int sign_in_need_help_button_text_colour;
    private final int sign_in_field_background_colour;
    private final int sign_in_field_text_colour;
    private final int sign_in_prompt_label_text_colour;
    private final int sign_in_server_message_label_text_colour;
    private final int sign_in_sign_in_button_background_colour;
    private final int sign_in_sign_in_button_text_colour;
    private final int voucher_code_background_colour;
    private final int voucher_code_prompt_label_text_colour;
    private final int voucher_code_subtitle_label_text_colour;
    private final int voucher_code_server_message_label_text_colour;
    private final int voucher_code_submit_button_text_colour;
    private final int voucher_code_submit_button_background_colour;
    private final int voucher_code_cancel_button_text_colour;
    private final int voucher_code_cancel_button_background_colour;
    private final int voucher_code_need_help_heading_text_colour;
    private final int voucher_code_need_help_button_text_colour;
    private final int voucher_code_forgotten_password_button_text_colour;
    private final int voucher_code_field_text_colour;
    private final int voucher_code_field_background_colour;
    private final int paywall_already_subscribed_text_colour;
    private final int paywall_already_subscribed_linkColour;
    private final FontStyle paywall_already_subscribed_fontstyle;
    private final FontStyle paywall_purchase_button_fontstyle;
    private final FontStyle paywall_subscribe_button_fontstyle;
    private final int paywall_background_colour;
    public final PaywallBlurType paywall_overlay_blur;
    private final int paywall_cancel_button_tint_colour;
    private final int paywall_purchase_button_background_colour;
    private final int paywall_purchase_button_tint_colour;
    private final int paywall_subscribe_button_background_colour;
    private final int paywall_subscribe_button_tint_colour;
    private final int paywall_text_colour;
    private final int paywall_banner_background_colour;
    private final int paywall_banner_description_text_colour;
    private final int paywall_banner_cta_text_colour;
    private final int subscribe_already_subscribed_colour;
    private final int subscribe_already_subscribed_linkColour;
    private final FontStyle subscribe_already_subscribed_fontstyle;
    private final int subscribe_background_colour;
    private final int subscribe_cancel_button_tint_colour;
    private final int subscribe_cancel_button_background_colour;
    private final int subscribe_cancel_button_border_colour;
    private final int subscribe_label_colour;
    private final int subscribe_label_linkColour;
    public final FontStyle subscribe_label_fontstyle;
    private final int subscribe_levels_features_background_colour;
    private final int subscribe_levels_features_font_colour;
    private final int subscribe_levels_features_not_granted_font_colour;
    private final int subscribe_levels_selected_background_colour;
    private final int subscribe_levels_font_colour;
    private final int subscribe_levels_selected_font_colour;
    private final int subscribe_subtitle_colour;
    public final FontStyle subscribe_subtitle_fontstyle;
    private final int subscribe_title_colour;
    public final FontStyle subscribe_title_fontstyle;
    /**
     * Per-subscription maps keyed by Google base plan or Amazon child SKU. colorSet and
     * fontStyleSet reject the theme if an active plan or SKU has no entry.
     */
    private final HashMap<String, Integer> subscribe_subscribe_small_print_colours;
    private final HashMap<String, Integer> subscribe_subscribe_button_background_colours;
    private final HashMap<String, Integer> subscribe_subscribe_button_tint_colours;
    /**
     * Null until the first call to the matching getter, which builds the map non-strictly and
     * keeps it. Preload validates the same sets but doesn't store its result here.
     */
    private HashMap<String, Typeface> subscribe_subscribe_button_fonts;
    private HashMap<String, Typeface> subscribe_subscribe_small_print_fonts;
    private final HashMap<String, FontStyle> subscribe_subscribe_small_print_fontstyles;
    private final int subscribe_subscribed_font_colour;
    private final int subscribe_subscribed_background_colour;
    private final int subscribe_reload_products_button_tint_colour;
    private final int content_image_backgroundColour;
    private final int content_image_caption_background_colour;
    private final int content_image_caption_font_colour;
    private final int content_image_copyright_background_colour;
    private final int content_image_copyright_font_colour;
    private final int navigator_background_colour;
    private final int navigator_selected_tint_colour;
    private final int navigator_title_text_colour;
    public final FontStyle navigator_title_fontstyle;
    public final boolean navigator_sectionpicker_visible;
    public final FontStyle navigator_sectionpicker_fontstyle;
    public final float navigator_sectionpicker_corner_radius;
    public final int navigator_sectionpicker_section_border_colour;
    public final int navigator_sectionpicker_selected_section_border_colour;
    public final int navigator_sectionpicker_section_background_colour;
    public final int navigator_sectionpicker_selected_section_background_colour;
    public final int navigator_sectionpicker_section_text_colour;
    public final int navigator_sectionpicker_selected_section_text_colour;
    private final int zendesk_toolbar_icon_colour;
    private final int zendesk_toolbar_background_colour;
    /**
     * Set only when interstitial_ad has type lottie; otherwise it keeps its default of 0. It stays
     * set even if the type later falls back to none.
     */
    private int interstitial_ad_background_colour;
    /**
     * Null unless the interstitial_ad object is a lottie entry. It keeps the JSON string even when
     * the type falls back to none.
     */
    private String interstitial_ad_animation_url;
    private InterstitialAdTypes interstitial_ad_type = InterstitialAdTypes.none;

    /**
     * Holds the two image paths of one subscription level's feature theme. Each getter call asks
     * the delegate for the image again, because nothing is cached in this class.
     */
    public static class SubscribeFeatureTheme {
        private final Delegate delegate;
        private final String grantedImagePath;
        private final String notGrantedImagePath;

        interface Delegate {
            Drawable getImage(String imagePath);
        }
        /**
         * The paths come from optString, so an omitted granted_image or not_granted_image arrives
         * as an empty string and is passed to the delegate unchanged.
         */
        public SubscribeFeatureTheme(String grantedImagePath, String notGrantedImagePath, Delegate delegate) {
            this.delegate = delegate;
            this.grantedImagePath = grantedImagePath;
            this.notGrantedImagePath = notGrantedImagePath;
        }

        public Drawable getGranted_image() {
            return delegate.getImage(grantedImagePath);
        }

        public Drawable getNot_Granted_image() {
            return delegate.getImage(notGrantedImagePath);
        }
    }

    /**
     * Rebuilt by loadSubscriptionFeatures with one entry per key of
     * subscribe_levels_feature_theme. It is empty when the theme lacks that object.
     */
    public final Map<String, SubscribeFeatureTheme> subscribe_levels_feature_theme = new HashMap<>();
    /**
     * Filled by loadImageSetPaths. Every path stored has been checked to exist in the bundle, and
     * entries with empty values are left out.
     */
    public final HashMap<String, String> help_screenImages = new HashMap<>();
    public final HashMap<String, String> help_screenBackgroundImages = new HashMap<>();
    /**
     * Holds one HelpScreenTheme per key in help_screen_theme. loadHelpScreenTheme also checks that
     * each help screen in the config has an entry.
     */
    public final HashMap<String, HelpScreenTheme> help_screen_theme = new HashMap<>();
    /**
     * Uses the same key-to-path form as the help screen images. Its entries are also checked by
     * loadIconSetPaths, which rejects empty paths, so every tab named here has an existing image.
     */
    public final HashMap<String, String> menu_iconImages = new HashMap<>();
    public final HashMap<String, String> selected_menu_iconImages = new HashMap<>();
    /**
     * Colour maps from loadColourSetPaths. An empty string value throws, and an absent set leaves
     * the map empty.
     */
    public final HashMap<String, Integer> menu_iconColours = new HashMap<>();
    public final HashMap<String, Integer> selected_menu_iconColours = new HashMap<>();
    public final HashMap<String, Integer> menu_textColours = new HashMap<>();
    public final HashMap<String, Integer> selected_menu_textColours = new HashMap<>();
    /**
     * Toolbar button image paths. They are optional and checked for existence, like the other
     * image sets.
     */
    public final HashMap<String, String> toolbar_buttonIcons = new HashMap<>();
    /**
     * Filled by loadTabToolbarTitleModesSet. Tabs whose value is empty or absent get no entry, so
     * a lookup can return null.
     */
    public final HashMap<String, ToolbarTitleMode> tab_toolbar_titleModes = new HashMap<>();
    /**
     * Keyed by font name, which is the value side of a theme font key, so different theme keys
     * naming the same font share one Typeface. It is a plain HashMap with no locking. A cached
     * entry is returned before strictness is considered.
     */
    private final HashMap<String, Typeface> cachedFonts = new HashMap<>();
    /**
     * Maps a theme key to a bundle path for single images and icons. Icon set entries from
     * loadIconSetPaths are stored in the same map under their inner key. An optional image that
     * the theme left empty has no entry, so its getter passes null to the bundle.
     */
    private final HashMap<String, String> drawablePaths = new HashMap<>();
    /**
     * Storefront themes keyed by the entry name in the storefront object. The map is cleared and
     * refilled by loadStorefront.
     */
    public final Map<String, Storefront> storefront = new HashMap<>();
    /**
     * Rebuilt by loadCollectionParents and keyed by tab name.
     */
    public final Map<String, CollectionParent> collectionParents = new HashMap<>();
    /**
     * Must be set before the colour sets, font style sets and help screens load, because those
     * read its subscription lists and help screens. The constructor assigns it first.
     */
    public BoltConfig config;
    /**
     * Holds the optString result, so it is an empty string when the theme has no value.
     */
    public String startup_interstitial_google_adunit;
    private final int help_screen_page_indicator_selected_colour;
    private final int help_screen_page_indicator_tint_colour;
    public final int search_backgroundColour;
    public final int search_toolbar_tintColour;
    public final int search_toolbar_backgroundColour;

    /**
     * Non-preloading form. Fonts are resolved lazily and fall back to Typeface.DEFAULT instead of
     * failing construction.
     */
    public BoltTheme(BoltBundle bundle, BoltConfig config, String path) throws IllegalArgumentException {
        this(bundle, config, path, false);
    }

    /**
     * Reads and validates the theme file at path from the bundle. Each colour, font style, icon
     * and set is parsed in turn, and any IllegalArgumentException propagates, so an instance
     * exists only when every required value parsed. Order matters: bundle and config are assigned
     * before anything reads them, and the theme-wide alignments are set before
     * loadCollectionParents uses them as defaults.
     */
    public BoltTheme(BoltBundle bundle, BoltConfig config, String path, boolean preload) throws IllegalArgumentException {
        this.bundle = bundle;
        this.config = config;
        // Checked up front so that a wrong path fails with a message naming that path.
        if (!bundle.fileExists(path)) {
            throw new IllegalArgumentException(String.format("No theme file found at %s", path));
        }
        // The whole file is read as text and parsed once. The 'theme' and 'fonts' objects pulled
        // from it are then kept for lazy lookups.
        JSONObject jdata = JSONUtils.parse(bundle.getFileAsString(path));
        // optJSONObject returns null when the key is missing or isn't an object, and both cases
        // are rejected.
        this.theme = jdata.optJSONObject("theme");
        if (theme == null) {
            throw new IllegalArgumentException("Theme malformed - no 'theme' key");
        }
        // 'fonts' is required even when nothing is preloaded, because every font getter reads from
        // it later.
        this.fonts = jdata.optJSONObject("fonts");
        if (fonts == null) {
            throw new IllegalArgumentException("Theme malformed - no 'fonts' key");
        }

        // colour() passes each string to ColourUtils.colourFromString and doesn't catch its
        // IllegalArgumentException, so each of these lines is a required theme entry and a bad
        // value aborts construction.
        this.analytics_consent_background_colour = colour("analytics_consent_background_colour");
        this.analytics_consent_title_font_colour = colour("analytics_consent_title_font_colour");
        this.analytics_consent_body_font_colour = colour("analytics_consent_body_font_colour");
        this.analytics_consent_body_linkColour = colour("analytics_consent_body_linkColour");
        this.analytics_consent_switch_label_font_colour = colour("analytics_consent_switch_label_font_colour");
        this.analytics_consent_close_button_tint_colour = colour("analytics_consent_close_button_tint_colour");
        this.analytics_consent_close_button_background_colour = colour("analytics_consent_close_button_background_colour");
        this.analytics_consent_toggle_onTint = colour("analytics_consent_toggle_onTint");
        this.analytics_consent_toggle_offTint = colour("analytics_consent_toggle_offTint");
        this.audioplayer_toolbar_backgroundColour = colour("audioplayer_toolbar_backgroundColour");
        this.audioplayer_toolbar_tintColour = colour("audioplayer_toolbar_tintColour");
        this.audioplayer_backgroundcolor = colour("audioplayer_backgroundcolor");
        this.audioplayer_control_backgroundcolor = colour("audioplayer_control_backgroundcolor");
        this.audioplayer_control_nexttrackbutton_tintcolor = colour("audioplayer_control_nexttrackbutton_tintcolor");
        this.audioplayer_control_sharebutton_tintcolor = colour("audioplayer_control_sharebutton_tintcolor");
        this.audioplayer_control_pausebutton_tintcolor = colour("audioplayer_control_pausebutton_tintcolor");
        this.audioplayer_control_playbackrate_outlinecolor = colour("audioplayer_control_playbackrate_outlinecolor");
        this.audioplayer_control_playbackrate_textcolor = colour("audioplayer_control_playbackrate_textcolor");
        this.audioplayer_control_playbutton_tintcolor = colour("audioplayer_control_playbutton_tintcolor");
        this.audioplayer_control_previoustrack_tintcolor = colour("audioplayer_control_previoustrack_tintcolor");
        this.audioplayer_control_downloadbutton_tintcolor = colour("audioplayer_control_downloadbutton_tintcolor");
        this.audioplayer_control_check_tintcolor = colour("audioplayer_control_check_tintcolor");
        this.audioplayer_control_skipaheadbutton_tintcolor = colour("audioplayer_control_skipaheadbutton_tintcolor");
        this.audioplayer_control_skipbehindbutton_tintcolor = colour("audioplayer_control_skipbehindbutton_tintcolor");
        this.audioplayer_control_slider_thumbtintcolor = colour("audioplayer_control_slider_thumbtintcolor");
        this.audioplayer_control_slider_tintcolor = colour("audioplayer_control_slider_tintcolor");
        this.audioplayer_control_timeelapsed_textcolor = colour("audioplayer_control_timeelapsed_textcolor");
        this.audioplayer_control_tracklength_textcolor = colour("audioplayer_control_tracklength_textcolor");
        this.audioplayer_headerview_controls_clearallbutton_textcolor = colour("audioplayer_headerview_controls_clearallbutton_textcolor");
        this.audioplayer_headerview_nowplaying_title_textcolor = colour("audioplayer_headerview_nowplaying_title_textcolor");
        this.audioplayer_headerview_nowplaying_track_subtitle_textcolor = colour("audioplayer_headerview_nowplaying_track_subtitle_textcolor");
        this.audioplayer_headerview_nowplaying_track_title_textcolor = colour("audioplayer_headerview_nowplaying_track_title_textcolor");
        this.audioplayer_headerview_nowplaying_track_url_textcolor = colour("audioplayer_headerview_nowplaying_track_url_textcolor");
        this.audioplayer_headerview_separatorbottom_backgroundcolor = colour("audioplayer_headerview_separatorbottom_backgroundcolor");
        this.audioplayer_headerview_separatorcolor = colour("audioplayer_headerview_separatorcolor");
        this.audioplayer_tracklist_backgroundcolor = colour("audioplayer_tracklist_backgroundcolor");
        this.audioplayer_tracklist_cell_backgroundcolor = colour("audioplayer_tracklist_cell_backgroundcolor");
        this.audioplayer_tracklist_cell_downloadbutton_tintcolor = colour("audioplayer_tracklist_cell_downloadbutton_tintcolor");
        this.audioplayer_tracklist_cell_dragbutton_tintcolor = colour("audioplayer_tracklist_cell_dragbutton_tintcolor");
        this.audioplayer_tracklist_cell_separatorcolor = colour("audioplayer_tracklist_cell_separatorcolor");
        this.audioplayer_tracklist_cell_subtitle_textcolor = colour("audioplayer_tracklist_cell_subtitle_textcolor");
        this.audioplayer_tracklist_cell_title_textcolor = colour("audioplayer_tracklist_cell_title_textcolor");
        this.audioplayer_tracklist_header_backgroundcolor = colour("audioplayer_tracklist_header_backgroundcolor");
        this.audioplayer_tracklist_header_title_textcolor = colour("audioplayer_tracklist_header_title_textcolor");
        this.audioplayer_tracklist_header_subtitle_textcolor = colour("audioplayer_tracklist_header_subtitle_textcolor");
        this.audioplayer_tracklist_header_downloadbutton_tintcolor = colour("audioplayer_tracklist_header_downloadbutton_tintcolor");
        this.audioplayer_tracklist_header_downloadbutton_ontintcolor = colour("audioplayer_tracklist_header_downloadbutton_ontintcolor");
        this.audioplayer_tracklist_notracks_title_textcolor = colour("audioplayer_tracklist_notracks_title_textcolor");
        this.audioplayer_tracklist_notracks_title_linkcolor = colour("audioplayer_tracklist_notracks_title_linkcolor");
        this.audioplayer_actions_header_title_textcolor = colour("audioplayer_actions_header_title_textcolor");
        this.audioplayer_actions_header_subtitle_textcolor = colour("audioplayer_actions_header_subtitle_textcolor");
        this.audioplayer_actions_header_duration_textcolor = colour("audioplayer_actions_header_duration_textcolor");
        this.audioplayer_actions_backgroundcolor = colour("audioplayer_actions_backgroundcolor");
        this.audioplayer_actions_button_backgroundcolor = colour("audioplayer_actions_button_backgroundcolor");
        this.audioplayer_actions_button_textcolor = colour("audioplayer_actions_button_textcolor");
        // fontStyle throws when the object is missing or malformed, so these font styles are
        // required entries.
        this.audioplayer_headerview_nowplaying_title_fontstyle = fontStyle(theme, "audioplayer_headerview_nowplaying_title_fontstyle");
        this.audioplayer_tracklist_header_title_fontstyle = fontStyle(theme, "audioplayer_tracklist_header_title_fontstyle");
        // A font size of 0 or a missing key is stored as NaN, and the getter later supplies its
        // default. A non-zero value is converted through Display.spToPixels once, here.
        this.audioplayer_control_playbackrate_fontsize = fontSize("audioplayer_control_playbackrate_fontsize");
        this.audioplayer_control_timeelapsed_fontsize = fontSize("audioplayer_control_timeelapsed_fontsize");
        this.audioplayer_control_tracklength_fontsize = fontSize("audioplayer_control_tracklength_fontsize");
        this.audioplayer_headerview_controls_clearallbutton_fontsize = fontSize("audioplayer_headerview_controls_clearallbutton_fontsize");
        this.audioplayer_headerview_nowplaying_track_subtitle_fontsize = fontSize("audioplayer_headerview_nowplaying_track_subtitle_fontsize");
        this.audioplayer_headerview_nowplaying_track_title_fontsize = fontSize("audioplayer_headerview_nowplaying_track_title_fontsize");
        this.audioplayer_headerview_nowplaying_track_url_fontsize = fontSize("audioplayer_headerview_nowplaying_track_url_fontsize");
        this.audioplayer_tracklist_cell_subtitle_fontsize = fontSize("audioplayer_tracklist_cell_subtitle_fontsize");
        this.audioplayer_tracklist_cell_title_fontsize = fontSize("audioplayer_tracklist_cell_title_fontsize");
        this.audioplayer_tracklist_header_subtitle_fontsize = fontSize("audioplayer_tracklist_header_subtitle_fontsize");
        this.audioplayer_tracklist_notracks_title_fontsize = fontSize("audioplayer_tracklist_notracks_title_fontsize");
        this.audioplayer_actions_header_title_fontsize = fontSize("audioplayer_actions_header_title_fontsize");
        this.audioplayer_actions_header_subtitle_fontsize = fontSize("audioplayer_actions_header_subtitle_fontsize");
        this.audioplayer_actions_header_duration_fontsize = fontSize("audioplayer_actions_header_duration_fontsize");
        this.miniplayer_backgroundColor = colour("miniplayer_backgroundColor");
        this.miniplayer_progress_indicator_color = colour("miniplayer_progress_indicator_color");
        this.miniplayer_progress_indicator_backgroundcolor = colour("miniplayer_progress_indicator_backgroundcolor");
        this.miniplayer_track_title_textColor = colour("miniplayer_track_title_textColor");
        this.miniplayer_iconColor = colour("miniplayer_iconColor");
        this.timeline_set_backgroundColour = colour("timeline_set_backgroundColour");
        this.timeline_set_title_font_colour = colour("timeline_set_title_font_colour");
        this.timeline_set_title_fontstyle = fontStyle(this.theme, "timeline_set_title_fontstyle");
        this.timeline_set_body_font_colour = colour("timeline_set_body_font_colour");
        this.timeline_set_body_fontstyle = fontStyle(this.theme, "timeline_set_body_fontstyle");
        this.timeline_set_confirm_button_font_colour = colour("timeline_set_confirm_button_font_colour");
        this.timeline_set_confirm_button_backgroundColour = colour("timeline_set_confirm_button_backgroundColour");
        this.timeline_set_confirm_button_border_colour = colour("timeline_set_confirm_button_border_colour");
        this.timeline_set_option_button_font_colour = colour("timeline_set_option_button_font_colour");
        this.timeline_set_option_button_backgroundColour = colour("timeline_set_option_button_backgroundColour");
        this.timeline_set_option_button_border_colour = colour("timeline_set_option_button_border_colour");
        this.timeline_set_option_button_selected_font_colour = colour("timeline_set_option_button_selected_font_colour");
        this.timeline_set_option_button_selected_backgroundColour = colour("timeline_set_option_button_selected_backgroundColour");
        this.timeline_set_option_button_selected_border_colour = colour("timeline_set_option_button_selected_border_colour");
        this.toolbar_background_colour = colour("toolbar_background_colour");
        this.toolbar_icon_colour = colour("toolbar_icon_colour");

        // Optional images: an empty or missing path is skipped, and the getter then passes null to
        // the bundle. A given path is stored without checking that the file exists.
        loadImagePath("audioplayer_control_nexttrackbutton_image", true);
        loadImagePath("audioplayer_control_pausebutton_image", true);
        loadImagePath("audioplayer_control_playbutton_image", true);
        loadImagePath("audioplayer_control_previoustrack_image", true);
        loadImagePath("audioplayer_control_skipaheadbutton_image", true);
        loadImagePath("audioplayer_control_skipbehindbutton_image", true);
        loadImagePath("audioplayer_control_downloadbutton_image", true);
        loadImagePath("audioplayer_control_check_image", true);
        loadImagePath("audioplayer_control_sharebutton_image", true);
        loadImagePath("audioplayer_headerview_nowplaying_default_image", true);
        loadImagePath("audioplayer_tracklist_header_downloadbutton_image", true);
        loadImagePath("audioplayer_tracklist_header_downloadbutton_onimage", true);
        loadImagePath("audioplayer_tracklist_cell_default_image", true);
        loadImagePath("audioplayer_tracklist_cell_downloadbutton_image", true);
        loadImagePath("audioplayer_tracklist_cell_dragbutton_image", true);
        loadImagePath("audioplayer_actions_header_icon", true);
        loadImagePath("audioplayer_actions_playnow_icon", true);
        loadImagePath("audioplayer_actions_playnext_icon", true);
        loadImagePath("audioplayer_actions_addtoqueue_icon", true);
        loadImagePath("audioplayer_actions_gotoparent_icon", true);
        loadImagePath("audioplayer_actions_shareurl_icon", true);
        loadImagePath("audioplayer_actions_gotoqueue_icon", true);
        loadImagePath("analytics_consent_header_image", true);
        loadImagePath("miniplayer_default_image", true);
        loadImagePath("miniplayer_skipbehind_icon", true);
        loadImagePath("miniplayer_play_icon", true);
        loadImagePath("miniplayer_pause_icon", true);

        this.content_pdf_selection_colour = colour("content_pdf_selection_colour");
        this.content_backgroundColour = colour("content_backgroundColour");
        this.content_ad_background_colour = colour("content_ad_background_colour");
        this.content_toolbar_backgroundColour = colour("content_toolbar_backgroundColour");
        this.content_toolbar_tintColour = colour("content_toolbar_tintColour");
        // Both visibilities are required and must be exactly "hidden" or "normal".
        this.content_saveButton_visibility = loadContentButtonVisibility("content_saveButton_visibility");
        this.content_shareButton_visibility = loadContentButtonVisibility("content_shareButton_visibility");
        this.custom_web_toolbar_backgroundColour = colour("custom_web_toolbar_backgroundColour");
        this.custom_web_toolbar_tintColour = colour("custom_web_toolbar_tintColour");
        this.timeline_backgroundColour = colour("timeline_backgroundColour");
        this.timeline_ad_background_colour = colour("timeline_ad_background_colour");
        this.saved_toolbar_backgroundColour = colour("saved_toolbar_backgroundColour");
        this.saved_toolbar_tintColour = colour("saved_toolbar_tintColour");
        this.timeline_toolbar_backgroundColour = colour("timeline_toolbar_backgroundColour");
        this.timeline_tabbar_backgroundColour = colour("timeline_tabbar_backgroundColour");
        this.timeline_tabbar_selectedTintColour = colour("timeline_tabbar_selectedTintColour");
        this.timeline_tabbar_tintColour = colour("timeline_tabbar_tintColour");
        this.timeline_toolbar_tintColour = colour("timeline_toolbar_tintColour");
        this.timeline_error_intro_text_colour = colour("timeline_error_intro_text_colour");
        this.timeline_error_description_text_colour = colour("timeline_error_description_text_colour");
        this.timeline_error_retry_button_background_colour = colour("timeline_error_retry_button_background_colour");
        this.timeline_error_retry_button_tint_colour = colour("timeline_error_retry_button_tint_colour");
        this.timelinepicker_backgroundColour = colour("timelinepicker_backgroundColour");
        this.timelinepicker_font_colour = colour("timelinepicker_font_colour");
        this.timelinepicker_selected_font_colour = colour("timelinepicker_selected_font_colour");
        this.timelinepicker_tintColour = colour("timelinepicker_tintColour");
        // integer() uses getInt, so a missing or non-numeric value throws instead of defaulting to
        // 0.
        this.timelinepicker_selected_lineheight = integer("timelinepicker_selected_lineheight");
        this.timelinepicker_fontstyle = fontStyle(theme, "timelinepicker_fontstyle");
        this.timelinepicker_selected_fontstyle = fontStyle(theme, "timelinepicker_selected_fontstyle");
        // A missing key gives optString's empty string, which maps to 1. These two values must be
        // assigned before loadCollectionParents runs, because it uses them as defaults.
        this.timelinepicker_alignment = tabAlignment(theme, "timelinepicker_alignment", 1);
        this.timelinepicker_collection_alignment = tabAlignment(theme, "timelinepicker_collection_alignment", 1);
        this.timeline_pull_to_refresh_icon_colour = colour("timeline_pull_to_refresh_icon_colour");
        this.timeline_pull_to_refresh_background_colour = colour("timeline_pull_to_refresh_background_colour");
        this.settings_auto_archive_textColour = colour("settings_auto_archive_textColour");
        this.settings_auto_archive_selected_textColour = colour("settings_auto_archive_selected_textColour");
        this.settings_auto_archive_backgroundColour = colour("settings_auto_archive_backgroundColour");
        this.settings_auto_archive_selected_backgroundColour = colour("settings_auto_archive_selected_backgroundColour");
        this.settings_spreadmode_textColour = colour("settings_spreadmode_textColour");
        this.settings_spreadmode_selected_textColour = colour("settings_spreadmode_selected_textColour");
        this.settings_spreadmode_backgroundColour = colour("settings_spreadmode_backgroundColour");
        this.settings_spreadmode_selected_backgroundColour = colour("settings_spreadmode_selected_backgroundColour");
        this.settings_darkmode_textColour = colour("settings_darkmode_textColour");
        this.settings_darkmode_selected_textColour = colour("settings_darkmode_selected_textColour");
        this.settings_darkmode_backgroundColour = colour("settings_darkmode_backgroundColour");
        this.settings_darkmode_selected_backgroundColour = colour("settings_darkmode_selected_backgroundColour");
        this.settings_backgroundColour = colour("settings_backgroundColour");
        this.settings_toolbar_tintColour = colour("settings_toolbar_tintColour");
        this.settings_toolbar_backgroundColour = colour("settings_toolbar_backgroundColour");
        this.settings_list_row_backgroundColour = colour("settings_list_row_backgroundColour");
        this.settings_list_row_tint_colour = colour("settings_list_row_tint_colour");
        this.settings_list_row_font_colour = colour("settings_list_row_font_colour");
        this.settings_list_row_title_font_colour = colour("settings_list_row_title_font_colour");
        this.settings_list_sectionHeader_font_colour = colour("settings_list_sectionHeader_font_colour");
        this.settings_list_sectionDetail_font_colour = colour("settings_list_sectionDetail_font_colour");
        this.settings_list_separator_colour = colour("settings_list_separator_colour");
        this.settings_custom_banner_backgroundColour = colour("settings_custom_banner_backgroundColour");
        this.settings_custom_banner_title_font_colour = colour("settings_custom_banner_title_font_colour");
        this.settings_custom_banner_subtitle_font_colour = colour("settings_custom_banner_subtitle_font_colour");
        this.settings_custom_banner_body_font_color = colour("settings_custom_banner_body_font_color");
        this.settings_custom_banner_action_button_tint_color = colour("settings_custom_banner_action_button_tint_color");
        this.settings_custom_banner_action_button_background_color = colour("settings_custom_banner_action_button_background_color");
        this.settings_textresize_title_font_colour = colour("settings_textresize_title_font_colour");
        this.settings_textresize_slider_tint_colour = colour("settings_textresize_slider_tint_colour");
        this.settings_textresize_slider_thumb_colour = colour("settings_textresize_slider_thumb_colour");
        this.settings_textresize_image_tint_colour = colour("settings_textresize_image_tint_colour");
        // Required icons: the path must be non-empty and the file must exist in the bundle.
        loadIconPath(theme, "settings_textresize_smaller_image");
        loadIconPath(theme, "settings_textresize_larger_image");
        this.saved_backgroundColour = colour("saved_backgroundColour");
        this.notification_icon_resource_id = R.drawable.notification_icon;
        this.notification_icon_colour = colour("notification_icon_colour");
        this.sign_in_background_colour = colour("sign_in_background_colour");
        this.sign_in_cancel_button_text_colour = colour("sign_in_cancel_button_text_colour");
        this.sign_in_cancel_button_background_colour = colour("sign_in_cancel_button_background_colour");
        this.sign_in_forgotten_password_button_text_colour = colour("sign_in_forgotten_password_button_text_colour");
        this.sign_in_need_help_heading_text_colour = colour("sign_in_need_help_heading_text_colour");
        this.sign_in_need_help_button_text_colour = colour("sign_in_need_help_button_text_colour");
        this.sign_in_field_background_colour = colour("sign_in_field_background_colour");
        this.sign_in_field_text_colour = colour("sign_in_field_text_colour");
        this.sign_in_prompt_label_text_colour = colour("sign_in_prompt_label_text_colour");
        this.sign_in_server_message_label_text_colour = colour("sign_in_server_message_label_text_colour");
        this.sign_in_sign_in_button_background_colour = colour("sign_in_sign_in_button_background_colour");
        this.sign_in_sign_in_button_text_colour = colour("sign_in_sign_in_button_text_colour");
        this.voucher_code_background_colour = colour("voucher_code_background_colour");
        this.voucher_code_prompt_label_text_colour = colour("voucher_code_prompt_label_text_colour");
        this.voucher_code_subtitle_label_text_colour = colour("voucher_code_subtitle_label_text_colour");
        this.voucher_code_server_message_label_text_colour = colour("voucher_code_server_message_label_text_colour");
        this.voucher_code_submit_button_text_colour = colour("voucher_code_submit_button_text_colour");
        this.voucher_code_submit_button_background_colour = colour("voucher_code_submit_button_background_colour");
        this.voucher_code_cancel_button_text_colour = colour("voucher_code_cancel_button_text_colour");
        this.voucher_code_cancel_button_background_colour = colour("voucher_code_cancel_button_background_colour");
        this.voucher_code_need_help_heading_text_colour = colour("voucher_code_need_help_heading_text_colour");
        this.voucher_code_need_help_button_text_colour = colour("voucher_code_need_help_button_text_colour");
        this.voucher_code_forgotten_password_button_text_colour = colour("voucher_code_forgotten_password_button_text_colour");
        this.voucher_code_field_text_colour = colour("voucher_code_field_text_colour");
        this.voucher_code_field_background_colour = colour("voucher_code_field_background_colour");
        // Non-optional images: an empty path and a path not found in the bundle both throw.
        loadImagePath("voucher_code_logo", false);
        loadImagePath("sign_in_logo", false);
        this.paywall_already_subscribed_text_colour = colour("paywall_already_subscribed_text_colour");
        this.paywall_already_subscribed_linkColour = colour("paywall_already_subscribed_linkColour");
        this.paywall_already_subscribed_fontstyle = fontStyle(theme, "paywall_already_subscribed_fontstyle");
        this.paywall_purchase_button_fontstyle = fontStyle(theme, "paywall_purchase_button_fontstyle");
        this.paywall_subscribe_button_fontstyle = fontStyle(theme, "paywall_subscribe_button_fontstyle");
        this.paywall_background_colour = colour("paywall_background_colour");
        this.paywall_overlay_blur = PaywallBlurType.valueOf(theme.optString("paywall_overlay_blur", "none"));
        this.paywall_cancel_button_tint_colour = colour("paywall_cancel_button_tint_colour");
        this.paywall_purchase_button_background_colour = colour("paywall_purchase_button_background_colour");
        this.paywall_purchase_button_tint_colour = colour("paywall_purchase_button_tint_colour");
        this.paywall_subscribe_button_background_colour = colour("paywall_subscribe_button_background_colour");
        this.paywall_subscribe_button_tint_colour = colour("paywall_subscribe_button_tint_colour");
        this.paywall_text_colour = colour("paywall_text_colour");
        this.paywall_banner_background_colour = colour("paywall_banner_background_colour");
        this.paywall_banner_description_text_colour = colour("paywall_banner_description_text_colour");
        this.paywall_banner_cta_text_colour = colour("paywall_banner_cta_text_colour");
        loadImagePath("paywall_logo", false);

        this.subscribe_already_subscribed_colour = colour("subscribe_already_subscribed_colour");
        this.subscribe_already_subscribed_linkColour = colour("subscribe_already_subscribed_linkColour");
        this.subscribe_already_subscribed_fontstyle = fontStyle(theme, "subscribe_already_subscribed_fontstyle");
        this.subscribe_background_colour = colour("subscribe_background_colour");
        this.subscribe_cancel_button_tint_colour = colour("subscribe_cancel_button_tint_colour");
        this.subscribe_cancel_button_background_colour = colour("subscribe_cancel_button_background_colour");
        this.subscribe_cancel_button_border_colour = colour("subscribe_cancel_button_border_colour");
        this.subscribe_label_colour = colour("subscribe_label_colour");
        this.subscribe_label_linkColour = colour("subscribe_label_linkColour");
        this.subscribe_label_fontstyle = fontStyle(theme, "subscribe_label_fontstyle");
        this.subscribe_levels_features_background_colour = colour("subscribe_levels_features_background_colour");
        this.subscribe_levels_features_font_colour = colour("subscribe_levels_features_font_colour");
        this.subscribe_levels_features_not_granted_font_colour = colour("subscribe_levels_features_not_granted_font_colour");
        this.subscribe_levels_selected_background_colour = colour("subscribe_levels_selected_background_colour");
        this.subscribe_levels_font_colour = colour("subscribe_levels_font_colour");
        this.subscribe_levels_selected_font_colour = colour("subscribe_levels_selected_font_colour");
        this.subscribe_subtitle_colour = colour("subscribe_subtitle_colour");
        this.subscribe_subtitle_fontstyle = fontStyle(theme, "subscribe_subtitle_fontstyle");
        this.subscribe_title_colour = colour("subscribe_title_colour");
        this.subscribe_title_fontstyle = fontStyle(theme, "subscribe_title_fontstyle");
        // These sets read config's active plan and SKU lists, so every active subscription needs
        // an entry in each set.
        this.subscribe_subscribe_small_print_colours = colorSet("subscribe_subscribe_small_print_colours");
        this.subscribe_subscribe_small_print_fontstyles = fontStyleSet("subscribe_subscribe_small_print_fontstyles");
        this.subscribe_subscribe_button_background_colours = colorSet("subscribe_subscribe_button_background_colours");
        this.subscribe_subscribe_button_tint_colours = colorSet("subscribe_subscribe_button_tint_colours");
        this.subscribe_subscribed_font_colour = colour("subscribe_subscribed_font_colour");
        this.subscribe_subscribed_background_colour = colour("subscribe_subscribed_background_colour");
        this.subscribe_reload_products_button_tint_colour = colour("subscribe_reload_products_button_tint_colour");
        loadImagePath("subscribe_subscribed_image", false);
        this.content_image_backgroundColour = colour("content_image_backgroundColour");
        this.content_image_caption_background_colour = colour("content_image_caption_background_colour");
        this.content_image_caption_font_colour = colour("content_image_caption_font_colour");
        this.content_image_copyright_background_colour = colour("content_image_copyright_background_colour");
        this.content_image_copyright_font_colour = colour("content_image_copyright_font_colour");
        this.navigator_background_colour = colour("navigator_background_colour");
        this.navigator_selected_tint_colour = colour("navigator_selected_tint_colour");
        this.navigator_title_text_colour = colour("navigator_title_text_colour");
        this.navigator_title_fontstyle = fontStyle(theme, "navigator_title_fontstyle");
        // optBoolean returns false for a missing or non-boolean value, so the flag is false unless
        // the theme sets it to true.
        this.navigator_sectionpicker_visible = theme.optBoolean("navigator_sectionpicker_visible");
        this.navigator_sectionpicker_fontstyle = fontStyle(theme, "navigator_sectionpicker_fontstyle");
        // optFloat falls back to 0.0f when the value is missing or not a number.
        this.navigator_sectionpicker_corner_radius = optFloat("navigator_sectionpicker_corner_radius");
        this.navigator_sectionpicker_section_border_colour = colour("navigator_sectionpicker_section_border_colour");
        this.navigator_sectionpicker_selected_section_border_colour = colour("navigator_sectionpicker_selected_section_border_colour");
        this.navigator_sectionpicker_section_background_colour = colour("navigator_sectionpicker_section_background_colour");
        this.navigator_sectionpicker_selected_section_background_colour = colour("navigator_sectionpicker_selected_section_background_colour");
        this.navigator_sectionpicker_section_text_colour = colour("navigator_sectionpicker_section_text_colour");
        this.navigator_sectionpicker_selected_section_text_colour = colour("navigator_sectionpicker_selected_section_text_colour");
        this.zendesk_toolbar_icon_colour = colour("zendesk_toolbar_icon_colour");
        this.zendesk_toolbar_background_colour = colour("zendesk_toolbar_background_colour");
        loadImagePath("navigator_placeholder_image", false);
        loadImagePath("content_toolbar_logo", true);
        loadImagePath("custom_web_toolbar_logo", true);
        loadImagePath("timeline_toolbar_logo", true);
        loadImagePath("saved_toolbar_logo", true);
        loadImagePath("settings_toolbar_logo", true);
        loadIconPath(theme, "content_unsave_iconImage");
        loadIconPath(theme, "content_save_iconImage");
        loadIconPath(theme, "content_share_iconImage");
        loadIconPath(theme, "content_navigate_iconImage");
        // Requires the menu_iconImages object and checks that every entry is a non-empty path to
        // an existing file. The same object is loaded again below into the menu_iconImages map.
        loadIconSetPaths("menu_iconImages");
        // The interstitial ad block is optional. Without it, the type stays none, the URL stays
        // null and the colour stays 0.
        JSONObject ia = theme.optJSONObject("interstitial_ad");
        if (ia != null) {
            // Only the lottie type is recognised; any other type string leaves the defaults in
            // place.
            if (ia.optString("type", "").equals("lottie")) {
                interstitial_ad_type = InterstitialAdTypes.lottie;
                interstitial_ad_background_colour = ColourUtils.colourFromString("interstitial_ad/backgroundColour", JSONUtils.string(ia, "backgroundColour"));
                this.interstitial_ad_animation_url = JSONUtils.string(ia, "animation_url");
                // The animation must name a bundle file with non-empty content. Otherwise the type
                // reverts to none, while the background colour and URL keep their parsed values.
                if (TextUtils.isEmpty(this.interstitial_ad_animation_url) || TextUtils.isEmpty(bundle.getFileAsString(this.interstitial_ad_animation_url))) {
                    interstitial_ad_type = InterstitialAdTypes.none;
                }
            }
        }
        this.startup_interstitial_google_adunit = theme.optString("startup_interstitial_google_adunit");

        this.help_screen_page_indicator_selected_colour = colour("help_screen_page_indicator_selected_colour");
        this.help_screen_page_indicator_tint_colour = colour("help_screen_page_indicator_tint_colour");
        this.search_backgroundColour = colour("search_backgroundColour");
        this.search_toolbar_tintColour = colour("search_toolbar_tintColour");
        this.search_toolbar_backgroundColour = colour("search_toolbar_backgroundColour");

        // Image sets are optional objects. Where one is present, each non-empty path must exist in
        // the bundle.
        loadImageSetPaths("help_screenImages", help_screenImages);
        loadImageSetPaths("help_screenBackgroundImages", help_screenBackgroundImages);
        loadImageSetPaths("menu_iconImages", menu_iconImages);
        loadImageSetPaths("selected_menu_iconImages", selected_menu_iconImages);
        loadColourSetPaths("menu_iconColours", menu_iconColours);
        loadColourSetPaths("selected_menu_iconColours", selected_menu_iconColours);
        loadColourSetPaths("menu_textColours", menu_textColours);
        loadColourSetPaths("selected_menu_textColours", selected_menu_textColours);
        loadImageSetPaths("toolbar_buttonIcons", toolbar_buttonIcons);
        // Title modes are optional per tab, and a value that isn't a ToolbarTitleMode name throws.
        loadTabToolbarTitleModesSet(tab_toolbar_titleModes);

        // These four loaders come last because they depend on earlier state. Help screens check
        // config, and collection parents default to the timelinepicker alignments set above.
        loadSubscriptionFeatures();
        loadStorefront(preload);
        loadCollectionParents(preload);
        loadHelpScreenTheme(preload);

        // When preloading, load every font strictly so an invalid typeface fails here
        if (preload) {
            font("analytics_consent_body_font", true);
            font("analytics_consent_close_button_font", true);
            font("analytics_consent_switch_label_font", true);
            font("analytics_consent_title_font", true);
            font("audioplayer_actions_button_font", true);
            font("audioplayer_actions_header_duration_font", true);
            font("audioplayer_actions_header_subtitle_font", true);
            font("audioplayer_actions_header_title_font", true);
            font("audioplayer_control_playbackrate_font", true);
            font("audioplayer_control_timeelapsed_font", true);
            font("audioplayer_control_tracklength_font", true);
            font("audioplayer_headerview_controls_clearallbutton_font", true);
            font("audioplayer_headerview_nowplaying_title_font", true);
            font("audioplayer_headerview_nowplaying_track_subtitle_font", true);
            font("audioplayer_headerview_nowplaying_track_title_font", true);
            font("audioplayer_headerview_nowplaying_track_url_font", true);
            font("audioplayer_section_font", true);
            font("audioplayer_toolbar_titleFont", true);
            font("audioplayer_track_title_font", true);
            font("audioplayer_tracklist_cell_subtitle_font", true);
            font("audioplayer_tracklist_cell_title_font", true);
            font("audioplayer_tracklist_header_subtitle_font", true);
            font("audioplayer_tracklist_header_title_font", true);
            font("audioplayer_tracklist_notracks_title_font", true);
            font("content_image_caption_font", true);
            font("content_image_copyright_font", true);
            font("content_toolbar_titleFont", true);
            font("custom_web_toolbar_titleFont", true);
            font("miniplayer_track_title_font", true);
            font("navigator_title_font", true);
            font("navigator_sectionpicker_font", true);
            font("notification_font", true);
            font("paywall_already_subscribed_font", true);
            font("paywall_banner_cta_font", true);
            font("paywall_banner_description_font", true);
            font("paywall_cancel_button_font", true);
            font("paywall_purchase_button_font", true);
            font("paywall_subscribe_button_font", true);
            font("paywall_text_font", true);
            font("saved_toolbar_titleFont", true);
            font("settings_auto_archive_font", true);
            font("settings_custom_banner_action_button_font", true);
            font("settings_custom_banner_body_font", true);
            font("settings_custom_banner_subtitle_font", true);
            font("settings_custom_banner_title_font", true);
            font("settings_list_row_font", true);
            font("settings_list_sectionHeader_font", true);
            font("settings_textresize_title_font", true);
            font("settings_toolbar_titleFont", true);
            font("sign_in_cancel_button_font", true);
            font("sign_in_field_font", true);
            font("sign_in_forgotten_password_button_font", true);
            font("sign_in_need_help_heading_font", true);
            font("sign_in_prompt_label_font", true);
            font("sign_in_server_message_label_font", true);
            font("sign_in_sign_in_button_font", true);
            font("subscribe_already_subscribed_font", true);
            font("subscribe_cancel_button_font", true);
            font("subscribe_levels_features_font", true);
            font("subscribe_levels_font", true);
            font("subscribe_levels_selected_font", true);
            font("subscribe_label_font", true);
            font("subscribe_subtitle_font", true);
            font("subscribe_subscribed_font", true);
            font("subscribe_title_font", true);
            font("subscribe_reload_products_button_font", true);
            font("timeline_error_description_font", true);
            font("timeline_error_intro_font", true);
            font("timeline_error_retry_button_font", true);
            font("timeline_set_body_font", true);
            font("timeline_set_confirm_button_font", true);
            font("timeline_set_option_button_font", true);
            font("timeline_set_title_font", true);
            font("timelinepicker_font", true);
            font("timelinepicker_selected_font", true);
            font("voucher_code_cancel_button_font", true);
            font("voucher_code_field_font", true);
            font("voucher_code_forgotten_password_button_font", true);
            font("voucher_code_need_help_button_font", true);
            font("voucher_code_need_help_heading_font", true);
            font("voucher_code_prompt_label_font", true);
            font("voucher_code_server_message_label_font", true);
            font("voucher_code_submit_button_font", true);
            font("voucher_code_subtitle_label_font", true);
            font("search_toolbar_titleFont", true);
            fontSet("subscribe_subscribe_small_print_fonts", true);
            fontSet("subscribe_subscribe_button_fonts", true);
        }
    }

    // Tab gravity values: 1 = centred, 2 = leading
    static int tabAlignment(JSONObject properties, String key, int unspecified) throws IllegalArgumentException {
        // optString yields an empty string for a missing key, which the switch maps to the
        // caller's unspecified value. Any other unknown string throws; "trailing", for example, is
        // valid in fontStyle but rejected here.
        String value = properties.optString(key);
        int gravity;
        switch (value) {
            case "center":
                gravity = 1;
                break;
            case "":
                gravity = unspecified;
                break;
            case "leading":
                gravity = 2;
                break;
            default:
                throw new IllegalArgumentException("Invalid tab alignment " + value + " for " + key);
        }
        return gravity;
    }

    /**
     * Rebuilds help_screen_theme from the required help_screen_theme object, then cross-checks the
     * config. Each help screen of type help_screen must have an entry under its name, so a config
     * that lists a screen the theme doesn't style fails construction. Screens of other types
     * aren't checked.
     */
    private void loadHelpScreenTheme(boolean preload) throws IllegalArgumentException {
        // Cleared first so the map holds only entries from this theme file.
        help_screen_theme.clear();
        JSONObject jscreen_themes = theme.optJSONObject("help_screen_theme");
        if (jscreen_themes == null) {
            throw new IllegalArgumentException("missing 'help_screen_theme' object in theme.json");
        }
        else {
            Iterator<String> i = jscreen_themes.keys();
            while (i.hasNext()) {
                String key = i.next();
                final JSONObject screen_theme = jscreen_themes.optJSONObject(key);
                // The delegate captures this screen's JSON, so its font keys resolve inside the
                // entry with caching on.
                final HelpScreenTheme ht = new HelpScreenTheme(preload, new HelpScreenTheme.Delegate() {
                    @Override
                    public Typeface font(String key, boolean strict) {
                        return BoltTheme.this.font(screen_theme, key, true, strict);
                    }
                });
                ht.help_screen_backgroundColour = colour(screen_theme, "help_screen_backgroundColour");
                ht.help_screen_title_font_colour = colour(screen_theme, "help_screen_title_font_colour");
                ht.help_screen_title_fontstyle = fontStyle(screen_theme, "help_screen_title_fontstyle");
                ht.help_screen_body_font_colour = colour(screen_theme, "help_screen_body_font_colour");
                ht.help_screen_body_fontstyle = fontStyle(screen_theme, "help_screen_body_fontstyle");
                ht.help_screen_action_button_background_colour = colour(screen_theme, "help_screen_action_button_background_colour");
                ht.help_screen_action_button_border_colour = colour(screen_theme, "help_screen_action_button_border_colour");
                ht.help_screen_action_button_tint_colour = colour(screen_theme, "help_screen_action_button_tint_colour");
                ht.help_screen_next_button_background_colour = colour(screen_theme, "help_screen_next_button_background_colour");
                ht.help_screen_next_button_border_colour = colour(screen_theme, "help_screen_next_button_border_colour");
                ht.help_screen_next_button_tint_colour = colour(screen_theme, "help_screen_next_button_tint_colour");
                ht.help_screen_skip_button_background_colour = colour(screen_theme, "help_screen_skip_button_background_colour");
                ht.help_screen_skip_button_tint_colour = colour(screen_theme, "help_screen_skip_button_tint_colour");
                help_screen_theme.put(key, ht);
            }
        }
        // Runs after the map is built so the check sees every entry from the theme.
        ArrayList<BoltConfig.HelpScreen> hss = this.config.helpScreens;
        int hsslen = hss.size();
        for (int j = 0; j < hsslen; j++) {
            BoltConfig.HelpScreen hs = hss.get(j);
            if (hs.type == BoltConfig.HelpScreen.Type.help_screen) {
                if (help_screen_theme.get(hs.name) == null) {
                    throw new IllegalArgumentException("missing help screen name key '" + hs.name + "' in 'help_screen_theme' object");
                }
            }
        }
    }

    /**
     * Maps each level key to a SubscribeFeatureTheme holding its two image paths, with
     * bundle::getImageDrawable as the delegate, so images are decoded only when a getter asks. An
     * absent object leaves the map empty.
     */
    private void loadSubscriptionFeatures() {
        JSONObject jfeature_themes = theme.optJSONObject("subscribe_levels_feature_theme");
        this.subscribe_levels_feature_theme.clear();
        if (jfeature_themes != null) {
            Iterator<String> i = jfeature_themes.keys();
            while (i.hasNext()) {
                String key = i.next();
                final JSONObject level_theme = jfeature_themes.optJSONObject(key);
                String granted_image = level_theme.optString("granted_image");
                String not_granted_image = level_theme.optString("not_granted_image");
                subscribe_levels_feature_theme.put(key, new SubscribeFeatureTheme(granted_image, not_granted_image, bundle::getImageDrawable));
            }
        }
    }

    /**
     * Builds one Storefront per key of the optional storefront object. Each filter group starts
     * from the storefront's toolbar background, tint, divider and logo and replaces only the
     * values its own JSON has. For example, a group with only toolbar_tint_colour keeps the
     * storefront's background, divider and logo. A filter group value that isn't an object throws.
     */
    private void loadStorefront(boolean preload) throws IllegalArgumentException {
        JSONObject jthemes = theme.optJSONObject("storefront");
        storefront.clear();
        if (jthemes != null) {
            Iterator<String> i = jthemes.keys();
            while (i.hasNext()) {
                String key = i.next();
                final JSONObject busjson = jthemes.optJSONObject(key);
                // The lambda resolves font keys within this storefront's JSON and caches by font
                // name. With preload, the Storefront constructor resolves the picker fonts
                // strictly right away.
                Storefront sf = new Storefront(preload, (String skey, boolean strict) -> BoltTheme.this.font(busjson, skey, true, strict));
                sf.background_colour = colour(busjson, "background_colour");
                sf.toolbar_background_colour = colour(busjson, "toolbar_background_colour");
                sf.toolbar_tint_colour = colour(busjson, "toolbar_tint_colour");
                // has() keeps the NO_COLOUR default when the key is absent, instead of passing a
                // missing value to colour().
                if (busjson.has("toolbar_divider_colour")) {
                    sf.toolbar_divider_colour = colour(busjson, "toolbar_divider_colour");
                }
                sf.toolbar_logo_image = busjson.optString("toolbar_logo_image");
                JSONObject jfiltergroups = busjson.optJSONObject("filtergroups");
                if (jfiltergroups != null) {
                    Iterator<String> fgi = jfiltergroups.keys();
                    while (fgi.hasNext()) {
                        String fkey = fgi.next();
                        JSONObject fgobj = jfiltergroups.optJSONObject(fkey);
                        if (fgobj == null) {
                            throw new IllegalArgumentException("missing storefront theme for " + key + " / filter " + fkey);
                        }
                        Storefront.FilterGroup fg = new Storefront.FilterGroup();
                        fg.background_colour = colour(fgobj, "background_colour");
                        fg.font_colour = colour(fgobj, "font_colour");
                        fg.selected_font_colour = colour(fgobj, "selected_font_colour");
                        fg.tint_colour = colour(fgobj, "tint_colour");
                        // The inherited values are copied before the override checks, so a group
                        // without toolbar keys ends up matching its storefront.
                        fg.toolbar_background_colour = sf.toolbar_background_colour;
                        if (fgobj.has("toolbar_background_colour")) {
                            fg.toolbar_background_colour = colour(fgobj, "toolbar_background_colour");
                        }
                        fg.toolbar_tint_colour = sf.toolbar_tint_colour;
                        if (fgobj.has("toolbar_tint_colour")) {
                            fg.toolbar_tint_colour = colour(fgobj, "toolbar_tint_colour");
                        }
                        fg.toolbar_divider_colour = sf.toolbar_divider_colour;
                        if (fgobj.has("toolbar_divider_colour")) {
                            fg.toolbar_divider_colour = colour(fgobj, "toolbar_divider_colour");
                        }
                        fg.toolbar_logo_image = sf.toolbar_logo_image;
                        if (fgobj.has("toolbar_logo_image")) {
                            fg.toolbar_logo_image = fgobj.optString("toolbar_logo_image");
                        }
                        sf.filtergroups.put(fkey, fg);
                    }
                }
                storefront.put(key, sf);
            }
        }
    }

    /**
     * Builds a CollectionParent for each tab key in the optional collection_parents object. It
     * checks colours and font names strictly, takes alignments that default to the theme-wide
     * picker values, and requires fontstyle and selected_fontstyle objects. A tab value that isn't
     * an object throws.
     */
    private void loadCollectionParents(boolean preload) throws IllegalArgumentException {
        collectionParents.clear();
        JSONObject pobjs = theme.optJSONObject("collection_parents");
        if (pobjs != null) {
            Iterator<String> i = pobjs.keys();
            while (i.hasNext()) {
                String key = i.next();
                JSONObject pobj = pobjs.optJSONObject(key);
                if (pobj == null) {
                    throw new IllegalArgumentException("Malformed CollectionParent for tab " + key);
                }
                else {
                    CollectionParent p = new CollectionParent();
                    // Colours are parsed strictly here, so the first bad colour throws instead of
                    // leaving the remaining fields unset.
                    p.applyColours(pobj, true);
                    p.applyFonts(pobj, true);
                    // A tab without timeline_alignment inherits timelinepicker_alignment, and an
                    // unknown string throws.
                    p.timeline_alignment = tabAlignment(pobj, "timeline_alignment", this.timelinepicker_alignment);
                    p.collection_alignment = tabAlignment(pobj, "collection_alignment", this.timelinepicker_collection_alignment);
                    p.fontstyle = fontStyle(pobj, "fontstyle");
                    p.selected_fontstyle = fontStyle(pobj, "selected_fontstyle");
                    // Fonts are resolved against this theme while it is under construction.
                    // Without preload, the typeface fields stay null until the public loadFonts
                    // runs.
                    if (preload) {
                        p.loadFonts(this, true);
                    }
                    collectionParents.put(key, p);
                }
            }
        }
    }

    /**
     * Resolves a font name, not a theme key, to a typeface. The cache is checked first, so a name
     * cached earlier is returned whatever strict says. Otherwise the name is looked up in 'fonts'
     * and the file is built by bundle.createTypeface; a null result throws when strict and becomes
     * Typeface.DEFAULT when not. With cache true, the result is stored even when it is the DEFAULT
     * fallback, so a later strict call for that name returns DEFAULT without throwing.
     */
    public Typeface font(String key, boolean cache, boolean strict) throws IllegalArgumentException {
        Typeface existing = cachedFonts.get(key);
        if (existing != null) {
            return existing;
        }
        // For example, theme key settings_list_row_font might name the font "body". The 'fonts'
        // object then maps "body" to a typeface file name, and that file name is what
        // createTypeface receives.
        String ttname = JSONUtils.string(fonts, key);
        Typeface typeface = bundle.createTypeface(ttname);
        if (typeface == null) {
            if (strict) {
                throw new IllegalArgumentException(
                        "Font " + key + " (typeface " + ttname + ") is invalid");
            }
            else {
                typeface = Typeface.DEFAULT;
            }
        }
        // Non-cached lookups, such as those from fontSet, still read the cache above but leave it
        // unchanged.
        if (cache) {
            cachedFonts.put(key, typeface);
        }
        return typeface;
    }

    /**
     * Two-step lookup: reads the font name stored under key in properties, then resolves that name
     * through the overload above.
     */
    Typeface font(JSONObject properties, String key, boolean cache, boolean strict) throws IllegalArgumentException {
        return font(JSONUtils.string(properties, key), cache, strict);
    }

    /**
     * Shortcut for top-level theme keys with caching on. The getters pass strict false, and the
     * preload block passes strict true.
     */
    private Typeface font(String key, boolean strict) throws IllegalArgumentException {
        return font(theme, key, true, strict);
    }

    /**
     * Builds a map from each key of the optional theme object to its typeface, and a missing
     * object gives an empty map. With strict true, the first bad font throws.
     */
    private HashMap<String, Typeface> fontSet(String key, boolean strict) throws IllegalArgumentException {
        HashMap<String, Typeface> typefaces = new HashMap<>();
        JSONObject fdict = theme.optJSONObject(key);
        if (fdict != null) {
            for (Iterator<String> i = fdict.keys(); i.hasNext(); ) {
                String fkey = i.next();
                // cache false keeps these per-subscription typefaces out of cachedFonts, but a
                // font name already cached through another key is still reused.
                typefaces.put(fkey, font(fdict, fkey, false, strict));
            }
        }
        return typefaces;
    }

    /**
     * Reads a string from the top-level theme and parses it with colourFromString, which uses the
     * key in its messages.
     */
    private int colour(String key) throws IllegalArgumentException {
        return ColourUtils.colourFromString(key, JSONUtils.string(theme, key));
    }

    /**
     * Static form for nested objects such as storefront, filter group, help screen and collection
     * parent entries.
     */
    private static int colour(JSONObject properties, String key) throws IllegalArgumentException {
        return ColourUtils.colourFromString(key, JSONUtils.string(properties, key));
    }

    /**
     * Loads a required per-subscription colour map. Every active Google base plan and Amazon child
     * SKU from config must appear as a key, and extra keys are kept. For example, active plans
     * {monthly, annual} with only monthly in the object throws and names annual.
     */
    private HashMap<String, Integer> colorSet(String key) throws IllegalArgumentException {
        JSONObject cdict = theme.optJSONObject(key);
        if (cdict == null) {
            throw new IllegalArgumentException("Colour set " + key + " unexpectedly missing");
        }
        // Takes the union of both stores' active identifiers, and an identifier present in both
        // lists is counted once.
        HashSet<String> required = new HashSet<>();
        required.addAll(config.activeGoogleSubscriptionBasePlans);
        required.addAll(config.activeAmazonChildSubscriptionSkus);
        HashMap<String, Integer> values = new HashMap<>();
        for (Iterator<String> i = cdict.keys(); i.hasNext(); ) {
            String ckey = i.next();
            // Removing keys as they are seen leaves only the plans or SKUs that have no entry.
            required.remove(ckey);
            values.put(ckey, ColourUtils.colourFromString(ckey, cdict.optString(ckey)));
        }
        // Only one missing key is named, chosen by HashSet iteration order, so when several are
        // missing the message shows just one of them.
        if (!required.isEmpty()) {
            throw new IllegalArgumentException("Colour set "+key+" missing subscription "+required.iterator().next());
        }
        return values;
    }

    /**
     * optInt returns 0 for a missing or non-numeric value, and 0 becomes NaN so the getter's
     * default applies. For example, 16 becomes Display.spToPixels(16), while an absent key becomes
     * NaN and getAudioplayer_tracklist_cell_title_fontsize then returns Display.spToPixels(14).
     */
    private float fontSize(String key) {
        int fs = theme.optInt(key);
        if (fs == 0) {
            return Float.NaN;
        }
        else {
            return Display.spToPixels(fs);
        }
    }

    /**
     * Required integer. getInt throws JSONException for a missing or non-numeric value, and it is
     * rethrown as IllegalArgumentException so callers of the constructor see only one exception
     * type.
     */
    private int integer(String key) throws IllegalArgumentException {
        try {
            return theme.getInt(key);
        }
        catch (JSONException e) {
            throw new IllegalArgumentException("Integer value "+key+" malformed");
        }
    }

    /**
     * optDouble gives NaN for a missing or non-numeric value, which selects default_value.
     * BigDecimal.valueOf goes through the double's decimal string, so 0.1 becomes 0.1f.
     */
    private float optFloat(String key, float default_value) {
        double v = theme.optDouble(key);
        if (Double.isNaN(v)) {
            return default_value;
        }
        return BigDecimal.valueOf(v).floatValue();
    }

    private float optFloat(String key) {
        return optFloat(key, 0.0f);
    }

    /**
     * Parses a required font style object. Alignment must be empty, center, leading or trailing,
     * and leading and trailing also centre vertically. The three lists go through
     * JSONUtils.toStringArray, each with its own error message.
     */
    private FontStyle fontStyle(JSONObject properties, String key) throws IllegalArgumentException {
        JSONObject fdict = properties.optJSONObject(key);
        if (fdict == null) {
            throw new IllegalArgumentException("Font style "+key+" unexpectedly missing");
        }
        String alignment = JSONUtils.string(fdict, "alignment");
        // For example, no size key gives 0, "size": 1.5 gives 1.5, and "size": "big" gives the -1
        // fallback, which the negative check below rejects.
        double size = fdict.has("size") ? fdict.optDouble("size", -1.0f) : 0;
        FontStyle style = new FontStyle();
        switch (alignment) {
            case "center":
                style.alignment = Gravity.CENTER;
                break;
            case "":
                break;
            case "leading":
                style.alignment = Gravity.START | Gravity.CENTER_VERTICAL;
                break;
            case "trailing":
                style.alignment = Gravity.END | Gravity.CENTER_VERTICAL;
                break;
            default:
                throw new IllegalArgumentException("Font style " + key + " unrecognized alignment " + alignment);
        }
        if (size < 0) {
            throw new IllegalArgumentException("Font style "+key+" invalid size");
        }
        style.size = size;
        style.features = JSONUtils.toStringArray(fdict.optJSONArray("features"), "Font style "+key+"invalid features");
        style.transforms = JSONUtils.toStringArray(fdict.optJSONArray("transforms"), "Font style "+key+"invalid transforms");
        style.decorations = JSONUtils.toStringArray(fdict.optJSONArray("decorations"), "Font style "+key+"invalid decorations");
        return style;
    }

    /**
     * Like colorSet, but for font style objects. Each active subscription must have an entry, and
     * every entry is parsed with fontStyle, so any malformed one throws.
     */
    private HashMap<String, FontStyle> fontStyleSet(String key) throws IllegalArgumentException {
        JSONObject fdict = theme.optJSONObject(key);
        if (fdict == null) {
            throw new IllegalArgumentException("Fontstyle set "+key+" unexpectedly missing");
        }
        HashSet<String> required = new HashSet<>();
        required.addAll(config.activeGoogleSubscriptionBasePlans);
        required.addAll(config.activeAmazonChildSubscriptionSkus);
        HashMap<String, FontStyle> values = new HashMap<>();
        for (Iterator<String> i = fdict.keys(); i.hasNext(); ) {
            String fkey = i.next();
            required.remove(fkey);
            values.put(fkey, fontStyle(fdict, fkey));
        }
        if (!required.isEmpty()) {
            throw new IllegalArgumentException("Font style set " + key + " missing subscription " + required.iterator().next());
        }
        return values;
    }

    /**
     * Required: any value other than the exact strings hidden or normal throws, and the message
     * names the key.
     */
    private ContentButtonVisibility loadContentButtonVisibility(String key) throws IllegalArgumentException {
        String vs = JSONUtils.string(theme, key);
        switch (vs) {
            case "hidden":
                return ContentButtonVisibility.hidden;
            case "normal":
                return ContentButtonVisibility.normal;
        }
        throw new IllegalArgumentException("Button visibility for '" + key + "' is invalid");
    }

    /**
     * Required icon path. It throws if the path is empty or if the bundle has no file at that
     * path; on success the path is stored under key in drawablePaths.
     */
    private void loadIconPath(JSONObject properties, String key) throws IllegalArgumentException {
        String path = JSONUtils.string(properties, key);
        if (TextUtils.isEmpty(path)) {
            throw new IllegalArgumentException("Icon " + path + " from key " + key + " is invalid");
        }
        if (!bundle.fileExists(path)) {
            throw new IllegalArgumentException("Icon " + path + " from key " + key + " doesn't exist");
        }
        drawablePaths.put(key, path);
    }

    /**
     * With optional true, an empty path is skipped silently and a non-empty one is stored without
     * checking that the file exists. With optional false, an empty path or a missing file throws.
     */
    private void loadImagePath(String key, JSONObject properties, boolean optional) throws IllegalArgumentException {
        String path = JSONUtils.string(properties, key);
        if (TextUtils.isEmpty(path)) {
            if (!optional) {
                throw new IllegalArgumentException("Image from key " + key + " is invalid");
            }
            return;
        }
        if (!optional && !bundle.fileExists(path)) {
            throw new IllegalArgumentException("Image " + path + " from key " + key + " doesn't exist");
        }
        drawablePaths.put(key, path);
    }

    private void loadImagePath(String key, boolean optional) throws IllegalArgumentException {
        loadImagePath(key, theme, optional);
    }

    /**
     * Requires the set object and applies loadIconPath to each entry. Every path is stored in
     * drawablePaths under the entry's own key.
     */
    private void loadIconSetPaths(String key) throws IllegalArgumentException {
        JSONObject pdict = theme.optJSONObject(key);
        if (pdict == null) {
            throw new IllegalArgumentException("Icon set "+key+" is missing");
        }
        for (Iterator<String> i = pdict.keys(); i.hasNext(); ) {
            String lkey = i.next();
            loadIconPath(pdict, lkey);
        }
    }

    /**
     * Optional set: a missing object does nothing, and empty values are skipped. Any other path
     * must exist in the bundle before it is put in imageset.
     */
    private void loadImageSetPaths(String key, HashMap<String, String> imageset) throws IllegalArgumentException {
        JSONObject pdict = theme.optJSONObject(key);
        if (pdict != null) {
            for (Iterator<String> i = pdict.keys(); i.hasNext(); ) {
                String lkey = i.next();
                String path = pdict.optString(lkey);
                if (!TextUtils.isEmpty(path)) {
                    if (!bundle.fileExists(path)) {
                        throw new IllegalArgumentException("Image " + path + " from key " + key + " doesn't exist");
                    }
                    imageset.put(lkey, path);
                }
            }
        }
    }

    /**
     * Optional set of colours. Unlike the image sets, an empty value throws. Each value is parsed
     * with its entry key, which is used in error messages.
     */
    private void loadColourSetPaths(String key, HashMap<String, Integer> colourset) {
        JSONObject pdict = theme.optJSONObject(key);
        if (pdict != null) {
            for (Iterator<String> i = pdict.keys(); i.hasNext(); ) {
                String lkey = i.next();
                String path = pdict.optString(lkey);
                if (TextUtils.isEmpty(path)) {
                    throw new IllegalArgumentException("Colour from key " + lkey + " is empty");
                }
                colourset.put(lkey, ColourUtils.colourFromString(lkey, path));
            }
        }
    }

    /**
     * Optional per-tab modes. Empty values are skipped, and Enum.valueOf's
     * IllegalArgumentException is replaced with a message naming the bad value.
     */
    private void loadTabToolbarTitleModesSet(HashMap<String, ToolbarTitleMode> modeset) {
        JSONObject pdict = theme.optJSONObject("tab_toolbar_titleModes");
        if (pdict == null) {
            return;
        }
        for (Iterator<String> i = pdict.keys(); i.hasNext(); ) {
            String lkey = i.next();
            String path = pdict.optString(lkey);
                if (TextUtils.isEmpty(path)) {
                    continue;
                }
                try {
                    modeset.put(lkey, ToolbarTitleMode.valueOf(path));
                }
                catch (IllegalArgumentException e) {
                    throw new IllegalArgumentException("Toolbar Title Mode: " + path + " from key tab_toolbar_titleModes is invalid");
                }
        }
    }

    /**
     * Wraps the whole string in a CustomTypefaceSpan, and null becomes an empty string with a
     * zero-length span. SPAN_EXCLUSIVE_EXCLUSIVE means text inserted later at either end isn't
     * styled.
     */
    public static SpannableString styledStringWithFont(String s, Typeface font) {
        if (s == null) {
            s = "";
        }
        SpannableString ss = new SpannableString(s);
        ss.setSpan (new CustomTypefaceSpan(font), 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }

    /**
     * Single-colour tint with no separate disabled state.
     */
    public static Drawable getTintedDrawable(Drawable d, int colour) {
        return getTintedDrawable(d, colour, false);
    }

    /**
     * Loads the drawable from app resources through the application context and tints it.
     * ResourcesCompat is given a null theme.
     */
    public static Drawable getTintedDrawable(int resourceId, int colour, boolean disableMode) {
        Resources res = App.getContext().getResources();
        Drawable icon = ResourcesCompat.getDrawable(res, resourceId, null);
        return getTintedDrawable(icon, colour, disableMode);
    }

    /**
     * Wraps the drawable with DrawableCompat so tinting works across platform versions, and
     * returns the wrapper, which callers must use in place of the original. A null drawable comes
     * back as null.
     */
    public static Drawable getTintedDrawable(Drawable d, int colour, boolean disableMode) {
        if (d != null) {
            d = DrawableCompat.wrap(d);
            // disableMode swaps the single tint for a state list, so disabled views show the same
            // colour at reduced opacity.
            if (disableMode) {
                int r = (colour >> 16) & 0xff;
                int g = (colour >> 8) & 0xff;
                int b = (colour >> 0) & 0xff;
                // The disabled colour keeps the RGB channels and replaces the alpha with 0x80, so
                // 0xFF336699 gives 0x80336699. The original alpha is dropped.
                int[] colors = new int[]{colour, Color.argb(0x80,r,g,b)};
                // ColorStateList takes the first matching state set, so the enabled entry must
                // come first. The empty set matches any state and acts as the fallback for
                // disabled views.
                int[][] states = new int[][]{
                        new int[]{android.R.attr.state_enabled}, // enabled
                        new int[]{} // disabled
                };
                DrawableCompat.setTintList(d, new ColorStateList(states, colors));
            }
            else {
                // setTint on the wrapper applies the same colour in every state.
                DrawableCompat.setTint(d, colour);
            }
        }
        return d;
    }

    /**
     * Decodes through the bundle on each call. A null path here comes from an optional image that
     * the theme left empty.
     */
    public Drawable getIcon(String path) {
        return bundle.getImageDrawable(path);
    }

    /**
     * Takes a theme key, not a font name. The key's value is then resolved as a font name,
     * non-strictly and with caching.
     */
    public Typeface fontByName(String name) {
        return this.font(theme, name, true, false);
    }

    // Theme property getters

    public int getAnalytics_consent_background_colour() {
        return analytics_consent_background_colour;
    }

    public int getAnalytics_consent_title_font_colour() {
        return analytics_consent_title_font_colour;
    }

    public int getAnalytics_consent_body_font_colour() {
        return analytics_consent_body_font_colour;
    }

    public int getAnalytics_consent_body_linkColour() {
        return analytics_consent_body_linkColour;
    }

    public int getAnalytics_consent_switch_label_font_colour() {
        return analytics_consent_switch_label_font_colour;
    }

    public int getAnalytics_consent_close_button_tint_colour() {
        return analytics_consent_close_button_tint_colour;
    }

    public int getAnalytics_consent_close_button_background_colour() {
        return analytics_consent_close_button_background_colour;
    }

    public int getAnalytics_consent_toggle_onTint() {
        return analytics_consent_toggle_onTint;
    }

    public int getAnalytics_consent_toggle_offTint() {
        return analytics_consent_toggle_offTint;
    }

    /**
     * Font getters resolve non-strictly, so a font that fails to load yields Typeface.DEFAULT, and
     * repeated calls reuse the font-name cache.
     */
    public Typeface getAnalytics_consent_title_font() {
        return font("analytics_consent_title_font", false);
    }

    public Typeface getAnalytics_consent_body_font() {
        return font("analytics_consent_body_font", false);
    }

    public Typeface getAnalytics_consent_switch_label_font() {
        return font("analytics_consent_switch_label_font", false);
    }

    public Typeface getAnalytics_consent_close_button_font() {
        return font("analytics_consent_close_button_font", false);
    }

    /**
     * Optional image: when the theme left analytics_consent_header_image empty, drawablePaths has
     * no entry and null is passed to the bundle.
     */
    public Drawable getAnalytics_consent_header_image() {
        return bundle.getImageDrawable(drawablePaths.get("analytics_consent_header_image"));
    }

    public int getAudioplayer_toolbar_backgroundColour() {

        return audioplayer_toolbar_backgroundColour;
    }

    public int getAudioplayer_toolbar_tintColour() {

        return audioplayer_toolbar_tintColour;
    }

    public Typeface getAudioplayer_toolbar_titleFont() {
        return font("audioplayer_toolbar_titleFont", false);
    }

    public int getAudioplayer_backgroundcolor() {
        return audioplayer_backgroundcolor;
    }

    public int getAudioplayer_control_backgroundcolor() {

        return audioplayer_control_backgroundcolor;
    }

    public int getAudioplayer_control_nexttrackbutton_tintcolor() {

        return audioplayer_control_nexttrackbutton_tintcolor;
    }

    public int getAudioplayer_control_sharebutton_tintcolor() {
        return audioplayer_control_sharebutton_tintcolor;
    }

    public int getAudioplayer_control_pausebutton_tintcolor() {

        return audioplayer_control_pausebutton_tintcolor;
    }

    public int getAudioplayer_control_playbackrate_outlinecolor() {
        return audioplayer_control_playbackrate_outlinecolor;
    }

    public int getAudioplayer_control_playbutton_tintcolor() {
        return audioplayer_control_playbutton_tintcolor;
    }

    public int getAudioplayer_control_previoustrack_tintcolor() {

        return audioplayer_control_previoustrack_tintcolor;
    }

    public int getAudioplayer_control_playbackrate_textcolor() {

        return audioplayer_control_playbackrate_textcolor;
    }

    public int getAudioplayer_control_downloadbutton_tintcolor() {

        return audioplayer_control_downloadbutton_tintcolor;
    }

    public int getAudioplayer_control_check_tintcolor() {

        return audioplayer_control_check_tintcolor;
    }

    public int getAudioplayer_control_skipaheadbutton_tintcolor() {

        return audioplayer_control_skipaheadbutton_tintcolor;
    }

    public int getAudioplayer_control_skipbehindbutton_tintcolor() {

        return audioplayer_control_skipbehindbutton_tintcolor;
    }

    public int getAudioplayer_control_slider_thumbtintcolor() {

        return audioplayer_control_slider_thumbtintcolor;
    }

    public int getAudioplayer_control_slider_tintcolor() {
        return audioplayer_control_slider_tintcolor;
    }

    public int getAudioplayer_control_timeelapsed_textcolor() {
        return audioplayer_control_timeelapsed_textcolor;
    }

    public int getAudioplayer_control_tracklength_textcolor() {
        return audioplayer_control_tracklength_textcolor;
    }

    public int getAudioplayer_headerview_controls_clearallbutton_textcolor() {

        return audioplayer_headerview_controls_clearallbutton_textcolor;
    }

    public int getAudioplayer_headerview_nowplaying_title_textcolor() {
        return audioplayer_headerview_nowplaying_title_textcolor;
    }

    public int getAudioplayer_headerview_nowplaying_track_subtitle_textcolor() {
        return audioplayer_headerview_nowplaying_track_subtitle_textcolor;
    }

    public int getAudioplayer_headerview_nowplaying_track_title_textcolor() {
        return audioplayer_headerview_nowplaying_track_title_textcolor;
    }

    public int getAudioplayer_headerview_nowplaying_track_url_textcolor() {

        return audioplayer_headerview_nowplaying_track_url_textcolor;
    }

    public int getAudioplayer_headerview_separatorbottom_backgroundcolor() {

        return audioplayer_headerview_separatorbottom_backgroundcolor;
    }

    public int getAudioplayer_headerview_separatorcolor() {

        return audioplayer_headerview_separatorcolor;
    }

    public int getAudioplayer_tracklist_backgroundcolor() {

        return audioplayer_tracklist_backgroundcolor;
    }

    public int getAudioplayer_tracklist_cell_backgroundcolor() {
        return audioplayer_tracklist_cell_backgroundcolor;
    }

    public int getAudioplayer_tracklist_cell_subtitle_textcolor() {
        return audioplayer_tracklist_cell_subtitle_textcolor;
    }

    public int getAudioplayer_tracklist_cell_title_textcolor() {
        return audioplayer_tracklist_cell_title_textcolor;
    }

    public int getAudioplayer_tracklist_cell_separatorcolor() {
        return audioplayer_tracklist_cell_separatorcolor;
    }

    public int getAudioplayer_tracklist_cell_downloadbutton_tintcolor() {

        return audioplayer_tracklist_cell_downloadbutton_tintcolor;
    }

    public int getAudioplayer_tracklist_cell_dragbutton_tintcolor() {

        return audioplayer_tracklist_cell_dragbutton_tintcolor;
    }

    public int getAudioplayer_tracklist_header_backgroundcolor() {

        return audioplayer_tracklist_header_backgroundcolor;
    }

    public int getAudioplayer_tracklist_header_title_textcolor() {

        return audioplayer_tracklist_header_title_textcolor;
    }

    public int getAudioplayer_tracklist_header_subtitle_textcolor() {

        return audioplayer_tracklist_header_subtitle_textcolor;
    }

    public int getAudioplayer_tracklist_header_downloadbutton_tintcolor() {

        return audioplayer_tracklist_header_downloadbutton_tintcolor;
    }

    public int getAudioplayer_tracklist_header_downloadbutton_ontintcolor() {

        return audioplayer_tracklist_header_downloadbutton_ontintcolor;
    }

    public int getAudioplayer_tracklist_notracks_title_textcolor() {

        return audioplayer_tracklist_notracks_title_textcolor;
    }

    public int getAudioplayer_tracklist_notracks_title_linkcolor() {

        return audioplayer_tracklist_notracks_title_linkcolor;
    }

    public int getAudioplayer_actions_header_title_textcolor() {

        return audioplayer_actions_header_title_textcolor;
    }

    public int getAudioplayer_actions_header_subtitle_textcolor() {

        return audioplayer_actions_header_subtitle_textcolor;
    }

    public int getAudioplayer_actions_header_duration_textcolor() {

        return audioplayer_actions_header_duration_textcolor;
    }

    public int getAudioplayer_actions_backgroundcolor() {

        return audioplayer_actions_backgroundcolor;
    }

    public int getAudioplayer_actions_button_backgroundcolor() {

        return audioplayer_actions_button_backgroundcolor;
    }

    public int getAudioplayer_actions_button_textcolor() {

        return audioplayer_actions_button_textcolor;
    }

    /**
     * Decodes through getIcon on every call, with no caching of drawables in this class.
     */
    public Drawable getAudioplayer_control_nexttrackbutton_image() {
        return getIcon(drawablePaths.get("audioplayer_control_nexttrackbutton_image"));
    }

    public Drawable getAudioplayer_control_pausebutton_image() {
        return getIcon(drawablePaths.get("audioplayer_control_pausebutton_image"));
    }

    public Drawable getAudioplayer_control_playbutton_image() {
        return getIcon(drawablePaths.get("audioplayer_control_playbutton_image"));
    }

    public Drawable getAudioplayer_control_previoustrack_image() {
        return getIcon(drawablePaths.get("audioplayer_control_previoustrack_image"));
    }

    public Drawable getAudioplayer_control_skipaheadbutton_image() {
        return getIcon(drawablePaths.get("audioplayer_control_skipaheadbutton_image"));
    }

    public Drawable getAudioplayer_control_skipbehindbutton_image() {

        return getIcon(drawablePaths.get("audioplayer_control_skipbehindbutton_image"));
    }

    public Drawable getAudioplayer_control_downloadbutton_image() {

        return getIcon(drawablePaths.get("audioplayer_control_downloadbutton_image"));
    }

    public Drawable getAudioplayer_control_check_image() {
        return getIcon(drawablePaths.get("audioplayer_control_check_image"));
    }

    public Drawable getAudioplayer_control_sharebutton_image() {
        return getIcon(drawablePaths.get("audioplayer_control_sharebutton_image"));
    }

    public Drawable getAudioplayer_headerview_nowplaying_default_image() {
        return getIcon(drawablePaths.get("audioplayer_headerview_nowplaying_default_image"));
    }

    public Drawable getAudioplayer_tracklist_header_downloadbutton_image() {
        return getIcon(drawablePaths.get("audioplayer_tracklist_header_downloadbutton_image"));
    }

    public Drawable getAudioplayer_tracklist_header_downloadbutton_onimage() {
        return getIcon(drawablePaths.get("audioplayer_tracklist_header_downloadbutton_onimage"));
    }

    public Drawable getAudioplayer_tracklist_cell_default_image() {
        return getIcon(drawablePaths.get("audioplayer_tracklist_cell_default_image"));
    }

    public Drawable getAudioplayer_tracklist_cell_downloadbutton_image() {
        return getIcon(drawablePaths.get("audioplayer_tracklist_cell_downloadbutton_image"));
    }

    public Drawable getAudioplayer_tracklist_cell_dragbutton_image() {
        return getIcon(drawablePaths.get("audioplayer_tracklist_cell_dragbutton_image"));
    }

    public Drawable getAudioplayer_actions_header_icon() {
        return getIcon(drawablePaths.get("audioplayer_actions_header_icon"));
    }

    public Drawable getAudioplayer_actions_playnow_icon() {
        return getIcon(drawablePaths.get("audioplayer_actions_playnow_icon"));
    }

    public Drawable getAudioplayer_actions_playnext_icon() {
        return getIcon(drawablePaths.get("audioplayer_actions_playnext_icon"));
    }

    public Drawable getAudioplayer_actions_addtoqueue_icon() {
        return getIcon(drawablePaths.get("audioplayer_actions_addtoqueue_icon"));
    }

    public Drawable getAudioplayer_actions_gotoparent_icon() {
        return getIcon(drawablePaths.get("audioplayer_actions_gotoparent_icon"));
    }

    public Drawable getAudioplayer_actions_shareurl_icon() {
        return getIcon(drawablePaths.get("audioplayer_actions_shareurl_icon"));
    }

    public Drawable getAudioplayer_actions_gotoqueue_icon() {
        return getIcon(drawablePaths.get("audioplayer_actions_gotoqueue_icon"));
    }

    public Typeface getAudioplayer_headerview_nowplaying_title_font() {
        return font("audioplayer_headerview_nowplaying_title_font", false);
    }

    public Typeface getAudioplayer_headerview_nowplaying_track_title_font() {
        return font("audioplayer_headerview_nowplaying_track_title_font", false);
    }

    public Typeface getAudioplayer_headerview_nowplaying_track_subtitle_font() {
        return font("audioplayer_headerview_nowplaying_track_subtitle_font", false);
    }

    public Typeface getAudioplayer_headerview_nowplaying_track_url_font() {
        return font("audioplayer_headerview_nowplaying_track_url_font", false);
    }

    public Typeface getAudioplayer_headerview_controls_clearallbutton_font() {
        return font("audioplayer_headerview_controls_clearallbutton_font", false);
    }

    /**
     * NaN marks a size the theme didn't give. The platform's large, medium or small text size
     * (22, 18 or 14 sp) is used in that case.
     */
    public float getAudioplayer_headerview_nowplaying_track_title_fontsize() {
        if (!Float.isNaN(audioplayer_headerview_nowplaying_track_title_fontsize)) {
            return audioplayer_headerview_nowplaying_track_title_fontsize;
        }
        return Display.spToPixels(22);
    }

    /**
     * Falls back to 18 sp under the same NaN rule as the title size.
     */
    public float getAudioplayer_headerview_nowplaying_track_subtitle_fontsize() {
        if (!Float.isNaN(audioplayer_headerview_nowplaying_track_subtitle_fontsize)) {
            return audioplayer_headerview_nowplaying_track_subtitle_fontsize;
        }
        return Display.spToPixels(18);
    }

    public float getAudioplayer_headerview_nowplaying_track_url_fontsize() {
        if (!Float.isNaN(audioplayer_headerview_nowplaying_track_url_fontsize)) {
            return audioplayer_headerview_nowplaying_track_url_fontsize;
        }
        return Display.spToPixels(18);
    }

    public float getAudioplayer_headerview_controls_clearallbutton_fontsize() {
        if (!Float.isNaN(audioplayer_headerview_controls_clearallbutton_fontsize)) {
            return audioplayer_headerview_controls_clearallbutton_fontsize;
        }
        return Display.spToPixels(18);
    }

    public Typeface getAudioplayer_tracklist_cell_title_font() {
        return font("audioplayer_tracklist_cell_title_font", false);
    }

    public Typeface getAudioplayer_tracklist_cell_subtitle_font() {
        return font("audioplayer_tracklist_cell_subtitle_font", false);
    }

    public Typeface getAudioplayer_tracklist_header_title_font() {
        return font("audioplayer_tracklist_header_title_font", false);
    }

    public Typeface getAudioplayer_tracklist_header_subtitle_font() {
        return font("audioplayer_tracklist_header_subtitle_font", false);
    }

    public Typeface getAudioplayer_tracklist_notracks_title_font() {
        return font("audioplayer_tracklist_notracks_title_font", false);
    }

    /**
     * Falls back to 14 sp when the theme value was 0 or missing.
     */
    public float getAudioplayer_tracklist_cell_subtitle_fontsize() {
        if (!Float.isNaN(audioplayer_tracklist_cell_subtitle_fontsize)) {
            return audioplayer_tracklist_cell_subtitle_fontsize;
        }
        return Display.spToPixels(14);
    }

    public float getAudioplayer_tracklist_cell_title_fontsize() {
        if (!Float.isNaN(audioplayer_tracklist_cell_title_fontsize)) {
            return audioplayer_tracklist_cell_title_fontsize;
        }
        return Display.spToPixels(14);
    }

    public float getAudioplayer_tracklist_header_subtitle_fontsize() {
        if (!Float.isNaN(audioplayer_tracklist_header_subtitle_fontsize)) {
            return audioplayer_tracklist_header_subtitle_fontsize;
        }
        return Display.spToPixels(18);
    }

    public float getAudioplayer_tracklist_notracks_title_fontsize() {
        if (!Float.isNaN(audioplayer_tracklist_notracks_title_fontsize)) {
            return audioplayer_tracklist_notracks_title_fontsize;
        }
        return Display.spToPixels(18);
    }

    /**
     * Falls back to 18 sp when the theme value was 0 or missing.
     */
    public float getAudioplayer_actions_header_title_fontsize() {
        if (!Float.isNaN(audioplayer_actions_header_title_fontsize)) {
            return audioplayer_actions_header_title_fontsize;
        }
        return Display.spToPixels(18);
    }

    public float getAudioplayer_actions_header_subtitle_fontsize() {
        if (!Float.isNaN(audioplayer_actions_header_subtitle_fontsize)) {
            return audioplayer_actions_header_subtitle_fontsize;
        }
        return Display.spToPixels(14);
    }

    public float getAudioplayer_actions_header_duration_fontsize() {
        if (!Float.isNaN(audioplayer_actions_header_duration_fontsize)) {
            return audioplayer_actions_header_duration_fontsize;
        }
        return Display.spToPixels(14);
    }

    public float getAudioplayer_control_playbackrate_fontsize() {
        if (!Float.isNaN(audioplayer_control_playbackrate_fontsize)) {
            return audioplayer_control_playbackrate_fontsize;
        }
        return Display.spToPixels(14);
    }

    public float getAudioplayer_control_timeelapsed_fontsize() {
        if (!Float.isNaN(audioplayer_control_timeelapsed_fontsize)) {
            return audioplayer_control_timeelapsed_fontsize;
        }
        return Display.spToPixels(14);
    }

    public float getAudioplayer_control_tracklength_fontsize() {
        if (!Float.isNaN(audioplayer_control_tracklength_fontsize)) {
            return audioplayer_control_tracklength_fontsize;
        }
        return Display.spToPixels(14);
    }

    public Typeface getAudioplayer_control_timeelapsed_font() {
        return font("audioplayer_control_timeelapsed_font", false);
    }

    public Typeface getAudioplayer_control_tracklength_font() {
        return font("audioplayer_control_tracklength_font", false);
    }

    public Typeface getAudioplayer_control_playbackrate_font() {
        return font("audioplayer_control_playbackrate_font", false);
    }

    public Typeface getAudioplayer_actions_header_title_font() {
        return font("audioplayer_actions_header_title_font", false);
    }

    public Typeface getAudioplayer_actions_header_subtitle_font() {
        return font("audioplayer_actions_header_subtitle_font", false);
    }

    public Typeface getAudioplayer_actions_header_duration_font() {
        return font("audioplayer_actions_header_duration_font", false);
    }

    public Typeface getAudioplayer_actions_button_font() {
        return font("audioplayer_actions_button_font", false);
    }

    public int getMiniplayer_backgroundColor() {
        return miniplayer_backgroundColor;
    }

    public int getMiniplayer_progress_indicator_color() {
        return miniplayer_progress_indicator_color;
    }

    public int getMiniplayer_progress_indicator_backgroundcolor() {
        return miniplayer_progress_indicator_backgroundcolor;
    }

    public int getMiniplayer_track_title_textColor() {
        return miniplayer_track_title_textColor;
    }

    public int getMiniplayer_iconColor() {
        return miniplayer_iconColor;
    }

    /**
     * Calls bundle.getImageDrawable directly, which is also what getIcon does, so both routes
     * behave alike.
     */
    public Drawable getMiniplayer_default_image() {
        return bundle.getImageDrawable(drawablePaths.get("miniplayer_default_image"));
    }

    public Drawable getMiniplayer_skipbehind_icon() {
        return getIcon(drawablePaths.get("miniplayer_skipbehind_icon"));
    }

    public Drawable getMiniplayer_play_icon() {
        return getIcon(drawablePaths.get("miniplayer_play_icon"));
    }

    public Drawable getMiniplayer_pause_icon() {
        return getIcon(drawablePaths.get("miniplayer_pause_icon"));
    }

    public Typeface getMiniplayer_track_title_font() {
        return font("miniplayer_track_title_font", false);
    }

    public int getTimeline_set_backgroundColour() {
        return timeline_set_backgroundColour;
    }

    public int getTimeline_set_title_font_colour() {
        return timeline_set_title_font_colour;
    }

    /**
     * Returns the shared FontStyle instance, whose fields are public and mutable.
     */
    public FontStyle getTimeline_set_title_fontstyle() {
        return timeline_set_title_fontstyle;
    }

    public int getTimeline_set_body_font_colour() {
        return timeline_set_body_font_colour;
    }

    public FontStyle getTimeline_set_body_fontstyle() {
        return timeline_set_body_fontstyle;
    }

    public int getTimeline_set_confirm_button_font_colour() {
        return timeline_set_confirm_button_font_colour;
    }

    public int getTimeline_set_confirm_button_backgroundColour() {
        return timeline_set_confirm_button_backgroundColour;
    }

    public int getTimeline_set_confirm_button_border_colour() {
        return timeline_set_confirm_button_border_colour;
    }

    public int getTimeline_set_option_button_font_colour() {
        return timeline_set_option_button_font_colour;
    }

    public int getTimeline_set_option_button_backgroundColour() {
        return timeline_set_option_button_backgroundColour;
    }

    public int getTimeline_set_option_button_border_colour() {
        return timeline_set_option_button_border_colour;
    }

    public int getTimeline_set_option_button_selected_font_colour() {
        return timeline_set_option_button_selected_font_colour;
    }

    public int getTimeline_set_option_button_selected_backgroundColour() {
        return timeline_set_option_button_selected_backgroundColour;
    }

    public int getTimeline_set_option_button_selected_border_colour() {
        return timeline_set_option_button_selected_border_colour;
    }

    /**
     * Resolved lazily, so without preload the first call is where a bad font name silently becomes
     * Typeface.DEFAULT.
     */
    public Typeface getTimeline_set_title_font() {
        return font("timeline_set_title_font", false);
    }

    public Typeface getTimeline_set_body_font() {
        return font("timeline_set_body_font", false);
    }

    public Typeface getTimeline_set_confirm_button_font() {
        return font("timeline_set_confirm_button_font", false);
    }

    public Typeface getTimeline_set_option_button_font() {
        return font("timeline_set_option_button_font", false);
    }

    public int getToolbar_background_colour() {
        return toolbar_background_colour;
    }

    public int getToolbar_icon_colour() {
        return toolbar_icon_colour;
    }

    public int getContent_pdf_selection_colour() {
        return content_pdf_selection_colour;
    }

    public int getContent_backgroundColour() {
        return content_backgroundColour;
    }

    public int getContent_toolbar_backgroundColour() {
        return content_toolbar_backgroundColour;
    }

    public int getContent_toolbar_tintColour() {
        return content_toolbar_tintColour;
    }

    public Typeface getContent_toolbar_titleFont() {
        return font("content_toolbar_titleFont", false);
    }

    /**
     * Fixed after construction and never null, because the loader throws for any value other than
     * the two constants.
     */
    public ContentButtonVisibility getContent_saveButton_visibility() {
        return content_saveButton_visibility;
    }

    public ContentButtonVisibility getContent_shareButton_visibility() {
        return content_shareButton_visibility;
    }

    /**
     * Required icon loaded through loadIconPath, so drawablePaths always has this entry.
     */
    public Drawable getContent_unsave_iconImage() {
        return getIcon(drawablePaths.get("content_unsave_iconImage"));
    }

    public Drawable getContent_save_iconImage() {
        return getIcon(drawablePaths.get("content_save_iconImage"));
    }

    public Drawable getContent_share_iconImage() {
        return getIcon(drawablePaths.get("content_share_iconImage"));
    }

    public Drawable getContent_navigate_iconImage() {
        return getIcon(drawablePaths.get("content_navigate_iconImage"));
    }

    /**
     * Optional logo loaded with optional true, so the path may be absent and null is then passed
     * to the bundle.
     */
    public Drawable getContent_toolbarImage() {
        return bundle.getImageDrawable(drawablePaths.get("content_toolbar_logo"));
    }

    public int getCustom_web_toolbar_backgroundColour() {

        return custom_web_toolbar_backgroundColour;
    }

    public int getCustom_web_toolbar_tintColour() {
        return custom_web_toolbar_tintColour;
    }

    public Typeface getCustom_web_toolbar_titleFont() {
        return font("custom_web_toolbar_titleFont", false);
    }

    public Drawable getCustom_web_toolbar_logo() {
        return bundle.getImageDrawable(drawablePaths.get("custom_web_toolbar_logo"));
    }

    public int getTimeline_backgroundColour() {

        return timeline_backgroundColour;
    }

    public int getSaved_toolbar_backgroundColour() {

        return saved_toolbar_backgroundColour;
    }

    public int getSaved_toolbar_tintColour() {

        return saved_toolbar_tintColour;
    }

    public Typeface getSaved_toolbar_titleFont() {
        return font("saved_toolbar_titleFont", false);
    }

    public Drawable getSaved_toolbar_logo() {
        return bundle.getImageDrawable(drawablePaths.get("saved_toolbar_logo"));
    }

    public int getTimeline_toolbar_backgroundColour() {

        return timeline_toolbar_backgroundColour;
    }

    public int getTimeline_tabbar_backgroundColour() {

        return timeline_tabbar_backgroundColour;
    }

    public int getTimeline_tabbar_selectedTintColour() {
        return timeline_tabbar_selectedTintColour;
    }

    public int getTimeline_tabbar_tintColour() {
        return timeline_tabbar_tintColour;
    }

    public int getTimeline_toolbar_tintColour() {

        return timeline_toolbar_tintColour;
    }

    public int getTimeline_error_intro_text_colour() {

        return timeline_error_intro_text_colour;
    }

    public int getTimeline_error_description_text_colour() {

        return timeline_error_description_text_colour;
    }

    public int getTimeline_error_retry_button_background_colour() {

        return timeline_error_retry_button_background_colour;
    }

    public int getTimeline_error_retry_button_tint_colour() {

        return timeline_error_retry_button_tint_colour;
    }

    public int getTimelinepicker_backgroundColour() {
        return timelinepicker_backgroundColour;
    }

    public int getTimelinepicker_font_colour() {
        return timelinepicker_font_colour;
    }

    public int getTimelinepicker_selected_font_colour() {

        return timelinepicker_selected_font_colour;
    }

    public int getTimelinepicker_tintColour() {
        return timelinepicker_tintColour;
    }

    /**
     * Converts the stored dp value through Display.dpToPixels on each call.
     */
    public int getTimelinepicker_selected_lineheight() {
        return Display.dpToPixels(timelinepicker_selected_lineheight);
    }

    public Typeface getTimeline_error_intro_font() {
        return font("timeline_error_intro_font", false);
    }

    public Typeface getTimeline_error_description_font() {
        return font("timeline_error_description_font", false);
    }

    public Typeface getTimeline_error_retry_button_font() {
        return font("timeline_error_retry_button_font", false);
    }

    /**
     * Shares the font-name cache with CollectionParent fonts, so a tab naming the same font gets
     * the same Typeface instance.
     */
    public Typeface getTimelinepicker_font() {
        return font("timelinepicker_font", false);
    }

    public Typeface getTimelinepicker_selected_font() {
        return font("timelinepicker_selected_font", false);
    }

    public Drawable getTimeline_toolbarImage() { return bundle.getImageDrawable(drawablePaths.get("timeline_toolbar_logo")); }

    public int getTimeline_pull_to_refresh_icon_colour() {

        return timeline_pull_to_refresh_icon_colour;
    }

    public int getTimeline_pull_to_refresh_background_colour() {

        return timeline_pull_to_refresh_background_colour;
    }

    public int getSettings_auto_archive_textColour() {

        return settings_auto_archive_textColour;
    }

    public int getSettings_auto_archive_selected_textColour() {

        return settings_auto_archive_selected_textColour;
    }

    public int getSettings_auto_archive_backgroundColour() {

        return settings_auto_archive_backgroundColour;
    }

    public int getSettings_auto_archive_selected_backgroundColour() {

        return settings_auto_archive_selected_backgroundColour;
    }

    public int getSettings_darkmode_textColour() {

        return settings_darkmode_textColour;
    }

    public int getSettings_darkmode_selected_textColour() {

        return settings_darkmode_selected_textColour;
    }

    public int getSettings_darkmode_backgroundColour() {

        return settings_darkmode_backgroundColour;
    }

    public int getSettings_darkmode_selected_backgroundColour() {

        return settings_darkmode_selected_backgroundColour;
    }

    public Typeface getSettings_auto_archive_font() {
        return font("settings_auto_archive_font", false);
    }

    public int getSettings_backgroundColour() {

        return settings_backgroundColour;
    }

    public int getSettings_toolbar_tintColour() {

        return settings_toolbar_tintColour;
    }

    public int getSettings_toolbar_backgroundColour() {
        return settings_toolbar_backgroundColour;
    }

    public Typeface getSettings_toolbar_titleFont() {
        return font("settings_toolbar_titleFont", false);
    }

    public Drawable getSettings_toolbar_logo() { return bundle.getImageDrawable(drawablePaths.get("settings_toolbar_logo")); }

    public int getSettings_list_row_backgroundColour() {

        return settings_list_row_backgroundColour;
    }

    public int getSettings_list_row_tint_colour() {
        return settings_list_row_tint_colour;
    }

    public int getSettings_list_row_font_colour() {
        return settings_list_row_font_colour;
    }

    public int getSettings_list_row_title_font_colour() {
        return settings_list_row_title_font_colour;
    }

    public int getSettings_list_sectionHeader_font_colour() {
        return settings_list_sectionHeader_font_colour;
    }

    public int getSettings_list_sectionDetail_font_colour() {
        return settings_list_sectionDetail_font_colour;
    }

    public int getSettings_list_separator_colour() {
        return settings_list_separator_colour;
    }

    public int getSettings_custom_banner_backgroundColour() {

        return settings_custom_banner_backgroundColour;
    }

    public int getSettings_custom_banner_title_font_colour() {

        return settings_custom_banner_title_font_colour;
    }

    public int getSettings_custom_banner_subtitle_font_colour() {
        return settings_custom_banner_subtitle_font_colour;
    }

    public int getSettings_custom_banner_body_font_color() {

        return settings_custom_banner_body_font_color;
    }

    public int getSettings_custom_banner_action_button_tint_color() {
        return settings_custom_banner_action_button_tint_color;
    }

    public int getSettings_custom_banner_action_button_background_color() {

        return settings_custom_banner_action_button_background_color;
    }

    public int getSettings_textresize_title_font_colour() {
        return settings_textresize_title_font_colour;
    }

    public int getSettings_textresize_slider_tint_colour() {

        return settings_textresize_slider_tint_colour;
    }

    public int getSettings_textresize_slider_thumb_colour() {

        return settings_textresize_slider_thumb_colour;
    }

    public int getSettings_textresize_image_tint_colour() {
        return settings_textresize_image_tint_colour;
    }

    /**
     * Required icon loaded through loadIconPath, so its path was checked to exist during
     * construction.
     */
    public Drawable getSettings_textresize_smaller_image() {
        return getIcon(drawablePaths.get("settings_textresize_smaller_image"));
    }

    public Drawable getSettings_textresize_larger_image() {
        return getIcon(drawablePaths.get("settings_textresize_larger_image"));
    }

    public Typeface getSettings_list_row_font() {
        return font("settings_list_row_font", false);
    }

    public Typeface getSettings_list_row_title_font() {
        return font("settings_list_row_title_font", false);
    }

    public Typeface getSettings_list_sectionHeader_font() {
        return font("settings_list_sectionHeader_font", false);
    }

    public Typeface getSettings_custom_banner_subtitle_font() {
        return font("settings_custom_banner_subtitle_font", false);
    }

    public Typeface getSettings_custom_banner_body_font() {
        return font("settings_custom_banner_body_font", false);
    }

    public Typeface getSettings_custom_banner_title_font() {
        return font("settings_custom_banner_title_font", false);
    }

    public Typeface getSettings_custom_banner_action_button_font() {
        return font("settings_custom_banner_action_button_font", false);
    }

    public Typeface getSettings_textresize_title_font() {
        return font("settings_textresize_title_font", false);
    }

    public int getSaved_backgroundColour() {

        return saved_backgroundColour;
    }

    public int getNotification_icon_colour() {
        return notification_icon_colour;
    }

    public int getSign_in_background_colour() {

        return sign_in_background_colour;
    }

    public int getSign_in_cancel_button_text_colour() {

        return sign_in_cancel_button_text_colour;
    }

    public int getSign_in_cancel_button_background_colour() {
        return sign_in_cancel_button_background_colour;
    }

    public int getSign_in_forgotten_password_button_text_colour() {
        return sign_in_forgotten_password_button_text_colour;
    }

    public int getSign_in_need_help_heading_text_colour() {
        return sign_in_need_help_heading_text_colour;
    }

    public int getSign_in_need_help_button_text_colour() {
        return sign_in_need_help_button_text_colour;
    }

    public int getSign_in_field_background_colour() {
        return sign_in_field_background_colour;
    }

    public int getSign_in_field_text_colour() {

        return sign_in_field_text_colour;
    }

    public int getSign_in_prompt_label_text_colour() {

        return sign_in_prompt_label_text_colour;
    }

    public int getSign_in_server_message_label_text_colour() {

        return sign_in_server_message_label_text_colour;
    }

    public int getSign_in_sign_in_button_background_colour() {

        return sign_in_sign_in_button_background_colour;
    }

    public int getSign_in_sign_in_button_text_colour() {

        return sign_in_sign_in_button_text_colour;
    }

    public Typeface getSign_in_field_font() {
        return font("sign_in_field_font", false);
    }

    public Typeface getSign_in_need_help_heading_font() {
        return font("sign_in_need_help_heading_font", false);
    }

    public Typeface getSign_in_prompt_label_font() {
        return font("sign_in_prompt_label_font", false);
    }

    public Typeface getSign_in_cancel_button_font() {
        return font("sign_in_cancel_button_font", false);
    }

    public Typeface getSign_in_forgotten_password_button_font() {
        return font("sign_in_forgotten_password_button_font", false);
    }

    public Typeface getSign_in_server_message_label_font() {
        return font("sign_in_server_message_label_font", false);
    }

    /**
     * sign_in_logo was loaded as non-optional, so its path was confirmed to exist in the bundle.
     */
    public Drawable getSign_in_logo() {
        return bundle.getImageDrawable(drawablePaths.get("sign_in_logo"));
    }

    public Typeface getSign_in_sign_in_button_font() {
        return font("sign_in_sign_in_button_font", false);
    }

    public int getVoucher_code_background_colour() {
        return voucher_code_background_colour;
    }

    public int getVoucher_code_prompt_label_text_colour() {
        return voucher_code_prompt_label_text_colour;
    }

    public int getVoucher_code_subtitle_label_text_colour() {
        return voucher_code_subtitle_label_text_colour;
    }

    public int getVoucher_code_server_message_label_text_colour() {

        return voucher_code_server_message_label_text_colour;
    }

    public int getVoucher_code_submit_button_text_colour() {
        return voucher_code_submit_button_text_colour;
    }

    public int getVoucher_code_submit_button_background_colour() {

        return voucher_code_submit_button_background_colour;
    }

    public int getVoucher_code_cancel_button_text_colour() {

        return voucher_code_cancel_button_text_colour;
    }

    public int getVoucher_code_cancel_button_background_colour() {

        return voucher_code_cancel_button_background_colour;
    }

    public int getVoucher_code_need_help_heading_text_colour() {
        return voucher_code_need_help_heading_text_colour;
    }

    public int getVoucher_code_need_help_button_text_colour() {

        return voucher_code_need_help_button_text_colour;
    }

    public int getVoucher_code_forgotten_password_button_text_colour() {
        return voucher_code_forgotten_password_button_text_colour;
    }

    public int getVoucher_code_field_text_colour() {
        return voucher_code_field_text_colour;
    }

    public int getVoucher_code_field_background_colour() {
        return voucher_code_field_background_colour;
    }

    public Typeface getVoucher_code_need_help_heading_font() {
        return font("voucher_code_need_help_heading_font", false);
    }

    public Typeface getVoucher_code_subtitle_label_font() {
        return font("voucher_code_subtitle_label_font", false);
    }

    public Typeface getVoucher_code_field_font() {
        return font("voucher_code_field_font", false);
    }

    public Typeface getVoucher_code_forgotten_password_button_font() {
        return font("voucher_code_forgotten_password_button_font", false);
    }

    public Typeface getVoucher_code_need_help_button_font() {
        return font("voucher_code_need_help_button_font", false);
    }

    public Typeface getVoucher_code_submit_button_font() {
        return font("voucher_code_submit_button_font", false);
    }

    public Typeface getVoucher_code_server_message_label_font() {
        return font("voucher_code_server_message_label_font", false);
    }

    public Typeface getVoucher_code_prompt_label_font() {
        return font("voucher_code_prompt_label_font", false);
    }

    public Typeface getVoucher_code_cancel_button_font() {
        return font("voucher_code_cancel_button_font", false);
    }

    public Drawable getVoucher_code_logo() {
        return bundle.getImageDrawable(drawablePaths.get("voucher_code_logo"));
    }

    public int getPaywall_already_subscribed_text_colour() { return paywall_already_subscribed_text_colour; }

    public int getPaywall_already_subscribed_linkColour() { return paywall_already_subscribed_linkColour; }

    public FontStyle getPaywall_already_subscribed_fontstyle() {
        return paywall_already_subscribed_fontstyle;
    }

    public FontStyle getPaywall_purchase_button_fontstyle() { return paywall_purchase_button_fontstyle; }

    public FontStyle getPaywall_subscribe_button_fontstyle() {
        return paywall_subscribe_button_fontstyle;
    }

    public int getPaywall_background_colour() {
        return paywall_background_colour;
    }

    public int getPaywall_cancel_button_tint_colour() {
        return paywall_cancel_button_tint_colour;
    }

    public int getPaywall_purchase_button_background_colour() {
        return paywall_purchase_button_background_colour;
    }

    public int getPaywall_purchase_button_tint_colour() {
        return paywall_purchase_button_tint_colour;
    }

    public int getPaywall_subscribe_button_background_colour() { return paywall_subscribe_button_background_colour; }

    public int getPaywall_subscribe_button_tint_colour() { return paywall_subscribe_button_tint_colour; }

    public int getPaywall_text_colour() {
        return paywall_text_colour;
    }

    public int getPaywall_banner_background_colour() {
        return paywall_banner_background_colour;
    }

    public int getPaywall_banner_description_text_colour() { return paywall_banner_description_text_colour; }

    public int getPaywall_banner_cta_text_colour() { return paywall_banner_cta_text_colour; }

    public Typeface getPaywall_already_subscribed_font() {
        return font("paywall_already_subscribed_font", false);
    }

    public Typeface getPaywall_cancel_button_font() {
        return font("paywall_cancel_button_font", false);
    }

    public Typeface getPaywall_purchase_button_font() {
        return font("paywall_purchase_button_font", false);
    }

    public Typeface getPaywall_subscribe_button_font() {
        return font("paywall_subscribe_button_font", false);
    }

    public Typeface getPaywall_text_font() {
        return font("paywall_text_font", false);
    }

    public Typeface getPaywall_banner_description_font() {
        return font("paywall_banner_description_font", false);
    }

    public Typeface getPaywall_banner_cta_font() {
        return font("paywall_banner_cta_font", false);
    }

    /**
     * paywall_logo was loaded as non-optional, so its path was confirmed to exist in the bundle.
     */
    public Drawable getPaywall_logo() {
        return bundle.getImageDrawable(drawablePaths.get("paywall_logo"));
    }

    public int getSubscribe_already_subscribed_colour() { return subscribe_already_subscribed_colour; }

    public int getSubscribe_already_subscribed_linkColour() { return subscribe_already_subscribed_linkColour; }

    public FontStyle getSubscribe_already_subscribed_fontstyle() {
        return subscribe_already_subscribed_fontstyle;
    }

    public int getSubscribe_background_colour() {
        return subscribe_background_colour;
    }

    public int getSubscribe_cancel_button_tint_colour() { return subscribe_cancel_button_tint_colour; }

    public int getSubscribe_cancel_button_background_colour() {
        return subscribe_cancel_button_background_colour;
    }

    public int getSubscribe_cancel_button_border_colour() {
        return subscribe_cancel_button_border_colour;
    }

    public int getSubscribe_label_colour() { return subscribe_label_colour; }

    public int getSubscribe_label_linkColour() { return subscribe_label_linkColour; }

    public int getSubscribe_levels_features_background_colour() { return subscribe_levels_features_background_colour; }

    public int getSubscribe_levels_features_font_colour() {
        return subscribe_levels_features_font_colour;
    }

    public int getSubscribe_levels_features_not_granted_font_colour() { return subscribe_levels_features_not_granted_font_colour; }

    public int getSubscribe_levels_selected_background_colour() { return subscribe_levels_selected_background_colour; }

    public int getSubscribe_levels_font_colour() {
        return subscribe_levels_font_colour;
    }

    public int getSubscribe_levels_selected_font_colour() { return subscribe_levels_selected_font_colour; }

    public int getSubscribe_subtitle_colour() { return subscribe_subtitle_colour; }

    public int getSubscribe_title_colour() { return subscribe_title_colour; }

    /**
     * Returns null for a subscription with no entry, unlike the colour getters below, which fall
     * back to fixed values.
     */
    public FontStyle getSubscribe_subcribe_small_print_fontstyle(String type) {
        return subscribe_subscribe_small_print_fontstyles.get(type);
    }

    /**
     * A missing entry, or one equal to ColourUtils.NO_COLOUR, returns the fixed fallback literal
     * instead.
     */
    public int getSubscribe_subscribe_small_print_colour(String type) {
        Integer colour = subscribe_subscribe_small_print_colours.get(type);
        if (colour == null || colour == ColourUtils.NO_COLOUR) {
            colour = 0xffffff;
        }
        return colour;
    }

    /**
     * Same fallback rule as the small print colour, with its own literal.
     */
    public int getSubscribe_subscribe_button_background_colour(String type) {
        Integer colour = subscribe_subscribe_button_background_colours.get(type);
        if (colour == null || colour == ColourUtils.NO_COLOUR) {
            colour = 0x52cc;
        }
        return colour;
    }

    /**
     * Same fallback rule as the small print colour, with its own literal.
     */
    public int getSubscribe_subscribe_button_tint_colour(String type) {
        Integer colour = subscribe_subscribe_button_tint_colours.get(type);
        if (colour == null || colour == ColourUtils.NO_COLOUR) {
            colour = 0xffffff;
        }
        return colour;
    }

    public int getSubscribe_subscribed_font_colour() {
        return subscribe_subscribed_font_colour;
    }

    public int getSubscribe_subscribed_background_colour() {
        return subscribe_subscribed_background_colour;
    }

    public int getSubscribe_reload_products_button_tint_colour() {
        return subscribe_reload_products_button_tint_colour;
    }

    public Typeface getSubscribe_already_subscribed_font() {
        return font("subscribe_already_subscribed_font", false);
    }

    public Typeface getSubscribe_cancel_button_font() {
        return font("subscribe_cancel_button_font", false);
    }

    public Typeface getSubscribe_label_font() {
        return font("subscribe_label_font", false);
    }

    public Typeface getSubscribe_levels_features_font() {
        return font("subscribe_levels_features_font", false);
    }

    public Typeface getSubscribe_levels_font() {
        return font("subscribe_levels_font", false);
    }

    public Typeface getSubscribe_levels_selected_font() {
        return font("subscribe_levels_selected_font", false);
    }

    public Typeface getSubscribe_subtitle_font() {
        return font("subscribe_subtitle_font", false);
    }

    public Typeface getSubscribe_title_font() {
        return font("subscribe_title_font", false);
    }

    public Typeface getSubscribe_subscribed_font() {
        return font("subscribe_subscribed_font", false);
    }

    public Typeface getSubscribe_reload_products_button_font() {
        return font("subscribe_reload_products_button_font", false);
    }

    /**
     * Builds the map on the first call, non-strictly, and keeps it. An unknown type gets
     * Typeface.DEFAULT, and so does a font that failed to load, because non-strict lookups already
     * substitute it.
     */
    public Typeface getSubscribe_subscribe_small_print_font(String type) {
        if (subscribe_subscribe_small_print_fonts == null) {
            subscribe_subscribe_small_print_fonts = fontSet("subscribe_subscribe_small_print_fonts", false);
        }
        Typeface tf = subscribe_subscribe_small_print_fonts.get(type);
        if (tf == null) {
            tf = Typeface.DEFAULT;
        }
        return tf;
    }

    /**
     * Lazily built and kept like the small print fonts, with Typeface.DEFAULT for an unknown type.
     */
    public Typeface getSubscribe_subscribe_button_font(String type) {
        if (subscribe_subscribe_button_fonts == null) {
            subscribe_subscribe_button_fonts = fontSet("subscribe_subscribe_button_fonts", false);
        }
        Typeface tf = subscribe_subscribe_button_fonts.get(type);
        if (tf == null) {
            tf = Typeface.DEFAULT;
        }
        return tf;
    }

    /**
     * Non-optional at load time, so the path exists in the bundle.
     */
    public Drawable getSubscribe_subscribed_image() {
        return bundle.getImageDrawable(drawablePaths.get("subscribe_subscribed_image"));
    }

    public int getContent_image_backgroundColour() {
        return content_image_backgroundColour;
    }

    public int getContent_image_caption_background_colour() {
        return content_image_caption_background_colour;
    }

    public int getContent_image_caption_font_colour() {
        return content_image_caption_font_colour;
    }

    public int getContent_image_copyright_background_colour() {
        return content_image_copyright_background_colour;
    }

    public int getContent_image_copyright_font_colour() {
        return content_image_copyright_font_colour;
    }

    public Typeface getContent_image_copyright_font() {
        return font("content_image_copyright_font", false);
    }

    public int getNavigator_background_colour() {
        return navigator_background_colour;
    }

    public int getNavigator_selected_tint_colour() {
        return navigator_selected_tint_colour;
    }

    public int getNavigator_title_text_colour() {
        return navigator_title_text_colour;
    }

    public FontStyle getNavigator_title_fontstyle() {
        return navigator_title_fontstyle;
    }

    public boolean isNavigator_sectionpicker_visible() {
        return navigator_sectionpicker_visible;
    }

    public FontStyle getNavigator_sectionpicker_fontstyle() {
        return navigator_sectionpicker_fontstyle;
    }

    /**
     * 0.0f when the theme gave no usable radius.
     */
    public float getNavigator_sectionpicker_corner_radius() {
        return navigator_sectionpicker_corner_radius;
    }

    public int getNavigator_sectionpicker_section_border_colour() {
        return navigator_sectionpicker_section_border_colour;
    }

    public int getNavigator_sectionpicker_selected_section_border_colour() {
        return navigator_sectionpicker_selected_section_border_colour;
    }

    public int getNavigator_sectionpicker_section_background_colour() {
        return navigator_sectionpicker_section_background_colour;
    }

    public int getNavigator_sectionpicker_selected_section_background_colour() {
        return navigator_sectionpicker_selected_section_background_colour;
    }

    public int getNavigator_sectionpicker_section_text_colour() {
        return navigator_sectionpicker_section_text_colour;
    }

    public int getNavigator_sectionpicker_selected_section_text_colour() {
        return navigator_sectionpicker_selected_section_text_colour;
    }

    public Typeface getNavigator_title_font() {
        return font("navigator_title_font", false);
    }

    public Typeface getNavigator_sectionpicker_font() {
        return font("navigator_sectionpicker_font", false);
    }

    /**
     * navigator_placeholder_image was loaded non-optionally, so this path is present in
     * drawablePaths.
     */
    public Drawable getNavigator_placeholder_image() {
        return bundle.getImageDrawable(drawablePaths.get("navigator_placeholder_image"));
    }

    public int getZendesk_toolbar_icon_colour() {

        return zendesk_toolbar_icon_colour;
    }

    public int getZendesk_toolbar_background_colour() {

        return zendesk_toolbar_background_colour;
    }

    /**
     * Null when the theme has no lottie interstitial. It can be set even when the type is none, so
     * check get_interstitial_ad_type first.
     */
    public String getInterstitial_ad_animation_url() {
        return interstitial_ad_animation_url;
    }

    /**
     * 0 unless a lottie interstitial block was parsed.
     */
    public int getInterstitial_ad_background_colour() {
        return interstitial_ad_background_colour;
    }

    /**
     * Returns lottie only when the animation file was found with non-empty content at
     * construction.
     */
    public InterstitialAdTypes get_interstitial_ad_type() {
        return interstitial_ad_type;
    }

    public int getHelp_screen_page_indicator_selected_colour() {
        return help_screen_page_indicator_selected_colour;
    }

    public int getHelp_screen_page_indicator_tint_colour() {
        return help_screen_page_indicator_tint_colour;
    }
}
