/*
 * Declares the server calls as Retrofit methods, which HttpController turns into an implementation
 * against UrlConstants.BASE_URL. Each method is a POST to data.ashx, and its action query selects
 * the operation. The arguments travel as further query parameters; only userInfoAvatar and
 * addNewNews also send a RequestBody. Gson parses each response into the declared entity, and an
 * RxJava Observable emits it. HttpTokenInterceptor then adds loginMark to each request, and adds
 * token when a user id is stored.
 */
package com.bribevia.lmt_news.net

import com.bribevia.lmt_news.entity.BaseEntity
import com.bribevia.lmt_news.entity.CommonEntity
import com.bribevia.lmt_news.ui.account.SmsCodeEntity
import com.bribevia.lmt_news.ui.account.login.LoginUserEntity
import com.bribevia.lmt_news.ui.main.WebLinkEntity
import com.bribevia.lmt_news.ui.mine.AvatarEntity
import com.bribevia.lmt_news.ui.mine.SignInEntity
import com.bribevia.lmt_news.ui.mine.UpdateVersionEntity
import com.bribevia.lmt_news.ui.mine.UserInfoEntity
import com.bribevia.lmt_news.ui.mine.broke.BrokeEntity
import com.bribevia.lmt_news.ui.mine.collect.CollectNewsEntity
import com.bribevia.lmt_news.ui.mine.integral.IntegralDetailEntity
import com.bribevia.lmt_news.ui.mine.integral.IntegralEntity
import com.bribevia.lmt_news.ui.mine.message.MessageNoticeEntity
import com.bribevia.lmt_news.ui.news.NewsClassifyEntity
import com.bribevia.lmt_news.ui.news.NewsContentEntity
import com.bribevia.lmt_news.ui.news.detail.NewsDetailCommentEntity
import com.bribevia.lmt_news.ui.service.ServiceUrlEntity
import com.bribevia.lmt_news.ui.video.TVDemandEntity

import io.reactivex.Observable

import okhttp3.RequestBody

import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Several methods share an action. getWebLink and getNewsClassifyList both call news_category, and
 * the second also sends category_id and parent_id. getNewsContentListData and getTVDemandData both
 * call news_list with the same eleven parameters and differ only in the entity Gson fills; their
 * time and time2 go out under the separate keys time and Time. newsSupport and newsCommentSupport
 * both call view_news_support. getUserCollectionList alone returns a bare List, which has no
 * status or msg, so BaseResultObserver never toasts a failure message for it.
 */
interface ApiServer {


    /**
     * 获取短信验证码
     */
    @POST("data.ashx?action=verify_smscode")
    fun getSmsCode(@Query("mobile") mobile: String, @Query("type") type: String): Observable<SmsCodeEntity>


    @POST("data.ashx?action=service")
    fun getServiceUrl(): Observable<ServiceUrlEntity>


    /**
     * 登录
     */
    @POST("data.ashx?action=user_login")
    fun login(@Query("mobile") mobile: String, @Query("password") password: String): Observable<LoginUserEntity>

    /**
     * 注册
     */
    @POST("data.ashx?action=user_register")
    fun register(@Query("nickname") nickname: String, @Query("mobile") mobile: String, @Query("password") password: String, @Query("code") code: String, @Query("ip") ip: String): Observable<BaseEntity>

    /**
     * 忘记密码
     */
    @POST("data.ashx?action=user_getpassword")
    fun forgetPassword(@Query("mobile") mobile: String, @Query("code") code: String, @Query("password") password: String): Observable<BaseEntity>


    /**
     * 获取碎片化栏目
     */
    @POST("data.ashx?action=news_category")
    fun getWebLink(): Observable<WebLinkEntity>

    /**
     * 用户信息
     * @param userid
     */
    @POST("data.ashx?action=oauth")
    fun getUserInfoData(@Query("userid") userid: String): Observable<UserInfoEntity>

    /**
     * 修改用户名
     */
    @POST("data.ashx?action=user_info_edit")
    fun updateNickname(@Query("userid") userId: String, @Query("nickname") nickname: String): Observable<BaseEntity>

    /**
     * 修改用头像
     */
    @POST("data.ashx?action=user_info_headimg")
    fun userInfoAvatar(@Body userid: RequestBody): Observable<AvatarEntity>


    /**
     * 获取积分信息
     */
    @POST("data.ashx?action=integral")
    fun getIntegralData(@Query("userid") userid: String): Observable<IntegralEntity>

    /**
     * 版本更新
     */
    @POST("data.ashx?action=version")
    fun checkVersion(): Observable<UpdateVersionEntity>


    /**
     * 积分详情
     */
    @POST("data.ashx?action=integrallist")
    fun getIntegralDetail(@Query("userid") userid: String, @Query("pagesize") pagesize: String, @Query("pageindex") pageindex: String, @Query("type") type: String): Observable<IntegralDetailEntity>

    /**
     * 意见反馈
     */
    @POST("data.ashx?action=user_feedback")
    fun submitFeedback(@Query("userid") userid: String, @Query("content") content: String): Observable<BaseEntity>


    /**
     * 获取爆料列表
     */
    @POST("data.ashx?action=clue_list")
    fun getBrokeListData(@Query("userid") userid: String, @Query("pagesize") pagesize: String, @Query("pageindex") pageindex: String, @Query("type") type: String): Observable<BrokeEntity>

    /**
     * 删除爆料
     *
     * @param userId
     * @param id
     */
    @POST("data.ashx?action=clue_del")
    fun deleteBroke(@Query("userid") userId: String, @Query("id") id: String): Observable<BaseEntity>

    /**
     * 新增爆料
     */
    @POST("data.ashx?action=clue_add")
    fun addNewNews(@Body photo: RequestBody, @Query("userid") userid: String, @Query("title") title: String, @Query("type") type: String, @Query("body") body: String, @Query("name") name: String, @Query("phone") phone: String, @Query("time") time: String, @Query("addr") addr: String, @Query("lx") lx: String, @Query("hf") hf: String): Observable<BaseEntity>

    /**
     * 新闻收藏列表
     *
     * @param userId
     */
    @POST("data.ashx?action=user_collection_list")
    fun getUserCollectionList(@Query("userid") userId: String): Observable<List<CollectNewsEntity>>

    /**
     * 取消新闻收藏
     * @param collectionid
     * @param userId
     */
    @POST("data.ashx?action=user_collection_del")
    fun deleteCollection(@Query("collectionid") collectionid: String, @Query("userid") userId: String): Observable<BaseEntity>

    /**
     * 清空收藏
     * @param userId
     */
    @POST("data.ashx?action=user_collection_empty")
    fun clearCollection(@Query("userid") userId: String): Observable<BaseEntity>


    /**
     * 新闻收藏
     * @param userId
     * @param newsid
     */
    @POST("data.ashx?action=user_collection")
    fun userCollection(@Query("userid") userId: String, @Query("newsid") newsid: String): Observable<BaseEntity>

    /**
     * 获取消息中心
     * @param userid
     * @param pagesize
     * @param pageindex
     */
    @POST("data.ashx?action=user_notice")
    fun messageNoticeList(@Query("userid") userid: String, @Query("pagesize") pagesize: String, @Query("pageindex") pageindex: String): Observable<MessageNoticeEntity>

    /**
     * 删除消息通知
     * @param userid
     * @param noticeid
     */
    @POST("data.ashx?action=user_notice_del")
    fun deleteMessageNotice(@Query("userid") userid: String, @Query("noticeid") noticeid: String): Observable<BaseEntity>

    /**
     * 签到
     * @param userid
     */
    @POST("data.ashx?action=user_signin")
    fun signIn(@Query("userid") userid: String): Observable<SignInEntity>


    /**
     * 获取新闻列表
     * @param pagesize
     * @param pageindex
     * @param userid
     * @param category_id
     * @param keywords
     * @param recommend
     * @param newsid
     */
    @POST("data.ashx?action=news_list")
    fun getNewsContentListData(@Query("pagesize") pagesize: String,
                               @Query("pageindex") pageindex: String,
                               @Query("userid") userid: String,
                               @Query("category_id") category_id: String,
                               @Query("keywords") keywords: String,
                               @Query("recommend") recommend: String,
                               @Query("newsid") newsid: String,
                               @Query("time") time: String,
                               @Query("year") year: String,
                               @Query("month") month: String,
                               @Query("Time") time2: String): Observable<NewsContentEntity>

    /**
     * 点赞
     * @param newsid
     * @param userId
     * @param support
     */
    @POST("data.ashx?action=view_news_support")
    fun newsSupport(@Query("newsid") newsid: String, @Query("userId") userId: String, @Query("support") support: String): Observable<BaseEntity>


    /**
     * 获取评论
     * @param userId
     * @param newsid
     * @param pagesize
     * @param pageindex
     */
    @POST("data.ashx?action=news_comment_list")
    fun getNewsCommentList(@Query("userId") userId: String, @Query("newsid") newsid: String, @Query("pagesize") pagesize: String, @Query("pageindex") pageindex: String): Observable<NewsDetailCommentEntity>

    /**
     * 评论点赞
     * @param userId
     * @param commentid
     * @param newsid
     * @param support
     */
    @POST("data.ashx?action=view_news_support")
    fun newsCommentSupport(@Query("userid") userId: String, @Query("commentid") commentid: String, @Query("newsid") newsid: String, @Query("support") support: String): Observable<CommonEntity<String>>


    /**
     *评论
     * @param newsid
     * @param userId
     * @param content
     * @param ip
     */
    @POST("data.ashx?action=new_comment_add")
    fun submitNewsComment(@Query("newsid") newsid: String, @Query("userid") userId: String, @Query("content") content: String, @Query("ip") ip: String): Observable<BaseEntity>


    /**
     * 获取新闻分类
     */
    @POST("data.ashx?action=news_category")
    fun getNewsClassifyList(@Query("category_id") category_id: String,
                            @Query("parent_id") parent_id: String): Observable<NewsClassifyEntity>

    /**
     * 获取点播列表
     *  @param pagesize
     * @param pageindex
     * @param userid
     * @param category_id
     * @param keywords
     * @param recommend
     * @param newsid
     * @param time
     * @param year
     * @param month
     * @param time2
     */
    @POST("data.ashx?action=news_list")
    fun getTVDemandData(@Query("pagesize") pagesize: String,
                        @Query("pageindex") pageindex: String,
                        @Query("userid") userid: String,
                        @Query("category_id") category_id: String,
                        @Query("keywords") keywords: String,
                        @Query("recommend") recommend: String,
                        @Query("newsid") newsid: String,
                        @Query("time") time: String,
                        @Query("year") year: String,
                        @Query("month") month: String,
                        @Query("Time") time2: String): Observable<TVDemandEntity>
}
