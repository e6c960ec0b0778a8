package com.ixdavan.ucnandroid;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as its users do here: the manifest's launcher activity under Robolectric, against
 * the backend replacement, and follows it to the first screen it opens.
 * Run: mvn -q test -Dtest=StartApp
 */
public class StartApp extends AppTestCase {

    @Test
    public void start() throws Exception {
        Intent main = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity launcher = launch(main);
        System.out.println("ucn.server=" + System.getProperty("ucn.server") + ", launcher " + launcher.getClass().getSimpleName());
        idleFor(1000);
        Activity first = launch(waitForNextActivity(launcher));
        assertNotNull(first.getWindow().getDecorView());
        System.out.println("First screen: " + first.getClass().getSimpleName());
    }
}
