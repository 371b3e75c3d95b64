package app.messaging

import io.reactivex.functions.Predicate

class NonEmptyParcelFilter : Predicate<Any> {
    override fun test(parcel: Any): Boolean {
        // Any input that is not a StampedParcel throws ClassCastException.
        return (parcel as StampedParcel).messages.isNotEmpty()
    }
}
