/*
 * Receives the outcome of a payment: success, failure or cancellation.
 */
package com.sylatec.core.pay

/**
 * 支付结果回调
 */

interface PayResultCallback {

    fun onSuccess()
    fun onFail()
    fun onCancel()

}
