/*
 * Holds one report's fields as strings; as a CommonEntity of List<BrokeEntity>, its data carries a
 * page of such items.
 */
package com.bribevia.lmt_news.ui.mine.broke

import com.bribevia.lmt_news.entity.CommonEntity

class BrokeEntity : CommonEntity<List<BrokeEntity>>() {
    var body: String? = null
    var type: String? = null
    var time: String? = null
    var Reply: String? = null
    var title: String? = null
    var addr: String? = null
    var photo: String? = null
    var redpacket: String? = null
    var id: String? = null
}
