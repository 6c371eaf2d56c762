package com.sylatec.gaia.user

import app.bootstrap.BootstrapInjector
import app.service.ProviderRegistry
import app.settings.Settings
import lesson.provider.LessonProvider
import lesson.provider.PurchasedBadgeAction
import app.sso.util.MockSsoHelper
import com.sylatec.core.base.BaseApplication
import com.sylatec.core.base.BaseApplicationInjectors

/** The base application with the user graph's injectors, as the app's own joins them. */
class UserTestApp : BaseApplication() {
    override fun onCreate() {
        super.onCreate()
        MockSsoHelper.login(this, true, "WECHAT_APP_ID")
        ProviderRegistry.setProviderSuffixes(Settings.keys)
        // The lesson module's badge action, as its provider map registers it (the map waits on the lesson pages).
        ProviderRegistry.register("lesson", LessonProvider().apply { registerAction(PurchasedBadgeAction()) })
        val bootstrap = BootstrapInjector()
        bootstrap.inject(this)
        BaseApplicationInjectors.setActivityInjector(this, bootstrap.dispatchingActivityInjector)
        BaseApplicationInjectors.setFragmentInjector(this, bootstrap.supportFragmentInjector)
    }
}
