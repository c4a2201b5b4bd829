package com.altero.pugpigbolt.util;

import android.content.Context;
import android.content.res.Resources;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.altero.pugpigbolt.App;
import com.altero.pugpigbolt.R;
import com.altero.pugpigbolt.domain.BoltBundle;

import java.time.temporal.TemporalAmount;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Text shown to the user. Every string can be overridden by the active bundle's strings.xml, so a
 * publication changes its wording (and adds strings of its own, looked up by name) with a config
 * update instead of an app release.
 */
public class StringUtils {

    /**
     * The active bundle's strings by name; set by App whenever the bundle or the locale changes.
     */
    public static Map<String, String> localizedOverrides;

    /**
     * A substitution token is written {{name}}.
     */
    private static final Pattern SUBSTITUTION = Pattern.compile("\\{\\{(.*?)\\}\\}");

    /**
     * The bundle's string of the resource's name if it has one, else the app's resource; any args
     * are formatted in the bundle's locale.
     */
    public static String getLocalisableString(int id, Object... args) {
        Resources resources = App.getContext().getResources();
        // The resource's entry name, such as "subscribe_subscription_subscribed", is the key into
        // the overrides.
        String override = override(resources.getResourceEntryName(id));
        // Override text is formatted with the same args, so it must use the same placeholders as
        // the app's string.
        return format(override != null ? override : resources.getString(id), localeForFormatting(), args);
    }

    /**
     * As getLocalisableString, but numbers are formatted the English way whatever the language,
     * for technical text such as version numbers.
     */
    public static String getEnglishFormattedLocalisableString(int id, Object... args) {
        Resources resources = App.getContext().getResources();
        String override = override(resources.getResourceEntryName(id));
        return format(override != null ? override : resources.getString(id), Locale.ENGLISH, args);
    }

    /**
     * The bundle's string of this name, else the app's string resource of this name, else "" (so a
     * caller can test for an optional string with TextUtils.isEmpty).
     */
    public static String getNamedLocalisableString(String name, Object... args) {
        String override = override(name);
        return format(override != null ? override : getNamedString(name), localeForFormatting(), args);
    }

    /**
     * Looks up name + "_" + the plural category of quantity in the bundle's language (e.g.
     * "tracks_one", "tracks_other"), so each language supplies exactly the forms it needs.
     */
    public static String getNamedLocalisableQuantityString(String name, int quantity, Object... args) {
        // When the bundle and the app both lack the name for a category, the result is "", as for
        // any unknown name.
        return getNamedLocalisableString(name + "_" + getLocalisableQuantityString(R.plurals.plural_rule, quantity), args);
    }

    public static String getLocalisableQuantityString(int id, int quantity) {
        return App.getContext().getResources().getQuantityString(id, quantity);
    }

    /**
     * The app's own string resource of this name (not the bundle's), or "" when there is none.
     */
    public static String getNamedString(String name) {
        Context context = App.getContext();
        // getIdentifier gives 0 when there is no string of that name.
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return id != 0 ? context.getString(id) : "";
    }

    public static String getNamedLocalisableStringWithSubstitutions(String name, ICallableWith<String, String> substitutions) {
        return stringWithSubstitutions(getNamedLocalisableString(name), substitutions);
    }

    /**
     * Replaces each {{token}} with substitutions.call(token). A null answer leaves the token as
     * written, so text with a token nobody knows still shows where something was meant to go.
     */
    public static String stringWithSubstitutions(String text, ICallableWith<String, String> substitutions) {
        if (text == null) {
            return null;
        }
        Matcher matcher = SUBSTITUTION.matcher(text);
        // The StringBuilder overloads of appendReplacement came after Java 8, so a StringBuffer is
        // used.
        StringBuffer result = new StringBuffer();
        while (matcher.find()) {
            // The reluctant .*? stops at the first "}}", so "{{a}} and {{b}}" gives the tokens "a"
            // and "b", not one token "a}} and {{b".
            String value = substitutions.call(matcher.group(1));
            // quoteReplacement keeps "$" and "\" literal, so a price such as "$4.99" is not read
            // as a group reference.
            matcher.appendReplacement(result, Matcher.quoteReplacement(value != null ? value : matcher.group()));
        }
        matcher.appendTail(result);
        return result.toString();
    }

    /**
     * The label of an auto-archive option is the bundle string named after its ISO 8601 form,
     * e.g. "settings_auto_archive_P30D", so each configured option can be worded freely; without
     * one the ISO form itself is shown rather than an empty button.
     */
    public static String autoArchiveStringFromTemporalAmount(TemporalAmount amount) {
        // The key uses the amount's toString, so for DateComponents "P1W" looks up
        // "settings_auto_archive_P7D".
        String label = getNamedLocalisableString("settings_auto_archive_" + amount);
        return !TextUtils.isEmpty(label) ? label : amount.toString();
    }

    public static CharSequence colouredString(String text, int colour) {
        SpannableString result = new SpannableString(text);
        result.setSpan(new ForegroundColorSpan(colour), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return result;
    }

    /**
     * Compares dotted versions part by part as numbers, so "2.10.0" is above "2.3.1"; a missing
     * part counts as 0 ("4.2" equals "4.2.0"), and only the leading digits of a part count
     * ("4.2.4-beta" compares as 4.2.4).
     */
    public static int versionCompare(String a, String b) {
        // The dot is escaped because split takes a regex. Trailing empty parts are dropped, so
        // "4.2." compares as "4.2".
        String[] partsA = a.split("\\.");
        String[] partsB = b.split("\\.");
        for (int i = 0; i < Math.max(partsA.length, partsB.length); i++) {
            // For "2.10.0" against "2.3.1", part 1 compares 10 with 3, so the result is positive.
            int diff = Long.compare(i < partsA.length ? leadingNumber(partsA[i]) : 0,
                    i < partsB.length ? leadingNumber(partsB[i]) : 0);
            if (diff != 0) {
                return diff;
            }
        }
        return 0;
    }

    private static long leadingNumber(String part) {
        int end = 0;
        // At most 18 digits are read, and 18 digits always fit a long, so parseLong cannot
        // overflow; a longer run counts by its first 18 digits.
        while (end < part.length() && end < 18 && Character.isDigit(part.charAt(end))) {
            end++;
        }
        // A part with no leading digit, such as "beta" or "", counts as 0.
        return end == 0 ? 0 : Long.parseLong(part.substring(0, end));
    }

    private static String override(String name) {
        // The field is read once, so a change by App between the null check and get cannot leave
        // it null.
        Map<String, String> overrides = localizedOverrides;
        return overrides != null ? overrides.get(name) : null;
    }

    private static Locale localeForFormatting() {
        return BoltBundle.activeBundle != null && BoltBundle.activeBundle.preferredLocale != null
                ? BoltBundle.activeBundle.preferredLocale : Locale.getDefault();
    }

    /**
     * Without arguments the text is returned as is, so a "%" in plain text needs no escaping.
     */
    private static String format(String template, Locale locale, Object... args) {
        // A null array comes from a Java caller passing null for all args. With args, a literal
        // percent sign must be written "%%".
        return args == null || args.length == 0 ? template : String.format(locale, template, args);
    }
}
