/*
 * Column details with defaults for every field, so an instance created without arguments has zero
 * counts, empty strings and free set to false.
 */
package com.sylatec.lesson.detail.data.model

class ColumnInfo {
    var productCount: Int = 0
    var discountPrice: Int = 0
    var price: Int = 0

    var id: String = ""
    var description: String = ""
    var title: String = ""
    var logo: String = ""
    var cover: String = ""

    var free = false
    var trialId: String = ""

    var status: Int = 0
    var hidden: Int = 0 // 专栏是否隐藏起来
    var sellCount: Int = 0
    var viewCount: Int = 0 // 专栏浏览数
}
