/*
 * Stand-in for Fragmentation's SupportActivity (me.yokeyword:fragmentation, served by no registry
 * here), written from this app's callers. Screens are SupportFragments added to the root
 * container: start() adds one and hides the one below, pop() removes the top one and shows the one
 * below again. Fragments in other containers (a ViewPager's pages) are not screens.
 */
package me.yokeyword.fragmentation;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

public class SupportActivity extends AppCompatActivity {
    private int mContainerId;

    public void loadRootFragment(int containerId, SupportFragment toFragment) {
        mContainerId = containerId;
        if (toFragment == null || toFragment.isAdded()) return;
        getSupportFragmentManager().beginTransaction()
                .add(containerId, toFragment, toFragment.getClass().getName())
                .commit();
    }

    @SuppressWarnings("unchecked")
    public <T extends SupportFragment> T findFragment(Class<T> fragmentClass) {
        return (T) getSupportFragmentManager().findFragmentByTag(fragmentClass.getName());
    }

    List<SupportFragment> getScreens() {
        List<SupportFragment> screens = new ArrayList<>();
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof SupportFragment && fragment.getId() == mContainerId
                    && !fragment.isRemoving()) {
                screens.add((SupportFragment) fragment);
            }
        }
        return screens;
    }

    SupportFragment getTopScreen() {
        List<SupportFragment> screens = getScreens();
        return screens.isEmpty() ? null : screens.get(screens.size() - 1);
    }

    void start(SupportFragment toFragment) {
        SupportFragment top = getTopScreen();
        // The library also puts each start on the fragment back stack with a transition animation;
        // this stub commits a plain add and hide with neither.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction()
                .add(mContainerId, toFragment, toFragment.getClass().getName());
        if (top != null) transaction.hide(top);
        transaction.commit();
    }

    void pop() {
        List<SupportFragment> screens = getScreens();
        if (screens.size() < 2) return;
        getSupportFragmentManager().beginTransaction()
                .remove(screens.get(screens.size() - 1))
                .show(screens.get(screens.size() - 2))
                .commit();
    }

    @Override
    public void onBackPressed() {
        SupportFragment top = getTopScreen();
        if (top != null && top.onBackPressedSupport()) return;
        if (getScreens().size() > 1) {
            pop();
        } else {
            super.onBackPressed();
        }
    }
}
