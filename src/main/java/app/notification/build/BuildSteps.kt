/*
 * Runs notification build steps so that one failed step does not stop the notification.
 * BuildStepRunner turns each ActionSpec into a StepResult, NoErrorFilter keeps the failed results,
 * and ActionsResultMapper reports each of them and builds the notification from the builder the
 * steps changed.
 */
package app.notification.build

import android.app.Notification
import androidx.core.app.NotificationCompat
import app.location.logging.AppLogger
import io.reactivex.Observable
import io.reactivex.functions.Function
import io.reactivex.functions.Predicate

/**
 * Names each step in results, logs and reports.
 */
enum class NotificationBuildStep {
    ACTION_INTENT, DISMISS_INTENT, BACKGROUND_IMAGE, CONTENT, BIG_CONTENT, IMAGE, SMALL_ICON, ICON, DIALOG_ICON,
    BUTTONS, TICKER, AUTO_CANCEL, ON_GOING, CHANNEL_ID, LED, SOUND, BADGE, PRIORITY
}

/** A build step: its action, and what to do instead when the action fails. */
class ActionSpec(val step: NotificationBuildStep, val action: () -> Unit, val fallback: (() -> Unit)? = null)

/** How a step went: [error] is null when it worked. */
class StepResult(val step: NotificationBuildStep, val error: Throwable?)

/** Runs a step, and its fallback when it fails; a failure becomes the step's result, not an error. */
class BuildStepRunner(private val data: ButtonsBuildState) : Function<ActionSpec, Observable<StepResult>> {
    /**
     * Emits exactly one result per spec, when subscribed.
     */
    override fun apply(spec: ActionSpec): Observable<StepResult> = Observable.fromCallable {
        try {
            try {
                // A failed action runs the fallback when there is one; without a fallback the
                // exception is rethrown to the outer catch.
                spec.action()
            } catch (e: Exception) {
                (spec.fallback ?: throw e)()
            }
            // Reached when the action or its fallback worked: SMALL_ICON failing with a working
            // fallback gives a result with a null error.
            StepResult(spec.step, null)
        } catch (e: Exception) {
            // Logged at debug level with the message id; the exception is kept in the result
            // rather than emitted as an error, and only Exception is caught.
            AppLogger.debug("Notification", "Build step failed", "Step" to spec.step, "Message Id" to data.message.messageId)
            StepResult(spec.step, e)
        }
    }
}

/** Keeps the steps that failed. */
class NoErrorFilter(private val data: ButtonsBuildState) : Predicate<StepResult> {
    /**
     * True for a failed step, so only failures pass.
     */
    override fun test(result: StepResult) = result.error != null
}

/** Reports the failed steps and gives the built notification. */
class ActionsResultMapper(private val scope: ActionsMapper, private val builder: NotificationCompat.Builder) :
    Function<List<StepResult>, Notification> {
    override fun apply(failed: List<StepResult>): Notification {
        // Every failure is reported as BUILD_STEP_FAILED before building, so the notification is
        // built even when steps failed.
        failed.forEach { scope.data.errorReporter.report(it.step, NotificationError.BUILD_STEP_FAILED) }
        return builder.build()
    }
}
