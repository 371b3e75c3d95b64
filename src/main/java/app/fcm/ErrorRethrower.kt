/*
 * Throws the cause carried by any failure event, so the stream errors.
 */
package app.fcm

import io.reactivex.functions.Consumer

object ErrorRethrower : Consumer<MessageEvent> {
    override fun accept(event: MessageEvent?) {
        if (event is MessageFailureError) throw event.cause
    }

}
