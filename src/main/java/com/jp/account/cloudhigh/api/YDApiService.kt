/*
 * A Retrofit interface for the ledger backend, with every call declared as a suspend function.
 * Most calls return YDApiResult, which callers unwrap with apiData, so a non-200 code surfaces as
 * YDApiException. getTodayHistoryList is the exception: it returns TodayHistoryBean directly. Its
 * path todayhistory/query only reaches the third-party host when the service instance was built
 * through getService with a hostType that getHost maps to BaseJiSuUrl. Paths carry no leading
 * slash, so each one resolves under whichever base URL the instance was created with.
 */
package com.jp.account.cloudhigh.api

import com.jp.account.cloudhigh.bean.CreateAccountTypeRequst
import com.jp.account.cloudhigh.bean.DateBean
import com.jp.account.cloudhigh.bean.TodayHistoryBean
import com.jp.account.cloudhigh.bean.YDAgreementEntry
import com.jp.account.cloudhigh.bean.YDAllLocalBillCommitBean
import com.jp.account.cloudhigh.bean.YDBillChartBean
import com.jp.account.cloudhigh.bean.YDBillTimeBean
import com.jp.account.cloudhigh.bean.YDBudgetBean
import com.jp.account.cloudhigh.bean.YDCancelPasswordBean
import com.jp.account.cloudhigh.bean.YDChangeNameBean
import com.jp.account.cloudhigh.bean.YDCreateBudgetBean
import com.jp.account.cloudhigh.bean.YDFeedbackBean
import com.jp.account.cloudhigh.bean.YDHomeBillBean
import com.jp.account.cloudhigh.bean.YDMobileOneClickAuthRequest
import com.jp.account.cloudhigh.bean.YDQuerySecurityBean
import com.jp.account.cloudhigh.bean.YDSearchBillBean
import com.jp.account.cloudhigh.bean.YDSetPasswordBean
import com.jp.account.cloudhigh.bean.YDSettingSecureBean
import com.jp.account.cloudhigh.bean.YDSingleBillBean
import com.jp.account.cloudhigh.bean.YDUpdateBean
import com.jp.account.cloudhigh.bean.YDUpdateRequest
import com.jp.account.cloudhigh.bean.YDUserBean
import com.jp.account.cloudhigh.bean.YDWxAuthBindMobileRequest
import com.jp.account.cloudhigh.bean.YDYearBill

import okhttp3.RequestBody

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap

interface YDApiService {
    // Token
    @POST("ntyyap/agmbrv/user/touristsRegisterOrGetInfo.json")
    suspend fun getToken(@HeaderMap map: Map<String, @JvmSuppressWildcards Any>): YDApiResult<YDUserBean>

    // 更新
    @POST("ntyyap/agmbrv/configInfo/list.json")
    suspend fun getUpdate(@Body map: YDUpdateRequest): YDApiResult<YDUpdateBean>

    /**
     * query Book The Bill Month
     * 根据月份查询账单信息
     */
    @GET("ntyyap/agmbrv/user/accountBooks/monthlyList.json")
    suspend fun getMonthBill(
        @Query("month") month: String,
        @Query("booksType") booksType: Int
    ): YDApiResult<YDHomeBillBean>

    /**
     * 查询历年年度信息
     * @param year 查询年份即可，如：2019
     * @param booksType 接口：查询当前用户账本类型 的booksType字段
     */
    @GET("ntyyap/agmbrv/user/accountBooks/yearBillList/{year}.json")
    suspend fun getYearBill(
        @Path("year") year: Int,
        @Query("booksType") booksType: Int
    ): YDApiResult<YDYearBill>

    /**
     * 保存一笔账单
     */
    @POST("ntyyap/agmbrv/user/accountBooks.json")
    suspend fun saveSingleBill(@Body map: YDSingleBillBean): YDApiResult<Any>

    /**
     * 删除单据
     */
    @DELETE("ntyyap/agmbrv/user/accountBooks/{id}.json")
    suspend fun deleteBill(@Path("id") id: Long): YDApiResult<Any>

    /**
     * 删除日账单自己的
     */
    @DELETE("ntyyap/agmbrv/user/accountBooks/delDailyBill/{dailyBillId}.json")
    suspend fun deleteDayBill(@Path("dailyBillId") dailyBillId: Long): YDApiResult<Any>

    /**
     * This call takes no parameters, so Retrofit sends this POST with an empty body, plus whatever
     * the client's OkHttp interceptors add. The reply is a list of YDAgreementEntry. Like the
     * other calls here, it depends on the base URL being the ledger server, which means building
     * the service with the default NEW_URL host type.
     */
    @POST("ntyyap/agmbrv/protocol/config/getConfig.json")
    suspend fun getAgreementConfig(): YDApiResult<List<YDAgreementEntry>>

    /**
     * 查询日期
     */
    @GET("ntyyap/agmbrv/user/accountBooks/queryDateList.json")
    suspend fun getBillTime(@QueryMap parm: Map<String, @JvmSuppressWildcards Any>): YDApiResult<YDBillTimeBean>

    /**
     * 修改用户昵称
     */
    @PUT("ntyyap/agmbrv/user/secureSetting/updateUserNickname.json")
    suspend fun putChangeName(@Body changeNameBean: YDChangeNameBean): YDApiResult<Any>

    /**
     * 查询用户是否设置密码
     */
    @GET("ntyyap/agmbrv/user/secureSetting/queryUserSecureSetting.json")
    suspend fun getQuerySecurity(): YDApiResult<YDQuerySecurityBean>

    /**
     * 设置密码
     */
    @POST("ntyyap/agmbrv/user/secureSetting/settingPrivacyPassword.json")
    suspend fun setPassword(@Body setPasswordBean: YDSetPasswordBean): YDApiResult<Any>

    /**
     * 重置密码
     */
    @PUT("ntyyap/agmbrv/user/secureSetting/resetPrivacyPassword.json")
    suspend fun resetPrivacyPassword(): YDApiResult<Any>

    /**
     * 取消密码
     */
    @PUT("ntyyap/agmbrv/user/secureSetting/cancelPrivacyPassword.json")
    suspend fun cancelPassword(@Body cancelPasswordBean: YDCancelPasswordBean): YDApiResult<Any>

    /**
     * 设置手机号
     */
    @POST("ntyyap/agmbrv/user/secureSetting/settingSecureMobile.json")
    suspend fun setPhone(@Body settingSecureBean: YDSettingSecureBean): YDApiResult<Any>

    /**
     * 注销账户
     */
    @FormUrlEncoded
    @POST("ntyyap/agmbrv/user/writeOff.json")
    suspend fun postLogoutAccount(@Field("token") token: String): YDApiResult<Any>

    /**
     * 退出登录
     */
    @POST("ntyyap/agmbrv/user/outAccount.json")
    suspend fun outAccount(@HeaderMap headers: Map<String, @JvmSuppressWildcards Any>): YDApiResult<YDUserBean>

    /**
     * 意见反馈
     */
    @POST("ntyyap/agmbrv/feedback/add.json")
    suspend fun getFeedResult(@Body map: YDFeedbackBean): YDApiResult<String>

    /**
     * 登录
     */
    @FormUrlEncoded
    @POST("ntyyap/agmbrv/user/phoneLoginAccount.json")
    suspend fun login(@FieldMap parm: Map<String, @JvmSuppressWildcards Any>): YDApiResult<YDUserBean>

    /**
     * 发送验证码
     */
    @Multipart
    @POST("ntyyap/agmbrv/user/sendAuthSms.json")
    suspend fun getSMS(@Part("phoneNumber") body: RequestBody): YDApiResult<Any>

    /**
     * 查询账本信息（账本类型）
     */
    @GET("ntyyap/agmbrv/user/books/list.json")
    suspend fun getAccountTypeList(@Query("token") token: String): YDApiResult<MutableList<CreateAccountTypeRequst>>

    /**
     * 创建账本（账本类型）
     */
    @POST("ntyyap/agmbrv/user/books/create.json")
    suspend fun createAccountType(@Body map: CreateAccountTypeRequst): YDApiResult<Any>

    /**
     * 删除账本（账本类型）
     * booksType：接口：查询当前用户账本类型 的booksType字段
     */
    @DELETE("ntyyap/agmbrv/user/books/delUserBooks/{booksType}.json")
    suspend fun deleteAccountType(@Path("booksType") booksType: Long): YDApiResult<Any>

    /**
     * 创建预算
     */
    @POST("ntyyap/agmbrv/user/budget.json")
    suspend fun postCreateBudget(@Body map: YDCreateBudgetBean): YDApiResult<Any>

    /**
     * 修改预算
     */
    @PUT("ntyyap/agmbrv/user/budget.json")
    suspend fun putBudget(@Body map: YDCreateBudgetBean): YDApiResult<Any>

    /**
     * 查询月度预算列表
     */
    @GET("ntyyap/agmbrv/user/budget.json")
    suspend fun getMonthBudget(
        @Query("yearMonthPeriod") period: String?
    ): YDApiResult<List<YDBudgetBean>>

    /**
     * 删除预算
     */
    @DELETE("ntyyap/agmbrv/user/budget/{id}.json")
    suspend fun deleteBudget(@Path("id") id: Long): YDApiResult<Any>

    /**
     * 数据同步接口
     */
    @POST("ntyyap/agmbrv/user/accountBooks/batchCreate.json")
    suspend fun postAllLocalBill(@Body map: YDAllLocalBillCommitBean): YDApiResult<Any>

    /**
     * 数据导出接口
     * exportDate:导出数据的时间范围：传‘全部’，查当前用户下的所有数据；也可以传当月或者年,月或者年度，自动截取年或者年月，进行查询
     * fileType:文件类型 html
     */
    @GET("ntyyap/agmbrv/user/accountBooks/exportDataList.json")
    suspend fun exportDataList(@QueryMap parm: Map<String, @JvmSuppressWildcards Any>): YDApiResult<DateBean>

    /**
     * 微信认证
     */
    @FormUrlEncoded
    @POST("ntyyap/agmbrv/userAuth/wxAuth.json")
    suspend fun wxAuth(@HeaderMap headers: Map<String, @JvmSuppressWildcards Any>, @FieldMap parm: Map<String, @JvmSuppressWildcards Any>): YDApiResult<YDUserBean>

    /**
     * 用户一键认证
     */
    @POST("ntyyap/agmbrv/userAuth/mobileOneClickAuth.json")
    suspend fun mobileOneClickAuth(@HeaderMap headers: Map<String, @JvmSuppressWildcards Any>,@Body parm: YDMobileOneClickAuthRequest): YDApiResult<YDUserBean>

    /**
     * 微信认证绑定手机号
     */
    @POST("ntyyap/agmbrv/userAuth/wxAuthBindMobile.json")
    suspend fun wxAuthBindMobile(@HeaderMap headers: Map<String, @JvmSuppressWildcards Any>, @Body parm: YDWxAuthBindMobileRequest): YDApiResult<YDUserBean>

     /**
     * 历史上的今天
     */
    @GET("todayhistory/query")
    suspend fun getTodayHistoryList(@QueryMap parm:Map<String,@JvmSuppressWildcards Any>):TodayHistoryBean

    /**
     *查询账单详情
     */
    @GET("ntyyap/agmbrv/user/accountBooks/page.json")
    suspend fun getBillDetails(@QueryMap parm:Map<String,@JvmSuppressWildcards Any>):YDApiResult<List<YDSingleBillBean>>

    /**
     *编辑账单
     */
    @PUT("ntyyap/agmbrv/user/accountBooks.json")
    suspend fun putBillDetails(@Body bill: YDSingleBillBean):YDApiResult<YDHomeBillBean>
    /**
     *获取账单图表
     */
    @GET("ntyyap/agmbrv/user/accountBooks/statistics.json")
    suspend fun getBillChart(@QueryMap parm:Map<String,@JvmSuppressWildcards Any>):YDApiResult<YDBillChartBean>

    /**
     *查询搜索账单
     */
    @GET("ntyyap/agmbrv/user/accountBooks/pageSearchList.json")
    suspend fun getSearchBill(@QueryMap parm:Map<String,@JvmSuppressWildcards Any>):YDApiResult<List<YDSearchBillBean>>

}
