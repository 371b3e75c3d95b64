/*
 * Merges the parcel-ack log items of one AppLogger window into a single info item. It takes the
 * first item's tags, collects every Id and sums every Message Count; three items with counts 2, 5
 * and 1 give "3 parcels successfully sent" with Message Count 8.
 */
package app.internal

import app.location.logging.AppLogger
import app.location.logging.LogItem

/** Merges the parcel acks of one window into one entry of all their ids and messages. */
object ParcelAckAggregation : (List<LogItem>) -> LogItem {
    /**
     * Each item must hold an Int under Message Count, or the cast throws; the list is never empty
     * when AppLogger calls this, as a window opens with its first item.
     */
    override fun invoke(items: List<LogItem>) = AppLogger.info()
        .tag(*items.first().tags.toTypedArray())
        .message("${items.size} parcels successfully sent")
        .data("Ids", items.map { it.data["Id"] })
        .data("Message Count", items.sumOf { it.data["Message Count"] as Int })
}
