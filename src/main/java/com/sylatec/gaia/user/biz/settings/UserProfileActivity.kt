/*
 * Lets the logged-in user change the avatar and nickname, and opens account binding. The avatar
 * goes through two activity results: TakeImageActivity returns the picked image, which is sent to
 * the crop screen at a 1:1 ratio, and the cropped file path goes to presenter.updateAvatar, whose
 * progress comes back through showUploadProgress. The nickname dialog hands its text to
 * presenter.updateNickname. Every displayed value is read from UserManager's login user, and
 * refreshProfile and showUserName set RESULT_OK for the caller of startForResult.
 */
package com.sylatec.gaia.user.biz.settings

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.support.v7.widget.Toolbar
import android.view.LayoutInflater
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.sylatec.core.base.MvpBaseActivity
import com.sylatec.core.component.cropimage.CropIntentBuilder
import com.sylatec.core.component.takeimage.TakeImageActivity
import com.sylatec.core.user.UserManager
import com.sylatec.core.widget.CoreLoadingDialogFragment
import com.sylatec.gaia.R
import java.io.File

/**
 * The user's profile: avatar (picked, cropped square, compressed, uploaded), nickname, and the way to account
 * binding.
 */
class UserProfileActivity : MvpBaseActivity<ProfileEditPresenter>(), ProfileEditView {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.user_activity_profile)
        val toolbar = findViewById<Toolbar>(R.id.profile_toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        toolbar.setNavigationOnClickListener { onBackPressed() }
        findViewById<android.view.View>(R.id.profile_modify_avatar).setOnClickListener {
            TakeImageActivity.start(this, REQUEST_IMAGE, 1, true)
        }
        findViewById<android.view.View>(R.id.profile_modify_nickname).setOnClickListener { showNicknameDialog() }
        findViewById<android.view.View>(R.id.profile_account_bind).setOnClickListener { AccountBindActivity.start(this) }
        // Paints the cached avatar and nickname before any presenter update arrives.
        showAvatar()
        showUserName()
    }

    private fun showNicknameDialog() {
        val content = LayoutInflater.from(this).inflate(R.layout.user_dialog_nickname, null)
        val input = content.findViewById<EditText>(R.id.new_nickname)
        // Prefills the current nickname, and a missing login user leaves the field empty.
        input.setText(UserManager.getLoginUser()?.nickname)
        AlertDialog.Builder(this)
                .setTitle(R.string.user_modify_nickname)
                .setView(content)
                .setPositiveButton(android.R.string.ok) { _, _ ->
                    val nickname = input.text.toString().trim()
                    // Input that is empty after trimming, such as three spaces, is dropped without
                    // a request.
                    if (nickname.isNotEmpty()) presenter?.updateNickname(nickname)
                }
                .setNegativeButton(android.R.string.cancel, null)
                .show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_IMAGE && resultCode == Activity.RESULT_OK) {
            // Only the first returned image is used, and a missing extra or an empty array ends
            // the handling here.
            val image = data?.getStringArrayExtra("PARAM_ALL_IMAGE")?.firstOrNull() ?: return
            val uri = Uri.parse(image)
            // A file URI is reduced to its path, so one whose path is /x/a.jpg is passed as
            // /x/a.jpg, while any other string goes to the cropper unchanged. Every crop writes
            // the same avatar_crop.jpg in cacheDir, replacing the previous one.
            CropIntentBuilder.create(if (uri.scheme == "file") uri.path ?: image else image, File(cacheDir, "avatar_crop.jpg").path)
                    .withAspectRatio(1f, 1f).start(this, REQUEST_CROP)
        }
        if (requestCode == REQUEST_CROP && resultCode == Activity.RESULT_OK) {
            // A crop result without EXTRA_OUTPUT_PATH is ignored instead of being uploaded.
            presenter?.updateAvatar(data?.getStringExtra("EXTRA_OUTPUT_PATH") ?: return)
        }
    }

    /**
     * Shows the loading dialog with the progress value formatted into user_uploading, passed
     * through unchanged.
     */
    override fun showUploadProgress(progress: Int) {
        CoreLoadingDialogFragment.showLoading(getString(R.string.user_uploading, progress), supportFragmentManager)
    }

    override fun refreshProfile() {
        setResult(Activity.RESULT_OK)
    }

    override fun showUserName() {
        findViewById<TextView>(R.id.nickname).text = UserManager.getLoginUser()?.nickname
        setResult(Activity.RESULT_OK)
    }

    /**
     * A null or empty avatar shows the bundled empty-user drawable, and otherwise Glide loads the
     * value into the view.
     */
    override fun showAvatar() {
        val avatar = UserManager.getLoginUser()?.avatar
        if (avatar.isNullOrEmpty()) {
            findViewById<ImageView>(R.id.profile_avatar).setImageResource(R.drawable.user_emptyuser)
        } else {
            Glide.with(this).load(avatar).into(findViewById<ImageView>(R.id.profile_avatar))
        }
    }

    override fun showLoading() {
        CoreLoadingDialogFragment.showLoading(supportFragmentManager)
    }

    override fun hideLoading() {
        CoreLoadingDialogFragment.dismissLoading(supportFragmentManager)
    }

    companion object {
        /**
         * The two codes separate the pick result from the crop result, which both arrive in
         * onActivityResult.
         */
        private const val REQUEST_IMAGE = 1
        private const val REQUEST_CROP = 2

        fun startForResult(activity: Activity, requestCode: Int) {
            activity.startActivityForResult(Intent(activity, UserProfileActivity::class.java), requestCode)
        }
    }
}
