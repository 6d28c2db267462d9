package com.thl.mywallet

import android.os.Looper
import android.widget.TextView
import com.thl.mywallet.model.db.DBHelper
import com.thl.mywallet.model.db.WalletDatabase
import com.thl.mywallet.ui.activity.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AppTest {
    @Test
    fun start() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        repeat(20) { Thread.sleep(20); shadowOf(Looper.getMainLooper()).idle() }
        val home = activity.window.decorView
        println(home.findViewById<TextView>(R.id.tv_year).text)
        println(home.findViewById<TextView>(R.id.tv_month).text)
        assertEquals("---", home.findViewById<TextView>(R.id.tv_expenses_total).text.toString())
    }
}
