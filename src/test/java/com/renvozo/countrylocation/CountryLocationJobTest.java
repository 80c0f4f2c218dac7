/*
 * Tests that CountryLocator tries localizers in the order given and reports the first one that
 * succeeds through its LocationCallback. For the IP localizer, a local HttpServer answers every
 * request with the same JP/Asia JSON body. Each test changes the JVM default time zone, so setUp
 * saves it and tearDown restores it and stops the server. The GPS test advances the main looper's
 * clock by the parameter's timeout instead of waiting in real time.
 */
package com.renvozo.countrylocation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.LocationManager;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.time.Duration;
import java.nio.charset.StandardCharsets;
import java.util.TimeZone;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The country comes from the first localizer that succeeds, in the order given; the IP
 * localizer asks a local server.
 */
@RunWith(RobolectricTestRunner.class)
public class CountryLocationJobTest {

    private HttpServer server;
    private TimeZone zone;
    /**
     * One-element arrays let the anonymous callback store the result, which the test reads after
     * the latch is released.
     */
    private final Localizer.Type[] got = new Localizer.Type[1];
    private final LocationBean[] bean = new LocationBean[1];

    @Before
    public void setUp() throws Exception {
        zone = TimeZone.getDefault();
        // Port 0 lets the OS pick a free port; the requests read it back through
        // getAddress().getPort().
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/location", exchange -> {
            byte[] body = "{\"data\":{\"country_code\":\"JP\",\"continent_en\":\"Asia\"}}".getBytes(StandardCharsets.UTF_8);
            // The declared length matches the body, so the client reads exactly the JSON and the
            // exchange can close.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
        TimeZone.setDefault(zone);
    }

    /**
     * Builds a locator aimed at the local server and blocks until either callback fires. onFailed
     * also counts down, so a failed lookup leaves got[0] null and makes the caller's assertEquals
     * fail instead of hanging.
     */
    private void locate(Localizer.Type... order) throws InterruptedException {
        LocationParameter parameter = new LocationParameter();
        parameter.setUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/location");
        CountryLocator locator = new CountryLocator(RuntimeEnvironment.getApplication(), parameter, order);
        CountDownLatch done = new CountDownLatch(1);
        locator.setListener(new LocationCallback() {
            @Override
            public void onSuccess(Localizer.Type type, String data, LocationBean result) {
                got[0] = type;
                bean[0] = result;
                done.countDown();
            }

            @Override
            public void onFailed() {
                done.countDown();
            }
        });
        locator.start();
        // Fails the test if neither onSuccess nor onFailed arrives within 20 seconds.
        assertTrue(done.await(20, TimeUnit.SECONDS));
    }

    @Test
    public void noSimAndUnknownZoneFallBackToTheIpServer() throws Exception {
        // With UTC the test expects neither SIM nor TIMEZONE to succeed, so only the IP server's
        // JP answer can satisfy the assertions.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        locate(Localizer.Type.SIM, Localizer.Type.TIMEZONE, Localizer.Type.IP);
        assertEquals(Localizer.Type.IP, got[0]);
        assertEquals("JP", bean[0].getCountry_code());
    }

    @Test
    public void timeZoneTableGivesTheCountry() throws Exception {
        // Berlin is expected to resolve to DE/Europe from the time-zone table, so IP is never
        // reached.
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
        locate(Localizer.Type.SIM, Localizer.Type.TIMEZONE, Localizer.Type.IP);
        assertEquals(Localizer.Type.TIMEZONE, got[0]);
        assertEquals("DE", bean[0].getCountry_code());
        assertEquals("Europe", bean[0].getContinent_en());
    }

    @Test
    public void gpsWithoutAFixStopsListeningAtTheTimeout() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        LocationParameter parameter = new LocationParameter();
        parameter.setUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/location");
        CountryLocator locator = new CountryLocator(app, parameter, new Localizer.Type[]{Localizer.Type.GPS});
        boolean[] timedOut = new boolean[1];
        locator.setListener(new LocationCallback() {
            @Override
            public void onSuccess(Localizer.Type type, String data, LocationBean result) {
            }

            @Override
            public void onFailed() {
            }

            @Override
            public void onTimeout() {
                timedOut[0] = true;
            }
        });
        locator.start();
        assertEquals(1, shadowOf(manager).getLocationUpdateListeners().size());
        // Advancing the looper clock by the timeout fires the delayed timeout; the listener must
        // then be unregistered.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(parameter.getTimeout()));
        assertTrue(timedOut[0]);
        assertTrue(shadowOf(manager).getLocationUpdateListeners().isEmpty());
    }
}
