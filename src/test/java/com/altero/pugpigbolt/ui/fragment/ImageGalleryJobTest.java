package com.altero.pugpigbolt.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.NavDirections;
import androidx.viewpager2.widget.ViewPager2;

import com.altero.pugpigbolt.App;
import com.altero.pugpigbolt.Boot;
import com.altero.pugpigbolt.NavGraphDirections;
import com.altero.pugpigbolt.R;
import com.altero.pugpigbolt.navigation.NavigationKt;
import com.altero.pugpigbolt.ui.tabs.TabFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A story page's "See the pictures" (stand-in story uk-1): the bridge's openImageGallery hands the
 * page's JSON to ImageGalleryFragment.start, which has the container navigate the selected tab to
 * the gallery. The container stops at its signature check here, so the test hosts a tab and
 * navigates it as TabContainerActivity.navigate does.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageGalleryJobTest {

    private TabFragment tab;

    private void open(String imageJson) {
        final NavController nav = tab.getNavController();
        final NavDirections directions = NavGraphDirections.actionGlobalImageGalleryFragment().setImageJson(imageJson);
        // Checked as the container checks it; asserting here makes a refused navigation fail at
        // this point.
        assertTrue(NavigationKt.canNavigate(nav, directions));
        nav.navigate(directions);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The gallery page at the position, once its image has been downloaded and shown. */
    private Fragment shownPage(int position) {
        // One-element array so the lambda can hand the page out.
        final Fragment[] page = new Fragment[1];
        Boot.waitFor(30, () -> {
            for (Fragment f : tab.getChildFragmentManager().getFragments()) {
                if (f instanceof ImageGalleryFragment) {
                    // FragmentStateAdapter tags its pages "f" plus the item id, which with the
                    // default ids is the position.
                    page[0] = f.getChildFragmentManager().findFragmentByTag("f" + position);
                }
            }
            // A drawable on the image view means the picture has been downloaded and set.
            return page[0] != null && page[0].getView() != null
                    && ((ImageView) page[0].requireView().findViewById(R.id.gallery_image)).getDrawable() != null;
        });
        return page[0];
    }

    private static String text(Fragment page, int id) {
        return ((TextView) page.requireView().findViewById(id)).getText().toString();
    }

    @Test
    public void theGalleryOpensOnTheChosenPictureAndPagesThroughTheOthers() {
        Boot.app();
        tab = Boot.hostTab("about");

        // A page whose figures carry no pictures: the gallery closes at once.
        open("{\"images\":[],\"initialImage\":0}");
        // With no images the gallery pops itself, leaving the tab on its web view.
        assertEquals(R.id.web_view_fragment, tab.getNavController().getCurrentDestination().getId());

        // The page's pictures, at their proxy URLs as the web view sees them, the second chosen.
        final String first = App.getURLWriter().noxyURL("https://localhost:8443/editions/news-uk/uk-1.png");
        final String second = App.getURLWriter().noxyURL("https://localhost:8443/editions/news-uk/uk-1b.png");
        open("{\"images\":[{\"src\":\"" + first + "\",\"caption\":\"The river today\",\"copyright\":\"Reader\"},"
                + "{\"src\":\"" + second + "\",\"caption\":\"The bridge as planned\",\"copyright\":\"Reader\"}],"
                + "\"initialImage\":1}");
        assertEquals(R.id.image_gallery_fragment, tab.getNavController().getCurrentDestination().getId());

        final Fragment chosen = shownPage(1);
        // The gallery is handed the proxy URL, but each page's argument is the original https URL.
        assertEquals("https://localhost:8443/editions/news-uk/uk-1b.png", GalleryImageFragmentArgs.fromBundle(chosen.requireArguments()).getUrl());
        assertEquals("The bridge as planned", text(chosen, R.id.gallery_caption));
        // The count is 1-based: position 1 of two pictures shows "2 / 2".
        assertEquals("2 / 2", text(chosen, R.id.gallery_count));
        assertEquals("Reader", text(chosen, R.id.gallery_copyright));

        // Swiping back shows the first picture.
        ((ViewPager2) chosen.requireView().getRootView().findViewById(R.id.imagepager)).setCurrentItem(0);
        final Fragment previous = shownPage(0);
        assertEquals("The river today", text(previous, R.id.gallery_caption));
        assertEquals("1 / 2", text(previous, R.id.gallery_count));
        assertNotNull(((ImageView) previous.requireView().findViewById(R.id.gallery_image)).getDrawable());
    }
}
