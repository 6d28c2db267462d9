/*
 * Hosts the single screen container: it applies a title-less theme before creation, then through
 * the initEventAndData override places HomeFragment as the root fragment of main_container and
 * registers fragment lifecycle callbacks.
 */
package com.thl.mywallet.ui.activity

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.view.Window

import com.thl.mywallet.R
import com.thl.mywallet.base.BaseActivity
import com.thl.mywallet.ui.frag.HomeFragment

class MainActivity : BaseActivity() {

    /**
     * The view must be set up first so the root fragment exists before listeners observe the
     * fragment manager.
     */
    override fun initEventAndData(savedInstanceState: Bundle?) {
        initView(savedInstanceState)
        initListener()

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Window features and the theme must be applied before super.onCreate sets any content, or
        // requesting the feature fails at runtime.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
        setTheme(R.style.AppTheme)
        super.onCreate(savedInstanceState)
    }

    private fun initView(savedInstanceState: Bundle?) {
        // A fresh start creates a new HomeFragment, while a recreated activity reuses the instance
        // the fragment manager restored, so no second copy is stacked.
        if (savedInstanceState == null) {
            loadRootFragment(R.id.main_container, HomeFragment.newInstance())
        } else {
            loadRootFragment(R.id.main_container, findFragment(HomeFragment::class.java))
        }
    }

    private fun initListener() {
        // Registered with recursive set to true, so events from nested child fragments arrive too;
        // both overrides only call the base behaviour.
        supportFragmentManager.registerFragmentLifecycleCallbacks(object: FragmentManager.FragmentLifecycleCallbacks(){
            override fun onFragmentCreated(fm: FragmentManager, f: Fragment, savedInstanceState: Bundle?) {
                super.onFragmentCreated(fm, f, savedInstanceState)
            }

            override fun onFragmentStopped(fm: FragmentManager, f: Fragment) {
                super.onFragmentStopped(fm, f)
            }
        }, true)
    }

    override fun getLayout(): Int {
        return R.layout.activity_main
    }

}
