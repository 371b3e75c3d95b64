package co.brimevio.plus.internal

/** An error of the SDK itself. */
class BrimevioException(message: String, cause: Throwable? = null) : Exception(message, cause)
