/*
 * Supplies the three pages of a view pager: position 0 is a holiday PageFragment, 1 is a Favorite
 * fragment, and 2 is a NewsFragment. Any other position, or an exception while building a page,
 * falls back to a PageFragment.
 */
package com.apps.calendar.utils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.apps.calendar.fragment.Favorite;

public class PageAdapter extends FragmentPagerAdapter {
    public PageAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    @Override
    public Fragment getItem(int position) {
        try {
            switch (position) {
                case 0:
                    return PageFragment.newInstance(position);
                case 1:
                    Favorite f = new Favorite();
                    try {
                        // initializeFav is called only when the static favoriteView already
                        // exists; if it fails, the error is printed and the new fragment is still
                        // returned.
                        if(Favorite.favoriteView!=null){
                            f.initializeFav();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return f;
                case 2:
                    NewsFragment nf = NewsFragment.newInstance(position);
                    // A fresh instance has no calendarView yet, so this call returns at once; the
                    // news actually loads in onCreateView.
                    nf.refreshNews();
                    return nf;
            }
            // Reached for positions outside 0 to 2.
            return PageFragment.newInstance(position);
        } catch (Exception ex){
            return PageFragment.newInstance(position);
        }
    }

    @Override
    public int getCount() {
        // Must match the number of positions that getItem handles.
        return 3;
    }
}
