/*
 * Wraps the messaging dependencies in Services and, once constructed, registers itself as the
 * given post office's module.
 */
package app.postoffice

import app.messaging.MessagingDeps
import app.messaging.PostOffice

/** The messaging module: its services, which collect and stamp the post office's parcels. */
class MessagingModule(deps: MessagingDeps, postOffice: PostOffice) {
    val services = Services(deps)

    init {
        postOffice.module = this
    }

    class Services(val deps: MessagingDeps)
}
