/*
 * Casts the incoming item to a NotificationMessage, calls prepare() on the preparer first, then
 * returns the sender's formatted result for that message.
 */
package app.notification.build

import co.brimevio.plus.notification.messages.downstream.NotificationMessage
import io.reactivex.functions.Function

class MessageMapper(
        val sender: NotificationPreparer,
        val formatter: NotificationSender)
    : Function<Any, Any> {

    override fun apply(t: Any): Any {
        val message = t as NotificationMessage
        sender.prepare()
        return formatter.format(message)
    }
}
