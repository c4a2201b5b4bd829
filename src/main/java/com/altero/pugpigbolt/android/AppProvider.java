/*
 * Acts as the app's start-up hook and as the endpoint for shared files. Android calls attachInfo
 * before onCreate, so the manifest authority is saved first. It is then passed to
 * App.INSTANCE.init once WorkManager has been set up. getType and openFile delegate to
 * App.getShare(), while query, insert, delete and update serve no data.
 */
package com.altero.pugpigbolt.android;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.work.Configuration;
import androidx.work.WorkManager;

import com.altero.pugpigbolt.App;

import java.io.FileNotFoundException;

public class AppProvider extends ContentProvider {

    private String authority = null;

    @Override
    public boolean onCreate() {
        if (getContext() == null) {
            throw new IllegalStateException("AppProvider requires a valid context.");
        }

        // Initialise WorkManager explicitly before App.init
        Configuration config = new Configuration.Builder()
                .build();
        // The configuration is built with no custom settings, so WorkManager starts with its
        // defaults.
        WorkManager.initialize(getContext(), config);

        App.INSTANCE.init(getContext().getApplicationContext(), authority);
        return true;
    }

    @Override
    public void attachInfo(Context context, ProviderInfo info) {
        if (info == null) {
            throw new NullPointerException("AppProvider ProviderInfo cannot be null.");
        }
        // The package of the running class plus ".provider", for example
        // "com.altero.pugpigbolt.android.provider". A manifest authority equal to this is
        // rejected.
        String defaultAuthority = getClass().getPackage().getName() + ".provider";
        if (defaultAuthority.equals(info.authority)) {
            throw new IllegalStateException("Incorrect provider authority in manifest. Most likely due to a missing applicationId variable in application's build.gradle.");
        }
        // Saved before super.attachInfo, because ContentProvider.attachInfo calls onCreate, which
        // passes this authority to App.init.
        authority = info.authority;
        super.attachInfo(context, info);
    }

    /**
     * @return The MIME type of the content at the given URI. Use to exchange the URI for an on-device file
     */
    @Override
    public String getType(@NonNull Uri uri) {
        return App.getShare().getType(uri);
    }

    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        // Only files are served, so queries return no cursor.
        return null;
    }

    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        return null;
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        return 0;
    }

    /**
     * @return An open file descriptor of the file being shared, so it can be downloaded
     */
    @Override
    public ParcelFileDescriptor openFile(@NonNull Uri uri, @NonNull String mode) throws FileNotFoundException {
        return App.getShare().openFile(uri);
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection, @Nullable String[] selectionArgs) {
        return 0;
    }

}
