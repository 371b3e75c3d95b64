/*
 * Handles a failed FCM parcel send by rescheduling the in-flight messages tied to that parcel id.
 * A size error becomes a too-big exception. A too-big parcel holding one message is logged and its
 * messages are removed, while a larger one is split into two new stored parcels and a split-retry
 * job is started. Any other failure records an attempt on each message, returns them to stored
 * state and starts a backoff retry job. Every path ends by publishing a failure event for the
 * parcel id.
 */
package app.fcm

import app.location.FailRetryJob
import app.location.TooBigRetryJob
import app.location.ids.RandomIds
import app.location.logging.AppLogger
import app.messaging.RetryBackoffFunction
import app.messaging.RetryPolicy
import app.messaging.SendFailureFunction
import app.messaging.SplitRetryFunction
import co.brimevio.plus.fcm.FcmParcelTooBigException
import co.brimevio.plus.messaging.ParcelSendingException
import co.brimevio.plus.messaging.UpstreamMessageState
import com.google.firebase.messaging.SendException
import utils.extensions.hours
import utils.extensions.runInBackground
import java.util.concurrent.TimeUnit
import kotlin.math.pow

class FcmSendFailureHandler(private val dependencies: FcmDependencies, private val parcelId: String, private val cause: Exception) : () -> Unit {
    override fun invoke() {
        val fcmMessaging = dependencies.fcmMessaging
        // ERROR_SIZE from Firebase means the message was too big
        val cause = if (cause is SendException && cause.errorCode == SendException.ERROR_SIZE) {
            FcmParcelTooBigException("FCM message is too big, unable to send", cause)
        } else {
            // Only the size code is mapped; every other exception passes through unchanged.
            cause
        }

        val messageStorage = fcmMessaging.postOffice.queue
        val messages = messageStorage.messages()
        // Messages are matched by the parcel id in their in-flight state; messages in any other
        // state are never touched.
        val fcmMessages = messages.filter { it.state is UpstreamMessageState.InFlight }
        val parcelMessages = fcmMessages.filter { (it.state as? UpstreamMessageState.InFlight)?.parcelId == parcelId }

        // The hex number after '#' in the parcel id is the original message count
        val originalMessageCount = parcelId.split("#")
                .takeIf { it.size >= 2 }
                ?.get(1)?.toIntOrNull(radix = 16) ?: -1

        // originalMessageCount example: "p#1a" parses to 26, while "p#zz" or "p" gives -1.
        when {
            cause is FcmParcelTooBigException -> {
                // A positive count from the id wins over the number of matched messages. When
                // nothing matched the result is null, which is not 1, so the split branch runs
                // with an empty list.
                val actualMessageCount = when {
                    parcelMessages.isEmpty() -> {
                        AppLogger.error("Messaging", ParcelSendingException("Parcel is too big error received for parcel that does not exist", cause),
                                "Original Message Count" to originalMessageCount)
                        null
                    }
                    originalMessageCount > 0 -> originalMessageCount
                    else -> parcelMessages.size
                }

                // A single message cannot be halved further, so it is dropped instead of retried.
                if (actualMessageCount == 1) {
                    AppLogger.error().apply {
                        error(ParcelSendingException("Parcel is too big for courier fcm but cannot be split any further", cause))
                        tag("Messaging")
                        data("Courier", "fcm")
                        data("Parcel Id", parcelId)
                        data("Original Message Count", originalMessageCount)
                        data("Message Type", parcelMessages[0].parcel.type)
                        data("Message Size", parcelMessages[0].size)
                    }.log()
                    parcelMessages.forEach { it.remove() }
                } else {
                    // Move the messages into two new parcels, half in each
                    val prefix = RandomIds.generate(5)
                    // Both halves share one random prefix and differ only by the -1 and -2 suffix.
                    val part1State = UpstreamMessageState.Stored("$prefix-1")
                    val part2State = UpstreamMessageState.Stored("$prefix-2")
                    // Example: 5 messages give splitIndex 3.0, so indices 0 to 2 go to part 1 and
                    // 3 to 4 go to part 2.
                    val splitIndex = Math.ceil(parcelMessages.size / 2.0)

                    for (i in parcelMessages.indices) {
                        val state = if (i < splitIndex) part1State else part2State
                        parcelMessages[i].state = state
                    }

                    AppLogger.info().apply {
                        message("Splitting large parcel in to two smaller parcels")
                        tag("Messaging")
                        data("Original Parcel Id", parcelId)
                        data("Message Count", parcelMessages.size)
                        data("Original Message Count", originalMessageCount)

                        aggregate("parcel-split", 500, TimeUnit.MILLISECONDS, RetryPolicy)
                    }.log()

                    runInBackground(TooBigRetryJob(
                            "parcel-too-big-retry",
                            1.hours.getMillis(),
                            TimeUnit.MILLISECONDS,
                            SplitRetryFunction(fcmMessaging.postOffice)))
                }
            }
            else -> {
                AppLogger.warn().apply {
                    message("Parcel sending failed with fcm")
                    tag("Messaging")
                    error(cause)
                    data("Id", parcelId)
                    data("Message Count", parcelMessages.size)
                    data("Original Message Count", originalMessageCount)

                    // The key includes the hash of the error message, so failures with different
                    // messages aggregate separately, and a null message puts "null" in the key.
                    aggregate("send-fail-fcm-${cause.message?.hashCode()}", 500, TimeUnit.MILLISECONDS, SendFailureFunction("fcm"))
                }.log()
                // One shared Stored(null) instance is assigned to every message, detaching them
                // from the failed parcel.
                val pendingState = UpstreamMessageState.Stored(null)
                parcelMessages.forEach {
                    // The attempt is recorded before the delay is computed, so this failure counts
                    // toward the backoff.
                    it.recordAttempt("fcm")
                    it.state = pendingState
                }
                // Back off by 2^(attempts + 2), using the smallest value among the messages
                val minDelay = parcelMessages.map { 2.0.pow((it.attempts["fcm"] ?: 0) + 2.0).toLong() }
                        .minOrNull() ?: 4L
                // Example: attempt counts of 1 and 3 give 8 and 32, so minDelay is 8. With no
                // matched messages it defaults to 4.
                runInBackground(FailRetryJob(
                        "parcel-fail-retry",
                        1.hours.getMillis(),
                        TimeUnit.MILLISECONDS,
                        RetryBackoffFunction(fcmMessaging.postOffice, minDelay),
                        minDelay))
            }
        }

        // Published on every path, so the pending send Completable for this id errors with the
        // mapped cause rather than the raw one.
        fcmMessaging.events.accept(MessageFailureError(parcelId, cause))
    }
}
