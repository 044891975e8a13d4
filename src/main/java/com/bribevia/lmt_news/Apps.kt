/*
 * Holds the process-wide application object: onCreate stores itself in a static field, sets up
 * AutoSize screen scaling, builds the shared HttpController and starts Umeng analytics. Callers
 * reach the controller through getInstance().controller, which only works once onCreate has run,
 * because both fields are lateinit and throw if read earlier.
 */
package com.bribevia.lmt_news

import android.app.Application
import com.bribevia.lmt_news.net.HttpController
import com.bribevia.lmt_news.utils.SPUtils
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure
import me.jessyan.autosize.AutoSizeConfig
import me.jessyan.autosize.unit.Subunits

class Apps : Application() {

    private lateinit var mController: HttpController

    //    MVC 控制器
    val controller: HttpController
        get() {
            return mController
        }

    override fun onCreate() {
        super.onCreate()
        instance = this
        //AutoSize 适配参数设置
        AutoSizeConfig.getInstance().setBaseOnWidth(true).unitsManager.setSupportDP(true).setSupportSP(true).setSupportSubunits(Subunits.MM)
        //初始化MVC控制器
        mController = HttpController(this)
        //注册
        UMConfigure.init(this, UMConfigure.DEVICE_TYPE_PHONE, "YOUR_UMENG_APPKEY")
        //统计页面
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO)
    }

    companion object {

        private lateinit var instance: Apps

        fun getInstance(): Apps = instance

        /**
         * Turns a null path into an empty string and returns any other path unchanged.
         */
        fun getPicturePath(path: String?): String {
            return path ?: ""
        }
    }

    fun exitLogin() {
        SPUtils.clear(this)
    }
}
