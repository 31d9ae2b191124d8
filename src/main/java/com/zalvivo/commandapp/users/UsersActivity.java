/*
 * Shows a searchable list of either personnel or patients, switched from a popup menu, and sends a
 * picked person to a detail screen or to a scan screen. createContentView builds the model and
 * view, and the listener set up there hands each pick to showDetails. onResume picks personnel
 * only while no type is set yet, and syncSuccess reapplies the current type so the model rebuilds
 * its index from synced data. ScanExtras, built from this activity, decide whether the menu button
 * shows and whether a pick means check-in, and they are copied onto every intent this class
 * starts.
 */
package com.zalvivo.commandapp.users;

import android.content.Intent;
import android.view.MenuItem;
import android.widget.PopupMenu;

import com.zalvivo.commandapp.R;
import com.zalvivo.commandapp.ScanExtras;
import com.zalvivo.commandapp.command.ScanActivity;
import com.zalvivo.commandapp.database.Database;
import com.zalvivo.commandapp.database.model.Person;
import com.zalvivo.commandapp.database.model.PersonSearch;
import com.zalvivo.commandapp.gc.GCActivity;
import com.zalvivo.commandapp.gc.GCView;
import com.zalvivo.commandapp.gc.util.IItemListener;
import com.zalvivo.commandapp.gc.util.IListener;
import com.zalvivo.commandapp.util.ThemeUtilities;

/**
 * The UsersActivity displays a search page for people, and allows the view to be used as a
 * general lookup on personnel or patients.
 *
 */
public class UsersActivity extends GCActivity {

    private enum UserType {PERSONNEL, PATIENT};

    /**
     * Null until setUserType first runs; onResume treats null as "nothing chosen yet", so a type
     * picked from the menu is kept across resumes.
     */
    private UserType type;
    private UsersModel model;
    private UsersView view;
    private ScanExtras extras;

    public UsersActivity()
    {
        type = null;
    }

    @Override
    protected GCView createContentView() {
        // Created first because showMenuButton and the pick listener both read it.
        extras = new ScanExtras(this);
        showMenuButton(extras.hasExtras());
        model = new UsersModel(Database.instance());
        view = new UsersView(this, model);
        setRefreshLayout(view.findViewById(R.id.refresh_layout));
        // The picked row is fetched again as a full Person by id, and hasExtras becomes the
        // checkIn flag passed to showDetails.
        view.addListener(UsersView.Event.User, new IItemListener<PersonSearch>() {
            @Override
            public void handle(PersonSearch result) {

                final Person person = Database.instance().getPerson(result.getIdWid());
                if( extras.hasExtras() )
                {
                    showDetails(person, true);
                }
                else
                {
                    showDetails(person, false);
                }
            }
        });
        return view;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (type == null)
            setUserType(UserType.PERSONNEL);
    }

    @Override
    public void syncSuccess() {
        super.syncSuccess();
        // Reapplying the type reruns the model's async rebuild, so the letter sections match the
        // synced rows; it also clears the search text.
        setUserType(type);
    }

    private void setUserType(UserType type)
    {
        this.type = type;
        // Only personnel rows show avatars.
        view.setShowAvatar(type == UserType.PERSONNEL);
        // Clearing the search swaps in the full list; setPersonType below starts a rebuild whose
        // DATA event reloads the list for the new type.
        view.clear();
        String title = null;
        switch(type)
        {
            case PATIENT:
                model.setPersonType(Database.PATIENT_TYPE);
                title = "Find Patients";
                break;
            case PERSONNEL:
                model.setPersonType(Database.PERSONNEL_TYPE);
                title = "Find Personnel";
                break;
        }

        ThemeUtilities.setTitleInfo(view, title, getResources().getDrawable(R.drawable.icon_group));
    }

    @Override
    public void showMenu() {
        // Each item sets the type; returning true marks every click as handled.
        showPopupMenu(R.menu.menu_users, new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch(item.getItemId())
                {
                    case R.id.action_find_personnel:
                        setUserType(UserType.PERSONNEL);
                        break;
                    case R.id.action_find_patients:
                        setUserType(UserType.PATIENT);
                        break;
                }
                return true;
            }
        });
    }

    /**
     * checkIn is true only when this activity has scan extras.
     */
    private void showDetails(final Person person, boolean checkIn)
    {
        if( type == UserType.PERSONNEL )
        {
            Intent intent = new Intent(UsersActivity.this, UserDetailActivity.class);
            intent.putExtra(UserDetailActivity.EXTRA_ID, person.getIdWid());
            intent.putExtra(UserDetailActivity.EXTRA_CHECK_IN, checkIn);
            // In check-in mode the detail screen is kept out of the back stack once the user
            // leaves it.
            if( checkIn )
                intent.setFlags(intent.getFlags() | Intent.FLAG_ACTIVITY_NO_HISTORY);
            // Copies the scan context so the next screen works in the same mode.
            extras.addExtras(intent);
            startActivity(intent);
        }
        else
        {
            // For patients a confirmation is shown, worded "in" or "out" from the extras; only
            // "yes" goes on to the scan.
            String s = extras.isCheckingOut() ? "out" : "in";
            showAlert("Check " + s + "?", "Are you sure you want to check " + s + ": " + person.getFullName() + "?",
                    R.string.no, R.string.yes, new IListener() {
                @Override
                public void handle() {
                    scanPerson(person);
                }
            });
        }
    }

    private void scanPerson(Person person)
    {
        Intent intent = new Intent(this, ScanActivity.class);
        intent.putExtra(ScanActivity.EXTRAS_IDWID, person.getIdWid());
        // With SINGLE_TOP and CLEAR_TOP, an existing ScanActivity in the task is brought forward
        // and gets this intent, and the screens above it are closed.
        intent.setFlags(intent.getFlags() | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        extras.addExtras(intent);
        startActivity(intent);
    }
}
