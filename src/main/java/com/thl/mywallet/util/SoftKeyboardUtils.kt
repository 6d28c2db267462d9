/*
 * Hides the soft keyboard using the focused view's window token, falling back to the window's
 * decor view when nothing has focus; a null activity is ignored.
 */
package com.thl.mywallet.util

import android.app.Activity
import android.content.Context
import android.view.inputmethod.InputMethodManager

/**
 * 软键盘工具
 */
object SoftKeyboardUtils {

    fun hideSystemSoftKeyboard(activity: Activity?) {
        activity ?: return
        val view = activity.currentFocus ?: activity.window.decorView
        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        imm?.hideSoftInputFromWindow(view.windowToken, 0)
    }
}
