/*
 * Keeps a ViewPager and the action bar's tabs in step. Each addTab call appends a fragment class
 * and its arguments as a page and adds the matching tab, so page i and tab i come from the same
 * call. Swiping selects the tab, and selecting a tab moves the pager. Fragments are created by
 * class name only when the pager first asks for a position.
 */
package com.lanmetia.moriloilo;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;

import java.util.ArrayList;

public class SwipePagerAdapter extends FragmentPagerAdapter implements ActionBar.TabListener {

    private final ActionBar actionBar;
    private final ViewPager pager;
    private final ArrayList<Class<?>> pageClasses = new ArrayList<Class<?>>();
    private final ArrayList<Bundle> pageArgs = new ArrayList<Bundle>();

    public SwipePagerAdapter(BaseActivity activity, ViewPager pager) {
        super(activity.getSupportFragmentManager());
        this.actionBar = activity.getSupportActionBar();
        this.pager = pager;
        // The adapter installs itself in the constructor, so callers only need to call addTab.
        pager.setAdapter(this);
        pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Selecting the tab calls onTabSelected, which asks the pager for the page it
                // already shows.
                actionBar.setSelectedNavigationItem(position);
            }
        });
    }

    public void addTab(ActionBar.Tab tab, Class<?> fragmentClass, Bundle args) {
        pageClasses.add(fragmentClass);
        pageArgs.add(args);
        // The pager learns of the new page before the tab is added, because adding a tab can
        // select it and move the pager to that position.
        notifyDataSetChanged();
        actionBar.addTab(tab.setTabListener(this));
    }

    @Override
    public int getCount() {
        return pageClasses.size();
    }

    @Override
    public Fragment getItem(int position) {
        // Fragment.instantiate uses the class's public no-argument constructor and attaches the
        // stored arguments; FragmentPagerAdapter calls getItem only when no fragment exists yet
        // for the position.
        return Fragment.instantiate(pager.getContext(), pageClasses.get(position).getName(), pageArgs.get(position));
    }

    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
        pager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
    }

    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
    }
}
