/*
 * Drives ScanActivity through each kind of scan. Camera results are fed back as activity results,
 * and hardware reads are pushed through the reader installed in setUp. The tests also cover the
 * screens a scan can lead to: security and status warnings, expired badges, not-found prompts,
 * shared badges and asset locations. An accepted scan is checked by waiting for the StandIn server
 * to record a transaction and reading its fields. The second argument to openScan chooses
 * check-out, which is sent as InOut "Out".
 */
package com.zalvivo.commandapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.galvotix.bcr.BcrConnection;
import com.google.zxing.integration.android.IntentIntegrator;
import com.quanotra.cell.device.bcr.utility.BARCODE;
import com.zalvivo.commandapp.bcr.BcrService;
import com.zalvivo.commandapp.command.GroupsActivity;
import com.zalvivo.commandapp.command.ScanActivity;
import com.zalvivo.commandapp.users.UserDetailActivity;
import com.zalvivo.commandapp.users.UsersActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ScanTest {

    @Rule
    public final AppDriver.StandIn standIn = new AppDriver.StandIn();

    private BcrService reader;

    @Before
    public void setUp() {
        // The reader is installed before each test so reader.read can push a hardware scan into
        // the activity.
        reader = BcrService.install(RuntimeEnvironment.getApplication());
    }

    /** The scanner app answers the camera scan. */
    private static void cameraScan(ScanActivity activity, String contents, String format) {
        activity.findViewById(R.id.scan_start).performClick();
        // The request started for a result must be ACTION_SCAN. It is answered with the
        // SCAN_RESULT and SCAN_RESULT_FORMAT extras, then the looper is idled so the result is
        // handled before returning.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(IntentIntegrator.ACTION_SCAN, request.getAction());
        Intent result = new Intent().putExtra("SCAN_RESULT", contents).putExtra("SCAN_RESULT_FORMAT", format);
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, result);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Map<String, String> waitForSent(int count) {
        // Waits for exactly count transactions and returns the newest, so count is the running
        // total: 1 for the first sent scan, and so on.
        AppDriver.waitFor(() -> standIn.server().getTransactions().size() == count);
        return standIn.server().getTransactions().get(count - 1);
    }

    private static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void cameraScanOfValidPersonIsSavedAndSent() {
        ScanActivity activity = AppDriver.openScan(0, false);
        cameraScan(activity, "1001", "CODE_128");

        Map<String, String> sent = waitForSent(1);
        assertEquals("1001", sent.get("IDWID"));
        assertEquals("In", sent.get("InOut"));
        assertEquals("Staging", sent.get("SectorName"));
        assertEquals("Attack", sent.get("AssignName"));
        // The unsent counter reaching 0 shows the record was both saved and sent.
        AppDriver.waitFor(() -> AppDriver.text(activity, R.id.scan_counter).equals("Unsent Records: 0"));
        assertEquals("Total Scans: 1", AppDriver.text(activity, R.id.scan_total));
    }

    @Test
    public void pdf417TakesTheFourthFieldAndCheckOutIsSentAsOut() {
        ScanActivity activity = AppDriver.openScan(0, true);
        cameraScan(activity, "DL\u001dSMITH\u001dJOHN\u001d1010\u001dEND", "PDF_417");

        Map<String, String> sent = waitForSent(1);
        assertEquals("1010", sent.get("IDWID"));
        assertEquals("Out", sent.get("InOut"));
    }

    @Test
    public void hardwareReaderScanIsProcessed() throws Exception {
        ScanActivity activity = AppDriver.openScan(0, false);
        // The one-second idle runs main-looper work queued while the activity starts, before the
        // read is pushed.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        reader.read("1013", BARCODE.TYPE.CODE_128);

        assertEquals("1013", waitForSent(1).get("IDWID"));
        assertEquals("1013", AppDriver.text(activity, R.id.scan_result_id));
    }

    @Test
    public void readerClosedBeforeItConnectsThrowsNothing() {
        // Closing a connection that never connected must not throw, so returning normally is the
        // pass.
        new BcrConnection(RuntimeEnvironment.getApplication()).close();
    }

    @Test
    public void securityBelowTheDivisionWarnsAndContinueSaves() {
        ScanActivity activity = AppDriver.openScan(1, false);
        // 1012's security level of 1.0 is below what division 1 needs, so nothing is sent until
        // Continue is pressed.
        cameraScan(activity, "1012", "CODE_128");

        assertEquals("Security Warning", AppDriver.text(activity, R.id.scan_warning_title));
        assertEquals("Security Level is 1.0", AppDriver.text(activity, R.id.scan_warning_text));
        assertTrue(standIn.server().getTransactions().isEmpty());
        activity.findViewById(R.id.scan_continue_yes).performClick();
        assertEquals("1012", waitForSent(1).get("IDWID"));
    }

    @Test
    public void expiredBadgeShowsNoteAndContinueGoesOn() {
        ScanActivity activity = AppDriver.openScan(0, false);
        // 1010's badge expired on 01/01/2020 and carries a note, and the expiry panel waits for
        // Yes before sending.
        cameraScan(activity, "1010", "CODE_128");

        assertTrue(shown(activity, R.id.scan_view_expire));
        assertEquals("01/01/2020", AppDriver.text(activity, R.id.scan_expire_date));
        assertEquals("Renewal form sent 12/1", AppDriver.text(activity, R.id.scan_expire_note));
        activity.findViewById(R.id.scan_expire_yes).performClick();
        assertEquals("1010", waitForSent(1).get("IDWID"));
    }

    @Test
    public void inactiveStatusWarns() {
        ScanActivity activity = AppDriver.openScan(0, false);
        cameraScan(activity, "1011", "CODE_128");

        assertEquals("Status: Inactive", AppDriver.text(activity, R.id.scan_warning_title));
        assertTrue(shown(activity, R.id.scan_warning_frame));
        // No dismisses the warning and returns to the start button.
        activity.findViewById(R.id.scan_continue_no).performClick();
        assertTrue(shown(activity, R.id.scan_start));
    }

    @Test
    public void numberNotFoundAsksAndOkStillRecordsIt() {
        ScanActivity activity = AppDriver.openScan(0, false);
        // An unmatched number prompts, and OK still records it under that number. Unmatched text
        // such as NOPE is a read error instead.
        cameraScan(activity, "987654", "CODE_128");

        AppDriver.tap(AppDriver.waitForAlert(activity.getString(R.string.scan_error_notfound_in)), AlertDialog.BUTTON_POSITIVE);
        assertEquals("987654", waitForSent(1).get("IDWID"));
    }

    @Test
    public void textNotFoundIsAReadError() {
        ScanActivity activity = AppDriver.openScan(0, false);
        cameraScan(activity, "NOPE", "CODE_39");

        AppDriver.waitForAlert(activity.getString(R.string.scan_error_read));
    }

    @Test
    public void sharedSecondBadgeListsBothToPickFrom() {
        ScanActivity activity = AppDriver.openScan(0, false);
        // B777 belongs to two people, and picking row 1 and accepting sends 1021.
        cameraScan(activity, "B777", "CODE_39");

        ListView list = (ListView) activity.findViewById(R.id.scan_duplicate_listview);
        assertTrue(shown(activity, R.id.scan_view_dupe));
        assertEquals(2, list.getAdapter().getCount());
        shadowOf(list).performItemClick(1);
        activity.findViewById(R.id.scan_duplicate_accept).performClick();
        assertEquals("1021", waitForSent(1).get("IDWID"));
    }

    @Test
    public void assetWithOneLocationIsSavedWithItAndTheQuantity() {
        ScanActivity activity = AppDriver.openScan(0, false);
        // Asset 2001 has a single location, so Engine 1 is preselected and only the quantity is
        // entered; it is sent as LocationID 1 and Qty 3.
        cameraScan(activity, "2001", "CODE_128");

        assertTrue(shown(activity, R.id.scan_view_location));
        assertEquals("Engine 1", ((Spinner) activity.findViewById(R.id.scan_location_loc)).getSelectedItem());
        ((EditText) activity.findViewById(R.id.scan_location_qty)).setText("3");
        activity.findViewById(R.id.scan_location_accept).performClick();

        Map<String, String> sent = waitForSent(1);
        assertEquals("1", sent.get("LocationID"));
        assertEquals("3", sent.get("Qty"));
    }

    @Test
    public void assetWithSeveralLocationsPicksSystemThenLocation() {
        ScanActivity activity = AppDriver.openScan(0, false);
        cameraScan(activity, "2002", "CODE_128");

        // 2002 has locations in two systems, and choosing the second refills the location spinner.
        // That gives Medic 7 as LocationID 3 in LDept 2, with Qty left at its default of 1.
        Spinner systems = (Spinner) activity.findViewById(R.id.scan_location_system);
        assertEquals(2, systems.getCount());
        systems.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Medic 7", ((Spinner) activity.findViewById(R.id.scan_location_loc)).getSelectedItem());
        activity.findViewById(R.id.scan_location_accept).performClick();

        Map<String, String> sent = waitForSent(1);
        assertEquals("3", sent.get("LocationID"));
        assertEquals("2", sent.get("LDept"));
        assertEquals("1", sent.get("Qty"));
    }

    @Test
    public void lookupGroupsAndMoreInfoOpenTheirScreens() {
        ScanActivity activity = AppDriver.openScan(0, false);
        activity.findViewById(R.id.scan_lookup).performClick();
        Intent lookup = shadowOf(activity).getNextStartedActivity();
        assertEquals(UsersActivity.class.getName(), lookup.getComponent().getClassName());
        // Only the count of lookup extras, at least 4, is checked, not their keys.
        assertTrue(lookup.getExtras().size() >= 4);
        activity.findViewById(R.id.scan_group).performClick();
        assertEquals(GroupsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        cameraScan(activity, "1001", "CODE_128");
        // After scanning 1001, more info must open the detail screen with that id.
        AppDriver.menu(activity, R.id.action_more_info);
        Intent info = shadowOf(activity).getNextStartedActivity();
        assertEquals(UserDetailActivity.class.getName(), info.getComponent().getClassName());
        assertEquals(1001L, info.getLongExtra(UserDetailActivity.EXTRA_ID, 0));
    }
}
