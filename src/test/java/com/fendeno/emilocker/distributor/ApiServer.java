/*
 * Every test that calls reset shares one server and one base URL. reply decides what a path
 * answers, and form shows what the screen sent there. await drives the main looper until callbacks
 * land. The remaining helpers seed a stored login and follow the intents that screens start.
 */
package com.fendeno.emilocker.distributor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Looper;
import android.preference.PreferenceManager;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPaint;

/**
 * The API for the tests: one MockWebServer for the whole test JVM, since RetrofitClient reads
 * api.url once. Each test sets the JSON that a path answers; the last form sent to a path is kept.
 */
public final class ApiServer {
    /**
     * Started at most once per JVM, because RetrofitClient reads api.url only when it is first
     * built.
     */
    private static MockWebServer server;
    /**
     * Both maps are keyed by the path without its leading slash. They are ConcurrentHashMaps
     * because the dispatcher runs on the server's threads while tests read them.
     */
    private static final Map<String, String> replies = new ConcurrentHashMap<>();
    private static final Map<String, String> forms = new ConcurrentHashMap<>();

    /** Starts the server once and forgets the previous test's replies and forms. */
    public static synchronized void reset() throws IOException {
        // reset must run before any screen makes its first request. Otherwise RetrofitClient is
        // built against the fallback URL and never reaches this server.
        if (server == null) {
            server = new MockWebServer();
            server.setDispatcher(new Dispatcher() {
                @Override
                public MockResponse dispatch(RecordedRequest request) {
                    // Strips the leading slash, so "/login_distributor" becomes
                    // "login_distributor", matching the names used in reply and form.
                    String path = request.getPath().substring(1);
                    // Overwrites any earlier body, so only the last form sent to a path is kept.
                    forms.put(path, request.getBody().readUtf8());
                    String json = replies.get(path);
                    // A path with no reply set answers 404. Retrofit then calls onResponse with a
                    // null body.
                    return json == null ? new MockResponse().setResponseCode(404) : new MockResponse().setBody(json);
                }
            });
            server.start();
            // server.url("/") ends with a slash, as Retrofit's baseUrl requires.
            System.setProperty("api.url", server.url("/").toString());
        }
        // Clearing here, not at startup, keeps one test's replies and forms from leaking into the
        // next.
        replies.clear();
        forms.clear();
    }

    public static void reply(String path, String json) {
        replies.put(path, json);
    }

    /** The url-encoded form last sent to the path, or null. */
    public static String form(String path) {
        return forms.get(path);
    }

    /** Runs the main looper, where Retrofit delivers its callbacks, until the condition holds. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // Gives up after 15 seconds with an AssertionError instead of hanging the test run.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Runs the callbacks Retrofit posted to the main looper. The sleep that follows gives
            // the network threads time to answer.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    public static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /** The profile that a login stores. */
    public static void loggedIn() {
        // commit writes synchronously, so a screen opened right after this call already reads
        // these values.
        prefs().edit().putString("register", "register").putString("dis_id", "1").putString("login_token", "t1")
                .putString("dis_name", "Asha Patel").putString("dis_mobile", "9876500001")
                .putString("dis_email", "asha@example.com").putString("dis_address", "7 Harbour Road")
                .putString("dis_license", "50").commit();
    }

    /** The intent that the activity started last, checked to be for the given screen. */
    public static Intent started(Activity activity, Class<? extends Activity> screen) {
        // getNextStartedActivity removes the intent it returns. Callers that only wait for an
        // intent should peek, as LoginTest does, so this check still finds it.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        if (intent == null || !screen.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + screen.getSimpleName() + " to start, got " + intent);
        }
        return intent;
    }

    /** Opens the screen that the activity started last, as the app would. */
    public static <T extends Activity> T open(Activity from, Class<T> screen) {
        // Builds the target from the exact intent that was started and runs it through setup, so
        // it sees that intent's extras.
        return Robolectric.buildActivity(screen, started(from, screen)).setup().get();
    }

    /** Robolectric's legacy graphics measure no font height: give text one, as a device does. */
    @Implements(Paint.class)
    public static class FontMetricsShadow extends ShadowPaint {
        @Implementation
        protected float ascent() {
            return -getTextSize();
        }

        @Implementation
        protected float descent() {
            return getTextSize() / 4;
        }
    }
}
