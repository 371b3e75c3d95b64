/*
 * Holds the app user's id; while it is null, parcel stamps carry no user_id.
 */
package app

/** The app's user, once the app names one. */
class UserCredentials {
    var userId: String? = null
}
