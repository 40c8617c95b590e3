/*
 * Taps the bottom bar in an order that revisits the tax and calls tabs and returns home, checking
 * after each tap that exactly one container fragment is visible and of the expected class. A map
 * keyed by class keeps the first instance seen, so a later visit must bring back that same object.
 * After recreation, the restored fragments must still be the ones the bar toggles.
 */
package com.jp.account.cloudhigh

import androidx.fragment.app.Fragment
import com.jp.account.cloudhigh.ui.MainActivityYD
import com.jp.account.cloudhigh.ui.home.NewHomeFragmentYD
import com.jp.account.cloudhigh.ui.mine.MineFragment
import com.jp.account.cloudhigh.ui.mulcall.MulCallFragment
import com.jp.account.cloudhigh.ui.statistics.StatisticsFragmentYD
import com.jp.account.cloudhigh.ui.tax.TaxFragmentSL
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric

/** The bottom bar adds each tab's fragment once, then only shows and hides them. */
class TabsTest : AppTest() {
    @Test
    fun eachTabAddedOnceThenShownOrHidden() {
        val controller = Robolectric.buildActivity(MainActivityYD::class.java).setup()
        val main = controller.get()
        val tabs = listOf(
            R.id.ll_two to StatisticsFragmentYD::class.java,
            R.id.ll_three to TaxFragmentSL::class.java,
            R.id.ll_four to MulCallFragment::class.java,
            R.id.ll_five to MineFragment::class.java,
            R.id.ll_one to NewHomeFragmentYD::class.java,
            R.id.ll_three to TaxFragmentSL::class.java,
            R.id.ll_four to MulCallFragment::class.java
        )
        // Seeded with the home fragment shown at launch, because home is never the first tab
        // tapped.
        val first = mutableMapOf<Class<*>, Fragment>(
            NewHomeFragmentYD::class.java to main.supportFragmentManager.fragments.single { it.id == R.id.fl_container }
        )
        for ((tab, cls) in tabs) {
            // The tap also idles the main looper, so the tab's fragment transaction has run before
            // the checks.
            main.tap(tab)
            val fragments = main.supportFragmentManager.fragments.filter { it.id == R.id.fl_container }
            val shown = fragments.filter { !it.isHidden }
            assertEquals("only ${cls.simpleName} shown", listOf(cls), shown.map { it.javaClass })
            // The same instance comes back on a later visit.
            assertEquals(first.getOrPut(cls) { shown[0] }, shown[0])
            // The count equals the distinct classes seen, so no tab ever adds a second instance.
            assertEquals(first.size, fragments.size)
        }
        // Recreated, the activity takes back the restored fragments: home shown, the others hidden.
        val again = controller.recreate().get()
        val restored = again.supportFragmentManager.fragments.filter { it.id == R.id.fl_container }
        assertEquals(first.size, restored.size)
        assertEquals(listOf(NewHomeFragmentYD::class.java), restored.filter { !it.isHidden }.map { it.javaClass })
        again.tap(R.id.ll_five)
        // Checked on the list taken before the tap: mine becomes visible only if the tab bar
        // toggles these restored instances rather than new ones.
        assertEquals(listOf(MineFragment::class.java), restored.filter { !it.isHidden }.map { it.javaClass })
    }
}
