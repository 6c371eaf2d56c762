package com.sylatec.gaia.user.data.model

/**
 * 推荐id
 * @param id 推荐id
 */
data class RecommendIdBean(val id: String?)
