/*
 * Checks three StringUtils behaviours under Robolectric: filling {{token}} placeholders from a
 * lookup function, reading strings where the static localizedOverrides map wins over app
 * resources, and comparing version strings. saveOverrides and restoreOverrides wrap every test so
 * a map swapped into that shared static field does not leak into later tests.
 */
package com.altero.pugpigbolt.util;

import com.altero.pugpigbolt.Boot;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.altero.pugpigbolt.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class StringUtilsTest {

    private Map<String, String> savedOverrides;

    @Before
    public void saveOverrides() {
        savedOverrides = StringUtils.localizedOverrides;
    }

    @After
    public void restoreOverrides() {
        StringUtils.localizedOverrides = savedOverrides;
    }

    @Test
    public void substitutesKnownTokensAndLeavesUnknownOnes() {
        String text = StringUtils.stringWithSubstitutions("Hi {{name}}, {{unknown}} costs $1",
                token -> token.equals("name") ? "Ann" : null);
        assertEquals("Hi Ann, {{unknown}} costs $1", text);
    }

    @Test
    public void bundleStringsOverrideAppStringsAndMissingNamesAreEmpty() {
        Boot.app();
        String appName = RuntimeEnvironment.getApplication().getString(R.string.app_name);
        // With the overrides as the app left them, the lookup gives the same text as the app_name
        // resource.
        assertEquals(appName, StringUtils.getLocalisableString(R.string.app_name));

        Map<String, String> overrides = new HashMap<>();
        overrides.put("app_name", "Bundle Reader");
        overrides.put("menu_news", "%s News");
        StringUtils.localizedOverrides = overrides;
        assertEquals("Bundle Reader", StringUtils.getLocalisableString(R.string.app_name));
        // The override "%s News" is formatted with the extra argument, so "Daily" gives "Daily
        // News".
        assertEquals("Daily News", StringUtils.getNamedLocalisableString("menu_news", "Daily"));
        // A name found nowhere yields an empty string, not null.
        assertEquals("", StringUtils.getNamedLocalisableString("no_such_string_name"));
    }

    @Test
    public void versionsCompareNumericallyPartByPart() {
        // Parts compare as numbers: 10 > 3 here, though "1" sorts before "3" as text.
        assertTrue(StringUtils.versionCompare("2.10.0", "2.3.1") > 0);
        assertTrue(StringUtils.versionCompare("4.1.0", "4.2.0") < 0);
        // A missing part counts as zero, so "4.2" equals "4.2.0".
        assertEquals(0, StringUtils.versionCompare("4.2", "4.2.0"));
    }
}
