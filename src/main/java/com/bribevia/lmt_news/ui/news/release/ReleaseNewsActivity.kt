/*
 * Collects a news tip (title, category, description, one picture, publisher, phone, event time,
 * address and two yes/no choices) and uploads it as one multipart request. onCreate wires every
 * view: a picture grid seeded with an empty "add" slot, a gallery picker whose result comes back
 * through onActivityResult, a category dialog, a date-time picker built by initTimePickerView, and
 * a location button that fills the address. submit reads the fields back from the views and
 * validates them in a fixed order. It then sends the first picture path from the adapter plus the
 * text fields to the controller, and finishes the screen once the server reports success.
 */
package com.bribevia.lmt_news.ui.news.release

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.widget.CheckBox
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.TimePickerView
import com.bribevia.lmt_news.R
import com.bribevia.lmt_news.adapter.ReleaseNewsPictureAdapter
import com.bribevia.lmt_news.base.activity.BaseActionBarActivity
import com.bribevia.lmt_news.dialog.CommonDialog
import com.bribevia.lmt_news.dialog.ReleaseNewsClassifyDialog
import com.bribevia.lmt_news.entity.BaseEntity
import com.bribevia.lmt_news.net.BaseResultObserver
import com.bribevia.lmt_news.utils.BaiduLocation
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.lwkandroid.rtpermission.RTPermission
import com.lwkandroid.rtpermission.listener.OnPermissionResultListener
import java.io.File
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Locale
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

class ReleaseNewsActivity : BaseActionBarActivity() {
    /**
     * Built once by initTimePickerView during onCreate; the time field's click reaches it through
     * a safe call, so it is a no-op while still null.
     */
    private var mPickerView: TimePickerView? = null
    /**
     * Holds image paths as strings, where an empty string marks the "add picture" slot; submit
     * uploads only item 0.
     */
    private var mPictureAdapter: ReleaseNewsPictureAdapter? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_release_news)
        createActionBar().setTitleContent("爆料中心").setLeftBack()
        val mEtDesc = findViewById<EditText>(R.id.mEtDesc)
        mEtDesc?.addTextChangedListener(object :TextWatcher{
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val mTvWorkCount = findViewById<TextView>(R.id.mTvWorkCount)
                // Shows the live length against the 200 limit, e.g. 15 typed characters give
                // "15/200字", and null text gives "0/200字"; this listener only displays the count
                // and does not cut the text.
                mTvWorkCount?.text = "${s?.length ?: 0}/200字"
            }
        })

        val recyclerView = findViewById<RecyclerView>(R.id.mRecyclerViewPic)
        recyclerView?.layoutManager = GridLayoutManager(applicationContext, 3)
        mPictureAdapter = ReleaseNewsPictureAdapter()
        mPictureAdapter?.bindToRecyclerView(findViewById<RecyclerView>(R.id.mRecyclerViewPic))
        // The single empty entry is the add slot, so submit keeps rejecting the form until a real
        // path replaces it.
        mPictureAdapter?.addData("")
        mPictureAdapter?.setOnItemClickListener { adapter, view, position ->
            if(TextUtils.isEmpty(mPictureAdapter?.getItem(position))){
                // One image at most, from gallery or camera; the chosen file comes back to
                // onActivityResult under CHOOSE_REQUEST.
                PictureSelector.create(this)
                        .openGallery(PictureMimeType.ofImage())
                        .maxSelectNum(1)// 最大图片选择数量
                        .minSelectNum(1)// 最小选择数量
                        .imageSpanCount(4)// 每行显示个数
                        .selectionMode(PictureConfig.SINGLE)// 多选 or 单选PictureConfig.MULTIPLE or PictureConfig.SINGLE
                        .isCamera(true)// 是否显示拍照按钮
                        .isZoomAnim(false)// 图片列表点击 放大效果
                        .previewImage(true)// 是否可预览图片
                        .enableCrop(false)// 是否裁剪
                        .cropCompressQuality(80)// 裁剪压缩质量
                        .imageFormat(".JPEG")// 拍照保存图片格式后缀
                        .compress(true)// 是否压缩
                        .minimumCompressSize(300)// 小于300kb的图片不压缩
                        .forResult(PictureConfig.CHOOSE_REQUEST)
            }
        }

        findViewById<FrameLayout>(R.id.mLayoutClassify)?.setOnClickListener {
            // The dialog hands back the chosen category text, which submit later reads from
            // mTvClassify and requires to be non-empty.
            ReleaseNewsClassifyDialog(this) { str ->
                val mTvClassify =findViewById<TextView>(R.id.mTvClassify)
                mTvClassify?.text = str
            }.show()
        }

        // Must run before the time field is tapped, since the click only shows the already built
        // picker.
        initTimePickerView()
        findViewById<TextView>(R.id.mTvTime)?.setOnClickListener {
            mPickerView?.show()
        }
        
        findViewById<ImageView>(R.id.mIvLocation)?.setOnClickListener { 
            // Both location permissions are requested; only when all are granted is the current
            // location fetched and its address written into the address field, and a denial leaves
            // that field as it was.
            RTPermission.Builder()
                    .permissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
                    .start(this, object : OnPermissionResultListener{
                        override fun onAllGranted(allPermissions: Array<out String>?) {
                            BaiduLocation.instance.getCurrentLocation(this@ReleaseNewsActivity){
                                val mEtAddress = findViewById<EditText>(R.id.mEtAddress)
                                mEtAddress?.setText(it.address.address)
                            }
                        }

                        override fun onDeined(dinedPermissions: Array<out String>?) {
                        }

                    })
        }
        
        findViewById<TextView>(R.id.mTvSubmit).setOnClickListener { 
            submit()
        }
    }

    /**
     * 相册/相机返回
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled pick skips everything, so the adapter keeps its placeholder or the earlier
        // picture.
        if (resultCode == Activity.RESULT_OK) {
            // 图片结果集
            val selectList = PictureSelector.obtainMultipleResult(data)
            if (selectList != null && selectList.size > 0) {
                when (requestCode) {
                    // 图片选择结果回调
                    PictureConfig.CHOOSE_REQUEST -> {
                        //拿到压缩后的路径
                        val pathList = ArrayList<String>()
                        for (media in selectList) {
                            // Uses the compressed file when the library compressed it (per the
                            // picker settings, images under 300 KB stay uncompressed), else the
                            // original path; a null path becomes an empty string, which submit
                            // treats as no picture.
                            if (media != null && media.isCompressed) {
                                pathList.add(media.compressPath ?: "")
                            } else {
                                pathList.add(media.path ?: "")
                            }
                        }
                        // setNewData replaces the whole list, including the empty slot, so the
                        // grid then holds just the chosen picture and further taps no longer open
                        // the gallery.
                        mPictureAdapter?.setNewData(pathList)
                    }
                }
            }
        }
    }

    /**
     * 初始化时间选择控件
     */
    private fun initTimePickerView() {
        //控制时间范围
        val selectedDate = Calendar.getInstance()
        val startDate = Calendar.getInstance()
        val endDate = Calendar.getInstance()
        // From January 1 ten years before the current year Y to January 1 of Y + 50.
        startDate.set(selectedDate.get(Calendar.YEAR) - 10, Calendar.JANUARY, 1)
        endDate.set(selectedDate.get(Calendar.YEAR) + 50, Calendar.JANUARY, 1)

        // The callback writes the pick as "yyyy-MM-dd HH:mm:ss" into mTvTime, and submit sends
        // that exact text as the event time.
        mPickerView = TimePickerBuilder(this, OnTimeSelectListener { date, view ->

            val  ft = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
            findViewById<TextView>(R.id.mTvTime).text = ft.format(date)
        })
                .setType(booleanArrayOf(true, true, true, true, true, false))
                .setCancelText("取消")//取消按钮文字
                .setSubmitText("确认")//确认按钮文字
                .setTitleText("事件时间")//标题
                .setOutSideCancelable(true)//点击屏幕，点在控件外部范围时，是否取消显示
                .setDate(selectedDate)
                .isCyclic(false)//是否循环滚动
                .isDialog(false)//是否显示为对话框样式
                .setRangDate(startDate, endDate)//起始终止年月日设定
                .setLabel("年", "月", "日", "时", "分", "秒")
                .isCenterLabel(true)
                .build()
    }


    /**
     * 提交
     */
    private fun submit() {
        // 进行表单校验
        val mEtTitle = findViewById<EditText>(R.id.mEtTitle)?.text?.toString()?.trim()
        if(TextUtils.isEmpty(mEtTitle)){
            showToast("请输入标题")
            return
        }
        val mTvClassify = findViewById<TextView>(R.id.mTvClassify)?.text?.toString()?.trim()
        if(TextUtils.isEmpty(mTvClassify)){
            showToast("请选择类型")
            return
        }
        val mEtDesc = findViewById<EditText>(R.id.mEtDesc)?.text?.toString()?.trim()
        if(TextUtils.isEmpty(mEtDesc)){
            showToast("请输入描述")
            return
        }

        // Only the first adapter item is uploaded, and the empty placeholder fails this check.
        val picture = mPictureAdapter?.getItem(0) ?: ""
        if(TextUtils.isEmpty(picture)){
            showToast("请选择图片")
            return
        }
        val mEtPublisher = findViewById<EditText>(R.id.mEtPublisher)?.text?.toString()?.trim()
        if(TextUtils.isEmpty(mEtPublisher)){
            showToast("请输入发布人")
            return
        }
        val mEtMobile = findViewById<EditText>(R.id.mEtMobile)?.text?.toString()?.trim()
        if(TextUtils.isEmpty(mEtMobile)){
            showToast("请输入手机号")
            return
        }

        val mTvTime = findViewById<TextView>(R.id.mTvTime)?.text?.toString()?.trim()
        if(TextUtils.isEmpty(mTvTime)){
            showToast("请选择事件时间")
            return
        }

        val mEtAddress = findViewById<EditText>(R.id.mEtAddress)?.text?.toString()?.trim()
        if(TextUtils.isEmpty(mEtAddress)){
            showToast("请输入事件地点")
            return
        }

        // The loading dialog appears only after every check passes and is dismissed in
        // onRequestComplete.
        showLoadDialog()
        val file = File(picture)
        // The whole image file becomes the "photo" form part under its own file name.
        val requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file)
        val body = MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("photo", file.name, requestBody)
                .build()
        // Each value was already checked non-empty, so the ?: "" fallbacks only satisfy the
        // nullable types; each checkbox is sent as "1" when checked and "2" otherwise.
        getController().addNewNews(
                body,
                getUserId(),
                mEtTitle ?: "",
                mTvClassify ?: "",
                mEtDesc ?: "",
                mEtPublisher ?: "",
                mEtMobile ?: "",
                mTvTime ?: "",
                mEtAddress ?: "",
                if(findViewById<CheckBox>(R.id.mCbContact)?.isChecked == true) "1" else "2",
                if(findViewById<CheckBox>(R.id.mCbReturnVisit)?.isChecked == true) "1" else "2"
        )
                .compose(observableToMain())
                .subscribe(object : BaseResultObserver<BaseEntity>(){
                    // The loading dialog is closed for any result passed here; only a successful
                    // one shows the server message, whose button closes the dialog and finishes
                    // the screen, while any other result leaves the form open for editing.
                    override fun onRequestComplete(result: BaseEntity?) {
                        dismissLoadDialog()
                        if(result != null && result.isReqSuccess){
                            CommonDialog(this@ReleaseNewsActivity)
                                    .setDialogMessage(result.msg ?: "")
                                    .setLeftBtnText("确定")
                                    .setLeftBtnClickListener { dialog ->
                                        dialog.dismiss()
                                        finish()
                                    }
                                    .showDialog()
                        }
                    }
                })

    }

    companion object {
        /**
         * Starts the screen with no extras; with a null context nothing is launched.
         */
        fun start(context: Context?) {
            val intent = Intent(context, ReleaseNewsActivity::class.java)
            context?.startActivity(intent)
        }
    }
}
