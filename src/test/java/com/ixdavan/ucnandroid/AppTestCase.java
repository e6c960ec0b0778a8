package com.ixdavan.ucnandroid;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.ixdavan.ucnandroid.common.JsonParserUsingVolleyLibrary;
import com.ixdavan.ucnandroid.object.menu.UCNMenuItem;
import com.ixdavan.ucnandroid.presentation.activity.LoginActivity;
import com.ixdavan.ucnandroid.presentation.activity.NonLoggedDashboardActivity;
import com.ixdavan.ucnandroid.presentation.application.CartHelper;
import com.ixdavan.ucnandroid.presentation.application.UCNApplication;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Set;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Runs the app under Robolectric against the backend replacement, started once in-process. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    protected static BackendServer backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        if (backend == null) {
            backend = BackendServer.start(0);
            // read by the app's classes as they load
            System.setProperty("ucn.server", backend.url());
        }
    }

    /** What an earlier test left in the app's statics: the one network dialog on show, the cart helper's activity. */
    @Before
    public void forgetEarlierTests() throws Exception {
        field(UCNApplication.class, "myAlertDialog").set(null, null);
        field(CartHelper.class, "mInstance").set(null, null);
    }

    /** An answer arriving after the test would run its old screens in the next test's start-up. */
    @After
    public void answerRequestsStillRunning() {
        settle();
    }

    static Field field(Class<?> type, String name) throws NoSuchFieldException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /** Runs the main looper until the condition holds (network answers arrive there). */
    public static void waitFor(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Runs the main looper until no request of the app (AsyncTask or Volley) is on its way or unanswered. */
    public static void settle() {
        ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        waitFor(() -> {
            try {
                Object volley = field(JsonParserUsingVolleyLibrary.class, "requestQueue").get(null);
                Set<?> open = volley == null ? Set.of() : (Set<?>) field(RequestQueue.class, "mCurrentRequests").get(volley);
                synchronized (open) {
                    return tasks.getActiveCount() == 0 && tasks.getQueue().isEmpty() && open.isEmpty()
                            && shadowOf(Looper.getMainLooper()).isIdle();
                }
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        });
    }

    /** Moves the main looper's clock on, running what falls due. */
    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Waits for the activity to start another one, and returns that intent. */
    public static Intent waitForNextActivity(Activity activity) {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Starts (created, started, resumed, visible) the activity the intent names. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T launch(Intent intent) throws ClassNotFoundException {
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        return controller.setup().get();
    }

    /** Logs in on the login screen the intent opens, as a user does; returns the screen it opens next. */
    public static Intent logIn(Intent loginScreen, String user, String password) throws ClassNotFoundException {
        Activity login = launch(loginScreen);
        type(login.getWindow().getDecorView(), R.id.login_user_name, user, R.id.login_password, password);
        login.findViewById(R.id.login_button).performClick();
        return waitForNextActivity(login);
    }

    /** Logs in as the digital subscriber "ravi" of the backend's data. */
    public static Intent logInDigital() throws ClassNotFoundException {
        return logIn(intent(LoginActivity.class), "ravi", "ravi@123");
    }

    public static Intent intent(Class<? extends Activity> type) {
        return new Intent(RuntimeEnvironment.getApplication(), type);
    }

    /** The screen a tile of the guest home starts, as a user clicks it. */
    public static Intent guestTile(int tile) throws ClassNotFoundException {
        Activity guest = launch(intent(NonLoggedDashboardActivity.class));
        guest.findViewById(tile).performClick();
        return waitForNextActivity(guest);
    }

    /** Starts the home a login opened (calendar access granted, so it asks for nothing) and lets its page show. */
    public static <T extends Activity> T home(Intent next) throws ClassNotFoundException {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(UCNApplication.CALENDAR_PERMISSIONS);
        T home = launch(next);
        idleFor(400);
        return home;
    }

    /** The page a home shows. */
    public static Fragment page(Activity home) {
        return ((AppCompatActivity) home).getSupportFragmentManager().findFragmentById(R.id.dashboardFragmentContainer);
    }

    /** Clicks the drawer entry of that title (a group, or its child when child >= 0); returns the screen it starts. */
    public static Intent clickDrawer(Activity home, String title, int child) {
        ExpandableListView list = home.findViewById(R.id.navList);
        for (int g = 0; g < list.getExpandableListAdapter().getGroupCount(); g++) {
            if (((UCNMenuItem) list.getExpandableListAdapter().getGroup(g)).getServiceName().equals(title)) {
                long packed = child < 0 ? ExpandableListView.getPackedPositionForGroup(g) : ExpandableListView.getPackedPositionForChild(g, child);
                if (child >= 0) {
                    list.expandGroup(g);
                }
                list.performItemClick(null, list.getFlatListPosition(packed), 0);
                idleFor(200);
                return shadowOf(home).getNextStartedActivity();
            }
        }
        throw new AssertionError("no drawer entry " + title);
    }

    /** Taps the toolbar's menu item as a finger does: the touch goes to what is drawn on top at its place. */
    public static void tapMenuItem(Activity activity, int item) {
        View view = activity.findViewById(item);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            activity.getWindow().getDecorView().dispatchTouchEvent(
                    MotionEvent.obtain(0, 0, action, at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f, 0));
        }
        idleFor(100);
    }

    /** Types into the fields under root: id, text, id, text... */
    public static void type(View root, Object... idsAndTexts) {
        for (int i = 0; i < idsAndTexts.length; i += 2) {
            ((EditText) root.findViewById((Integer) idsAndTexts[i])).setText((String) idsAndTexts[i + 1]);
        }
    }

    /** The drawable resource an ImageView shows. */
    public static int icon(View image) {
        return shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId();
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Waits for a dialog showing a view with this id, and returns that view's text. */
    public static String dialogText(int id) {
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(id) != null);
        return text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), id);
    }

    /** Lays a view out on a 1080 px wide screen of that height, so a list binds the rows that fit. */
    public static <V extends View> V layOut(V view, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, height);
        return view;
    }

    /** Asks the backend replacement directly, as another client does (a POST when there is a body). */
    public static String ask(String path, String postBody) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(backend.url() + path).openConnection();
            if (postBody != null) {
                c.setRequestMethod("POST");
                c.setDoOutput(true);
                c.getOutputStream().write(postBody.getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = c.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Sets a payment stand-in's answerPaid, which the app's packages can't reach. */
    public static void answerPaid(Class<?> standIn, boolean paid) throws ReflectiveOperationException {
        Field field = standIn.getDeclaredField("answerPaid");
        field.setAccessible(true);
        field.setBoolean(null, paid);
    }
}
