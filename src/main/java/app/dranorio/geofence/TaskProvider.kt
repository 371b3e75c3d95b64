package app.dranorio.geofence

/** The dranorio module's task scheduler. */
class TaskProvider
