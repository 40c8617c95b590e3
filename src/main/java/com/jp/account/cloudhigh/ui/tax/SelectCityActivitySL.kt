/*
 * Loads the city table from the cities.json asset with Gson, shows each city's title in a plain
 * list and hands the tapped city back to the caller as a Serializable result. The click handler
 * indexes cityList by list position, so the adapter must be built from cityList in the same order.
 */
package com.jp.account.cloudhigh.ui.tax

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.ArrayAdapter
import com.google.gson.Gson
import com.jp.account.cloudhigh.R
import com.jp.account.cloudhigh.ui.base.YDBaseActivity
import com.jp.account.cloudhigh.util.StatusBarUtil
import kotlinx.android.synthetic.main.activity_select_city_sl.*

/**
 * Lists the cities of assets/cities.json. A tap returns that city under "CityBean".
 */
class SelectCityActivitySL : YDBaseActivity() {

    private var cityList: List<CityBean> = ArrayList()

    override fun setLayoutId(): Int {
        return R.layout.activity_select_city_sl
    }

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.setPaddingSmart(this, rl_top)
        StatusBarUtil.darkMode(this, true)
        iv_back.setOnClickListener {
            finish()
        }
        // The asset is read and parsed on every open of the screen; a file that does not parse
        // throws from this line.
        cityList = Gson().fromJson(assets.open("cities.json").reader(), Array<CityBean>::class.java).toList()
        lv_city.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, cityList.map { it.title })
        lv_city.setOnItemClickListener { _, _, position, _ ->
            val intent = Intent()
            // The whole CityBean is passed back, not just its title, so the caller gets every rate
            // at once.
            intent.putExtra("CityBean", cityList[position])
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    override fun initData() {
    }
}
