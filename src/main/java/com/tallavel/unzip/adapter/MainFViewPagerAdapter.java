/*
 * Pager adapter over a fixed list of fragments from the caller: page i shows fragment i, and the
 * page count follows the list size. The list is held as given, so later changes by the caller show
 * through.
 */
package com.tallavel.unzip.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 首页四个页面的适配器。
 */
public class MainFViewPagerAdapter extends FragmentPagerAdapter {

    private final List<Fragment> fragmentList;

    public MainFViewPagerAdapter(FragmentManager fm, List<Fragment> fragmentList) {
        super(fm);
        this.fragmentList = fragmentList;
    }

    @Override
    public Fragment getItem(int position) {
        return fragmentList.get(position);
    }

    @Override
    public int getCount() {
        return fragmentList.size();
    }
}
