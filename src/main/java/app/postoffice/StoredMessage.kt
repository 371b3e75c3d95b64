/*
 * Wraps an upstream message with its state and per-courier attempt counts, and writes itself back
 * through its MessageQueue whenever state is assigned or an attempt is recorded.
 */
package app.postoffice

import co.brimevio.plus.messaging.UpstreamMessage
import co.brimevio.plus.messaging.UpstreamMessageState

/** An upstream message in the queue; each change is persisted. */
class StoredMessage(
    val parcel: UpstreamMessage,
    state: UpstreamMessageState,
    val attempts: MutableMap<String, Int>,
    private val queue: MessageQueue
) {
    val messageId get() = parcel.messageId
    /**
     * Empty when the state has no parcel id, as in a fresh Stored(null) entry.
     */
    val parcelId: String get() = state.parcelId ?: ""
    /** The message's JSON length. */
    val size get() = queue.adapter.toJson(parcel).length

    var state: UpstreamMessageState = state
        set(value) {
            field = value
            persist()
        }

    fun recordAttempt(courier: String) {
        // Counts start from 0, so the first attempt through a courier stores 1.
        attempts[courier] = (attempts[courier] ?: 0) + 1
        persist()
    }

    fun persist() = queue.persist(this)
    fun remove() = queue.remove(this)
}
