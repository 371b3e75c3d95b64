/*
 * Routes debug command ids to FCM actions: log the token, instance id and project id together, log
 * the stored token, refresh it, or delete it. Async work runs through RxUtils.subscribe on the app
 * schedulers, and results only go to AppLogger.
 */
package app.fcm

import android.annotation.SuppressLint
import co.brimevio.plus.config.CommandHandler
import co.brimevio.plus.config.CommandInput
import app.location.logging.AppLogger
import app.location.rx.RxUtils
import app.rx.AppSchedulers
import io.reactivex.Single

internal class FcmCommandHandler(val fcmManifest: FirebaseConfig, val fcmServiceManager: FcmServiceManager, 
    val fcmTokenStore: FcmTokenStore) : CommandHandler {

  @SuppressLint("CheckResult")
  override fun handle(commandId: String, input: CommandInput): Boolean {
    when (commandId) {

      "log_fcm" -> RxUtils.subscribe(
          Single.zip(
              listOf(
                  fcmTokenStore.fetchToken().onErrorReturnItem(""),
                  fcmTokenStore.fetchInstanceId()
                      .onErrorReturnItem("")
              ),
              TokenDetailsZipper
          ).subscribeOn(AppSchedulers.ioThread()).observeOn(AppSchedulers.cpuThread())
      ) {
        // Both fetches fall back to an empty string on error, so the zip still emits and the log
        // runs with empty values.
        AppLogger.debug(
            "Debug", "Fcm details",
            "Sender Id" to (fcmManifest.projectId ?: ""),
            "Fcm Token" to (it["token"]),
            "Instance id" to (it["instance_id"])
        )
      }


      "fcm_token_value" -> AppLogger.debug("FCM", "FCM token", "Token" to fcmTokenStore.getToken())
      "fcm_token_fetch" -> {
        RxUtils.subscribe(
            fcmTokenStore.fetchToken()
                .onErrorReturnItem("")
                .subscribeOn(AppSchedulers.cpuThread())
        ) {
          // Logs getToken() after the fetch finishes rather than the emitted value, and still logs
          // if the fetch failed.
          AppLogger.debug("FCM", "FCM token fetched", "Token" to fcmTokenStore.getToken())
        }
      }

      "revoke_fcm" -> {
        // Read before deletion so the log can show the old token.
        val currentToken = fcmTokenStore.getToken()
        // If messaging() returns null nothing is deleted, and only a successful deletion is
        // logged.
        fcmServiceManager.messaging()?.deleteToken()
            ?.addOnSuccessListener {
              AppLogger.debug(
                  "Debug", "Fcm token revoked",
                  "Sender Id" to (fcmManifest.projectId ?: ""),
                  "Previous Token" to currentToken
              )
            }
      }

      else -> return false
    }
    return true
  }
}
