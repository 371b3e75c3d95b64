/*
 * Wraps a serialized PublishRelay as a Relay, so events from any thread go to the observers
 * subscribed at that moment and are dropped when there are none.
 */
package app.location.rx

import com.jakewharton.rxrelay2.PublishRelay
import com.jakewharton.rxrelay2.Relay
import io.reactivex.Observer

/** An Observable that relays each event it is given to its current observers. */
class EventRelay<T : Any> : Relay<T>() {
    /**
     * toSerialized keeps calls to accept from several threads from reaching observers at the same
     * time.
     */
    private val relay = PublishRelay.create<T>().toSerialized()

    override fun accept(value: T) = relay.accept(value)
    fun post(value: T) = accept(value)
    override fun hasObservers() = relay.hasObservers()
    override fun subscribeActual(observer: Observer<in T>) = relay.subscribe(observer)
}
