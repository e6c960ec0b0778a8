package com.belretia.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;

import backend.BackendServer;
import com.ixdavan.ucnandroid.AppTestCase;
import com.belretia.sdk.response.CitrusError;
import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/** Starts the backend replacement, names the app's client credentials and waits for SDK answers. */
abstract class SdkFixture {
    BackendServer backend;
    Environment env;
    Application app;

    @Before
    public void startBackend() throws Exception {
        backend = BackendServer.start(0);
        env = new Environment(backend.url(), backend.url(), backend.url());
        app = RuntimeEnvironment.getApplication();
        Bundle meta = new Bundle();
        for (String key : new String[]{"SIGNUP_ID", "SIGNUP_SECRET", "SIGNIN_ID", "SIGNIN_SECRET"}) {
            meta.putString("com.belretia.sdk." + key, "test-" + key.toLowerCase());
        }
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = meta;
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** Runs the main looper (its clock too: the image loader posts its answers 100 ms later) until done. */
    static void waitFor(BooleanSupplier done) {
        AppTestCase.waitFor(() -> {
            AppTestCase.idleFor(10);
            return done.getAsBoolean();
        });
    }

    /** A callback that keeps its outcome: the value, or the CitrusError. */
    static class Result<T> implements Callback<T> {
        volatile boolean done;
        volatile T value;
        volatile CitrusError error;

        @Override
        public void success(T t) {
            value = t;
            done = true;
        }

        @Override
        public void error(CitrusError e) {
            error = e;
            done = true;
        }

        Result<T> await() throws InterruptedException {
            waitFor(() -> done);
            return this;
        }
    }
}
