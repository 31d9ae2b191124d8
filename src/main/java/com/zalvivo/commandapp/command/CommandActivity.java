/*
 * Drives the main command screen, where the user picks an incident, a sector and an assignment for
 * the stored department, then opens the scan screen with those choices. Lists are loaded from the
 * Database singleton on every resume and after each successful sync, and the popup menu offered
 * depends on the user's privileges in that department. Creating and deleting entries goes through
 * CreateDialog, which calls back into onSave, canDelete and delete with a type code and a position
 * into the lists cached here. The selected incident is written to UserInfo each time divisions
 * reload, so it is restored on the next refresh.
 */
package com.zalvivo.commandapp.command;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.PopupMenu;
import android.widget.Toast;

import com.zalvivo.commandapp.R;
import com.zalvivo.commandapp.ScanExtras;
import com.zalvivo.commandapp.StatusAssetsActivity;
import com.zalvivo.commandapp.StatusEventActivity;
import com.zalvivo.commandapp.account.UserInfo;
import com.zalvivo.commandapp.database.Database;
import com.zalvivo.commandapp.database.UploadManager;
import com.zalvivo.commandapp.database.model.Assign;
import com.zalvivo.commandapp.database.model.Dept;
import com.zalvivo.commandapp.database.model.Incident;
import com.zalvivo.commandapp.database.model.Sector;
import com.zalvivo.commandapp.database.model.UserDept;
import com.zalvivo.commandapp.gc.GCActivity;
import com.zalvivo.commandapp.gc.GCView;
import com.zalvivo.commandapp.gc.util.IItemListener;
import com.zalvivo.commandapp.gc.util.IListener;
import com.zalvivo.commandapp.users.UsersActivity;
import com.zalvivo.commandapp.util.ThemeUtilities;

import java.util.List;

public class CommandActivity extends GCActivity implements CreateDialog.CreateDialogDelegate {

    private static final String STAGING_SECTOR_NAME = "Staging";
    private static final int STAGING_SECTOR_LEVEL = 0;

    private CommandView view;

    /**
     * Cached copies of what the view shows. Dialog positions index straight into them, so they
     * must stay in the same order as the arrays given to CreateDialog.
     */
    private List<Sector> divisions;
    private List<Incident> incidents;
    private List<Assign> assigns;
    private Dept dept;

    /**
     * Menu resource picked by menuForPrivs during refreshAll and used when the menu button is
     * pressed.
     */
    private int actionMenu;

    @Override
    protected GCView createContentView() {
        showMenuButton(true);

        view = new CommandView(this, R.layout.command_view);

        setRefreshLayout(view.findViewById(R.id.refresh_layout));

        //configure the title bar
        ThemeUtilities.setTitleInfo(view, R.string.command_title, R.drawable.icon_home);

        //setup the listeners
        view.addListener(CommandView.Event.Incident, new IItemListener<Integer>() {
            @Override
            public void handle(Integer position) {
                // A new spinner pick reloads the sectors for that incident and stores it as the
                // user's current incident.
                updateDivisions();
            }
        });

        // dept is read once here and reused by every later load and create; refreshAll calls
        // dept.getDept(), so it needs this value set.
        dept = UserInfo.getDepartment(this);

        view.addListener(CommandView.Event.Scan, new IListener() {
            @Override
            public void handle() {
                scanSelected();
            }
        });

        return view;
    }

    @Override
    public void syncSuccess() {
        super.syncSuccess();

        refreshAll();
    }

    @Override
    protected void onResume() {
        super.onResume();

        refreshAll();
    }

    /**
     * Reloads labels, menu and all three lists from the database. It runs on each resume and after
     * each successful sync, so newly synced data shows without restarting the screen.
     */
    private void refreshAll() {
        Database db = Database.instance();
        // Privileges are looked up for the signed-in user in the stored department.
        UserDept info = db.getUserDept(UserInfo.getIdWid(), dept.getDept());

        //update the labels
        view.setLabels(dept.getLblIncident(), dept.getLblSector(), dept.getLblAssign());

        //set the privs
        actionMenu = menuForPrivs(info);

        //populate data
        updateIncidents(true);
        // Runs after updateIncidents so that it reads the incident just selected in the view.
        updateDivisions();
        updateAssigns();
    }

    private int menuForPrivs(UserDept info) {
        int menuId;

        // Holding both privileges gives the combined menu. For example, commandCreate 1 and
        // personnel 0 gives menu_command_c, and 0 for both gives the plain menu.
        if (info.getCommandCreate() > 0 && info.getPersonnel() > 0) {
            menuId = R.menu.menu_command_cp;
        } else if (info.getCommandCreate() > 0) {
            menuId = R.menu.menu_command_c;
        } else if (info.getPersonnel() > 0) {
            menuId = R.menu.menu_command_p;
        } else {
            menuId = R.menu.menu_command;
        }

        return menuId;
    }

    @Override
    public void showMenu() {
        showPopupMenu(actionMenu, new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                switch (menuItem.getItemId()) {
                    case R.id.action_event:
                        launchActivity(StatusEventActivity.class);
                        break;
                    case R.id.action_assets:
                        launchActivity(StatusAssetsActivity.class);
                        break;
                    case R.id.action_help:
                        showHelp();
                        break;
                    case R.id.action_add_incident:
                        addIncident();
                        break;
                    case R.id.action_add_division:
                        addDivision();
                        break;
                    case R.id.action_add_assign:
                        addAssign();
                        break;
                    case R.id.action_personnel:
                        launchActivity(UsersActivity.class);
                        break;
                }

                // Every click is reported as handled, including ids not listed in the switch.
                return true;
            }
        });
    }

    private void addIncident() {
        // Names are copied in list order, so dialog position i refers to incidents.get(i).
        String[] items = new String[incidents.size()];
        for (int i = 0; i < items.length; ++i) {
            Incident incident = incidents.get(i);
            items[i] = incident.getIncidentName();
        }

        // The type must match what onSave, canDelete and delete expect.
        showCreateDialog(dept.getLblIncident(), items, null, CreateDialog.TYPE_INCIDENT);
    }

    private void addAssign() {
        String[] items = new String[assigns.size()];
        String[] durations = new String[assigns.size()];
        for (int i = 0; i < items.length; ++i) {
            items[i] = assigns.get(i).getAssignName();
            // Durations travel in the optional levels slot of the dialog extras.
            durations[i] = assigns.get(i).getReadableDuration();
        }

        showCreateDialog(dept.getLblAssign(), items, durations, CreateDialog.TYPE_ASSIGN);
    }

    private void addDivision() {
        // divisions is null when no incident is selected, so sectors cannot be added until one is.
        if (divisions != null) {
            String[] items = new String[divisions.size()];
            String[] levels = new String[divisions.size()];
            for (int i = 0; i < items.length; ++i) {
                items[i] = divisions.get(i).getSectorName();
                levels[i] = "" + divisions.get(i).getSecLevel();
            }

            showCreateDialog(dept.getLblSector(), items, levels, CreateDialog.TYPE_SECTOR);
        } else {
            Toast.makeText(this, "Invalid " + dept.getLblIncident() + ". Please select or create one.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The dialog receives everything through its arguments bundle under the CreateDialog extras
     * keys, and is shown under the fragment tag "create".
     */
    private void showCreateDialog(String title, String[] items, String[] levels, int type) {
        CreateDialog dialog = new CreateDialog();

        Bundle extras = new Bundle();
        extras.putString(CreateDialog.EXTRAS_TITLE, title);
        extras.putStringArray(CreateDialog.EXTRAS_ITEMS, items);
        extras.putInt(CreateDialog.EXTRAS_TYPE, type);

        // EXTRAS_LEVELS is left out entirely when there is nothing to pass, as for incidents.
        if (levels != null) {
            extras.putStringArray(CreateDialog.EXTRAS_LEVELS, levels);
        }

        dialog.setArguments(extras);

        dialog.show(getFragmentManager(), "create");
    }

    private void scanSelected() {
        launchWithExtras(ScanActivity.class, 0);
    }

    /**
     * Builds the intent from the view's current incident, sector, assignment and checking-out flag
     * through ScanExtras, adding the given flags to the intent's own flags.
     */
    private void launchWithExtras(Class<?> clazz, int flags) {
        Incident incident = view.getIncident();
        Sector sector = view.getSector();
        Assign assign = view.getAssign();

        // All three spinners need a selection; otherwise only a toast is shown and nothing is
        // launched.
        if (incident != null && sector != null && assign != null) {
            Intent intent = new Intent(this, clazz);

            //add the flags
            intent.setFlags(intent.getFlags() | flags);

            //put the data as extras
            ScanExtras.addExtras(intent, incident, sector, assign, view.getIsCheckingOut());

            //launch
            startActivity(intent);
        } else {
            Toast.makeText(this, "Invalid configuration. Please make sure all options are set.", Toast.LENGTH_SHORT).show();
        }
    }

    private void updateDivisions() {
        Incident incident = view.getIncident();
        // Saving here, even when the incident is null, is what lets updateIncidents(true) restore
        // this choice on the next refresh.
        UserInfo.setIncident(this, incident);
        if (incident != null) {
            divisions = Database.instance().getSectorsForIncident(incident.getIncidentId(), dept.getDept());

            view.setDivisions(divisions);
        } else {
            divisions = null;
        }
    }

    private void updateIncidents(boolean setDefault) {
        incidents = Database.instance().getIncidentsForDept(dept.getDept());

        view.setIncidents(incidents);

        // setDefault is false after creating an incident, so the caller can select the new one
        // instead of the stored or first entry.
        if (setDefault && incidents != null && incidents.size() > 0) {
            Incident incident = UserInfo.getIncident(this);

            if (incident != null) {
                view.setSelectedIncident(incident);
            } else {
                view.setSelectedIncident(incidents.get(0));
            }
        }
    }

    /**
     * The view is given the same list object cached in assigns, which deleteAssign later changes
     * and passes back.
     */
    private void updateAssigns() {
        assigns = Database.instance().getAssignsForDept(dept.getDept());

        view.setAssigns(assigns);
    }

    @Override
    public void onSave(CreateDialog dialog, String name, int type) {
        // The dialog's type decides which entity is created, and sectors go under the incident
        // currently selected in the view. Every save is followed by a full upload.
        if (type == CreateDialog.TYPE_INCIDENT) {
            createIncident(name);
        } else if (type == CreateDialog.TYPE_SECTOR) {
            createSector(view.getIncident(), name, dialog.getLevel());
        } else if (type == CreateDialog.TYPE_ASSIGN) {
            createAssign(name, dialog.getDurationHours(), dialog.getDurationMinutes());
        }

        // push out an update
        UploadManager.instance().uploadAll(null);
    }

    @Override
    public boolean canDelete(int position, int type) {
        // An unmatched type keeps id at 0 and compares that value against STARTING_ID.
        long id = 0;

        if (type == CreateDialog.TYPE_INCIDENT) {
            Incident obj = incidents.get(position);
            id = obj.getIncidentId();
        } else if (type == CreateDialog.TYPE_SECTOR) {
            Sector obj = divisions.get(position);
            id = obj.getSectorId();
        } else if (type == CreateDialog.TYPE_ASSIGN) {
            Assign obj = assigns.get(position);
            id = obj.getAssignId();
        }

        //if this object has a local id, we can delete
        return id >= Database.STARTING_ID;
    }

    @Override
    public void delete(int position, int type) {
        if (type == CreateDialog.TYPE_INCIDENT) {
            deleteIncident(position);
        } else if (type == CreateDialog.TYPE_SECTOR) {
            deleteSector(position);
        } else if (type == CreateDialog.TYPE_ASSIGN) {
            deleteAssign(position);
        }
    }

    private void createIncident(String name) {
        Database db = Database.instance();

        // The new incident gets the next local id from the database and gets a Staging sector at
        // level 0 right away.
        Incident incident = new Incident(db.getNextIncidentId(), dept.getDept(), name);
        db.saveIncident(incident);

        createSector(incident, STAGING_SECTOR_NAME, STAGING_SECTOR_LEVEL);

        updateIncidents(false);
        view.setSelectedIncident(incident);
    }

    private void createSector(Incident incident, String name, int level) {
        Database db = Database.instance();

        // The sector's incident comes from the argument, while the division list reloaded
        // afterwards follows the incident selected in the view.
        Sector sector = new Sector(db.getNextSectorId(), dept.getDept(), name, incident.getIncidentId(), level);
        db.saveSector(sector);

        updateDivisions();
        view.setSelectedSector(sector);
    }

    private void createAssign(String name, int hours, int minutes) {
        // Hours and minutes become an h:mm string; for example, 2 hours and 5 minutes gives
        // "2:05".
        String duration = String.format("%d:%02d", hours, minutes);

        Database db = Database.instance();
        Assign assign = new Assign(db.getNextAssignId(), dept.getDept(), name, duration);
        db.saveAssign(assign);

        updateAssigns();
        view.setSelectedAssign(assign);
    }

    private void deleteIncident(int position) {
        // The list entry and the view are updated first. The database rows, meaning the incident
        // and every sector found under its id, are deleted afterwards by row id.
        Incident incident = incidents.get(position);
        //remove the incident from the backing list
        incidents.remove(position);

        //update the activity view
        view.setIncidents(incidents);
        updateDivisions();

        //get any sectors and remove them as well
        Database db = Database.instance();
        List<Sector> sectors = db.getSectorsForIncident(incident.getIncidentId(), dept.getDept());

        //delete the incident/sector
        db.deleteIncident(incident.getRowId());
        for (Sector sector : sectors) {
            db.deleteSector(sector.getRowId());
        }
    }

    private void deleteSector(int position) {
        Sector sector = divisions.get(position);
        //remove the sector from the backing list
        divisions.remove(position);

        //update the activity view
        view.setDivisions(divisions);

        //delete the sector
        Database db = Database.instance();
        db.deleteSector(sector.getRowId());
    }

    private void deleteAssign(int position) {
        Assign assign = assigns.get(position);
        //remove the assign from the backing list
        assigns.remove(position);

        //update the activity view
        view.setAssigns(assigns);

        //delete the assign
        Database db = Database.instance();
        db.deleteAssign(assign.getRowId());
    }
}
