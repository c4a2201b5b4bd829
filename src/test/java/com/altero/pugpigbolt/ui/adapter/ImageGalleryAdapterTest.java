package com.altero.pugpigbolt.ui.adapter;

import static org.junit.Assert.assertEquals;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.altero.pugpigbolt.ui.adapter.ImageGalleryAdapter.GalleryImage;
import com.altero.pugpigbolt.ui.fragment.GalleryImageFragmentArgs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ImageGalleryAdapterTest {

    private static Fragment host() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment fragment = new Fragment();
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "gallery").commitNow();
        return fragment;
    }

    @Test
    public void pagesShowEachImageWithItsPlaceInTheGroup() {
        ImageGalleryAdapter adapter = new ImageGalleryAdapter(host(), Arrays.asList(
                new GalleryImage("https://example.com/a.jpg", "First", ""),
                new GalleryImage("https://example.com/b.jpg", "Second", "Agency"),
                new GalleryImage("https://example.com/c.jpg", "", "")));

        assertEquals(3, adapter.getItemCount());
        GalleryImageFragmentArgs second = GalleryImageFragmentArgs.fromBundle(adapter.createFragment(1).requireArguments());
        assertEquals("https://example.com/b.jpg", second.getUrl());
        assertEquals("Second", second.getCaption());
        assertEquals("Agency", second.getCopyRightMessage());
        assertEquals("2 / 3", second.getCountMessage());

        ImageGalleryAdapter single = new ImageGalleryAdapter(host(), Collections.singletonList(
                new GalleryImage("https://example.com/a.jpg", "Only", "")));
        assertEquals("", GalleryImageFragmentArgs.fromBundle(single.createFragment(0).requireArguments()).getCountMessage());
    }
}
