/*
 * Supplies the three pages of a fragment pager: a home page, an online theme page built with the
 * arguments true and 2, and a creations page. Each fragment is created fresh in getItem, which the
 * FragmentPagerAdapter base calls only when its FragmentManager holds no fragment for that
 * position.
 */
package app.recycler.adapters;

import androidx.fragment.app.Fragment;

import app.theme.ui.CreationsFragment;
import app.theme.ui.HomeFragment;
import app.theme.ui.OnlineThemeFragment;

public class MainPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {

    public MainPagerAdapter(androidx.fragment.app.FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        // Must match the cases in getItem; positions 0 to 2 are used.
        return 3;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment;
        switch (position) {
            case 0:
                fragment =new HomeFragment();
                break;
             case 1:
                fragment = new OnlineThemeFragment(true, 2);
                break;
            case 2:
                fragment = new CreationsFragment();
                break;
            default:
                fragment = new OnlineThemeFragment(true, 3);
                break;
        }
        return fragment;
    }
}
