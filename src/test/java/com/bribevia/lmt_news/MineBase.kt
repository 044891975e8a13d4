package com.bribevia.lmt_news

import android.app.Activity
import android.app.Dialog
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Helpers of the mine-tab tests: the app's own requests, toasts, dialogs, views. */
abstract class MineBase : AppTest() {
    val app: Apps get() = Apps.getInstance()
    val api get() = app.controller.apiServer

    /** How many calls the server logged with all these parts. */
    fun served(vararg parts: String) = synchronized(smsLog) { smsLog.count { l -> parts.all { it in l } } }

    fun toast(): String? = ShadowToast.getTextOfLatestToast()?.toString()
    fun dialog(): Dialog? = ShadowDialog.getLatestDialog()
    fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
    fun Dialog.click(id: Int) = findViewById<View>(id).performClick()

    /** The views of the rows laid out, and their texts joined. */
    fun RecyclerView.rows(): List<View> = (0 until childCount).map { getChildAt(it) }
    fun texts(v: View): String = when (v) {
        is TextView -> v.text.toString() + " "
        is ViewGroup -> (0 until v.childCount).joinToString("") { texts(v.getChildAt(it)) }
        else -> ""
    }
}
