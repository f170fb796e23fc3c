package ui.home.adapter;

import androidx.fragment.app.Fragment;

import com.evsavik.ui.home.HomeFragment;

import com.evsavik.data.model.FileGroup;

import androidx.viewpager2.adapter.FragmentStateAdapter;

import kotlin.Pair;

public final class HomePagerAdapter extends FragmentStateAdapter {
    /**
     * Stored as given, not copied, so the page count follows later changes to this list. Every
     * element must be a Pair of a FileGroup and a HomeFragment.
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
        Fragment f = (HomeFragment) ((Pair) fragments.get(position)).getSecond();
        f.setArguments(HomeFragment.Companion.buildArguments((FileGroup) ((Pair) fragments.get(position)).getFirst()));
        return f;
    }
}
