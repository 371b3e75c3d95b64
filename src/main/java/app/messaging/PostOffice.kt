/*
 * Queues upstream messages and sends the stored ones in parcels through the first courier that can
 * send. A run takes the Stored messages under the queue's lock, groups them with
 * StoredMessageSelector, cuts each group into parcels of the courier's batch size and marks their
 * messages InFlight, then sends the parcels one after another. Every sendMessage starts such a
 * run, and a run does nothing until module is set and some courier can send.
 */
package app.messaging

import app.location.rx.EventRelay
import app.location.rx.RxUtils
import app.postoffice.MessageQueue
import app.postoffice.MessagingModule
import app.postoffice.Parcel
import app.postoffice.ParcelEvents
import app.postoffice.ParcelResult
import co.brimevio.plus.messaging.UpstreamMessage
import co.brimevio.plus.messaging.UpstreamMessageState
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single

/** Takes the upstream messages the SDK sends and keeps them in its queue until they are sent. */
class PostOffice(val queue: MessageQueue) {
    val parcelSentRelay = EventRelay<ParcelEvents.ParcelSentEvent>()
    /** The messaging module that collects and stamps the parcels; until it is set, messages wait. */
    var module: MessagingModule? = null

    init {
        // Restores the saved queue before any message can be added; restore errors go to
        // RestoreErrorLogger.
        queue.restore(RestoreErrorLogger())
    }

    fun sendMessage(message: UpstreamMessage) {
        queue.add(message)
        // Each message starts a run of its own, with its errors logged under Messaging.
        RxUtils.subscribeWithErrorLog(sendStored(), arrayOf("Messaging"), null)
    }

    /**
     * Sends the waiting messages through the send courier in parcels of its batch size; the halves
     * of a split parcel go apart. A failed parcel, which FcmSendFailureHandler splits or requeues,
     * ends only itself: the later parcels of the run are still sent.
     */
    fun sendStored(): Completable {
        // Without a module or a courier that can send, the messages stay Stored and go out with a
        // later run.
        val module = module ?: return Completable.complete()
        val courier = module.services.deps.courierLounge.sendCourier() ?: return Completable.complete()
        // Selection and the InFlight marking share the lock, so a run started at the same time
        // cannot take the same messages again; 25 stored messages in one group with batch size 10
        // make parcels of 10, 10 and 5.
        val parcels = synchronized(queue) {
            queue.messages().filter { it.state is UpstreamMessageState.Stored }
                .groupBy(StoredMessageSelector()).values
                .flatMap { it.chunked(courier.batchSize()) }
                .map { batch ->
                    ParcelIdFactory().apply(batch.map { it.parcel }).also { parcel ->
                        batch.forEach { it.state = UpstreamMessageState.InFlight(parcel.id) }
                    }
                }
        }
        // Parcels are sent one at a time, in order; a parcel the filter drops as empty completes
        // without being sent, and doOnComplete then runs for it as for a sent one, while
        // onErrorComplete keeps one failure from ending the run.
        return Observable.fromIterable(parcels).concatMapCompletable { parcel ->
            @Suppress("UNCHECKED_CAST")
            (ParcelCollector(module).apply(parcel) as Single<Parcel>)
                .filter(NonEmptyParcelFilter())
                .flatMapCompletable { courier.send(it) }
                .doOnComplete { ParcelSentHandler(this)(ParcelResult(parcel.id, courier.id)) }
                .onErrorComplete()
        }
    }
}
