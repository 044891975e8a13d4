package com.bribevia.lmt_news.utils

import android.content.Context
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import android.text.Html
import android.text.TextUtils
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

/**
 * Html 图片加载：each <img> gets an empty drawable at once; Glide fills it in later and the
 * TextView is laid out again so the picture shows.
 */
class URLImageGetter(private val mContext: Context, private val mTextView: TextView?) : Html.ImageGetter {

    override fun getDrawable(source: String?): Drawable {
        val urlDrawable = URLDrawable()
        if (TextUtils.isEmpty(source)) return urlDrawable

        Glide.with(mContext)
                .load(source)
                .into(object : CustomTarget<Drawable>() {
                    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                        // A picture wider than the text is scaled down to the text width, keeping
                        // its proportions; a narrower one keeps its own size.
                        var width = resource.intrinsicWidth
                        var height = resource.intrinsicHeight
                        val maxWidth = getMaxWidth()
                        if (width <= 0 || height <= 0) {
                            width = maxWidth
                            height = maxWidth / 2
                        } else if (width > maxWidth) {
                            height = height * maxWidth / width
                            width = maxWidth
                        }
                        resource.setBounds(0, 0, width, height)
                        urlDrawable.mDrawable = resource
                        urlDrawable.setBounds(0, 0, width, height)
                        // Setting the same text again makes the TextView measure the new bounds.
                        mTextView?.text = mTextView?.text
                    }

                    override fun onLoadCleared(placeholder: Drawable?) {
                    }
                })
        return urlDrawable
    }

    /**
     * The TextView's content width, or the screen width before it has been laid out.
     */
    private fun getMaxWidth(): Int {
        val textWidth = (mTextView?.width ?: 0) - (mTextView?.paddingLeft ?: 0) - (mTextView?.paddingRight ?: 0)
        return if (textWidth > 0) textWidth else mContext.resources.displayMetrics.widthPixels
    }

    private class URLDrawable : Drawable() {

        var mDrawable: Drawable? = null

        override fun draw(canvas: Canvas) {
            mDrawable?.draw(canvas)
        }

        override fun setAlpha(alpha: Int) {
            mDrawable?.alpha = alpha
        }

        override fun setColorFilter(colorFilter: ColorFilter?) {
            mDrawable?.colorFilter = colorFilter
        }

        override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
    }
}
