/*
 * Shows a web page in a WebView whose address comes from stored link data, loading it only when a
 * RefreshCircleWebEvent arrives on the main thread. The fragment registers with EventBus on
 * creation and unregisters on destroy, and isLoad makes the first successful load the only one;
 * canBack lets the WebView's history take a back press.
 */
package com.bribevia.lmt_news.ui.circle

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.webkit.WebViewClient

import com.bribevia.lmt_news.R
import com.bribevia.lmt_news.adapter.CircleAdapter
import com.bribevia.lmt_news.base.fragment.BaseFragment
import com.bribevia.lmt_news.entity.RefreshCircleWebEvent
import com.bribevia.lmt_news.utils.SPUtils
import com.bribevia.lmt_news.utils.ToolUtils

import kotlinx.android.synthetic.main.fragment_circle.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CircleFragment : BaseFragment() {

    // 防止重复加载
    private var isLoad = true

    private var mAdapter: CircleAdapter? = null

    override fun setLayoutId() = R.layout.fragment_circle

    override fun onFragmentCreated(view: View, savedInstanceState: Bundle?) {

        // The isRegistered check avoids the exception EventBus throws when one subscriber
        // registers twice.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)

        ToolUtils.setWebViewSetting(mWebView)

        // With a client set, links the page opens stay inside this WebView.
        mWebView?.webViewClient = WebViewClient()

    }

    private fun load() {
        if (!isLoad) return
        val webLink = webLink ?: return
        // A link not starting with http leaves isLoad true, so a later event tries again.
        if (TextUtils.isEmpty(webLink) || !webLink.startsWith("http")) return
        mWebView?.loadUrl(webLink)
        isLoad = false
    }

    private val webLink: String?
        get() {
            // Reads the list on each access and returns the link of the first entry whose id is
            // "36", or null when the list is null or has no match.
            val webLinkList = SPUtils.getWebLinkData(context)
            webLinkList?.forEach {
                val id = it.id
                if (TextUtils.equals(id, "36")) {
                    return it.link
                }
            }
            return null
        }

    @Suppress("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshWeb(event: RefreshCircleWebEvent) {
        load()
    }

    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this)
    }

    /**
     * Returns true only after stepping the WebView back one page, and false when it has no
     * history.
     */
    fun canBack(): Boolean {
        if (mWebView!=null && mWebView.canGoBack()){
            mWebView?.goBack()
            return true
        }
        return false
    }


}
