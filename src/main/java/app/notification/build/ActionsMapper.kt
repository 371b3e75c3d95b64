/*
 * Applies an ordered list of build steps, each tagged with a NotificationBuildStep, to one
 * NotificationCompat.Builder, and returns the Rx pipeline rather than a finished notification.
 * concatMap starts each step only after the previous one completes, so the steps change the shared
 * builder one at a time in list order. The filtered results are gathered into a list and passed to
 * ActionsResultMapper along with the same builder.
 */
package app.notification.build

import app.notification.build.NotificationBuildStep.*
import androidx.core.app.NotificationCompat
import io.reactivex.Observable
import io.reactivex.functions.Function

/**
 * Steps such as SmallIconSetter read data through the mapper reference they are given.
 */
class ActionsMapper(
    val data: ButtonsBuildState
) : Function<Any, Any> {

    override fun apply(t: Any): Any {
        // The input must be a NotificationCompat.Builder; anything else throws ClassCastException
        // before any step is created.
        val builder = t as NotificationCompat.Builder
        // Runs the steps one after another and drops the results that are noError
        return Observable.fromIterable(listOf(
                ActionSpec(ACTION_INTENT, ActionIntentMapper(this, builder)),
                ActionSpec(DISMISS_INTENT, DismissIntentMapper(this, builder)),
                ActionSpec(BACKGROUND_IMAGE, BackgroundImageMapper(this, builder)),
                ActionSpec(CONTENT, ContentMapper(this, builder)),
                ActionSpec(BIG_CONTENT, BigContentMapper(this, builder)),
                ActionSpec(IMAGE, ImageMapper(this, builder)),
                ActionSpec(SMALL_ICON, SmallIconMapper(this, builder), SmallIconSetter(this, builder)),
                ActionSpec(ICON, IconMapper(this, builder)),
                ActionSpec(DIALOG_ICON, DialogIconMapper(this)),
                ActionSpec(BUTTONS, ButtonsBuilderAction(this, builder)),
                ActionSpec(TICKER, TickerMapper(this, builder)),
                ActionSpec(AUTO_CANCEL, AutoCancelMapper(this, builder)),
                ActionSpec(ON_GOING, OnGoingMapper(this, builder)),
                ActionSpec(CHANNEL_ID, ChannelIdMapper(this, builder)),
                ActionSpec(LED, LedMapper(this, builder)),
                ActionSpec(SOUND, SoundMapper(this, builder)),
                ActionSpec(BADGE, BadgeMapper(this, builder)),
                ActionSpec(PRIORITY, ImportanceMapper(this, builder))
        ))
            .concatMap(BuildStepRunner(data))
            .filter(NoErrorFilter(data))
            .toList()
            .map(ActionsResultMapper(this, builder))
    }
}
