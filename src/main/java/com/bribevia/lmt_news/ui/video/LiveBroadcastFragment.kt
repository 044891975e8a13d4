/*
 * Shows a web page in a WebView, loading the link saved in the stored web-link data once that link
 * starts with "http". A load is tried on each resume and on each RefreshLiveBroadcastWebEvent
 * posted through EventBus. The isLoad flag makes the first successful load the only one. canBack
 * lets the host use a back press to move back through the WebView's history.
 */
package com.bribevia.lmt_news.ui.video

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import com.bribevia.lmt_news.R
import com.bribevia.lmt_news.base.fragment.BaseFragment
import com.bribevia.lmt_news.entity.RefreshLiveBroadcastWebEvent
import com.bribevia.lmt_news.ui.main.WebLinkEntity
import com.bribevia.lmt_news.utils.SPUtils
import com.bribevia.lmt_news.utils.ToolUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class LiveBroadcastFragment : BaseFragment() {
    /**
     * Stays true until a URL is actually loaded, so resumes and refresh events keep retrying while
     * the stored link is missing or invalid, and stop after the first successful load.
     */
    private var isLoad = true

    override fun onFragmentCreated(view: View, savedInstanceState: Bundle?) {
        // EventBus rejects registering the same subscriber twice, so a repeated call is guarded
        // here; the matching unregister is in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        ToolUtils.setWebViewSetting(requireView().findViewById(R.id.mWebView))
        // A plain WebViewClient keeps link clicks inside this WebView instead of handing them to
        // another app.
        requireView().findViewById<WebView>(R.id.mWebView)?.webViewClient = WebViewClient()
    }

    override fun setLayoutId(): Int {
        return R.layout.fragment_live_broadcast
    }

    override fun onResume() {
        super.onResume()
        load()
    }

    private fun load() {
        if (isLoad) {
            val webLink = getWebLink()
            if (!TextUtils.isEmpty(webLink) && webLink?.startsWith("http") == true) {
                requireView().findViewById<WebView>(R.id.mWebView)?.loadUrl(webLink)
                isLoad = false
            }
        }
    }

    /**
     * Walks the saved list in order and returns the link of the first entry whose id equals "5";
     * returns null when there is no data or no match.
     */
    private fun getWebLink(): String? {
        val webLinkList = SPUtils.getWebLinkData(context)
        if (webLinkList != null) {
            for (webLinkEntity: WebLinkEntity in webLinkList) {
                if (TextUtils.equals(webLinkEntity.id, "5")) {
                    return webLinkEntity.link
                }
            }
        }
        return null
    }

    /**
     * Delivered on the main thread because it touches the WebView.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshWeb(event: RefreshLiveBroadcastWebEvent) {
        load()
    }

    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    /**
     * True means the back press was used up by going back one page; false leaves it to the caller.
     */
    fun canBack(): Boolean {
        return if (requireView().findViewById<WebView>(R.id.mWebView)?.canGoBack() == true) {
            requireView().findViewById<WebView>(R.id.mWebView)?.goBack()
            true
        } else {
            false
        }
    }
}
