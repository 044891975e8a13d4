/*
 * Stateless Android helpers held in one Kotlin object: screen and status bar sizes, keyboard
 * hiding, clipboard copy, WebView setup, proxy detection, great-circle distance, phone number
 * masking, color blending, random identifiers and the device's current IP address. No function
 * keeps state in the object, so calls need no particular order. The only shared values are the
 * private EARTH_RADIUS constant used by getDistance and the device id that getDeviceId persists
 * through SPUtils and reuses on later calls.
 */
package com.bribevia.lmt_news.utils

import android.animation.ArgbEvaluator
import android.annotation.SuppressLint
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.net.ConnectivityManager
import android.net.wifi.WifiManager
import android.os.Build
import android.provider.Settings
import android.support.annotation.ColorInt
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.webkit.WebSettings
import android.webkit.WebView

import java.io.BufferedReader
import java.io.FileReader
import java.io.IOException
import java.net.Inet4Address
import java.net.NetworkInterface
import java.net.SocketException
import java.util.Random
import java.util.UUID

import kotlin.math.PI
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt

object ToolUtils {

    fun getStatusBarHeight(context: Context):Int{
        // Looks up the platform's status_bar_height dimension by name. getIdentifier returns 0
        // when no such resource exists, and the check below turns that into a height of 0.
        val resourceId = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (resourceId > 0) {
            context.resources.getDimensionPixelOffset(resourceId)
        } else 0
    }

    /**
     * 收起键盘
     */
    fun hideKeyboard(context: Context, view: View) {
        val imm = context.applicationContext.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    //获取系统分辨率(返回宽和高)
    fun getSystemDisplay(context: Context?):IntArray {
        val dm = DisplayMetrics()
        // A null context makes this cast throw, so callers need to pass a real context despite the
        // nullable parameter type.
        val wm = context?.applicationContext?.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        wm.defaultDisplay.getMetrics(dm)
        // Returns width first, then height, in pixels of the default display as currently
        // oriented.
        return intArrayOf(dm.widthPixels,dm.heightPixels)
    }

    /**
     * 获取进程号对应的进程名
     *
     * @param pid 进程号
     * @return 进程名
     */
    fun getProcessName(pid: Int): String? {
        var reader: BufferedReader? = null
        try {
            // /proc/<pid>/cmdline holds the command line with NUL-separated arguments. readLine
            // stops only at a line break, so the name usually arrives with trailing NUL
            // characters.
            reader = BufferedReader(FileReader("/proc/$pid/cmdline"))
            var processName: String? = null
            try {
                processName = reader.readLine()
            } catch (e: Throwable) {
                e.printStackTrace()
            }

            if (!TextUtils.isEmpty(processName)) {
                processName = processName!!.trim { it <= ' ' }
            }
            return processName
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
        } finally {
            try {
                reader?.close()
            } catch (exception: IOException) {
                exception.printStackTrace()
            }

        }

        // Reached only when opening or reading the file threw, for example because no process has
        // that pid.
        return null
    }

    // 判断网络代理
    fun isNetWorkProxy(): Boolean {
        //通过jvm的属性：proxyHost判断
        val httpProxyHost = System.getProperty("http.proxyHost")
        val httpProxyPort = System.getProperty("http.proxyPort")
        // A missing port property falls back to -1, which counts as unset. A non-numeric value
        // makes parseInt throw out of this method.
        val port = Integer.parseInt(httpProxyPort ?: "-1")
        val httpProxyHostIsEmpty = TextUtils.isEmpty(httpProxyHost)
        val httpPortIsUnset = port == -1
        // HTTP counts as proxied only when both a non-empty host and a port are set.
        val httpPropertyCorrect = !httpProxyHostIsEmpty && !httpPortIsUnset

        //通过jvm的属性：https.proxyHost判断
        val httpsProxyHost = System.getProperty("https.proxyHost")
        val httpsProxyPort = System.getProperty("https.proxyPort")
        val httpsPort = Integer.parseInt(httpsProxyPort ?: "-1")

        val httpsProxyHostIsEmpty = TextUtils.isEmpty(httpsProxyHost)
        val httpsPortIsUnset = httpsPort == -1
        val httpsPropertyCorrect = !httpsProxyHostIsEmpty && !httpsPortIsUnset

        // Either scheme having both a host and a port is enough to report a proxy.
        return httpPropertyCorrect || httpsPropertyCorrect
    }

    @SuppressLint("SetJavaScriptEnabled")
    fun setWebViewSetting(mWebView: WebView) {
        mWebView.settings.run {

            loadsImagesAutomatically = true    //支持自动加载图片
            defaultTextEncodingName = "UTF-8"   //设置编码格式

            blockNetworkImage = false               // 允许加载网络图片
            javaScriptEnabled = true                //支持js
            saveFormData = false
            setAppCacheEnabled(true)            //缓存
            databaseEnabled = false
            domStorageEnabled = true            //开启本地DOM存储
            builtInZoomControls = false

            setSupportZoom(false)                    // 禁用放大缩小
            defaultZoom = WebSettings.ZoomDensity.CLOSE

            layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS     // 适应内容大小
            loadWithOverviewMode = true                  // 适应屏幕大小
            useWideViewPort = true                       // 支持viewport

            savePassword = false                         // 是否保存密码

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Compatibility mode lets HTTPS pages load some HTTP subresources. The version
                // check is needed because mixedContentMode exists only from API 21.
                mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
            }
        }
    }


    //两点经纬度距离计算
    fun getDistance(longitude1: Double, latitude1: Double, longitude2: Double, latitude2: Double): Double {
        // 纬度
        val lat1 = rad(latitude1)
        val lat2 = rad(latitude2)
        // 经度
        val lng1 = rad(longitude1)
        val lng2 = rad(longitude2)

        val a = lat1 - lat2
        val b = lng1 - lng2

        // Haversine formula: a and b are the latitude and longitude differences in radians, and s
        // is the central angle, which is then scaled by the radius in meters.
        var s = 2 * asin(sqrt(sin(a / 2).pow(2) + cos(lat1) * cos(lat2) * sin(b / 2).pow(2)))
        s *= EARTH_RADIUS
        // Math.round returns a Long and 10000 is an Int, so this division is integer division. For
        // example, s = 1234.5678 gives 12345678 / 10000 = 1234, and the method returns 1.234 km.
        val rounded = Math.round(s * 10000) / 10000
        return (rounded.toDouble()) / 1000                                // 单位  km
    }

    // 转化成弧度
    private fun rad(d : Double):Double{
      // Converts degrees to radians, so 180 becomes PI.
      return d*PI/180.0
    }

    /**
     * Expressed in meters, which is why getDistance divides by 1000 to get kilometers.
     */
    private const val EARTH_RADIUS = 6378137.0

    //文本复制到剪切板
    fun copy2Clipboard(context: Context, content: String) {
        val cm = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clipData = ClipData.newPlainText(null, content)
        cm.setPrimaryClip(clipData)
    }

    fun phoneNumberFormat(phoneNumber: String,areaCode: String = "86"):String{
        var phone = phoneNumber
        try {
            // For "86", the first run of 3+4+4 digits has its middle four masked, so "13812345678"
            // becomes "138****5678". Strings that don't match are returned unchanged.
            phone = when(areaCode){
                "86" ->  phoneNumber.replace("(\\d{3})\\d{4}(\\d{4})".toRegex(), "$1****$2")
                else -> {
                    var mask = ""
                    // For other area codes, every character except the first and last becomes '*',
                    // so "5551234" becomes "5*****4". Input shorter than 2 characters makes
                    // subSequence throw, and the catch then returns the input as given.
                    for (i in 0 until phoneNumber.subSequence(1,phoneNumber.length-1).length){
                        mask += "*"
                    }
                    phoneNumber.replaceRange(1,phoneNumber.length-1,mask)
                }
            }
        }catch (e:Exception){
        }
        // phone starts as the input, so any failure above returns it unmasked.
        return phone
    }

    // 状态栏颜色渐变色
    fun statusGradientColor(fraction: Float, @ColorInt startColor: Int, @ColorInt endColor: Int):Int{
        val evaluator = ArgbEvaluator()
        // ArgbEvaluator interpolates each ARGB channel separately: fraction 0 gives startColor and
        // fraction 1 gives endColor.
        return evaluator.evaluate(fraction,startColor,endColor) as Int
    }

    // 获取设备唯一id
    fun getDeviceId(context: Context):String{
        // A previously stored id is returned as is, which keeps the value stable across calls once
        // it has been saved.
        var androidId = SPUtils.getDeviceId(context)
        if (TextUtils.isEmpty(androidId)){
            // Joins ANDROID_ID (an empty string if null) with a fresh random UUID, so every newly
            // generated id differs, even on the same device. It is saved below so later calls
            // reuse it.
            androidId = "${(Settings.System.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: "").trim()}${UUID.randomUUID().toString().trim()}"
            if (TextUtils.isEmpty(androidId)) androidId = getRandomString()
            SPUtils.setDeviceId(context,androidId)
        }
        return  androidId
    }

    //随机生成16位字符串
    private fun getRandomString():String {
        val str = StringBuilder()//定义变长字符串
        val random = Random()
        //随机选取字符，并添加到字符串
        for (i in 0..15) {
            // 62 is the alphabet's length, so each of the 16 picks is a letter of either case or a
            // digit.
            val character = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789"[random.nextInt(62)]
            str.append(character)
        }
        return str.toString()
    }

    // 生成GUID：12位随机字符-秒级时间戳-12位随机字符
    fun getGuidData(): String {
        val str = StringBuilder()//定义变长字符串
        val random = Random()
        //随机选取字符，并添加到字符串
        for (i in 0..11) {
            val character = "abcdefghijklmnopqrstuvwxyz0123456789"[random.nextInt(36)]
            str.append(character)
        }
        // The result has the shape of 12 characters, a hyphen, the decimal seconds since the
        // epoch, a hyphen, then 12 more characters, all drawn from lowercase letters and digits.
        str.append("-").append(System.currentTimeMillis()/1000).append("-")
        for (i in 0..11) {
            val character = "abcdefghijklmnopqrstuvwxyz0123456789"[random.nextInt(36)]
            str.append(character)
        }
        return str.toString()
    }

    // 获取IP地址
    fun getIPAddress(context: Context): String {
        val info = (context.applicationContext
            .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
            .activeNetworkInfo
        if (info != null && info.isConnected) {
            // On mobile data, returns the first non-loopback IPv4 address found on any interface,
            // in the order NetworkInterface enumerates them.
            if (info.type == ConnectivityManager.TYPE_MOBILE) {// 当前使用2G/3G/4G网络
                try {
                    val en = NetworkInterface.getNetworkInterfaces()
                    while (en.hasMoreElements()) {
                        val intf = en.nextElement()
                        val enumIpAddr = intf.inetAddresses
                        while (enumIpAddr.hasMoreElements()) {
                            val inetAddress = enumIpAddr.nextElement()
                            if (!inetAddress.isLoopbackAddress && inetAddress is Inet4Address) {
                                return inetAddress.getHostAddress()
                            }
                        }
                    }
                } catch (e: SocketException) {
                    e.printStackTrace()
                }

            } else if (info.type == ConnectivityManager.TYPE_WIFI) {// 当前使用无线网络
                val wifiManager = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
                val wifiInfo = wifiManager.connectionInfo
                // On Wi-Fi, the address comes from WifiManager as a packed int.
                return intIP2StringIP(wifiInfo.ipAddress)// 得到IPV4地址
            }
        }
        // Returns an empty string when there is no connected network, for other network types, or
        // when no IPv4 address was found or enumeration failed.
        return ""
    }

    /**
     * 将得到的int类型的IP转换为String类型
     */
    private fun intIP2StringIP(ip: Int): String {
        return ((ip and 0xFF).toString() + "."
                + (ip shr 8 and 0xFF) + "."
                + (ip shr 16 and 0xFF) + "."
                + (ip shr 24 and 0xFF))
    }

}
