package app.api

/**
 * The "provider/action" path that app.data.Repository calls for the annotated method.
 */
@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class UrlPath(val value: String)
