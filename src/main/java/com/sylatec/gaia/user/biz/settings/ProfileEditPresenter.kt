/*
 * Runs the profile edit actions for a ProfileEditView. Each action sends a change through
 * UserRepository, writes the new value into the locally saved login user, and then tells the view
 * to redraw. updateNickname calls the repository directly. updateAvatar first compresses the
 * chosen image, uploads it while reporting progress, and then sends the upload's id to the
 * repository. In both chains doOnNext comes before SchedulerTransformer, so the local save runs
 * only after the server call emits and before any view callback.
 */
package com.sylatec.gaia.user.biz.settings

import app.api.ErrorObserver
import app.api.SchedulerTransformer
import com.sylatec.gaia.R
import com.sylatec.core.base.mvp.BasePresenter
import com.sylatec.core.http.upload.FileUploader
import com.sylatec.core.user.UserManager
import io.reactivex.Observable
import user.repository.UserRepository
import app.util.ImageUtil
import app.util.ToastUtils
import java.io.File
import java.util.Optional

class ProfileEditPresenter : BasePresenter<ProfileEditView>() {

    /**
     * Must be assigned before either update method is called, because reading an unset lateinit
     * property throws UninitializedPropertyAccessException.
     */
    lateinit var mDataManager: UserRepository

    fun updateNickname(nickname: String) {
        view?.showLoading()
        // The local user is changed only after the repository emits, so a failed request leaves
        // the stored nickname unchanged.
        mDataManager.updateNickname(nickname)
                .doOnNext {
                    // 更新本地用户数据
                    val loginUser = UserManager.getLoginUser()
                    // With no logged-in user the server change still happens, but nothing is saved
                    // locally.
                    if (loginUser != null) {
                        loginUser.nickname = nickname
                        UserManager.saveUser(loginUser)
                    }
                }
                .compose(SchedulerTransformer())
                .subscribe(object : ErrorObserver<Optional<Void>>() {
                    override fun onNext(bean: Optional<Void>) {
                        super.onNext(bean)
                        // The view is read through view? in every callback, so a view that is gone
                        // by the time of the response gets no calls.
                        view?.hideLoading()
                        // Refresh profile
                        view?.showAvatar()
                        view?.showUserName()
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        view?.hideLoading()
                    }
                })
    }

    fun updateAvatar(filePath: String) {
        // Starts as the stored avatar and is overwritten with the upload's publicUrl in the second
        // flatMap. The doOnNext below runs after that step, so it saves the new URL.
        var avatarUrl = UserManager.getLoginUser()?.avatar
        // Progress is reset to 0 before compression begins. While uploading, it is written bytes
        // times 100 divided by total bytes: for example, 512 of 2048 bytes gives 25.
        view?.showUploadProgress(0)

        Observable.just(filePath)
                .map<String> { ImageUtil.compressImage(filePath) }
                .flatMap { path ->
                    FileUploader.getInstance().uploadFile(File(path), true, { writtenBytesCount, totalBytesCount ->
                        view?.showUploadProgress(
                                (writtenBytesCount * 100 / totalBytesCount).toInt()
                        )
                    })
                }
                .flatMap { upload ->
                    avatarUrl = upload.publicUrl
                    // The server receives the upload's id, and the URL is kept only for the local
                    // copy.
                    mDataManager.updateAvatar(upload.id.toString())
                }
                .doOnNext {
                    // 更新本地用户数据
                    val loginUser = UserManager.getLoginUser()
                    if (loginUser != null) {
                        // avatarUrl here already holds the uploaded file's public URL.
                        loginUser.avatar = avatarUrl
                        UserManager.saveUser(loginUser)
                    }
                }
                .compose(SchedulerTransformer())
                .subscribe(object : ErrorObserver<Optional<Void>>() {
                    override fun onNext(bean: Optional<Void>) {
                        super.onNext(bean)
                        view?.hideLoading()
                        // Refresh profile
                        view?.refreshProfile()
                        view?.showAvatar()
                        ToastUtils.showToastRes(R.string.user_modify_success)
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        view?.hideLoading()
                    }
                })
    }


}
