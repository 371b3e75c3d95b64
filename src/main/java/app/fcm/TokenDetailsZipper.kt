/*
 * Maps a zipped two-element array to token and instance_id keys.
 */
package app.fcm

import io.reactivex.functions.Function

object TokenDetailsZipper : Function<Array<Any?>, Map<String, Any?>> {
  override fun apply(t: Array<Any?>) =
      mapOf(Pair("token", t[0]), Pair("instance_id", t[1]))
}
