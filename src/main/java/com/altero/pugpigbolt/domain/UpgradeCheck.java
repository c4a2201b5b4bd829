/*
 * Polls a remote properties JSON to decide two things: whether a newer configuration bundle should
 * be downloaded, unpacked, validated and activated, and whether the installed build is below the
 * minimum supported for its platform. schedulePropertiesUpdate posts a delayed fetchProperties.
 * The download callback then calls updateConfigBundleIfNecessary and, when the build is too old,
 * showUpdateMessage, which posts an UpdateMessageRunnable. The static isChecking flag is set when
 * a fetch is scheduled and cleared when it finishes, so further schedule calls are dropped in the
 * meantime rather than queued.
 */
package com.altero.pugpigbolt.domain;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.altero.pugpigbolt.App;
import com.altero.pugpigbolt.R;
import com.altero.pugpigbolt.android.AppUtils;
import com.altero.pugpigbolt.util.IRunnableWith2;
import com.altero.pugpigbolt.util.JSONUtils;
import com.altero.pugpigbolt.util.StringUtils;
import com.altero.pugpigbolt.util.ZipUtils;

import java.io.IOException;

import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

public class UpgradeCheck {
    /**
     * True from scheduling until the properties callback ends or the URL turns out to be empty;
     * while true, schedule calls do nothing.
     */
    private static boolean isChecking = false;

    /**
     * Schedules a delayed fetch of the bolt properties, unless a check is already pending.
     */
    public static void schedulePropertiesUpdate() {
        if (!isChecking) {
            isChecking = true;
            // new Handler() binds to the calling thread's looper, so this must be called from a
            // thread that has one. The delay is 1 s in configuration or debug mode and 15 s
            // otherwise.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    fetchProperties();
                }
            }, App.isConfigurationModeActive() || AppUtils.isDebugMode() ? 1000 : 15000);
        }
    }

    // PRIVATE
    private static void fetchProperties() {
        final String url = App.getBoltPropertiesUrl();

        // An empty URL clears the flag before returning, so a later schedule call can try again.
        if (TextUtils.isEmpty(url)) {
            App.getLog().w("Failed config update check: No properties URL at %s?", url);
            isChecking = false;
            return;
        }

        App.getDownloader().download(url, new IRunnableWith2<Response, Exception>() {
            @Override
            public void run(Response response, Exception exception) {
                if (response != null) {
                    if (response.isSuccessful()) {
                        ResponseBody responseBody = response.body();

                        if (responseBody != null) {
                            try {
                                JSONObject props = JSONUtils.parse(responseBody.string());

                                // In configuration mode the newest published version is used,
                                // otherwise the active one; optInt gives 0 when the key is absent.
                                updateConfigBundleIfNecessary(props.optInt(App.isConfigurationModeActive() ? "latest_version" : "active_version"));

                                JSONObject minSupported = props.optJSONObject("min_supported_build_versions");
                                if (minSupported != null) {
                                    String currentStorename = App.getContext().getString(R.string.platform);
                                    // Only "amazon" and "rawapk" get their own key; any other
                                    // platform value reads min_build_version_googleplay.
                                    final String key = "min_build_version_" + (currentStorename.equals("amazon") || currentStorename.equals("rawapk") ? currentStorename : "googleplay");
                                    String minVersion = JSONUtils.string(minSupported, key);

                                    // An empty value means no minimum is published for this
                                    // platform, so no comparison is made.
                                    if (!minVersion.isEmpty()) {
                                        String currentVersion = App.getContext().getString(R.string.app_version_name);
                                        // The installed version is passed first, so a negative
                                        // result is taken to mean it is below the minimum, which
                                        // triggers the nag.
                                        if (StringUtils.versionCompare(currentVersion, minVersion) < 0)
                                            showUpdateMessage(currentVersion, minVersion);
                                    }
                                }
                            } catch (IOException e) {
                                App.getLog().w("Failed config update check: %s", e);
                            }
                        }
                    }

                    // Closed whether or not the body was read, including for unsuccessful status
                    // codes.
                    response.close();
                }

                // Also reached when the response is null after a download error, which re-enables
                // scheduling.
                isChecking = false;
            }
        });
    }

    private static void showUpdateMessage(final String currentVersion, final String requiredVersion) {
        Context context = App.getContext();
        if (context != null) {
            // Posted to the main looper because the dialog must be built on the UI thread; it
            // appears 5 s after the check completes.
            new Handler(context.getMainLooper()).postDelayed(new UpdateMessageRunnable(currentVersion, requiredVersion, context), 5000);
        }
    }

    /**
     * What configuration are we on, are we on the latest/active version and is it valid?
     *
     * @param latestVersion the latest version on the server, or the latest active version, as appropriate
     */
    private static void updateConfigBundleIfNecessary(final int latestVersion) {
        // When config updates are disallowed, nothing is downloaded, even if the server reports a
        // newer version.
        if (!AppUtils.allowConfigUpdates())
            return;

        final String mode = App.isConfigurationModeActive() ? "latest" : "active";
        int currentVersion = BoltBundle.activeBundle.version;

        if (currentVersion == 0)            // ie. not yet set
            currentVersion = App.getConfig().version;

        // For example, with the active bundle at 12 and the server reporting 13, version 13 is
        // fetched; if the server reports 12 or lower, nothing happens.
        if (latestVersion > currentVersion) {
            App.getLog().d("Configuration: updating %s to %d", mode, latestVersion);

            final String targetUrl = App.getConfigurationUrlForVersion(latestVersion);

            App.getDownloader().download(targetUrl, new IRunnableWith2<Response, Exception>() {
                public void run(Response response, Exception e) {
                    // Starts as a failure message and is cleared only once the zip unpacks. A bad
                    // status or a missing body leaves "malformed response" to be logged.
                    String error = "malformed response";
                    try {
                        if (response != null) {
                            if (response.isSuccessful()) {
                                ResponseBody configZip = response.body();
                                if (configZip != null) {
                                    final String targetFolder = BoltBundle.getLocalBundleContainerPathForVersion(latestVersion);
                                    if (ZipUtils.unzip(configZip.byteStream(), targetFolder)) {
                                        App.getLog().d("Configuration: fetched %s v.%d", mode, latestVersion);

                                        // Validates the folder that was just unpacked for this
                                        // version. A rejected bundle is not activated, but error
                                        // is still cleared because unpacking succeeded.
                                        BoltBundle candidateConfig = new BoltBundle(latestVersion);

                                        if (candidateConfig.validate()) {
                                            App.getLog().d("Configuration: marked good %s v.%d", mode, latestVersion);

                                            // Only this call switches the app to the new bundle;
                                            // the download and unzip alone do not.
                                            App.setActiveConfigurationVersion(latestVersion);
                                        } else {
                                            App.getLog().d("Configuration: rejected %s v.%d", mode, latestVersion);
                                        }
                                        error = null;
                                    } else {
                                        error = "bad zip";
                                    }
                                }
                            }
                            response.close();
                        }
                    } catch (Exception ex) {
                        error = ex.toString();
                    }

                    if (error != null) {
                        App.getLog().w("Configuration: updating %s to %d FAILED: %s", mode, latestVersion, error);
                    }
                }
            });
        }
    }
}
