/*
 * Models a response with a message, a status and date-grouped lists of videos, each holding an
 * image URL, time, title and video URL.
 */
package com.bribevia.lmt_news.ui.video

import java.io.Serializable

class TVDemandEntity : Serializable {

    var msg: String? = null
    var status: Int = 0
    var data: List<DataEntityX>? = null

    class DataEntityX {

        var date: String? = null
        var data: List<DataEntity>? = null

        class DataEntity {

            var imgurl: String? = null
            var time: String? = null
            var title: String? = null
            var videourl: String? = null
        }
    }
}
