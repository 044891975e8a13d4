/*
 * Supplies chainable setup for a custom action bar: createActionBar inflates view_action_bar once
 * and keeps it in mActionBarView, and every title, button, color and clear setter then finds a
 * child of that view by id and returns this. Until createActionBar has run with a non-null
 * supportActionBar, mActionBarView is null and those setters, the getters, hide and show do
 * nothing. setActionBarView shows another view but leaves mActionBarView unchanged, so later
 * setters still edit the view createActionBar inflated.
 */
package com.bribevia.lmt_news.base.activity

import android.support.annotation.ColorRes
import android.support.annotation.StringRes
import android.support.v4.content.ContextCompat
import android.support.v7.app.ActionBar
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.bribevia.lmt_news.R

abstract class BaseActionBarActivity : BaseActivity() {

    /**
     * Set only by initActionBar; null means createActionBar has not run or the activity has no
     * support action bar.
     */
    private var mActionBar: ActionBar? = null
    /**
     * The inflated view_action_bar that all setters and getters search by id; stays null when
     * mActionBar is null.
     */
    private var mActionBarView: View? = null

    /**
     * Idempotent: a second call sees mActionBar already set and skips inflation, so the existing
     * view and its settings stay.
     */
    fun createActionBar(): BaseActionBarActivity {
        if (mActionBar == null) {
            initActionBar()
        }
        return this
    }

    private fun initActionBar() {
        mActionBar = supportActionBar

        mActionBar?.let {
            it.setDisplayShowTitleEnabled(false)
            it.setDisplayShowHomeEnabled(false)
            it.setDisplayShowCustomEnabled(true)

            // Inflated with no parent because setCustomView attaches it; the layout params are
            // given in the next call instead.
            val actionBarView = layoutInflater.inflate(R.layout.view_action_bar, null, false)

            it.setCustomView(actionBarView, ActionBar.LayoutParams(
                    ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT))
            // Zero elevation removes the action bar's shadow.
            it.elevation = 0f
            mActionBarView = actionBarView
        }
    }

    /**
     * Uses supportActionBar directly, so it works without createActionBar, but it does not touch
     * mActionBar or mActionBarView.
     */
    fun setActionBarView(view: View) {
        val actionBar = supportActionBar
        actionBar?.let {
            it.setDisplayShowTitleEnabled(false)
            it.setDisplayShowHomeEnabled(false)
            it.setDisplayShowCustomEnabled(true)

            it.setCustomView(view, ActionBar.LayoutParams(
                    ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT))
            it.elevation = 0f
        }
    }

    fun setTitleContent(@StringRes resId: Int): BaseActionBarActivity {
        return setTitleContent(getString(resId))
    }

    /**
     * Also forces titleText visible; has no effect before createActionBar.
     */
    fun setTitleContent(sequence: CharSequence): BaseActionBarActivity {
        mActionBarView?.let {
            it.findViewById<TextView>(R.id.titleText).text = sequence
            it.findViewById<TextView>(R.id.titleText).visibility = View.VISIBLE
        }
        return this
    }

    fun setTitleContentColor(@ColorRes color: Int): BaseActionBarActivity {
        mActionBarView?.findViewById<TextView>(R.id.titleText)?.setTextColor(getColorRes(color))
        return this
    }

    fun setLeftBtn(sequence: CharSequence): BaseActionBarActivity {
        mActionBarView?.findViewById<TextView>(R.id.mTvLeft)?.text = sequence
        mActionBarView?.findViewById<TextView>(R.id.mTvLeft)?.visibility = View.VISIBLE
        return this
    }

    fun setLeftBtn(drawable: Int): BaseActionBarActivity {
        mActionBarView?.findViewById<ImageView>(R.id.mIvLeft)?.setImageResource(drawable)
        mActionBarView?.findViewById<ImageView>(R.id.mIvLeft)?.visibility = View.VISIBLE
        return this
    }

    /**
     * Only rewires the click of the whole left frame; icon and text are set by the other
     * overloads.
     */
    fun setLeftBtn(click: () -> Unit): BaseActionBarActivity {
        mActionBarView?.findViewById<FrameLayout>(R.id.mLayoutLeft)?.setOnClickListener { click() }
        return this
    }

    fun setLeftBack(): BaseActionBarActivity {
        mActionBarView?.findViewById<ImageView>(R.id.mIvLeft)?.setImageResource(R.drawable.icon_come_back)
        mActionBarView?.findViewById<ImageView>(R.id.mIvLeft)?.visibility = View.VISIBLE
        mActionBarView?.findViewById<FrameLayout>(R.id.mLayoutLeft)?.setOnClickListener { finish() }
        return this
    }

    /**
     * Combines the image overload with a click that finishes the activity; the order does not
     * matter since they touch different views.
     */
    fun setLeftBack(drawable: Int): BaseActionBarActivity {
        setLeftBtn(drawable)
        setLeftBtn { finish() }
        return this
    }

    /**
     * Puts icon_come_back to the left of the text inside mTvLeft, unlike setLeftBack() which uses
     * the separate mIvLeft image.
     */
    fun setLeftBack(sequence: CharSequence): BaseActionBarActivity {
        mActionBarView?.findViewById<TextView>(R.id.mTvLeft)?.text = sequence
        mActionBarView?.findViewById<TextView>(R.id.mTvLeft)?.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_come_back, 0, 0, 0)
        mActionBarView?.findViewById<TextView>(R.id.mTvLeft)?.visibility = View.VISIBLE
        mActionBarView?.findViewById<FrameLayout>(R.id.mLayoutLeft)?.setOnClickListener { finish() }
        return this
    }

    fun setRightBtn(sequence: CharSequence): BaseActionBarActivity {
        mActionBarView?.findViewById<TextView>(R.id.mTvRight)?.text = sequence
        mActionBarView?.findViewById<TextView>(R.id.mTvRight)?.visibility = View.VISIBLE
        return this
    }

    fun setRightBtnColor(@ColorRes color: Int): BaseActionBarActivity {
        mActionBarView?.findViewById<TextView>(R.id.mTvRight)?.setTextColor(ContextCompat.getColor(applicationContext, color))
        return this
    }

    fun setRightBtn(l: () -> Unit): BaseActionBarActivity {
        mActionBarView?.findViewById<FrameLayout>(R.id.mLayoutRight)?.setOnClickListener { l() }
        return this
    }

    fun setRightBtn(drawable: Int): BaseActionBarActivity {
        mActionBarView?.findViewById<ImageView>(R.id.mIvRight)?.setImageResource(drawable)
        mActionBarView?.findViewById<ImageView>(R.id.mIvRight)?.visibility = View.VISIBLE
        return this
    }

    /**
     * Takes a View visibility constant such as View.VISIBLE, View.INVISIBLE or View.GONE.
     */
    fun setTitleLineVisibility(visibility: Int): BaseActionBarActivity {
        mActionBarView?.findViewById<View>(R.id.mViewTitleLine)?.visibility = visibility
        return this
    }

    /**
     * Uses INVISIBLE, so the left views keep their layout space; removing the listener stops the
     * empty frame from reacting to taps.
     */
    fun clearLeftBtn(): BaseActionBarActivity {
        mActionBarView?.findViewById<ImageView>(R.id.mIvLeft)?.setImageDrawable(null)
        mActionBarView?.findViewById<TextView>(R.id.mTvLeft)?.text = ""
        mActionBarView?.findViewById<FrameLayout>(R.id.mLayoutLeft)?.setOnClickListener(null)
        mActionBarView?.findViewById<ImageView>(R.id.mIvLeft)?.visibility = View.INVISIBLE
        mActionBarView?.findViewById<TextView>(R.id.mTvLeft)?.visibility = View.INVISIBLE
        return this
    }

    fun clearRightBtn(): BaseActionBarActivity {
        mActionBarView?.findViewById<ImageView>(R.id.mIvRight)?.setImageDrawable(null)
        mActionBarView?.findViewById<TextView>(R.id.mTvRight)?.text = ""
        mActionBarView?.findViewById<FrameLayout>(R.id.mLayoutRight)?.setOnClickListener(null)
        mActionBarView?.findViewById<ImageView>(R.id.mIvRight)?.visibility = View.INVISIBLE
        mActionBarView?.findViewById<TextView>(R.id.mTvRight)?.visibility = View.INVISIBLE
        return this
    }

    /**
     * Returns null before createActionBar has set mActionBarView.
     */
    fun getRightTextView(): TextView? {
        return mActionBarView?.findViewById<TextView>(R.id.mTvRight)
    }

    fun getLeftTextView(): TextView? {
        return mActionBarView?.findViewById<TextView>(R.id.mTvLeft)
    }

    fun setActionBarBackground(@ColorRes color: Int): BaseActionBarActivity {
        mActionBarView?.setBackgroundColor(this.getColorRes(color))
        return this
    }

    /**
     * Acts only on the bar stored by createActionBar; after only setActionBarView, mActionBar is
     * null and this does nothing.
     */
    fun hide() {
        mActionBar?.hide()
    }

    fun show() {
        mActionBar?.show()
    }

}
