/*
 * Stores and reads string values in one private preferences file; with a null context, put does
 * nothing and get returns the default.
 */
package com.thl.mywallet.util

import android.content.Context

/**
 * SharedPreferences存取
 */
object SPHelper {

    private const val FILE_NAME = "wallet_sp"

    fun put(ctx: Context?, key: String, value: String) {
        ctx?.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)?.edit()?.putString(key, value)?.apply()
    }

    /**
     * Declared as an operator so callers can write SPHelper[ctx, key, default].
     */
    operator fun get(ctx: Context?, key: String, default: String): String =
            ctx?.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)?.getString(key, default) ?: default
}
