/*
 * Composes a circle post around a picture grid whose size is capped by MAX_PICTURE. Tapping the
 * add slot opens PictureSelector with the remaining allowance as its limit. The chosen files come
 * back through onActivityResult under CHOOSE_REQUEST and are appended through addNewData, while
 * the delete icon removes an item. The adapter's data is the shared state, and each pick counts
 * its non-empty entries to work out how many more may be chosen.
 */
package com.bribevia.lmt_news.ui.circle.release

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.text.TextUtils

import com.bribevia.lmt_news.R
import com.bribevia.lmt_news.adapter.ReleaseCirclePictureAdapter
import com.bribevia.lmt_news.base.activity.BaseActionBarActivity
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType

import kotlinx.android.synthetic.main.activity_release_circle.*

class ReleaseCircleActivity : BaseActionBarActivity() {

    companion object {
        fun start(context: Context?) {
            val intent = Intent(context, ReleaseCircleActivity::class.java)
            context?.startActivity(intent)
        }
    }

    private var mPictureAdapter: ReleaseCirclePictureAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_release_circle)

        // Cancel closes the screen without keeping anything.
        createActionBar()
                .setTitleContent("龙马圈")
                .setLeftBtn("取消")
                .setLeftBtn { finish() }
                .setRightBtn("发布")
                .setRightBtn { }

        // The grid shows three pictures per row.
        mRecyclerView?.layoutManager = GridLayoutManager(applicationContext, 3)

        mPictureAdapter = ReleaseCirclePictureAdapter()
        mPictureAdapter?.bindToRecyclerView(mRecyclerView)

        mPictureAdapter?.setOnItemChildClickListener { _, view, position ->
            when (view.id) {
                R.id.mIvDelete -> {
                    // Removing an item lowers the size used for the next pick, so the allowance
                    // grows again; addNewData(null) brings the add slot back below nine pictures.
                    mPictureAdapter?.remove(position)
                    mPictureAdapter?.addNewData(null)
                }
                R.id.mLayoutAddPic -> {
                    val url = mPictureAdapter?.getItem(position)
                    // An empty item is the add slot; tapping a filled picture does nothing here.
                    if (TextUtils.isEmpty(url)) {

                        // Only non-empty entries are counted, so the add slot does not use up the
                        // allowance.
                        val size = mPictureAdapter?.data?.count { !TextUtils.isEmpty(it) } ?: 0
                        // Caps the total at 9: with 4 pictures already in the adapter, at most 5
                        // more can be picked.
                        val max = ReleaseCirclePictureAdapter.MAX_PICTURE - size

                        // onActivityResult matches CHOOSE_REQUEST to take the selection back; at
                        // least one item must be picked, and the gallery offers images and videos
                        // plus a camera tile.
                        PictureSelector.create(this)
                                .openGallery(PictureMimeType.ofAll())
                                .maxSelectNum(max)
                                .minSelectNum(1)
                                .imageSpanCount(4)
                                .selectionMode(PictureConfig.MULTIPLE)
                                .isCamera(true)
                                .isZoomAnim(false)
                                .previewImage(true)
                                .enableCrop(false)
                                .cropCompressQuality(80)
                                .imageFormat(".JPEG")
                                .compress(true)
                                .minimumCompressSize(300)
                                .forResult(PictureConfig.CHOOSE_REQUEST)
                    }
                }
                else -> {

                }
            }
        }

    }

    // Runs after the picker closes and turns its results into paths for the grid.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled picks and other result codes are ignored, and so is an empty selection.
        if (resultCode == Activity.RESULT_OK) {
            // 图片、视频、音频选择结果回调
            val results = PictureSelector.obtainMultipleResult(data)
            if (results != null && results.isNotEmpty()) {
                when (requestCode) {
                    PictureConfig.CHOOSE_REQUEST -> {
                        val pathList = arrayListOf<String>()
                        results.forEach {
                            // Takes the compressed file when the selector compressed the item,
                            // otherwise the original path.
                            val path = if (it != null && it.isCompressed) it.compressPath else it.path
                            pathList.add(path ?: "")
                        }
                        // All chosen paths reach the adapter together in one call.
                        mPictureAdapter?.addNewData(pathList)
                    }
                    else -> {

                    }
                }
            }
        }
    }

}
