package com.altero.pugpigbolt.net.analytics;

import android.app.Activity;

/**
 * A provider that runs commands from a custom provider item in the settings menu; the item names
 * the provider and the command.
 */
public interface CommandHandler {
    void executeCommand(Activity activity, String command);
}
