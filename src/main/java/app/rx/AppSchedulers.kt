/*
 * Hands out RxJava's shared single, computation and io schedulers under the SDK's own names.
 */
package app.rx

import io.reactivex.Scheduler
import io.reactivex.schedulers.Schedulers

/** The schedulers the SDK runs its work on. */
object AppSchedulers {
    fun single(): Scheduler = Schedulers.single()
    fun cpuThread(): Scheduler = Schedulers.computation()
    fun ioThread(): Scheduler = Schedulers.io()
}
