/*
 * Tests the upstream path through Firebase. Messages queued in the post office are packed into a
 * parcel sent as one RemoteMessage, and acks or failures for that parcel id then move each message
 * between Stored, InFlight and Sent. The IO scheduler is replaced by a TestScheduler, so retries
 * and follow-up parcels run only when a test advances time, and RxJavaPlugins.reset undoes this.
 * The shared Firebase instance's sent list is cleared first because it outlives tests, and each
 * test gets a fresh Messaging.
 */
package app.fcm

import app.location.Device.app
import app.location.logging.LoggingTest
import app.messaging.Messaging
import app.postoffice.MessageQueue
import co.brimevio.plus.messaging.UpstreamMessage
import co.brimevio.plus.messaging.UpstreamMessageState.InFlight
import co.brimevio.plus.messaging.UpstreamMessageState.Sent
import co.brimevio.plus.messaging.UpstreamMessageState.Stored
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.messaging.RemoteMessage
import com.google.firebase.messaging.SendException
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.IOException
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class SendingTest {
    private val firebase = FirebaseMessaging.getInstance()
    private val time = TestScheduler()
    private lateinit var world: Messaging

    @Before fun start() {
        firebase.sent.clear()
        // Installed before Messaging() is built, so work it schedules on Schedulers.io() lands on
        // the TestScheduler.
        RxJavaPlugins.setIoSchedulerHandler { time }
        world = Messaging()
    }

    @After fun reset() = RxJavaPlugins.reset()

    /** Sends [count] messages; gives the parcel id they went out under. */
    private fun sendParcel(count: Int): String {
        // Send errors are ignored here, and the last RemoteMessage sent is taken as the parcel id.
        repeat(count) { world.postOffice.queue.add(UpstreamMessage("visit")) }
        world.postOffice.sendStored().subscribe({}, {})
        return firebase.sent.last().messageId
    }

    @Test fun aParcelGoesThroughFirebaseAndItsAckMarksItsMessagesSent() {
        val sentEvents = world.postOffice.parcelSentRelay.test()
        world.postOffice.sendMessage(UpstreamMessage("visit"))
        val message = firebase.sent.single()
        // The parcel travels as JSON under the parcel key, with its id equal to the RemoteMessage
        // id and followed by its messages.
        assertTrue(message.data["parcel"]!!.startsWith("{\"id\":\"${message.messageId}\",\"messages\":[{"))
        val stored = world.queue.messages().single()
        assertTrue(stored.state is InFlight && stored.parcelId == message.messageId)
        // A message in flight under another parcel must stay InFlight after this parcel's ack.
        world.queue.add(UpstreamMessage("other")).state = InFlight("another")

        val events = world.fcm.fcmMessaging.events.test()
        // The ack emits one MessageSentEvent and marks only this parcel's message Sent. A freshly
        // restored MessageQueue also sees Sent, so the state was persisted, and parcelSentRelay
        // reports the same parcel id.
        ParcelAckTask(world.fcm, message.messageId)()
        assertTrue(events.values().single() is MessageSentEvent)
        assertTrue(stored.state is Sent)
        assertTrue(world.queue.messages()[1].state is InFlight)
        assertTrue(MessageQueue(app, world.moshi).apply { restore {} }.messages().single { it.messageId == stored.messageId }.state is Sent)
        assertEquals(message.messageId, sentEvents.values().single().result.parcelId)
    }

    @Test fun withoutMessagingNothingIsSentAndEventsAreFiltered() {
        val message = RemoteMessage.Builder("to").setMessageId("p-1").build()
        // Without Firebase, the send action only logs the message id and sends nothing.
        FcmSendAction(Messaging(firebase = false).sender, message).accept(null)
        assertTrue(firebase.sent.isEmpty())
        assertEquals("FCM: FcmMessaging is not available. Will not send the message\n  messageId: p-1", LoggingTest.last("Messaging").msg)
        // ParcelIdFilter passes only errors carrying the filtered message's parcel id.
        // ErrorRethrower lets InvalidMessageError through without throwing, but rethrows the cause
        // held by a MessageFailureError.
        assertTrue(ParcelIdFilter(message).test(InvalidMessageError("p-1")))
        assertTrue(!ParcelIdFilter(message).test(InvalidMessageError("p-2")))
        ErrorRethrower.accept(InvalidMessageError("p-1"))
        val failure = IOException("refused")
        assertEquals(failure, runCatching { ErrorRethrower.accept(MessageFailureError("p-1", failure)) }.exceptionOrNull())
    }

    @Test fun aTooBigParcelIsSplitOrDropped() {
        val parcelId = sendParcel(3)
        val failures = world.sender.events.test()
        // A size error on three messages splits them into parcels ending in -1, holding the first
        // two, and -2, holding the third. All three go back to Stored, and one MessageFailureError
        // is emitted.
        FcmSendFailureHandler(world.fcm, parcelId, SendException(SendException.ERROR_SIZE, "too big"))()
        val parts = world.queue.messages().map { it.state.parcelId!! }
        assertTrue(world.queue.messages().all { it.state is Stored })
        assertEquals(listOf(parts[0], parts[0], parts[2]), parts)
        assertTrue(parts[0].endsWith("-1") && parts[2].endsWith("-2"))
        assertTrue(failures.values().single() is MessageFailureError)
        // One second later only the first part has gone out, bringing the sent count to 2; its ack
        // then sends the second part, bringing it to 3.
        time.advanceTimeBy(1, TimeUnit.SECONDS)
        assertEquals(2, firebase.sent.size)
        ParcelAckTask(world.fcm, firebase.sent.last().messageId)()
        assertEquals(3, firebase.sent.size)

        world.queue.messages().forEach { it.remove() }
        val single = sendParcel(1)
        // A one-message parcel that is too big cannot be split, so the message is dropped and a
        // ParcelSendingException is logged.
        FcmSendFailureHandler(world.fcm, single, SendException(SendException.ERROR_SIZE, "too big"))()
        assertTrue(world.queue.messages().isEmpty())
        assertTrue(LoggingTest.last("Messaging").msg.startsWith("co.brimevio.plus.messaging.ParcelSendingException: Parcel is too big for courier fcm"))
    }

    @Test fun otherFailuresRequeueWithBackoff() {
        val parcelId = sendParcel(2)
        // Any other failure puts the messages back to Stored with no parcel and counts one fcm
        // attempt. Nothing is resent after 7 seconds; at 8 seconds they go out again together as
        // one parcel.
        FcmSendFailureHandler(world.fcm, parcelId, IOException("offline"))()
        assertTrue(world.queue.messages().all { it.state is Stored && it.state.parcelId == null && it.attempts["fcm"] == 1 })
        time.advanceTimeBy(7, TimeUnit.SECONDS)
        assertEquals(1, firebase.sent.size)
        time.advanceTimeBy(1, TimeUnit.SECONDS)
        assertEquals(2, firebase.sent.size)
        assertTrue(world.queue.messages().all { it.state is InFlight })
    }

    @Test fun aFailedParcelLeavesTheRestOfItsRunToBeSent() {
        // Twelve messages are sent here as two parcels. When the first fails, the rest goes out at
        // once, making 2 sent. The failed parcel is retried after the 8-second backoff, making 3,
        // and after both acks every message is Sent.
        val first = sendParcel(12)
        FcmSendFailureHandler(world.fcm, first, IOException("offline"))()
        assertEquals(2, firebase.sent.size)
        ParcelAckTask(world.fcm, firebase.sent.last().messageId)()
        time.advanceTimeBy(8, TimeUnit.SECONDS)
        assertEquals(3, firebase.sent.size)
        ParcelAckTask(world.fcm, firebase.sent.last().messageId)()
        assertTrue(world.queue.messages().all { it.state is Sent })
    }
}
