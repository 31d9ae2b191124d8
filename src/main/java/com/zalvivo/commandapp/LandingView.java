/*
 * View for the landing screen. A ViewSwitcher shows child 0 when logged out and child 1 when
 * logged in, and isLoggedIn and setLoggedIn read and set that choice. The view does not act on
 * user input itself. Spinner choices and button taps are sent as Event values through GCView's
 * fireListeners and addButtonListener, and the owning activity registers listeners for them. The
 * owner reads the entered values back through the getters and pushes servers, systems, user
 * details, last sync time and permissions in through the setters.
 */
package com.zalvivo.commandapp;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.zalvivo.commandapp.database.model.Dept;
import com.zalvivo.commandapp.database.model.Server;
import com.zalvivo.commandapp.gc.GCView;
import com.zalvivo.commandapp.image.ElliottImageView;
import com.zalvivo.commandapp.util.SpinnerManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class LandingView extends GCView {
    /**
     * The events that handled inside the landing page
     */
    public enum Event {
        Login,
        System,
        Server,
        ServerAdd,
        Command,
        Personnel,
        Event,
        Asset
    }

    /**
     * Month and day without leading zeros, four-digit year, 24-hour time and a time zone
     * abbreviation; shared by every instance of this view.
     */
    private static final SimpleDateFormat formatter = new SimpleDateFormat("M/d/yyyy HH:mm zzz");

    private ViewSwitcher switcher;
    private EditText username;
    private EditText password;
    private CheckBox rememberMe;
    private SpinnerManager<Dept> systems;
    private SpinnerManager<Server> servers;
    private ElliottImageView avatar;
    private TextView userId;
    private TextView landingSync;
    /**
     * Kept so that setPermissions can show or hide these feature buttons.
     */
    private final View command;
    private final View personnel;
    private final View events;
    private final View assets;

    public LandingView(final Context context, int viewLayout) {
        super(context, viewLayout);

        switcher = (ViewSwitcher) findViewById(R.id.view_switcher);
        username = (EditText) findViewById(R.id.login_username);
        password = (EditText) findViewById(R.id.login_password);
        rememberMe = (CheckBox) findViewById(R.id.login_remember);

        servers = new SpinnerManager<Server>(context, (Spinner) findViewById(R.id.login_server));
        servers.setOnClickListener(new SpinnerManager.SpinnerListener() {
            @Override
            public void onItemClick(Object item, int position) {
                // Server events carry the spinner position as an Integer, whereas System events
                // carry the selected Dept item; listeners must expect those types.
                fireListeners(Event.Server, position);
            }
        });

        systems = new SpinnerManager<Dept>(context, (Spinner) findViewById(R.id.landing_system));
        systems.setOnClickListener(new SpinnerManager.SpinnerListener() {
            @Override
            public void onItemClick(Object item, int position) {
                fireListeners(Event.System, item);
            }
        });

        avatar = (ElliottImageView) findViewById(R.id.landing_avatar);
        userId = (TextView) findViewById(R.id.landing_id);
        landingSync = (TextView) findViewById(R.id.landing_sync);

        // addButtonListener returns the button's view; the login and server-add buttons are not
        // kept because their visibility never changes.
        addButtonListener(R.id.login_button, Event.Login);
        command = addButtonListener(R.id.landing_command, Event.Command);
        personnel = addButtonListener(R.id.landing_personnel, Event.Personnel);
        events = addButtonListener(R.id.landing_event, Event.Event);
        assets = addButtonListener(R.id.landing_assets, Event.Asset);
        addButtonListener(R.id.login_server_add, Event.ServerAdd);
    }

    public void setServers(List<Server> servers) {
        this.servers.setItems(servers);
    }

    public void setSelectedServer(int index) {
        servers.setSelectedItem(index);
    }

    public void setSystems(List<Dept> systems) {
        this.systems.setItems(systems);
    }

    public void setSelectedSystem(Dept dept) {
        systems.setSelectedItem(dept);
    }

    public String getUsername() {
        return username.getText().toString();
    }

    public String getPassword() {
        return password.getText().toString();
    }

    public boolean isRememberMeChecked() {
        return rememberMe.isChecked();
    }

    public boolean isLoggedIn() {
        // True only while child 1, the logged-in page, is displayed.
        return switcher.getDisplayedChild() == 1;
    }

    public Dept getSelectedSystem() {
        return systems.getSelectedItem();
    }

    public void setLastSync(Date lastSync) {
        // A null date blanks the label instead of formatting.
        if (lastSync != null) {
            landingSync.setText("Last Sync: " + formatter.format(lastSync));
        } else {
            landingSync.setText("");
        }
    }

    /**
     * Blanks the credentials and user details and empties the system spinner, but does not switch
     * pages; callers use setLoggedIn for that.
     */
    public void clearLogin() {
        username.setText("");
        password.setText("");

        avatar.setIdWid(null);
        userId.setText("");
        landingSync.setText("");

        systems.clear();
        // Tells the spinner to redraw now that its items have been cleared.
        systems.notifyDataSetChanged();
    }

    public void setLoggedIn(boolean isLoggedIn) {
        if (isLoggedIn) {
            switcher.setDisplayedChild(1);
        } else {
            switcher.setDisplayedChild(0);
        }
    }

    public void setUserInfo(String name, Long idWid) {
        userId.setText(name);
        avatar.setIdWid(idWid);
    }

    /**
     * Only the value 1 shows a button; any other value hides it. The first flag controls command,
     * events and assets together, and the second controls personnel: (1, 0) shows the first three
     * and hides personnel.
     */
    public void setPermissions(int commandApp, int personnel) {
        int commandVisibility = commandApp == 1 ? View.VISIBLE : View.GONE;
        int personnelVisibility = personnel == 1 ? View.VISIBLE : View.GONE;

        command.setVisibility(commandVisibility);
        events.setVisibility(commandVisibility);
        assets.setVisibility(commandVisibility);
        this.personnel.setVisibility(personnelVisibility);
    }
}
