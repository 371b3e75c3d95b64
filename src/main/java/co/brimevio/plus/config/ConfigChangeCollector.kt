/*
 * Casts each value emitted to it into a ConfigChange and appends it to the config's changes list.
 */
package co.brimevio.plus.config

import io.reactivex.functions.Consumer

class ConfigChangeCollector<T>(private val config: BrimevioConfig) : Consumer<Any> {
    override fun accept(value: Any) {
        config.changes.add(value as BrimevioConfig.ConfigChange)
    }
}
