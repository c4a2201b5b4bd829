/*
 * Saves a downloaded response to a temporary file, opens its first page with the platform PDF
 * renderer and draws that page into bitmaps, either by matrix or by rectangle. One lock shared by
 * every instance serialises opening, rendering and closing. Closing is requested by onDestroy and
 * is deferred: it sets a flag, and the page, renderer and file are released only when the lock can
 * be taken at once. Each open and render tries the close again after giving up the lock.
 */
package com.altero.pugpigbolt.ui.views;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

import com.altero.pugpigbolt.App;
import com.altero.pugpigbolt.net.DownloaderUtils;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.locks.ReentrantLock;

import okhttp3.Response;

public class PdfPageRenderer
{
    /**
     * Static, so PDF work across every instance runs one operation at a time.
     */
    private static final ReentrantLock pdfLock = new ReentrantLock();

    private PdfRenderer renderer;

    private File localPdfFile;
    /**
     * Set once a close is requested; open and render skip their work while it is true.
     */
    private boolean shouldClose = false;

    private PdfRenderer.Page pdfPage;

    /**
     * Both stay 0 when the file couldn't be opened.
     */
    int pageHeight;
    int pageWidth;

    PdfPageRenderer(Response response)
    {
        localPdfFile = DownloaderUtils.saveRawResponse(response, "pdf");

        openPdf();
    }

    private void applyPendingCloses()
    {
        if (!shouldClose)
            return;

        // tryLock keeps the caller from blocking while another thread renders; that thread's own
        // call here, after it unlocks, completes the close.
        if (pdfLock.tryLock())
        {
            try
            {
                if (pdfPage != null)
                {
                    try { pdfPage.close(); } catch (Exception x) { }

                    pdfPage = null;
                }

                if (renderer != null)
                {
                    try { renderer.close(); } catch (Exception x) { }

                    renderer = null;
                }

                if (localPdfFile != null)
                {
                    if (!localPdfFile.delete())
                        App.getLog().w("PDF couldn't remove temporary file");

                    localPdfFile = null;
                }
            }
            finally
            {
                pdfLock.unlock();
            }
        }
    }

    private void closePdf()
    {
        shouldClose = true;
        applyPendingCloses();
    }

    private void openPdf()
    {
        if (localPdfFile == null)
            return;

        pdfLock.lock();

        try
        {
            // Breaking out of this labelled block when opening fails skips reading pages but still
            // reaches the unlock and the pending-close check.
            open:
            if (!shouldClose)
            {
                long openStart = System.currentTimeMillis();

                try
                {
                    ParcelFileDescriptor fd =
                        ParcelFileDescriptor.open(localPdfFile, ParcelFileDescriptor.MODE_READ_ONLY);

                    renderer = new PdfRenderer(fd);
                }
                catch (IOException x)
                {
                    App.getLog().w("PDF renderer couldn't use file: %s", x.toString());
                    break open;
                }

                int numPages = renderer.getPageCount();

                // Only page 0 is ever opened, so any extra pages are ignored after the warning.
                if (numPages != 1)
                    App.getLog().w("PDF renderer malformed PDF (%d pages)", numPages);

                pdfPage = renderer.openPage(0);

                pageWidth = pdfPage.getWidth();
                pageHeight = pdfPage.getHeight();

                if (pageWidth <= 0 || pageHeight <= 0)
                    App.getLog().w("PDF renderer malformed PDF (%d x %d)", pageWidth, pageHeight);

                App.getLog().i("PDF opened in %dms", System.currentTimeMillis() - openStart);
            }
        }
        finally
        {
            pdfLock.unlock();
        }

        // A close requested while this method held the lock is carried out now.
        applyPendingCloses();
    }

    void onDestroy()
    {
        closePdf();
    }

    void renderInto(Bitmap bitmap, Matrix matrix)
    {
        if (pdfPage == null)
            return;

        pdfLock.lock();

        try
        {
            if (!shouldClose)
            {
                long renderStart = System.currentTimeMillis();

                pdfPage.render(bitmap, null, matrix, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);

                long renderTime = System.currentTimeMillis() - renderStart;

                if (renderTime > 1000)
                    App.getLog().w("PDF slow render: %dms", renderTime);
            }
        }
        finally
        {
            pdfLock.unlock();
        }

        applyPendingCloses();
    }

    void renderInto(Bitmap bitmap, Rect rect)
    {
        if (pdfPage == null)
            return;

        pdfLock.lock();

        try
        {
            if (!shouldClose)
            {
                long renderStart = System.currentTimeMillis();

                // This overload passes a clip rectangle and no matrix, the reverse of the one
                // above.
                pdfPage.render(bitmap, rect, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);

                long renderTime = System.currentTimeMillis() - renderStart;

                if (renderTime > 1000)
                    App.getLog().w("PDF slow render: %dms", renderTime);
            }
        }
        finally
        {
            pdfLock.unlock();
        }

        applyPendingCloses();
    }
}
