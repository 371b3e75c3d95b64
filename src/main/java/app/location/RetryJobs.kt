package app.location

import java.util.concurrent.TimeUnit

/** A task to run in the background after [delaySeconds], unless [deadline] has passed by then. */
open class RetryJob(val name: String, val deadline: Long, val unit: TimeUnit, val task: () -> Unit, val delaySeconds: Long = 0)

/** Sends the requeued messages of a failed parcel again after its backoff. */
class FailRetryJob(name: String, deadline: Long, unit: TimeUnit, task: () -> Unit, delaySeconds: Long) :
    RetryJob(name, deadline, unit, task, delaySeconds)

/** Sends the halves of a parcel that was too big. */
class TooBigRetryJob(name: String, deadline: Long, unit: TimeUnit, task: () -> Unit) : RetryJob(name, deadline, unit, task)
