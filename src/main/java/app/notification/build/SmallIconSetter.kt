/*
 * Picks the notification's small icon from the message held in the ActionsMapper's data and sets
 * it on the builder. It tries a remote bitmap first, then a named icon resource, then a bundled
 * drawable, and finally the application icon.
 */
package app.notification.build

import android.os.Build
import android.webkit.URLUtil
import androidx.core.app.NotificationCompat
import androidx.core.graphics.drawable.IconCompat

class SmallIconSetter(
        val actions: ActionsMapper,
        val builder: NotificationCompat.Builder)
    : () -> Unit {

    override fun invoke() {
        val data = actions.data
        when {
            // Bitmap icons need API 23 (M); on older devices, or with a missing or malformed URL,
            // evaluation falls through to the icon name check.
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && data.message.smallIconUrl != null && URLUtil.isValidUrl(data.message.smallIconUrl) -> {
                val smallIcon = data.imageLoader[data.message.smallIconUrl]
                builder.setSmallIcon(IconCompat.createWithBitmap(smallIcon))
            }
            !data.message.smallIcon.isNullOrBlank() -> {
                val resId = IconResolver.getIconResourceId(data.context,
                        data.message.smallIcon)
                // A non-positive id is treated as "icon not found", so the error is reported but a
                // fallback icon is still set.
                if (resId > 0) {
                    builder.setSmallIcon(resId)
                } else {
                    data.errorReporter.report(data.message, NotificationError.ICON_NOT_EXIST)
                    // getIdentifier returns 0 when no drawable has this name, so the application's
                    // own icon is used instead.
                    val emptyIcon = data.context.resources.getIdentifier(
                            "brimevio_ic_empty", "drawable", data.context.packageName)
                    builder.setSmallIcon(if (emptyIcon > 0) emptyIcon else data.context.applicationInfo.icon)
                }
            }
            else -> {
                // If there is neither a URL nor an icon name, the same fallback pattern is used
                // with a different drawable name.
                val defaultIconId = data.context.resources.getIdentifier(
                        "ic_silhouette", "drawable", data.context.packageName)
                builder.setSmallIcon(if (defaultIconId > 0) {
                    defaultIconId
                } else {
                    data.context.applicationInfo.icon
                })
            }
        }
    }
}
