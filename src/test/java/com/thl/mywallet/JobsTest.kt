/*
 * Runs each user job end to end on a freshly launched MainActivity, driving it only through
 * clicks, typing, wheel drags and menu items. Records either go in through the add screen or
 * straight into the database. Each check then waits until the home, chart or category screens
 * reflect them. Expected texts are built from the current year, month and day, so the assertions
 * hold whenever the suite runs.
 */
package com.thl.mywallet

import android.support.v4.view.GravityCompat
import android.support.v4.widget.DrawerLayout
import android.view.View
import android.widget.TextView
import com.thl.mywallet.ui.frag.AddSpendTypeFragment
import com.thl.mywallet.ui.frag.AlarmFragment
import com.thl.mywallet.ui.frag.ChartFragment
import com.thl.mywallet.ui.frag.HomeFragment
import com.thl.mywallet.ui.frag.RecordDetailFragment
import com.thl.mywallet.ui.frag.SpendTypeFragment
import com.thl.mywallet.util.SPHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** One test a job of shared/JOBS.md, each started from the home screen. */
@RunWith(RobolectricTestRunner::class)
class JobsTest : WalletTestBase() {

    /**
     * Formats a string resource with arguments, as used for the signed day total.
     */
    private fun string(id: Int, vararg args: Any) = activity.getString(id, *args)

    @Test
    fun startShowsThisMonthWithNoRecords() {
        assertTrue(top is HomeFragment)
        assertEquals("$year${string(R.string.tx_year)}", text(R.id.tv_year))
        assertEquals("$month${string(R.string.tx_month)}", text(R.id.tv_month))
        // With no records for the month, both totals show "---" rather than a number, and the list
        // shows only the empty-state text.
        assertEquals("---", text(R.id.tv_expenses_total))
        assertEquals("---", text(R.id.tv_income_total))
        assertEquals(listOf(string(R.string.tx_empty)), texts(view(R.id.rv_home)))
    }

    @Test
    fun addExpenseAndIncomeShowOnHomeUnderToday() {
        addRecord(income = false, type = "三餐", amount = "12.5", remark = "lunch")
        assertTrue(top is HomeFragment)
        addRecord(income = true, type = "工资", amount = "100")
        // Waits because the insert runs on an io thread, and the totals update only after the
        // query re-emits on the main looper.
        waitFor("both records on home") { text(R.id.tv_income_total) == "100.0" }
        assertEquals("12.5", text(R.id.tv_expenses_total))
        val week = activity.resources.getStringArray(R.array.week_names)[now.get(java.util.Calendar.DAY_OF_WEEK) - 1]
        // A day row shows "month/day week", then the day's net total (100 - 12.5 = +87.5), then
        // each record with its signed amount; the test expects the income added later to appear
        // above the expense.
        assertEquals(listOf("$month/$day $week", string(R.string.tx_limit_total, "+87.5"), "工资", "+100.0", "三餐", "-12.5"),
                texts(view(R.id.rv_home)))
        // Expenses are stored negative, income positive.
        assertEquals(mapOf("expenses" to -12.5, "income" to 100.0), records().associate { it.walletType to it.limit })
        // The remark typed on the add screen is stored in the mark field.
        assertEquals("lunch", records().first { it.walletType == "expenses" }.mark)
    }

    @Test
    fun browseAnotherMonth() {
        // Takes the previous month, or February when the current month is January, so the other
        // month always differs and stays within 1..12.
        val other = if (month > 1) month - 1 else 2
        insert("expenses", 2, "三餐", "food_drinks.png", -20.0, m = other, d = 3)
        click(R.id.ll_date)
        // The month wheel lists 1..12 in order, so a drag of other - month rows lands on the other
        // month; for example, -1 row moves from 6 to 5.
        drag(dialog().findViewById(R.id.wheel_view_second), other - month)
        dialog().findViewById<View>(R.id.btn_confirm).performClick()
        waitFor("the other month's record") { text(R.id.tv_expenses_total) == "20.0" }
        assertEquals("$other${string(R.string.tx_month)}", text(R.id.tv_month))
        // Once the month holds a record, a zero total shows as "0.0" rather than "---".
        assertEquals("0.0", text(R.id.tv_income_total))
        // The header ends in a space because insert stores an empty week name by default.
        assertTrue(texts(view(R.id.rv_home)).contains("$other/3 "))
    }

    @Test
    fun seeEditAndDeleteARecord() {
        // Inserted straight through DBHelper, so only the display side of the home screen is
        // exercised here.
        insert("expenses", 2, "三餐", "food_drinks.png", -12.5)
        waitFor("the record on home") { text(R.id.tv_expenses_total) == "12.5" }
        clickRow(R.id.rv_home, "三餐")
        assertTrue(top is RecordDetailFragment)
        assertEquals("三餐", text(R.id.tv_recode_type))
        assertEquals(string(R.string.tx_expenses), text(R.id.tv_wallet_type))
        assertEquals("12.5", text(R.id.et_recode_limit))
        // The amount field stays read-only until fb_edit switches the screen to editing.
        assertFalse(view<View>(R.id.et_recode_limit).isFocusable)
        click(R.id.fb_edit)
        assertTrue(view<View>(R.id.et_recode_limit).isFocusable)
        typeText(R.id.et_recode_limit, "20")
        typeText(R.id.et_recode_remark, "dinner")
        // In editing mode the toolbar's right button saves; later, when the record is opened
        // without editing, the same button deletes it.
        click(R.id.iv_toolbar_right)
        waitFor("the edited amount") { top is HomeFragment && text(R.id.tv_expenses_total) == "20.0" }
        assertEquals("dinner", records().single().mark)
        // The typed 20 is stored as -20.0 because the record keeps its expense sign.
        assertEquals(-20.0, records().single().limit, 0.0)

        clickRow(R.id.rv_home, "三餐")
        click(R.id.iv_toolbar_right)
        waitFor("the record deleted") { top is HomeFragment && text(R.id.tv_expenses_total) == "---" }
        assertTrue(records().isEmpty())
    }

    @Test
    fun monthChartSharesAndSwitch() {
        insert("expenses", 2, "三餐", "food_drinks.png", -30.0)
        insert("expenses", 3, "书籍", "books.png", -10.0)
        insert("income", 1, "工资", "salary.png", 50.0)
        // Waiting on the income total ensures all three inserts have reached the home screen
        // before the chart opens.
        waitFor("records on home") { text(R.id.tv_income_total) == "50.0" }
        click(R.id.iv_toolbar_right)
        assertTrue(top is ChartFragment)
        // The chart total covers only expenses, 30 + 10 = 40, and leaves the income out.
        waitFor("the chart") { text(R.id.tv_limit_total) == "40.0" }
        assertEquals("$month${string(R.string.tx_month)}", text(R.id.tv_toolbar_title))
        // Shares are grouped under the names "餐饮" and "教育" rather than the record type names: 30
        // of 40 is 75.0% and 10 of 40 is 25.0%.
        assertEquals(listOf("餐饮", "75.0%", "教育", "25.0%"), texts(view(R.id.rv_chat_info)))
        // The details list adds each group's absolute amount after its share.
        assertEquals(listOf("餐饮", "75.0%", "30.0", "教育", "25.0%", "10.0"), texts(view(R.id.rv_chat_details)))

        click(R.id.iv_switch)
        assertEquals(string(R.string.tx_income), text(R.id.tv_wallet_type))
        assertEquals("50.0", text(R.id.tv_limit_total))
        // With a single income record, its group holds the whole 100.0%.
        assertEquals(listOf("收入", "100.0%"), texts(view(R.id.rv_chat_info)))
    }

    /**
     * Texts of the first data_rv found under the category screen, which the tests read as the
     * expense types.
     */
    private fun expensesTab() = texts(view(R.id.data_rv))

    @Test
    fun manageCategories() {
        menu(R.id.nav_categoty)
        assertTrue(top is SpendTypeFragment)
        // The four default expense types, in their stored order.
        assertEquals(listOf("三餐", "书籍", "公交", "房租"), expensesTab())

        click(R.id.ll_add_spend_type)
        assertTrue(top is AddSpendTypeFragment)
        typeText(R.id.et_record_type, "夜宵")
        // The icon is chosen by the text of its row in the icon grid.
        clickRow(R.id.add_spend_type_rv, "零食", R.id.iv_spend_icon)
        click(R.id.iv_toolbar_right)
        waitFor("the new type in its tab") { top is SpendTypeFragment && expensesTab().contains("夜宵") }
        // Custom types are saved as text in preferences under expenses_type_data.
        assertTrue(SPHelper[activity, "expenses_type_data", ""].contains("夜宵"))

        // The same name and icon again is refused.
        click(R.id.ll_add_spend_type)
        typeText(R.id.et_record_type, "夜宵")
        clickRow(R.id.add_spend_type_rv, "零食", R.id.iv_spend_icon)
        click(R.id.iv_toolbar_right)
        waitFor("the refusal") { toast() == string(R.string.hint_add_type_error) }
        // The list still holds exactly one entry with that name.
        assertEquals(1, expensesTab().count { it == "夜宵" })

        clickRow(R.id.data_rv, "书籍", R.id.item_iv_delete_data)
        // Deleting removes the row in place, and the later types move up.
        assertEquals(listOf("三餐", "公交", "房租", "夜宵"), expensesTab())
        click(R.id.iv_toolbar_left)
        menu(R.id.nav_categoty)
        // Leaving the screen and reopening it shows that the deletion was persisted.
        assertEquals(listOf("三餐", "公交", "房租", "夜宵"), expensesTab())

        click(R.id.iv_toolbar_left)
        click(R.id.fb_add)
        // The new type is offered on the add-record screen as well.
        assertTrue(texts(view(R.id.rv_record)).contains("夜宵"))
    }

    @Test
    fun aboutShowsNameAndVersion() {
        menu(R.id.nav_about)
        assertTrue(dialog().isShowing)
        assertEquals(string(R.string.app_name), dialog().findViewById<TextView>(R.id.tv_app_name).text.toString())
        // The version text is tx_version formatted with "1.0".
        assertEquals(string(R.string.tx_version, "1.0"), dialog().findViewById<TextView>(R.id.tv_app_version).text.toString())
    }

    @Test
    fun reminderTimeIsSavedAndShownAgain() {
        menu(R.id.nav_alarm)
        assertTrue(top is AlarmFragment)
        val shown = text(R.id.tv_alarm_time)
        // The time is shown as two-digit hours and minutes; passing shown as the message reports
        // the actual text on failure.
        assertTrue(shown, shown.matches(Regex("\\d\\d:\\d\\d")))
        click(R.id.ll_alarm_time)
        // The hour and minute wheels start at 00, so each index equals its value; for example, a
        // shown "09:30" gives drags of 7 - 9 = -2 and 5 - 30 = -25 rows.
        drag(dialog().findViewById(R.id.wheel_view_first), 7 - shown.take(2).toInt())
        drag(dialog().findViewById(R.id.wheel_view_second), 5 - shown.takeLast(2).toInt())
        dialog().findViewById<View>(R.id.btn_confirm).performClick()
        // The dialog button is clicked directly rather than through click(), which is why settle
        // follows.
        settle()
        assertEquals("07:05", text(R.id.tv_alarm_time))
        // The chosen time is also saved in preferences under alarm_time.
        assertEquals("07:05", SPHelper[activity, "alarm_time", ""])

        click(R.id.iv_toolbar_left)
        menu(R.id.nav_alarm)
        // Reopening the screen reads the saved time back.
        assertEquals("07:05", text(R.id.tv_alarm_time))
        click(R.id.iv_switch_alarm)
        // The switch hides the time row with INVISIBLE and shows it again on the next click.
        assertEquals(View.INVISIBLE, view<View>(R.id.ll_alarm_time).visibility)
        click(R.id.iv_switch_alarm)
        assertEquals(View.VISIBLE, view<View>(R.id.ll_alarm_time).visibility)
    }

    @Test
    fun backClosesDrawerThenDialogThenPopsScreen() {
        // On the home screen, the toolbar's left button opens the drawer.
        click(R.id.iv_toolbar_left)
        val drawer = view<DrawerLayout>(R.id.drawer_layout)
        // The host draws frames, which moves the drawer on.
        waitFor("the drawer open") { drawer.computeScroll(); drawer.isDrawerOpen(GravityCompat.START) }
        // Back first closes the open drawer and leaves the home screen in place.
        activity.onBackPressed()
        waitFor("the drawer closed") { drawer.computeScroll(); !drawer.isDrawerOpen(GravityCompat.START) }
        assertTrue(top is HomeFragment)

        click(R.id.ll_date)
        assertTrue(dialog().isShowing)
        activity.onBackPressed()
        // Back dismisses the dialog without popping the screen, so home's toolbar is still there
        // for the next click.
        assertFalse(dialog().isShowing)

        click(R.id.iv_toolbar_right)
        assertTrue(top is ChartFragment)
        activity.onBackPressed()
        settle()
        // Back pops the chart and returns to home; only a back press on home finishes the
        // activity.
        assertTrue(top is HomeFragment)
        assertFalse(activity.isFinishing)
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }
}
