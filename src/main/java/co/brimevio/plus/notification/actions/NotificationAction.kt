/*
 * OPEN_APP and DISMISS are shared instances with no data. FallbackAction has the same "app" type
 * as OPEN_APP and differs only in its class.
 */
package co.brimevio.plus.notification.actions

/** What a notification or one of its buttons does when touched: its type, and a URL for some. */
open class NotificationAction(val type: String, val data: String? = null) {
    companion object {
        val OPEN_APP = NotificationAction("app")
        val DISMISS = NotificationAction("dismiss")
    }
}

/** An action the SDK did not know, replaced by opening the app. */
class FallbackAction : NotificationAction("app")
