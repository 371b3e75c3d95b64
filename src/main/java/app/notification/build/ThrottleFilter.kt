/*
 * Lets a notification message through by checking only the build context's throttle store for its
 * first property, not the message itself.
 */
package app.notification.build

import utils.extensions.hours
import co.brimevio.plus.notification.messages.downstream.NotificationMessage
import io.reactivex.functions.Predicate

/**
 * A notification filter that enforces throttle policy
 */
class ThrottleFilter<out T>(
        private val context: NotificationBuildContext
): Predicate<NotificationMessage>{
    override fun test(it: NotificationMessage): Boolean {
        return context.run {
            // A stored -1 always passes; any other value is compared as milliseconds against the
            // clock, e.g. a value stored at 10:00 passes from 11:00.
            throttleStore.getValue(this, properties[0]) == -1L ||
                    (System.currentTimeMillis() - throttleStore.getValue(this, properties[0])
                    >= 1L.hours.getMillis())
        }
    }
}
