package com.altero.pugpigbolt.ui.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.altero.pugpigbolt.ui.fragment.GalleryImageFragment;
import com.altero.pugpigbolt.ui.fragment.GalleryImageFragmentArgs;

import java.util.List;
import java.util.Locale;

/**
 * The pages of the image gallery: one GalleryImageFragment per image of the figure group the
 * reader opened, in the order of the story.
 */
public class ImageGalleryAdapter extends FragmentStateAdapter {

    /** One image of a story, as the gallery script reports it */
    public static class GalleryImage {
        private final String url;
        private final String caption;
        private final String copyright;

        public GalleryImage(String url, String caption, String copyright) {
            this.url = url;
            this.caption = caption;
            this.copyright = copyright;
        }

        public String getUrl() {
            return url;
        }
    }

    private final List<GalleryImage> images;

    public ImageGalleryAdapter(Fragment fragment, List<GalleryImage> images) {
        super(fragment);
        // The list is held as given, and the item count and pages are read from it, so it should
        // not change while the pager shows it.
        this.images = images;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // position is zero-based, so the count is one-based: the third of five images reads "3 /
        // 5".
        GalleryImage image = images.get(position);
        // A single image needs no count; the page hides an empty one.
        String countMessage = images.size() > 1 ?
                String.format(Locale.getDefault(), "%d / %d", position + 1, images.size()) : "";

        GalleryImageFragment fragment = new GalleryImageFragment();
        fragment.setArguments(new GalleryImageFragmentArgs.Builder()
                .setUrl(image.url)
                .setCaption(image.caption != null ? image.caption : "")
                .setCopyRightMessage(image.copyright != null ? image.copyright : "")
                .setCountMessage(countMessage)
                .build()
                .toBundle());
        return fragment;
    }

    @Override
    public int getItemCount() {
        return images.size();
    }
}
