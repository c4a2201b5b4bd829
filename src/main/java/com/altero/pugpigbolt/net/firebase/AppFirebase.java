/*
 * Starts Firebase at app launch by initialising the default app with the application context. It
 * logs the installation ID once its asynchronous lookup completes, subscribes the device to two
 * messaging topics and tags Crashlytics reports with a version key. Any exception thrown during
 * these steps is caught and logged as a warning, so startup goes on without Firebase.
 */
package com.altero.pugpigbolt.net.firebase;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.installations.FirebaseInstallations;
import com.google.firebase.messaging.FirebaseMessaging;
import com.altero.pugpigbolt.App;

/**
 * The AppFirebase singleton integrates Firebase into Bolt.
 */

public class AppFirebase {

    public static void initialise()
    {
        try
        {
            FirebaseApp.initializeApp(App.getContext());

            // The ID arrives later on the task's completion listener, and both success and failure
            // are only logged.
            FirebaseInstallations.getInstance().getId().addOnCompleteListener(new OnCompleteListener<String>() {
                @Override
                public void onComplete(Task<String> task) {
                    if (!task.isSuccessful())
                    {
                        App.getLog().i("Firebase ID fetch failed "+task.getException());
                    }
                    else
                    {
                        App.getLog().i("Firebase installation ID "+task.getResult());
                    }
                }
            });

            FirebaseMessaging.getInstance().subscribeToTopic("contentpushes");

            FirebaseMessaging.getInstance().subscribeToTopic("Android");

            // Crashlytics is only touched when initialisation registered at least one Firebase
            // app.
            if ( isFirebaseAvailable() )
            {
                FirebaseCrashlytics.getInstance().setCustomKey("BoltVersion", "4.2.4");
            }
        }
        catch (Exception e)
        {
            App.getLog().w("FCM init error: %s", e.getLocalizedMessage());
        }
    }

    /**
     * Return whether Firebase services are available
     */
    public static boolean isFirebaseAvailable()
    {
        return !FirebaseApp.getApps(App.getContext()).isEmpty();
    }

}
