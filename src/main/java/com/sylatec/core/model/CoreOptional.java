/*
 * Holds an optional value as an RxJava Observable that emits it once or completes empty; get and
 * orElse read it back by blocking on that stream.
 */
package com.sylatec.core.model;

import io.reactivex.Observable;

public class CoreOptional<T> {
    private Observable<T> obs;
    public CoreOptional(Observable<T> t) {
        this.obs=t;
    }
    public static <T>CoreOptional<T> of(T t) {
        if(t == null) {
            throw new NullPointerException();
        } else {
            return new CoreOptional<T>(Observable.just(t));
        }
    }
    /**
     * A null argument is wrapped as Observable.empty() instead of throwing.
     */
    public static <T>CoreOptional<T> ofNullable(T t) {
        if(t == null) {
            return new CoreOptional<T>(Observable.<T>empty());
        } else {
            return new CoreOptional<T>(Observable.just(t));
        }
    }
    public T get(){
        // On an empty stream, as built by ofNullable(null), blockingSingle throws
        // NoSuchElementException.
        return obs.blockingSingle();
    }
    public T orElse(T t){
        // defaultIfEmpty supplies t only when nothing was emitted, so an empty stream returns t.
        return obs.defaultIfEmpty(t).blockingSingle();
    }

}
