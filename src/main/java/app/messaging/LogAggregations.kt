/*
 * Gives merge functions for AppLogger windows: one keeps the first item and adds how many were
 * merged, the other keeps the last item and rewrites its message with the count.
 */
package app.messaging

import app.location.logging.LogItem

/** Merges the parcel split entries of one window into the first, with their count. */
object RetryPolicy : (List<LogItem>) -> LogItem {
    /**
     * Changes and returns the first item itself; four items in a window give the first with Count
     * 4.
     */
    override fun invoke(items: List<LogItem>) = items.first().data("Count", items.size)
}

/** Merges the send failures of one window into the last, with their count. */
class SendFailureFunction(private val courier: String) : (List<LogItem>) -> LogItem {
    /**
     * Three failures with a courier named A become the last item, with the message "Parcel sending
     * failed with A 3 times".
     */
    override fun invoke(items: List<LogItem>) =
        items.last().message("Parcel sending failed with $courier ${items.size} times")
}
