/*
 * Runs a two-page tax calculator screen: a ViewPager whose first page collects a salary and social
 * insurance contributions, and whose second page collects a year-end bonus and that month's
 * salary. initView inflates both pages, keeps references to the first page's inputs, and wires the
 * tab buttons, the collapsible pay-item section, the city and item pickers and the two calculate
 * buttons. Picker results come back through onActivityResult: a city fills the location label and
 * all twelve contribution fields, and an item selection updates sum and itemList. The first page's
 * calculate button later reads sum into a TaxBean, and the item picker receives itemList again
 * when reopened. Tab styling is driven both by tab clicks and by page changes, and each path
 * clears both tabs through updateDefault before highlighting one.
 */
package com.jp.account.cloudhigh.ui.tax

import android.app.Activity
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.jp.account.cloudhigh.R
import com.jp.account.cloudhigh.ui.base.YDBaseFragment
import com.jp.account.cloudhigh.util.RxUtils
import com.jp.account.cloudhigh.util.StatusBarUtil
import kotlinx.android.synthetic.main.fragment_tax.*

class TaxFragmentSL() : YDBaseFragment() {

    // Whether ll_pay_item is currently expanded; it starts false to match the section starting
    // hidden, and each tap on rl_pay_item flips it.
    private var isShowItem: Boolean = false
    // The two page views in tab order; the index here equals the ViewPager position, and the
    // adapter reads this list directly instead of inflating views.
    private val mViews: MutableList<View> = ArrayList()

    // Kept as fields so onActivityResult can update these labels after a picker returns, long
    // after initView has finished.
    private var tv_select_location: TextView? = null
    private var tv_select_item: TextView? = null

    // Personal and unit contribution inputs, one pair per category, all taken from the first page;
    // a city result overwrites them and the calculate button reads them.
    private var et_personal_pension: EditText? = null
    private var et_unit_pension: EditText? = null

    private var et_personal_treatment: EditText? = null
    private var et_unit_treatment: EditText? = null

    private var et_personal_unemployment: EditText? = null
    private var et_unit_unemployment: EditText? = null

    private var et_personal_injury: EditText? = null
    private var et_unit_injury: EditText? = null

    private var et_personal_fertility: EditText? = null
    private var et_unit_fertility: EditText? = null

    private var et_personal_provident_fund: EditText? = null
    private var et_unit_provident_fund: EditText? = null

    // Total returned by the item picker; it is nullable because it is assigned from
    // data?.getIntExtra, so readers fall back with ?: 0.
    private var sum: Int? = 0

    // Request codes that tell the two picker results apart in onActivityResult.
    private val REQUEST_CODE_TAX_SELECT_CITY = 10000
    private val REQUEST_CODE_TAX_SELECT_ITEM = 10001

    // Current selection from the item picker; it starts as an ArrayList so the cast in the picker
    // click handler succeeds before any result arrives.
    private var itemList: List<SpecialItem>? = ArrayList()

    private var mAdapter: PagerAdapter? = null

    override fun initView() {
        // Pads the top bar for the status bar and switches the status bar to dark mode.
        StatusBarUtil.setPaddingSmart(requireActivity(), rl_top)
        StatusBarUtil.darkMode(requireActivity(),true)
        // The first tab starts highlighted, which matches initData selecting page 0.
        tax_btn_one.setBackgroundResource(R.drawable.shape_tab_buttom_line)
        tax_btn_one.setTextColor(resources.getColor(R.color.color_484848))
        // Setting currentItem first, then clearing both tabs and highlighting this one; when the
        // page actually changes, onPageSelected applies the same styling again.
        tax_btn_one.setOnClickListener {
            viewPager.currentItem = 0
            updateDefault()
            tax_btn_one.setBackgroundResource(R.drawable.shape_tab_buttom_line)
            tax_btn_one.setTextColor(resources.getColor(R.color.color_484848))
        }
        tax_btn_two.setOnClickListener {
            viewPager.currentItem = 1
            updateDefault()
            tax_btn_two.setBackgroundResource(R.drawable.shape_tab_buttom_line)
            tax_btn_two.setTextColor(resources.getColor(R.color.color_484848))

        }
        // The pages are inflated without a parent because the adapter attaches them to the
        // ViewPager container itself.
        val inflater = LayoutInflater.from(requireActivity())
        val tab01 = inflater.inflate(R.layout.layout_tax_one, null)
        val tab02 = inflater.inflate(R.layout.layout_tax_two, null)

        val layout1 = tab01.findViewById<LinearLayout>(R.id.ll_tax_one)
        val layout2 = tab01.findViewById<RelativeLayout>(R.id.rl_pay_item)
        val iv_arrow = tab01.findViewById<ImageView>(R.id.iv_arrow)
        val ll_pay_item = tab01.findViewById<LinearLayout>(R.id.ll_pay_item)
        tv_select_location = tab01.findViewById<TextView>(R.id.tv_select_location)
        tv_select_item = tab01.findViewById<TextView>(R.id.tv_select_item)
        et_personal_pension = tab01.findViewById<EditText>(R.id.et_personal_pension)
        et_unit_pension = tab01.findViewById<EditText>(R.id.et_unit_pension)
        et_personal_treatment = tab01.findViewById<EditText>(R.id.et_personal_treatment)
        et_unit_treatment = tab01.findViewById<EditText>(R.id.et_unit_treatment)
        et_personal_unemployment = tab01.findViewById<EditText>(R.id.et_personal_unemployment)
        et_unit_unemployment = tab01.findViewById<EditText>(R.id.et_unit_unemployment)
        et_personal_injury = tab01.findViewById<EditText>(R.id.et_personal_injury)
        et_unit_injury = tab01.findViewById<EditText>(R.id.et_unit_injury)
        et_personal_fertility = tab01.findViewById<EditText>(R.id.et_personal_fertility)
        et_unit_fertility = tab01.findViewById<EditText>(R.id.et_unit_fertility)
        et_personal_provident_fund = tab01.findViewById<EditText>(R.id.et_personal_provident_fund)
        et_unit_provident_fund = tab01.findViewById<EditText>(R.id.et_unit_provident_fund)

        // If the section is open, it is hidden and the arrow points down; otherwise it is shown
        // and the arrow points up. The flag is flipped only after the view is updated.
        layout2.setOnClickListener {
            if (isShowItem) {
                iv_arrow.setImageResource(R.mipmap.iv_arrow_gray_down)
                ll_pay_item.visibility = View.GONE
            } else {
                iv_arrow.setImageResource(R.mipmap.iv_arrow_gray_up)
                ll_pay_item.visibility = View.VISIBLE
            }
            this.isShowItem = !this.isShowItem
        }
        // Opens the city picker; the result is handled in onActivityResult under
        // REQUEST_CODE_TAX_SELECT_CITY.
        RxUtils.doubleClick(tv_select_location!!, object : RxUtils.OnEvent {
            override fun onEventClick() {
                val intent = Intent(requireActivity(), SelectCityActivitySL::class.java)
                startActivityForResult(intent, this@TaxFragmentSL.REQUEST_CODE_TAX_SELECT_CITY)
            }

        })
        // Hands the current itemList to the item picker under the key "itemList"; the picker's
        // result replaces it in onActivityResult.
        RxUtils.doubleClick(tv_select_item!!, object : RxUtils.OnEvent {
            override fun onEventClick() {
                val intent = Intent(requireActivity(), SelectItemActivitySL::class.java)
                intent.putParcelableArrayListExtra("itemList", this@TaxFragmentSL.itemList as ArrayList<SpecialItem>)
                startActivityForResult(intent, this@TaxFragmentSL.REQUEST_CODE_TAX_SELECT_ITEM)
            }

        })
        // The salary is checked twice: an empty field shows the first toast, and a value that is
        // non-numeric or not positive shows the second. For example, "abc" parses to null, falls
        // back to 0.0 and gets the "cannot be 0" toast, as does "0.00".
        RxUtils.doubleClick(tab01.findViewById<View>(R.id.bt_start_1), object : RxUtils.OnEvent {
            override fun onEventClick() {
                if (tab01.findViewById<EditText>(R.id.et_salary).text.toString().isEmpty()) {
                    Toast.makeText(requireActivity(), "请输入税前工资！", Toast.LENGTH_SHORT).show()
                    return
                }
                if ((tab01.findViewById<EditText>(R.id.et_salary).text.toString().toDoubleOrNull() ?: 0.0) <= 0) {
                    Toast.makeText(requireActivity(), "税前工资不能为0！", Toast.LENGTH_SHORT).show()
                    return
                }
                // Every value except sum goes to TaxBean as raw text. Cached fields and fresh
                // findViewById lookups refer to the same first-page views, and the argument order
                // must follow TaxBean's constructor.
                val taxBean = TaxBean(
                    tv_select_location?.text.toString(),
                    tab01.findViewById<EditText>(R.id.et_salary).text.toString(),
                    sum ?: 0,
                    et_personal_pension?.text.toString(),
                    tab01.findViewById<EditText>(R.id.et_unit_pension).text.toString(),
                    tab01.findViewById<EditText>(R.id.et_personal_treatment).text.toString(),
                    tab01.findViewById<EditText>(R.id.et_unit_treatment).text.toString(),
                    tab01.findViewById<EditText>(R.id.et_personal_unemployment).text.toString(),
                    tab01.findViewById<EditText>(R.id.et_unit_unemployment).text.toString(),
                    tab01.findViewById<EditText>(R.id.et_personal_injury).text.toString(),
                    tab01.findViewById<EditText>(R.id.et_unit_injury).text.toString(),
                    tab01.findViewById<EditText>(R.id.et_personal_fertility).text.toString(),
                    tab01.findViewById<EditText>(R.id.et_unit_fertility).text.toString(),
                    tab01.findViewById<EditText>(R.id.et_personal_provident_fund).text.toString(),
                    tab01.findViewById<EditText>(R.id.et_unit_provident_fund).text.toString()
                )
                // The result screen is started through its own actionStart helper, which receives
                // the bean.
                TaxSalaryResultActivitySL.actionStart(requireActivity(), taxBean)
            }
        })
        // The bonus page checks the bonus first and then the monthly salary, each for empty and
        // then for non-positive input, and stops at the first failure.
        RxUtils.doubleClick(tab02.findViewById<View>(R.id.bt_start_2), object : RxUtils.OnEvent {
            override fun onEventClick() {
                if (tab02.findViewById<EditText>(R.id.et_awards).text.toString().isEmpty()) {
                    Toast.makeText(requireActivity(), "请输入年终奖！", Toast.LENGTH_SHORT).show()
                    return
                }
                if ((tab02.findViewById<EditText>(R.id.et_awards).text.toString().toDoubleOrNull() ?: 0.0) <= 0) {
                    Toast.makeText(requireActivity(), "年终奖不能为0！", Toast.LENGTH_SHORT).show()
                    return
                }
                if (tab02.findViewById<EditText>(R.id.et_month_salary).text.toString().isEmpty()) {
                    Toast.makeText(requireActivity(), "请输入当月工资！", Toast.LENGTH_SHORT).show()
                    return
                }
                if ((tab02.findViewById<EditText>(R.id.et_month_salary).text.toString()
                        .toDoubleOrNull() ?: 0.0) <= 0
                ) {
                    Toast.makeText(requireActivity(), "当月工资不能为0！", Toast.LENGTH_SHORT).show()
                    return
                }
                // Both values are passed as unparsed strings; the bonus goes under the key
                // "preTaxIncome" and the salary under "monthSalary".
                val intent =
                    Intent(requireActivity(), TaxAwardsResultActivitySL::class.java)
                intent.putExtra(
                    "preTaxIncome",
                    tab02.findViewById<EditText>(R.id.et_awards).text.toString()
                )
                intent.putExtra(
                    "monthSalary",
                    tab02.findViewById<EditText>(R.id.et_month_salary).text.toString()
                )
                startActivity(intent)
            }
        })

        // adapter对象使用已添加的布局文件，对viewPager填充数据
        mViews.add(tab01)
        mViews.add(tab02)

        // The adapter reuses the same two views. destroyItem detaches a page, instantiateItem
        // attaches it again and returns the view itself, so isViewFromObject can compare by
        // identity.
        mAdapter = object : PagerAdapter() {

            override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
                container.removeView(mViews[position])
            }

            override fun instantiateItem(container: ViewGroup, position: Int): Any {

                val view: View = mViews[position]
                container.addView(view)
                return view
            }

            override fun getCount(): Int {
                return mViews.size
            }

            override fun isViewFromObject(view: View, `object`: Any): Boolean {
                return view == `object`
            }

        }
        viewPager.adapter = mAdapter
        // 给viewPager设置页面切换监听，同步顶部标签状态
        viewPager.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageSelected(position: Int) {
                // The page is read from viewPager.currentItem rather than the position argument;
                // the same two tabs are restyled as in the click handlers.
                val checkid = viewPager.currentItem

                updateDefault()
                when (checkid) {
                    0 -> {
                        tax_btn_one.setBackgroundResource(R.drawable.shape_tab_buttom_line)
                        tax_btn_one.setTextColor(resources.getColor(R.color.color_484848))

                    }
                    1 -> {
                        tax_btn_two.setBackgroundResource(R.drawable.shape_tab_buttom_line)
                        tax_btn_two.setTextColor(resources.getColor(R.color.color_484848))
                    }
                }

            }

            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

        })
    }

    override fun initData() {
        // Starts on the salary page, in line with the first tab being highlighted in initView.
        viewPager.currentItem = 0

    }

    // Resets both tabs to the unselected grey text with no background, since resource id 0 clears
    // it; callers highlight the chosen tab afterward.
    private fun updateDefault() {
        tax_btn_one.setTextColor(resources.getColor(R.color.color_959595))
        tax_btn_two.setTextColor(resources.getColor(R.color.color_959595))
        tax_btn_one.setBackgroundResource(0)
        tax_btn_two.setBackgroundResource(0)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE_TAX_SELECT_CITY && resultCode == Activity.RESULT_OK) {
            // Reads the chosen city as a serializable CityBean extra under the key "CityBean".
            val cityBean = data?.getSerializableExtra("CityBean") as CityBean
            // For ids below 8, the first two characters of the title are dropped before it is
            // shown; for example, a title "abcde" is shown as "cde". Other ids show the full
            // title.
            if (cityBean.id < 8)
                tv_select_location?.text =
                    cityBean.title.substring(2, cityBean.title.length)
            else
                tv_select_location?.text = cityBean.title
            // All twelve contribution fields are overwritten from the city, which replaces
            // anything the user typed.
            et_personal_pension?.setText(cityBean.personalPension)
            et_unit_pension?.setText(cityBean.unitPension)
            et_personal_treatment?.setText(cityBean.personalTreatment)
            et_unit_treatment?.setText(cityBean.unitTreatment)
            et_personal_unemployment?.setText(cityBean.personalUnemployment)
            et_unit_unemployment?.setText(cityBean.unitUnemployment)
            et_personal_injury?.setText(cityBean.personalInjury)
            et_unit_injury?.setText(cityBean.unitInjury)
            et_personal_fertility?.setText(cityBean.personalFertility)
            et_unit_fertility?.setText(cityBean.unitFertility)
            et_personal_provident_fund?.setText(cityBean.personalProvidentFund)
            et_unit_provident_fund?.setText(cityBean.unitProvidentFund)
        } else if (requestCode == REQUEST_CODE_TAX_SELECT_ITEM && resultCode == Activity.RESULT_OK) {
            // Missing extras default to 0. The label joins count and sum, so a count of 3 and a
            // sum of 2000 produce "3项(2000元)". itemList is replaced so the next picker launch
            // receives this selection.
            val count = data?.getIntExtra("count", 0)
            sum = data?.getIntExtra("sum", 0)
            itemList = data?.getParcelableArrayListExtra<SpecialItem>("itemList")
            tv_select_item?.text = count.toString() + "项($sum" + "元)"
        }
    }

    // Supplies the layout that the base fragment inflates and whose views the synthetic references
    // resolve against.
    override fun setLayoutResId(): Int {
        return R.layout.fragment_tax
    }
}
