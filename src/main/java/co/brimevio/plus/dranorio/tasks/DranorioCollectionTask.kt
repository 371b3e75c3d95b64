package co.brimevio.plus.dranorio.tasks

import app.location.TimeSpan

/** A location collection, waiting at most [timeout] for a fix. */
class DranorioCollectionTask(val timeout: TimeSpan)
