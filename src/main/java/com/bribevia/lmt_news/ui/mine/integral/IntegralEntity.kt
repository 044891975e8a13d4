/*
 * Point totals; the screen header reads only data's first item for total, today and used points.
 */
package com.bribevia.lmt_news.ui.mine.integral

import com.bribevia.lmt_news.entity.CommonEntity

/**
 * data: [{ "integral", "todayintegral", "useintegral" }]
 */
class IntegralEntity : CommonEntity<List<IntegralEntity>>() {

    var integral: String? = null
    var todayintegral: String? = null
    var useintegral: String? = null
}
