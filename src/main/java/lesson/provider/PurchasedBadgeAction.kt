/*
 * Answers the lesson provider's "purchasedBadge" action with whether PurchasedBadgeManager reports
 * purchased badges, and reports every request as not cacheable.
 */
package lesson.provider

import app.audio.notification.PurchasedBadgeManager
import com.communicate.module.annotation.Action
import communicate.action.ActionHandler
import communicate.message.ActionRequest
import communicate.message.ActionResponse

@Action(privider = "lesson")
class PurchasedBadgeAction : ActionHandler<Any> {

    override fun getActionName() = "purchasedBadge"

    override fun handle(request: ActionRequest<Any>?): ActionResponse<*>? {
        // A null request yields a null response; otherwise the reply has code 0 and the flag as
        // read at this call.
        return request?.run {
            return ActionResponse.Builder<Any>()
                    .code(0)
                    .data(PurchasedBadgeManager.hasPurchased())
                    .build()
        }
    }

    override fun isCacheable(request: ActionRequest<Any>?): Boolean {
        return false
    }

}
