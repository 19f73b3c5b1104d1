/*
 * Builds the pager's pages from two parallel lists that addFrag fills together, so page i shows
 * fragments[i] under the tab label titles[i]. The count, the page lookup and the tab title all
 * read these lists by position.
 */
package net.selsavan.eisdigital.recycler.adapter;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of the tabbed lecture attendance screen; tabs appear in the order the fragments are added.
 */
public class AddLectureAttendanceViewPagerAdapter extends FragmentPagerAdapter {

    /**
     * Index i here and in titles always belong to the same page, because addFrag is the only
     * method that adds to either list.
     */
    private final List<Fragment> fragments = new ArrayList<>(0);
    private final List<String> titles = new ArrayList<>(0);

    public AddLectureAttendanceViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void addFrag(Fragment fragment, String title) {
        fragments.add(fragment);
        titles.add(title);
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // Relies on titles matching fragments in size and order, so a position valid for getItem
        // is also valid here.
        return titles.get(position);
    }
}
