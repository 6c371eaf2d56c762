/*
 * Callbacks the settings presenter uses for redraws, bind status and loading state.
 */
package com.sylatec.gaia.user.biz.settings

import com.sylatec.core.base.mvp.MvpView

interface SettingsView : MvpView {

    fun refreshUi()

    fun updateBindStatus()

    fun showUserProfile()

    fun showLoading()

    fun hideLoading()
}
