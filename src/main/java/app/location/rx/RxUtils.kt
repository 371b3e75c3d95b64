/*
 * Subscribes Rx sources with an error handler that logs through AppLogger at ERROR level, so
 * failures end in the log rather than in RxJava's global error handler.
 */
package app.location.rx

import app.location.logging.AppLogger
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.disposables.Disposable

object RxUtils {
    /** Subscribes, handing the value to [onSuccess] and logging an error. */
    fun <T> subscribe(single: Single<T>, onSuccess: (T) -> Unit): Disposable =
        single.subscribe(onSuccess) { AppLogger.error().tag("Rx").error(it).log() }

    /** Subscribes, logging an error under [tags]; [onComplete] runs on completion when given. */
    fun subscribeWithErrorLog(completable: Completable, tags: Array<String>, onComplete: (() -> Unit)?): Disposable =
        completable.subscribe({ onComplete?.invoke() }) { AppLogger.error().tag(*tags).error(it).log() }
}
