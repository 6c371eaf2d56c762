package com.sylatec.core.base.mvp

/**
 * Holds its view while the view lives; calls made after detachView reach no view.
 */
open class BasePresenter<V : MvpView> {

    var view: V? = null

    @Suppress("UNCHECKED_CAST")
    fun attachView(view: MvpView) {
        this.view = view as V
    }

    open fun detachView() {
        view = null
    }
}
