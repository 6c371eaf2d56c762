package com.sylatec.core.base

import android.os.Bundle
import android.view.View
import com.sylatec.core.base.mvp.BasePresenter
import com.sylatec.core.base.mvp.MvpView

/**
 * A fragment with an injected presenter; the fragment is the presenter's view while its view lives.
 */
open class BaseFragment<P : BasePresenter<*>> : DaggerFragment() {

    var presenter: P? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter?.attachView(this as MvpView)
    }

    override fun onDestroyView() {
        presenter?.detachView()
        super.onDestroyView()
    }
}
