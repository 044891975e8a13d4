/*
 * Shows the account and nickname from a UserInfoEntity that start() puts into the intent, and
 * sends each tapped row to its handler through one onClick. The sex and birthday pickers are built
 * once in onCreate and only shown on tap; their selections change the on-screen labels alone. Only
 * the nickname is sent to the server, and its label changes only after a successful reply. Logging
 * out asks for confirmation, then calls the app-wide exitLogin before closing this screen.
 */
package com.bribevia.lmt_news.ui.mine.info

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
import com.bigkoo.pickerview.view.TimePickerView
import com.bribevia.lmt_news.Apps
import com.bribevia.lmt_news.R
import com.bribevia.lmt_news.base.activity.BaseActionBarActivity
import com.bribevia.lmt_news.dialog.CommonDialog
import com.bribevia.lmt_news.dialog.UpdateNickNameDialog
import com.bribevia.lmt_news.entity.BaseEntity
import com.bribevia.lmt_news.net.BaseResultObserver
import com.bribevia.lmt_news.ui.account.bind.BindMobileActivity
import com.bribevia.lmt_news.ui.mine.UserInfoEntity
import kotlinx.android.synthetic.main.activity_personal_info.*
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class PersonalInfoActivity : BaseActionBarActivity(), View.OnClickListener {
    /**
     * Null when the activity is started without the "mEntity" extra or with a value of another
     * type; the account and nickname labels are then left empty.
     */
    private var mUserInfoEntity: UserInfoEntity? = null
    private var mPickerView: OptionsPickerView<String>? = null
    private var mTimePickerView: TimePickerView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_personal_info)
        createActionBar().setTitleContent("个人资料")
                .setLeftBack()

        // The key must match the one used in start(); the safe cast gives null instead of throwing
        // on a wrong type.
        mUserInfoEntity = intent?.getSerializableExtra("mEntity") as? UserInfoEntity

        mLayoutBindMobile?.setOnClickListener(this)
        mLayoutNickname?.setOnClickListener(this)
        mLayoutSex?.setOnClickListener(this)
        mLayoutBirthday?.setOnClickListener(this)
        mTvLoginOut?.setOnClickListener(this)

        // The pickers must exist before any tap, because onClick shows them through safe calls
        // that silently do nothing while they are null.
        initSexPickerView()
        initBirthdayPickerView()
        mTvAccount?.text = mUserInfoEntity?.userid ?: ""
        mTvNickname?.text = mUserInfoEntity?.nickname ?: ""
    }

    override fun onClick(v: View?) {
        // Ids other than the five registered rows fall through the when and are ignored.
        when (v?.id) {
            R.id.mLayoutBindMobile -> {
                BindMobileActivity.start(this)
            }
            R.id.mLayoutNickname -> {
                UpdateNickNameDialog(this, {
                    updateNickname(it)
                }).show()
            }
            R.id.mLayoutSex -> {
                mPickerView?.show()
            }
            R.id.mLayoutBirthday -> {
                mTimePickerView?.show()
            }
            R.id.mTvLoginOut -> {
                CommonDialog(this)
                        .setDialogMessage("确定退出登录吗？")
                        .setLeftBtnText("退出登录")
                        .setRightBtnText("取消")
                        .setLeftBtnClickListener {
                            it.dismiss()
                            // The login state is cleared before finish(), so the session has
                            // already ended when this screen closes.
                            Apps.getInstance().exitLogin()
                            finish()
                        }
                        .setRightBtnClickListener { it.dismiss() }
                        .showDialog()
            }
        }
    }

    private fun initSexPickerView() {
        val mList = arrayListOf("男", "女")
        // index is the chosen row, in the order of mList as passed to setPicker.
        mPickerView = OptionsPickerBuilder(this, OnOptionsSelectListener { index, _, _, _ ->
            mTvSex?.text = mList[index]
        }).setTitleText("修改性别")
                .setCancelText("取消").setSubmitText("确认")
                .setTitleColor(getColorRes(R.color.colorBlack))
                .setCancelColor(getColorRes(R.color.colorGrayText1))
                .setSubmitColor(getColorRes(R.color.colorBlue))
                .build()
        // Gives the picker its rows; without this call the picker has no options to choose from.
        mPickerView?.setPicker(mList)
    }

    private fun initBirthdayPickerView() {
        // All three calendars start at the current moment. The end calendar is never changed, so
        // the range ends today.
        val mCalendar: Calendar = Calendar.getInstance()
        val mStartCalendar: Calendar = Calendar.getInstance()
        val mEndCalendar: Calendar = Calendar.getInstance()
        // The range starts on 1 January sixty years before the current year.
        val yearStart: Int = mCalendar.get(Calendar.YEAR) - 60
        mStartCalendar.set(yearStart, Calendar.JANUARY, 1)
        // The picker opens on the same day twenty years back; the range ends today
        val yearEnd: Int = mCalendar.get(Calendar.YEAR) - 20
        // Both year values are read before this set call changes mCalendar. With the default
        // lenient Calendar, a 29 February today moves to 1 March if the target year is not a leap
        // year.
        mCalendar.set(yearEnd, mCalendar.get(Calendar.MONTH), mCalendar.get(Calendar.DAY_OF_MONTH))

        mTimePickerView = TimePickerBuilder(this, OnTimeSelectListener { date, _ ->
            val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
            // The selected date becomes a yyyy-MM-dd string on the label only; it is not sent
            // anywhere in this class.
            mTvBirthday?.text = sdf.format(date)
        }).setType(booleanArrayOf(true, true, true, false, false, false))
                .setCancelText("取消").setSubmitText("确认")
                .setTitleText("修改生日")
                .setTitleColor(getColorRes(R.color.colorBlack))
                .setCancelColor(getColorRes(R.color.colorGrayText1))
                .setSubmitColor(getColorRes(R.color.colorBlue))
                .setOutSideCancelable(true).setDate(mCalendar)
                .isCyclic(false).isDialog(false)
                .setRangDate(mStartCalendar, mEndCalendar)
                .setLabel("年", "月", "日", "时", "分", "秒")
                .isCenterLabel(true).build()
    }

    private fun updateNickname(nickname: String) {
        showLoadDialog()
        // The request carries the current user id and the nickname returned by the dialog; the
        // label keeps its old value unless isReqSuccess is true.
        getController().updateNickname(getUserId(), nickname).compose(observableToMain()).subscribe(object : BaseResultObserver<BaseEntity>() {
            override fun onRequestComplete(result: BaseEntity?) {
                if (result?.isReqSuccess == true) {
                    mTvNickname?.text = nickname
                }
                // The loading dialog is dismissed after both success and failure, once the label
                // has been updated.
                dismissLoadDialog()
            }
        })
    }

    companion object {
        /**
         * The entity is put into the intent as a serializable extra under "mEntity", and a null
         * entity is allowed. A null context means nothing is started.
         */
        fun start(context: Context?, mEntity: UserInfoEntity?) {
            val intent = Intent(context, PersonalInfoActivity::class.java)
            intent.putExtra("mEntity", mEntity)
            context?.startActivity(intent)
        }
    }
}
