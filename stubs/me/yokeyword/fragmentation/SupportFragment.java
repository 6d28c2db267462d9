/*
 * Stand-in for Fragmentation's SupportFragment (me.yokeyword:fragmentation, served by no registry
 * here), written from this app's callers: the hosting SupportActivity as _mActivity, start(),
 * pop() and the back hook onBackPressedSupport().
 */
package me.yokeyword.fragmentation;

import android.content.Context;
import android.support.v4.app.Fragment;

public class SupportFragment extends Fragment {
    protected SupportActivity _mActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        _mActivity = (SupportActivity) context;
    }

    public void start(SupportFragment toFragment) {
        _mActivity.start(toFragment);
    }

    public void pop() {
        // Pops the root container here; the library pops the caller's own fragment manager.
        _mActivity.pop();
    }

    /** Returns true when this fragment handled back itself. */
    public boolean onBackPressedSupport() {
        return false;
    }
}
