/*
 * Runs a four-page image guide that is left only through a leftward swipe on the last page. A
 * PagerAdapter builds one ImageView per drawable, the page listener records the shown page in
 * currentItem, and a touch listener on the pager compares where a touch began and ended. When the
 * last page is showing and the finger moved left by at least a quarter of the screen width, the
 * first-open flag is stored through SPUtils and MainActivity replaces this screen. The back key is
 * kept from the base handling.
 */
package com.bribevia.lmt_news.ui.start

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Point
import android.os.Bundle
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView

import com.bribevia.lmt_news.R
import com.bribevia.lmt_news.base.activity.BaseActivity
import com.bribevia.lmt_news.ui.main.MainActivity
import com.bribevia.lmt_news.utils.SPUtils

import kotlinx.android.synthetic.main.activity_guide.*

class GuideActivity : BaseActivity() {
    private var currentItem = 0

    companion object {
        fun start(context: Context?) {
            var intent = Intent(context, GuideActivity::class.java)
            context?.startActivity(intent)
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_guide)
        var images = arrayListOf(R.drawable.icon_guide_1, R.drawable.icon_guide_2, R.drawable.icon_guide_3, R.drawable.icon_guide_4)
        mViewPager?.adapter = object : PagerAdapter() {
            override fun isViewFromObject(view: View, obj: Any): Boolean {
                // Each page's key object is the ImageView itself, so a view matches only its own
                // key.
                return view == obj
            }

            override fun getCount(): Int {
                return images.size
            }

            override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
                // Removes the view that instantiateItem added and returned as the key.
                container.removeView(obj as View)
            }

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                var imageView = ImageView(this@GuideActivity)
                imageView.setImageResource(images[position])
                container.addView(imageView)
                return imageView
            }
        }

        mViewPager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                currentItem = position
            }

        })

        // Kept across touch events so that ACTION_UP can measure the horizontal travel since
        // ACTION_DOWN.
        var startX = 0f
        mViewPager?.setOnTouchListener { v, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    startX = event.x
                }
                MotionEvent.ACTION_UP -> {
                    var endX = event.x
                    val windowManager = applicationContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager
                    val size = Point()
                    windowManager.defaultDisplay.getSize(size)
                    val width = size.x
                    // startX - endX is positive for a leftward swipe; on a 1080-pixel-wide display
                    // the threshold is 1080 / 4 = 270 pixels, using integer division.
                    if (currentItem == images.size - 1 && startX - endX >= width / 4) {
                        SPUtils.setFirstOpen(applicationContext)
                        MainActivity.start(this)
                        finish()
                    }
                }
            }
            // Returning false leaves the event to the ViewPager, so the swipe still scrolls the
            // pages.
            false
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returns false without calling super, so the base class does not handle the back key.
            return false;
        }
        return super.onKeyDown(keyCode, event)
    }
}
