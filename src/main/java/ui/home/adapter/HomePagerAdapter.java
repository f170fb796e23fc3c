package ui.home.adapter;

import androidx.fragment.app.Fragment;

import com.evsavik.ui.home.HomeFragment;

import model.FileGroup;

import pager.PagerStateAdapter;

import entry.FragmentEntry;

public final class HomePagerAdapter extends PagerStateAdapter {
    /**
     * Stored as given, not copied, so the page count follows later changes to this list. Every
     * element must be a FragmentEntry.
     */
    private final java.util.List fragments;

    public HomePagerAdapter(Fragment fragment, java.util.List fragments) {
        super(fragment);
        this.fragments = fragments;
    }

    @Override
    public int getItemCount() {
        return fragments.size();
    }

    @Override
    public Fragment createFragment(int position) {
        // Each entry's fragment must be a HomeFragment and its group a FileGroup, or these casts
        // throw ClassCastException.
        Fragment f = (HomeFragment) ((FragmentEntry) fragments.get(position)).getFragment();
        f.setArguments(HomeFragment.Companion.createArguments((FileGroup) ((FragmentEntry) fragments.get(position)).getGroup()));
        return f;
    }
}
