/*
 * Answers the lesson provider's "purchasedSubFragment" action with a new PurchasedSubFragment of
 * type 1, and marks every request as not cacheable.
 */
package lesson.provider

import com.communicate.module.annotation.Action
import com.sylatec.lesson.lessons.biz.purchased.PurchasedSubFragment
import communicate.action.ActionHandler
import communicate.message.ActionRequest
import communicate.message.ActionResponse

@Action(privider = "lesson")
class PurchasedSubFragmentAction : ActionHandler<Any> {

    override fun getActionName() = "purchasedSubFragment"

    override fun handle(request: ActionRequest<Any>?): ActionResponse<*>? {
        // A null request returns null; otherwise each call builds a fresh fragment instance
        // wrapped in a code 0 response.
        return request?.run {
            return ActionResponse.Builder<Any>()
                    .code(0)
                    .data(PurchasedSubFragment.newInstance(type = 1))
                    .build()
        }
    }

    override fun isCacheable(request: ActionRequest<Any>?): Boolean {
        return false
    }

}
