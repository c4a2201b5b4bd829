/*
 * Stand-in for the Urban Airship (Airship) Android SDK, which is not on Maven Central. It has only
 * the members the app calls and sends nothing anywhere: it keeps what it is given so that the app
 * code runs and tests can look at it.
 */
package com.urbanairship.channel;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class AirshipChannel {
    /** Tag groups as last applied. */
    public final Map<String, Set<String>> tagGroups = new HashMap<>();

    /**
     * No channel is ever registered here, so there is no id.
     */
    public String getId() { return null; }

    public TagGroupsEditor editTagGroups() { return new TagGroupsEditor(tagGroups); }
}
