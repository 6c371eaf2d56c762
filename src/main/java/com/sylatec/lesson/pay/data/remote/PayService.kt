package com.sylatec.lesson.pay.data.remote

import com.sylatec.core.commonbiz.model.CouponBean
import com.sylatec.core.model.ResultItems
import com.sylatec.core.pay.model.WXPayBean
import com.sylatec.lesson.pay.data.model.CheckPayResultBean
import com.sylatec.lesson.pay.data.model.CreateOrderBean
import com.sylatec.lesson.pay.data.model.OrderBean
import com.sylatec.lesson.pay.data.model.request.RequestAddToCartBean
import com.sylatec.lesson.pay.data.model.request.RequestCreateOrderBean
import com.sylatec.lesson.pay.data.model.request.RequestPayBean
import io.reactivex.Observable as l_2
import java.util.Optional
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * 支付
 */
interface PayService {

    /**
     * 检查订单
     */
    @POST("japi/platform/200920034")
    fun checkOrder(): l_2<ResultItems<OrderBean>>

    /**
     * 加入购物车
     */
    @POST("japi/platform/201020010")
    fun addToCart(@Body requestAddToCartBean: RequestAddToCartBean): l_2<Optional<Void>>

    /**
     * 生成订单
     */
    @POST("japi/platform/201020030")
    fun createOrder(@Body requestBean: RequestCreateOrderBean): l_2<CreateOrderBean>

    /**
     * 查询支付结果
     */
    @GET("japi/platform/201020008")
    fun checkPayResult(
            @Query("submitId") submitId: String
    ): l_2<CheckPayResultBean>

    /**
     * 获取当前订单的优惠券
     */
    @GET("japi/platform/200722006")
    fun getCurrentOrderCoupon(): l_2<ResultItems<CouponBean>>

    /**
     * 付款
     */
    @POST("japi/platform/201020002")
    fun pay(@Body payBean: RequestPayBean): l_2<WXPayBean>

    /**
     * 请求订单
     */
    @POST("japi/platform/201020020")
    fun requestOrder(): l_2<CreateOrderBean>

}
