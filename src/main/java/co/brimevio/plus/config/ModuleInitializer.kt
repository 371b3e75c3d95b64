package co.brimevio.plus.config

import android.content.Context
import io.reactivex.Completable

/**
 * An implementation of [ModuleInitializer] is responsible for initializing a module.
 */
abstract class ModuleInitializer {
    /**
     * Runs synchronously; postInitialize instead signals completion through its returned
     * Completable.
     */
    abstract fun preInitialize(context: Context)
    abstract fun postInitialize(context: Context): Completable
}
