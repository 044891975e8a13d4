/*
 * On creation, inflates the account title layout, makes its back frame finish the activity and
 * installs it as the action bar's custom view through setActionBarView.
 */
package com.bribevia.lmt_news.base.activity

import android.os.Bundle
import android.widget.FrameLayout
import com.bribevia.lmt_news.R

open class BaseAccountActivity : BaseActionBarActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        initTitleView()
    }

    private fun initTitleView() {
        val titleView = layoutInflater.inflate(R.layout.account_title_layout, null, false)

        titleView.findViewById<FrameLayout>(R.id.mLayoutBack).setOnClickListener {
            finish()
        }

        setActionBarView(titleView)
    }


}
