/*
 * Extends WebView so page content can share horizontal gestures with an enclosing ViewPager2 and
 * an optional SwipeRefreshLayout. The pager is found when the view is attached. During a touch
 * sequence, onTouchEvent turns paging off for mostly vertical drags and for drags through
 * registered steal rectangles, and the next ACTION_UP turns paging and refresh back on. A flag
 * driven by the custom-view callbacks blocks scrolls that would land at the top while a custom
 * view is shown, and loadBoltUrl adds a fixed request header.
 */
package com.altero.pugpigbolt.ui.webview;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.altero.pugpigbolt.App;
import com.altero.pugpigbolt.net.noxy.WebServer;
import com.altero.pugpigbolt.util.JSONUtils;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BoltWebView extends WebView implements WebViewHelperWebChromeClient.CustomViewListener {
    public interface OnOverScrolledListener {
       public void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY);
    }

    private OnOverScrolledListener onOverScrolledListener;
    /**
     * Set by onShowCustomView and cleared 1000 ms after onHideCustomView; while true, scrollTo and
     * overScrollBy refuse moves that end at scroll position 0.
     */
    private boolean isCustomViewVisible = false;

    final Handler customViewHandler = new Handler(Looper.getMainLooper());
    /**
     * Rectangles in content pixels: onTouchEvent adds the current scroll offset to the touch point
     * before testing them, so they move with the page.
     */
    final ArrayList<Rect> stealTouchRects = new ArrayList<>();

    ViewPager2 parentViewPager = null;
    SwipeRefreshLayout attachedSwipeRefreshLayout = null;
    /**
     * Fed only while paging is enabled. On a scroll or fling whose vertical travel is at least its
     * horizontal travel, paging is turned off until ACTION_UP; e.g. down at (100,100) and a move
     * to (110,130) gives 10 <= 30, so the pager stops taking the swipe. A null first event leaves
     * paging alone, and parentViewPager is non-null here because onTouchEvent only feeds the
     * detector when it is set.
     */
    final GestureDetector scrollGestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
        private boolean handleScroll(MotionEvent e1, MotionEvent e2) {
            if (e1 != null) {
                if (Math.abs(e2.getX() - e1.getX()) <= Math.abs(e2.getY() - e1.getY())) {
                    parentViewPager.setUserInputEnabled(false);
                }
            }
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return handleScroll(e1, e2);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return handleScroll(e1, e2);
        }
    });
    private boolean stealingTouches = false;
    private float touchStartX;
    /**
     * Twice the platform touch slop; e.g. a slop of 8 px gives 16 px of horizontal travel before
     * swipe-to-refresh is paused.
     */
    private final float scaledHorizontalTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop() * 2;

    public final static Map<String, String> boltHeaders = Map.of(
            "X-Pugpig-Bolt-Reader", "true"
    );

    public BoltWebView(Context context) {
        super(context);
    }
    public BoltWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public BoltWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private boolean shouldStealTouches(int x, int y) {
        for (Rect r : stealTouchRects) {
            if (r.contains(x, y))
                return true;
        }
        return false;
    }

    public void addStealTouchArea(Rect arearect) {
        stealTouchRects.add(arearect);
    }

    /**
     * Appends rather than replaces, so call clearStealTouchAreas first to swap the set. Each
     * object's x, y, w and h are multiplied by the device density, with the origin floored and the
     * size ceiled so the rectangle covers the whole scaled area; e.g. density 2.5 with x=3 and w=3
     * gives left 7 and right 15. A JSON error silently stops the loop and keeps the rectangles
     * already added.
     */
    public void addStealTouchAreasFromJson(String json) {
        try {
            float density = App.getDevice().density();
            JSONArray array = JSONUtils.parseArray(json);
            for (int i = 0; i < array.length(); ++i) {
                final JSONObject rect = array.getJSONObject(i);
                final int x = (int)Math.floor(rect.getInt("x") * density);
                final int y = (int)Math.floor(rect.getInt("y") * density);
                final int w = (int)Math.ceil(rect.getInt("w") * density);
                final int h = (int)Math.ceil(rect.getInt("h") * density);
                addStealTouchArea(new Rect(x, y, x + w, y + h));
            }
        } catch (JSONException ignored) { }
    }

    public void clearStealTouchAreas() {
        stealTouchRects.clear();
    }

    @Override
    public void destroy() {
        super.destroy();

        parentViewPager = null;
        onOverScrolledListener = null;
        attachedSwipeRefreshLayout = null;
    }

    public void loadBoltUrl(final String url)
    {
        if (WebServer.isProxyUrl(url)) {
            // Proxy URLs switch this WebView's cache mode to no-cache; nothing here switches it
            // back for later loads.
            getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        }
        super.loadUrl(url, boltHeaders);
    }

    @Override
    protected void onAttachedToWindow ()
    {
        super.onAttachedToWindow();
        // Walks up the ancestor chain to the nearest ViewPager2; if none is found the field keeps
        // its value and onTouchEvent does no gesture coordination.
        View v = getParent() instanceof View ? ((View)getParent()) : null;
        while (v != null && !(v instanceof ViewPager2)) {
            v = v.getParent() instanceof View ? ((View)v.getParent()) : null;
        }
        if (v instanceof ViewPager2) {
            parentViewPager = (ViewPager2)v;
        }
    }

    @Override
    public void onHideCustomView() {
        // Clearing pending callbacks first makes repeated hides restart the 1000 ms window instead
        // of queuing several resets; until it elapses the top-scroll block stays active.
        customViewHandler.removeCallbacksAndMessages(null);
        customViewHandler.postDelayed(() -> isCustomViewVisible = false, 1000);
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);

        if (onOverScrolledListener != null)
        {
            onOverScrolledListener.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        }
    }

    @Override
    public void onShowCustomView() {
        isCustomViewVisible = true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (parentViewPager != null) {
            if (parentViewPager.isUserInputEnabled()) {
                scrollGestureDetector.onTouchEvent(event);
            }
            // ACTION_DOWN records the start x for the slop test, ACTION_MOVE may start stealing
            // and pause refresh, and ACTION_UP re-enables paging and refresh and ends stealing.
            // Other actions change nothing here, and every event still reaches the superclass.
            switch (event.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    // Catch touch events which hit elements to be stolen scroll horizontally
                    if (!stealingTouches && parentViewPager.isUserInputEnabled() &&
                            shouldStealTouches((int)event.getX() + getScrollX(), (int)event.getY() + getScrollY())) {
                        parentViewPager.setUserInputEnabled(false);
                        stealingTouches = true;
                    }
                    // Example with a 16 px threshold: down at x=100 and a move to x=120 is 20 px
                    // of travel, so refresh is disabled until ACTION_UP.
                    if (stealingTouches
                            && attachedSwipeRefreshLayout != null
                            && attachedSwipeRefreshLayout.isEnabled()
                            && Math.abs(event.getX() - touchStartX) > scaledHorizontalTouchSlop) {
                        // Pause any swipe to refresh if we are scrolling in a stealing horizontal area
                        attachedSwipeRefreshLayout.setEnabled(false);
                    }
                    break;
                case MotionEvent.ACTION_DOWN:
                    touchStartX = event.getX();
                    break;
                case MotionEvent.ACTION_UP:
                    parentViewPager.setUserInputEnabled(true);
                    if (attachedSwipeRefreshLayout != null && !attachedSwipeRefreshLayout.isEnabled()) {
                        attachedSwipeRefreshLayout.setEnabled(true);
                    }
                    stealingTouches = false;
                    break;
            }
        }

        return super.onTouchEvent(event);
    }

    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        // Skipping the superclass call means no scroll is applied for a step whose target is
        // exactly the top edge.
        if (isCustomViewVisible && deltaY + scrollY == 0) // Deny scrolling beyond top if video is playing
            return false;

        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);
    }

    @Override
    public void scrollTo(int x, int y) {
        if (isCustomViewVisible && y == 0) // Deny scrolling beyond top if video is playing
            return;

        super.scrollTo(x, y);
    }

    public void setAttachedSwipeRefreshLayout(SwipeRefreshLayout layout) {
        attachedSwipeRefreshLayout = layout;
    }

    public void setOnOverScrolledListener(OnOverScrolledListener l) {
        onOverScrolledListener = l;
    }
}
