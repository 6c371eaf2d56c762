/*
 * Builds a lesson component from the application's core component and injects this injector into
 * it, once the application is handed in.
 */
package app.inject

import app.component.DaggerLessonComponent
import com.sylatec.core.base.BaseApplication
import com.sylatec.core.base.DispatchingInjectorBase

class AppInjector : DispatchingInjectorBase() {

    override fun inject(application: BaseApplication) {
        DaggerLessonComponent.builder()
                .coreComponent(application.coreComponent)
                .build()
                .inject(this)
    }
}
