/*
 * Tests the personnel list and the person detail screen, opening the list either from the landing
 * screen's personnel button or from the scan screen's lookup. Opened from a scan, the detail
 * screen offers Check In, and confirming it or a patient sends a transaction. Helpers find a row
 * by the name it shows, fire the list's click listener, run the main looper and build whichever
 * activity the click started. Check-in tests end by waiting for the standIn rule's server to hold
 * one transaction and then check its IDWID.
 */
package com.zalvivo.commandapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.zalvivo.commandapp.command.ScanActivity;
import com.zalvivo.commandapp.users.UserDetailActivity;
import com.zalvivo.commandapp.users.UsersActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UsersTest {

    @Rule
    public final AppDriver.StandIn standIn = new AppDriver.StandIn();

    private static ListView list(UsersActivity activity) {
        return (ListView) activity.findViewById(R.id.users_listview);
    }

    /** Taps the list row showing the given name and starts the screen it asks for. */
    private static <T extends android.app.Activity> T tapRow(UsersActivity activity, String name, Class<T> screen) {
        ListView list = list(activity);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (name.equals(((TextView) row.findViewById(R.id.user_cell_name)).getText().toString())) {
                list.getOnItemClickListener().onItemClick(list, row, i, i);
                shadowOf(Looper.getMainLooper()).idle();
                Intent next = shadowOf(activity).getNextStartedActivity();
                return next == null ? null : Robolectric.buildActivity(screen, next).setup().get();
            }
        }
        // An unknown name fails the test instead of returning null, since callers take null to
        // mean that the tap started no screen.
        throw new AssertionError(name + " not listed");
    }

    /**
     * Presses the scan screen's lookup button and builds the list from the intent that click
     * started, waiting for all 129 people. Reached this way, the detail screen shows Check In,
     * which the landing path hides.
     */
    private static UsersActivity openFromScan() {
        ScanActivity scan = AppDriver.openScan(0, false);
        scan.findViewById(R.id.scan_lookup).performClick();
        UsersActivity users = Robolectric.buildActivity(UsersActivity.class, shadowOf(scan).getNextStartedActivity()).setup().get();
        AppDriver.waitFor(() -> list(users).getAdapter().getCount() == 129);
        return users;
    }

    @Test
    public void personnelListHasLetterSectionsFastScrollAndSearch() {
        UsersActivity activity = AppDriver.open(AppDriver.USER, AppDriver.PASSWORD, R.id.landing_personnel, UsersActivity.class);
        // The wait is on fast scroll being enabled, and the row count after it is read with no
        // further wait.
        AppDriver.waitFor(() -> list(activity).isFastScrollEnabled());

        assertEquals(129, list(activity).getAdapter().getCount());
        Object[] sections = ((SectionIndexer) list(activity).getAdapter()).getSections();
        assertTrue(Arrays.asList(sections).containsAll(Arrays.asList("A", "B", "Z")));
        assertEquals(View.GONE, activity.findViewById(R.id.main_menu_btn).getVisibility());
        ((EditText) activity.findViewById(R.id.users_search)).setText("County");
        assertEquals(32, list(activity).getAdapter().getCount());
        ((EditText) activity.findViewById(R.id.users_search)).setText("adams");
        assertEquals(1, list(activity).getAdapter().getCount());
    }

    @Test
    public void personDetailShowsContactMedicalAndLoadsSkillsAndAssetsOnTheirTabs() {
        UsersActivity activity = AppDriver.open(AppDriver.USER, AppDriver.PASSWORD, R.id.landing_personnel, UsersActivity.class);
        AppDriver.waitFor(() -> list(activity).getAdapter().getCount() == 129);
        UserDetailActivity detail = tapRow(activity, "Adams, Alice", UserDetailActivity.class);

        assertEquals("North Fire", AppDriver.text(detail, R.id.user_detail_dept));
        assertEquals("alice@example.com", AppDriver.text(detail, R.id.user_detail_info_email1));
        assertEquals("Allergic to penicillin", AppDriver.text(detail, R.id.user_detail_medical_note));
        assertEquals(View.GONE, detail.findViewById(R.id.user_detail_checkin).getVisibility());
        // ACTION_DIAL opens the dialer with the number rather than placing the call, so no call
        // permission is involved.
        detail.findViewById(R.id.user_detail_info_phone1a).performClick();
        Intent dial = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:5550101001", dial.getDataString());

        ViewPager pager = (ViewPager) detail.findViewById(R.id.user_detail_pager);
        // Selecting page 2 and idling lets the pager create its pages, and the list views among
        // its children are collected in child order. The first list already has two rows while the
        // second stays empty until page 3 is selected, and selecting it fills the second list.
        pager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        List<ListView> lists = new ArrayList<>();
        for (int i = 0; i < pager.getChildCount(); i++) {
            View list = pager.getChildAt(i).findViewById(R.id.user_detail_listview);
            if (list != null) {
                lists.add((ListView) list);
            }
        }
        assertEquals(2, lists.get(0).getAdapter().getCount());
        assertEquals(0, lists.get(1).getAdapter().getCount());
        pager.setCurrentItem(3);
        assertEquals(2, lists.get(1).getAdapter().getCount());
    }

    @Test
    public void expiredAndInactiveAreFlaggedRed() {
        UsersActivity activity = AppDriver.open(AppDriver.USER, AppDriver.PASSWORD, R.id.landing_personnel, UsersActivity.class);
        AppDriver.waitFor(() -> list(activity).getAdapter().getCount() == 129);
        int red = activity.getResources().getColor(R.color.bg_dark_red);

        // Each tap builds its own detail activity from the same list. Dan's expiry shows in the
        // dark red and his status does not, while Eve's status does.
        UserDetailActivity dan = tapRow(activity, "Dalton, Dan", UserDetailActivity.class);
        assertEquals(red, ((TextView) dan.findViewById(R.id.user_detail_expire)).getCurrentTextColor());
        assertTrue(((TextView) dan.findViewById(R.id.user_detail_status)).getCurrentTextColor() != red);
        UserDetailActivity eve = tapRow(activity, "Evans, Eve", UserDetailActivity.class);
        assertEquals(red, ((TextView) eve.findViewById(R.id.user_detail_status)).getCurrentTextColor());
    }

    @Test
    public void checkInModeConfirmsAndScanProcessesThePerson() {
        UsersActivity activity = openFromScan();
        UserDetailActivity detail = tapRow(activity, "Grant, Grace", UserDetailActivity.class);
        assertEquals("Check In", AppDriver.text(detail, R.id.user_detail_checkin));

        // Confirming the alert starts the scan screen, and building that screen from the intent is
        // what gets the transaction to the server, which the test then waits for.
        detail.findViewById(R.id.user_detail_checkin).performClick();
        AppDriver.tap(AppDriver.latestAlert(), AlertDialog.BUTTON_POSITIVE);
        Robolectric.buildActivity(ScanActivity.class, shadowOf(detail).getNextStartedActivity()).setup();
        AppDriver.waitFor(() -> standIn.server().getTransactions().size() == 1);
        assertEquals("1013", standIn.server().getTransactions().get(0).get("IDWID"));
    }

    @Test
    public void patientsFromScanAreConfirmedFromTheList() {
        UsersActivity activity = openFromScan();
        // The patients menu action narrows the list to five. Tapping Jones, Pat starts nothing and
        // shows an alert instead; its positive button starts the scan screen from the list itself,
        // and that sends IDWID 3001.
        AppDriver.menu(activity, R.id.action_find_patients);
        AppDriver.waitFor(() -> list(activity).getAdapter().getCount() == 5);

        assertEquals(null, tapRow(activity, "Jones, Pat", ScanActivity.class));
        AppDriver.tap(AppDriver.latestAlert(), AlertDialog.BUTTON_POSITIVE);
        Robolectric.buildActivity(ScanActivity.class, shadowOf(activity).getNextStartedActivity()).setup();
        AppDriver.waitFor(() -> standIn.server().getTransactions().size() == 1);
        assertEquals("3001", standIn.server().getTransactions().get(0).get("IDWID"));
    }
}
