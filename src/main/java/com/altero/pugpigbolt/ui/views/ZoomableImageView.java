package com.altero.pugpigbolt.ui.views;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewConfiguration;
import android.view.ViewParent;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;

import com.altero.pugpigbolt.util.IRunnableWith;

/**
 * An image that fits the view and can be pinched to zoom and dragged to pan. It shows a rendered
 * PDF page (ContentPdfLayout, which draws a sharper overlay over the zoomed area) and a gallery
 * image (GalleryImageFragment, where a vertical fling at the fitted size dismisses the image).
 *
 * While the image is zoomed in, a gesture on it is kept from the pager around it, so a drag pans
 * the image instead of turning the page.
 */
public class ZoomableImageView extends AppCompatImageView {

    /** Receives the movement of a drag since it began, in pixels: x to the right, y downwards */
    public interface OnScrollChangedListener {
        /**
         * Both values are measured from the touch-down point, not from the previous event, so they
         * keep growing over one drag.
         */
        void onScrollChanged(float x, float y);
    }

    /** The largest zoom, as a multiple of the fitted size */
    public float maxScale = 3.0f;

    private IRunnableWith<Boolean> onZoomChanged;
    private IRunnableWith<PointF> onTapped;
    private OnScrollChangedListener onScrollChanged;
    private Runnable onChangeStart;
    private Runnable onChangeEnd;
    private Runnable onDismiss;

    /** The image matrix: from drawable pixels to view pixels */
    private final Matrix matrix = new Matrix();
    /** The matrix scale at which the image fits the view */
    private float fitScale = 1.0f;

    /** Whether a pan or zoom is under way, between onChangeStart and onChangeEnd */
    private boolean isChanging = false;
    /**
     * Touch-down position, set on ACTION_DOWN, from which onScrollChanged reports the drag.
     */
    private float dragStartX;
    private float dragStartY;

    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;
    /**
     * Fling speed in pixels per second that a vertical fling must exceed to dismiss.
     */
    private final float dismissVelocity;

    public ZoomableImageView(Context context) {
        this(context, null);
    }

    public ZoomableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // MATRIX so the image is placed only by this view's matrix, not by ImageView's own
        // scaling.
        setScaleType(ScaleType.MATRIX);

        // A fling well above the system's minimum, so an ordinary drag never dismisses.
        dismissVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity() * 20f;

        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScaleBegin(@NonNull ScaleGestureDetector detector) {
                // beginChange fires onChangeStart only if no pan in this gesture already did.
                beginChange();
                if (onZoomChanged != null) onZoomChanged.run(true);
                return true;
            }

            @Override
            public boolean onScale(@NonNull ScaleGestureDetector detector) {
                // The factor is relative to the previous scale event, so zoom multiplies it into
                // the current zoom.
                zoom(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }

            @Override
            public void onScaleEnd(@NonNull ScaleGestureDetector detector) {
                // No endChange here: the change ends when the last finger lifts, in onTouchEvent.
                if (onZoomChanged != null) onZoomChanged.run(false);
            }
        });

        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(@NonNull MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, @NonNull MotionEvent e2, float distanceX, float distanceY) {
                // While a pinch is under way, scroll events are ignored so only the scale detector
                // moves the image.
                if (scaleDetector.isInProgress()) {
                    return false;
                }
                beginChange();
                // The detector reports how far the content should scroll, the opposite of the
                // finger's movement.
                matrix.postTranslate(-distanceX, -distanceY);
                applyMatrix();
                if (onScrollChanged != null) {
                    // Measured from the finger, not the image, so the offset keeps growing at an
                    // edge where the image no longer moves.
                    onScrollChanged.onScrollChanged(e2.getX() - dragStartX, e2.getY() - dragStartY);
                }
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(@NonNull MotionEvent e) {
                if (onTapped != null) {
                    // In image coordinates, so the same point of the image gives the same value at
                    // any zoom and pan.
                    onTapped.run(pixelsToNormalized(e.getX(), e.getY()));
                }
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, @NonNull MotionEvent e2, float velocityX, float velocityY) {
                // Only at the fitted size, for a mainly vertical fling faster than
                // dismissVelocity; other flings do nothing.
                if (onDismiss != null && !isZoomed() &&
                        Math.abs(velocityY) > Math.abs(velocityX) && Math.abs(velocityY) > dismissVelocity) {
                    onDismiss.run();
                }
                return true;
            }
        });
    }

    private int drawableWidth() {
        Drawable drawable = getDrawable();
        // A drawable without an intrinsic size gives -1; fit's <= 0 check treats both as nothing
        // to lay out.
        return drawable != null ? drawable.getIntrinsicWidth() : 0;
    }

    private int drawableHeight() {
        Drawable drawable = getDrawable();
        return drawable != null ? drawable.getIntrinsicHeight() : 0;
    }

    private float[] matrixValues() {
        float[] values = new float[9];
        matrix.getValues(values);
        return values;
    }

    private boolean isZoomed() {
        // The 1% margin keeps rounding after zooming back out from counting as zoomed, which would
        // hold gestures back from the pager.
        return currentScale() > fitScale * 1.01f;
    }

    private void beginChange() {
        // A pan followed by a pinch in one gesture fires onChangeStart only once.
        if (!isChanging) {
            isChanging = true;
            if (onChangeStart != null) onChangeStart.run();
        }
    }

    private void endChange() {
        if (isChanging) {
            isChanging = false;
            if (onChangeEnd != null) onChangeEnd.run();
        }
    }

    /** Fits the whole image in the view, centred, and forgets any zoom */
    private void fit() {
        // Also reached from the super constructor, before this view's fields exist
        if (matrix == null) {
            return;
        }
        int width = getWidth();
        int height = getHeight();
        int imageWidth = drawableWidth();
        int imageHeight = drawableHeight();
        // No size or no image yet: the matrix stays as it was until onSizeChanged or
        // setImageDrawable fits again.
        if (width <= 0 || height <= 0 || imageWidth <= 0 || imageHeight <= 0) {
            return;
        }
        // The smaller ratio fits both sides: 1000x2000 in a 500x800 view gives min(0.5, 0.4) =
        // 0.4, so 400x800 with a 50 px margin on each side.
        fitScale = Math.min((float) width / imageWidth, (float) height / imageHeight);
        matrix.setScale(fitScale, fitScale);
        matrix.postTranslate((width - imageWidth * fitScale) / 2f, (height - imageHeight * fitScale) / 2f);
        setImageMatrix(matrix);
    }

    private void zoom(float factor, float focusX, float focusY) {
        // Zoom is relative to the fitted size, so maxScale 3 means three times the fitted size; at
        // zoom 2.5 a factor of 1.5 clamps to 3, giving change 1.2.
        float zoom = currentScale() / fitScale;
        float newZoom = Math.max(1.0f, Math.min(zoom * factor, maxScale));
        float change = newZoom / zoom;
        // Scaling about the focus keeps the point under the fingers in place; applyMatrix then
        // centres or clamps.
        matrix.postScale(change, change, focusX, focusY);
        applyMatrix();
    }

    /**
     * Keeps the image over the view: an image narrower (or shorter) than the view is centred,
     * a larger one may not be dragged past its edges.
     */
    private void applyMatrix() {
        RectF bounds = new RectF(0, 0, drawableWidth(), drawableHeight());
        matrix.mapRect(bounds);
        float dx = 0;
        float dy = 0;
        int width = getWidth();
        int height = getHeight();

        // A narrower image is centred: 400 px wide at left 20 in a 500 px view gives dx = 50 - 20
        // = 30.
        if (bounds.width() <= width) {
            dx = (width - bounds.width()) / 2f - bounds.left;
        } else if (bounds.left > 0) {
            dx = -bounds.left;
        } else if (bounds.right < width) {
            dx = width - bounds.right;
        }

        if (bounds.height() <= height) {
            dy = (height - bounds.height()) / 2f - bounds.top;
        } else if (bounds.top > 0) {
            dy = -bounds.top;
        } else if (bounds.bottom < height) {
            dy = height - bounds.bottom;
        }

        matrix.postTranslate(dx, dy);
        setImageMatrix(matrix);
    }

    private PointF pixelsToNormalized(float x, float y) {
        Matrix inverse = new Matrix();
        float[] point = {x, y};
        // A zero scale cannot be inverted; the point is then used as given.
        if (matrix.invert(inverse)) {
            inverse.mapPoints(point);
        }
        int imageWidth = drawableWidth();
        int imageHeight = drawableHeight();
        // A tap beside a centred image gives values below 0 or above 1.
        return new PointF(imageWidth > 0 ? point[0] / imageWidth : 0f, imageHeight > 0 ? point[1] / imageHeight : 0f);
    }

    /**
     * Where a point of the image is on the view.
     * @param x from 0 (left edge of the image) to 1 (right edge)
     * @param y from 0 (top edge of the image) to 1 (bottom edge)
     * @return the point in this view's pixels, at the current zoom and pan
     */
    public Point normalizedToPixels(float x, float y) {
        float[] point = {x * drawableWidth(), y * drawableHeight()};
        matrix.mapPoints(point);
        return new Point(Math.round(point[0]), Math.round(point[1]));
    }

    /** How many view pixels one image pixel takes now, including the fit */
    public float currentScale() {
        // The X scale stands for both, since the matrix is only ever scaled equally on both axes.
        return matrixValues()[Matrix.MSCALE_X];
    }

    /**
     * Where the image's top left corner is on the view now. A new object each time, so a caller
     * may keep it.
     */
    public PointF currentTranslation() {
        float[] values = matrixValues();
        return new PointF(values[Matrix.MTRANS_X], values[Matrix.MTRANS_Y]);
    }

    /** Called with true as a pinch starts and false as it ends */
    public void setOnZoomChanged(IRunnableWith<Boolean> onZoomChanged) {
        this.onZoomChanged = onZoomChanged;
    }

    /** Called with the tapped point of the image, normalised as in normalizedToPixels */
    public void setOnTapped(IRunnableWith<PointF> onTapped) {
        this.onTapped = onTapped;
    }

    public void setOnScrollChanged(OnScrollChangedListener onScrollChanged) {
        this.onScrollChanged = onScrollChanged;
    }

    /** Called as a pan or zoom starts */
    public void setOnChangeStart(Runnable onChangeStart) {
        this.onChangeStart = onChangeStart;
    }

    /** Called once the pan or zoom is over and the image rests at its new position */
    public void setOnChangeEnd(Runnable onChangeEnd) {
        this.onChangeEnd = onChangeEnd;
    }

    /** Called on a vertical fling while the image is at its fitted size */
    public void setOnDismiss(Runnable onDismiss) {
        this.onDismiss = onDismiss;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // Every new drawable resets zoom and pan.
        fit();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A new view size, such as after rotation, also discards the zoom.
        fit();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getDrawable() == null) {
            return super.onTouchEvent(event);
        }

        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            dragStartX = event.getX();
            dragStartY = event.getY();
        }
        // A drag starting on a zoomed image or a second finger keeps the pager out; a one-finger
        // drag at the fitted size still reaches it.
        if ((action == MotionEvent.ACTION_DOWN && isZoomed()) || action == MotionEvent.ACTION_POINTER_DOWN) {
            ViewParent parent = getParent();
            if (parent != null) {
                parent.requestDisallowInterceptTouchEvent(true);
            }
        }

        // The scale detector goes first, so onScroll sees a pinch that this event starts.
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);

        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // Only the last finger lifting or a cancel ends the change, not ACTION_POINTER_UP.
            endChange();
        }
        // Always consumed, so the rest of the gesture keeps coming to this view.
        return true;
    }
}
