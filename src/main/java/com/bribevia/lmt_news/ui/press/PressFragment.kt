/*
 * An empty fragment: it only supplies its layout id, and onFragmentCreated does nothing.
 */
package com.bribevia.lmt_news.ui.press

import android.os.Bundle
import android.view.View

import com.bribevia.lmt_news.R
import com.bribevia.lmt_news.base.fragment.BaseFragment

class PressFragment : BaseFragment() {
    override fun setLayoutId(): Int = R.layout.fragment_press

    override fun onFragmentCreated(view: View, savedInstanceState: Bundle?) {
    }
}
