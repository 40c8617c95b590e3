/*
 * Stores three lists as Gson JSON strings through MmkvUtil, each under its own key: the book type
 * entries ("billTypeList"), the local bill records ("billInfoList") and recently entered label
 * texts ("billLabelList"). It also builds fixed catalogs of category labels with icon resources.
 * Every write reads the current string, decodes it into an ArrayList, changes that list in memory
 * and writes the whole list back, so the last writer wins. An empty stored string means nothing is
 * saved: the getters turn it into a default or empty list, and the clear methods write it.
 * getLabelIcon maps a stored label text back to an icon.
 */
package com.jp.account.cloudhigh.util

import android.text.TextUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.jp.account.cloudhigh.R
import com.jp.account.cloudhigh.bean.CreateAccountTypeRequst
import com.jp.account.cloudhigh.bean.LabelBean
import com.jp.account.cloudhigh.bean.LocalBillInfo
import com.jp.account.cloudhigh.bean.YDBillLabelBean

/**
 * The object holds no state of its own; all persisted data lives behind MmkvUtil keys and is
 * re-read on every call, so each result reflects the latest write made through any of these
 * methods.
 */
object BillUtils {
    /**
     * Returns the stored book types, or a one-entry default whose booksType is 1 when nothing is
     * stored. The default is built here but not written back, so each call on empty storage
     * returns a fresh default list.
     */
    fun getBillTypeList():ArrayList<CreateAccountTypeRequst>{
        // The key string is written out literally in every method that touches this list, so all
        // of them must keep the same spelling to share one stored value.
        val str = MmkvUtil.getString("billTypeList")
        // TextUtils.isEmpty is true for both null and "", so a missing key and one cleared by
        // clearBillType both lead to the default. A stored "[]" is not empty, so after
        // deleteBillType has written an empty list this returns an empty list instead of the
        // default.
        if (TextUtils.isEmpty(str)){
            val list= arrayListOf<CreateAccountTypeRequst>()
            list.add(CreateAccountTypeRequst().apply { booksType = 1 })
            return list
        }else{
            val gson = Gson()
            // The anonymous TypeToken subclass keeps the generic element type at runtime, so Gson
            // builds CreateAccountTypeRequst objects rather than generic maps; malformed JSON
            // under the key makes Gson throw, and nothing here catches it.
            val type= object : TypeToken<ArrayList<CreateAccountTypeRequst>>() {}.type
            // Element order follows the stored JSON array, which insertBillType extends only at
            // the end.
            return gson.fromJson<ArrayList<CreateAccountTypeRequst>>(str,type)
        }

    }
    /**
     * Appends a book type unless one with the same booksType is already stored, then rewrites the
     * whole list. Example: with types 1 and 3 stored, inserting 2 saves 1,3,2, and inserting 3
     * again saves 1,3 unchanged.
     */
    fun insertBillType(billtype:CreateAccountTypeRequst){
        // The local list below is only used to seed the default; the list that is actually changed
        // and saved is dataList.
        val str = MmkvUtil.getString("billTypeList")
        val list= arrayListOf<CreateAccountTypeRequst>()
        val gson = Gson()
        // On empty storage the booksType 1 default is written first, so it stays at the head of
        // the list and matches what getBillTypeList would have shown. Inserting booksType 1 into
        // empty storage then finds it already present and adds nothing.
        if (TextUtils.isEmpty(str)){
            list.add(CreateAccountTypeRequst().apply { booksType = 1 })
            MmkvUtil.set("billTypeList",gson.toJson(list))
        }
        // Reads the key again instead of reusing str, because the branch above may just have
        // written the default.
        val dataList: ArrayList<CreateAccountTypeRequst> = gson.fromJson<ArrayList<CreateAccountTypeRequst>>(MmkvUtil.getString("billTypeList"),object : TypeToken<ArrayList<CreateAccountTypeRequst>>() {}.type)
        var isExist = false
        // Matching is by booksType alone; other fields of billtype play no part. For an empty list
        // the range 0..-1 has no elements, so the new type is simply added.
        for (i in 0..dataList.size-1) {
                if (billtype.booksType == dataList[i].booksType) {
                    isExist = true
                }
                if (i == dataList.size - 1) break
            }

        // An existing match is kept as it is, not replaced, even if billtype carries different
        // values in its other fields.
        if (!isExist){
            dataList.add(billtype)
        }
        // The list is written back even when nothing was added, which leaves the stored content
        // the same.
        MmkvUtil.set("billTypeList",gson.toJson(dataList))
    }

    /**
     * Removes every stored entry whose booksType equals that of billtype, including the booksType
     * 1 default if that value is passed in.
     */
    fun deleteBillType(billtype:CreateAccountTypeRequst){
        val str = MmkvUtil.getString("billTypeList")
        var list= arrayListOf<CreateAccountTypeRequst>()
        val gson = Gson()
        // With nothing stored there is nothing to delete; list stays empty and is still serialized
        // below.
        if (!TextUtils.isEmpty(str)){
            list = gson.fromJson<ArrayList<CreateAccountTypeRequst>>(str,object : TypeToken<ArrayList<CreateAccountTypeRequst>>() {}.type)

            // Walks from the last index down to 0, so a removal only shifts entries that were
            // already visited and each remaining index still points at an unchecked element.
            for (i in list.size-1 downTo 0) {
                if (billtype.booksType == list[i].booksType) {
                    list.remove(list[i])
                }
            }
        }
        // Always writes, also when nothing was stored. In that case the value becomes the JSON of
        // an empty list rather than "", which getBillTypeList reads as a real, empty list and not
        // as a reason to return the default.
        MmkvUtil.set("billTypeList",gson.toJson(list))
    }

    /**
     * Writing "" rather than an empty JSON array makes getBillTypeList return the default again
     * and makes insertBillType seed booksType 1 on its next call.
     */
    fun clearBillType(){
        MmkvUtil.set("billTypeList","")
    }

    /**
     * Returns the saved bill records in stored order, or a new empty list when the key is empty or
     * missing. Each call decodes anew, so changes to the returned list are only kept once they are
     * passed to setBillList.
     */
    fun getBillList(): ArrayList<LocalBillInfo> {
        val str = MmkvUtil.getString("billInfoList")
        // The if is used as an expression. The inner return in the else branch leaves the method
        // with the same value the expression would produce.
        return if (TextUtils.isEmpty(str)){
            arrayListOf<LocalBillInfo>()
        }else{
            val gson = Gson()
            val type= object : TypeToken<ArrayList<LocalBillInfo>>() {}.type
            return gson.fromJson<ArrayList<LocalBillInfo>>(str,type)
        }
    }
    /**
     * Replaces the stored records with list as a whole. To add or remove one record, callers read
     * with getBillList, change that list and pass it back here.
     */
    fun setBillList(list:List<LocalBillInfo>){
        // An empty list is stored as "" rather than "[]". getBillList reads "" back as an empty
        // list, so readers get the same result either way.
        if (list.isEmpty()){
            MmkvUtil.set("billInfoList","")
        }else{
            MmkvUtil.set("billInfoList",Gson().toJson(list))
        }
    }

    /**
     * Returns the recent label texts in the order setBillLabel keeps, newest first, or an empty
     * list when nothing is stored. A list written by setBillLabel never has more than six entries.
     */
    fun getBillLabel(): ArrayList<LabelBean> {
        val str = MmkvUtil.getString("billLabelList")
        return if (TextUtils.isEmpty(str)){
            arrayListOf<LabelBean>()
        }else{
            val gson = Gson()
            val type= object : TypeToken<ArrayList<LabelBean>>() {}.type
            return gson.fromJson<ArrayList<LabelBean>>(str,type)
        }
    }

    /**
     * 存一个转成String然后再存
     */
    fun setBillLabel(label:String){
        // Records label as the most recently used text, keeping at most six distinct labels with
        // the newest at index 0.
        var list =  arrayListOf<LabelBean>()
        val gson = Gson()
        val str = MmkvUtil.getString("billLabelList")
        // isNullOrEmpty covers both a missing value and the "" written by clearBillLabel. For the
        // first label, a one-element list is stored and the duplicate check is skipped.
        if (str.isNullOrEmpty()){
            list.add(LabelBean(label))
            MmkvUtil.set("billLabelList",gson.toJson(list))
        }else{
            list = gson.fromJson<ArrayList<LabelBean>>(str,object : TypeToken<ArrayList<LabelBean>>() {}.type)
            // Comparison is exact string equality on labelContent, so texts that differ only in
            // spacing or letter case count as different labels.
            for (i in 0..list.size-1) {
                if (list[i].labelContent == label) {
                    // A label that is already present leaves storage untouched. It is not moved to
                    // the front, so the order reflects when each label was first added.
                    return
                }
                if (i == list.size - 1) break
            }
            // Inserting at index 0 pushes the existing labels one slot towards the end, so the
            // oldest one sits last and is the first to be dropped.
            list.add(0,LabelBean(label))
            // Keeps only indexes 0..5. Example: with A,B,C,D,E,F stored, adding G gives
            // G,A,B,C,D,E,F (seven entries), and G,A,B,C,D,E is saved, dropping F. With three
            // stored, all four after the insert are saved. The subList view is copied into a new
            // ArrayList before Gson serializes it.
            MmkvUtil.set("billLabelList",gson.toJson(if (list.size >= 6) ArrayList(list.subList(0, 6)) else list))
        }
    }

    /**
     * Writing "" makes getBillLabel return an empty list, and the next setBillLabel starts a new
     * one-element list.
     */
    fun clearBillLabel(){
        MmkvUtil.set("billLabelList","")
    }

    /**
     * 标准账目标签 支出
     */
    fun getStandBillLabels():MutableList<YDBillLabelBean>{
        // Builds a new list on every call, so callers may reorder or edit it without affecting
        // later calls. Each entry takes two mipmap resources and a label text. For most entries
        // across these catalogs, the second resource is the one getLabelIcon returns for that
        // text, so an icon can be rebuilt from the text alone. This catalog has 24 entries.
        val list = mutableListOf<YDBillLabelBean>()
        list.add(YDBillLabelBean(R.mipmap.icon_bill_zwwc_no,R.mipmap.icon_bill_zwwc_yes,"早午晚餐"))
        list.add(YDBillLabelBean(R.mipmap.icon_no_yjc_no,R.mipmap.icon_bill_yjc_yes,"烟酒茶"))
        list.add(YDBillLabelBean(R.mipmap.icon_bill_sgls_no,R.mipmap.icon_bill_sgls_yes,"水果零食"))
        list.add(YDBillLabelBean(R.mipmap.icon_bill_ggjt_no,R.mipmap.icon_bill_ggjt_yes,"公共交通"))
        list.add(YDBillLabelBean(R.mipmap.icon_bill_rcyp_no,R.mipmap.icon_bill_rcyp_yes,"日常用品"))
        list.add(YDBillLabelBean(R.mipmap.icon_bill_sdmq_no,R.mipmap.icon_bill_sdmq_yes,"水电煤气"))
        list.add(YDBillLabelBean(R.mipmap.icon_bill_fz_no,R.mipmap.icon_bill_fz_yes,"房租"))
        list.add(YDBillLabelBean(R.mipmap.icon_bill_wygl_no,R.mipmap.icon_bill_wygl_yes,"物业管理"))
        list.add(YDBillLabelBean(R.mipmap.icon_bill_dczc_no,R.mipmap.icon_bill_dczc_yes,"打车租车"))
        list.add(YDBillLabelBean(R.mipmap.icon_bill_sjcfy_no,R.mipmap.icon_bill_sjcfy_yes,"私家车费用"))
        list.add(YDBillLabelBean(R.mipmap.icon_bill_yfkz_no,R.mipmap.icon_bill_yfkz_yes,"衣服裤子"))
        list.add(YDBillLabelBean(R.mipmap.icon_bill_xmbb_no,R.mipmap.icon_bill_xmbb_yes,"鞋帽包包"))
        list.add(YDBillLabelBean(R.mipmap.icon_bill_wxby_no,R.mipmap.icon_bill_wxby_yes,"维修保养"))
        list.add(YDBillLabelBean(R.mipmap.icon_bill_hf_no,R.mipmap.icon_bill_hf_yes,"话费"))
        list.add(YDBillLabelBean(R.mipmap.icon_bill_lydj_no,R.mipmap.icon_bill_lvdj_yes,"旅游度假"))
        list.add(YDBillLabelBean(R.mipmap.icon_bill_yyf_no,R.mipmap.icon_bill_yyf_yes,"医药费"))
        list.add(YDBillLabelBean(R.mipmap.icon_hzsp_no,R.mipmap.icon_bill_hzsp_yes,"化妆饰品"))
        list.add(YDBillLabelBean(R.mipmap.icon_bill_ydjs_no,R.mipmap.icon_bill_ydjs_yes,"运动健身"))
        list.add(YDBillLabelBean(R.mipmap.icon_bill_xxyl_no,R.mipmap.icon_bill_xxyl_yes,"休闲娱乐"))
        list.add(YDBillLabelBean(R.mipmap.icon_bill_cwbb_no,R.mipmap.icon_bill_cwbb_yes,"宠物宝贝"))
        list.add(YDBillLabelBean(R.mipmap.icon_bill_xjzb_no,R.mipmap.icon_bill_xjzb_yes,"孝敬长辈"))
        list.add(YDBillLabelBean(R.mipmap.icon_bill_slqk_no,R.mipmap.icon_bill_slqk_yes,"送礼请客"))
        list.add(YDBillLabelBean(R.mipmap.icon_bill_tzks_no,R.mipmap.icon_bill_tzks_yes,"投资亏损"))
        list.add(YDBillLabelBean(R.mipmap.icon_bill_qtzc_no,R.mipmap.icon_bill_qtzc_yes,"其他支出"))
        return list
    }
    /**
     * 标准账目标签 收入
     */
    fun getStandBillLabels2():MutableList<YDBillLabelBean>{
        // Ten entries. Their texts also appear in other income catalogs, and because getLabelIcon
        // works on text alone, a shared text gets the same icon whichever catalog it came from.
        val list = mutableListOf<YDBillLabelBean>()
        list.add(YDBillLabelBean(R.mipmap.icon_bill_gjsr_no,R.mipmap.icon_bill_gzsr_yes,"工资收入"))
        list.add(YDBillLabelBean(R.mipmap.icon_bill_jjsr_no,R.mipmap.icon_bill_jjsr_yes,"奖金收入"))
        list.add(YDBillLabelBean(R.mipmap.icon_bill_jysd_no,R.mipmap.icon_bill_jysd_yes,"经营所得"))
        list.add(YDBillLabelBean(R.mipmap.icon_bill_lxsr_no,R.mipmap.icon_bill_lxsr_bill,"利息收入"))
        list.add(YDBillLabelBean(R.mipmap.icon_bill_jzsr_no,R.mipmap.icon_bill_jzsr_yes,"兼职收入"))
        list.add(YDBillLabelBean(R.mipmap.icon_bill_tzsr_no,R.mipmap.icon_bill_tzsr_yes,"投资收入"))
        list.add(YDBillLabelBean(R.mipmap.icon_bill_ljsr_no,R.mipmap.icon_bill_ljsr_yes,"礼金收入"))
        list.add(YDBillLabelBean(R.mipmap.icon_bill_ywzc_no,R.mipmap.icon_bill_ywzc_yes,"意外来钱"))
        list.add(YDBillLabelBean(R.mipmap.icon_bill_zjsr_no,R.mipmap.icon_bill_zjsr_yes,"中奖收入"))
        list.add(YDBillLabelBean(R.mipmap.icon_bill_jbsr_no,R.mipmap.icon_bill_jbsr_bill,"加班收入"))
        return list
    }

    /**
     * 日常账目标签 支出
     */
    fun getDailyBillLabels():MutableList<YDBillLabelBean>{
        // 23 entries. Most texts match getStandBillLabels, in a different order and with some
        // additions. "水电燃气" reuses the sdmq pair, and getLabelIcon maps both "水电煤气" and "水电燃气" to
        // the same icon.
        val list = mutableListOf<YDBillLabelBean>()
        list.add(YDBillLabelBean(R.mipmap.icon_bill_zwwc_no,R.mipmap.icon_bill_zwwc_yes,"早午晚餐"))
        list.add(YDBillLabelBean(R.mipmap.icon_no_yjc_no,R.mipmap.icon_bill_yjc_yes,"烟酒茶"))
        list.add(YDBillLabelBean(R.mipmap.icon_bill_sgls_no,R.mipmap.icon_bill_sgls_yes,"水果零食"))
        list.add(YDBillLabelBean(R.mipmap.icon_bill_ggjt_no,R.mipmap.icon_bill_ggjt_yes,"公共交通"))
        list.add(YDBillLabelBean(R.mipmap.icon_bill_rcyp_no,R.mipmap.icon_bill_rcyp_yes,"日常用品"))
        list.add(YDBillLabelBean(R.mipmap.icon_bill_csgw_no,R.mipmap.icon_bill_csgw_yes,"超市购物"))
        list.add(YDBillLabelBean(R.mipmap.icon_bill_xhyp_no,R.mipmap.icon_bill_xhyp_yes,"洗护用品"))
        list.add(YDBillLabelBean(R.mipmap.icon_bill_sdmq_no,R.mipmap.icon_bill_sdmq_yes,"水电燃气"))
        list.add(YDBillLabelBean(R.mipmap.icon_bill_dczc_no,R.mipmap.icon_bill_dczc_yes,"打车租车"))
        list.add(YDBillLabelBean(R.mipmap.icon_bill_bxb_no,R.mipmap.icon_bill_bxb_yes,"培训班"))
        list.add(YDBillLabelBean(R.mipmap.icon_bill_yfkz_no,R.mipmap.icon_bill_yfkz_yes,"衣服裤子"))
        list.add(YDBillLabelBean(R.mipmap.icon_bill_xmbb_no,R.mipmap.icon_bill_xmbb_yes,"鞋帽包包"))
        list.add(YDBillLabelBean(R.mipmap.icon_bill_fz_no,R.mipmap.icon_bill_fz_yes,"房租"))
        list.add(YDBillLabelBean(R.mipmap.icon_bill_hf_no,R.mipmap.icon_bill_hf_yes,"话费"))
        list.add(YDBillLabelBean(R.mipmap.icon_bill_lydj_no,R.mipmap.icon_bill_lvdj_yes,"旅游度假"))
        list.add(YDBillLabelBean(R.mipmap.icon_bill_yyf_no,R.mipmap.icon_bill_yyf_yes,"医药费"))
        list.add(YDBillLabelBean(R.mipmap.icon_hzsp_no,R.mipmap.icon_bill_hzsp_yes,"化妆饰品"))
        list.add(YDBillLabelBean(R.mipmap.icon_bill_ydjs_no,R.mipmap.icon_bill_ydjs_yes,"运动健身"))
        list.add(YDBillLabelBean(R.mipmap.icon_bill_xxyl_no,R.mipmap.icon_bill_xxyl_yes,"休闲娱乐"))
        list.add(YDBillLabelBean(R.mipmap.icon_bill_cwbb_no,R.mipmap.icon_bill_cwbb_yes,"宠物宝贝"))
        list.add(YDBillLabelBean(R.mipmap.icon_bill_xjzb_no,R.mipmap.icon_bill_xjzb_yes,"孝敬长辈"))
        list.add(YDBillLabelBean(R.mipmap.icon_bill_slqk_no,R.mipmap.icon_bill_slqk_yes,"送礼请客"))
        list.add(YDBillLabelBean(R.mipmap.icon_bill_qtzc_no,R.mipmap.icon_bill_qtzc_yes,"其他支出"))
        return list
    }
    /**
     * 日常账目标签 收入
     */
    fun getDailyBillLabels2():MutableList<YDBillLabelBean>{
        // Eight entries: the first eight of getStandBillLabels2, in the same order.
        val list = mutableListOf<YDBillLabelBean>()
        list.add(YDBillLabelBean(R.mipmap.icon_bill_gjsr_no,R.mipmap.icon_bill_gzsr_yes,"工资收入"))
        list.add(YDBillLabelBean(R.mipmap.icon_bill_jjsr_no,R.mipmap.icon_bill_jjsr_yes,"奖金收入"))
        list.add(YDBillLabelBean(R.mipmap.icon_bill_jysd_no,R.mipmap.icon_bill_jysd_yes,"经营所得"))
        list.add(YDBillLabelBean(R.mipmap.icon_bill_lxsr_no,R.mipmap.icon_bill_lxsr_bill,"利息收入"))
        list.add(YDBillLabelBean(R.mipmap.icon_bill_jzsr_no,R.mipmap.icon_bill_jzsr_yes,"兼职收入"))
        list.add(YDBillLabelBean(R.mipmap.icon_bill_tzsr_no,R.mipmap.icon_bill_tzsr_yes,"投资收入"))
        list.add(YDBillLabelBean(R.mipmap.icon_bill_ljsr_no,R.mipmap.icon_bill_ljsr_yes,"礼金收入"))
        list.add(YDBillLabelBean(R.mipmap.icon_bill_ywzc_no,R.mipmap.icon_bill_ywzc_yes,"意外来钱"))
        return list
    }

    /**
     * 经营账目标签 支出
     */
    fun getBusinessBillLabels():MutableList<YDBillLabelBean>{
        // 30 entries. Several reuse icon pairs from other catalogs under new texts: for example,
        // "员工工资" uses the same pair as "工资收入" and "差旅费" the same as "旅游度假". Each of these texts
        // has its own case in getLabelIcon.
        val list = mutableListOf<YDBillLabelBean>()
        list.add(YDBillLabelBean(R.mipmap.icon_bill_jhzc_no,R.mipmap.icon_bill_jhzc_yes,"进货支出"))
        list.add(YDBillLabelBean(R.mipmap.icon_bill_bzhc_no,R.mipmap.icon_bill_bzhc_yes,"包装耗材"))
        list.add(YDBillLabelBean(R.mipmap.icon_bill_gjsr_no,R.mipmap.icon_bill_gzsr_yes,"员工工资"))
        list.add(YDBillLabelBean(R.mipmap.icon_bill_ygtc_no,R.mipmap.icon_bill_ygtc_yes,"员工提成"))
        list.add(YDBillLabelBean(R.mipmap.icon_bill_fz_no,R.mipmap.icon_bill_fz_yes,"房租"))
        list.add(YDBillLabelBean(R.mipmap.icon_bill_sdmq_no,R.mipmap.icon_bill_sdmq_yes,"水电煤气"))
        list.add(YDBillLabelBean(R.mipmap.icon_bill_wygl_no,R.mipmap.icon_bill_wygl_yes,"物业管理费"))
        list.add(YDBillLabelBean(R.mipmap.icon_bill_zwwc_no,R.mipmap.icon_bill_zwwc_yes,"日常饮食"))
        list.add(YDBillLabelBean(R.mipmap.icon_bill_ygfl_no,R.mipmap.icon_bill_ygfl_yes,"员工福利"))
        list.add(YDBillLabelBean(R.mipmap.icon_bill_ygsb_no,R.mipmap.icon_bill_ygsb_yes,"员工社保"))
        list.add(YDBillLabelBean(R.mipmap.icon_bill_hf_no,R.mipmap.icon_bill_hf_yes,"通信费"))
        list.add(YDBillLabelBean(R.mipmap.icon_bill_yf_no,R.mipmap.icon_bill_yf_yes,"油费"))
        list.add(YDBillLabelBean(R.mipmap.icon_bill_bgyp_no,R.mipmap.icon_bill_bgyp_yes,"办公用品"))
        list.add(YDBillLabelBean(R.mipmap.icon_bill_kdysf_no,R.mipmap.icon_bill_kdysf_yes,"快递运输费"))
        list.add(YDBillLabelBean(R.mipmap.icon_bill_jtf_no,R.mipmap.icon_bill_jtf_yes,"交通费"))
        list.add(YDBillLabelBean(R.mipmap.icon_bill_lydj_no,R.mipmap.icon_bill_lvdj_yes,"差旅费"))
        list.add(YDBillLabelBean(R.mipmap.icon_bill_zdf_no,R.mipmap.icon_bill_zdf_yes,"招待费"))
        list.add(YDBillLabelBean(R.mipmap.icon_bill_bgsb_no,R.mipmap.icon_bill_bgsb_yes,"办公设备"))
        list.add(YDBillLabelBean(R.mipmap.icon_bill_fc_no,R.mipmap.icon_bill_fc_yes,"房产"))
        list.add(YDBillLabelBean(R.mipmap.icon_bill_sf_no,R.mipmap.icon_bill_sf_yes,"税费"))
        list.add(YDBillLabelBean(R.mipmap.icon_bill_yyzf_no,R.mipmap.icon_bill_yyzf_yes,"运营杂费"))
        list.add(YDBillLabelBean(R.mipmap.icon_bill_dczc_no,R.mipmap.icon_bill_dczc_yes,"购车费"))
        list.add(YDBillLabelBean(R.mipmap.icon_bill_zzbs_no,R.mipmap.icon_bill_zzbs_yes,"做账报税"))
        list.add(YDBillLabelBean(R.mipmap.icon_bill_fp_no,R.mipmap.icon_bill_fp_yes,"发票"))
        list.add(YDBillLabelBean(R.mipmap.icon_bill_ggfy_no,R.mipmap.icon_bill_ggfy_yes,"广告费用"))
        list.add(YDBillLabelBean(R.mipmap.icon_bill_pttg_no,R.mipmap.icon_bill_pttg_yes,"平台推广"))
        list.add(YDBillLabelBean(R.mipmap.icon_bill_ggfh_no,R.mipmap.icon_bill_gdfh_yes,"股东分红"))
        list.add(YDBillLabelBean(R.mipmap.icon_bill_lzss_no,R.mipmap.icon_bill_lzss_yes,"烂账损失"))
        list.add(YDBillLabelBean(R.mipmap.icon_bill_fkpc_no,R.mipmap.icon_bill_fkpc_yes,"罚款赔偿"))
        list.add(YDBillLabelBean(R.mipmap.icon_bill_qtzc_no,R.mipmap.icon_bill_qtzc_yes,"其他支出"))
        return list
    }
    /**
     * 经营账目标签 收入
     */
    fun getBusinessBillLabels2():MutableList<YDBillLabelBean>{
        // Nine entries; the last three texts are the same as in the other income catalogs, so they
        // share the same icons.
        val list = mutableListOf<YDBillLabelBean>()
        list.add(YDBillLabelBean(R.mipmap.icon_bill_zyywsr_no,R.mipmap.icon_bill_zyywsr_yes,"主营业务收入"))
        list.add(YDBillLabelBean(R.mipmap.icon_bill_zlsd_no,R.mipmap.icon_bill_zlsd_yes,"租赁所得"))
        list.add(YDBillLabelBean(R.mipmap.icon_bill_fysr_no,R.mipmap.icon_bill_fysr_yes,"副业收入"))
        list.add(YDBillLabelBean(R.mipmap.icon_bill_tssr_np,R.mipmap.icon_bill_tssr_yes,"退税收入"))
        list.add(YDBillLabelBean(R.mipmap.icon_bill_mfp_no,R.mipmap.icon_bill_mfp_yes,"卖废品"))
        list.add(YDBillLabelBean(R.mipmap.icon_bill_thhq_no,R.mipmap.icon_bill_thtq_yes,"退货退钱"))
        list.add(YDBillLabelBean(R.mipmap.icon_bill_ywzc_no,R.mipmap.icon_bill_ywzc_yes,"意外来钱"))
        list.add(YDBillLabelBean(R.mipmap.icon_bill_tzsr_no,R.mipmap.icon_bill_tzsr_yes,"投资收入"))
        list.add(YDBillLabelBean(R.mipmap.icon_bill_lxsr_no,R.mipmap.icon_bill_lxsr_bill,"利息收入"))
        return list
    }

    /**
     * 家庭账目标签 支出
     */
    fun getFamilyBillLabels():MutableList<YDBillLabelBean>{
        // 32 entries, the largest catalog here. "医疗费" reuses the yyf pair of "医药费", and both texts
        // map to the same icon in getLabelIcon.
        val list = mutableListOf<YDBillLabelBean>()
        list.add(YDBillLabelBean(R.mipmap.icon_bill_hsf_no,R.mipmap.icon_bill_hsf_yes,"伙食费"))
        list.add(YDBillLabelBean(R.mipmap.icon_bill_sgls_no,R.mipmap.icon_bill_sgls_yes,"水果零食"))
        list.add(YDBillLabelBean(R.mipmap.icon_no_yjc_no,R.mipmap.icon_bill_yjc_yes,"烟酒茶"))
        list.add(YDBillLabelBean(R.mipmap.icon_bill_wygl_no,R.mipmap.icon_bill_wygl_yes,"物业管理"))
        list.add(YDBillLabelBean(R.mipmap.icon_bill_zwwc_no,R.mipmap.icon_bill_zwwc_yes,"早午晚餐"))
        list.add(YDBillLabelBean(R.mipmap.icon_bill_cmyy_no,R.mipmap.icon_bill_cmyy_yes,"柴米油盐"))
        list.add(YDBillLabelBean(R.mipmap.icon_bill_fz_no,R.mipmap.icon_bill_fz_yes,"房租"))
        list.add(YDBillLabelBean(R.mipmap.icon_bill_sdf_no,R.mipmap.icon_bill_sdf_yes,"水电费"))
        list.add(YDBillLabelBean(R.mipmap.icon_bill_hf_no,R.mipmap.icon_bill_hf_yes,"话费"))
        list.add(YDBillLabelBean(R.mipmap.icon_bill_ydjs_no,R.mipmap.icon_bill_ydjs_yes,"运动健身"))
        list.add(YDBillLabelBean(R.mipmap.icon_bill_xxyl_no,R.mipmap.icon_bill_xxyl_yes,"休闲娱乐"))
        list.add(YDBillLabelBean(R.mipmap.icon_bill_hb_no,R.mipmap.icon_bill_hb_yes,"红包"))
        list.add(YDBillLabelBean(R.mipmap.icon_bill_qp_no,R.mipmap.icon_bill_qp_yes,"棋牌"))
        list.add(YDBillLabelBean(R.mipmap.icon_bill_jh_no,R.mipmap.icon_bill_jh_yes,"聚会"))
        list.add(YDBillLabelBean(R.mipmap.icon_bill_qtyl_no,R.mipmap.icon_bill_qtyl_yes,"其他娱乐"))
        list.add(YDBillLabelBean(R.mipmap.icon_bill_bs_no,R.mipmap.icon_bill_bs_yes,"白事"))
        list.add(YDBillLabelBean(R.mipmap.icon_bill_hj_no,R.mipmap.icon_bill_hj_yes,"婚嫁"))
        list.add(YDBillLabelBean(R.mipmap.icon_bill_mmyp_no,R.mipmap.icon_bill_mmyp_yes,"妈妈用品"))
        list.add(YDBillLabelBean(R.mipmap.icon_bill_bbyp_no,R.mipmap.icon_bill_bbyp_yes,"宝宝用品"))
        list.add(YDBillLabelBean(R.mipmap.icon_bill_lydj_no,R.mipmap.icon_bill_lvdj_yes,"旅游度假"))
        list.add(YDBillLabelBean(R.mipmap.icon_bill_bxb_no,R.mipmap.icon_bill_bxb_yes,"培训班"))
        list.add(YDBillLabelBean(R.mipmap.icon_bill_ylhl_no,R.mipmap.icon_bill_ylhl_yes,"医疗护理"))
        list.add(YDBillLabelBean(R.mipmap.icon_bill_bbqt_no,R.mipmap.icon_bill_bbqt_yes,"宝宝其他"))
        list.add(YDBillLabelBean(R.mipmap.icon_bill_ggjt_no,R.mipmap.icon_bill_ggjt_yes,"公共交通"))
        list.add(YDBillLabelBean(R.mipmap.icon_bill_yyf_no,R.mipmap.icon_bill_yyf_yes,"医疗费"))
        list.add(YDBillLabelBean(R.mipmap.icon_bill_zxcl_no,R.mipmap.icon_bill_zxcl_yes,"装修材料"))
        list.add(YDBillLabelBean(R.mipmap.icon_bill_zxgr_no,R.mipmap.icon_bill_zxgr_yes,"装修工人"))
        list.add(YDBillLabelBean(R.mipmap.icon_bill_jdjj_no,R.mipmap.icon_bill_jdjj_yes,"家电家具"))
        list.add(YDBillLabelBean(R.mipmap.icon_bill_ywds_no,R.mipmap.icon_bill_ywds_yes,"意外丢失"))
        list.add(YDBillLabelBean(R.mipmap.icon_bill_cdfd_no,R.mipmap.icon_bill_cdfd_yes,"车贷房贷"))
        list.add(YDBillLabelBean(R.mipmap.icon_bill_glbx_no,R.mipmap.icon_bill_glbx_yes,"各类保险"))
        list.add(YDBillLabelBean(R.mipmap.icon_bill_qtzc_no,R.mipmap.icon_bill_qtzc_yes,"其他支出"))
        return list
    }
    /**
     * 家庭账目标签 收入
     */
    fun getFamilyBillLabels2():MutableList<YDBillLabelBean>{
        // 17 entries. "理财收入" reuses the pair of "投资收入", and "白事收礼" reuses the pair of "白事".
        val list = mutableListOf<YDBillLabelBean>()
        list.add(YDBillLabelBean(R.mipmap.icon_bill_gjsr_no,R.mipmap.icon_bill_gzsr_yes,"工资收入"))
        list.add(YDBillLabelBean(R.mipmap.icon_bill_jjsr_no,R.mipmap.icon_bill_jjsr_yes,"奖金收入"))
        list.add(YDBillLabelBean(R.mipmap.icon_bill_jysd_no,R.mipmap.icon_bill_jysd_yes,"经营所得"))
        list.add(YDBillLabelBean(R.mipmap.icon_bill_lxsr_no,R.mipmap.icon_bill_lxsr_bill,"利息收入"))
        list.add(YDBillLabelBean(R.mipmap.icon_bill_tzsr_no,R.mipmap.icon_bill_tzsr_yes,"理财收入"))
        list.add(YDBillLabelBean(R.mipmap.icon_bill_ljsr_no,R.mipmap.icon_bill_ljsr_yes,"礼金收入"))
        list.add(YDBillLabelBean(R.mipmap.icon_bill_ywzc_no,R.mipmap.icon_bill_ywzc_yes,"意外来钱"))
        list.add(YDBillLabelBean(R.mipmap.icon_bill_mysl_no,R.mipmap.icon_bill_mysl_yes,"满月收礼"))
        list.add(YDBillLabelBean(R.mipmap.icon_bill_jbsr_no,R.mipmap.icon_bill_jbsr_bill,"加班收入"))
        list.add(YDBillLabelBean(R.mipmap.icon_bill_jzsr_no,R.mipmap.icon_bill_jzsr_yes,"兼职收入"))
        list.add(YDBillLabelBean(R.mipmap.icon_bill_qqsl_no,R.mipmap.icon_bill_qqsl_yes,"乔迁收礼"))
        list.add(YDBillLabelBean(R.mipmap.icon_bill_sxsl_no,R.mipmap.icon_bill_sxsl_yes,"升学收礼"))
        list.add(YDBillLabelBean(R.mipmap.icon_bill_bs_no,R.mipmap.icon_bill_bs_yes,"白事收礼"))
        list.add(YDBillLabelBean(R.mipmap.icon_bill_hjsl_no,R.mipmap.icon_bill_hjsl_yes,"婚嫁收礼"))
        list.add(YDBillLabelBean(R.mipmap.icon_bill_scsl_no,R.mipmap.icon_bill_scsl_yes,"寿辰收礼"))
        list.add(YDBillLabelBean(R.mipmap.icon_bill_zjsr_no,R.mipmap.icon_bill_zjsr_yes,"中奖收入"))
        list.add(YDBillLabelBean(R.mipmap.icon_bill_jysd_no,R.mipmap.icon_bill_jysd_yes,"经营所得"))
        return list
    }

    /**
     * 宠物账目标签 支出
     */
    fun getPetBillLabels():MutableList<YDBillLabelBean>{
        // 18 entries. "珍藏玩具" reuses the ydjs pair of "运动健身", and getLabelIcon maps it to the same
        // icon.
        val list = mutableListOf<YDBillLabelBean>()
        list.add(YDBillLabelBean(R.mipmap.icon_bill_ddjy_no,R.mipmap.icon_bill_ddjy_yes,"淡定绝育"))
        list.add(YDBillLabelBean(R.mipmap.icon_bill_dqtj_no,R.mipmap.icon_bill_dqtj_yes,"定期体检"))
        list.add(YDBillLabelBean(R.mipmap.icon_bill_bjyp_no,R.mipmap.icon_bill_bjyp_yes,"保健药品"))
        list.add(YDBillLabelBean(R.mipmap.icon_bill_qjgj_no,R.mipmap.icon_bill_qjgj_yes,"清洁工具"))
        list.add(YDBillLabelBean(R.mipmap.icon_bill_ymdz_no,R.mipmap.icon_bill_ymdz_yes,"疫苗打针"))
        list.add(YDBillLabelBean(R.mipmap.icon_bill_nwqc_no,R.mipmap.icon_bill_nwqc_yes,"内外驱虫"))
        list.add(YDBillLabelBean(R.mipmap.icon_bill_sfwj_no,R.mipmap.icon_bill_sfwj_yes,"舒服窝具"))
        list.add(YDBillLabelBean(R.mipmap.icon_bill_kafs_no,R.mipmap.icon_bill_kafs_yes,"可爱服饰"))
        list.add(YDBillLabelBean(R.mipmap.icon_bill_gjwj_no,R.mipmap.icon_bill_gjwj_yes,"干净碗具"))
        list.add(YDBillLabelBean(R.mipmap.icon_bill_ydjs_no,R.mipmap.icon_bill_ydjs_yes,"珍藏玩具"))
        list.add(YDBillLabelBean(R.mipmap.icon_bill_lsjl_no,R.mipmap.icon_bill_lsjl_yes,"零食奖励"))
        list.add(YDBillLabelBean(R.mipmap.icon_bill_hwzb_no,R.mipmap.icon_bill_hwzb_yes,"户外装备"))
        list.add(YDBillLabelBean(R.mipmap.icon_bill_xhyp_no,R.mipmap.icon_bill_xhyp_yes,"洗护用品"))
        list.add(YDBillLabelBean(R.mipmap.icon_bill_yzzl_no,R.mipmap.icon_bill_yzzl_yes,"优质主粮"))
        list.add(YDBillLabelBean(R.mipmap.icon_bill_tyhj_no,R.mipmap.icon_bill_tyhj_yes,"托运回家"))
        list.add(YDBillLabelBean(R.mipmap.icon_bill_jy_no,R.mipmap.icon_bill_jy_yes,"寄养"))
        list.add(YDBillLabelBean(R.mipmap.icon_bill_gzfy_no,R.mipmap.icon_bill_gzfy_yes,"购置费用"))
        list.add(YDBillLabelBean(R.mipmap.icon_bill_lydj_no,R.mipmap.icon_bill_lvdj_yes,"旅游度假"))

        return list
    }
    /**
     * 宠物账目标签 收入
     */
    fun getPetBillLabels2():MutableList<YDBillLabelBean>{
        // Five entries; every text except the first also appears in other income catalogs.
        val list = mutableListOf<YDBillLabelBean>()
        list.add(YDBillLabelBean(R.mipmap.icon_bill_cwjm_no,R.mipmap.icon_bill_cwjm_yes,"宠物寄卖"))
        list.add(YDBillLabelBean(R.mipmap.icon_bill_ljsr_no,R.mipmap.icon_bill_ljsr_yes,"礼金收入"))
        list.add(YDBillLabelBean(R.mipmap.icon_bill_ywzc_no,R.mipmap.icon_bill_ywzc_yes,"意外来钱"))
        list.add(YDBillLabelBean(R.mipmap.icon_bill_jzsr_no,R.mipmap.icon_bill_jzsr_yes,"兼职收入"))
        list.add(YDBillLabelBean(R.mipmap.icon_bill_jjsr_no,R.mipmap.icon_bill_jjsr_yes,"奖金收入"))
        return list
    }

    /**
     * 理财账目标签 支出
     */
    fun getFinancialBillLabels():MutableList<YDBillLabelBean>{
        // 20 entries. "利息支出" reuses the pair of "利息收入" and has its own case in getLabelIcon with
        // the same icon.
        val list = mutableListOf<YDBillLabelBean>()
        list.add(YDBillLabelBean(R.mipmap.icon_bill_tzks_no,R.mipmap.icon_bill_tzks_yes,"投资亏损"))
        list.add(YDBillLabelBean(R.mipmap.icon_bill_lxsr_no,R.mipmap.icon_bill_lxsr_bill,"利息支出"))
        list.add(YDBillLabelBean(R.mipmap.icon_bill_sxf_no,R.mipmap.icon_bill_sxf_yes,"手续费"))
        list.add(YDBillLabelBean(R.mipmap.icon_bill_zwwc_no,R.mipmap.icon_bill_zwwc_yes,"早午晚餐"))
        list.add(YDBillLabelBean(R.mipmap.icon_bill_jh_no,R.mipmap.icon_bill_jh_yes,"聚会聚餐"))
        list.add(YDBillLabelBean(R.mipmap.icon_bill_wygl_no,R.mipmap.icon_bill_wygl_yes,"房屋物管"))
        list.add(YDBillLabelBean(R.mipmap.icon_bill_sdf_no,R.mipmap.icon_bill_sdf_yes,"水电煤气"))
        list.add(YDBillLabelBean(R.mipmap.icon_bill_hf_no,R.mipmap.icon_bill_hf_yes,"通讯网络"))
        list.add(YDBillLabelBean(R.mipmap.icon_bill_sgls_no,R.mipmap.icon_bill_sgls_yes,"水果零食"))
        list.add(YDBillLabelBean(R.mipmap.icon_no_yjc_no,R.mipmap.icon_bill_yjc_yes,"烟酒茶"))
        list.add(YDBillLabelBean(R.mipmap.icon_bill_csgw_no,R.mipmap.icon_bill_csgw_yes,"日常购物"))
        list.add(YDBillLabelBean(R.mipmap.icon_bill_yyf_no,R.mipmap.icon_bill_yyf_yes,"医疗保健"))
        list.add(YDBillLabelBean(R.mipmap.icon_bill_dczc_no,R.mipmap.icon_bill_dczc_yes,"公交打车"))
        list.add(YDBillLabelBean(R.mipmap.icon_bill_yf_no,R.mipmap.icon_bill_yf_yes,"油费"))
        list.add(YDBillLabelBean(R.mipmap.icon_bill_lzss_no,R.mipmap.icon_bill_lzss_yes,"烂账损失"))
        list.add(YDBillLabelBean(R.mipmap.icon_bill_xxyl_no,R.mipmap.icon_bill_xxyl_yes,"休闲娱乐"))
        list.add(YDBillLabelBean(R.mipmap.icon_bill_rqwl_no,R.mipmap.icon_bill_rqwl_yes,"人情往来"))
        list.add(YDBillLabelBean(R.mipmap.icon_bill_bxb_no,R.mipmap.icon_bill_bxb_yes,"学习进修"))
        list.add(YDBillLabelBean(R.mipmap.icon_bill_ywds_no,R.mipmap.icon_bill_ywds_yes,"意外丢失"))
        list.add(YDBillLabelBean(R.mipmap.icon_bill_qtzc_no,R.mipmap.icon_bill_qtzc_yes,"其他支出"))
        return list
    }
    /**
     * 理财账目标签 收入
     */
    fun getFinancialBillLabels2():MutableList<YDBillLabelBean>{
        // 12 entries. "投资分红" reuses the pair of "股东分红".
        val list = mutableListOf<YDBillLabelBean>()
        list.add(YDBillLabelBean(R.mipmap.icon_bill_yhlcsy_no,R.mipmap.icon_bill_yhlcsy_yes,"银行理财收益"))
        list.add(YDBillLabelBean(R.mipmap.icon_bill_jjsy_no,R.mipmap.icon_bill_jjsy_yes,"基金收益"))
        list.add(YDBillLabelBean(R.mipmap.icon_bill_gpsy_no,R.mipmap.icon_bill_gpsy_yes,"股票收益"))
        list.add(YDBillLabelBean(R.mipmap.icon_bill_zqsy_no,R.mipmap.icon_bill_zqsy_yes,"债券收益"))
        list.add(YDBillLabelBean(R.mipmap.icon_bill_gjsr_no,R.mipmap.icon_bill_gzsr_yes,"工资收入"))
        list.add(YDBillLabelBean(R.mipmap.icon_bill_jysd_no,R.mipmap.icon_bill_jysd_yes,"经营所得"))
        list.add(YDBillLabelBean(R.mipmap.icon_bill_jjsr_no,R.mipmap.icon_bill_jjsr_yes,"奖金收入"))
        list.add(YDBillLabelBean(R.mipmap.icon_bill_jzsr_no,R.mipmap.icon_bill_jzsr_yes,"兼职收入"))
        list.add(YDBillLabelBean(R.mipmap.icon_bill_xmtzsy_no,R.mipmap.icon_bill_xmtzsy_yes,"项目投资收益"))
        list.add(YDBillLabelBean(R.mipmap.icon_bill_ggfh_no,R.mipmap.icon_bill_gdfh_yes,"投资分红"))
        list.add(YDBillLabelBean(R.mipmap.icon_bill_zjsr_no,R.mipmap.icon_bill_zjsr_yes,"中奖收入"))
        list.add(YDBillLabelBean(R.mipmap.icon_bill_ljsr_no,R.mipmap.icon_bill_ljsr_yes,"礼金收入"))
        return list
    }

    /**
     * Maps a label text to one icon resource id by exact string match. Every text produced by the
     * catalog builders above has a case here, and so does "管理分类", which none of those catalogs
     * contains. Adding a label to a catalog needs a matching case here, or it falls to the
     * default.
     */
    fun getLabelIcon(label:String):Int{
        // Any other text, including "", falls to the else branch and gets the same icon as
        // "银行理财收益", so an unknown label still shows an icon but looks like that one. Several texts
        // share one icon, for example "旅游度假" and "差旅费".
        return when (label) {
            "银行理财收益" -> R.mipmap.icon_bill_yhlcsy_yes
            "早午晚餐" -> R.mipmap.icon_bill_zwwc_yes
            "烟酒茶" -> R.mipmap.icon_bill_yjc_yes
            "水果零食" -> R.mipmap.icon_bill_sgls_yes
            "公共交通" -> R.mipmap.icon_bill_ggjt_yes
            "日常用品" -> R.mipmap.icon_bill_rcyp_yes
            "水电煤气", "水电燃气" -> R.mipmap.icon_bill_sdmq_yes
            "房租" -> R.mipmap.icon_bill_fz_yes
            "物业管理" -> R.mipmap.icon_bill_wygl_yes
            "物业管理费" -> R.mipmap.icon_bill_wygl_yes
            "打车租车" -> R.mipmap.icon_bill_dczc_yes
            "私家车费用" -> R.mipmap.icon_bill_sjcfy_yes
            "衣服裤子" -> R.mipmap.icon_bill_yfkz_yes
            "鞋帽包包" -> R.mipmap.icon_bill_xmbb_yes
            "维修保养" -> R.mipmap.icon_bill_wxby_yes
            "话费" -> R.mipmap.icon_bill_hf_yes
            "旅游度假" -> R.mipmap.icon_bill_lvdj_yes
            "医药费" -> R.mipmap.icon_bill_yyf_yes
            "化妆饰品" -> R.mipmap.icon_bill_hzsp_yes
            "运动健身" -> R.mipmap.icon_bill_ydjs_yes
            "休闲娱乐" -> R.mipmap.icon_bill_xxyl_yes
            "宠物宝贝" -> R.mipmap.icon_bill_cwbb_yes
            "孝敬长辈" -> R.mipmap.icon_bill_xjzb_yes
            "送礼请客" -> R.mipmap.icon_bill_slqk_yes
            "投资亏损" -> R.mipmap.icon_bill_tzks_yes
            "其他支出" -> R.mipmap.icon_bill_qtzc_yes
            "工资收入" -> R.mipmap.icon_bill_gzsr_yes
            "奖金收入" -> R.mipmap.icon_bill_jjsr_yes
            "经营所得" -> R.mipmap.icon_bill_jysd_yes
            "利息支出" -> R.mipmap.icon_bill_lxsr_bill
            "利息收入" -> R.mipmap.icon_bill_lxsr_bill
            "兼职收入" -> R.mipmap.icon_bill_jzsr_yes
            "投资收入" -> R.mipmap.icon_bill_tzsr_yes
            "礼金收入" -> R.mipmap.icon_bill_ljsr_yes
            "意外来钱" -> R.mipmap.icon_bill_ywzc_yes
            "中奖收入" -> R.mipmap.icon_bill_zjsr_yes
            "加班收入" -> R.mipmap.icon_bill_jbsr_bill
            "超市购物" -> R.mipmap.icon_bill_csgw_yes
            "进货支出" -> R.mipmap.icon_bill_jhzc_yes
            "包装耗材" -> R.mipmap.icon_bill_bzhc_yes
            "员工工资" -> R.mipmap.icon_bill_gzsr_yes
            "员工提成" -> R.mipmap.icon_bill_ygtc_yes
            "日常饮食" -> R.mipmap.icon_bill_zwwc_yes
            "员工福利" -> R.mipmap.icon_bill_ygfl_yes
            "员工社保" -> R.mipmap.icon_bill_ygsb_yes
            "油费" -> R.mipmap.icon_bill_yf_yes
            "办公用品" -> R.mipmap.icon_bill_bgyp_yes
            "快递运输费" -> R.mipmap.icon_bill_kdysf_yes
            "交通费" -> R.mipmap.icon_bill_jtf_yes
            "差旅费" -> R.mipmap.icon_bill_lvdj_yes
            "招待费" -> R.mipmap.icon_bill_zdf_yes
            "办公设备" -> R.mipmap.icon_bill_bgsb_yes
            "房产" -> R.mipmap.icon_bill_fc_yes
            "税费" -> R.mipmap.icon_bill_sf_yes
            "运营杂费" -> R.mipmap.icon_bill_yyzf_yes
            "购车费" -> R.mipmap.icon_bill_dczc_yes
            "做账报税" -> R.mipmap.icon_bill_zzbs_yes
            "发票" -> R.mipmap.icon_bill_fp_yes
            "广告费用" -> R.mipmap.icon_bill_ggfy_yes
            "平台推广" -> R.mipmap.icon_bill_pttg_yes
            "股东分红" -> R.mipmap.icon_bill_gdfh_yes
            "烂账损失" -> R.mipmap.icon_bill_lzss_yes
            "罚款赔偿" -> R.mipmap.icon_bill_fkpc_yes
            "主营业务收入" -> R.mipmap.icon_bill_zyywsr_yes
            "租赁所得" -> R.mipmap.icon_bill_zlsd_yes
            "副业收入" -> R.mipmap.icon_bill_fysr_yes
            "退税收入" -> R.mipmap.icon_bill_tssr_yes
            "卖废品" -> R.mipmap.icon_bill_mfp_yes
            "退货退钱" -> R.mipmap.icon_bill_thtq_yes
            "伙食费" -> R.mipmap.icon_bill_hsf_yes
            "柴米油盐" -> R.mipmap.icon_bill_cmyy_yes
            "水电费" -> R.mipmap.icon_bill_sdf_yes
            "通信费" -> R.mipmap.icon_bill_hf_yes
            "聚会聚餐" -> R.mipmap.icon_bill_jh_yes
            "红包" -> R.mipmap.icon_bill_hb_yes
            "棋牌" -> R.mipmap.icon_bill_qp_yes
            "聚会" -> R.mipmap.icon_bill_jh_yes
            "其他娱乐" -> R.mipmap.icon_bill_qtyl_yes
            "白事" -> R.mipmap.icon_bill_bs_yes
            "婚嫁" -> R.mipmap.icon_bill_hj_yes
            "妈妈用品" -> R.mipmap.icon_bill_mmyp_yes
            "宝宝用品" -> R.mipmap.icon_bill_bbyp_yes
            "培训班" -> R.mipmap.icon_bill_bxb_yes
            "医疗护理" -> R.mipmap.icon_bill_ylhl_yes
            "宝宝其他" -> R.mipmap.icon_bill_bbqt_yes
            "医疗费" -> R.mipmap.icon_bill_yyf_yes
            "装修材料" -> R.mipmap.icon_bill_zxcl_yes
            "装修工人" -> R.mipmap.icon_bill_zxgr_yes
            "家电家具" -> R.mipmap.icon_bill_jdjj_yes
            "意外丢失" -> R.mipmap.icon_bill_ywds_yes
            "车贷房贷" -> R.mipmap.icon_bill_cdfd_yes
            "各类保险" -> R.mipmap.icon_bill_glbx_yes
            "淡定绝育" -> R.mipmap.icon_bill_ddjy_yes
            "定期体检" -> R.mipmap.icon_bill_dqtj_yes
            "保健药品" -> R.mipmap.icon_bill_bjyp_yes
            "清洁工具" -> R.mipmap.icon_bill_qjgj_yes
            "疫苗打针" -> R.mipmap.icon_bill_ymdz_yes
            "内外驱虫" -> R.mipmap.icon_bill_nwqc_yes
            "舒服窝具" -> R.mipmap.icon_bill_sfwj_yes
            "可爱服饰" -> R.mipmap.icon_bill_kafs_yes
            "干净碗具" -> R.mipmap.icon_bill_gjwj_yes
            "珍藏玩具" -> R.mipmap.icon_bill_ydjs_yes
            "零食奖励" -> R.mipmap.icon_bill_lsjl_yes
            "户外装备" -> R.mipmap.icon_bill_hwzb_yes
            "洗护用品" -> R.mipmap.icon_bill_xhyp_yes
            "优质主粮" -> R.mipmap.icon_bill_yzzl_yes
            "托运回家" -> R.mipmap.icon_bill_tyhj_yes
            "寄养" -> R.mipmap.icon_bill_jy_yes
            "购置费用" -> R.mipmap.icon_bill_gzfy_yes
            "宠物寄卖" -> R.mipmap.icon_bill_cwjm_yes
            "手续费" -> R.mipmap.icon_bill_sxf_yes
            "房屋物管" -> R.mipmap.icon_bill_wygl_yes
            "通讯网络" -> R.mipmap.icon_bill_hf_yes
            "日常购物" -> R.mipmap.icon_bill_csgw_yes
            "医疗保健" -> R.mipmap.icon_bill_yyf_yes
            "公交打车" -> R.mipmap.icon_bill_dczc_yes
            "人情往来" -> R.mipmap.icon_bill_rqwl_yes
            "学习进修" -> R.mipmap.icon_bill_bxb_yes
            "基金收益" -> R.mipmap.icon_bill_jjsy_yes
            "股票收益" -> R.mipmap.icon_bill_gpsy_yes
            "债券收益" -> R.mipmap.icon_bill_zqsy_yes
            "项目投资收益" -> R.mipmap.icon_bill_xmtzsy_yes
            "投资分红" -> R.mipmap.icon_bill_gdfh_yes
            "理财收入" -> R.mipmap.icon_bill_tzsr_yes
            "满月收礼" -> R.mipmap.icon_bill_mysl_yes
            "乔迁收礼" -> R.mipmap.icon_bill_qqsl_yes
            "升学收礼" -> R.mipmap.icon_bill_sxsl_yes
            "白事收礼" -> R.mipmap.icon_bill_bs_yes
            "婚嫁收礼" -> R.mipmap.icon_bill_hjsl_yes
            "寿辰收礼" -> R.mipmap.icon_bill_scsl_yes
            "管理分类" -> R.mipmap.icon_bill_glfl_yes
            else -> R.mipmap.icon_bill_yhlcsy_yes
        }
    }
}
