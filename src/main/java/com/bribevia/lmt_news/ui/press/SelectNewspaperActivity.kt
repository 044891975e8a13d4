/*
 * Shows a web page from UrlConstants.NEWSPAPER_URL inside a WebView under an action bar. The
 * activity forwards resume and pause to the WebView, and back presses walk the page history before
 * leaving. On destroy it detaches the WebView from its parent and then destroys it.
 */
package com.bribevia.lmt_news.ui.press

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import android.webkit.WebViewClient

import com.bribevia.lmt_news.R
import com.bribevia.lmt_news.base.activity.BaseActionBarActivity
import com.bribevia.lmt_news.net.UrlConstants
import com.bribevia.lmt_news.utils.ToolUtils
import kotlinx.android.synthetic.main.activity_select_newspaper.*

class SelectNewspaperActivity : BaseActionBarActivity() {

    companion object {
        fun start(context: Context?) {
            val intent = Intent(context,SelectNewspaperActivity::class.java)
            context?.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_newspaper)
        // The left button calls onBackPressed, so it follows the same web-history rule as the
        // hardware back key.
        createActionBar().setTitleContent("数字报").setLeftBtn(R.drawable.icon_come_back).setLeftBtn { onBackPressed() }
        ToolUtils.setWebViewSetting(mWebView)
        // With a WebViewClient set, links the user follows load inside this WebView instead of
        // being handed to another app.
        mWebView?.webViewClient = WebViewClient()
        mWebView?.loadUrl(UrlConstants.NEWSPAPER_URL)
    }

    override fun onResume() {
        super.onResume()
        mWebView?.onResume()
    }

    override fun onPause() {
        super.onPause()
        mWebView?.onPause()
    }

    override fun onBackPressed() {
        // Back goes one page back while the WebView has history, and only with none left does the
        // activity close.
        if (mWebView != null && mWebView.canGoBack()){
            mWebView?.goBack()

        }else{
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The WebView is removed from its parent before destroy because a WebView must be out of
        // the view hierarchy when it is destroyed.
        mWebView?.webViewClient = null
        val parent = mWebView?.parent
        if (parent is ViewGroup){
            parent.removeView(mWebView)
        }
        mWebView?.destroy()
    }
}
