/*
 * Checks group check-in end to end. A shared helper opens Scan, builds GroupsActivity from the
 * intent Scan started, picks Engine 1 and confirms the check-in, and each test then waits on the
 * StandIn server's transaction list. One test checks the single valid member sent and the four
 * failures with their reasons. The other forces chosen failures through on Done, including an
 * asset that needs a quantity.
 */
package com.zalvivo.commandapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.zalvivo.commandapp.command.GroupsActivity;
import com.zalvivo.commandapp.command.ScanActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class GroupsTest {

    @Rule
    public final AppDriver.StandIn standIn = new AppDriver.StandIn();

    /** From Scan (Interior, level 5), picks Engine 1 and checks the group in. */
    private GroupsActivity checkInEngineOne() {
        ScanActivity scan = AppDriver.openScan(1, false);
        scan.findViewById(R.id.scan_group).performClick();
        // Building from Scan's own started intent carries its extras over, as a real launch would.
        GroupsActivity activity = Robolectric.buildActivity(GroupsActivity.class, shadowOf(scan).getNextStartedActivity()).setup().get();
        Spinner groups = (Spinner) activity.findViewById(R.id.groups_spinner);
        long now = SystemClock.uptimeMillis();
        groups.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // Idling runs the spinner's posted selection work before the checks read it.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Engine 1", groups.getSelectedItem());
        assertEquals(5, ((ListView) activity.findViewById(R.id.groups_listview)).getAdapter().getCount());

        // Confirming the alert starts sending, so callers must wait for the transaction
        // afterwards.
        activity.findViewById(R.id.groups_scan).performClick();
        AppDriver.tap(AppDriver.latestAlert(), AlertDialog.BUTTON_POSITIVE);
        return activity;
    }

    private static String reason(ListView failed, int position) {
        // Inflating the row fresh from the adapter means the check does not depend on the ListView
        // having laid out its children.
        View row = failed.getAdapter().getView(position, null, failed);
        return ((android.widget.TextView) row.findViewById(R.id.user_cell_agency)).getText().toString();
    }

    @Test
    public void groupCheckInSendsValidMembersAndListsFailuresWithReasons() {
        GroupsActivity activity = checkInEngineOne();

        // Of Engine 1's 5 rows, 1 is sent (IDWID 1001) and 4 fail, in the order asserted below.
        AppDriver.waitFor(() -> standIn.server().getTransactions().size() == 1);
        assertEquals("1001", standIn.server().getTransactions().get(0).get("IDWID"));
        ListView failed = (ListView) activity.findViewById(R.id.groups_failed_listview);
        assertEquals(4, failed.getAdapter().getCount());
        assertEquals("Expired ID", reason(failed, 0));
        assertEquals("Inactive", reason(failed, 1));
        assertEquals("Security Level", reason(failed, 2));
        assertEquals("Asset", reason(failed, 3));
    }

    @Test
    public void selectedFailuresAreForcedThroughOnDone() {
        GroupsActivity activity = checkInEngineOne();
        AppDriver.waitFor(() -> standIn.server().getTransactions().size() == 1);
        ListView failed = (ListView) activity.findViewById(R.id.groups_failed_listview);
        shadowOf(failed).performItemClick(0);
        shadowOf(failed).performItemClick(2);
        // The second click on row 2 toggles it off, so only rows 0 and 3 are forced. That gives 2
        // more transactions, 3 in all.
        shadowOf(failed).performItemClick(2);

        shadowOf(failed).performItemClick(3);
        // Idling commits the AssetDialog fragment so findFragmentByTag can find it.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog asset = (AlertDialog) ((AssetDialog) activity.getFragmentManager().findFragmentByTag("asset")).getDialog();
        assertEquals("Engine 1", ((Spinner) asset.findViewById(R.id.scan_location_loc)).getSelectedItem());
        EditText quantity = (EditText) asset.findViewById(R.id.scan_location_qty);
        // A non-numeric quantity keeps Save disabled; "2" enables it and becomes the generator's
        // Qty.
        quantity.setText("two");
        assertFalse(asset.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
        quantity.setText("2");
        AppDriver.tap(asset, AlertDialog.BUTTON_POSITIVE);

        activity.findViewById(R.id.groups_failed_done).performClick();
        AppDriver.waitFor(() -> standIn.server().getTransactions().size() == 3);
        assertTrue(activity.isFinishing());
        Map<String, String> first = standIn.server().getTransactions().get(1);
        Map<String, String> second = standIn.server().getTransactions().get(2);
        // The two forced sends may arrive in either order, so the asset one is found by its IDWID
        // of 2001.
        Map<String, String> generator = "2001".equals(first.get("IDWID")) ? first : second;
        assertEquals("1010", ("2001".equals(first.get("IDWID")) ? second : first).get("IDWID"));
        assertEquals("2", generator.get("Qty"));
        assertEquals("1", generator.get("LocationID"));
    }
}
