/*
 * Wraps a fetch of the given URL in a lazy Observable that completes empty instead of erroring
 * when the fetch fails.
 */
package app.notification.build

import io.reactivex.Observable
import io.reactivex.functions.Function

class ImageUrlMapper(val factory: NotificationSender) : Function<Any, Any> {
    override fun apply(t: Any): Any {
        val url = t as String
        return Observable.fromCallable(UrlFetchTask(this, url)).onErrorResumeNext(Observable.empty())
    }
}
