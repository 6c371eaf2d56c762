/*
 * When inject is called, it builds a UserComponent on the application's core component and injects
 * this injector's own dependencies through it.
 */
package app.bootstrap

import com.sylatec.core.base.BaseApplication
import com.sylatec.core.base.DispatchingInjectorBase
import app.user.di.UserComponent

class BootstrapInjector : DispatchingInjectorBase() {

    override fun inject(application: BaseApplication) {
        UserComponent.builder().coreComponent(application.coreComponent).build().inject(this)
    }
}
