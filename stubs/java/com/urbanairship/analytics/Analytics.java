/*
 * Stand-in for the Urban Airship (Airship) Android SDK, which is not on Maven Central. It has only
 * the members the app calls and sends nothing anywhere: it keeps what it is given so that the app
 * code runs and tests can look at it.
 */
package com.urbanairship.analytics;

import java.util.ArrayList;
import java.util.List;

public class Analytics {
    public final List<Event> events = new ArrayList<>();
    public final List<String> screens = new ArrayList<>();

    public void addEvent(Event event) { events.add(event); }

    public void trackScreen(String screen) { screens.add(screen); }
}
