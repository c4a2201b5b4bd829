/*
 * Forwards an incoming VIEW intent's data URI to LauncherActivity when this activity starts its
 * task, or to TabContainerActivity otherwise, then finishes itself.
 */
package com.altero.pugpigbolt.ui

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import com.altero.pugpigbolt.R
import com.altero.pugpigbolt.ui.tabs.TabContainerActivity

class UrlActivity: AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {

        if (isTaskRoot) {
            // The condition is always true, so the splash stays until this short-lived activity
            // finishes and hands over.
            installSplashScreen().setKeepOnScreenCondition { true }
        } else {
            setTheme(R.style.AppTheme_Translucent)
        }

        super.onCreate(savedInstanceState)

        startActivity(Intent(Intent.ACTION_VIEW, intent?.data, this,
            if (this.isTaskRoot) LauncherActivity::class.java else TabContainerActivity::class.java))
        finish()
    }

}
