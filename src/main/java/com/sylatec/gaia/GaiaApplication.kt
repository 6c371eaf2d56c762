/*
 * Sets up the app process in onCreate: SDKs and app-wide hooks first, then statistics, then
 * dependency injection. Injection merges the activity and fragment injectors of the lesson and
 * user injectors into the application's own, so screens from either set can be injected. onInit
 * resets audio playback, its notification, the floating window and the badge cache.
 */
package com.sylatec.gaia

import android.content.Intent
import android.view.View
import app.api.ApiConfig
import app.bootstrap.BootstrapInjector
import cn.sylatec.library.gpush.PushRegistrar
import com.sylatec.core.base.BaseApplication
import com.sylatec.core.commonbiz.widget.AudioFloatingWindow
import com.sylatec.lesson.detail.biz.clazz.CourseAudioActivity
import com.sylatec.player.audio.PlayerAudioService
import com.tencent.stat.StatConfig
import com.tencent.stat.StatCrashReporter
import com.tencent.stat.StatService
import app.util2.BadgeCache
import app.util2.InstallChannelHelper
import app.di3.AppComponent
import app.inject.AppInjector
import app.audio.notification.MusicNotificationManager
import app.service.ProviderRegistry
import app.settings.Settings
import app.sso.util.MockSsoHelper
import app.util.PrefsUtils

class GaiaApplication : BaseApplication() {

    private val lessonInjector = AppInjector()

    private val userInjector = BootstrapInjector()

    override fun onCreate() {
        super.onCreate()

        initSdks()
        initStats()
        initDependencies()
    }

    private fun initSdks() {
        // The environment flag is set from preferences first because the mock login right after it
        // is given ApiConfig.isTestEnv().
        ApiConfig.setTestEnv(PrefsUtils.getBoolean("offline_mode"))
        MockSsoHelper.login(this, ApiConfig.isTestEnv(), "WECHAT_APP_ID")

        ProviderRegistry.setProviderSuffixes(Settings.keys)

        Settings.iconRes = R.mipmap.ic_launcher

        PushRegistrar.init(applicationContext, false)
        MusicNotificationManager.createNotificationChannel(this)
        // Tapping the floating audio button opens the audio screen with the current playback's
        // extras; when getExtras returns null, nothing opens. FLAG_ACTIVITY_NEW_TASK is needed
        // because the start comes from the application, not from an activity.
        AudioFloatingWindow.setButtonClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                PlayerAudioService.getExtras()?.let {
                    startActivity(Intent(this@GaiaApplication, CourseAudioActivity::class.java).apply {
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        putExtras(it)
                    })
                }
            }
        })

        // Registered here, so the callbacks see every activity created after application start.
        registerActivityLifecycleCallbacks(AppLifecycleCallbacks())
    }

    private fun initStats() {
        StatConfig.setDebugEnable(false)
        StatService.registerActivityLifecycleCallbacks(this)
        StatConfig.setInstallChannel(this, InstallChannelHelper.getInstallChannel())
        StatCrashReporter.getStatCrashReporter(applicationContext).setJavaCrashHandlerStatus(true)
    }

    private fun initDependencies() {
        // The application is injected first. Then the lesson and user injectors each add their
        // activity and fragment injectors to the shared ones.
        AppComponent.builder().coreComponent(coreComponent).build().injectApplication(this)
        lessonInjector.inject(this)

        dispatchingActivityInjector.merge(lessonInjector.dispatchingActivityInjector)
        supportFragmentInjector.merge(lessonInjector.supportFragmentInjector)

        userInjector.inject(this)

        dispatchingActivityInjector.merge(userInjector.dispatchingActivityInjector)
        supportFragmentInjector.merge(userInjector.supportFragmentInjector)
    }

    /**
     * Stops the audio service, cancels its notification, updates the floating window state and
     * clears every cached badge.
     */
    override fun onInit() {
        PlayerAudioService.stopService(this)
        MusicNotificationManager.cancelNotification(this)
        AudioFloatingWindow.setShownNotify(false, true)
        BadgeCache.clearBadges()
    }

}
