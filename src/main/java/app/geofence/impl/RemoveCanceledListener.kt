/*
 * Reports a cancelled removal task as false instead of an error, so subscribers get no exception.
 */
package app.geofence.impl

import com.google.android.gms.tasks.OnCanceledListener
import io.reactivex.SingleEmitter

class RemoveCanceledListener(private val emitter: SingleEmitter<Boolean>) : OnCanceledListener {
    override fun onCanceled() {
        emitter.onSuccess(false)
    }

}
