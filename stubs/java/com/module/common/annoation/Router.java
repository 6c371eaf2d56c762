package com.module.common.annoation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Stand-in for the routing library's annotation (not served): marks a screen that the app's
 * router (router.Router) opens by path. paramName names a link's query parameter, paramAlias the
 * extra it is handed on as, paramType its type ("s" = string).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Router {
    String path();

    String[] paramName() default {};

    String[] paramType() default {};

    String[] paramAlias() default {};
}
