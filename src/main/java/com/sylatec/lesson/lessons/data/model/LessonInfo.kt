/*
 * Holds one lesson's catalogue, pricing and purchase state, which the lesson endpoints return, and
 * canBuy decides from three of its flags whether a purchase may start.
 */
package com.sylatec.lesson.lessons.data.model

/**
 * 课程信息
 */
data class LessonInfo(
        val id: String?,
        /** 商品id */
        val commodityId : String?,
        /** 课程描述 */
        val description: String?,
        /** 学习人数 */
        val learnCount: Int,
        /** 课程标题 */
        val title: String?,
        /** logo */
        val logo : String?,
        /** 封面 */
        val cover: String,
        /** 是否隐藏 */
        val hidden : Int,
        /** 原价 */
        val price : Int,
        /** 销售数量 */
        val sellCount : Int,
        /** 课程包含节数 */
        val productCount : Int,
        /** 课程浏览数 */
        val viewCount : Int,
        /** 课程试听 */
        val trialId: String,
        /** 折扣价格 */
        val discountPrice:Int,
        /** 是否课程试听 */
        val trial:Int,
        /** 课程购买情况 */
        val purchased:Int,
        /** 课程上架状态 */
        val status: Int,
        val imgUrl: String?,
        val linkUrl: String?,
        val free: Boolean
) {
        /**
         * True only when purchased and hidden are both 0 and status is 1; for example, purchased=1
         * with hidden=0 and status=1 gives false.
         */
        fun canBuy() = purchased == 0 && hidden == 0 && status == 1
}
