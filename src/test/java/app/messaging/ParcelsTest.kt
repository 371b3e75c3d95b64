/*
 * Tests the parcel pipeline on Messaging graphs. They cover id generation, stamping by
 * ParcelCollector with device, app, courier and token fields, the flat JSON form of a stamped
 * parcel, the filter that rejects empty parcels, mapping of stored messages and sent events, and
 * the logging of a corrupt queue entry on restore. Warnings are read back through ShadowLog under
 * the "Messaging" tag.
 */
package app.messaging

import app.location.Device.app
import app.location.logging.LoggingTest
import app.postoffice.MessageQueue
import app.postoffice.Parcel
import app.postoffice.ParcelEvents
import app.postoffice.ParcelResult
import co.brimevio.plus.messaging.UpstreamMessage
import io.reactivex.Single
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import android.util.Log

@RunWith(RobolectricTestRunner::class)
class ParcelsTest {
    /**
     * The "n" value of each message is its index, starting at 0.
     */
    private fun messages(count: Int) = List(count) { UpstreamMessage("visit", mapOf("n" to it)) }

    private fun logged(warning: String) = ShadowLog.getLogsForTag("Messaging").any { it.msg == warning && it.type == Log.WARN }

    /**
     * The collector's result is typed loosely, so it is cast to a Single and blocked on. The value
     * is expected to be a StampedParcel.
     */
    @Suppress("UNCHECKED_CAST")
    private fun collect(world: Messaging, parcel: Parcel) = (ParcelCollector(world.module).apply(parcel) as Single<Parcel>).blockingGet() as StampedParcel

    @Test fun parcelsGetIdsAndStampsAndAreWrittenWithThem() {
        val id = ParcelIdFactory().apply(messages(300)).id
        // The text after '#' is the message count in hex (300 is 0x12c, 3 is 3). The random part
        // shrinks as the count grows, so both ids are 17 characters long: 13+1+3 and 15+1+1.
        assertTrue(id.matches(Regex("[A-Za-z0-9]{13}#12c")))
        assertTrue(ParcelIdFactory().apply(messages(3)).id.matches(Regex("[A-Za-z0-9]{15}#3")))

        val world = Messaging()
        // Without a saved token the stamp would have no fcm_token entry.
        world.tokens.store.save("token-1")
        val parcel = Parcel("p-1", messages(1))
        val stamped = collect(world, parcel)
        assertEquals(mapOf("device_id" to world.module.services.deps.deviceId.id, "app_id" to app.packageName, "message_count" to 1,
            "batch_size" to 10, "courier" to "fcm", "fcm_token" to "token-1"), stamped.stamp)
        val json = world.moshi.adapter<ParcelRecord>(ParcelRecord::class.java).toJson(ParcelRecord(stamped))
        val message = parcel.messages[0]
        // The record puts the parcel id and its messages first, then spreads the stamp entries as
        // top-level fields, in the stamp's order.
        assertEquals("{\"id\":\"p-1\",\"messages\":[{\"id\":\"${message.messageId}\",\"type\":\"visit\",\"time\":${message.time},\"data\":{\"n\":0}}]," +
            "\"device_id\":\"${stamped.stamp["device_id"]}\",\"app_id\":\"online.dalrinor\",\"message_count\":1,\"batch_size\":10,\"courier\":\"fcm\",\"fcm_token\":\"token-1\"}", json)
        assertTrue(NonEmptyParcelFilter().test(stamped))
        // A stamped parcel with no messages is refused whatever its stamp holds.
        assertFalse(NonEmptyParcelFilter().test(StampedParcel(Parcel("p-2", emptyList()), emptyMap())))
    }

    @Test fun withoutCouriersTheStampIsEmpty() {
        assertTrue(collect(Messaging(couriers = false), Parcel("p", messages(1))).stamp.isEmpty())
        // With no courier at all, the collector logs this warning and leaves the stamp empty.
        assertTrue(logged("Can not collect parcel while no couriers available"))
        assertTrue(collect(Messaging(firebase = false), Parcel("p", messages(1))).stamp.isEmpty())
        // With Firebase turned off in the manifest the FCM courier still exists, yet no courier
        // can send, which gives a different warning.
        assertTrue(logged("Can not send parcel with no send courier"))
    }

    @Test fun storedMessagesMapSentEventsAndRestoreErrors() {
        val world = Messaging(firebase = false)
        world.postOffice.sendMessage(UpstreamMessage("visit"))
        val stored = world.queue.messages()
        assertEquals(listOf(stored[0].parcel.messageId), StoredMessageIdMapper().apply(stored))
        assertEquals("", StoredMessageSelector()(stored[0]))

        // The test observer records every event the relay emits from here on.
        val events = world.postOffice.parcelSentRelay.test()
        ParcelSentHandler(world.postOffice)(ParcelResult("p-1", "fcm"))
        assertTrue(events.values().single().let { it.sent && it.result.parcelId == "p-1" })

        // Writes an entry into the upstream preferences file that cannot be parsed as JSON.
        // Restoring must skip it, keep the one valid stored message and log the failure.
        app.getSharedPreferences("brimevio_upstream", 0).edit().putString("broken", "{").commit()
        val restored = MessageQueue(app, world.moshi).apply { restore(RestoreErrorLogger()) }
        assertEquals(1, restored.messages().size)
        assertTrue(LoggingTest.last("Messaging").msg.startsWith("co.brimevio.plus.messaging.MessageRestoreException: Restoring upstream messages failed"))
    }
}
