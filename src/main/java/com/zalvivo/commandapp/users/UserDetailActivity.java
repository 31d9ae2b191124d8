/*
 * Builds the person detail screen from the id in the launching intent and fills the header,
 * contact and medical pages and the active or expired markers at once. Skills and assets are read
 * from the database only when their tab is first selected, and are kept in fields afterwards.
 * Phone taps start a call. The check-in button asks for confirmation before handing the person to
 * ScanActivity.
 */
package com.zalvivo.commandapp.users;

import android.content.Intent;

import com.zalvivo.commandapp.R;
import com.zalvivo.commandapp.ScanExtras;
import com.zalvivo.commandapp.command.DeviceIdentifier;
import com.zalvivo.commandapp.command.ScanActivity;
import com.zalvivo.commandapp.command.ScanValidator;
import com.zalvivo.commandapp.database.Database;
import com.zalvivo.commandapp.database.model.Asset;
import com.zalvivo.commandapp.database.model.Person;
import com.zalvivo.commandapp.database.model.PersonInfo;
import com.zalvivo.commandapp.database.model.Special;
import com.zalvivo.commandapp.gc.GCActivity;
import com.zalvivo.commandapp.gc.GCView;
import com.zalvivo.commandapp.gc.util.IItemListener;
import com.zalvivo.commandapp.gc.util.IListener;
import com.zalvivo.commandapp.util.CallManager;

import java.util.List;

public class UserDetailActivity extends GCActivity
{
    public final static String EXTRA_ID = UserDetailActivity.class.getName() + ".EXTRA_ID";
    public final static String EXTRA_CHECK_IN = UserDetailActivity.class.getName() + ".CHECK_IN";

    private List<Asset> assets;
    private List<Special> skills;
    private Person person;
    private ScanExtras extras;

    /**
     * Reads the intent extras and queries the database directly before returning the finished
     * view.
     */
    @Override
    protected GCView createContentView() {

        // A missing EXTRA_ID gives id 0.
        Long id = getIntent().getLongExtra(EXTRA_ID, 0);
        boolean showCheckIn = getIntent().getBooleanExtra(EXTRA_CHECK_IN, false);

        final Database database = Database.instance();

        extras = new ScanExtras(this);
        person = database.getPerson(id);
        PersonInfo info = database.getPersonInfo(id);
        final UserDetailView view = new UserDetailView(this, R.layout.user_detail_view);
        view.setPerson(person);
        view.setPersonInfo(info);
        view.showCheckIn(showCheckIn, extras.isCheckingOut());
        view.setMedical(info, database.getMedical(id));

        ScanValidator validator = new ScanValidator(database, new DeviceIdentifier());
        // The validator is told the check-in or check-out mode before it evaluates the person's
        // status.
        validator.setCheckingOut(extras.isCheckingOut());
        view.setPersonStatus(validator.validStatus(person), validator.isExpired(person));

        view.addListener(UserDetailView.Event.Skills, new IListener() {
            @Override
            public void handle() {
                // Null means not yet loaded; later selections of this tab reuse the list without
                // querying again.
                if (skills == null) {
                    skills = database.getSkillsForUser(id);
                    view.setSkills(skills);
                }
            }
        });

        view.addListener(UserDetailView.Event.Assets, new IListener() {
            @Override
            public void handle() {
                if (assets == null) {
                    assets = database.getAssetsForUser(id);
                    view.setAssets(assets);
                }
            }
        });

        view.addListener(UserDetailView.Event.Phone, new IItemListener<String>() {
            @Override
            public void handle(String item) {
                CallManager.callPhone(UserDetailActivity.this, item);
            }
        });

        view.addListener(UserDetailView.Event.CheckIn, new IListener() {
            @Override
            public void handle() {
                confirmCheckIn();
            }
        });

        return view;
    }

    private void confirmCheckIn()
    {
        // The same word fills the dialog title and message, e.g. "Check out?" when the extras say
        // checking out.
        String s = "in";
        if (extras.isCheckingOut())
        {
            s = "out";
        }

        // One listener sends the person to scanning and the other closes this screen.
        showAlert("Check " + s + "?", "Are you sure you want to check " + s + ": " + person.getFullName() + "?", R.string.no, R.string.yes, new IListener() {
            @Override
            public void handle() {
                scanPerson(person);
            }
        }, new IListener() {

            @Override
            public void handle() {
                finish();
            }
        });
    }

    private void scanPerson(Person person)
    {
        Intent intent = new Intent(this, ScanActivity.class);
        intent.putExtra(ScanActivity.EXTRAS_IDWID, person.getIdWid());
        // CLEAR_TOP with SINGLE_TOP reuses an existing ScanActivity in the task. Activities above
        // it are cleared and the intent is delivered to it instead of stacking a new instance.
        intent.setFlags(intent.getFlags() | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        extras.addExtras(intent);
        startActivity(intent);
    }

}
