package com.sylatec.lesson.event

/**
 * 支付成功
 */
class PaySuccessEvent
