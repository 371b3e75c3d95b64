/*
 * Two event relays that other modules subscribe to for boot completion and service stop.
 */
package co.brimevio.plus

import app.location.rx.EventRelay

/** The SDK's lifecycle events: the device has booted, the SDK's service has stopped. */
class BrimevioLifecycle {
    val bootCompleted = EventRelay<Boolean>()
    val serviceStopped = EventRelay<Unit>()
}
