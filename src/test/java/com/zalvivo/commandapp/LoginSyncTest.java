/*
 * Covers login and the sync it requires: online login, alerts for a wrong password or a stopped
 * server, remembered accounts, offline login with a stored hash, cancelling the required sync, and
 * pull-to-refresh. Login state is read from child 1 of the ViewSwitcher, and data is checked
 * through the Database singleton.
 */
package com.zalvivo.commandapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.ViewSwitcher;

import com.zalvivo.commandapp.account.AccountManager;
import com.zalvivo.commandapp.account.UserInfo;
import com.zalvivo.commandapp.database.Database;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginSyncTest {

    @Rule
    public final AppDriver.StandIn standIn = new AppDriver.StandIn();

    private static boolean loggedIn(MainActivity activity) {
        return ((ViewSwitcher) activity.findViewById(R.id.view_switcher)).getDisplayedChild() == 1;
    }

    @Test
    public void loginThenFirstSyncFillsTablesAndPhotos() {
        MainActivity activity = AppDriver.loginAndSync(AppDriver.USER, AppDriver.PASSWORD);

        assertEquals("Adams, Alice", AppDriver.text(activity, R.id.landing_id));
        assertEquals("", AppDriver.text(activity, R.id.login_password));
        Database database = Database.instance();
        // Expected counts come from the StandIn server's data: 129 personnel, 5 patients and 2
        // departments for user 1001.
        assertEquals(129, database.totalPeopleOfType(Database.PERSONNEL_TYPE));
        assertEquals(5, database.totalPeopleOfType(Database.PATIENT_TYPE));
        assertEquals(2, database.getDeptsForUser(1001L).size());
        // Photos can still be storing after loginAndSync returns, so the test waits for the final
        // toast before reading one.
        AppDriver.waitFor(() -> "All images have been stored.".equals(ShadowToast.getTextOfLatestToast()));
        assertNotNull(database.getPhoto(1010L));
    }

    @Test
    public void wrongPasswordShowsLoginError() {
        MainActivity activity = AppDriver.startApp();
        AppDriver.login(activity, AppDriver.USER, "wrong", false);

        AppDriver.waitForAlert(activity.getString(R.string.error_login));
        assertFalse(loggedIn(activity));
    }

    @Test
    public void unreachableServerShowsInternetError() {
        // With the server stopped the connection fails, and that must map to the internet error,
        // not the login error.
        standIn.stop();
        MainActivity activity = AppDriver.startApp();
        AppDriver.login(activity, AppDriver.USER, AppDriver.PASSWORD, false);

        AppDriver.waitForAlert(activity.getString(R.string.error_internet));
        assertFalse(loggedIn(activity));
    }

    @Test
    public void rememberedAccountLogsInAtNextStart() {
        MainActivity first = AppDriver.startApp();
        AppDriver.login(first, AppDriver.USER, AppDriver.PASSWORD, true);
        // The first start only reaches the sync-required alert, yet the account is stored, so the
        // next start logs in on its own.
        AppDriver.waitForAlert(first.getString(R.string.sync_required_text));

        MainActivity next = AppDriver.startApp();
        AppDriver.waitFor(() -> loggedIn(next));
        assertEquals(AppDriver.USER, new AccountManager(next).getAccount().getUsername());
    }

    @Test
    public void syncedUserLogsInOfflineWithStoredHash() {
        AppDriver.loginAndSync(AppDriver.USER, AppDriver.PASSWORD);
        // The stored password must differ from the plain one. With the server then stopped, login
        // can only succeed against that stored value.
        assertFalse(AppDriver.PASSWORD.equals(Database.instance().getUser(AppDriver.USER).getuPassword()));
        standIn.stop();

        MainActivity activity = AppDriver.startApp();
        // Logging out first puts the login form back, so the offline login goes through it.
        activity.logout();
        AppDriver.login(activity, AppDriver.USER, AppDriver.PASSWORD, false);
        AppDriver.waitFor(() -> AppDriver.text(activity, R.id.landing_sync).startsWith("Last Sync"));
        assertEquals(1001L, UserInfo.getIdWid());
    }

    @Test
    public void cancellingTheRequiredSyncLogsOut() {
        MainActivity activity = AppDriver.startApp();
        AppDriver.login(activity, AppDriver.USER, AppDriver.PASSWORD, false);
        // The neutral button cancels the required sync, which must log out both the screen and
        // UserInfo.
        AppDriver.tap(AppDriver.waitForAlert(activity.getString(R.string.sync_required_text)), AlertDialog.BUTTON_NEUTRAL);

        assertFalse(loggedIn(activity));
        assertFalse(UserInfo.isLoggedIn());
    }

    @Test
    public void pullToRefreshRunsFullSync() {
        MainActivity activity = AppDriver.loginAndSync(AppDriver.USER, AppDriver.PASSWORD);
        // With the tables emptied, the 129 personnel can only return through the sync that
        // onRefresh starts.
        Database.instance().deleteAllData();
        assertEquals(0, Database.instance().totalPeopleOfType(Database.PERSONNEL_TYPE));

        activity.onRefresh();
        AppDriver.waitFor(() -> Database.instance().totalPeopleOfType(Database.PERSONNEL_TYPE) == 129);
    }
}
