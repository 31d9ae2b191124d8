/*
 * Exercises MainActivity's login and landing screens. It covers adding, deleting and remembering
 * servers, and which systems and buttons a user's departments and rights expose. It also covers
 * the help dialog, the menu actions for logout, data and photo deletion, sending the sync log and
 * resync, and the crash handler that mails a report. Dialog fragments are found by tag after
 * idling the main looper, and started intents are read from Robolectric shadows rather than
 * launched.
 */
package com.zalvivo.commandapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.zalvivo.commandapp.account.AccountManager;
import com.zalvivo.commandapp.account.UserInfo;
import com.zalvivo.commandapp.database.Database;
import com.zalvivo.commandapp.database.SyncInfo;
import com.zalvivo.commandapp.database.model.Server;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Rule
    public final AppDriver.StandIn standIn = new AppDriver.StandIn();

    private static AlertDialog openServerDialog(MainActivity activity) {
        activity.findViewById(R.id.login_server_add).performClick();
        // Idling attaches the "servers" fragment so its dialog exists before it is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ((ServerDialog) activity.getFragmentManager().findFragmentByTag("servers")).getDialog();
    }

    @Test
    public void addServerNeedsNewNameAndAddressThenSelectsIt() {
        MainActivity activity = AppDriver.startApp();
        AlertDialog dialog = openServerDialog(activity);
        Button save = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        EditText name = (EditText) dialog.findViewById(R.id.server_name);
        EditText address = (EditText) dialog.findViewById(R.id.server_ip);
        assertFalse(save.isEnabled());

        address.setText("127.0.0.1:9");
        name.setText("Stand-in");
        assertFalse(save.isEnabled());
        dialog.findViewById(R.id.server_ssl).performClick();
        name.setText("Backup");
        assertTrue(save.isEnabled());
        address.setText("bad host");
        assertFalse(save.isEnabled());
        address.setText("https://127.0.0.1:9");
        // The https address is saved as typed, and the new server lands at index 1, after the one
        // already stored.
        save.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Spinner servers = (Spinner) activity.findViewById(R.id.login_server);
        assertEquals("Backup", servers.getSelectedItem());
        assertEquals("https://127.0.0.1:9", Database.instance().getServers().get(1).getAddress());
    }

    @Test
    public void deleteServerAfterConfirming() {
        MainActivity activity = AppDriver.startApp();
        ListView list = (ListView) openServerDialog(activity).findViewById(R.id.server_listview);
        View cell = list.getAdapter().getView(0, null, list);
        View delete = cell.findViewById(R.id.user_detail_cell_delete);
        // One server exists at start, so row 0 is it, and deleting it empties both the table and
        // the adapter.
        assertEquals(View.VISIBLE, delete.getVisibility());

        delete.performClick();
        AppDriver.tap(AppDriver.latestAlert(), AlertDialog.BUTTON_POSITIVE);

        assertTrue(Database.instance().getServers().isEmpty());
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void serverChosenAtLoginIsSelectedAtNextStart() {
        Database.instance().saveServer(new Server("Other", "http://127.0.0.1:9", true));
        MainActivity activity = AppDriver.startApp();
        Spinner servers = (Spinner) activity.findViewById(R.id.login_server);
        // Index 1 is the "Other" server just saved. Login against it ends in the internet error,
        // yet the choice is still remembered for the next start.
        servers.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        AppDriver.login(activity, AppDriver.USER, AppDriver.PASSWORD, false);
        AppDriver.waitForAlert(activity.getString(R.string.error_internet));

        Spinner next = (Spinner) AppDriver.startApp().findViewById(R.id.login_server);
        assertEquals("Other", next.getSelectedItem());
    }

    @Test
    public void systemsFollowHomeDepartmentAndPermissions() {
        MainActivity activity = AppDriver.loginAndSync(AppDriver.USER, AppDriver.PASSWORD);
        Spinner systems = (Spinner) activity.findViewById(R.id.landing_system);
        // The user has two departments, so two systems show, with the home one, North Fire,
        // preselected.
        assertEquals(2, systems.getCount());
        assertEquals("North Fire", systems.getSelectedItem());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.landing_personnel).getVisibility());

        // Choosing the second system switches UserInfo to department 2, whose rights hide
        // personnel and show command.
        systems.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2L, UserInfo.getDepartment(activity).getDept());
        assertEquals(View.GONE, activity.findViewById(R.id.landing_personnel).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.landing_command).getVisibility());
    }

    @Test
    public void userWithoutCommandRightSeesOnlyPersonnel() {
        MainActivity activity = AppDriver.loginAndSync("carol", "carol1");

        // Without the command right, only the personnel button stays visible.
        assertEquals(View.GONE, activity.findViewById(R.id.landing_command).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.landing_event).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.landing_assets).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.landing_personnel).getVisibility());
    }

    @Test
    public void screensNeedASystem() {
        MainActivity activity = AppDriver.startApp();
        AppDriver.login(activity, AppDriver.USER, AppDriver.PASSWORD, false);
        AppDriver.waitForAlert(activity.getString(R.string.sync_required_text));

        // The sync was not run, so no system is chosen; the button only toasts and starts nothing.
        activity.findViewById(R.id.landing_command).performClick();
        assertEquals("You must select a system.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void helpShowsVersionAndOpensAcademy() {
        MainActivity activity = AppDriver.startApp();
        AppDriver.menu(activity, R.id.action_help);
        // HelpDialog is found by its "help" tag. Its academy button must open the help_academy_url
        // address with ACTION_VIEW.
        Dialog help = ((HelpDialog) activity.getFragmentManager().findFragmentByTag("help")).getDialog();

        assertEquals("Version 1.0", ((TextView) help.findViewById(R.id.help_version)).getText().toString());
        help.findViewById(R.id.help_academy).performClick();
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(activity.getString(R.string.help_academy_url), browser.getDataString());
    }

    @Test
    public void logOutThenDeleteDataKeepsServersAndTransactions() {
        MainActivity activity = AppDriver.startApp();
        AppDriver.login(activity, AppDriver.USER, AppDriver.PASSWORD, true);
        // Positive on the sync-required alert runs the sync, and landing text starting with "Last
        // Sync" marks it done.
        AppDriver.tap(AppDriver.waitForAlert(activity.getString(R.string.sync_required_text)), AlertDialog.BUTTON_POSITIVE);
        AppDriver.waitFor(() -> AppDriver.text(activity, R.id.landing_sync).startsWith("Last Sync"));

        AppDriver.menu(activity, R.id.action_logout);
        // Confirming logout must clear UserInfo, the remembered account and the department, and
        // must show the login button again.
        AppDriver.tap(AppDriver.latestAlert(), AlertDialog.BUTTON_POSITIVE);
        assertFalse(UserInfo.isLoggedIn());
        assertNull(new AccountManager(activity).getAccount());
        assertNull(UserInfo.getDepartment(activity));
        assertTrue(activity.findViewById(R.id.login_button).isShown());

        AppDriver.menu(activity, R.id.action_delete_data);
        // Deleting data removes people and users but keeps the one stored server.
        AppDriver.tap(AppDriver.latestAlert(), AlertDialog.BUTTON_POSITIVE);
        assertEquals(0, Database.instance().totalPeopleOfType(Database.PERSONNEL_TYPE));
        assertNull(Database.instance().getUser(AppDriver.USER));
        assertEquals(1, Database.instance().getServers().size());
    }

    @Test
    public void deletePhotosAfterConfirming() {
        MainActivity activity = AppDriver.loginAndSync(AppDriver.USER, AppDriver.PASSWORD);
        // The test waits until the photo for 1010 is stored, so its absence afterwards can only be
        // due to the delete.
        AppDriver.waitFor(() -> Database.instance().getPhoto(1010L) != null);

        AppDriver.menu(activity, R.id.action_delete_photos);
        AppDriver.tap(AppDriver.latestAlert(), AlertDialog.BUTTON_POSITIVE);
        assertNull(Database.instance().getPhoto(1010L));
    }

    @Test
    public void sendLogMailsTheSyncLog() {
        MainActivity activity = AppDriver.loginAndSync(AppDriver.USER, AppDriver.PASSWORD);
        AppDriver.menu(activity, R.id.action_send_log);

        // The started intent wraps the mail intent in EXTRA_INTENT. Its body must hold the sync
        // log, which names each table.
        Intent mail = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals(activity.getString(R.string.log_email), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("TABLE: assetLocApp"));
    }

    @Test
    public void resyncFetchesTheChosenWindowAgain() {
        MainActivity activity = AppDriver.loginAndSync(AppDriver.USER, AppDriver.PASSWORD);
        // Clearing SyncInfo first means anything in the log afterwards comes from the resync
        // alone.
        SyncInfo.clear();

        AppDriver.menu(activity, R.id.action_resync);
        AppDriver.tap(AppDriver.latestAlert(), AlertDialog.BUTTON_POSITIVE);
        AppDriver.waitFor(() -> SyncInfo.getLog().contains("TABLE: assetLocApp"));
        assertTrue(SyncInfo.getLog().contains("RECEIVED: 2 new entries."));
        // One sync: the first table's page and its empty next page, each asked once.
        assertEquals(2, SyncInfo.getLog().split("TABLE: deptApp", -1).length - 1);
    }

    @Test
    public void crashIsMailedToSupport() {
        Thread.UncaughtExceptionHandler old = Thread.getDefaultUncaughtExceptionHandler();
        // The handler is cleared before startApp, so the one read afterwards must be the one the
        // app installed. The finally block restores the old one for later tests.
        Thread.setDefaultUncaughtExceptionHandler(null);
        try {
            AppDriver.startApp();
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));

            // The report is started on the application, not an activity, and must include the
            // exception's message.
            Intent mail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(Intent.ACTION_SEND, mail.getAction());
            assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("boom"));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(old);
        }
    }
}
