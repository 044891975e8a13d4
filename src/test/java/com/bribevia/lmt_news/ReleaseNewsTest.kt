/*
 * Walks the tip-off form. Each submit press with a field still missing must raise the toast for
 * the first missing field, so the fields are filled in the order the checks go through them:
 * title, type, description, picture, publisher, mobile, event time, then place. The finished clue
 * is then read back from the server by the new user's id and compared field by field. A second
 * test checks that cancelling the type dialog leaves the type empty.
 */
package com.bribevia.lmt_news

import android.Manifest
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.DatePicker
import android.widget.EditText
import android.widget.TextView
import android.widget.TimePicker
import com.bribevia.lmt_news.ui.news.release.ReleaseNewsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

class ReleaseNewsTest : ContentTest() {

    @Test
    fun tipOffIsCheckedInOrderThenSent() {
        val me = newUser().id
        val a = open(ReleaseNewsActivity::class.java)
        val pics = a.findViewById<RecyclerView>(R.id.mRecyclerViewPic)
        // The latest toast is read straight after the click, so each check must raise its toast
        // during the click itself.
        fun submit(toast: String) {
            a.findViewById<View>(R.id.mTvSubmit).performClick()
            assertEquals(toast, ShadowToast.getTextOfLatestToast())
        }
        fun type(id: Int, text: String) = a.findViewById<EditText>(id).setText(text)

        submit("请输入标题")
        // The user id keeps the title unique to this run.
        type(R.id.mEtTitle, "井盖丢失 $me")
        submit("请选择类型")
        a.findViewById<View>(R.id.mLayoutClassify).performClick()
        waitUntil { true }
        val dialog = ShadowDialog.getLatestDialog()
        dialog.window!!.decorView.row("求助").performClick()
        // Picking a type closes the dialog and copies its label into the form.
        assertFalse(dialog.isShowing)
        assertEquals("求助", a.findViewById<TextView>(R.id.mTvClassify).text.toString())
        submit("请输入描述")
        type(R.id.mEtDesc, "人民路口井盖丢失")
        // The description has 8 characters, so the counter shows 8 of its 200 limit.
        assertEquals("8/200字", a.findViewById<TextView>(R.id.mTvWorkCount).text.toString())
        submit("请选择图片")

        // the add slot opens the picker; the picture takes its place, deleting it brings it back
        pics.getChildAt(0).performClick()
        pick(a, 1)
        assertEquals(1, pics.childCount)
        assertTrue(pics.getChildAt(0).findViewById<View>(R.id.mLayoutShowPic).isShown)
        assertFalse(pics.getChildAt(0).findViewById<View>(R.id.mLayoutAddPic).isShown)
        pics.getChildAt(0).findViewById<View>(R.id.mIvDelete).performClick()
        waitUntil { pics.getChildAt(0).findViewById<View>(R.id.mLayoutAddPic).isShown }
        // With the picture deleted, the picture check fails again.
        submit("请选择图片")
        pics.getChildAt(0).performClick()
        pick(a, 1)

        submit("请输入发布人")
        type(R.id.mEtPublisher, "李女士")
        submit("请输入手机号")
        type(R.id.mEtMobile, "13900000000")
        submit("请选择事件时间")
        a.findViewById<View>(R.id.mTvTime).performClick()
        waitUntil { true }
        val picker = ShadowDialog.getLatestDialog().window!!.decorView
        // DatePicker months count from 0, so 4 here is the fifth month, shown as 05 below.
        picker.all(DatePicker::class.java).single().updateDate(2024, 4, 20)
        picker.all(TimePicker::class.java).single().apply { hour = 18; minute = 30 }
        picker.byText("确认").performClick()
        // Only hour and minute are picked, so the seconds show as 00.
        assertEquals("2024-05-20 18:30:00", a.findViewById<TextView>(R.id.mTvTime).text.toString())
        submit("请输入事件地点")

        // the location asks for the permission first; granted, it looks the place up (none here)
        a.findViewById<View>(R.id.mIvLocation).performClick()
        waitUntil { true }
        // Without the permission the tap raises no new toast, so the last one is still the place
        // prompt.
        assertEquals("请输入事件地点", ShadowToast.getTextOfLatestToast())
        shadowOf(a.application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        a.findViewById<View>(R.id.mIvLocation).performClick()
        // With the permission granted, the lookup finds no location here and says so.
        waitUntil { ShadowToast.getTextOfLatestToast() == "定位失败，请检查定位服务" }
        type(R.id.mEtAddress, "人民路100号")
        a.findViewById<View>(R.id.mTvSubmit).performClick()
        // With every field set, the submit ends in the dialog asking to wait for review.
        waitUntil { ShadowDialog.getLatestDialog().window!!.decorView.all(TextView::class.java).any { it.text == "提交成功，请等待审核" } }
        waitUntil { true }
        ShadowDialog.getLatestDialog().window!!.decorView.byText("确定").performClick()
        // Confirming the success dialog closes the screen.
        assertTrue(a.isFinishing)
        // A fresh user has exactly one clue, this one, so single() must hold.
        val clue = api("clue_list", "userid" to me)["data"].asJsonArray.single().asJsonObject
        assertEquals(listOf("井盖丢失 $me", "求助", "人民路口井盖丢失", "2024-05-20 18:30:00", "人民路100号"),
                listOf("title", "type", "body", "time", "addr").map { clue[it].asString })
        // The picture was uploaded, and the clue keeps its address under the server's upload path.
        assertTrue(clue["photo"].asString.startsWith(base + "upload/"))
    }

    @Test
    fun typeDialogCancelClosesWithoutAType() {
        val a = open(ReleaseNewsActivity::class.java)
        a.findViewById<View>(R.id.mLayoutClassify).performClick()
        waitUntil { true }
        val dialog = ShadowDialog.getLatestDialog()
        dialog.window!!.decorView.row("取消").performClick()
        assertFalse(dialog.isShowing)
        // Cancelling must leave the type blank.
        assertEquals("", a.findViewById<TextView>(R.id.mTvClassify).text.toString())
    }
}
