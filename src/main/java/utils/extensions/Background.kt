/*
 * Runs a job once on the I/O scheduler after its delay, and skips it if the deadline, counted from
 * this call rather than from the end of the delay, has passed by then.
 */
package utils.extensions

import app.location.RetryJob
import app.rx.AppSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

fun runInBackground(job: RetryJob): Disposable {
    val until = System.currentTimeMillis() + job.unit.toMillis(job.deadline)
    return AppSchedulers.ioThread().scheduleDirect({
        if (System.currentTimeMillis() <= until) job.task()
    }, job.delaySeconds, TimeUnit.SECONDS)
}
