package com.zalvivo.commandapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.zalvivo.commandapp.command.CommandActivity;
import com.zalvivo.commandapp.command.ScanActivity;
import com.zalvivo.commandapp.data.HttpConnectionManager;
import com.zalvivo.commandapp.database.Database;
import com.zalvivo.commandapp.database.UploadManager;
import com.zalvivo.commandapp.database.model.Server;
import com.zalvivo.commandapp.gc.GCActivity;
import com.zalvivo.commandapp.server.CommandServer;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Drives the app as a user would, against the web-service stand-in started in-process.
 */
public class AppDriver {

    public static final String USER = "alice";
    public static final String PASSWORD = "alice1";

    /**
     * Starts the stand-in on a free port and adds a server row that points the app at it. Each
     * test gets a new application, as a new process would; the upload manager, which is created
     * once per process, is made anew for it too.
     */
    public static CommandServer startServer() throws Exception {
        // UploadManager keeps a private static instance. Clearing it lets initialize build a new
        // one bound to this test's database. The field name must stay in step with UploadManager.
        Field upload = UploadManager.class.getDeclaredField("instance");
        upload.setAccessible(true);
        upload.set(null, null);
        UploadManager.initialize(HttpConnectionManager.getInstance(), Database.instance());
        // A relative path, resolved against the working directory, so tests must run from the
        // module root.
        CommandServer server = new CommandServer(new File("stubs/server/data"));
        // Port 0 picks any free port; getPort gives the one chosen.
        server.start(0);
        // The app reads the server URL from this row, so it must be saved before the app starts.
        Database.instance().saveServer(new Server("Stand-in", "http://127.0.0.1:" + server.getPort(), true));
        return server;
    }

    public static MainActivity startApp() {
        // setup() takes the activity through create, start and resume.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Runs the main looper, its clock moving on, until the condition holds, while the app's HTTP
     * and database work runs.
     */
    public static void waitFor(BooleanSupplier condition) {
        // The 20-second limit is wall-clock time, not looper time.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            // Advances the paused main looper's clock 10 ms and runs whatever became due, so
            // posted delays elapse.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                // Background HTTP and database threads run on real time, so the test sleeps to let
                // them progress.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static AlertDialog latestAlert() {
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    /** Waits for an alert with the given message to show. */
    public static AlertDialog waitForAlert(CharSequence message) {
        // Messages are compared as text: getMessage may return a non-String CharSequence or null,
        // and String.valueOf covers both.
        waitFor(() -> latestAlert() != null && latestAlert().isShowing()
                && message.toString().equals(String.valueOf(shadowOf(latestAlert()).getMessage())));
        return latestAlert();
    }

    public static void tap(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Runs the work the click posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the screen's menu and taps the item. */
    public static void menu(GCActivity activity, int itemId) {
        activity.showMenu();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // Calls the popup's listener directly rather than clicking a view inside the popup.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(itemId));
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void login(MainActivity activity, String user, String password, boolean remember) {
        ((EditText) activity.findViewById(R.id.login_username)).setText(user);
        ((EditText) activity.findViewById(R.id.login_password)).setText(password);
        ((android.widget.CheckBox) activity.findViewById(R.id.login_remember)).setChecked(remember);
        // Login continues asynchronously; callers wait for its outcome.
        activity.findViewById(R.id.login_button).performClick();
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Logs in, accepts the sync-required alert and waits for the sync to finish. */
    public static MainActivity loginAndSync(String user, String password) {
        MainActivity activity = startApp();
        login(activity, user, password, false);
        // After login on a new database the sync-required alert appears, and accepting it starts
        // the sync.
        tap(waitForAlert(activity.getString(R.string.sync_required_text)), AlertDialog.BUTTON_POSITIVE);
        // The landing label starts with "Last Sync" once the sync has finished.
        waitFor(() -> text(activity, R.id.landing_sync).startsWith("Last Sync"));
        return activity;
    }

    /** Logs in, syncs and taps the landing screen's button, then starts the screen it asked for. */
    public static <T extends Activity> T open(String user, String password, int button, Class<T> screen) {
        MainActivity main = loginAndSync(user, password);
        main.findViewById(button).performClick();
        // Robolectric records the intent instead of starting the screen, so it is started here
        // with that intent.
        Intent intent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Opens Scan from Command with the given division of Warehouse Fire and Attack. */
    public static ScanActivity openScan(int division, boolean checkingOut) {
        CommandActivity command = open(USER, PASSWORD, R.id.landing_command, CommandActivity.class);
        // Waits until both divisions of the selected incident are loaded.
        waitFor(() -> ((Spinner) command.findViewById(R.id.command_division)).getCount() == 2);
        ((Spinner) command.findViewById(R.id.command_division)).setSelection(division);
        ((Switch) command.findViewById(R.id.command_switch)).setChecked(checkingOut);
        // Lets the selection and switch listeners run before Scan is opened.
        shadowOf(Looper.getMainLooper()).idle();
        command.findViewById(R.id.command_scan).performClick();
        // The Scan screen is started from the intent Command recorded, so it carries the division
        // and direction just chosen.
        return Robolectric.buildActivity(ScanActivity.class, shadowOf(command).getNextStartedActivity()).setup().get();
    }

    /** Starts the stand-in before each test and stops it after. */
    public static class StandIn extends ExternalResource {
        private CommandServer server;

        @Override
        protected void before() throws Exception {
            server = startServer();
        }

        @Override
        protected void after() {
            stop();
        }

        public CommandServer server() {
            return server;
        }

        public void stop() {
            // A test may call stop() early; after() then does nothing.
            if (server != null) {
                server.stop();
                server = null;
            }
        }
    }
}
