/*
 * Robolectric tests of the Command screen, run against an in-process test server. Each test opens
 * the screen through AppDriver as a logged-in, synced user. It then works the spinners, the menu
 * and the create dialog, and checks both the views and the Database rows. Items made on the device
 * stay in the created lists until a refresh uploads them and server rows replace them; several
 * tests trace this path.
 */
package com.zalvivo.commandapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Switch;

import com.zalvivo.commandapp.command.CommandActivity;
import com.zalvivo.commandapp.command.CreateDialog;
import com.zalvivo.commandapp.database.Database;
import com.zalvivo.commandapp.database.model.Assign;
import com.zalvivo.commandapp.database.model.Incident;
import com.zalvivo.commandapp.database.model.Sector;
import com.zalvivo.commandapp.users.UsersActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CommandTest {

    /**
     * A new test server starts before each test and stops after it, so every test begins from the
     * same server data.
     */
    @Rule
    public final AppDriver.StandIn standIn = new AppDriver.StandIn();

    private static CommandActivity openCommand(String user, String password) {
        CommandActivity activity = AppDriver.open(user, password, R.id.landing_command, CommandActivity.class);
        // Runs work the screen posted during setup, so the spinners are filled before a test reads
        // them.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static Spinner spinner(CommandActivity activity, int id) {
        return (Spinner) activity.findViewById(id);
    }

    private static AlertDialog openCreate(CommandActivity activity, int action) {
        AppDriver.menu(activity, action);
        // The create dialog lives in a fragment tagged "create", and the chosen menu item decides
        // what it creates.
        return (AlertDialog) ((CreateDialog) activity.getFragmentManager().findFragmentByTag("create")).getDialog();
    }

    private static void save(AlertDialog dialog) {
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling runs the work that save posted before the test checks the results.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Fills only the name and saves, for tests that need an incident but not its dialog.
     */
    private static void createIncident(CommandActivity activity, String name) {
        AlertDialog dialog = openCreate(activity, R.id.action_add_incident);
        ((EditText) dialog.findViewById(R.id.create_input)).setText(name);
        save(dialog);
    }

    @Test
    public void choosingShowsDepartmentLabelsAndSwitchDisablesDivisionAndAssignment() {
        CommandActivity activity = openCommand(AppDriver.USER, AppDriver.PASSWORD);

        // The labels come from the logged-in user's department, here alice's.
        assertEquals("Incident:", AppDriver.text(activity, R.id.command_incident_lbl));
        assertEquals("Division:", AppDriver.text(activity, R.id.command_division_lbl));
        assertEquals("Warehouse Fire", spinner(activity, R.id.command_incident).getSelectedItem());
        assertEquals(2, spinner(activity, R.id.command_division).getCount());
        assertEquals("Attack", spinner(activity, R.id.command_assign).getSelectedItem());

        ((Switch) activity.findViewById(R.id.command_switch)).setChecked(true);
        // Checking out turns off both the division and assignment choices, and unchecking turns
        // them back on.
        assertFalse(spinner(activity, R.id.command_division).isEnabled());
        assertFalse(spinner(activity, R.id.command_assign).isEnabled());
        ((Switch) activity.findViewById(R.id.command_switch)).setChecked(false);
        assertTrue(spinner(activity, R.id.command_assign).isEnabled());
        // The Personnel item opens the users screen.
        AppDriver.menu(activity, R.id.action_personnel);
        assertEquals(UsersActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void createdIncidentGetsStagingUploadsAndIsReplacedByServerRowAfterSync() {
        CommandActivity activity = openCommand(AppDriver.USER, AppDriver.PASSWORD);
        AlertDialog dialog = openCreate(activity, R.id.action_add_incident);
        Button save = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        EditText name = (EditText) dialog.findViewById(R.id.create_input);
        // Save stays off while the name is empty.
        assertFalse(save.isEnabled());
        name.setText(" warehouse FIRE ");
        // A name equal to the existing incident, ignoring case and surrounding spaces, also keeps
        // Save off.
        assertFalse(save.isEnabled());
        name.setText("Bridge Collapse");
        save(dialog);

        AppDriver.waitFor(() -> "Bridge Collapse".equals(spinner(activity, R.id.command_incident).getSelectedItem()));
        Incident created = Database.instance().getCreatedIncidents().get(0);
        // Until it is synced, a created incident carries Database.STARTING_ID instead of a server
        // id.
        assertEquals(Database.STARTING_ID, created.getIncidentId());
        // Creating an incident also adds a Staging sector at level 0.
        Sector staging = Database.instance().getSectorsForIncident(created.getIncidentId(), 1L).get(0);
        assertEquals("Staging", staging.getSectorName());
        assertEquals(0.0, staging.getSecLevel(), 0);

        // The refresh uploads the created rows; the wait ends when both created lists are empty.
        activity.onRefresh();
        AppDriver.waitFor(() -> Database.instance().getCreatedIncidents().isEmpty()
                && Database.instance().getCreatedSectors().isEmpty());
        List<Incident> incidents = Database.instance().getIncidentsForDept(1L);
        // After the sync, the incident comes back as the second server row in the department's
        // list, and its Staging sector comes with it.
        assertEquals("Bridge Collapse", incidents.get(1).getIncidentName());
        assertEquals("Staging", Database.instance().getSectorsForIncident(incidents.get(1).getIncidentId(), 1L).get(0).getSectorName());
    }

    @Test
    public void createdIncidentNameOutsideLatin1ReachesTheServerIntact() {
        CommandActivity activity = openCommand(AppDriver.USER, AppDriver.PASSWORD);
        // Characters outside Latin-1 must survive the upload and the server round trip unchanged.
        createIncident(activity, "Pożar Łódź");

        activity.onRefresh();
        AppDriver.waitFor(() -> Database.instance().getCreatedIncidents().isEmpty());
        assertEquals("Pożar Łódź", Database.instance().getIncidentsForDept(1L).get(1).getIncidentName());
    }

    @Test
    public void createdDivisionKeepsItsSecurityLevel() {
        CommandActivity activity = openCommand(AppDriver.USER, AppDriver.PASSWORD);
        AlertDialog dialog = openCreate(activity, R.id.action_add_division);
        // Creating a division shows the security level choice.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.create_security).getVisibility());
        ((EditText) dialog.findViewById(R.id.create_input)).setText("Roof");
        ((Spinner) dialog.findViewById(R.id.create_level)).setSelection(7);
        save(dialog);

        Sector roof = Database.instance().getCreatedSectors().get(0);
        assertEquals("Roof", roof.getSectorName());
        // Choosing spinner position 7 stores the level as 7.0.
        assertEquals(7.0, roof.getSecLevel(), 0);
        // The new division becomes the selected one.
        AppDriver.waitFor(() -> "Roof".equals(spinner(activity, R.id.command_division).getSelectedItem()));
    }

    @Test
    public void createdAssignmentNeedsMinutesUnderSixtyAndUploads() {
        CommandActivity activity = openCommand(AppDriver.USER, AppDriver.PASSWORD);
        AlertDialog dialog = openCreate(activity, R.id.action_add_assign);
        ((EditText) dialog.findViewById(R.id.create_input)).setText("Vent");
        // A name alone does not turn Save on; a duration is also required.
        assertFalse(dialog.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
        ((EditText) dialog.findViewById(R.id.create_assign_hours)).setText("1");
        ((EditText) dialog.findViewById(R.id.create_assign_mins)).setText("75");
        // 75 minutes keeps Save off, so minutes must be under 60.
        assertFalse(dialog.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
        ((EditText) dialog.findViewById(R.id.create_assign_mins)).setText("30");
        save(dialog);

        // Locally, the duration is kept as hours:minutes, so 1 and 30 give "1:30".
        assertEquals("1:30", Database.instance().getCreatedAssignments().get(0).getAssignDur());
        activity.onRefresh();
        AppDriver.waitFor(() -> Database.instance().getCreatedAssignments().isEmpty());
        // After the sync, the new assignment is third in the department's list.
        Assign synced = Database.instance().getAssignsForDept(1L).get(2);
        assertEquals("Vent", synced.getAssignName());
        // The synced row holds the server's form of the duration: "1:30" comes back as "00130".
        assertEquals("00130", synced.getAssignDur());
    }

    @Test
    public void onlyItemsCreatedOnTheDeviceCanBeDeleted() {
        CommandActivity activity = openCommand(AppDriver.USER, AppDriver.PASSWORD);
        createIncident(activity, "Drill");
        AppDriver.waitFor(() -> "Drill".equals(spinner(activity, R.id.command_incident).getSelectedItem()));

        // Reopening the create dialog lists the incidents, with row 0 from the server and row 1
        // made on the device.
        ListView list = (ListView) openCreate(activity, R.id.action_add_incident).findViewById(R.id.create_listview);
        View server = list.getAdapter().getView(0, null, list);
        View device = list.getAdapter().getView(1, null, list);
        // Server rows hide their delete control.
        assertEquals(View.GONE, server.findViewById(R.id.user_detail_cell_delete).getVisibility());
        device.findViewById(R.id.user_detail_cell_delete).performClick();
        // Confirming the alert deletes the incident together with its created Staging sector.
        AppDriver.tap(AppDriver.latestAlert(), AlertDialog.BUTTON_POSITIVE);

        assertTrue(Database.instance().getCreatedIncidents().isEmpty());
        assertTrue(Database.instance().getCreatedSectors().isEmpty());
        // The dialog's list drops back to the server row alone.
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void menuFollowsTheUsersRights() {
        // bob's rights leave out incident creation and personnel.
        CommandActivity limited = openCommand("bob", "bob1");
        limited.showMenu();
        Menu menu = ShadowPopupMenu.getLatestPopupMenu().getMenu();
        assertNull(menu.findItem(R.id.action_add_incident));
        assertNull(menu.findItem(R.id.action_personnel));
        // The status event item still opens StatusEventActivity for bob.
        AppDriver.menu(limited, R.id.action_event);
        assertEquals(StatusEventActivity.class.getName(), shadowOf(limited).getNextStartedActivity().getComponent().getClassName());
    }
}
