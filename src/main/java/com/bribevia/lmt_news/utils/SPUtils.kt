/*
 * Keeps the logged-in user and the app settings in two private SharedPreferences files, opened by
 * name on each call through getSP. Every write uses apply, so later reads in the process see the
 * new value at once while the disk write finishes in the background. Absent strings read back as
 * empty, and the web links are kept as one Gson JSON text.
 */
package com.bribevia.lmt_news.utils

import android.content.Context
import android.content.SharedPreferences
import com.bribevia.lmt_news.Apps
import com.bribevia.lmt_news.ui.account.login.LoginUserEntity
import com.bribevia.lmt_news.ui.main.WebLinkEntity
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.google.gson.reflect.TypeToken

/**
 * 本地存储
 *
 * The logged-in user lives in its own file, so clear (logout) leaves the device id, the first-open
 * flag and the stored web links in place.
 */
object SPUtils {

    private const val USER_FILE = "lmt_news_user"
    private const val CONFIG_FILE = "lmt_news_config"

    private const val KEY_USER_ID = "userid"
    private const val KEY_NICKNAME = "nickname"
    private const val KEY_MOBILE = "mobile"

    private const val KEY_DEVICE_ID = "device_id"
    private const val KEY_FIRST_OPEN = "first_open"
    private const val KEY_WEB_LINK = "web_link"

    /**
     * A null context falls back to the application.
     */
    private fun getSP(context: Context?, name: String): SharedPreferences {
        // Both files come from the application context, whichever context is passed.
        val appContext = context?.applicationContext ?: Apps.getInstance()
        return appContext.getSharedPreferences(name, Context.MODE_PRIVATE)
    }

    /**
     * 保存登录用户
     */
    fun setUserInfo(context: Context?, entity: LoginUserEntity) {
        // Null fields are stored as empty, so an entity without an id reads back from getUserId as
        // no user.
        getSP(context, USER_FILE).edit()
                .putString(KEY_USER_ID, entity.userid ?: "")
                .putString(KEY_NICKNAME, entity.nickname ?: "")
                .putString(KEY_MOBILE, entity.mobile ?: "")
                .apply()
    }

    /**
     * Empty when nobody is logged in.
     */
    fun getUserId(context: Context?): String {
        return getSP(context, USER_FILE).getString(KEY_USER_ID, "") ?: ""
    }

    /**
     * 退出登录：清除登录用户
     */
    fun clear(context: Context?) {
        getSP(context, USER_FILE).edit().clear().apply()
    }

    /**
     * 保存碎片化栏目，null 清除
     */
    fun setWebLinkData(context: Context?, data: List<WebLinkEntity>?) {
        val editor = getSP(context, CONFIG_FILE).edit()
        // A null list removes the key, while an empty list is stored as the text [].
        if (data == null) {
            editor.remove(KEY_WEB_LINK)
        } else {
            editor.putString(KEY_WEB_LINK, Gson().toJson(data))
        }
        editor.apply()
    }

    /**
     * Null when nothing was stored or the stored text can't be read.
     */
    fun getWebLinkData(context: Context?): List<WebLinkEntity>? {
        val json = getSP(context, CONFIG_FILE).getString(KEY_WEB_LINK, null) ?: return null
        return try {
            // The TypeToken keeps the element type, so the items come back as WebLinkEntity rather
            // than as maps. Malformed text throws JsonParseException or a subclass and yields
            // null.
            Gson().fromJson<List<WebLinkEntity>>(json, object : TypeToken<List<WebLinkEntity>>() {}.type)
        } catch (e: JsonParseException) {
            null
        }
    }

    /**
     * 引导页已看过
     */
    fun setFirstOpen(context: Context?) {
        getSP(context, CONFIG_FILE).edit().putBoolean(KEY_FIRST_OPEN, false).apply()
    }

    fun getDeviceId(context: Context?): String {
        // Empty until setDeviceId has stored one.
        return getSP(context, CONFIG_FILE).getString(KEY_DEVICE_ID, "") ?: ""
    }

    fun setDeviceId(context: Context?, deviceId: String) {
        getSP(context, CONFIG_FILE).edit().putString(KEY_DEVICE_ID, deviceId).apply()
    }
}
