/*
 * Logs in and syncs through AppDriver, saves check-in and check-out scans whose dates are set back
 * by chosen minutes, then opens the event or asset status board and checks the rows it lists. The
 * event test checks names, sectors, background colours by time elapsed and the expanded details,
 * and the asset test checks summed quantities. The standIn rule's server is where the test counts
 * the saved transactions.
 */
package com.zalvivo.commandapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.zalvivo.commandapp.command.DeviceIdentifier;
import com.zalvivo.commandapp.command.ScanValidator;
import com.zalvivo.commandapp.database.Database;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class StatusTest {

    @Rule
    public final AppDriver.StandIn standIn = new AppDriver.StandIn();

    /** A validator whose check-ins were made the given minutes ago, as scans saved offline are. */
    private static ScanValidator scannedMinutesAgo(final long minutes) {
        // Only getDate is overridden, so each saved scan is dated now minus the given minutes: 80
        // puts it 4,800,000 ms back.
        return new ScanValidator(Database.instance(), new DeviceIdentifier() {
            @Override
            public Date getDate() {
                return new Date(System.currentTimeMillis() - minutes * 60000);
            }
        });
    }

    /**
     * Waits until the list reaches the expected count rather than reading it right after setup;
     * the spinner check ties the rows to the incident that every scan named.
     */
    private static ListView openBoard(MainActivity main, int button, Class<? extends android.app.Activity> board, int rows) {
        main.findViewById(button).performClick();
        android.app.Activity activity = Robolectric.buildActivity(board, shadowOf(main).getNextStartedActivity()).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.status_assets_listview);
        AppDriver.waitFor(() -> list.getAdapter().getCount() == rows);
        assertEquals("Warehouse Fire", ((Spinner) activity.findViewById(R.id.status_assets_spinner)).getSelectedItem());
        return list;
    }

    /**
     * Passes no view to reuse, so each call builds a new row from the adapter's current state; the
     * click test relies on this to see the expanded details.
     */
    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void eventBoardShowsWhoIsCheckedInColouredByTheirTime() {
        MainActivity main = AppDriver.loginAndSync(AppDriver.USER, AppDriver.PASSWORD);
        scannedMinutesAgo(80).saveTransaction(1, "Warehouse Fire", "Staging", "Attack", 1010);
        scannedMinutesAgo(40).saveTransaction(1, "Warehouse Fire", "Interior", "Rehab", 1012);
        // 1001 is checked in and then out with the same incident, sector and assignment, so the
        // server gets five transactions but the board lists three people.
        scannedMinutesAgo(0).saveTransaction(1, "Warehouse Fire", "Staging", "Attack", 1001);
        ScanValidator out = scannedMinutesAgo(0);
        out.setCheckingOut(true);
        out.saveTransaction(1, "Warehouse Fire", "Staging", "Attack", 1001);
        scannedMinutesAgo(0).saveTransaction(1, "Warehouse Fire", "Staging", "Rehab", 1013);

        ListView list = openBoard(main, R.id.landing_event, StatusEventActivity.class, 3);
        assertEquals(5, standIn.server().getTransactions().size());
        assertEquals("Dalton, Dan", text(row(list, 0), R.id.status_asset_name));
        assertEquals("Attack -- Staging", text(row(list, 0), R.id.status_asset_sector));
        int yellow = main.getResources().getColor(R.color.bg_cell_yellow);
        int red = main.getResources().getColor(R.color.bg_cell_red);
        // Row 0 has to be the 80-minute scan, the only Staging/Attack person still in, and is
        // expected yellow. The last row, Grant, Grace, has no ColorDrawable background at all, so
        // that check is on the type, not a colour.
        assertEquals(yellow, ((ColorDrawable) row(list, 0).getBackground()).getColor());
        assertEquals(red, ((ColorDrawable) row(list, 1).getBackground()).getColor());
        assertFalse(row(list, 2).getBackground() instanceof ColorDrawable);
        assertEquals("Grant, Grace", text(row(list, 2), R.id.status_asset_name));

        assertEquals(View.GONE, row(list, 0).findViewById(R.id.status_asset_details).getVisibility());
        // Details start hidden. After the item click the row is fetched again, because a view
        // built before the click would not show the change.
        shadowOf(list).performItemClick(0);
        View details = row(list, 0).findViewById(R.id.status_asset_details);
        assertEquals(View.VISIBLE, details.getVisibility());
        // Tracing row 0: its assignment is 1:30, that is 90 minutes, and 80 have passed since the
        // scan, so the duration reads 1:20; checking only the prefix 1:2 lets a minute or more go
        // by during the run.
        assertEquals("1:30", text(row(list, 0), R.id.status_asset_assign));
        assertTrue(text(row(list, 0), R.id.status_asset_duration).startsWith("1:2"));
    }

    @Test
    public void assetBoardSumsQuantitiesOfCheckedInAssets() {
        MainActivity main = AppDriver.loginAndSync(AppDriver.USER, AppDriver.PASSWORD);
        // Asset 2001 is checked in twice to the same place with quantities 3 and 2, which gives
        // one row reading Qty: 5, and 2002 gives a second row with 1. The expected count of two
        // leaves the 1001 scan, which has no quantity, off this board.
        scannedMinutesAgo(5).saveTransaction(1, "Warehouse Fire", "Staging", "Attack", 2001, 1L, 1L, 3);
        scannedMinutesAgo(4).saveTransaction(1, "Warehouse Fire", "Staging", "Attack", 2001, 1L, 1L, 2);
        scannedMinutesAgo(3).saveTransaction(1, "Warehouse Fire", "Interior", "Attack", 2002, 2L, 3L, 1);
        scannedMinutesAgo(2).saveTransaction(1, "Warehouse Fire", "Staging", "Attack", 1001);

        ListView list = openBoard(main, R.id.landing_assets, StatusAssetsActivity.class, 2);
        assertEquals("Generator 5kW", text(row(list, 0), R.id.status_asset_name));
        assertEquals("Qty: 5", text(row(list, 0), R.id.status_asset_qty));
        assertEquals("Qty: 1", text(row(list, 1), R.id.status_asset_qty));
        assertEquals("Attack -- Interior", text(row(list, 1), R.id.status_asset_sector));
    }
}
