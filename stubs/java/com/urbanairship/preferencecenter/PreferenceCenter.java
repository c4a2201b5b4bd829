/*
 * Stand-in for the Urban Airship (Airship) Android SDK, which is not on Maven Central. It has only
 * the members the app calls and sends nothing anywhere: it keeps what it is given so that the app
 * code runs and tests can look at it.
 */
package com.urbanairship.preferencecenter;

import java.util.ArrayList;
import java.util.List;

public class PreferenceCenter {
    private static final PreferenceCenter shared = new PreferenceCenter();

    /** The preference centers asked to open, in order. */
    public final List<String> opened = new ArrayList<>();

    public static PreferenceCenter shared() { return shared; }

    public void open(String preferenceCenterId) { opened.add(preferenceCenterId); }
}
