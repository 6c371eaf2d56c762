/*
 * Error raised for a failed envelope, carrying its message and numeric code.
 */
package app.response

class ApiException(message: String, private val mCode: Int) : RuntimeException(message)
