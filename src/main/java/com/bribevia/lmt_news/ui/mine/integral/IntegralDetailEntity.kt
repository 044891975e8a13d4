/*
 * One point record (explanation, time and amount); a response carries a list of them in data.
 */
package com.bribevia.lmt_news.ui.mine.integral

import com.bribevia.lmt_news.entity.CommonEntity

/**
 * data: [{ "explain", "time", "integral" }]
 */
class IntegralDetailEntity : CommonEntity<List<IntegralDetailEntity>>() {
    var explain: String? = null
    var time: String? = null
    var integral: String? = null
}
