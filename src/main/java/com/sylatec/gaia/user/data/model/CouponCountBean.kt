/*
 * Carries a single count that UserService.getUserCouponCount returns from the backend.
 */
package com.sylatec.gaia.user.data.model

data class CouponCountBean(val count: Int)
