/*
 * Builds the featured screen from a ViewPager backed by FindPageAdapter, with one page per entry
 * of the find_tab_list string array. The pager is linked to a TabLayout whose tabs take those
 * titles, and each page loads its own list through the adapter.
 */
package com.xh.show.find;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.xh.show.R;
import com.xh.show.base.XTabFragment;
import com.xh.show.find.adapter.FindPageAdapter;

/**
 * <p/>
 * 精选页
 */
public class FindFragment extends XTabFragment {
    private String[] tabTitles;
    private ViewPager viewPager;
    private FindPageAdapter pageAdapter;
    private TabLayout tabLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_find, null);

        tabTitles = getResources().getStringArray(R.array.find_tab_list);

        viewPager = (ViewPager) contentView.findViewById(R.id.vp_find);
        pageAdapter = new FindPageAdapter(this, tabTitles.length);
        viewPager.setAdapter(pageAdapter);

        tabLayout = (TabLayout) contentView.findViewById(R.id.tl_find);
        tabLayout.setupWithViewPager(viewPager);

        // setupWithViewPager creates one tab per adapter page, and the adapter was sized by
        // tabTitles.length, so every index in this loop has a tab to customise.
        for (int i = 0; i < tabTitles.length; i++) {
            TabLayout.Tab findTab = tabLayout.getTabAt(i);
            findTab.setCustomView(R.layout.item_tab_source);
            findTab.setText(tabTitles[i]);
        }

        return contentView;
    }

    @Override
    public void onTabSelected() {

    }

}
