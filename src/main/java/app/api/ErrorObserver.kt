/*
 * Base RxJava observer whose only behavior is error reporting: onError prints the stack trace,
 * then toasts an ApiException's own message or the shared network-error string for any other
 * throwable.
 */
package app.api

import app.response.ApiException
import app.util.ToastUtils

import com.sylatec.gaia.R
import com.sylatec.core.base.BaseApplication

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

open class ErrorObserver<T> : Observer<T> {
    override fun onSubscribe(d: Disposable) {

    }

    override fun onNext(t: T) {

    }

    override fun onComplete() {

    }

    override fun onError(e: Throwable) {
        e.printStackTrace()
        if (e is ApiException) {
            ToastUtils.showToast(e.message)
        } else {
            ToastUtils.showToast(BaseApplication.instance.getString(R.string.core_network_error))
        }
    }
}
