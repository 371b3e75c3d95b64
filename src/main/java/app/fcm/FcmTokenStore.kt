/*
 * Gets the Firebase messaging token and keeps it both in memory and in private preferences, along
 * with an id made once for this installation. Reading the token never blocks, as it comes from the
 * in-memory copy; fetching asks Firebase and saves what it gets. The Singles do their work on
 * whatever thread subscribes.
 */
package app.fcm

import android.content.Context
import android.content.SharedPreferences
import com.google.android.gms.tasks.Tasks
import io.reactivex.Completable
import io.reactivex.Single
import java.util.UUID
import java.util.concurrent.atomic.AtomicReference

/** The Firebase token, kept in the app's preferences. */
class FcmTokenStore(private val serviceManager: FcmServiceManager, context: Context) {
    /**
     * Backed by the preferences file brimevio_fcm, private to the app.
     */
    val store = TokenStore(context.getSharedPreferences("brimevio_fcm", Context.MODE_PRIVATE))

    /**
     * The last saved token, loaded from preferences at construction; null until one has ever been
     * saved.
     */
    fun getToken(): String? = store.cachedToken.get()

    /** Asks Firebase for the token; it blocks, so not on the main thread. */
    fun fetch(): String = Tasks.await(serviceManager.messaging()?.token ?: throw IllegalStateException("Firebase is not set up"))

    /**
     * Saves only after fetch returns, so a failed fetch leaves the old token in place and becomes
     * the Single's error.
     */
    fun fetchToken(): Single<String> = Single.fromCallable { fetch().also { store.save(it) } }

    /** This app installation's id. */
    fun fetchInstanceId(): Single<String> = Single.fromCallable { store.instanceId() }

    /**
     * Fetches and saves the token, dropping its value.
     */
    fun updateToken(): Completable = fetchToken().ignoreElement()

    /**
     * Holds the token in an AtomicReference so readers on other threads see the latest save
     * without a lock.
     */
    class TokenStore(private val preferences: SharedPreferences) {
        val cachedToken = AtomicReference(preferences.getString("token", null))

        // Memory is updated first, then preferences; apply writes to disk asynchronously.
        fun save(token: String) {
            cachedToken.set(token)
            preferences.edit().putString("token", token).apply()
        }

        // The first call makes a random UUID and saves it; later calls read it back, so the id
        // stays the same until the app's data is cleared.
        fun instanceId(): String = preferences.getString("instance_id", null)
            ?: UUID.randomUUID().toString().also { preferences.edit().putString("instance_id", it).apply() }
    }
}
