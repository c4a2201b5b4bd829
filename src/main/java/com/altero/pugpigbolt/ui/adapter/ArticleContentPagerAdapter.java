package com.altero.pugpigbolt.ui.adapter;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.altero.pugpigbolt.App;
import com.altero.pugpigbolt.domain.Story;
import com.altero.pugpigbolt.ui.fragment.ContentFragmentArgs;

import java.util.ArrayList;
import java.util.List;

/**
 * The story pager's pages for a list of stories, in the order of the list.
 *
 * Edition pages carry a spread affinity. When spreads are allowed, a left (or auto) page and the
 * right (or auto) page after it share one pager page, shown side by side; a right page with no
 * left page before it, or a left page with no right page after it, is a half-filled spread.
 * Pager positions are therefore spread indexes, which differ from story indexes once pages pair.
 * Every page is held as a (left, right) pair; a page that is not part of a spread is
 * (story, null).
 */
public class ArticleContentPagerAdapter extends ContentPagerAdapter {

    /**
     * Whether any story has a spread affinity, whatever the orientation. The group fragment
     * rebuilds the pager on configuration changes when this is set, because the pairing may then
     * change.
     */
    public boolean hasSpreads = false;

    /**
     * Whether pages pair into spreads here: the reader's spreads setting, in landscape only. Fixed
     * for the adapter's life; a change of orientation builds a new adapter.
     */
    public final boolean allowSpreads;

    private final String feedId;
    private List<Story> stories = new ArrayList<>();
    private final List<Pair<Story, Story>> pages = new ArrayList<>();

    /**
     * Pages the given stories at once. The URL of the base class stays null, so there is no single
     * URL page.
     */
    public ArticleContentPagerAdapter(Fragment fragment, String sourceScreen, String feedId, List<Story> stories) {
        super(fragment, sourceScreen, null);
        this.feedId = feedId;
        this.allowSpreads = spreadsAllowed(fragment);
        setStories(stories);
    }

    /**
     * Starts as one URL page, e.g. a deep link. The pages stay empty until setItems brings
     * stories, and until then isPagingUrl keeps the base class's single page.
     */
    public ArticleContentPagerAdapter(Fragment fragment, String sourceScreen, String url) {
        super(fragment, sourceScreen, url);
        this.feedId = null;
        this.allowSpreads = spreadsAllowed(fragment);
    }

    private static boolean spreadsAllowed(Fragment fragment) {
        return App.userAllowSpreadsSetting() &&
                fragment.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    private static boolean sameStory(Story a, Story b) {
        // Stories are matched by absolute URL: a refreshed feed holds new Story objects for the
        // same stories.
        return a != null && b != null && a.getAbsoluteUrl().equals(b.getAbsoluteUrl());
    }

    /**
     * Only a right or auto page can complete a spread on the right. A following left or none page
     * starts its own pager page.
     */
    private static boolean pairsAsRight(Story story) {
        Story.SpreadAffinity affinity = story.getSpreadAffinity();
        return affinity == Story.SpreadAffinity.right || affinity == Story.SpreadAffinity.auto;
    }

    /**
     * For example, with spreads allowed, affinities [none, left, right, auto, auto, right] give
     * the pages (s0,null), (s1,s2), (s3,s4), (null,s5): six stories on four pager positions.
     */
    private void setStories(List<Story> stories) {
        // The list is copied, so later changes to the caller's list cannot shift the pages away
        // from their item ids.
        this.stories = stories != null ? new ArrayList<>(stories) : new ArrayList<>();
        pages.clear();

        // hasSpreads is set from the stories even when spreads are not allowed, so that a rotation
        // to landscape still rebuilds the pager.
        hasSpreads = false;
        for (Story story : this.stories) {
            if (story.getSpreadAffinity() != Story.SpreadAffinity.none) {
                hasSpreads = true;
                break;
            }
        }

        // Without pairing every story gets its own (story, null) page, and pager positions equal
        // story indexes.
        boolean pair = allowSpreads && hasSpreads;
        int count = this.stories.size();
        for (int i = 0; i < count; i++) {
            Story story = this.stories.get(i);
            Story.SpreadAffinity affinity = pair ? story.getSpreadAffinity() : Story.SpreadAffinity.none;

            if (affinity == Story.SpreadAffinity.right) {
                pages.add(new Pair<>(null, story));
            } else if (affinity == Story.SpreadAffinity.left || affinity == Story.SpreadAffinity.auto) {
                Story next = i + 1 < count ? this.stories.get(i + 1) : null;
                if (next != null && pairsAsRight(next)) {
                    pages.add(new Pair<>(story, next));
                    // Skips the right page that has just been taken into this spread.
                    i++;
                } else {
                    pages.add(new Pair<>(story, null));
                }
            } else {
                pages.add(new Pair<>(story, null));
            }
        }
    }

    /**
     * The single URL page applies only while url is set and no stories have been paged. After
     * setItems url is null, so an empty list shows no pages at all.
     */
    private boolean isPagingUrl() {
        return url != null && pages.isEmpty();
    }

    @Nullable
    private static Story bestStoryOf(Pair<Story, Story> page) {
        return page.first != null ? page.first : page.second;
    }

    @Override
    protected String pageKey(int position) {
        if (isPagingUrl()) {
            return super.pageKey(position);
        }
        // A single page is keyed by its URL alone, the same key as a URL page, so a deep-linked
        // page keeps its fragment when the story behind it is found.
        Pair<Story, Story> page = pages.get(position);
        // A spread of stories with URLs A and B is keyed "A|B". A lone right page is keyed "|B"
        // and a single page "A", which equals the key of the URL page for A.
        return (page.first != null ? page.first.getAbsoluteUrl() : "") +
                (page.second != null ? "|" + page.second.getAbsoluteUrl() : "");
    }

    @Override
    protected Bundle pageArguments(int position) {
        if (isPagingUrl()) {
            return super.pageArguments(position);
        }
        // The fragment of a spread shows the page's first story and asks the group for the other
        // half by its PDF URL.
        Story story = bestStoryOf(pages.get(position));
        return new ContentFragmentArgs.Builder()
                .setStoryJson(story != null ? story.toString() : null)
                .setFeedId(feedId)
                .setSourceScreen(sourceScreen)
                .build()
                .toBundle();
    }

    @Override
    public int getItemCount() {
        return isPagingUrl() ? super.getItemCount() : pages.size();
    }

    /**
     * Replaces the stories, e.g. with a refreshed feed, and keeps the pager on the story it
     * showed.
     * @param stories the new stories
     * @param targetIndex the index in {@code stories} of the story to show, or -1 for none, in
     *                    which case the pager stays at its position
     * @param currentItem the pager's current position
     * @param forceReload whether every page is created afresh rather than kept where unchanged
     */
    public void setItems(List<Story> stories, int targetIndex, int currentItem, boolean forceReload) {
        // The target is read from the new list before setStories replaces the stories. An index
        // out of range counts as no target.
        Story target = stories != null && targetIndex >= 0 && targetIndex < stories.size() ? stories.get(targetIndex) : null;

        // Clearing url ends the single URL page for good, so even an empty list is paged as
        // stories.
        url = null;
        setStories(stories);
        // The ids are dropped before the pager is notified, so that it reads ids derived from the
        // new pages.
        invalidatePages(forceReload);
        notifyDataSetChanged();

        // A target found on no page falls back to position 0. Without a target the old position is
        // clamped to the new last page; with no pages this gives -1, which becomes 0, and showPage
        // then ignores it.
        int position = target != null ? getSpreadIndexOf(target, 0) : Math.min(currentItem, getItemCount() - 1);
        showPage(Math.max(position, 0));
    }

    /** The index of {@code story} in the stories, or -1 if it is not one of them */
    public int getStoryIndex(Story story) {
        for (int i = 0; i < stories.size(); i++) {
            if (sameStory(stories.get(i), story)) {
                return i;
            }
        }
        return -1;
    }

    /** The pager position that shows {@code story}, or -1 if none does */
    public int getSpreadIndexOf(Story story) {
        return getSpreadIndexOf(story, -1);
    }

    /** The pager position that shows {@code story}, or {@code fallback} if none does */
    public int getSpreadIndexOf(Story story, int fallback) {
        for (int i = 0; i < pages.size(); i++) {
            Pair<Story, Story> page = pages.get(i);
            if (sameStory(page.first, story) || sameStory(page.second, story)) {
                return i;
            }
        }
        return fallback;
    }

    /** The index among the stories of the story that pager position {@code spreadIndex} stands for */
    public int spreadIndexToStoryIndex(int spreadIndex) {
        Story story = getBestStoryForIndex(spreadIndex);
        // A position outside the pages, or a story no longer in the list, maps to story index 0,
        // not -1.
        return story != null ? Math.max(getStoryIndex(story), 0) : 0;
    }

    /**
     * The story that pager position {@code index} stands for: its only story, or the left page
     * of a spread (the right page when the left is missing); null outside the pages.
     */
    @Nullable
    public Story getBestStoryForIndex(int index) {
        return index >= 0 && index < pages.size() ? bestStoryOf(pages.get(index)) : null;
    }

    /**
     * The (left, right) pages of the spread that shows {@code story}, or null when it is not shown
     * in a spread, so that actions on a spread (saving) apply to both of its pages.
     */
    @Nullable
    public Pair<Story, Story> getFullSpreadPagesFromStory(Story story) {
        // A story with no affinity gives null, although it is shown on a (story, null) page.
        if (!allowSpreads || story == null || story.getSpreadAffinity() == Story.SpreadAffinity.none) {
            return null;
        }
        int index = getSpreadIndexOf(story);
        return index >= 0 ? pages.get(index) : null;
    }

    /**
     * The (left, right) pages of the pager page holding the story with PDF URL {@code pdfUrl}, or
     * null if no story has it. Without spreads this is (story, null).
     */
    @Nullable
    public Pair<Story, Story> getSpreadPagesContainingPdfUrl(String pdfUrl) {
        // An empty URL is never looked up, so it matches no page.
        if (TextUtils.isEmpty(pdfUrl)) {
            return null;
        }
        for (Pair<Story, Story> page : pages) {
            if ((page.first != null && pdfUrl.equals(page.first.getPdfUrl())) ||
                    (page.second != null && pdfUrl.equals(page.second.getPdfUrl()))) {
                return page;
            }
        }
        return null;
    }
}
