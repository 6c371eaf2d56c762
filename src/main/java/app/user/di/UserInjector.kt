/*
 * Lists the targets this injector can fill: a coupon action, a login activity and the bootstrap
 * injector.
 */
package app.user.di

import app.bootstrap.BootstrapInjector
import app.user.inject.UserCouponAction
import com.sylatec.gaia.user.biz.login.ShadowLoginActivity

interface UserInjector {
    fun inject(target: UserCouponAction)
    fun inject(target: ShadowLoginActivity)
    fun inject(target: BootstrapInjector)
}
