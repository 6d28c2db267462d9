/*
 * Shows a short toast centred horizontally and raised 100 pixels from the bottom; the resource-id
 * overload resolves the string and delegates, and a null context shows nothing.
 */
package com.thl.mywallet.util

import android.content.Context
import android.view.Gravity
import android.widget.Toast

/**
 * 底部提示
 */
object ToastUtil {

    fun showCustomBottom(ctx: Context?, textId: Int) {
        ctx?.let { showCustomBottom(it, it.getString(textId)) }
    }

    fun showCustomBottom(ctx: Context?, text: String) {
        ctx ?: return
        val toast = Toast.makeText(ctx, text, Toast.LENGTH_SHORT)
        toast.setGravity(Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, 100)
        toast.show()
    }
}
