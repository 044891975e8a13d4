/*
 * Hosts a WebView that loads the URL from the fragment's arguments and forwards pause and resume
 * to it. canBack lets the owning activity route back presses into the page history before leaving.
 */
package com.bribevia.lmt_news.ui.h5

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient

import com.bribevia.lmt_news.R
import com.bribevia.lmt_news.base.fragment.BaseFragment
import com.bribevia.lmt_news.utils.ToolUtils

import timber.log.Timber

class H5Fragment : BaseFragment() {

    override fun onFragmentCreated(view: View, savedInstanceState: Bundle?) {
        requireView().findViewById<WebView>(R.id.mWebView).let { ToolUtils.setWebViewSetting(it) }
        val webView=requireView().findViewById<WebView>(R.id.mWebView)
        // A plain WebViewClient keeps followed links loading inside this view instead of handing
        // them to another app.
        webView.webViewClient = WebViewClient()
        val url=arguments?.getString(H5Activity.KEY_URL) ?: ""
        Timber.e("url--->$url")
        // Only non-empty URLs beginning with http are loaded, so https pages pass while an empty
        // or file: string leaves the view blank.
        if(!TextUtils.isEmpty(url) && url.startsWith("http")){
            requireView().findViewById<WebView>(R.id.mWebView).loadUrl(url)
        }
    }

    override fun onResume() {
        super.onResume()
        requireView().findViewById<WebView>(R.id.mWebView)?.onResume()
    }

    override fun onPause() {
        super.onPause()
        requireView().findViewById<WebView>(R.id.mWebView)?.onPause()
    }

    /**
     * This has a side effect: when history exists it navigates back one page and then returns
     * true, so calling it is not just a query.
     */
    fun canBack():Boolean{
        if(requireView().findViewById<WebView>(R.id.mWebView)?.canGoBack() == true){
            requireView().findViewById<WebView>(R.id.mWebView)?.goBack()
            return true
        }
        return false
    }

    override fun onDestroy() {
        super.onDestroy()
        getRootView()?.findViewById<WebView>(R.id.mWebView)?.destroy()
    }

    override fun setLayoutId(): Int = R.layout.fragment_h5

}
