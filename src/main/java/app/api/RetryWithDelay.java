/*
 * Decides, for each error an RxJava source emits, whether to resubscribe: while retries remain,
 * the error becomes a timer that fires after delayMillis and triggers a resubscribe; after that,
 * the error itself is emitted and reaches the observer.
 */
package app.api;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.util.concurrent.TimeUnit;

/**
 * 自动重试机制
 */
public class RetryWithDelay implements Function<Observable<? extends Throwable>, Observable<?>> {

    private int retriesLeft; //重试的总次数
    private final int delayMillis; //延迟时间，单位是毫秒

    public RetryWithDelay(final int retriesLeft, final int delayMillis) {
        this.retriesLeft = retriesLeft;
        this.delayMillis = delayMillis;
    }

    @Override
    public Observable<?> apply(Observable<? extends Throwable> errors) {
        //必须返回一个发射值的Observable来确定是否需要重新订阅，还是把发射的错误传递给观察者
        return errors.flatMap(new Function<Throwable, ObservableSource<?>>() {
            @Override
            public ObservableSource<?> apply(Throwable err) {
                if (retriesLeft > 0) {
                    // The count belongs to this instance and is shared by every error it sees,
                    // never reset. With retriesLeft 2, the third failure is passed on as an error.
                    retriesLeft--;
                    //还有剩余次数时，延迟后再次订阅
                    return Observable.timer(delayMillis, TimeUnit.MILLISECONDS);
                }

                return Observable.error(err);
            }
        });
    }
}
