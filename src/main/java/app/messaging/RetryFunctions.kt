/*
 * Tasks that start a new sendStored run, one after a backoff and one for split parcels. As
 * sendStored only takes Stored messages, each run sends whatever has been put back into that
 * state, with errors logged under Messaging.
 */
package app.messaging

import app.location.logging.AppLogger
import app.location.rx.RxUtils

/** After the backoff of [delaySeconds], sends the requeued messages again. */
class RetryBackoffFunction(private val postOffice: PostOffice, private val delaySeconds: Long) : () -> Unit {
    override fun invoke() {
        // Logs the delay at debug level before the run starts.
        AppLogger.debug("Messaging", "Retrying messages after backoff", "Delay" to delaySeconds)
        RxUtils.subscribeWithErrorLog(postOffice.sendStored(), arrayOf("Messaging"), null)
    }
}

/** Sends the halves of a split parcel. */
class SplitRetryFunction(private val postOffice: PostOffice) : () -> Unit {
    override fun invoke() {
        RxUtils.subscribeWithErrorLog(postOffice.sendStored(), arrayOf("Messaging"), null)
    }
}
