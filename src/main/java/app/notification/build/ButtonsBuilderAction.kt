/*
 * Adds one notification action per button in the build context to the given builder when invoked,
 * and does nothing when there are no buttons. For each button it picks a drawable resource,
 * falling back to the brimevio_ic_empty drawable for a blank icon or one that cannot be resolved.
 * It reports errors to errorReporter without skipping the button. Each action fires a service
 * PendingIntent built from the button's action and an id taken from a list generated from the
 * buttons.
 */
package app.notification.build

import android.app.PendingIntent
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.graphics.drawable.IconCompat
import app.location.ids.RandomIds
import app.utils.generateIds
import co.brimevio.plus.notification.actions.FallbackAction

/**
 * Adds custom buttons to the notification builder
 */
class ButtonsBuilderAction(
        private val scope: ActionsMapper,
        private val builder: NotificationCompat.Builder): () -> Unit{
    override fun invoke() {
        scope.data.run iife@{
            if (buildContext.buttons.isEmpty()) {
                return@iife
            }

            // actionIds[index] reads one id per button position, so generateIds must return at
            // least as many ids as there are buttons.
            val actionIds = buildContext.buttons.generateIds()

            buildContext.buttons.forEachIndexed { index, button ->
                // Select button icon, falling back to the empty icon when none is usable
                val iconRes = if (button.icon.isNullOrBlank()) {
                    context.resources.getIdentifier("brimevio_ic_empty", "drawable", context.packageName)
                } else {
                    IconResolver.getIconResourceId(context, button.icon).let {
                        // A result of 0 is treated as unresolved: the error is reported and the
                        // same empty drawable used for a blank icon is taken instead.
                        if (it == 0) {
                            errorReporter.report(
                                    buildContext,
                                    NotificationError.BUTTON_ICON_NOT_EXIST
                            )
                            context.resources.getIdentifier("brimevio_ic_empty", "drawable", context.packageName)
                        } else {
                            it
                        }
                    }
                }

                val buttonPendingAction = actionIds[index]

                // Set buttons actions
                if (button.action is FallbackAction)
                    // Reporting does not stop the button; it is still added with its
                    // FallbackAction.
                    errorReporter.report(buildContext, NotificationError.BAD_BUTTON_ACTION)

                // Each button gets its own request code from RandomIds.nextId(), so intents
                // differing only in extras are not merged as long as those ids differ.
                val buttonPendingIntent = PendingIntent.getService(
                        context,
                        RandomIds.nextId(),
                        actionIntent(buildContext, button.action, buttonPendingAction),
                        0
                )

                // From API 23 the icon is wrapped in IconCompat; older versions pass the raw
                // resource id.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    builder.addAction(
                            NotificationCompat.Action.Builder(
                                    IconCompat.createWithResource(context, iconRes),
                                    button.text,
                                    buttonPendingIntent
                            ).build()
                    )
                } else {
                    builder.addAction(
                            NotificationCompat.Action.Builder(
                                    iconRes,
                                    button.text,
                                    buttonPendingIntent
                            ).build()
                    )
                }
            }
        }
    }
}
