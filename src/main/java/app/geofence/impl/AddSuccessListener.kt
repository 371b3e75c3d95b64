/*
 * Completes a Boolean Single with true once the Play services task succeeds, ignoring its Void
 * result.
 */
package app.geofence.impl

import com.google.android.gms.tasks.OnSuccessListener
import io.reactivex.SingleEmitter

class AddSuccessListener(private val emitter: SingleEmitter<Boolean>) : OnSuccessListener<Void> {
    override fun onSuccess(aVoid: Void?) {
        emitter.onSuccess(true)
    }
}
