/*
 * Finds a drawable in the app's own package by its name.
 */
package app.notification.build

import android.content.Context

object IconResolver {
    /** The app's drawable of that name, or 0. */
    fun getIconResourceId(context: Context, name: String): Int =
        context.resources.getIdentifier(name, "drawable", context.packageName)
}
