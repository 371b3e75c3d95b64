/*
 * Checks two Single sources: HttpFetcher against a local JDK HttpServer, and AdvertisingIdFetcher
 * together with its error fallback.
 */
package app.location;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.InetSocketAddress;

import app.advertising.AdIdErrorFallback;
import app.advertising.AdvertisingIdFetcher;
import app.location.logging.LoggingTest;
import co.brimevio.plus.utils.HttpUtils;
import io.reactivex.Single;

@RunWith(RobolectricTestRunner.class)
public class FetchTest {

    @Test
    public void aFetchGivesTheBodyAndAFailedStatusAnError() throws Exception {
        // Port 0 lets the system pick a free port, which is read back for the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/config", exchange -> {
            byte[] body = "{\"enabled\":true}".getBytes();
            // Without a query the server answers 200, and with one it answers 503, always with the
            // same body.
            exchange.sendResponseHeaders(exchange.getRequestURI().getQuery() == null ? 200 : 503, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            String url = "http://localhost:" + server.getAddress().getPort() + "/config";
            assertEquals("{\"enabled\":true}", Single.create(new HttpFetcher(new HttpUtils(), url)).blockingGet());
            // The 503 response still carries a body, yet the fetch fails with an IOException.
            Single.create(new HttpFetcher(new HttpUtils(), url + "?busy")).test().assertError(IOException.class);
        } finally {
            // Runs even when an assertion fails, so the port is released.
            server.stop(0);
        }
    }

    @Test
    public void theAdvertisingIdNeedsPlayServicesAndAnErrorGivesAnEmptyId() {
        Application app = RuntimeEnvironment.getApplication();
        AdvertisingIdClient.setId("ad-42");
        // Without the Play services package, the id comes back empty even though the client has
        // one set.
        assertEquals("", Single.create(new AdvertisingIdFetcher(app)).blockingGet());
        PackageInfo gms = new PackageInfo();
        gms.packageName = "com.google.android.gms";
        shadowOf(app.getPackageManager()).installPackage(gms);
        assertEquals("ad-42", Single.create(new AdvertisingIdFetcher(app)).blockingGet());

        // On error, the fallback gives an empty id and logs the cause at debug level under FCM.
        assertEquals("", Single.<String>error(new IOException("no id service")).onErrorReturn(AdIdErrorFallback.INSTANCE).blockingGet());
        assertEquals(Log.DEBUG, LoggingTest.last("FCM").type);
        assertEquals("Failed to fetch Google AdvertisingID\n  Cause: no id service", LoggingTest.last("FCM").msg);
        // The id lives in static client state, so it is cleared for later tests.
        AdvertisingIdClient.setId(null);
    }
}
