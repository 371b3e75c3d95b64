package app.location

import android.location.Location
import io.reactivex.MaybeEmitter
import io.reactivex.MaybeOnSubscribe

/** Emits the location with the latest timestamp in [list], or completes when the list is empty. */
class NewestLocationSource(val list: List<Location>) : MaybeOnSubscribe<Location> {
    /**
     * On equal times, maxByOrNull keeps the earliest element in list order.
     */
    override fun subscribe(emitter: MaybeEmitter<Location>) {
        val location = list.maxByOrNull { it.time }
        if (location != null) {
            emitter.onSuccess(location)
        } else {
            emitter.onComplete()
        }
    }
}
