/*
 * Gives each test a fresh MainActivity with the database singletons reset. Its helpers find views
 * on the top screen, click, type, drag wheels and press the amount keypad. Every acting helper
 * ends with settle, which alternates real sleeps with main-looper idling, and waitFor repeats
 * settle until a condition holds or about three seconds pass. insert and records bypass the UI to
 * seed and read the database directly.
 */
package com.thl.mywallet

import android.app.Dialog
import android.os.Looper
import android.os.SystemClock
import android.support.design.widget.NavigationView
import android.support.v4.app.Fragment
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.thl.mywallet.model.db.DBHelper
import com.thl.mywallet.model.db.WalletDatabase
import com.thl.mywallet.model.entity.WalletRecord
import com.thl.mywallet.ui.activity.MainActivity
import io.reactivex.schedulers.Schedulers
import org.junit.Assert.fail
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration
import java.util.Calendar

/**
 * Starts MainActivity as Android would and drives its screens the way a user does. Room writes on
 * an io thread and RxJava delivers on the main looper, so the helpers wait for both.
 */
abstract class WalletTestBase {
    lateinit var activity: MainActivity
    /**
     * Captured once per test; year, month (1-12) and day are read from it, so expectations match
     * the records that insert creates with those defaults.
     */
    val now: Calendar = Calendar.getInstance()
    val year get() = now.get(Calendar.YEAR)
    val month get() = now.get(Calendar.MONTH) + 1
    val day get() = now.get(Calendar.DAY_OF_MONTH)

    @Before
    fun launch() {
        // Each test runs in a new application, while the app keeps its database in singletons.
        listOf(WalletDatabase::class.java, DBHelper::class.java).forEach {
            // Clearing the private static INSTANCE fields makes the next getInstance build a
            // database for the new application; this must happen before the activity is built.
            it.getDeclaredField("INSTANCE").apply { isAccessible = true }.set(null, null)
        }
        // setup() drives the activity through create, start and resume before the test touches it.
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        settle()
    }

    /**
     * Each round sleeps 15ms of real time for the io thread, then runs the main-looper tasks due
     * within 50ms of looper time; the default 6 rounds come to about 90ms real and 300ms looper
     * time.
     */
    fun settle(rounds: Int = 6) = repeat(rounds) {
        Thread.sleep(15)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
    }

    fun waitFor(what: String, condition: () -> Boolean) {
        // Tries up to 200 single rounds, roughly 3 seconds of real sleep, before failing with the
        // description.
        repeat(200) { if (condition()) return; settle(1) }
        fail("timed out waiting for $what")
    }

    /** The screen on top of the stack. */
    val top: Fragment
        get() = activity.supportFragmentManager.fragments.last { it.id == R.id.main_container && !it.isHidden }

    /**
     * Throws if the top fragment has no view.
     */
    fun <T : View> view(id: Int): T = top.view!!.findViewById(id)
    fun text(id: Int) = view<TextView>(id).text.toString()
    fun click(id: Int) { view<View>(id).performClick(); settle() }
    /**
     * Sets the text without settling, unlike click.
     */
    fun typeText(id: Int, text: String) = view<EditText>(id).setText(text)
    fun menu(id: Int) { view<NavigationView>(R.id.nav_view).menu.performIdentifierAction(id, 0); settle() }
    /**
     * Returns the text of the most recent toast, or null if none was shown.
     */
    fun toast(): String? = ShadowToast.getTextOfLatestToast()?.toString()
    fun dialog(): Dialog = ShadowDialog.getLatestDialog()

    /** Every text shown under [root], in layout order. */
    fun texts(root: View): List<String> = when {
        // Both INVISIBLE and GONE subtrees are skipped, so hidden views never appear in expected
        // lists.
        root.visibility != View.VISIBLE -> emptyList()
        root is TextView -> listOf(root.text.toString())
        root is ViewGroup -> (0 until root.childCount).flatMap { texts(root.getChildAt(it)) }
        else -> emptyList()
    }

    /** The list row (innermost list first) that holds [text]. */
    fun row(root: View, text: String): View? {
        if (root !is ViewGroup) return null
        // Children are searched before the child itself is matched, so a row of a nested list wins
        // over the outer row that contains it; a view counts as a row only when its parent is a
        // RecyclerView.
        return (0 until root.childCount).map { root.getChildAt(it) }.firstNotNullOfOrNull { child ->
            row(child, text) ?: child.takeIf { root is RecyclerView && hasText(it, text) }
        }
    }

    private fun hasText(v: View, text: String): Boolean = v is TextView && v.text.toString() == text ||
            v is ViewGroup && (0 until v.childCount).any { hasText(v.getChildAt(it), text) }

    fun clickRow(listId: Int, text: String, childId: Int = View.NO_ID) {
        // Fails with the list's texts when no row matches; with childId set, the click goes to
        // that view inside the row, such as an icon or delete button.
        val row = row(view(listId), text) ?: throw AssertionError("no row '$text' in ${texts(view(listId))}")
        (if (childId == View.NO_ID) row else row.findViewById(childId)).performClick()
        settle()
    }

    /** Drags a wheel by [items] rows: positive moves to later values. */
    fun drag(wheel: View, items: Int) {
        // Matches WheelView's 40dp row height, so the move rows the wheel by exactly items; for
        // example, items = -2 moves the finger down two rows and selects two items earlier.
        val step = 40 * wheel.resources.displayMetrics.density
        val t = SystemClock.uptimeMillis()
        val y = wheel.height / 2f
        // Down, move and up are sent at the same x, and the up repeats the move position so the
        // final selection matches.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10f, y, 0))
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10f, y - items * step, 0))
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10f, y - items * step, 0))
    }

    private val keys = listOf(R.id.btn_0, R.id.btn_1, R.id.btn_2, R.id.btn_3, R.id.btn_4,
            R.id.btn_5, R.id.btn_6, R.id.btn_7, R.id.btn_8, R.id.btn_9)

    /**
     * Only digits and '.' are expected; a digit maps to keys[digit], so '7' - '0' = 7 picks btn_7.
     */
    fun press(amount: String) = amount.forEach { click(if (it == '.') R.id.btn_point else keys[it - '0']) }

    /** Adds a record through the add-record screen, starting from home. */
    fun addRecord(income: Boolean, type: String?, amount: String, remark: String = "") {
        click(R.id.fb_add)
        // The add screen starts on expenses, and iv_switch turns it to income.
        if (income) click(R.id.iv_switch)
        // A null type leaves no type chosen, which lets tests check the missing-type refusal.
        if (type != null) clickRow(R.id.rv_record, type, R.id.iv_spend_icon)
        press(amount)
        typeText(R.id.et_remark, remark)
        click(R.id.btn_confirm)
    }

    fun insert(walletType: String, typeId: Int, typeName: String, icon: String, limit: Double,
               y: Int = year, m: Int = month, d: Int = day, week: String = "") {
        // The record's year, month and day come from y, m and d rather than the timestamp, so a
        // record can be placed in any month.
        DBHelper.getInstance(activity).insertRecord(WalletRecord(0L, walletType, typeId, typeName, icon,
                limit, y, m, d, week, System.currentTimeMillis(), ""))
    }

    /**
     * Waits on an io thread for the DAO's first emission for that year and month.
     */
    fun records(y: Int = year, m: Int = month): List<WalletRecord> =
            WalletDatabase.getInstance(activity)!!.walletRecordDao.getWalletRecordByTime(y, m)
                    .subscribeOn(Schedulers.io()).blockingFirst()
}
