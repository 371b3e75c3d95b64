package app.sdk.core.dranorio.queue

/** The dranorio module's task queue. */
class TaskQueue
