package app.fcm

import java.util.concurrent.Callable

/**
 * Fetches and saves the FCM token if no token is cached yet.
 */
internal class TokenFetchTask(val holder: FcmTokenStore) :
  Callable<Any> {
  override fun call(): Any {
    // Fetches only when nothing is cached; otherwise returns the store unchanged.
    if (holder.store.cachedToken.get() == null) {
      holder.store.save(holder.fetch())
    }
    return holder.store
  }
}
