/*
 * Drives the landing screen through LandingView. It manages the server list: it saves a default
 * server when the database has none, restores the saved choice, and adds servers through
 * ServerDialog. The selected server's address becomes the HTTP base URL. Login goes through
 * AccountLogin and can save the credentials; onResume logs in again from a valid saved account.
 * After login or a successful sync, the user's record, photo and departments are loaded and a
 * department is stored in UserInfo. Its UserDept flags decide which feature buttons show, and
 * those buttons launch activities only once a department is set.
 */
package com.zalvivo.commandapp;

import android.app.DialogFragment;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.view.MenuItem;
import android.widget.PopupMenu;
import android.widget.Toast;

import com.zalvivo.commandapp.account.Account;
import com.zalvivo.commandapp.account.AccountLogin;
import com.zalvivo.commandapp.account.AccountManager;
import com.zalvivo.commandapp.account.UserInfo;
import com.zalvivo.commandapp.command.CommandActivity;
import com.zalvivo.commandapp.data.HttpConnectionManager;
import com.zalvivo.commandapp.data.responses.LoginResponse;
import com.zalvivo.commandapp.database.Database;
import com.zalvivo.commandapp.database.SyncController;
import com.zalvivo.commandapp.database.SyncInfo;
import com.zalvivo.commandapp.database.model.Dept;
import com.zalvivo.commandapp.database.model.Person;
import com.zalvivo.commandapp.database.model.Server;
import com.zalvivo.commandapp.database.model.UserDept;
import com.zalvivo.commandapp.gc.GCActivity;
import com.zalvivo.commandapp.gc.GCView;
import com.zalvivo.commandapp.gc.data.http.Authorization;
import com.zalvivo.commandapp.gc.data.http.DefaultHttpErrorHandler;
import com.zalvivo.commandapp.gc.data.http.IHttpCallback;
import com.zalvivo.commandapp.gc.util.IItemListener;
import com.zalvivo.commandapp.gc.util.IListener;
import com.zalvivo.commandapp.users.UsersActivity;
import com.zalvivo.commandapp.util.ThemeUtilities;

import java.util.List;

/**
 * The main activity is the landing page that handles logging in and switching between screens.
 */
public class MainActivity extends GCActivity implements
        ServerDialog.ServerDialogDelegate,
        SyncController.SyncDelegate {
    private LandingView view;
    private AccountLogin accountLogin;
    private AccountManager accountManager;
    private UserInfo info;
    /**
     * The server whose address is the current HTTP base URL; it is set by updateServer and saved
     * by login.
     */
    private Server selectedServer;
    /**
     * The same list given to the server spinner, so spinner positions index into it directly.
     */
    private List<Server> servers;
    /**
     * Set by each login and cleared by the next updateDepartments, so the user's home department
     * is preselected only once per login; later reloads keep the spinner's choice.
     */
    private boolean setHomeSystem;
    private SyncController syncController;

    @Override
    protected GCView createContentView() {
        // Runs before refreshServers so that the list it reads holds at least the default server,
        // which checkSavedServer's updateServer(0) relies on.
        checkServers();

        info = new UserInfo(this);
        accountManager = new AccountManager(this);
        accountLogin = new AccountLogin(HttpConnectionManager.getInstance(), Database.instance());
        syncController = new SyncController(this);
        syncController.setDelegate(this);

        view = new LandingView(this, R.layout.landing_view);
        ThemeUtilities.setTitleInfo(view, R.string.login_title, R.drawable.icon_lock);

        refreshServers();
        // Needs servers to be loaded by refreshServers first, because matching and the fallback
        // both index into it.
        checkSavedServer();

        showMenuButton(true);
        setRefreshLayout(view.findViewById(R.id.refresh_layout));

        view.addListener(LandingView.Event.Login, new IListener() {
            @Override
            public void handle() {
                login(view.getUsername(), view.getPassword(), view.isRememberMeChecked());
            }
        });

        // System events deliver the Dept itself, and Server events deliver the spinner position,
        // matching how LandingView fires them.
        view.addListener(LandingView.Event.System, new IItemListener<Dept>() {
            @Override
            public void handle(Dept dept) {
                selectDept(dept);
            }
        });

        view.addListener(LandingView.Event.Server, new IItemListener<Integer>() {
            @Override
            public void handle(Integer position) {
                updateServer(position);
            }
        });

        view.addListener(LandingView.Event.ServerAdd, new IListener() {
            @Override
            public void handle() {
                addServer();
            }
        });

        view.addListener(LandingView.Event.Command, new IListener() {
            @Override
            public void handle() {
                checkAndLaunchActivity(CommandActivity.class);
            }
        });

        view.addListener(LandingView.Event.Personnel, new IListener() {
            @Override
            public void handle() {
                checkAndLaunchActivity(UsersActivity.class);
            }
        });

        view.addListener(LandingView.Event.Event, new IListener() {
            @Override
            public void handle() {
                checkAndLaunchActivity(StatusEventActivity.class);
            }
        });

        view.addListener(LandingView.Event.Asset, new IListener() {
            @Override
            public void handle() {
                checkAndLaunchActivity(StatusAssetsActivity.class);
            }
        });

        // Does nothing while logged out; onResume or login later sets the buttons.
        updateMenuPermissions();

        return view;
    }

    /**
     * Only launch activity if system has been selected.
     */
    private void checkAndLaunchActivity(Class<?> clazz) {
        // The department is stored by selectDept; without one, a toast is shown instead of
        // launching.
        if (info.getDepartment() != null) {
            launchActivity(clazz);
        } else {
            Toast.makeText(this, "You must select a system.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Permission flags come from the UserDept row for the logged-in user and the selected
     * department; no department or no row hides every feature button.
     */
    private void updateMenuPermissions() {
        if (UserInfo.isLoggedIn()) {
            Dept dept = info.getDepartment();

            if (dept == null) {
                view.setPermissions(0, 0);
            } else {
                UserDept userDept = Database.instance().getUserDept(UserInfo.getIdWid(), dept.getDept());

                if (userDept != null) {
                    view.setPermissions(userDept.getCommandApp(), userDept.getPersonnel());
                } else {
                    view.setPermissions(0, 0);
                }
            }
        }
    }

    @Override
    public void showMenu() {
        if (UserInfo.isLoggedIn()) {
            // The logged-in menu offers logout and resync, while the logged-out menu offers delete
            // data instead; destructive actions go through confirm first.
            showPopupMenu(R.menu.menu_main, new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem menuItem) {

                    switch (menuItem.getItemId()) {
                        case R.id.action_help:
                            showHelp();
                            break;

                        case R.id.action_delete_photos:
                            confirm(R.string.delete_photo_text, new IListener() {
                                @Override
                                public void handle() {
                                    deletePhotos();
                                }
                            });

                            break;

                        case R.id.action_send_log:
                            sendLog();
                            break;

                        case R.id.action_logout:
                            confirm(R.string.logout_text, new IListener() {
                                @Override
                                public void handle() {
                                    logout();
                                }
                            });
                            break;

                        case R.id.action_resync:
                            syncController.showResync();
                            break;
                    }

                    // Returns true for any item, so every click counts as handled, including ids
                    // not listed in the switch.
                    return true;
                }
            });
        } else {
            showPopupMenu(R.menu.menu_logged_out, new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem menuItem) {
                    switch (menuItem.getItemId()) {
                        case R.id.action_help:
                            showHelp();
                            break;

                        case R.id.action_delete_data:
                            confirm(R.string.delete_data_text, new IListener() {
                                @Override
                                public void handle() {
                                    deleteData();
                                }
                            });
                            break;

                        case R.id.action_delete_photos:
                            confirm(R.string.delete_photo_text, new IListener() {
                                @Override
                                public void handle() {
                                    deletePhotos();
                                }
                            });

                            break;

                        case R.id.action_send_log:
                            sendLog();
                            break;
                    }

                    return true;
                }
            });
        }
    }

    private void sendLog() {
        SyncInfo.sendEmail(this);
    }

    private void confirm(int text, IListener listener) {
        // Shows a confirmation alert with the given text and cancel and OK labels, passing the
        // listener to showAlert.
        showAlert(R.string.confirm_title, text, android.R.string.cancel, android.R.string.ok, listener);
    }

    /**
     * Update the selected server.
     */
    private void updateServer(int position) {
        // The position comes from the server spinner, which shows this same list.
        selectedServer = servers.get(position);

        // Later requests through the shared HttpConnectionManager go to this server's address.
        HttpConnectionManager.getInstance().setBaseUrl(selectedServer.getAddress());
    }

    @Override
    protected void onResume() {
        super.onResume();

        // On the logged-out page a saved account is tried; on the logged-in page the user details
        // are refreshed.
        if (!view.isLoggedIn()) {
            checkAccount();
        } else {
            loadUserInfo();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        syncController.clear();
    }

    /**
     * Select the department/system.
     */
    private void selectDept(Dept dept) {
        if (dept != null) {
            Dept oldDept = info.getDepartment();

            info.setDepartment(dept);

            // The incident is reset only when the department really changes: on the first choice,
            // when the old one is null, or when the id differs. Choosing the same department again
            // keeps the incident.
            if (oldDept == null || oldDept.getDept() != dept.getDept()) {
                info.setIncident(null);
            }

            updateMenuPermissions();
        }
    }

    /**
     * Check to see if there is an account saved with valid data inside.
     */
    private void checkAccount() {
        Account account = accountManager.getAccount();

        if (account != null && account.isValid()) {
            // Passes rememberMe as false, so an automatic login does not save the account again.
            login(account.getUsername(), account.getPassword(), false);
        }
    }

    private void checkSavedServer() {
        Server server = accountManager.getServer();
        boolean matched = false;

        if (server != null) {
            matched = matchServer(server);
        }

        // If the saved server no longer matches any entry, the first server is selected and the
        // saved choice is removed.
        if (!matched) {
            updateServer(0);
            view.setSelectedServer(0);
            accountManager.removeServer();
        }
    }

    /**
     * Try to find the matching server.
     *
     * @param server the server to match.
     * @return true if the server is found and selected.
     */
    private boolean matchServer(Server server) {
        for (int i = 0 ; i < servers.size(); i++) {
            Server serverCompare = servers.get(i);

            // An entry matches only when both the address and the name are equal.
            if (serverCompare.getAddress().equals(server.getAddress())
                    && serverCompare.getName().equals(server.getName())) {
                updateServer(i);
                view.setSelectedServer(i);
                return true;
            }
        }

        return false;
    }

    /**
     * Logs into the selected server.
     *
     * @param username the username to use
     * @param password the password to use
     * @param rememberMe true if we should remember them.
     */
    private void login(final String username, final String password, final boolean rememberMe) {
        setHomeSystem = true;
        // The server is saved before the request, so it is remembered even when the login fails.
        accountManager.saveServer(selectedServer);

        accountLogin.login(username, password, new IHttpCallback<LoginResponse>() {
            @Override
            public void callback(LoginResponse response) {
                // On success the form is cleared and the logged-in page shown; failures go to
                // DefaultHttpErrorHandler with the login error text.
                view.clearLogin();
                view.setLoggedIn(true);

                if (rememberMe) {
                    // The saved account holds the id returned by the server along with the
                    // credentials.
                    accountManager.saveAccount(new Account(username, password, response.getId()));
                }

                updateMenuPermissions();
                syncController.checkSync();
            }
        }, new DefaultHttpErrorHandler(R.string.error_login));
    }

    /**
     * Logs the user out.
     */
    @Override
    public void logout() {
        accountLogin.logout(this);

        // Remove the account.
        accountManager.removeAccount();
        view.setLoggedIn(false);

        updateMenuPermissions();
    }

    /**
     * Override so we can display user info.
     */
    @Override
    public void syncSuccess() {
        // Sync callback; reloads the user details so the data just synced is shown.
        loadUserInfo();
    }

    /**
     * Delete all the data in the database.
     */
    private void deleteData() {
        Database.instance().deleteAllData();
    }

    /**
     * Delete all the photos for the database.
     */
    private void deletePhotos() {
        Database.instance().deleteAllPhotos();
    }

    /**
     * Load the user information from the database and display.
     */
    private void loadUserInfo() {
        Authorization auth = HttpConnectionManager.getInstance().getAuthorization();

        // Without authorization no user details are loaded, but the last sync time is still
        // updated.
        if (auth != null) {
            Long idWid = auth.getIdWid();
            Database database = Database.instance();
            Person user = database.getPerson(idWid);
            Bitmap bitmap = null;

            if (user != null) {
                bitmap = database.getPhoto(user.getIdWid());
                view.setUserInfo(user.getFullName(), user.getIdWid());
                updateDepartments(user);
            }

            updateMenuPermissions();

            // A photo is requested when the user record is missing or has no stored photo; no
            // success callback is passed.
            if (bitmap == null) {
                // Go get a photo if we don't have one.
                HttpConnectionManager.getInstance().getPhoto(idWid, null, new DefaultHttpErrorHandler());
            }
        }

        view.setLastSync(syncController.getLastSync());
    }

    /**
     * Load the user's departments
     *
     * @param user the user object.
     */
    private void updateDepartments(Person user) {
        List<Dept> departments = Database.instance().getDeptsForUser(user.getIdWid());

        view.setSystems(departments);

        // An empty department list leaves the stored department unchanged.
        if (departments.size() > 0) {
            Dept dept = view.getSelectedSystem();

            if (setHomeSystem) {
                setHomeSystem = false;

                // Without a break, the last department whose id equals the user's home department
                // wins. For example, with home id 3 among [1, 3, 5], department 3 is selected.
                // With no match, the spinner's current choice is kept.
                for (Dept department : departments) {
                    if (department.getDept() == user.getDept()) {
                        dept = department;
                        view.setSelectedSystem(department);
                    }
                }
            }

            // selectDept ignores null, so a spinner with no selection changes nothing.
            selectDept(dept);
        }
    }

    /**
     * Make sure the default web services server exists
     */
    private void checkServers() {
        Database db = Database.instance();
        List<Server> servers = db.getServers();

        // Saves a server built from string resources with the flag false; servers added through
        // the dialog use true.
        if (servers.size() == 0) {
            Resources res = getResources();
            db.saveServer(new Server(res.getString(R.string.webservices_name),
                    res.getString(R.string.webservices_baseurl),
                    false));
        }
    }

    /**
     * Launch the add server dialog.
     */
    private void addServer() {
        ServerDialog dialog = new ServerDialog();
        dialog.show(getFragmentManager(), "servers");
    }

    @Override
    public void onSave(DialogFragment dialog, String name, String address) {
        // After saving, the list is reloaded and the new server is selected by matching its name
        // and address.
        Server server = new Server(name, address, true);
        Database.instance().saveServer(server);

        refreshServers();
        matchServer(server);
    }

    @Override
    public void onCancel(DialogFragment dialog) {

    }

    @Override
    public void refreshServers() {
        // Replaces both the list and the spinner items; callers restore the selection through
        // matchServer.
        servers = Database.instance().getServers();
        view.setServers(servers);
    }
}
