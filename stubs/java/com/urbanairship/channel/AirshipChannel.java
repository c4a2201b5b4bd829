/*
 * Stand-in for the Urban Airship (Airship) Android SDK, which is not on Maven Central. It has only
 * the members the app calls and sends nothing anywhere: it keeps what it is given so that the app
 * code runs and tests can look at it.
 */
package com.urbanairship.channel;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class AirshipChannel {
    /** Tag groups as last applied. */
    public final Map<String, Set<String>> tagGroups = new HashMap<>();

    private String id;

    /**
     * Null until a push token registers the channel.
     */
    public String getId() { return id; }

    /**
     * The channel's id is made from the push token, so the same token keeps the same channel.
     */
    public void register(String token) { id = UUID.nameUUIDFromBytes(token.getBytes(StandardCharsets.UTF_8)).toString(); }

    public TagGroupsEditor editTagGroups() { return new TagGroupsEditor(tagGroups); }
}
