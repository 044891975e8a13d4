/*
 * Opens the circle screen: start launches it from any context, and onCreate sets the layout and an
 * action bar with a back button and an edit icon on the right.
 */
package com.bribevia.lmt_news.ui.circle

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.bribevia.lmt_news.R
import com.bribevia.lmt_news.base.activity.BaseActionBarActivity

class CircleActivity : BaseActionBarActivity() {

    companion object {
        /**
         * A null context makes start do nothing, because startActivity is reached only through a
         * safe call.
         */
        fun start(context: Context?) {
            val intent = Intent(context, CircleActivity::class.java)
            context?.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_circle)

        createActionBar()
                .setTitleContent("龙马圈")
                .setLeftBack()
                .setRightBtn(R.drawable.icon_circle_edit)
                .setRightBtn { }

    }

}
