/*
 * Launches MainActivity under Robolectric and lets queued work run. It then prints the app name,
 * the shown year and month, the two totals, and one line per home-list row. It asserts nothing;
 * the output is for reading.
 */
package com.thl.mywallet

import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.thl.mywallet.ui.activity.MainActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * The README's start: Robolectric plays the host, launching MainActivity (with WalletApplication,
 * from the manifest) as Android would, and this prints what the home screen shows. Its name keeps
 * it out of the plain test run: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    @Test
    fun start() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Each round sleeps so the io thread can finish database work, then advances the main
        // looper by 20ms to deliver the results; 20 rounds give about half a second of real time.
        repeat(20) {
            Thread.sleep(25)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        }
        val home = activity.findViewById<View>(R.id.main_container)
        fun text(id: Int) = home.findViewById<TextView>(id).text
        val list = home.findViewById<RecyclerView>(R.id.rv_home)
        val rows = (0 until list.childCount).map { list.getChildAt(it) }
        println("== ${activity.getString(R.string.app_name)} ==")
        println("${text(R.id.tv_year)} ${text(R.id.tv_month)}")
        println("${activity.getString(R.string.tx_expenses)}: ${text(R.id.tv_expenses_total)}  " +
                "${activity.getString(R.string.tx_income)}: ${text(R.id.tv_income_total)}")
        // A row that is a TextView, such as the empty-state text, prints its text; any other row
        // prints a fixed label.
        rows.forEach { println(if (it is TextView) it.text else "(a day of records)") }
    }
}
