package com.altero.pugpigbolt.ui.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.view.View;
import android.view.ViewGroup;

import androidx.navigation.NavController;

import com.altero.pugpigbolt.App;
import com.altero.pugpigbolt.Boot;
import com.altero.pugpigbolt.NavGraphDirections;
import com.altero.pugpigbolt.R;
import com.altero.pugpigbolt.ui.tabs.TabFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.HttpUrl;

/**
 * The PDF page job: an edition whose first story has a pdf_url opens, as the storefront's
 * openEdition opens it, on ContentPdfLayout, which downloads the PDF into the cache and renders its
 * page into the image view, alone or as half of a spread as the spreads setting says.
 *
 * PdfRenderer needs the platform's native PDF library, which Robolectric does not have, so a
 * shadow stands in for it here: it opens only files that are PDFs, reads the page size from the
 * page's MediaBox, records which pages are opened and rendered, and draws nothing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {PdfPageJobTest.ShadowPdfRenderer.class, PdfPageJobTest.ShadowPage.class})
public class PdfPageJobTest {

    /** What the stand-in renderer was asked to do, in order. */
    static final List<String> rendered = new ArrayList<>();

    @Implements(PdfRenderer.class)
    public static class ShadowPdfRenderer {
        /**
         * The real renderer is passed into each Page so the page belongs to it.
         */
        @RealObject PdfRenderer real;
        int width;
        int height;

        @Implementation
        protected void __constructor__(ParcelFileDescriptor input) throws IOException {
            // The file is read as ISO-8859-1 so that each byte maps to exactly one char, which
            // lets the regex scan binary PDF content.
            final String pdf = new String(new FileInputStream(input.getFileDescriptor()).readAllBytes(), StandardCharsets.ISO_8859_1);
            // Only the first MediaBox whose origin is 0 0 is used. Its third and fourth numbers
            // give the page width and height.
            final Matcher box = Pattern.compile("/MediaBox \\[0 0 (\\d+) (\\d+)\\]").matcher(pdf);
            // Content that does not start with "%PDF-", or that has no such MediaBox, fails to
            // open with an IOException.
            if (!pdf.startsWith("%PDF-") || !box.find()) throw new IOException("not a PDF");
            width = Integer.parseInt(box.group(1));
            height = Integer.parseInt(box.group(2));
        }

        @Implementation
        protected int getPageCount() {
            // Every document opened here reports exactly one page.
            return 1;
        }

        @Implementation
        protected PdfRenderer.Page openPage(int index) {
            rendered.add("open " + index);
            // Page's constructor is not public, so it is called by reflection. Its shadowed
            // constructor does nothing, so the page size is set right after.
            final PdfRenderer.Page page = ReflectionHelpers.callConstructor(PdfRenderer.Page.class,
                    ReflectionHelpers.ClassParameter.from(PdfRenderer.class, real), ReflectionHelpers.ClassParameter.from(int.class, index));
            ((ShadowPage) Shadow.extract(page)).size = new int[]{width, height};
            return page;
        }

        @Implementation
        protected void close() {
        }
    }

    @Implements(PdfRenderer.Page.class)
    public static class ShadowPage {
        int[] size;

        @Implementation
        protected void __constructor__(PdfRenderer renderer, int index) {
        }

        @Implementation
        protected int getWidth() {
            return size[0];
        }

        @Implementation
        protected int getHeight() {
            return size[1];
        }

        @Implementation
        protected void render(Bitmap bitmap, Rect clip, Matrix matrix, int mode) {
            // Only the bitmap size is recorded, and that size is what the test checks.
            rendered.add("render " + bitmap.getWidth() + "x" + bitmap.getHeight());
        }

        @Implementation
        protected void close() {
        }
    }

    // Searches the view tree depth-first and returns the first ContentPdfLayout found, or null.
    private static ContentPdfLayout pdfLayout(View view) {
        if (view instanceof ContentPdfLayout) return (ContentPdfLayout) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                final ContentPdfLayout found = pdfLayout(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Opens the edition or story in the tab's content pager and waits for its page's PDF to load. */
    private static ZoomableImageView open(TabFragment tab, NavGraphDirections.ActionGlobalContentGroup directions) {
        final NavController nav = tab.getNavController();
        // Pops back to the timeline group without removing it, so every open starts from the same
        // stack.
        nav.popBackStack(R.id.timeline_group_fragment, false);
        // The list is cleared before navigating, so it holds only the calls made by this open.
        rendered.clear();
        nav.navigate(directions.setSourceScreen("/Storefront"));
        Boot.waitFor(60, () -> pdfLayout(tab.requireView()) != null);
        final ContentPdfLayout pdf = pdfLayout(tab.requireView());
        // expectedPages is a private counter. It reaching 0 means no page of the layout is still
        // loading.
        Boot.waitFor(60, () -> ((Integer) ReflectionHelpers.getField(pdf, "expectedPages")) == 0);
        return pdf.findViewById(R.id.imageview);
    }

    private static Bitmap bitmapOf(ZoomableImageView view) {
        // Returns null when the view holds no bitmap, which means no page was drawn.
        return view.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) view.getDrawable()).getBitmap() : null;
    }

    @Test
    public void anEditionsPdfPageIsDownloadedAndRenderedAloneOrAsHalfASpread() throws Exception {
        Boot.app();
        // Landscape is needed for a page to be shown as half of a spread.
        RuntimeEnvironment.setQualifiers("+land");
        final TabFragment tab = Boot.hostTab("news");
        final String pdfUrl = "https://localhost:8443/editions/weekly-2024-11-18/w1-cover.pdf";
        final int screenWidth = App.getDevice().getScreenWidth();

        // Spreads allowed (the default), in landscape: the cover, a right-hand page, is the right
        // half of a spread twice the width of its page.
        final Bitmap spread = bitmapOf(open(tab, NavGraphDirections.actionGlobalContentGroup().setFeedId("weekly-2024-11-18")));
        assertTrue(App.getDownloader().getCache().isInCache(HttpUrl.get(pdfUrl)));
        // The sizes truncate step by step. For example, a screen 1280 wide gives half = 640, a
        // spread 1280 wide, and a height of 640 * 400 / 300 = 853. The multiplication comes first,
        // then integer division.
        final int half = (int) (0.5f * screenWidth);
        assertEquals(2 * half, spread.getWidth());
        assertEquals(half * 400 / 300, spread.getHeight());
        assertEquals(List.of("open 0", "render " + 2 * half + "x" + half * 400 / 300), rendered);

        // Spreads turned off in the settings: the page alone.
        App.setUserAllowSpreadsSetting(false);
        try {
            final Bitmap single = bitmapOf(open(tab, NavGraphDirections.actionGlobalContentGroup().setFeedId("weekly-2024-11-18")));
            // On its own, the page is three quarters of the screen width.
            assertEquals((int) (0.75f * screenWidth), single.getWidth());
            assertEquals(List.of("open 0", "render " + single.getWidth() + "x" + single.getHeight()), rendered);
        } finally {
            // The default is restored even if an assertion fails, so later opens see spreads
            // allowed.
            App.setUserAllowSpreadsSetting(true);
        }

        // A page whose PDF is missing on the server: nothing to render, and the page stays blank.
        final JSONObject missing = new JSONObject()
                .put("feedid", "weekly-2024-11-18")
                .put("originalBaseURL", "https://localhost:8443/editions/weekly-2024-11-18/")
                .put("entry", new JSONObject().put("id", "w1-missing").put("url", "w1-missing.html").put("pdf_url", "w1-missing.pdf"));
        // The entry's PDF is missing, so nothing opens: the layout still finishes loading, but it
        // shows no bitmap.
        assertNull(bitmapOf(open(tab, NavGraphDirections.actionGlobalContentGroup().setFeedId("weekly-2024-11-18").setJson(missing.toString()))));
        assertTrue(rendered.isEmpty());
    }
}
