/*
 * Connects one WebView to the app: it sends page console output to the app log and shows HTML
 * fullscreen video. Console messages are rate-limited through static counters that every instance
 * shares. The first message that is not dropped also injects a script that rewrites console.log.
 * onShowCustomView puts the supplied view over the activity's window decor, hides the system bars
 * and frees the orientation, saving the previous settings in fields. onHideCustomView restores
 * those settings, and the detach listener registered during show makes a detached WebView hide the
 * video as well.
 */
package com.altero.pugpigbolt.ui.webview;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import com.altero.pugpigbolt.App;
import com.altero.pugpigbolt.R;
import com.altero.pugpigbolt.android.AppUtils;

class WebViewHelperWebChromeClient extends WebChromeClient implements View.OnAttachStateChangeListener {
    /**
     * Implemented by a WebView subclass that wants to hear about fullscreen video;
     * onShowCustomView is called even when the show turns into a hide because a video is already
     * up.
     */
    public interface CustomViewListener {
        void onShowCustomView();
        void onHideCustomView();
    }

    /**
     * Per instance, so the console.log rewrite is injected once for each client, on its first
     * console message that is not dropped.
     */
    private boolean initialised = false;

    /**
     * These limits and the counters below are static, so all clients share one budget of 50
     * messages per 250 ms window; for example, the 51st message in a window is dropped and only
     * the first drop writes a warning.
     */
    private static final int perTickConsoleMessageLimit = 50;
    private static final long tickDurationMs = 250;
    private static long lastTickMs;
    private static int perTickConsoleMessageCount;
    private static boolean isSuppressingMessages;

    private final Activity activity;
    private final WebView webView;
    private final String name;

    /**
     * Non-null exactly while a video is shown; it is the state flag both show and hide check.
     */
    private View videoView;
    private CustomViewCallback videoCallback;

    /**
     * Saved in onShowCustomView and restored in onHideCustomView; only one of the two system UI
     * fields is filled, depending on whether an insets controller is available.
     */
    private int originalOrientation;
    private int originalSystemUiVisibility;
    private int originalSystemBarsBehaviour;

    WebViewHelperWebChromeClient(Activity activity, WebView webView, String name) {
        this.activity = activity;
        this.webView = webView;

        // A null name falls back to "web", which prefixes every logged console line.
        if (name == null) {
            name = "web";
        }
        this.name = name;
    }

    /**
     * Wraps console.log so its arguments are printed as JSON, e.g. console.log("a", 1) logs
     * {"0":"a","1":1}.
     */
    private String fixNativeConsoleLogJavascript() {
        return "(function(){var o=console.log;console.log=function(){o.call(console,JSON.stringify(arguments));}})();";
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        // drop excessive messages unless we're debugging on Android
        if (!AppUtils.isDebugMode()) {
            long nowMs = System.currentTimeMillis();
            // A window starts at the first message after the previous window has expired, not on a
            // fixed 250 ms grid.
            if (nowMs > lastTickMs + tickDurationMs) {
                lastTickMs = nowMs;
                perTickConsoleMessageCount = 0;
                isSuppressingMessages = false;
            }

            // The pre-increment counts this message before the check; returning true marks the
            // message as handled.
            if (++perTickConsoleMessageCount > perTickConsoleMessageLimit) {
                if (!isSuppressingMessages) {
                    isSuppressingMessages = true;
                    App.getLog().w("Console log is rate-limiting!");
                }
                return true;
            }
        }

        if (!initialised) {
            initialised = true;
            webView.evaluateJavascript(fixNativeConsoleLogJavascript(), null);
        }

        // Errors are logged at warning level with line and source, warnings at warning level
        // without them, and every other level at debug.
        if (consoleMessage.messageLevel().equals(ConsoleMessage.MessageLevel.ERROR)) {
            App.getLog().w("%s: Console(%s) %s (Line %s of %s)", name, consoleMessage.messageLevel(), consoleMessage.message(), consoleMessage.lineNumber(), consoleMessage.sourceId());
        } else if (consoleMessage.messageLevel().equals(ConsoleMessage.MessageLevel.WARNING)) {
            App.getLog().w("%s: Console(%s) %s", name, consoleMessage.messageLevel(), consoleMessage.message());
        } else {
            App.getLog().d("%s: Console(%s) %s", name, consoleMessage.messageLevel(), consoleMessage.message());
        }

        return true;
    }

    @Override
    public void onHideCustomView() {
        // The guard lets hide be called more than once, from the detach listener, from a repeated
        // show or from the WebView, without touching state that is already cleared.
        if (videoView == null) {
            return;
        }

        if (webView instanceof CustomViewListener) {
            ((CustomViewListener) webView).onHideCustomView();
        }

        // The listener is only needed while a video is shown, so it is dropped before the saved
        // state is restored.
        webView.removeOnAttachStateChangeListener(this);

        // Remove the video view from the window decor
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        decorView.removeView(videoView);
        videoView = null;

        webView.onPause();
        webView.onResume();

        activity.setRequestedOrientation(originalOrientation);

        // videoCallback is set together with videoView in show, so it is non-null once the guard
        // above has passed.
        videoCallback.onCustomViewHidden();
        videoCallback = null;

        // Mirrors the branch in show, so each path restores the value that it saved.
        WindowInsetsControllerCompat insetsController = ViewCompat.getWindowInsetsController(decorView);
        if (insetsController != null) {
            insetsController.setSystemBarsBehavior(originalSystemBarsBehaviour);
            insetsController.show(WindowInsetsCompat.Type.systemBars());
        } else {
            decorView.setSystemUiVisibility(originalSystemUiVisibility);
        }
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        if (webView instanceof CustomViewListener) {
            ((CustomViewListener) webView).onShowCustomView();
        }

        // A second show while a video is up hides the current one and does not show the new view;
        // the new callback is not stored.
        if (videoView != null) {
            onHideCustomView();
            return;
        }

        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();

        videoView = view;
        originalOrientation = activity.getRequestedOrientation();
        // Full sensor lets the video rotate freely; the orientation saved just above is put back
        // on hide.
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
        videoCallback = callback;

        // MATCH_PARENT on the decor view makes the video cover the whole window above the WebView.
        decorView.addView(videoView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        int color = activity.getResources().getColor(R.color.video_background);
        videoView.setBackgroundColor(color);
        // If the WebView leaves the window while the video is up, onViewDetachedFromWindow hides
        // the video and restores the saved state.
        webView.addOnAttachStateChangeListener(this);

        WindowInsetsControllerCompat insetsController = ViewCompat.getWindowInsetsController(decorView);
        if (insetsController != null) {
            originalSystemBarsBehaviour = insetsController.getSystemBarsBehavior();
            // Hidden bars come back only for a while after a swipe from the edge.
            insetsController.setSystemBarsBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
            insetsController.hide(WindowInsetsCompat.Type.systemBars());
        } else {
            originalSystemUiVisibility = decorView.getSystemUiVisibility();
            decorView.setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LOW_PROFILE
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_IMMERSIVE
            );
        }
    }

    /**
     * Attaching needs no work; only detaching matters.
     */
    @Override
    public void onViewAttachedToWindow(@NonNull View v) {
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull View v) {
        onHideCustomView();
    }
}
