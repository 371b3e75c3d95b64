package app.fcm

import g.b.c.p.x
import io.reactivex.functions.Predicate

class ParcelIdFilter(private val parcel: x) : Predicate<MessageEvent> {
    override fun test(event: MessageEvent): Boolean {
        // Passes only events whose parcel id equals the wrapped parcel's l() value.
        return event.parcelId == parcel.l()
    }
}
