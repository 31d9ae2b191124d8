/*
 * Dialog fragment for picking a department and a location for a person record and entering a
 * quantity, then passing that choice to the host activity when the user accepts. onCreateDialog
 * loads the record using the id in the fragment arguments and hands it to ScanValidator. It groups
 * the validator's locations by department id and fills the two spinners; choosing a department
 * refills the location spinner from that grouping. The quantity watcher and the show listener both
 * call checkSaveEnabled, which enables accept only while the quantity parses as an int. The
 * delegate is taken from the activity in onAttach, so a host that does not implement
 * AssetDialogDelegate gets no onSave call.
 */
package com.zalvivo.commandapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.zalvivo.commandapp.command.DeviceIdentifier;
import com.zalvivo.commandapp.command.ScanValidator;
import com.zalvivo.commandapp.database.Database;
import com.zalvivo.commandapp.database.model.AssetLoc;
import com.zalvivo.commandapp.database.model.Dept;
import com.zalvivo.commandapp.database.model.Person;
import com.zalvivo.commandapp.util.SpinnerManager;
import com.zalvivo.commandapp.util.ThemeUtilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Used to edit how many of item a user has.
 */
public class AssetDialog extends DialogFragment {
    /**
     * Argument key under which callers put the record id; onCreateDialog reads it with getLong,
     * which yields 0 when the key is absent.
     */
    public static final String EXTRA_ID = AssetDialog.class.getCanonicalName() + ".EXTRAS_ID";

    /**
     * Implemented by the host activity to receive the record, the location chosen in the location
     * spinner and the parsed quantity when accept is pressed.
     */
    public interface AssetDialogDelegate {
        /**
         * Called when the user accepts the dialog.
         *
         * @param dialog the original dialog used to edit in.
         */
        void onSave(AssetDialog dialog, Person asset, AssetLoc location, int quantity);
    }

    private Database database;
    private AssetDialogDelegate delegate;
    private Person asset;
    private ScanValidator validator;
    private SpinnerManager<AssetLoc> locationSpinner;
    private SpinnerManager<Dept> systemsSpinner;
    private EditText quantity;
    /**
     * Departments whose ids are the keys of locations; deptSelected indexes this list by spinner
     * position, so it must be the same list that was given to the systems spinner.
     */
    private List<Dept> depts;
    /**
     * Department id, as read from gethDept, mapped to that department's locations in the order the
     * validator returned them.
     */
    private Map<Long, List<AssetLoc>> locations;
    /**
     * Stays null until the dialog is shown, because AlertDialog buttons do not exist before then;
     * checkSaveEnabled does nothing while it is null.
     */
    private Button positiveButton;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // A host that does not implement the delegate leaves it null, and accept then only closes
        // the dialog.
        if (activity instanceof AssetDialogDelegate) {
            delegate = (AssetDialogDelegate) activity;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        database = Database.instance();
        validator = new ScanValidator(database, new DeviceIdentifier());
        Bundle arguments = getArguments();
        Long id = arguments.getLong(EXTRA_ID);
        asset = database.getPerson(id);

        // getAssetLocations and setAssetInformation both read validator.getAssetLocations(), so
        // the scan has to run before either of them.
        validator.scanPerson(asset);

        // Builds locations and depts before the spinners exist; setAssetInformation at the end of
        // this method fills the spinners from them.
        getAssetLocations();

        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // Get the layout inflater
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.asset_dialog, null);

        ThemeUtilities.setThemeElements(getActivity(), view);

        systemsSpinner = new SpinnerManager<Dept>(getActivity(), (Spinner) view.findViewById(R.id.scan_location_system));
        // Choosing a department by position reloads the location spinner with that department's
        // locations.
        systemsSpinner.setOnClickListener(new SpinnerManager.SpinnerListener() {
            @Override
            public void onItemClick(Object item, int position) {
                deptSelected(position);
            }
        });

        locationSpinner = new SpinnerManager<AssetLoc>(getActivity(), (Spinner) view.findViewById(R.id.scan_location_loc));
        quantity = (EditText) view.findViewById(R.id.scan_location_qty);
        // Each edit re-runs checkSaveEnabled, so accept is disabled as soon as the text stops
        // parsing.
        quantity.addTextChangedListener(getTextWatcher());
        // Inflate and set the layout for the dialog, pass null as the parent view
        // because it's going in the dialog layout
        builder.setView(view)
                // Add action buttons
                .setPositiveButton(R.string.accept, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        if (delegate != null) {
                            // Accept is enabled only while the text parses, so this parseInt
                            // normally gets a valid int.
                            delegate.onSave(AssetDialog.this, asset, getLocation(), Integer.parseInt(quantity.getText().toString()));
                        }
                    }
                }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                    }
                });

        // Create the AlertDialog object and return it
        AlertDialog dialog = builder.create();
        // The buttons exist only once the dialog is shown, so styling them and setting the first
        // enabled state have to wait for this listener.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                positiveButton = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);
                setButtonDrawable(positiveButton);
                // Setting the quantity to "1" in setAssetInformation triggered the watcher while
                // positiveButton was still null, so the check is repeated here for the real
                // initial state.
                checkSaveEnabled();
                setButtonDrawable(((AlertDialog) dialog).getButton(AlertDialog.BUTTON_NEGATIVE));

            }
        });
        setAssetInformation();
        return dialog;
    }

    private void deptSelected(int index) {
        // Positions outside the list, such as -1 for no selection, are ignored and the location
        // spinner keeps its current items.
        if (index >= 0 && index < depts.size()) {
            Dept dept = depts.get(index);
            // Looks up by dept.getDept(), which must match the gethDept ids that getAssetLocations
            // used as keys; a missing key passes null to setLocations.
            setLocations(locations.get(dept.getDept()));
        }
    }

    private void setAssetInformation() {
        // Counts locations, not departments: two locations in one department give 2.
        int count = validator.getAssetLocations().size();

        // With no locations, both spinners are cleared, show "No data" and are locked.
        if (count == 0) {
            setLocations(new ArrayList<AssetLoc>());
            systemsSpinner.setText("No data");
            locationSpinner.setText("No data");
            setSpinnersEnabled(false);
        } else {
            setSystems(depts);
            // Preselects the first department and loads its locations.
            deptSelected(0);
            // With exactly one location, count 1, both spinners stay locked on it; two or more
            // unlock them.
            setSpinnersEnabled(count > 1);
        }

        // Every dialog starts with a quantity of 1.
        quantity.setText("1");
    }

    private void setSpinnersEnabled(boolean enabled) {
        systemsSpinner.setEnabled(enabled);
        locationSpinner.setEnabled(enabled);
    }

    private void setSystems(List<Dept> depts) {
         systemsSpinner.setItems(depts);
    }

    private void setLocations(List<AssetLoc> assetLocations) {
        locationSpinner.setItems(assetLocations);
    }

    /**
     * Accept is enabled exactly when the text parses as an int: "5" and "-3" enable it, while "",
     * "abc" or "99999999999" (outside int range) throw and disable it.
     */
    private void checkSaveEnabled() {
        if (positiveButton != null) {
            boolean enabled = true;

            try {
                Integer.parseInt(quantity.getText().toString());
            } catch (Exception ex) {
                enabled = false;
            }

            positiveButton.setEnabled(enabled);
        }
    }

    private AssetLoc getLocation() {
        return locationSpinner.getSelectedItem();
    }

    private void setButtonDrawable(Button button) {
        if (button != null) {
            Drawable drawable = getResources().getDrawable(R.drawable.ztheme_btn_default_holo_dark);
            // setBackground exists only from Jelly Bean on; older versions use
            // setBackgroundDrawable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                button.setBackground(drawable);
            } else {
                button.setBackgroundDrawable(drawable);
            }

            button.invalidate();
        }
    }

    /**
     * Returns a new watcher on each call; only onTextChanged does anything, re-running the save
     * check.
     */
    public TextWatcher getTextWatcher() {
        return new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                checkSaveEnabled();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
    }

    /**
     * Groups the validator's locations by department: locations with department ids 5, 7, 5 give
     * the map {5: [first, third], 7: [second]} and ids [5, 7] in first-seen order.
     */
    private void getAssetLocations() {
        List<AssetLoc> locs = validator.getAssetLocations();
        List<Long> ids = new ArrayList<>();

        locations = new HashMap<>();

        for (AssetLoc loc : locs) {
            long deptId = loc.gethDept();

            List<AssetLoc> list = locations.get(deptId);
            // The first time a department id appears, an empty list is created and the id is
            // recorded once for the department query.
            if (list == null) {
                locations.put(deptId, new ArrayList<AssetLoc>());
                list = locations.get(deptId);
                ids.add(deptId);
            }

            list.add(loc);
        }

        // Loads the Dept rows for the collected ids; these become the items of the systems
        // spinner.
        depts = Database.instance().getDepts(ids);
    }
}
