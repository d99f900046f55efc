/*
 * Builds a two-tab pager: position 0 is ResidentialPlansFragment and every other position is
 * NonResidentialPlans. Tab titles come from two string resources, and setupWithViewPager creates
 * the tabs from getPageTitle.
 */
package com.drametix.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drametix.R;

/**
 * The data plans for a new connection at the picked place (arguments "lati", "lngi"): the
 * residential and the non-residential list, each opening NewConnection with the plan chosen.
 */
public class DataPlansFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_data_plans, container, false);
        final String[] titles = {getString(R.string.residential), getString(R.string.non_residential)};
        ViewPager pager = (ViewPager) view.findViewById(R.id.plans_pager);
        // Uses the child fragment manager because the pages live inside this fragment; getItem is
        // called only when no page fragment exists yet for that position, so each page is built
        // once while it is kept.
        pager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return position == 0 ? new ResidentialPlansFragment() : new NonResidentialPlans();
            }

            @Override
            public int getCount() {
                // The page count comes from titles, so adding a tab means adding a title and a
                // branch in getItem together.
                return titles.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
        ((TabLayout) view.findViewById(R.id.plans_tabs)).setupWithViewPager(pager);
        return view;
    }
}
