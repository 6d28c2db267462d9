/*
 * Shows an untitled dialog with the app name, the installed version name and a confirm button that
 * closes it. The init block builds the content first and then applies the window settings: close
 * on an outside touch, 80% of the screen width, and a transparent window background.
 */
package com.thl.mywallet.ui.widgets

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.Window
import android.widget.TextView

import com.thl.mywallet.R

/**
 * 关于应用对话框
 */
class AboutDialog(private val ctx: Context?) : Dialog(ctx) {

    init {
        initView()
        initConfig()
    }

    private fun initConfig() {
        setCanceledOnTouchOutside(true)
        ctx?.resources?.displayMetrics?.let {
            // For example, a screen 1080 px wide gives a dialog 864 px wide.
            window.attributes.width = (it.widthPixels * 0.8).toInt()
        }
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    private fun initView() {
        // This must run before setContentView, because a window rejects feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        val view = View.inflate(context, R.layout.dialog_about, null)
        setContentView(view)
        findViewById<TextView>(R.id.tv_app_name).run {
            text = ctx?.getString(R.string.app_name)
        }
        // Read from the package info of the context's own package. With a null ctx both this value
        // and the version text stay null.
        val versionName = ctx?.packageManager?.getPackageInfo(ctx.packageName, 0)?.versionName
        findViewById<TextView>(R.id.tv_app_version).run {
            text = ctx?.getString(R.string.tx_version, versionName)
        }
        findViewById<TextView>(R.id.btn_confirm).run {
            setOnClickListener {
                dismiss()
            }
        }
    }
}
