/*
 * Emits the advertising ID as a Single when Play services is available; otherwise it emits an
 * empty string, and a null ID also becomes empty.
 */
package app.advertising

import android.content.Context
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import common.utils.isGooglePlayServicesAvailable
import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe

class AdvertisingIdFetcher(private val context: Context): SingleOnSubscribe<String> {

    override fun subscribe(emitter: SingleEmitter<String>) {
        var result = ""

        if (context.isGooglePlayServicesAvailable()) {
            // This is a blocking call, and any exception it throws reaches subscribers as an error
            // rather than as an empty result.
            val adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context)
            result = adInfo.id ?: ""
        }
        emitter.onSuccess(result)
    }

}
