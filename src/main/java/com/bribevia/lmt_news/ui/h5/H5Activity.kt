/*
 * Shows a web page under an action bar, taking the title and URL from intent extras and handing
 * the URL to an embedded H5Fragment. Both the action bar back button and the system back key first
 * let the fragment step back through its page history, and leave the screen only when it reports
 * nothing to go back to.
 */
package com.bribevia.lmt_news.ui.h5

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.bribevia.lmt_news.R
import com.bribevia.lmt_news.base.activity.BaseActionBarActivity

class H5Activity : BaseActionBarActivity(){
    /**
     * Kept so both back handlers can ask the fragment to navigate its page history.
     */
    private var mFragment:H5Fragment?=null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_h5)
        createActionBar().setTitleContent(intent?.getStringExtra(KEY_TITLE) ?: "")
            .setLeftBack(R.drawable.icon_come_back)
            .setLeftBtn {
                mFragment?.let {
                    if(!it.canBack()){
                        this@H5Activity.finish()
                    }
                }
            }
        val fragment= H5Fragment()
        val bundle=Bundle()
        // A missing URL extra becomes an empty string, which the fragment then declines to load.
        bundle.putString(KEY_URL,intent?.getStringExtra(KEY_URL) ?: "")
        fragment.arguments=bundle
        switchFragmentContent(fragment,R.id.mLayoutContent)
        mFragment=fragment
    }


    override fun onBackPressed() {
        mFragment?.let {
            if(!it.canBack()){
                super.onBackPressed()
            }
        }
    }

    companion object {
        const val KEY_TITLE="key_title"
        const val KEY_URL="key_url"

        fun start(context: Context?,title: String?,url:String?){
            val intent=Intent(context,H5Activity::class.java)
            intent.putExtra(KEY_TITLE,title)
            intent.putExtra(KEY_URL,url)
            context?.startActivity(intent)
        }
    }
}
