/*
 * Holds what the server sends to show a notification; every field but messageId is optional, and
 * buttons default to none. imageUrls skips nulls and repeats, so an iconUrl equal to imageUrl
 * yields one entry. smallIcon is not in that list, only smallIconUrl.
 */
package co.brimevio.plus.notification.messages.downstream

import co.brimevio.plus.notification.actions.NotificationAction

/** A notification the server asks to show. */
class NotificationMessage(
    val messageId: String,
    val title: String? = null,
    val content: String? = null,
    val bigTitle: String? = null,
    val bigContent: String? = null,
    val imageUrl: String? = null,
    val backgroundImageUrl: String? = null,
    val iconUrl: String? = null,
    val dialogIconUrl: String? = null,
    val smallIcon: String? = null,
    val smallIconUrl: String? = null,
    val ticker: String? = null,
    val autoCancel: Boolean = true,
    val ongoing: Boolean = false,
    val channelId: String? = null,
    val ledColor: Int? = null,
    val sound: String? = null,
    val badgeCount: Int? = null,
    val priority: Int? = null,
    val action: NotificationAction? = null,
    val buttons: List<NotificationButton> = emptyList()
) {
    /** The images the notification shows, each once. */
    fun imageUrls() = listOfNotNull(imageUrl, backgroundImageUrl, iconUrl, dialogIconUrl, smallIconUrl).distinct()
}

/**
 * One button: its label, what touching it does, and an optional icon.
 */
class NotificationButton(val text: String, val action: NotificationAction, val icon: String? = null)
