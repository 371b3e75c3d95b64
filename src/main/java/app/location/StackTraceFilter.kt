package app.location

import app.CoreComponent

object StackTraceFilter {

    /**
     * Returns true if the stack trace of [e], or of one of its causes, contains a frame
     * from the SDK's own packages.
     */
    fun isFromSdk(e: Throwable): Boolean {
        // Matches a hardcoded package prefix first, then the package of CoreComponent, then
        // recurses down the cause chain.
        if (e.stackTrace.firstOrNull { it.className.contains("co.brimevio.plus") } != null) return true
        // canonicalName can be null, and then this second check is skipped.
        CoreComponent::class.java.canonicalName?.substringBeforeLast('.')?.also { packageName ->
            if (e.stackTrace.firstOrNull { it.className.contains(packageName) } != null) return true
        }
        if (e.cause != null) {
            return isFromSdk(
                e.cause ?: Throwable()
            )
        }
        return false
    }
}
