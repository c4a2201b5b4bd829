/*
 * Stand-in for the Urban Airship (Airship) Android SDK, which is not on Maven Central. It has only
 * the members the app calls and sends nothing anywhere: it keeps what it is given so that the app
 * code runs and tests can look at it.
 */
package com.urbanairship.channel;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Edits are kept until apply, which writes them into the channel's tag groups.
 */
public class TagGroupsEditor {
    private final Map<String, Set<String>> target;
    private final Map<String, Set<String>> edits = new HashMap<>();

    TagGroupsEditor(Map<String, Set<String>> target) { this.target = target; }

    public TagGroupsEditor setTag(String group, String tag) {
        Set<String> tags = new HashSet<>();
        tags.add(tag);
        edits.put(group, tags);
        return this;
    }

    public TagGroupsEditor setTags(String group, Set<String> tags) {
        edits.put(group, new HashSet<>(tags));
        return this;
    }

    public void apply() { target.putAll(edits); }
}
