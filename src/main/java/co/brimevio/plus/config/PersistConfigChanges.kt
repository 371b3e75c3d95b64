/*
 * Writes every queued config change into the config's SharedPreferences in one editor batch, logs
 * a summary, then empties both changes and pendingChanges. The batch comes from config.changes,
 * not from the invoked value.
 */
package co.brimevio.plus.config

import app.location.logging.AppLogger

class PersistConfigChanges(val config: BrimevioConfig) : (Any) -> Unit {
    override fun invoke(value: Any) {
        val change = value as BrimevioConfig.ConfigChange
        val editor = config.preferences.edit()

        config.changes.forEach {
            when (it.type) {
                BrimevioConfig.ConfigChange.Type.UPDATE -> editor.putString(it.key, it.value)
                BrimevioConfig.ConfigChange.Type.REMOVE -> editor.remove(it.key)
            }
        }
        // apply updates the in-memory preferences at once and writes to disk asynchronously, so
        // this call does not block on storage.
        editor.apply()

        AppLogger.info("Config", "Persisted ${config.changes.size} config changes",
                "Changes" to config.changes.map {
                    when (it.type) {
                        BrimevioConfig.ConfigChange.Type.UPDATE -> "UPDATE ${it.key} -> ${it.value}"
                        BrimevioConfig.ConfigChange.Type.REMOVE -> "REMOVE ${it.key}"
                        else -> "UNKNOWN CHANGE"
                    }
                })

        // Clearing has to follow the log call, which reads the size and entries of changes; each
        // call persists only what built up since the last one.
        config.changes.clear()
        config.pendingChanges.clear()
    }
}
