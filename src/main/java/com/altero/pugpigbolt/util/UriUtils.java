package com.altero.pugpigbolt.util;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import androidx.browser.customtabs.CustomTabsClient;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.browser.customtabs.CustomTabsService;

import com.altero.pugpigbolt.App;
import com.altero.pugpigbolt.ui.webview.WebViewHelper;

import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

public class UriUtils {

    /**
     * Stands in for an arbitrary web URL when asking which packages handle browsing.
     */
    private static final Uri genericWebRequestUri =
            Uri.parse("https://resolver.example/");

    public static boolean canLaunchUri(Uri uri) {
        return getUriIntent(uri) != null;
    }

    public static Intent getLaunchUriIntent(Uri uri, boolean addChooser, boolean excludeOwnPackage) {

        Intent intent = getUriIntent(uri);

        if (intent != null) {
            ComponentName componentName = intent.resolveActivity(App.getContext().getPackageManager());
            if (componentName != null) {
                String thisPackage = App.getContext().getPackageName();
                    // With excludeOwnPackage false, a URI resolved by this app yields null; with
                    // true the own-app intent is returned.
                    if (thisPackage.equals(componentName.getPackageName()) && !excludeOwnPackage) {
                    return null;
                }
                if (addChooser) {
                    intent = Intent.createChooser(intent, null);
                }
            }
        }

        return intent;
    }

    private static Intent getUriIntent(Uri uri) {

        if (uri == null) return null;

        // Only http/https URIs get config query params; other schemes are left as given.
        if (uri.getScheme() != null && uri.getScheme().startsWith("http")) {
            uri = Uri.parse(WebViewHelper.injectConfigQueryParamsForUrl(uri.toString()));
        }

        String mime = null;
        try {
            // The MIME is guessed from the name only; an exception leaves it null, which
            // setDataAndType accepts.
            mime = URLConnection.guessContentTypeFromName(uri.toString());
        } catch (Exception e) { }

        Intent intent = new Intent();
        // Keeps the intent implicit so any handler may resolve it.
        intent.setComponent(null);
        intent.setDataAndType(uri, mime);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
                | Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_GRANT_READ_URI_PERMISSION);

        List<ResolveInfo> resolveInfos = App.getContext().getPackageManager().queryIntentActivities(intent, 0);

        // Retry without a MIME type if nothing handles the guessed one
        if (resolveInfos.size() == 0) {
            intent.setDataAndType(uri, null);
            resolveInfos = App.getContext().getPackageManager().queryIntentActivities(intent, 0);
        }

        // No handler at all
        if (resolveInfos.size() == 0) {
            intent = null;
        }

        return intent;
    }

    public static void launchCustomTabActivityUri(Context context, Uri uri) {

        if (uri == null) {
            return;
        }

        Uri wrappedUri = WebViewHelper.injectConfigQueryParamsForUri(uri);

        // The first attempt uses the real URI; if nothing answers, the generic web URI finds a
        // general browser.
        String packageForTabsClient = resolveBestCustomTabPackage(wrappedUri);
        if (TextUtils.isEmpty(packageForTabsClient)) {
            packageForTabsClient = resolveBestCustomTabPackage(genericWebRequestUri);
        }

        if (!TextUtils.isEmpty(packageForTabsClient)) {

            CustomTabsIntent.Builder builder =
                    new CustomTabsIntent.Builder();

            // The package is pinned so the tab opens in the chosen provider, not a disambiguation
            // dialog.
            CustomTabsIntent customTabsIntent = builder.build();
            customTabsIntent.intent.setPackage(packageForTabsClient);

            try {
                customTabsIntent.launchUrl(context, wrappedUri);
                return;
            } catch (ActivityNotFoundException ex) {
                App.getLog().w("Couldn't start browser tab: %s", ex.getMessage());
            }

        }

        App.getLog().w("Couldn't find a browser tab provider, using VIEW intent: %s", uri);

        // In case no browser tabs, or VIEW can handle it better instead
        Intent browserIntent = resolveBestBrowserIntent(wrappedUri);
        if (browserIntent != null) {
            App.getLog().w("Resolved browser as %s", browserIntent.getPackage());
            try {
                context.startActivity(browserIntent);
            } catch (ActivityNotFoundException ex) {
                App.getLog().w("Couldn't start browser: %s", ex.getMessage());
            }
        } else {
            App.getLog().w("Couldn't find a browser to handle: %s", uri);
        }
    }

    public static boolean launchUri(Context context, Uri uri, boolean addChooser) {

        Intent intent = getLaunchUriIntent(uri, addChooser, true);

        if (intent != null) {
            context.startActivity(intent);
            return true;
        }

        return false;
    }

    private static Intent resolveBestBrowserIntent(Uri uri) {

        Context context  = App.getContext();
        PackageManager packageManager = context.getPackageManager();

        // note that we are using the *standard* mechanism to try and generate a list of potential
        // activities rather than relying on Android's default handler evaluation for an arbitrary https:// url!

        Intent launchBrowserIntent = new Intent()
                .setAction(Intent.ACTION_VIEW)
                .addCategory(Intent.CATEGORY_BROWSABLE)
                .setData(genericWebRequestUri);

        // Resolving against the generic URI rather than the target avoids picking an app that
        // claims the target URL's domain; the first result is then pinned as the package.
        List<ResolveInfo> activities = packageManager.queryIntentActivities(launchBrowserIntent, 0);

        Intent browserIntent = null;
        if (!activities.isEmpty()) {
            String browserPackage = activities.get(0).activityInfo.packageName;
            browserIntent = launchBrowserIntent.setPackage(browserPackage).setData(uri);
        }

        return browserIntent;
    }

    public static String resolveBestCustomTabPackage(Uri uri) {

        Context context = App.getContext();

        // A provider chosen by CustomTabsClient wins; the manual search runs only when it returns
        // none.
        String packageNameFromTrustedService = CustomTabsClient.getPackageName(App.getContext(), null);

        if (!TextUtils.isEmpty(packageNameFromTrustedService)) {
            return packageNameFromTrustedService;
        }

        // use the standard mechanisms to attempt to query activities for this a VIEW intent for an arbitrary https:// request

        PackageManager packageManager = context.getPackageManager();

        // note that we are using the *standard* mechanism to try and generate a list of potential
        // activities rather than relying on Android's default handler evaluation for an arbitrary https:// url!

        Intent launchBrowserIntent = new Intent()
                .setAction(Intent.ACTION_VIEW)
                .addCategory(Intent.CATEGORY_BROWSABLE)
                .setData(uri);

        List<ResolveInfo> activities = packageManager.queryIntentActivities(launchBrowserIntent, 0);

        // ResolveInfo is the typical choice when dealing with activities, but we have to query for a service using the same intent
        ArrayList<ResolveInfo> packagesSupportingCustomTabs = new ArrayList<>();

        // we use the list of potential activities to find which ones can handle the
        // custom tabs service
        for (ResolveInfo info : activities) {
            Intent serviceIntent = new Intent();
            serviceIntent.setAction(CustomTabsService.ACTION_CUSTOM_TABS_CONNECTION);
            serviceIntent.setPackage(info.activityInfo.packageName);
            // A package qualifies only if it also exposes the Custom Tabs connection service.
            if (packageManager.resolveService(serviceIntent, 0) != null) {
                packagesSupportingCustomTabs.add(info);
            }
        }

        String customTabPackageName = null;
        // if we have options, we will take the first
        if (!packagesSupportingCustomTabs.isEmpty()) {
            ResolveInfo customTabPackage = packagesSupportingCustomTabs.get(0);
            customTabPackageName = customTabPackage.activityInfo.packageName;
        }

        return customTabPackageName;
    }
}
