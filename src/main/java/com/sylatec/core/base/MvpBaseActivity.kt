package com.sylatec.core.base

import android.os.Bundle
import com.sylatec.core.base.mvp.BasePresenter
import com.sylatec.core.base.mvp.MvpView

/**
 * A screen with an injected presenter; the screen is the presenter's view while it lives.
 */
open class MvpBaseActivity<P : BasePresenter<*>> : DaggerAppCompatActivity() {

    var presenter: P? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter?.attachView(this as MvpView)
    }

    override fun onDestroy() {
        presenter?.detachView()
        super.onDestroy()
    }
}
