/*
 * Checks the personal info screen for a newly registered user. The screen is built from the user
 * info the server returns, then the account row, the mobile binding link, the nickname dialog, the
 * sex and birthday pickers and logout are driven in turn. The nickname change is checked both on
 * screen and by asking the server again. Logout clears the stored user id and closes the screen.
 */
package com.bribevia.lmt_news

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.NumberPicker
import android.widget.TextView
import com.bribevia.lmt_news.dialog.CommonDialog
import com.bribevia.lmt_news.ui.account.bind.BindMobileActivity
import com.bribevia.lmt_news.ui.mine.info.PersonalInfoActivity
import com.bribevia.lmt_news.utils.SPUtils
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class PersonalInfoTest : MineBase() {

    /** Confirms the picker dialog that [row] opens, after [choose] set it. */
    private fun pick(a: PersonalInfoActivity, row: Int, choose: (View) -> Unit = {}) {
        a.findViewById<View>(row).performClick()
        val root = dialog()!!.window!!.decorView
        choose(root)
        val views = ArrayList<View>()
        root.findViewsWithText(views, "确认", View.FIND_VIEWS_WITH_TEXT)
        views.single().performClick()
    }

    @Test
    fun personalInfo() {
        val user = newUser()
        // The server's own entity is passed as the extra, as the screen expects a ready user
        // record.
        val entity = api.getUserInfoData(user.id).blockingFirst()
        val intent = Intent(app, PersonalInfoActivity::class.java).putExtra("mEntity", entity)
        val a = Robolectric.buildActivity(PersonalInfoActivity::class.java, intent).setup().get()
        assertEquals(user.id, a.text(R.id.mTvAccount))
        assertEquals(user.mobile, a.text(R.id.mTvNickname)) // registering names the user by the mobile
        a.findViewById<View>(R.id.mLayoutBindMobile).performClick()
        assertEquals(BindMobileActivity::class.java.name, shadowOf(a).nextStartedActivity.component?.className)

        a.findViewById<View>(R.id.mLayoutNickname).performClick()
        val edit = dialog()!!
        // While the field is still empty, OK must leave the dialog open.
        edit.click(R.id.mTvOk)
        assertTrue(edit.isShowing)
        edit.findViewById<EditText>(R.id.mEtNickName).setText("新昵称")
        edit.click(R.id.mTvOk)
        assertFalse(edit.isShowing)
        waitUntil { a.text(R.id.mTvNickname) == "新昵称" }
        assertEquals("新昵称", api.getUserInfoData(user.id).blockingFirst().nickname)

        // Index 1 of the first picker is the second choice, shown as 女.
        pick(a, R.id.mLayoutSex) { it.all(NumberPicker::class.java).first().value = 1 }
        assertEquals("女", a.text(R.id.mTvSex))
        pick(a, R.id.mLayoutBirthday)
        // The birthday picker is confirmed without a change, so its default must be the current
        // month and day with the year 20 lower.
        val day = Calendar.getInstance().run { set(get(Calendar.YEAR) - 20, get(Calendar.MONTH), get(Calendar.DAY_OF_MONTH)); time }
        assertEquals(SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(day), a.text(R.id.mTvBirthday))

        a.findViewById<View>(R.id.mTvLoginOut).performClick()
        val out = dialog() as CommonDialog
        assertEquals("确定退出登录吗？", out.findViewById<TextView>(R.id.mTvMsg).text.toString())
        // In this dialog the left button is the one that confirms logout.
        out.click(R.id.mTvLeftBtn)
        assertEquals("", SPUtils.getUserId(app))
        assertTrue(a.isFinishing)
    }
}
