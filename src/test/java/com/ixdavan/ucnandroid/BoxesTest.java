package com.ixdavan.ucnandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixdavan.ucnandroid.presentation.activity.AddSetTopBox;
import com.ixdavan.ucnandroid.presentation.activity.BouquetAndAlaCarte;
import com.ixdavan.ucnandroid.presentation.activity.LoginActivity;
import com.ixdavan.ucnandroid.presentation.activity.ProceedToCheckoutActivity;
import com.ixdavan.ucnandroid.presentation.activity.RechargeAllBox;
import com.ixdavan.ucnandroid.presentation.activity.UserDashboardActivity;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J18-J22: the subscriber's set-top boxes, their packages, a package request and recharge all. */
@Config(qualifiers = "h4000dp")
public class BoxesTest extends AppTestCase {

    static void frames() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** Calls the backend replacement directly (to put back what a test changed). */
    static String call(String method, String path, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(backend.url() + path).openConnection();
        c.setRequestMethod(method);
        if (body != null) {
            c.setDoOutput(true);
            c.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Logs in and waits for the subscriber home's list of boxes. */
    static RecyclerView home(String user, String password) throws Exception {
        Activity home = launch(logIn(intent(LoginActivity.class), user, password));
        frames();
        waitFor(() -> home.findViewById(R.id.dashboard_box_list) != null
                && ((RecyclerView) home.findViewById(R.id.dashboard_box_list)).getAdapter() != null);
        frames();
        return home.findViewById(R.id.dashboard_box_list);
    }

    static View row(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static void collect(View view, int id, List<View> found) {
        if (view.getId() == id) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), id, found);
            }
        }
    }

    /** Opens the bouquet screen from the home's row, with every broadcaster group expanded. */
    static BouquetAndAlaCarte bouquets(RecyclerView home, int position) throws Exception {
        row(home, position).findViewById(R.id.tvaddupdatepkg).performClick();
        BouquetAndAlaCarte screen = launch(shadowOf((Activity) home.getContext()).getNextStartedActivity());
        ExpandableListView outer = screen.findViewById(R.id.expandableListViewOne);
        waitFor(() -> outer.getExpandableListAdapter() != null);
        frames();
        for (int i = 0; i < outer.getChildCount(); i++) {
            if (outer.getChildAt(i) instanceof ExpandableListView) {
                ExpandableListView inner = (ExpandableListView) outer.getChildAt(i);
                for (int g = 0; g < inner.getExpandableListAdapter().getGroupCount(); g++) {
                    inner.expandGroup(g);
                }
            }
        }
        frames();
        return screen;
    }

    /** The package rows on screen, each as "name amount". */
    static List<String> packageRows(Activity screen) {
        List<View> rows = new ArrayList<>();
        collect(screen.getWindow().getDecorView(), R.id.rl_main, rows);
        List<String> shown = new ArrayList<>();
        for (View r : rows) {
            shown.add(text(r, R.id.txt_ServiceName) + " " + text(r, R.id.txt_BouquteAmount));
        }
        return shown;
    }

    static View packageRow(Activity screen, String name) {
        List<View> rows = new ArrayList<>();
        collect(screen.getWindow().getDecorView(), R.id.rl_main, rows);
        for (View r : rows) {
            if (text(r, R.id.txt_ServiceName).equals(name)) {
                return r;
            }
        }
        throw new AssertionError("no row " + name + " in " + packageRows(screen));
    }

    /** Clicks Add or Remove on a package row and waits for its channel codes to arrive. */
    static void toggle(Activity screen, String name) {
        packageRow(screen, name).findViewById(R.id.txt_btn_add).performClick();
        frames();
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        frames();
    }

    static String amount(Activity screen) {
        return text(screen.getWindow().getDecorView(), R.id.txt_packages_amount);
    }

    @Test
    public void myBoxesShowPackagesWithTaxAndRemoveABox() throws Exception {
        RecyclerView boxes = home("meena", "meena#456");
        assertEquals(2, boxes.getAdapter().getItemCount());
        View kitchen = row(boxes, 1);
        assertEquals("Kitchen", text(kitchen, R.id.txt_package_name));
        assertEquals("STB No : STB20002", text(kitchen, R.id.txt_stb_no));
        assertEquals("320.0", text(kitchen, R.id.txt_package_amount));

        kitchen.findViewById(R.id.tv_view_pkg).performClick();
        Dialog packages = ShadowDialog.getLatestDialog();
        waitFor(() -> !text(packages, R.id.tv_net_amount).isEmpty());
        assertEquals(1, ((ListView) packages.findViewById(R.id.list_currentPkg)).getAdapter().getCount());
        assertEquals("320.0", text(packages, R.id.tv_gross_total));
        assertEquals("57.6", text(packages, R.id.tv_gst_amount));
        assertEquals("377.6", text(packages, R.id.tv_net_amount));
        packages.findViewById(R.id.cancle).performClick();

        kitchen.findViewById(R.id.ll_remove_box).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        waitFor(() -> boxes.getAdapter().getItemCount() == 1);
        assertTrue(call("GET", "/api/SubscriberBoxInfo/GetAllSetTopBoxDetails?UserId=102", null).contains("STB20001"));
        assertFalse(call("GET", "/api/SubscriberBoxInfo/GetAllSetTopBoxDetails?UserId=102", null).contains("STB20002"));
        call("POST", "/api/SubscriberBoxInfo/AddSetTopBox", "{\"UserId\":\"102\",\"CustomerID\":\"7102\",\"SubscriberBoxName\":\"Kitchen\"}");
    }
}
