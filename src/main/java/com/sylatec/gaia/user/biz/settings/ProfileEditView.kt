/*
 * Callbacks the profile edit presenter uses for loading, upload progress and refreshed profile
 * fields.
 */
package com.sylatec.gaia.user.biz.settings

import com.sylatec.core.base.mvp.MvpView

interface ProfileEditView : MvpView {

    fun showUploadProgress(progress: Int)

    fun refreshProfile()

    fun showUserName()

    fun showAvatar()

    fun showLoading()

    fun hideLoading()
}
