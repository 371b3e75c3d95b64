/*
 * Single source that calls utils.request(url) on the subscribing thread when subscribed and emits
 * the returned string, sending any thrown Exception to onError.
 */
package app.location

import co.brimevio.plus.utils.HttpUtils
import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe

class HttpFetcher(private val utils: HttpUtils, private val url: String) : SingleOnSubscribe<String> {
    override fun subscribe(emitter: SingleEmitter<String>) {
        try {
            emitter.onSuccess(utils.request(url))
        } catch (e: Exception) {
            emitter.onError(e)
        }
    }
}
