package com.sylatec.core.model;

import dd.l_2;

public class CoreOptional<T> {
    private l_2<T> obs;
    public CoreOptional(l_2<T> t) {
        this.obs=t;
    }
    /**
     * Rejects null with a NullPointerException; use ofNullable when the value may be absent.
     */
    public static <T>CoreOptional<T> of(T t) {
        if(t == null) {
            throw new NullPointerException();
        } else {
            return new CoreOptional<T>(l_2.just(t));
        }
    }
    /**
     * A null argument is wrapped as l_2.empty() instead of throwing.
     */
    public static <T>CoreOptional<T> ofNullable(T t) {
        if(t == null) {
            return new CoreOptional<T>(l_2.<T>empty());
        } else {
            return new CoreOptional<T>(l_2.just(t));
        }
    }
    public T get(){
        return obs.blockingSingle();
    }
    public T orElse(T t){
        return obs.defaultIfEmpty(t).blockingSingle();
    }

}
