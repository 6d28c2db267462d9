/*
 * Inflates the subclass layout from getLayout() before calling initEventAndData, so setup code can
 * already find its views and read any saved state.
 */
package com.thl.mywallet.base

import android.os.Bundle
import me.yokeyword.fragmentation.SupportActivity

/**
 * 基础Activity：设置布局后初始化
 */
abstract class BaseActivity : SupportActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayout())
        initEventAndData(savedInstanceState)
    }

    abstract fun getLayout(): Int

    abstract fun initEventAndData(savedInstanceState: Bundle?)
}
