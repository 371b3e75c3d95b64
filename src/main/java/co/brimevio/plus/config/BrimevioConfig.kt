/*
 * Stores string settings in a private preferences file. A write first goes into pendingChanges, so
 * reads see it at once, and is then pushed through a relay. The relay is debounced on the
 * computation scheduler: once a second passes with no new change, PersistConfigChanges runs under
 * the config's lock. Reads and the pending map share that lock.
 */
package co.brimevio.plus.config

import android.content.Context
import app.location.rx.EventRelay
import app.rx.AppSchedulers
import java.util.concurrent.TimeUnit

/**
 * The SDK's settings. A change is seen at once and persisted with the others made within the same
 * second, in one batch.
 */
class BrimevioConfig(context: Context) {
    val preferences = context.getSharedPreferences("brimevio_config", Context.MODE_PRIVATE)!!
    /** The changes collected for the next batch. */
    val changes = mutableListOf<ConfigChange>()
    /** The changes not yet persisted, by key. */
    val pendingChanges = LinkedHashMap<String, ConfigChange>()
    private val changeRelay = EventRelay<ConfigChange>()

    init {
        changeRelay.doOnNext(ConfigChangeCollector<ConfigChange>(this))
            .debounce(1, TimeUnit.SECONDS, AppSchedulers.cpuThread())
            .subscribe { synchronized(this) { PersistConfigChanges(this)(it) } }
    }

    fun getString(key: String): String? = synchronized(this) {
        // A pending REMOVE has a null value, so getString returns null even while the old value is
        // still in preferences.
        val change = pendingChanges[key] ?: return preferences.getString(key, null)
        change.value
    }

    /** Sets the value, or removes it when null. */
    fun putString(key: String, value: String?) {
        val change = ConfigChange(if (value == null) ConfigChange.Type.REMOVE else ConfigChange.Type.UPDATE, key, value)
        synchronized(this) { pendingChanges[key] = change }
        changeRelay.accept(change)
    }

    class ConfigChange(val type: Type, val key: String, val value: String?) {
        enum class Type { UPDATE, REMOVE }
    }
}
