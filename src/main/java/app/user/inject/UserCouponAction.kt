/*
 * Handles the user provider's userCouponService action by asking UserRepository for the requested
 * page of coupons. Dependencies are injected in init, so they are set before handle can run. A
 * non-null request gets a response with code 0 whose data is the coupon Observable. A null
 * request, or an exception while building the response, yields null.
 */
package app.user.inject

import communicate.action.ActionHandler
import com.communicate.module.annotation.Action
import com.sylatec.core.base.BaseApplication
import com.sylatec.core.model.PageBean
import app.user.di.UserComponent
import communicate.message.ActionRequest
import communicate.message.ActionResponse
import user.repository.UserRepository

@Action(privider = "user")
class UserCouponAction : ActionHandler<PageBean> {

    lateinit var userDataManager: UserRepository

    init {
        UserComponent.builder().coreComponent(BaseApplication.instance.coreComponent).build().inject(this)
    }

    override fun getActionName() = "userCouponService"

    override fun handle(request: ActionRequest<PageBean>?): ActionResponse<*>? {
        if (request != null) {
            try {
                return ActionResponse.Builder<Any>()
                        .code(0)
                        .data(userDataManager.getUserCoupons(request.requestObject))
                        .build()
            } catch (e: Exception) {
                e.printStackTrace()
                return null
            }
        }
        return null
    }

    /**
     * Reports every request as not cacheable.
     */
    override fun isCacheable(request: ActionRequest<PageBean>?): Boolean = false
}
