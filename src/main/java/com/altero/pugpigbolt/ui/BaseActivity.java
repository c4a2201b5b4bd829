package com.altero.pugpigbolt.ui;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.altero.pugpigbolt.App;

/**
 * Base of the app's activities: it applies the orientation rule of the config (portrait_locking)
 * and is the kind of screen analytics counts before asking for the push permission.
 */
public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        revalidateOrientation();
    }

    /**
     * Puts back the activity's usual orientation: portrait on phones when the config locks them,
     * otherwise whatever the device does. Screens that free the orientation for a while (the image
     * gallery) call this when they leave.
     */
    public void revalidateOrientation() {
        setRequestedOrientation(App.isPortraitLocked()
                ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                : ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }

    /**
     * Removes the fragments the system restored, for activities that build their fragments
     * themselves from the current data instead of keeping stale ones.
     */
    protected void clearFragments() {
        final FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragmentManager.getFragments().isEmpty()) {
            return;
        }
        final FragmentTransaction transaction = fragmentManager.beginTransaction();
        for (Fragment fragment : fragmentManager.getFragments()) {
            transaction.remove(fragment);
        }
        // Done at once so the activity's own fragments are added after, not before, the removal.
        transaction.commitNow();
    }
}
