package app.api;

import cv.l_2;
import cv.q_2;

import da.g_2;

import java.util.concurrent.TimeUnit;

/**
 * 自动重试机制
 */
public class RetryWithDelay implements g_2<l_2<? extends Throwable>, l_2<?>> {

    /**
     * One instance keeps one counter across every subscription that uses it, so it allows
     * retriesLeft retries in total and never resets.
     */
    private int retriesLeft; //重试的总次数
    private final int delayMillis; //延迟时间，单位是毫秒

    /**
     * A zero or negative retriesLeft passes the very first error straight through.
     */
    public RetryWithDelay(final int retriesLeft, final int delayMillis) {
        this.retriesLeft = retriesLeft;
        this.delayMillis = delayMillis;
    }

    @Override
    public l_2<?> a(l_2<? extends Throwable> errors) {
        //必须返回一个发射值的Observable来确定是否需要重新订阅，还是把发射的错误传递给观察者
        return errors.flatMap(new g_2<Throwable, q_2<?>>() {
            @Override
            public q_2<?> a(Throwable err) {
                // With retriesLeft 3 and delayMillis 1000, the first three errors each wait one
                // second; the fourth error goes on to the observer.
                if (retriesLeft > 0) {
                    retriesLeft--;
                    //还有剩余次数时，延迟后再次订阅
                    return l_2.timer(delayMillis, TimeUnit.MILLISECONDS);
                }

                return l_2.error(err);
            }
        });
    }
}
