/*
 * Checks the smaller rules under the jobs: how the amount keypad edits its text, which inputs the
 * add and detail screens refuse, and how home groups and totals records. It also checks how the
 * chart and date dialogs pick a month, and that closed screens can be garbage-collected and stop
 * reacting. Each test starts from home, asserts a toast for each refusal, and checks database
 * contents for what was saved.
 */
package com.thl.mywallet

import android.support.design.widget.TabLayout
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.ImageView
import com.thl.mywallet.ui.frag.AddWalletRecordFragment
import com.thl.mywallet.ui.frag.ChartFragment
import com.thl.mywallet.ui.frag.HomeFragment
import com.thl.mywallet.ui.frag.RecordDetailFragment
import java.lang.ref.WeakReference
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The rules that the jobs rest on: keypad, record checks, grouping, chart and date dialogs, and
 * closed screens letting go.
 */
@RunWith(RobolectricTestRunner::class)
class RulesTest : WalletTestBase() {

    private fun string(id: Int) = activity.getString(id)

    @Test
    fun amountKeypad() {
        click(R.id.fb_add)
        // Leading zeros collapse, so "00" still shows "0".
        press("00")
        assertEquals("0", text(R.id.tv_limit))
        press("..5.")
        // Starting from "0", the first point gives "0.", the second is ignored, 5 gives "0.5", and
        // the last point is ignored because one is already present.
        assertEquals("0.5", text(R.id.tv_limit))
        click(R.id.btn_delete)
        // Delete removes the last character, turning "0.5" into "0.".
        assertEquals("0.", text(R.id.tv_limit))
        click(R.id.btn_cancel)
        // Cancel resets the amount to "0".
        assertEquals("0", text(R.id.tv_limit))
        press(".")
        assertEquals("0.", text(R.id.tv_limit))
        click(R.id.btn_cancel)
        press("100")
        assertEquals("100", text(R.id.tv_limit))
        click(R.id.btn_delete)
        click(R.id.btn_delete)
        click(R.id.btn_delete)
        click(R.id.btn_delete)
        // Four deletes on "100" go "10", "1", "0", "0": deleting the last digit leaves "0", and
        // deleting "0" leaves it unchanged.
        assertEquals("0", text(R.id.tv_limit))
    }

    @Test
    fun addRecordIconFollowsTheWalletType() {
        click(R.id.fb_add)
        // Reads which drawable resource the ImageView was loaded from, through its Robolectric
        // shadow.
        fun icon() = shadowOf(view<ImageView>(R.id.iv_wallet_type).drawable).createdFromResId
        assertEquals(R.drawable.ic_expenses, icon())
        click(R.id.iv_switch)
        assertEquals(R.drawable.ic_income, icon())
        click(R.id.iv_switch)
        assertEquals(R.drawable.ic_expenses, icon())
    }

    @Test
    fun recordChecksRefuseAndSaveNothing() {
        click(R.id.fb_add)
        clickRow(R.id.rv_record, "三餐", R.id.iv_spend_icon)
        press("0.")
        click(R.id.btn_confirm)
        // An amount of "0." is refused with the amount hint.
        assertEquals(string(R.string.hint_record_limit), toast())
        click(R.id.btn_cancel)
        click(R.id.btn_confirm)
        // The bare "0" left by cancel is refused the same way.
        assertEquals(string(R.string.hint_record_limit), toast())

        press("5")
        typeText(R.id.et_remark, "123456789")
        click(R.id.btn_confirm)
        // A 9-character remark is refused; 8 characters pass that check, as the addRecord call
        // below shows.
        assertEquals(string(R.string.hint_record_remark), toast())
        assertTrue(top is AddWalletRecordFragment)
        // iv_back leaves the add screen without saving.
        click(R.id.iv_back)

        addRecord(income = false, type = null, amount = "5", remark = "12345678")
        // With no type chosen, the type hint appears and the screen stays open.
        assertEquals(string(R.string.hint_record_type), toast())
        assertTrue(top is AddWalletRecordFragment)
        // Extra settling gives the io thread time, so a record written by mistake would show up in
        // the query below.
        settle(10)
        assertTrue(records().isEmpty())
    }

    @Test
    fun detailEditKeepsTheSignAndRefusesBadInput() {
        insert("income", 1, "工资", "salary.png", 100.0)
        waitFor("the record on home") { text(R.id.tv_income_total) == "100.0" }
        clickRow(R.id.rv_home, "工资")
        assertEquals(string(R.string.tx_income), text(R.id.tv_wallet_type))
        click(R.id.fb_edit)
        typeText(R.id.et_recode_limit, "")
        click(R.id.iv_toolbar_right)
        assertEquals(string(R.string.hint_record_limit), toast())
        typeText(R.id.et_recode_limit, "0")
        click(R.id.iv_toolbar_right)
        // The detail screen refuses both an empty amount and "0", just as the add screen does.
        assertEquals(string(R.string.hint_record_limit), toast())
        typeText(R.id.et_recode_limit, "80.5")
        typeText(R.id.et_recode_remark, "123456789")
        click(R.id.iv_toolbar_right)
        assertEquals(string(R.string.hint_record_remark), toast())
        // The same 9-character remark limit keeps the detail screen open.
        assertTrue(top is RecordDetailFragment)

        typeText(R.id.et_recode_remark, "")
        click(R.id.iv_toolbar_right)
        waitFor("the edited income") { top is HomeFragment && text(R.id.tv_income_total) == "80.5" }
        // The income keeps its positive sign after editing (80.5, not -80.5), and an empty remark
        // is accepted.
        assertEquals(80.5, records().single().limit, 0.0)
    }

    @Test
    fun homeGroupsRecordsByDayLatestFirst() {
        insert("expenses", 2, "三餐", "food_drinks.png", -5.0, d = 1, week = "W1")
        insert("income", 1, "工资", "salary.png", 30.0, d = 1, week = "W1")
        insert("expenses", 4, "公交", "bus.png", -2.25, d = 2, week = "W2")
        // Expenses total 5 + 2.25 = 7.25; waiting on this ensures all three inserts are shown.
        waitFor("three records") { text(R.id.tv_expenses_total) == "7.25" }
        assertEquals("30.0", text(R.id.tv_income_total))
        val total = { s: String -> activity.getString(R.string.tx_limit_total, s) }
        // Day 2 is listed before day 1, and day 1's net is 30 - 5 = +25.0; the week part comes
        // from the stored week text, such as "W1".
        assertEquals(listOf("$month/2 W2", total("-2.25"), "公交", "-2.25",
                "$month/1 W1", total("+25.0"), "工资", "+30.0", "三餐", "-5.0"), texts(view(R.id.rv_home)))
    }

    @Test
    fun chartTitleDialogLoadsAnotherMonth() {
        insert("expenses", 5, "房租", "rent.png", -10.0)
        click(R.id.iv_toolbar_right)
        waitFor("the chart") { text(R.id.tv_limit_total) == "10.0" }
        // "房租" is counted under "生活", the only group, so it holds 100.0%.
        assertEquals(listOf("生活", "100.0%"), texts(view(R.id.rv_chat_info)))
        val other = if (month > 1) month - 1 else 2
        click(R.id.tv_toolbar_title)
        // Tapping the title opens a month dialog on top of the chart instead of leaving it.
        assertTrue(top is ChartFragment)
        drag(dialog().findViewById(R.id.wheel_view_second), other - month)
        dialog().findViewById<View>(R.id.btn_confirm).performClick()
        // A month without records shows "0" as its total, not "0.0", and an empty info list.
        waitFor("the empty month") { text(R.id.tv_limit_total) == "0" }
        assertEquals("$other${string(R.string.tx_month)}", text(R.id.tv_toolbar_title))
        assertTrue(texts(view(R.id.rv_chat_info)).isEmpty())
    }

    @Test
    fun dateDialogDefaultsAndYearRange() {
        click(R.id.ll_date)
        // Confirming without dragging keeps the current year and month.
        dialog().findViewById<View>(R.id.btn_confirm).performClick()
        settle()
        assertEquals("$year${string(R.string.tx_year)}", text(R.id.tv_year))
        assertEquals("$month${string(R.string.tx_month)}", text(R.id.tv_month))

        insert("expenses", 2, "三餐", "food_drinks.png", -1.0, y = 2010, m = month)
        click(R.id.ll_date)
        // A drag of -100 rows overshoots, and WheelView clamps it to index 0, which is 2010.
        drag(dialog().findViewById(R.id.wheel_view_first), -100)
        dialog().findViewById<View>(R.id.btn_confirm).performClick()
        // The record placed in 2010 under the current month proves the dialog loaded that year.
        waitFor("the year 2010") { text(R.id.tv_expenses_total) == "1.0" }
        assertEquals("2010${string(R.string.tx_year)}", text(R.id.tv_year))
    }

    @Test
    fun closedScreensStopListening() {
        // The month query and the type lists' bus hold a closed screen only until it closes.
        click(R.id.iv_toolbar_right)
        // A weak reference lets the chart be collected once nothing else holds it.
        val chart = WeakReference(top)
        click(R.id.iv_toolbar_left)
        // Runs GC until the reference clears, and fails the wait if the closed chart is still
        // reachable.
        waitFor("the closed chart to be freed") { System.gc(); chart.get() == null }

        menu(R.id.nav_categoty)
        click(R.id.iv_toolbar_left)
        // Opening, closing and reopening leaves a closed category screen behind, whose old lists
        // could still react.
        menu(R.id.nav_categoty)
        // Deleting a type and adding it again would meet the closed screen's old list.
        for ((tab, type) in listOf(0 to "书籍", 1 to "工资")) {
            view<TabLayout>(R.id.tab_layout).getTabAt(tab)!!.select()
            settle()
            // Looks the list up again each time, by the page's child index under the ViewPager.
            val list = { view<ViewPager>(R.id.view_pager).getChildAt(tab).findViewById<View>(R.id.data_rv) }
            // Deletes the type from the open screen's list.
            row(list(), type)!!.findViewById<View>(R.id.item_iv_delete_data).performClick()
            settle()
            click(R.id.ll_add_spend_type)
            typeText(R.id.et_record_type, type)
            clickRow(R.id.add_spend_type_rv, type, R.id.iv_spend_icon)
            click(R.id.iv_toolbar_right)
            // Re-adding the same name and icon must not be taken for a duplicate.
            assertNotEquals(string(R.string.hint_add_type_error), toast())
            // The open screen's list shows the type again.
            assertTrue(texts(list()).contains(type))
        }
    }
}
