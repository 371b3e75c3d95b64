package app.messaging

import app.postoffice.MessageQueue
import co.brimevio.plus.messaging.UpstreamMessage

/** Takes the upstream messages the SDK sends and keeps them in its queue until they are sent. */
class PostOffice(val queue: MessageQueue) {
    init {
        queue.restore(RestoreErrorLogger())
    }

    fun sendMessage(message: UpstreamMessage) {
        queue.add(message)
    }
}
