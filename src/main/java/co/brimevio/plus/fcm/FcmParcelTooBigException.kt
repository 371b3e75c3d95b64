package co.brimevio.plus.fcm

/** Firebase refused a parcel as too big. */
class FcmParcelTooBigException(message: String, cause: Throwable? = null) : Exception(message, cause)
