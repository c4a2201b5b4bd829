package com.altero.pugpigbolt.ui.views;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.appbar.AppBarLayout;
import com.altero.pugpigbolt.App;
import com.altero.pugpigbolt.R;
import com.altero.pugpigbolt.domain.BoltConfig;
import com.altero.pugpigbolt.domain.Story;
import com.altero.pugpigbolt.ui.util.AnimatorListener;
import com.altero.pugpigbolt.ui.util.LoadingMaskHelper;
import com.altero.pugpigbolt.ui.webview.WebViewHelperClient;
import com.altero.pugpigbolt.util.StringUtils;

import java.util.concurrent.atomic.AtomicReference;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContentPdfLayout extends ConstraintLayout implements ContentView {

    private ContentViewDelegate delegate;

    private int appBarVerticalOffset;

    private String url;
    private Story story;
    private String lUrl;
    private String rUrl;
    private Story lStory;
    private Story rStory;

    private final AtomicReference<Exception> pendingException = new AtomicReference<>();
    private PdfPageRenderer lPdfPageRenderer;
    private PdfPageRenderer rPdfPageRenderer;
    private int pdfBaselineWidth;
    private int expectedPages;

    private final Object pdfBitmapLock = new Object();
    private Bitmap pdfBitmap;
    private ZoomableImageView imageView;
    private AppCompatImageView overlayView;

    private LoadingErrorViewHelper errorViewHelper;

    // Story view highlight used when a hotspot is tapped:
    private View highlightView;

    // Avoid multiple scroll events firing off showing/hiding the appbar:
    private long debounceScrollUntil = 0;

    // Guard against being called back after our onDestroy() method was called:
    private volatile boolean isZombie = false;

    // Enable/disable touch on this view (e.g. while a tapped hotspot is being highlighted):
    private boolean touchEnabled = true;

    // Render context for the pending hi-res overlay render. The generation counter lets a running
    // render detect that it has been superseded by a later one.
    private int renderGeneration = 0;
    private RenderContext pendingRender = null;
    private final Boolean pendingRenderLock = Boolean.FALSE;

    public ContentPdfLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returns a white bitmap of pdfBaselineWidth by width/aspect, doubled in width for a spread,
     * or null if even the quarter-size fallback runs out of memory.
     */
    private Bitmap constructPdfBitmap(float pageAspectRatio, boolean isSpread) {

        int width = pdfBaselineWidth;
        // With a 900px baseline and a 0.75 aspect ratio, height is 1200 and a spread is 1800 wide.
        int height = (int)(width / pageAspectRatio);
        int desiredWidth = width * (isSpread ? 2 : 1);
        Bitmap bitmap;

        try {
            bitmap = Bitmap.createBitmap(desiredWidth, height, Bitmap.Config.ARGB_8888);
        }
        catch (OutOfMemoryError e) {
            // Technically, this is a SNAFU; but more practically, just return a smaller bitmap.
            width /= 4;
            // Quartering each side cuts memory to one sixteenth; scales computed from
            // pdfBaselineWidth then overshoot this bitmap, so only part of the page shows.
            height /= 4;
            desiredWidth = width * (isSpread ? 2 : 1);
            try {
                bitmap = Bitmap.createBitmap(desiredWidth, height, Bitmap.Config.ARGB_8888);
            }
            catch (OutOfMemoryError ee) {
                // Assume that at this point, we're well and truly boned and just bail.
                App.getLog().i("PDF can't render (OOM)");
                bitmap = null;
            }
        }

        // Erase to white.
        if (bitmap != null) {
            bitmap.eraseColor(Color.WHITE);
        }

        return bitmap;

    }

    /**
     * Maps a normalized tap onto a hotspot and, on a hit, animates a highlight then opens its URL.
     */
    private void openStoryAtPoint(PointF point) {

        // point is normalized to the interval [0, 1] (for both x and y), giving the tapped
        // location within the *unscaled* PDF image (or possible a composite of the left and
        // right PDF images in the case of a spread). We first need to figure out which of
        // these is being tapped...

        Story story; // Story to check hotspots for
        float x_min = 0f; // The left edge of the the normalised page relative to the spread
        float x_scale = 1.0f; // The normalized scaling factor for the page relative to the spread

        if (lStory == null && rStory == null) {
            // Not a spread
            story = this.story;
        }
        else {
            // A spread. Point needs to be resolved to the correct part of the spread and
            // re-normalized relative to the page...
            if (point.x < 0.5f) {
                // Left page
                story = lStory;
            }
            else {
                // Right page
                story = rStory;
                // Tap at x=0.75 on a spread becomes 0.25 then 0.5 on the right page; drawing
                // divides hotspot x by x_scale and adds x_min to map back.
                point.x -= 0.5f;
                x_min = 0.5f;
            }

            point.x *= 2.0f;
            x_scale = 2.0f;
        }

        if (story != null) {
            JSONArray pdfHotSpots = story.pdfHotspots();
            // Every matching hotspot in every group starts its own animation; break leaves only
            // the inner list.
            for (int i = 0; i < pdfHotSpots.length(); i++) {
                try {
                    // Find the hotspot in the JSON that matches the point we've tapped:
                    JSONObject hotspotObject = pdfHotSpots.getJSONObject(i);
                    JSONArray hotspotList = hotspotObject.optJSONArray("hotspots");
                    if (hotspotList == null) {
                        continue;
                    }
                    for (int j = 0; j < hotspotList.length(); j++) {
                        JSONObject hotspot = hotspotList.getJSONObject(j);
                        float x = (float) hotspot.optDouble("x");
                        float y = (float) hotspot.optDouble("y");
                        float w = (float) hotspot.optDouble("w");
                        float h = (float) hotspot.optDouble("h");
                        RectF rect = new RectF(x, y, x + w, y + h);
                        if (rect.contains(point.x, point.y)) {
                            // This is the one! Get the URL target and make sure it's valid...
                            String url = hotspotObject.optString("url");
                            if (TextUtils.isEmpty(url)) {
                                continue;
                            }
                            url = story.resolveRelativeUrl(url);
                            if (TextUtils.isEmpty(url)) {
                                continue;
                            }

                            // Disable further touches until we navigate away from this view...
                            touchEnabled = false;

                            // Animate the "selection" effect over the hotspot (this implies that
                            // we need to scale the hotspot by the page size (including the x_scale
                            // if we're dealing with a spread)):
                            final String targetUrl = url;
                            highlightView.setAlpha(0.0f);
                            highlightView.setVisibility(VISIBLE);
                            Point p1 = imageView.normalizedToPixels(x / x_scale + x_min, y);
                            Point p2 = imageView.normalizedToPixels(x / x_scale + x_min + w / x_scale, y + h);
                            ConstraintLayout.LayoutParams lp = new ConstraintLayout.LayoutParams(p2.x - p1.x, p2.y - p1.y);
                            lp.leftMargin = p1.x;
                            lp.topMargin = p1.y;
                            lp.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
                            lp.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
                            highlightView.setLayoutParams(lp);
                            requestLayout();
                            highlightView.animate()
                                    .setDuration(200)
                                    .alpha(1.0f)
                                    .setListener(new AnimatorListener() {
                                        @Override
                                        public void onAnimationFinish() {
                                            openUrl(targetUrl);
                                            touchEnabled = true;
                                            highlightView.setVisibility(View.GONE);
                                        }
                                    })
                                    .start();

                            break;

                        }

                    }

                } catch (JSONException e) {
                    App.getLog().w("Malformed PDF hotspot array");
                }

            }

        }

    }

    private void openUrl(String targetUrl) {

        if (isZombie) {
            return;
        }

        // If the view controller wants to navigate to the link internally, let it do that; if not
        // open as appropriate...
        if (!delegate.contentGroupFragment().navigateToUrl(targetUrl)) {
            FragmentActivity activity = delegate.contentGroupFragment().getActivity();
            if (activity != null) {
                WebViewHelperClient.launchUrl(activity, null, targetUrl,
                        new App.DeepLinkSource("ArticleView", story));
            }
        }

    }

    /**
     * Runs once per finished download on the UI thread; only the last of expectedPages shows
     * either the error or the bitmap, so a spread waits for both halves.
     */
    private void postReady() {
        this.post(() -> {

            synchronized (pdfBitmapLock) {

                if (isZombie) {
                    return;
                }

                // Decremented under pdfBitmapLock on the UI thread, so the two spread callbacks
                // cannot race here.
                --expectedPages;

                if (expectedPages == 0) {
                    Exception e = pendingException.get();
                    if (e != null) {
                        pendingException.set(null);
                        String title = (App.getDevice().isConnected())
                            ? e.getLocalizedMessage()
                            : StringUtils.getLocalisableString(R.string.not_online_message);
                        errorViewHelper.displayError(title,
                                url != null || lUrl != null || rUrl != null);
                        showLoadingMask(false);
                    } else {
                        // Display the baseline bitmap before kicking off the rendering of a higher
                        // resolution version.
                        imageView.setImageBitmap(pdfBitmap);
                        // The image view now owns the bitmap; clearing it stops onDestroy()
                        // recycling a bitmap that is on screen.
                        pdfBitmap = null;
                        // Delayed so the baseline is shown and laid out before the hi-res pass
                        // reads the overlay size and zoom.
                        postDelayed(ContentPdfLayout.this::renderOverlay, 500);
                        delegate.onContentReady();
                    }
                }
            }
        });
    }

    private void renderBitmap(Response response, Story.SpreadAffinity affinity) {

        // Create and render the high-res Android bitmap to render into.
        // Note that there are three cases:
        //    - Left-hand side of a non-spread
        //    - Left-hand side of a spread
        //    - Right-hand side of a spread. Note that if there's a left-hand side of a spread
        //      being dealt with, we must already have created the bitmap. If not (i.e. we have
        //      a Right-hand side of a spread, but no left-hand side), we must also take the honours
        final boolean isSpread = (affinity != Story.SpreadAffinity.none);
        // Only a right-affinity page gets the right renderer; both left and none go into
        // lPdfPageRenderer, which later hi-res and hotspot code treats as the single page.
        PdfPageRenderer renderer = (affinity != Story.SpreadAffinity.left && (affinity != Story.SpreadAffinity.none))
                                    ? (rPdfPageRenderer = new PdfPageRenderer(response))
                                    : (lPdfPageRenderer = new PdfPageRenderer(response));

        Bitmap bitmap = null;
        // Read under the lock because the other half of a spread may be storing its bitmap on
        // another thread.
        synchronized (pdfBitmapLock) {
            if (isZombie) {
                return;
            }
            else {
                bitmap = pdfBitmap;
            }
        }

        // The bitmap is shared by both halves of a spread: whichever download arrives first sizes
        // and creates it, the second reuses it.
        if (bitmap == null) {
            // The size of the bitmap is driven by the size of the final image we are interested in.
            // For the moment, we just use 3/4 of the screen width for a non-spread; or half of the
            // screen width for a spread.
            pdfBaselineWidth = (int)((isSpread ? 0.5f : 0.75f) * App.getDevice().getScreenWidth());
            // Guards against division by zero in the aspect ratio and against a zero-sized bitmap
            // when screen or page sizes are not known.
            if (pdfBaselineWidth > 0 && renderer.pageWidth > 0 && renderer.pageHeight > 0) {
                bitmap = constructPdfBitmap((float)renderer.pageWidth / (float)renderer.pageHeight, isSpread);
            }
        }

        synchronized (pdfBitmapLock) {
            if (isZombie) {
                return;
            }
            else if (pdfBitmap != null) {
                // The other half of the spread stored its bitmap first; render into that one.
                bitmap = pdfBitmap;
            }
            else {
                pdfBitmap = bitmap;
            }
        }

        if (bitmap != null) {
            // Render the page into the baseline bitmap (the hi-res overlay is rendered later).
            try {
                if (affinity == Story.SpreadAffinity.left) {
                    float scale = (float)pdfBaselineWidth / lPdfPageRenderer.pageWidth;
                    Matrix m = new Matrix();
                    m.postScale(scale, scale);
                    lPdfPageRenderer.renderInto(bitmap, m);
                }
                else if (affinity == Story.SpreadAffinity.right) {
                    // Both halves are scaled by the left page's width, so a right page of a
                    // different width is not resized to fit its half.
                    float scale = (float)pdfBaselineWidth / (lPdfPageRenderer != null ? lPdfPageRenderer : rPdfPageRenderer).pageWidth;
                    Matrix m = new Matrix();
                    // Translate before scaling so the offset is in PDF units: a 612pt left page
                    // puts the right page at x=612, which after scaling by baseline width over 612
                    // lands exactly at pdfBaselineWidth.
                    m.postTranslate((lPdfPageRenderer != null ? lPdfPageRenderer : rPdfPageRenderer).pageWidth, 0);
                    m.postScale(scale, scale);
                    rPdfPageRenderer.renderInto(bitmap, m);
                }
                else if (affinity == Story.SpreadAffinity.none) {
                    renderer.renderInto(bitmap, (Rect) null);
                }

            }
            catch (Throwable t) {
                if (!isZombie) {
                    App.getLog().w("PDF can't render: %s", t.getLocalizedMessage());
                }
            }
        }

    }

    /**
     * Starts, or retargets, a background render of the pages at the current zoom and pan into a
     * view-sized overlay bitmap.
     */
    private void renderOverlay() {

        if (isZombie) {
            return;
        }

        // No PDF renderers means that this page isn't a PDF page (or the PDF failed to load for
        // some reason).
        if (lPdfPageRenderer == null && rPdfPageRenderer == null) {
            return;
        }

        // Render a hi-res version into a bitmap which is displayed on top of the (already rendered)
        // version in the ZoomableImageView.
        boolean startThread = false;
        synchronized (pendingRenderLock) {
            ++renderGeneration;

            // Reuse (or create) the context used to drive the render (hold off on creating the
            // bitmap for as long as possible):
            if (pendingRender == null) {
                pendingRender = new RenderContext();
                startThread = true;
            }

            pendingRender.generation = renderGeneration;
            pendingRender.targetWidth = overlayView.getWidth();
            pendingRender.targetHeight = overlayView.getHeight();
            pendingRender.scale = imageView.currentScale();
            pendingRender.translate = imageView.currentTranslation();
        }

        if (startThread) {

            // Render the PDF page into a view sized bitmap for highest quality.
            new Thread("PDF renderer") {
                @Override
                public void run() {

                    Bitmap bitmap = null;
                    RenderContext context = null;

                    try {
                        long timestamp = System.currentTimeMillis();

                        // Keep rendering with the latest pending context until the context we
                        // rendered with is still the current one. The bitmap is recreated whenever
                        // the target size changes.
                        boolean outOfContext;
                        // Loops until the context it rendered with is still current; pendingRender
                        // is cleared only inside the lock when the generations match, so a later
                        // renderOverlay() either joins this loop or starts a fresh thread, never
                        // both.
                        do {
                            synchronized (pendingRenderLock) {
                                // A copy is taken so the view thread can update pendingRender
                                // while this render runs without tearing the values in use.
                                context = pendingRender.duplicate();
                            }

                            if (bitmap == null || bitmap.getWidth() != context.targetWidth || bitmap.getHeight() != context.targetHeight) {
                                bitmap = Bitmap.createBitmap(context.targetWidth, context.targetHeight, Bitmap.Config.ARGB_8888);
                            }

                            // Transparent outside the page rectangles so the baseline image shows
                            // through where no page is drawn.
                            bitmap.eraseColor(Color.TRANSPARENT);

                            // Paint a white background within the regions where the page(s) will sit...
                            Canvas canvas = new Canvas(bitmap);
                            Paint paint = new Paint();
                            paint.setColor(Color.WHITE);

                            // The scale maps PDF points to view pixels: baseline width over the
                            // left page's width, times the current zoom. With a 600px baseline, a
                            // 1200pt page and zoom 3, scale is 1.5.
                            float scale = (float)pdfBaselineWidth * context.scale / (float)(lPdfPageRenderer != null ? lPdfPageRenderer : rPdfPageRenderer).pageWidth;
                            if (lPdfPageRenderer != null) {
                                Matrix m = new Matrix();
                                m.postScale(scale, scale);
                                m.postTranslate(context.translate.x, context.translate.y);
                                RectF pr = new RectF(0, 0, lPdfPageRenderer.pageWidth, lPdfPageRenderer.pageHeight);
                                m.mapRect(pr);
                                canvas.drawRect(pr, paint);
                                lPdfPageRenderer.renderInto(bitmap, m);
                            }
                            if (rPdfPageRenderer != null) {
                                Matrix m = new Matrix();
                                // The right page is shifted by the left page's width in PDF units
                                // before scaling, so both pages share one coordinate space; this
                                // matches the baseline render and the hotspot x_min of 0.5.
                                m.postTranslate((lPdfPageRenderer != null ? lPdfPageRenderer : rPdfPageRenderer).pageWidth, 0);
                                m.postScale(scale, scale);
                                m.postTranslate(context.translate.x, context.translate.y);
                                RectF pr = new RectF(0, 0, rPdfPageRenderer.pageWidth, rPdfPageRenderer.pageHeight);
                                m.mapRect(pr);
                                canvas.drawRect(pr, paint);
                                rPdfPageRenderer.renderInto(bitmap, m);
                            }

                            // Check we are still in the same render context (i.e. we haven't been
                            // stomped-on by a subsequent render):
                            synchronized (pendingRenderLock) {
                                // Each zoom, scroll start or new renderOverlay() bumps
                                // renderGeneration, so a mismatch means the view moved while this
                                // frame was drawn.
                                outOfContext = (context.generation != renderGeneration);
                                if (!outOfContext) {
                                    pendingRender = null;
                                }
                            }
                        } while (outOfContext);

                        App.getLog().d("PDF hi-res overlay rendered at %d x %d (x%f) in %dms", context.targetWidth, context.targetHeight, context.scale, System.currentTimeMillis() - timestamp);

                    } catch (Throwable e) {
                        // A failed render isn't reported: the view may have been torn down or
                        // reconfigured, and any later change triggers a new render anyway.
                    }

                    if (bitmap != null) {
                        final RenderContext finalContext = context;
                        final Bitmap finalBitmap = bitmap;
                        ContentPdfLayout.this.post(() -> {
                            synchronized (pendingRenderLock) {
                                // Checked again on the UI thread because a gesture may have
                                // started between the render finishing and this post running.
                                if (finalContext.generation != renderGeneration) {
                                    // The render is superseded by a later one--so drop this one
                                    // on the floor.
                                    return;
                                }
                            }
                            overlayView.setImageBitmap(finalBitmap);
                            overlayView.setVisibility(VISIBLE);
                        });
                    }
                }
            }.start();

        }

    }

    /**
     * Bumped alone, so a running render loops again and any finished result is dropped at post
     * time.
     */
    private void resetRenderOverlay() {
        // Increment the render context without creating one; this forces any in progress render to
        // fall out of context and terminate.
        synchronized (pendingRenderLock) {
            ++renderGeneration;
        }
    }

    private void showAppbar(boolean show) {
        // NB the delegate is null once onDestroy() has been called.
        if (delegate != null) {
            delegate.showAppbar(show);
        }
    }

    private void showLoadingMask(boolean show) {
        if (delegate != null) {
            LoadingMaskHelper maskHelper = delegate.contentFragment().getLoadingMaskHelper();
            if (maskHelper != null) {
                if (show) {
                    maskHelper.show();
                    setAlpha(0f);
                }
                else {
                    maskHelper.hide();
                    setAlpha(1f);
                }
            }
        }
    }

    @Override
    public void persistScrollState() {
        // NoOp
    }

    @Override
    public void restoreScrollState() {
        // NoOp
    }

    @Override
    public void onAuthChanged() {
        // NoOp
    }

    @Override
    public void onPause() {
        // NoOp
    }

    @Override
    public void onResume() {
        // NoOp
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        // NoOp
    }

    // Ensure that the zoomable image view tracks configuration changes (i.e. rotation) correctly:
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        imageView.invalidate();
        overlayView.invalidate();
    }

    @Override
    public void onDestroy() {

        // Block use of the underlying bitmap and guard against any threads doing anything with
        // what is about to go stale under them:
        synchronized (pdfBitmapLock) {
            // Set under the same lock that renderBitmap and postReady take, so neither can store
            // or show a bitmap after it is recycled.
            isZombie = true;
            imageView.setImageBitmap(null);
            if (pdfBitmap != null) {
                pdfBitmap.recycle();
                pdfBitmap = null;
            }
        }

        if (lPdfPageRenderer != null) {
            lPdfPageRenderer.onDestroy();
            lPdfPageRenderer = null;
        }

        if (rPdfPageRenderer != null) {
            rPdfPageRenderer.onDestroy();
            rPdfPageRenderer = null;
        }

        overlayView.setImageBitmap(null);

        imageView.setOnZoomChanged(null);
        imageView.setOnTapped(null);
        imageView.setOnScrollChanged(null);
        imageView.setOnChangeStart(null);
        imageView.setOnChangeEnd(null);

        // Release the delegate, which has a potential to contain a reference to the Activity:
        delegate = null;

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        View errorView = findViewById(R.id.content_pdf_error);
        errorViewHelper = new LoadingErrorViewHelper(errorView,
                StringUtils.getLocalisableString(R.string.webview_loading_error_title),
                StringUtils.getLocalisableString(R.string.webview_loading_error_retry)
        );

        errorViewHelper.retryButton.setOnClickListener(view -> {
            showLoadingMask(true);
            errorViewHelper.hide();
            if (url != null) {
                // Passes the stored url back in; it is non-null only if the earlier download
                // failed.
                setContentUrl(url, false);
            }
            else if (lUrl != null || rUrl != null) {
                setSpreadContentUrls(lUrl, rUrl);
            }
        });

        imageView = (ZoomableImageView)findViewById(R.id.imageview);
        overlayView = (AppCompatImageView)findViewById(R.id.overlayview);
        highlightView = findViewById(R.id.highlightview);
        highlightView.setBackgroundColor(App.getTheme().getContent_pdf_selection_colour());

        imageView.maxScale = 6.0f;
        imageView.setOnZoomChanged(isChanging -> {
            overlayView.setVisibility(INVISIBLE);
            resetRenderOverlay();
            if (!isChanging) {
                // Reveal the appbar:
                showAppbar(true);
            }
        });
        imageView.setOnTapped(obj -> {
            openStoryAtPoint(obj);
        });
        imageView.setOnScrollChanged((_x, _y) -> {
            overlayView.setVisibility(INVISIBLE);

            // After the appbar toggles, scroll events are ignored for one second so one gesture
            // cannot flip it repeatedly.
            if (System.currentTimeMillis() < debounceScrollUntil) {
                return;
            }

            int touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
            AppBarLayout appbarLayout = delegate.contentGroupFragment().getAppbarLayout();
            // An offset equal to minus the appbar height means it is fully hidden; 0 means fully
            // shown.
            if (appbarLayout != null && ((int)_y) > touchSlop && appBarVerticalOffset == -appbarLayout.getHeight()) {
                // Dragged down a bit; the appbar is currently hidden, so show it...
                showAppbar(true);
                debounceScrollUntil = System.currentTimeMillis() + 1000;
            }
            else if (((int)_y) < -touchSlop && appBarVerticalOffset == 0) { // Swiped up a bit and the appbar is revealed, so hide it...
                showAppbar(false);
                debounceScrollUntil = System.currentTimeMillis() + 1000;
            }

        });
        imageView.setOnChangeStart(() -> {
            resetRenderOverlay();
        });
        imageView.setOnChangeEnd(() -> {
            renderOverlay();
        });
    }

    @Override
    public void setContentUrl(String url, boolean discoverHeaderTitle) {

        // Reset before the download starts because postReady() counts down to zero to decide when
        // to display.
        expectedPages = 1;
        this.url = url;
        App.getDownloader().download(url, (Response response, Exception error) -> {
            if (!isZombie) {
                if (response != null) {
                    renderBitmap(response, Story.SpreadAffinity.none);
                    this.url = null; // Catch multiple calls
                }
                else {
                    pendingException.set(error);
                }
                postReady();
            }
        });

    }

    @Override
    public void setDelegate(ContentViewDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onAppBarOffsetChanged(int verticalOffset) {
        appBarVerticalOffset = verticalOffset;
    }

    @Override
    public void setPaywallType(final BoltConfig.Paywall.PaywallType type) {
        // Nothing to do here...
    }

    @Override
    public void setSpreadContentUrls(String lUrl, String rUrl) {

        this.lUrl = lUrl;
        this.rUrl = rUrl;

        // Download both of the PDFs (in parallel)
        expectedPages = 0;
        if (lUrl != null) {
            ++expectedPages;
            App.getDownloader().download(lUrl, (Response response, Exception error) -> {
                if (!isZombie) {
                    if (response != null) {
                        renderBitmap(response, Story.SpreadAffinity.left);
                        this.lUrl = null; // Catch multiple calls
                    } else {
                        pendingException.set(error);
                    }
                    postReady();
                }
            });
        }
        if (rUrl != null) {
            ++expectedPages;
            App.getDownloader().download(rUrl, (Response response, Exception error) -> {
                if (!isZombie) {
                    if (response != null) {
                        renderBitmap(response, Story.SpreadAffinity.right);
                        this.rUrl = null; // Catch multiple calls
                    } else {
                        pendingException.set(error);
                    }
                    postReady();
                }
            });
        }

    }

    @Override
    public void setSpreadStories(Story lStory, Story rStory) {
        this.lStory = lStory;
        this.rStory = rStory;
    }

    @Override
    public void setStory(Story story) {
        this.story = story;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Always reports the event consumed, so while touch is disabled nothing underneath
        // receives it.
        if (touchEnabled) {
            super.dispatchTouchEvent(ev);
        }
        return true;
    }

    /**
     * Snapshot of the view's size, zoom and pan for one hi-res render, tagged with the generation
     * it was taken at.
     */
    static class RenderContext {

        int generation;
        int targetWidth;
        int targetHeight;
        float scale;
        PointF translate;

        private RenderContext() {}

        RenderContext duplicate() {
            RenderContext context = new RenderContext();
            context.generation = generation;
            context.targetWidth = targetWidth;
            context.targetHeight = targetHeight;
            context.scale = scale;
            // The PointF is shared rather than copied, so it stays correct only if
            // currentTranslation() hands out a new object each time.
            context.translate = translate;
            return context;
        }

    }

}
