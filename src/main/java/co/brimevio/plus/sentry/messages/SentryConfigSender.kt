package co.brimevio.plus.sentry.messages

import co.brimevio.plus.config.BrimevioConfig
import app.messaging.PostOffice

/**
 * Bundles the PostOffice and BrimevioConfig that the config message handler writes through.
 */
internal class SentryConfigSender(val postOffice: PostOffice,
                                  val brimevioConfig: BrimevioConfig)
