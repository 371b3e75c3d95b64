/*
 * Performs a blocking GET and returns the response body decoded as UTF-8.
 */
package co.brimevio.plus.utils

import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

class HttpUtils {
    /** The body of a GET of [url]; a failed status throws. */
    fun request(url: String): String {
        val connection = URL(url).openConnection() as HttpURLConnection
        try {
            val status = connection.responseCode
            if (status !in 200..299) throw IOException("GET $url failed with status $status")
            return connection.inputStream.use { it.readBytes().toString(Charsets.UTF_8) }
        } finally {
            // Runs after success and after a throw, so the connection is released either way.
            connection.disconnect()
        }
    }
}
