/*
 * Android screen for the scan workflow that swaps info panels and reports button presses to
 * listeners as Event values through GCView's addButtonListener and fireListeners. The panels are
 * children of one RelativeLayout, and their child indexes are looked up once when the fields are
 * set up. showInfoView then shows only the child at the requested index. A controller drives the
 * screen by calling ready, setWarning, setDuplicates, setExpired, setAssetSystems or
 * setSingleAsset, and reads the user's choices back through getDuplicate, getAssetLocationIndex
 * and getAssetQty.
 */
package com.zalvivo.commandapp.command;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.zalvivo.commandapp.R;
import com.zalvivo.commandapp.database.model.AssetLoc;
import com.zalvivo.commandapp.database.model.Dept;
import com.zalvivo.commandapp.database.model.Person;
import com.zalvivo.commandapp.gc.GCView;
import com.zalvivo.commandapp.image.ElliottImageView;
import com.zalvivo.commandapp.util.DateUtil;
import com.zalvivo.commandapp.util.SpinnerManager;
import com.zalvivo.commandapp.util.UserDetailListController;

import java.util.Arrays;
import java.util.List;

public class ScanView extends GCView implements UserDetailListController.Delegate {
    public enum Event {
        StartScan, Reset, Continue, DupeAccept, LocAccept, LocChanged, ExpireContinue,  Groups, Lookup
    }

    /**
     * Field initializers run after the GCView constructor returns and in the order written, so
     * infoViews must be declared before the index fields that use it.
     */
    private final RelativeLayout infoViews = (RelativeLayout) findViewById(R.id.scan_info_views);

    /**
     * These are child positions within infoViews. indexOfChild returns -1 for a view that is not a
     * direct child, and showInfoView(-1) would then hide every panel.
     */
    private final int indexMain = indexForViewWithId(R.id.scan_view_main);
    private final int indexExpire = indexForViewWithId(R.id.scan_view_expire);
    private final int indexDupe = indexForViewWithId(R.id.scan_view_dupe);
    private final int indexLocation = indexForViewWithId(R.id.scan_view_location);

    private final TextView assignInfo = (TextView) findViewById(R.id.scan_assign_info);
    private final EditText resultId = (EditText) findViewById(R.id.scan_result_id);
    private final ElliottImageView resultImage = (ElliottImageView) findViewById(R.id.scan_result_avatar);
    private final TextView resultName = (TextView) findViewById(R.id.scan_result_name);
    private final View resultImageFrame = findViewById(R.id.scan_result_avatar_frame);
    private final View resultIdFrame = findViewById(R.id.scan_result_frame);

    private final TextView warningTitle = (TextView) findViewById(R.id.scan_warning_title);
    private final TextView warningText = (TextView) findViewById(R.id.scan_warning_text);
    private final View warningFrame = findViewById(R.id.scan_warning_frame);

    private final TextView expireDate = (TextView) findViewById(R.id.scan_expire_date);
    private final TextView expireNote = (TextView) findViewById(R.id.scan_expire_note);

    private final SpinnerManager<Dept> locSystems;
    private final SpinnerManager<AssetLoc> locLocations;
    private final EditText locQty;

    private final UserDetailListController<Person> duplicates;

    private final TextView counter;
    private final TextView total;

    private final Button scanButton;
    private final View groupsButton;
    private final View lookupButton;

    /**
     * The person picked in the duplicate list, set only by duplicateSelected and cleared by ready.
     */
    private Person duplicate;


    public ScanView(Context context, int resource) {
        super(context, resource);

        // A change of system fires LocChanged with the spinner index, so the controller can load
        // that system's locations through setAssetLocations.
        locSystems = new SpinnerManager<Dept>(context, ((Spinner) findViewById(R.id.scan_location_system)));
        locSystems.setOnClickListener(new SpinnerManager.SpinnerListener() {
            @Override
            public void onItemClick(Object object, int index) {
                fireListeners(Event.LocChanged, index);
            }
        });
        locLocations = new SpinnerManager<AssetLoc>(context, ((Spinner) findViewById(R.id.scan_location_loc)));
        locQty = (EditText) findViewById(R.id.scan_location_qty);

        duplicates = new UserDetailListController<Person>(context, ((ListView) findViewById(R.id.scan_duplicate_listview)));
        // Rows are drawn through populateListCell below.
        duplicates.setDelegate(this);
        duplicates.setSelectable(true);
        duplicates.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                duplicateSelected(position);
            }
        });

        counter = (TextView) findViewById(R.id.scan_counter);
        total = (TextView) findViewById(R.id.scan_total);

        // The scan, groups and lookup buttons are kept as fields because setWarningHidden hides
        // them while a warning is shown.
        scanButton = (Button) addButtonListener(R.id.scan_start, Event.StartScan);
        groupsButton = addButtonListener(R.id.scan_group, Event.Groups);
        lookupButton = addButtonListener(R.id.scan_lookup, Event.Lookup);

        // Every no or cancel button across the panels fires Reset, leaving it to the controller to
        // return the screen to ready.
        addButtonListener(R.id.scan_continue_no, Event.Reset);
        addButtonListener(R.id.scan_continue_yes, Event.Continue);
        addButtonListener(R.id.scan_duplicate_accept, Event.DupeAccept);
        addButtonListener(R.id.scan_duplicate_cancel, Event.Reset);
        addButtonListener(R.id.scan_location_accept, Event.LocAccept);
        addButtonListener(R.id.scan_location_cancel, Event.Reset);
        addButtonListener(R.id.scan_expire_no, Event.Reset);
        addButtonListener(R.id.scan_expire_yes, Event.ExpireContinue);
    }


    public void setAssignInfo(String info) {
        assignInfo.setText(info);
    }

    public void setResultId(String id) {
        resultId.setText(id);
    }

    public void setResultPhotoId(Long idWid) {
        resultImage.setIdWid(idWid);
    }

    public void setResultName(String name) {
        resultName.setText(name);
        resultName.setVisibility(View.VISIBLE);
    }

    /**
     * Hiding the warning also shows the scan controls again and returns to the main panel.
     */
    public void ready() {
        showInfoView(indexMain);
        setWarningHidden(true);
        duplicate = null;
    }

    /**
     * Visibility is left unchanged here, and setResultName makes the name visible again.
     */
    public void clear() {
        resultId.setText("");
        resultName.setText("");
        resultImage.setIdWid(null);
    }


    public void setWarning(String title, String text) {
        warningTitle.setText(title);
        warningText.setText(text);
        setWarningHidden(false);
    }

    /**
     * The name is hidden and the default avatar is shown because the scan is ambiguous until a row
     * is picked. The avatar updates only through duplicateSelected.
     */
    public void setDuplicates(List<Person> people) {
        warningTitle.setText("Duplicate 2nd ID");
        duplicates.setItems(people);
        duplicates.selectItem(0);
        resultImage.showDefault();
        resultName.setVisibility(View.GONE);
        setWarningTitleHidden(false);
        showInfoView(indexDupe);
    }

    public void setExpired(Person person, String expireNoteText) {
        warningTitle.setText("Expired!");
        // A null note shows as "None".
        String note = expireNoteText == null ? "None" : expireNoteText;
        expireDate.setText(DateUtil.toString(person.getExpire()));
        expireNote.setText(note);
        setWarningTitleHidden(false);
        showInfoView(indexExpire);
    }

    public void setAsset(Person person) {
        // Starts each asset entry with a quantity of 1.
        locQty.setText("1");
    }

    /**
     * Both spinners are enabled so the user can choose a system and a location. The locations
     * themselves are filled separately through setAssetLocations.
     */
    public void setAssetSystems(List<Dept> systems) {
        warningTitle.setText("Asset Scanned");
        locSystems.setItems(systems);
        locSystems.setEnabled(true);
        locLocations.setEnabled(true);
        setWarningTitleHidden(false);
        showInfoView(indexLocation);
    }

    public void setAssetLocations(List<AssetLoc> locations) {
        locLocations.setItems(locations);
    }

    /**
     * The spinners show the one known system and location but are disabled, so nothing can be
     * chosen. A null value shows "No data" instead.
     */
    public void setSingleAsset(Dept dept, AssetLoc loc) {
        warningTitle.setText("Asset Scanned");
        if (dept == null) {
            locSystems.setText("No data");
        } else {
            locSystems.setItems(Arrays.asList(dept));
        }
        if (loc == null) {
            locLocations.setText("No data");
        } else {
            locLocations.setItems(Arrays.asList(loc));
        }
        locSystems.setEnabled(false);
        locLocations.setEnabled(false);
        setWarningTitleHidden(false);
        showInfoView(indexLocation);
    }

    public void setCounter(int number, long total) {
        counter.setText("Unsent Records: " + number);
        this.total.setText("Total Scans: " + total);
    }

    public Person getDuplicate() {
        return duplicate;
    }

    public int getAssetLocationIndex() {
        return locLocations.getSelectedItemIndex();
    }

    public int getAssetQty() {
        // Any unparsable text yields 0, so "" or "2a" gives 0 while "5" gives 5.
        int qty;
        try {
            qty = Integer.parseInt(locQty.getText().toString());
        } catch (Exception e) {
            e.printStackTrace();
            qty = 0;
        }
        return qty;
    }

    private void showInfoView(int index) {
        // Each child becomes visible only if its position equals the index, and every other child
        // is set to GONE.
        for (int x = 0; x < infoViews.getChildCount(); x++) {
            View child = infoViews.getChildAt(x);
            child.setVisibility(index == x ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The warning title and the result ID frame take turns in the same place, so showing one hides
     * the other.
     */
    private void setWarningTitleHidden(boolean hidden) {
        warningTitle.setVisibility(hidden ? View.GONE : View.VISIBLE);
        resultIdFrame.setVisibility(hidden ? View.VISIBLE : View.GONE);
    }

    /**
     * Showing the warning turns the avatar frame dark red and hides the scan controls and
     * counters. Hiding it restores them with a transparent frame.
     */
    private void setWarningHidden(boolean hidden) {
        int warningVis = hidden ? View.GONE : View.VISIBLE;
        int scanVis = hidden ? View.VISIBLE : View.GONE;
        int color = hidden ? android.R.color.transparent : R.color.bg_dark_red;

        warningText.setVisibility(warningVis);
        warningFrame.setVisibility(warningVis);
        resultImageFrame.setBackgroundColor(getResources().getColor(color));

        scanButton.setVisibility(scanVis);
        groupsButton.setVisibility(scanVis);
        lookupButton.setVisibility(scanVis);
        counter.setVisibility(scanVis);
        total.setVisibility(scanVis);

        setWarningTitleHidden(hidden);

        // This also switches to the main panel, so calling setWarning while another panel is
        // showing returns to the main one.
        showInfoView(indexMain);
    }

    private void duplicateSelected(int index) {
        // A null item is allowed, and it clears the avatar.
        duplicate = duplicates.getItem(index);
        if (duplicate != null) {
            resultImage.setIdWid(duplicate.getIdWid());
        } else {
            resultImage.setIdWid(null);
        }
    }

    private int indexForViewWithId(int id) {
        View view = findViewById(id);
        return infoViews.indexOfChild(view);
    }


    /**
     * Fills one row of the duplicate list with the person's full name at top left, "ID: " plus the
     * id at bottom right, and the person's photo.
     */
    @Override
    public boolean populateListCell(View view, Object object, TextView topLeft, TextView topRight, TextView bottomLeft, TextView bottomRight, ElliottImageView image) {
        Person person = (Person) object;
        topLeft.setText(person.getFullName());
        bottomRight.setText("ID: " + person.getIdWid());
        image.setIdWid(person.getIdWid());
        image.setVisibility(View.VISIBLE);
        return false;
    }
}
