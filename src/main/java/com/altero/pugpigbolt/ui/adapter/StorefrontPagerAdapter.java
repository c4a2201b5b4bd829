/*
 * Supplies ViewPager2 pages, one fragment per filter group string, each created and titled by the
 * parent StorefrontGroupFragment. Item ids are the hash codes of the group strings, so pages keep
 * their fragments when groups are reordered. getFragment finds a live page by the "f" plus item id
 * tag that FragmentStateAdapter gives the fragments it adds.
 */
package com.altero.pugpigbolt.ui.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.altero.pugpigbolt.ui.fragment.StorefrontFragment;
import com.altero.pugpigbolt.ui.fragment.StorefrontGroupFragment;

import java.util.ArrayList;

public class StorefrontPagerAdapter extends FragmentStateAdapter {
    private final ArrayList<String> filters;
    private final StorefrontGroupFragment parent;
    private final FragmentManager fragmentManager;

    public StorefrontPagerAdapter(FragmentManager fragmentManager, Lifecycle lifecycle, StorefrontGroupFragment parent, ArrayList<String> filters) {
        super(fragmentManager, lifecycle);
        this.fragmentManager = fragmentManager;
        this.parent = parent;
        this.filters = filters;
    }

    @Override
    public boolean containsItem(long itemId) {
        // Matches ids by hash code, so a fragment whose group is no longer in filters is treated
        // as removed.
        return filters.stream().anyMatch(k -> k.hashCode() == itemId);
    }

    @Override
    public Fragment createFragment(int position) {
        return parent.fragmentForGroup(filters.get(position));
    }

    public String getFilterGroup(int position) {
        // Returns null for out-of-range positions instead of throwing.
        return 0 <= position && position < filters.size()
                ? filters.get(position)
                : null;
    }

    public StorefrontFragment getFragment(int position) {
        String group = getFilterGroup(position);
        // Builds the same tag as FragmentStateAdapter from the group's hash code; the cast assumes
        // every page fragment is a StorefrontFragment.
        String tag = "f" + (group != null ? group.hashCode() : position);
        return (StorefrontFragment)fragmentManager.findFragmentByTag(tag);
    }

    @Override
    public int getItemCount() {
        return filters.size();
    }

    @Override
    public long getItemId(int position) {
        return filters.get(position).hashCode();
    }

    public CharSequence getPageTitle(int position) {
        return parent.titleForGroup(filters.get(position));
    }

    public int indexOfFilterGroup(String group) {
        return filters.indexOf(group);
    }
}
