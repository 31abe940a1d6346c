package com.brareno.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.brareno.core.PPCallback;
import com.brareno.server.PlatformServer;
import com.brareno.ui.internal.CallbackManager;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Starts the stand-in platform server and the SDK as MainActivity2.initPlatform does
 * (PPImpl.initialize, setMainDelegate, setProperties), pointed at the server.
 */
public abstract class PlatformTestSupport {
    protected PlatformServer server;
    protected PP pp;
    protected Application app;
    /**
     * Filled in call order by the delegate proxy and by callback(); subclasses clear it so that
     * only later results match.
     */
    protected final List<String> events = new ArrayList<String>();

    @Before
    public void startPlatform() throws Exception {
        // Callbacks and flags of an earlier test stay in the SDK's statics.
        for (int key = CallbackManager.LOGIN; key <= CallbackManager.CHECK_TERM_AND_POLICY; key++) {
            // Every key from LOGIN through CHECK_TERM_AND_POLICY is removed and the returned
            // callback is discarded; the loop relies on those constants being consecutive ints.
            CallbackManager.getAndRemove(key);
        }
        PPImpl.loginAPICalled = false;
        // Port 0 lets the server choose a free port; getPort() then supplies it to the SDK's
        // properties below.
        server = PlatformServer.start(0);
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.GET_ACCOUNTS);
        pp = PPImpl.initialize(app, new Handler(Looper.getMainLooper()));
        pp.setMainDelegate(delegate());
        // The properties are sent as one JSON string; develop_env_server_host and
        // develop_env_server_port carry the local server's address.
        pp.setProperties(new JSONObject().put("app_id", 77).put("app_key", "key77").put("app_secret", "secret77")
                .put("android_target_market", 0).put("target_server", 0).put("share_udid", false)
                .put("develop_env_server_host", "127.0.0.1").put("develop_env_server_port", server.getPort())
                .toString());
    }

    /** The target server the game sets (MainActivity2.initPlatform: target_server 2, REAL); the hosts stay the stand-in's. */
    protected void asTheGame() {
        pp.setProperties("{\"target_server\":2}");
    }

    @After
    public void stopPlatform() {
        // Runs after every test, so each test gets a new server and port.
        server.stop();
    }

    /** Runs the main looper until done holds (requests finish on pool threads). */
    protected void await(BooleanSupplier done) throws InterruptedException {
        // At most 3000 rounds of about 10 ms each, so roughly 30 s of sleeping, plus the time
        // spent idling, before giving up.
        for (int i = 0; i < 3000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // The condition is checked once more, so one that became true in the last round still
        // passes.
        assertTrue("timed out", done.getAsBoolean());
    }

    protected void idleFor(Duration d) {
        // Advances Robolectric's clock by d and runs the main-looper tasks that fall due in that
        // time, which idle() alone does not run.
        shadowOf(Looper.getMainLooper()).idleFor(d);
    }

    protected String lastEvent() {
        return events.isEmpty() ? null : events.get(events.size() - 1);
    }

    protected static JSONObject json(String s) {
        try {
            return new JSONObject(s);
        } catch (JSONException e) {
            // Turns the checked exception into an AssertionError that carries the unparsable text,
            // so callers need no try block.
            throw new AssertionError(s, e);
        }
    }

    /** A PPCallback that records "name:json" in events. */
    protected PPCallback callback(final String name) {
        return new PPCallback() {
            @Override
            public void onSuccess(String json) {
                events.add(name + ":" + json);
            }

            @Override
            public void onError(String json) {
                // Failures are recorded under name plus "Fail"; for example, callback("get")
                // reporting an error adds "getFail:{...}".
                events.add(name + "Fail:" + json);
            }
        };
    }

    private PPDelegate delegate() {
        // The dynamic proxy implements every PPDelegate method. Object's methods (equals,
        // hashCode, toString) are answered by this test instance, and any other call is recorded
        // as its name and first argument and returns null.
        return (PPDelegate) java.lang.reflect.Proxy.newProxyInstance(PPDelegate.class.getClassLoader(),
                new Class<?>[] { PPDelegate.class }, (proxy, method, args) -> {
                    if (method.getDeclaringClass() == Object.class) {
                        return method.invoke(this, args);
                    }
                    // Only args[0] is kept. onPurchase("{...}") becomes "onPurchase:{...}", and a
                    // call with no arguments becomes "name:", as in
                    // "onRetryUnfinishedPurchaseEnd:".
                    events.add(method.getName() + ":" + (args == null ? "" : args[0]));
                    return null;
                });
    }
}
