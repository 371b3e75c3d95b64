/*
 * Declares a HandlerRegistry built from FCM dependencies and a token store.
 */
package app.fcm

import app.commands.HandlerRegistry

internal class FcmHandlerBinding(
    fcmDependencies: FcmDependencies,
    fcmTokenStore: FcmTokenStore
) : HandlerRegistry
