package com.altero.pugpigbolt.ui.adapter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewParent;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.altero.pugpigbolt.ui.fragment.ContentFragment;
import com.altero.pugpigbolt.ui.fragment.ContentFragmentArgs;

import java.util.HashSet;
import java.util.Set;

/**
 * The pages of the story pager, each shown by a ContentFragment. On its own it has one page: a
 * URL whose story is not known yet (a deep link); ArticleContentPagerAdapter pages stories.
 *
 * Item ids are derived from what a page shows, not from its position. A page that survives an
 * update of the stories therefore keeps its fragment (no reload), and a pager rebuilt for the
 * same stories, e.g. when its view comes back from the back stack, takes over the fragments
 * its predecessor left in the fragment manager.
 */
public class ContentPagerAdapter extends FragmentStateAdapter {

    protected final String sourceScreen;
    /** The single page's URL; null once the adapter pages stories */
    protected String url;

    private final FragmentManager fragmentManager;
    private ViewPager2 viewPager;

    /** The ids of the pages in order; null when the pages changed since they were last derived */
    private long[] itemIds;
    private final Set<Long> itemIdSet = new HashSet<>();
    /** Mixed into every id, so that renewing it gives every page a new fragment */
    private int generation = 0;

    public ContentPagerAdapter(Fragment fragment, String sourceScreen, String url) {
        super(fragment);
        // FragmentStateAdapter adds the page fragments to this child fragment manager, which is
        // where getFragment looks for them.
        this.fragmentManager = fragment.getChildFragmentManager();
        // ContentFragmentArgs rejects a null source screen
        this.sourceScreen = sourceScreen != null ? sourceScreen : "";
        this.url = url;
    }

    /**
     * 64-bit FNV-1a of the page key and the generation: stable across adapter instances, and
     * wide enough that the pages of an edition do not collide.
     */
    private long idForKey(String key) {
        // Standard 64-bit FNV-1a offset basis and prime. Because the generation is hashed in front
        // of the key, key "A" hashes as "0:A" and after one renewal as "1:A", so a renewal changes
        // every id.
        long hash = 0xcbf29ce484222325L;
        String text = generation + ":" + key;
        for (int i = 0; i < text.length(); i++) {
            // Each UTF-16 char is hashed, not bytes. The ids stay the same for as long as the key
            // text and the generation stay the same.
            hash ^= text.charAt(i);
            hash *= 0x100000001b3L;
        }
        return hash;
    }

    /**
     * Derived once after each change of the pages and then cached. getItemId and containsItem both
     * read it, so the array and the set always agree.
     */
    private long[] itemIds() {
        if (itemIds == null) {
            int count = getItemCount();
            itemIds = new long[count];
            itemIdSet.clear();
            for (int i = 0; i < count; i++) {
                String key = pageKey(i);
                long id = idForKey(key);
                // The same story twice in a feed would give two pages one id, which the
                // fragment adapter cannot tell apart; a later occurrence is numbered instead.
                for (int n = 1; itemIdSet.contains(id); n++) {
                    // For example, the second page with key "A" is hashed as "A#1", or as "A#2" if
                    // that id is taken too.
                    id = idForKey(key + "#" + n);
                }
                itemIds[i] = id;
                itemIdSet.add(id);
            }
        }
        return itemIds;
    }

    /**
     * Marks the ids for re-deriving after the pages changed.
     * @param renew whether every page gets a new id, so that all fragments are created afresh
     */
    protected final void invalidatePages(boolean renew) {
        if (renew) {
            generation++;
        }
        // Without renew, unchanged pages derive the same ids again, so their fragments are kept.
        itemIds = null;
    }

    /** What page {@code position} shows; pages with equal keys share a fragment */
    protected String pageKey(int position) {
        return url != null ? url : "";
    }

    /** The ContentFragment arguments of page {@code position} */
    protected Bundle pageArguments(int position) {
        return new ContentFragmentArgs.Builder()
                .setUrl(url)
                .setSourceScreen(sourceScreen)
                .build()
                .toBundle();
    }

    /** Moves the pager to a page without animation, when the adapter is attached to one */
    protected final void showPage(int position) {
        // Ignored while detached or out of range, e.g. position 0 of an empty pager.
        if (viewPager != null && position >= 0 && position < getItemCount()) {
            viewPager.setCurrentItem(position, false);
        }
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        ContentFragment fragment = new ContentFragment();
        fragment.setArguments(pageArguments(position));
        return fragment;
    }

    @Override
    public int getItemCount() {
        return url != null ? 1 : 0;
    }

    @Override
    public long getItemId(int position) {
        return itemIds()[position];
    }

    @Override
    public boolean containsItem(long itemId) {
        // Derives the ids first: the pager may ask this before any getItemId call after the pages
        // changed.
        itemIds();
        return itemIdSet.contains(itemId);
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        ViewParent parent = recyclerView.getParent();
        // Only a RecyclerView inside a ViewPager2 gives a pager to move; otherwise showPage does
        // nothing.
        viewPager = parent instanceof ViewPager2 ? (ViewPager2) parent : null;
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        viewPager = null;
    }

    /**
     * The fragment of page {@code position}, or null if the pager has not created it (yet). The
     * fragment adapter tags each fragment it adds with "f" and the page's item id.
     */
    public ContentFragment getFragment(int position) {
        if (position < 0 || position >= getItemCount()) {
            return null;
        }
        // E.g. the tag "f42" for item id 42.
        Fragment fragment = fragmentManager.findFragmentByTag("f" + getItemId(position));
        return fragment instanceof ContentFragment ? (ContentFragment) fragment : null;
    }

    /**
     * Keeps the pager's state out of the instance state being saved now. The pager would save the
     * state of every page read so far (each with its story JSON), which can outgrow what a saved
     * instance state may hold, and the group fragment rebuilds its pages from its own arguments.
     * Saving is switched back on once this save is over, so the pager state kept while the
     * group's view is on the back stack still lets its pages be taken over.
     */
    public void suppressSavedState() {
        // The local copy keeps the pager for the posted task even if the adapter is detached
        // before that task runs.
        ViewPager2 pager = viewPager;
        if (pager != null) {
            pager.setSaveEnabled(false);
            new Handler(Looper.getMainLooper()).post(() -> pager.setSaveEnabled(true));
        }
    }
}
