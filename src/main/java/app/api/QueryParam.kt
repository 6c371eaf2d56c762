package app.api

/**
 * Names the argument handed to the action as its request.
 */
@Target(AnnotationTarget.VALUE_PARAMETER)
@Retention(AnnotationRetention.RUNTIME)
annotation class QueryParam(val value: String)
