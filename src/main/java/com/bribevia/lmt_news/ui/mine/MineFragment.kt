/*
 * Runs the personal-centre screen. On every resume it either resets the header to logged-out
 * defaults or requests the user's profile. That profile fills the avatar, nickname and sign-in
 * button and is cached in mUserInfoEntity for the login row. Clicks on rows routed through onClick
 * send logged-out users to LoginActivity first. Changing the avatar is a chain across calls: the
 * gallery picker returns to onActivityResult, Luban compresses the chosen file into the external
 * cache directory, uploadAvatar posts it as a multipart form, and showAvatar draws the returned
 * URL. Sign-in and version checks are separate requests whose results update the button or open an
 * update dialog. Every request is composed with observableToMain before subscribing.
 */
package com.bribevia.lmt_news.ui.mine

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.bribevia.lmt_news.Apps
import com.bribevia.lmt_news.R
import com.bribevia.lmt_news.base.fragment.BaseFragment
import com.bribevia.lmt_news.dialog.CommonDialog
import com.bribevia.lmt_news.net.BaseResultObserver
import com.bribevia.lmt_news.ui.account.login.LoginActivity
import com.bribevia.lmt_news.ui.mine.broke.BrokeActivity
import com.bribevia.lmt_news.ui.mine.collect.CollectNewsActivity
import com.bribevia.lmt_news.ui.mine.feedback.FeedbackActivity
import com.bribevia.lmt_news.ui.mine.info.PersonalInfoActivity
import com.bribevia.lmt_news.ui.mine.integral.IntegralActivity
import com.bribevia.lmt_news.ui.mine.message.MessageNoticeActivity
import com.bribevia.lmt_news.utils.DpUtils
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import timber.log.Timber
import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener
import java.io.File

class MineFragment : BaseFragment(), View.OnClickListener {
    /**
     * Wires each row of the layout to a handler. Rows given `this` are dispatched by view id in
     * onClick.
     */
    override fun onFragmentCreated(view: View, savedInstanceState: Bundle?) {
        this.view!!.findViewById<LinearLayout>(R.id.mLayoutLogin)?.setOnClickListener(this)
        this.view!!.findViewById<LinearLayout>(R.id.mLayoutMyMessage)?.setOnClickListener(this)
        this.view!!.findViewById<LinearLayout>(R.id.mLayoutBroke)?.setOnClickListener(this)
        this.view!!.findViewById<LinearLayout>(R.id.mLayoutIntegral)?.setOnClickListener(this)
        this.view!!.findViewById<LinearLayout>(R.id.mLayoutCollectNews)?.setOnClickListener(this)
        // Feedback and update-version use their own lambdas instead of onClick, so they skip the
        // login check and still work while logged out.
        this.view!!.findViewById<LinearLayout>(R.id.mLayoutFeedback)?.setOnClickListener {
            FeedbackActivity.start(context)
        }
        this.view!!.findViewById<LinearLayout>(R.id.mLayoutUpdateVersion).setOnClickListener {
            checkVersion()
        }
        this.view!!.findViewById<TextView>(R.id.mTvSignIn)?.setOnClickListener(this)
        this.view!!.findViewById<ImageView>(R.id.mIvAvatar)?.setOnClickListener(this)
    }

    override fun setLayoutId(): Int {
        return R.layout.fragment_mine
    }

    /**
     * Any click routed here is refused while logged out: the user is sent to LoginActivity and the
     * row's own action does not run.
     */
    override fun onClick(v: View?) {
        if (!isLogin()) {
            LoginActivity.start(context)
            return
        }
        when (v?.id) {
            R.id.mLayoutLogin -> {
                // Null (or another account's profile) means this login's profile has not loaded
                // yet, so fetch it and open PersonalInfoActivity once it arrives.
                if (mUserInfoEntity?.userid != getUserId()) {
                    showLoadDialog()
                    getUserInfoData(true)
                } else {
                    PersonalInfoActivity.start(context, mUserInfoEntity)
                }
            }
            R.id.mLayoutMyMessage -> {
                MessageNoticeActivity.start(context)
            }
            R.id.mLayoutBroke -> {
                BrokeActivity.start(context)
            }
            R.id.mLayoutIntegral -> {
                IntegralActivity.start(context)
            }
            R.id.mTvSignIn -> {
                signIn()
            }
            R.id.mLayoutCollectNews->{
                CollectNewsActivity.start(context)
            }
            // Opens the picker for exactly one image, with the camera allowed. The image is
            // cropped to a fixed 1:1 square without scaling or rotation, then compressed, and the
            // result comes back through onActivityResult under CHOOSE_REQUEST.
            R.id.mIvAvatar -> {
                PictureSelector.create(this)
                    .openGallery(PictureMimeType.ofImage())
                    .maxSelectNum(1)
                    .minSelectNum(1)
                    .imageSpanCount(4)
                    .selectionMode(PictureConfig.SINGLE)
                    .isCamera(true)
                    .isZoomAnim(false)
                    .previewImage(true)
                    .enableCrop(true)
                    .scaleEnabled(false)
                    .rotateEnabled(false)
                    .withAspectRatio(1, 1)
                    .cropCompressQuality(80)
                    .imageFormat(".JPEG")
                    .compress(true)
                    .minimumCompressSize(300)
                    .forResult(PictureConfig.CHOOSE_REQUEST)
            }
        }
    }

    /**
     * Refreshing on resume lets changes made on other screens, such as login or
     * PersonalInfoActivity, reach the header when this tab is shown again.
     */
    override fun onResume() {
        super.onResume()
        setUserData()
    }

    /**
     * When logged out, this restores the gray logo, the tap-to-log-in prompt and an enabled
     * sign-in label, and makes no request. When logged in, it fetches the profile without opening
     * the details screen.
     */
    private fun setUserData() {
        if (!isLogin()) {
            view!!.findViewById<ImageView>(R.id.mIvAvatar)
                ?.setImageResource(R.drawable.icon_logo_gray)
            view!!.findViewById<TextView>(R.id.mTvNickname)?.text = "点击登录"
            view!!.findViewById<TextView>(R.id.mTvSignIn)?.text = "签到"
            view!!.findViewById<TextView>(R.id.mTvSignIn)?.isEnabled = true
        } else {
            getUserInfoData(false)
        }
    }

    /**
     * isToPersona is true only from the login row, where the fetched profile is also passed on to
     * PersonalInfoActivity. From onResume the fetch just refreshes the header.
     */
    private fun getUserInfoData(isToPersona: Boolean) {
        getController().getUserInfoData(getUserId())
            .compose(observableToMain())
            .subscribe(
                object : BaseResultObserver<UserInfoEntity>() {
                    override fun onRequestComplete(result: UserInfoEntity?) {
                        // A failed or empty response leaves the cached profile and the header
                        // unchanged, but the load dialog below is still dismissed.
                        if (result != null && result.isReqSuccess) {
                            mUserInfoEntity = result
                            showAvatar(result.headimgurl)
                            view!!.findViewById<TextView>(R.id.mTvNickname)?.text =
                                result.nickname ?: ""
                            // signin "1" means today's sign-in is still available
                            view!!.findViewById<TextView>(R.id.mTvSignIn).isEnabled =
                                TextUtils.equals("1", result.signin)
                            if (TextUtils.equals("1", result.signin)) {
                                view!!.findViewById<TextView>(R.id.mTvSignIn)?.text =
                                    "签到"
                                view!!.findViewById<TextView>(R.id.mTvSignIn)?.isEnabled =
                                    true
                            } else {
                                view!!.findViewById<TextView>(R.id.mTvSignIn)?.text =
                                    "已签到"
                                view!!.findViewById<TextView>(R.id.mTvSignIn)?.isEnabled =
                                    false
                            }
                            if (isToPersona) {
                                PersonalInfoActivity.start(this@MineFragment.context, result)
                            }
                        }
                        // Dismissed on every completion, including from onResume where no dialog
                        // was opened, so the dialog from the login row closes even when the
                        // response is not a success.
                        dismissLoadDialog()
                    }
                }
            )
    }

    /**
     * Last successfully fetched profile, null until the first fetch succeeds. Its userid is
     * compared with getUserId() so that a profile from an earlier account is not reused after
     * switching logins.
     */
    private var mUserInfoEntity: UserInfoEntity? = null

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a confirmed pick from the avatar picker is handled. Cancelled picks and other
        // request codes get nothing beyond the super call.
        if (requestCode == PictureConfig.CHOOSE_REQUEST && resultCode == Activity.RESULT_OK) {
            val selectList: MutableList<LocalMedia> =
                PictureSelector.obtainMultipleResult(data) ?: return
            if (selectList.isNotEmpty()) {
                val media = selectList[0]
                // Prefers the picker's compressed output when it made one; otherwise uses the
                // picker's plain path.
                val path = if (media.isCompressed) {
                    media.compressPath
                } else {
                    media.path
                }
                if (!TextUtils.isEmpty(path)) {
                    val externalCacheDir = context?.externalCacheDir?.path
                    // A second compression pass with Luban writes into the external cache
                    // directory, and ignoreBy(10) is Luban's size threshold under which the input
                    // is passed through as is. The upload starts only from onSuccess with an
                    // existing file, so a compression error just prints and leaves the avatar
                    // unchanged.
                    Luban
                        .with(context)
                        .load(path)
                        .ignoreBy(10)
                        .setTargetDir(externalCacheDir)
                        .setCompressListener(object : OnCompressListener {
                            override fun onSuccess(file: File?) {
                                if (file != null && file.exists()) {
                                    uploadAvatar(file)
                                }
                            }

                            override fun onError(e: Throwable?) {
                                e?.printStackTrace()
                            }

                            override fun onStart() {
                                Timber.e("开始压缩图片")
                            }
                        }).launch()
                }
            }
        }
    }

    /**
     * Builds a multipart form with a userid field and the image under the headimg field, keeping
     * the file's own name. On success only the header image is redrawn from the returned
     * headimgurl; mUserInfoEntity keeps its old URL until the next profile fetch.
     */
    private fun uploadAvatar(file: File) {
        val mediaType = MediaType.parse("image/*")
        val fileBody = RequestBody.create(mediaType, file)
        val multipartBody = MultipartBody.Builder()
            .setType(MultipartBody.FORM)
            .addFormDataPart("userid", getUserId())
            .addFormDataPart("headimg", file.name, fileBody)
            .build()
        getController().userInfoAvatar(multipartBody)
            .compose(observableToMain())
            .subscribe(object : BaseResultObserver<AvatarEntity>() {
                override fun onRequestComplete(result: AvatarEntity?) {
                    if (result != null && result.isReqSuccess) {
                        showAvatar(result.headimgurl)
                    }
                }
            })
    }

    /**
     * Draws the image at 60dp converted to pixels and circle-cropped. The gray logo stands in
     * while loading and also replaces a load that fails.
     */
    private fun showAvatar(path: String?) {
        val requestOptions = RequestOptions()
            .override(DpUtils.dip2px(context, 60f))
            .transform(CircleCrop())
            .placeholder(R.drawable.icon_logo_gray)
            .error(R.drawable.icon_logo_gray)
        Glide.with(this)
            .load(Apps.getPicturePath(path))
            .apply(requestOptions)
            .into(view!!.findViewById<ImageView>(R.id.mIvAvatar))
    }

    /**
     * The button state comes from the sign-in response itself, with no profile refetch. signin "1"
     * keeps an enabled sign-in label; any other value shows the signed-in label and disables the
     * button. For example, a reply with signin "0" shows the server msg as a toast and locks the
     * button. The load dialog is closed before the result is checked, so it closes on a failed
     * response too.
     */
    private fun signIn() {
        showLoadDialog()
        getController().signIn(getUserId())
            .compose(observableToMain())
            .subscribe(object : BaseResultObserver<SignInEntity>() {
                override fun onRequestComplete(result: SignInEntity?) {
                    dismissLoadDialog()
                    if (result != null && result.isReqSuccess) {
                        showToast(result.msg)
                        if (TextUtils.equals("1", result.signin)) {
                            view!!.findViewById<TextView>(R.id.mTvSignIn)?.text =
                                "签到"
                            view!!.findViewById<TextView>(R.id.mTvSignIn)?.isEnabled =
                                true
                        } else {
                            view!!.findViewById<TextView>(R.id.mTvSignIn)?.text =
                                "已签到"
                            view!!.findViewById<TextView>(R.id.mTvSignIn)?.isEnabled =
                                false
                        }
                    }
                }
            })
    }

    /**
     * Shows no load dialog. A null result and a version_number not above the installed versionCode
     * give the same up-to-date toast. For example, with an installed versionCode of 5, a server
     * version_number of 5 only toasts, while 6 opens the dialog.
     */
    private fun checkVersion() {
        getController().checkVersion().compose(observableToMain())
            .subscribe(object : BaseResultObserver<UpdateVersionEntity>() {
                override fun onRequestComplete(result: UpdateVersionEntity?) {
                    if (result == null) {
                        showToast("已经是最新版本了")
                    } else {
                        // The dialog shows only when version_number is above the installed
                        // versionCode (1); up to it gives the up-to-date toast.
                        val installed = requireContext().packageManager.getPackageInfo(requireContext().packageName, 0).versionCode
                        if (result.version_number > installed) {
                            showVersionDialog(result)
                        } else {
                            showToast("已经是最新版本了")
                        }
                    }
                }
            })
    }

    /**
     * Nothing is shown when the fragment has no activity. The update button opens url in an
     * external viewer only when url starts with "http"; a missing or other url just closes the
     * dialog. Any exception thrown while starting the intent is caught and printed.
     */
    private fun showVersionDialog(mEntity: UpdateVersionEntity) {
        activity?.let {
            CommonDialog(it)
                .setDialogMessage(mEntity.desc ?: "")
                .setLeftBtnText("更新")
                .setRightBtnText("取消")
                .setLeftBtnClickListener { dialog ->
                    dialog.dismiss()
                    try {
                        if (mEntity.url?.startsWith("http") == true) {
                            val uri = Uri.parse(mEntity.url)
                            val intent = Intent(Intent.ACTION_VIEW, uri)
                            startActivity(intent)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }.setRightBtnClickListener {
                    it.dismiss()
                }
                .showDialog()
        }
    }
}
