package com.ixdavan.ucnandroid;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixdavan.ucnandroid.object.menu.UCNMenuItem;

import java.lang.reflect.Field;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;

import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;

/** Helpers of the payment and support tests: the drawer, the app's dialogs, the backend's answers. */
public abstract class PaySupportTestCase extends AppTestCase {

    /** The app shows one network dialog at a time; one left open by an earlier test would hide ours. */
    @Before
    public void closeLeftDialog() throws Exception {
        Field field = Class.forName("com.ixdavan.ucnandroid.presentation.application.UCNApplication").getDeclaredField("myAlertDialog");
        field.setAccessible(true);
        Dialog left = (Dialog) field.get(null);
        if (left != null && left.isShowing()) {
            left.dismiss();
        }
    }

    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Clicks the drawer's menu entry with this title, as a user does (once the home page shows). */
    public static void openDrawerItem(Activity activity, int title) {
        idleFor(400);
        ExpandableListView menu = activity.findViewById(R.id.navList);
        String name = activity.getString(title);
        for (int group = 0; group < menu.getExpandableListAdapter().getGroupCount(); group++) {
            if (name.equals(((UCNMenuItem) menu.getExpandableListAdapter().getGroup(group)).getServiceName())) {
                int flat = menu.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group));
                menu.performItemClick(null, flat, group);
                idleFor(200);
                return;
            }
        }
        throw new AssertionError("no drawer entry " + name);
    }

    /** Waits for a dialog showing a view with this id, and returns that view's text. */
    public static String dialogText(int id) {
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(id) != null);
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Asks the backend replacement directly (to check what the app recorded there). */
    public static JsonObject ask(String path, String postBody) throws Exception {
        HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(backend.url() + path));
        if (postBody != null) {
            request.POST(HttpRequest.BodyPublishers.ofString(postBody));
        }
        String answer = HttpClient.newHttpClient().send(request.build(), HttpResponse.BodyHandlers.ofString()).body();
        JsonObject json = JsonParser.parseString(answer).getAsJsonObject();
        assertNotNull(json);
        return json;
    }
}
