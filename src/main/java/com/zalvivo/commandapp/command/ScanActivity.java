/*
 * Drives check-in or check-out scanning for the incident, sector and assignment carried by
 * ScanExtras. An id can come from the hardware barcode reader callback, from a ZXing camera scan
 * returned to onActivityResult, or from a person id in the intent that onResume processes. Each id
 * goes through validateScan and then processScan, where the ScanValidator result picks a security
 * check, an inactive or expired warning, or an asset location choice. ScanView events such as
 * Continue, DupeAccept and LocAccept resume that flow. A saved transaction ends in
 * finalizeCheckIn, which bumps ScanCounter and starts an upload; this activity is the upload
 * delegate only while resumed, so transactionSuccess can refresh the counter.
 */
package com.zalvivo.commandapp.command;

import android.content.Intent;
import android.util.Log;
import android.view.MenuItem;
import android.widget.PopupMenu;

import com.zalvivo.commandapp.R;
import com.zalvivo.commandapp.ScanExtras;
import com.zalvivo.commandapp.account.UserInfo;
import com.zalvivo.commandapp.database.Database;
import com.zalvivo.commandapp.database.UploadManager;
import com.zalvivo.commandapp.database.model.AssetLoc;
import com.zalvivo.commandapp.database.model.Assign;
import com.zalvivo.commandapp.database.model.Dept;
import com.zalvivo.commandapp.database.model.Incident;
import com.zalvivo.commandapp.database.model.Person;
import com.zalvivo.commandapp.database.model.PersonInfo;
import com.zalvivo.commandapp.database.model.Sector;
import com.zalvivo.commandapp.gc.GCActivity;
import com.zalvivo.commandapp.gc.GCView;
import com.zalvivo.commandapp.gc.util.IItemListener;
import com.zalvivo.commandapp.gc.util.IListener;
import com.zalvivo.commandapp.users.UserDetailActivity;
import com.zalvivo.commandapp.users.UsersActivity;
import com.zalvivo.commandapp.util.ThemeUtilities;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.galvotix.bcr.BARCODE;
import com.galvotix.bcr.BcrConnection;
import com.galvotix.bcr.BcrListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScanActivity extends GCActivity implements UploadManager.SuccessDelegate {
    /**
     * The extra holds a person id read as a long; the default of 0 is never used because hasExtra
     * is checked first.
     */
    public static final String EXTRAS_IDWID = ScanActivity.class.getCanonicalName() + ".EXTRAS_IDWID";

    private ScanView view;
    private BcrConnection bcrConnection;
    private ScanExtras extras;
    /**
     * Set in createContentView and onNewIntent, then consumed and cleared in onResume, so each id
     * passed in is processed once.
     */
    private Long pendingIdwid;

    private ScanValidator validator;

    private Incident incident;
    private Sector sector;
    private Assign assign;
    private Dept dept;
    private List<Dept> depts;
    /**
     * Filled together with depts by getAssetLocations and reset to null by resetScan; the lists
     * are keyed by department, and updateAssetLocations picks one of them through a depts index.
     */
    private Map<Long, List<AssetLoc>> locations;
    /**
     * The locations of the department now shown in the view; checkInAsset indexes it with the
     * view's selected location.
     */
    private List<AssetLoc> assetLocations;

    @Override
    protected GCView createContentView() {
        // The session count starts at zero each time this screen builds its view.
        ScanCounter.reset();
        extras = new ScanExtras(this);
        dept = UserInfo.getDepartment(this);

        pendingIdwid = getIntent().hasExtra(EXTRAS_IDWID) ?
                getIntent().getLongExtra(EXTRAS_IDWID, 0) : null;

        validator = new ScanValidator(Database.instance(), new DeviceIdentifier());
        validator.setCheckingOut(extras.isCheckingOut());

        incident = extras.getIncident();
        sector = extras.getSector();
        assign = extras.getAssign();

        bcrConnection = new BcrConnection(this);
        bcrConnection.set("must://bcr/bcr?keybd_wedge=false");
        bcrConnection.setListener(new BcrListener() {
            @Override
            public void onScanned(String decodedData, BARCODE.TYPE type, int numberOfScans) {
                // Clearing first means a hardware scan always starts from the ready state, even if
                // an earlier result or warning was on screen.
                resetScan();
                validateScan(decodedData);
            }

            @Override
            public void onStatusChanged(int reason) {
                // The same connection setting used at startup is applied again after any status
                // change.
                bcrConnection.set("must://bcr/bcr?keybd_wedge=false");
            }
        });

        view = new ScanView(this, R.layout.scan_view);

        ThemeUtilities.setTitleInfo(view, incident.getIncidentName() + " - Checking " + (extras.isCheckingOut() ? "OUT" : "IN"), null);
        view.setAssignInfo(sector.getSectorName() + " - " + assign.getAssignName());
        view.addListener(ScanView.Event.StartScan, new IListener() {
            @Override
            public void handle() {
                scan();
            }
        });
        view.addListener(ScanView.Event.Continue, new IListener() {
            @Override
            public void handle() {
                continueSelected();
            }
        });
        view.addListener(ScanView.Event.DupeAccept, new IListener() {
            @Override
            public void handle() {
                if (view.getDuplicate() != null) {
                    // The duplicate chosen in the view goes straight to processScan, skipping
                    // validation; nothing happens if none is set.
                    processScan(view.getDuplicate());
                }
            }
        });
        view.addListener(ScanView.Event.Reset, new IListener() {
            @Override
            public void handle() {
                resetScan();
            }
        });
        view.addListener(ScanView.Event.LocChanged, new IItemListener<Integer>() {
            @Override
            public void handle(Integer departmentIndex) {
                updateAssetLocations(departmentIndex);
            }
        });
        view.addListener(ScanView.Event.LocAccept, new IListener() {
            @Override
            public void handle() {
                checkInAsset();
            }
        });
        view.addListener(ScanView.Event.ExpireContinue, new IListener() {
            @Override
            public void handle() {
                expireContinue();
            }
        });
        view.addListener(ScanView.Event.Lookup, new IListener() {
            @Override
            public void handle() {
                lookupSelected();
            }
        });
        view.addListener(ScanView.Event.Groups, new IListener() {
            @Override
            public void handle() {
                groupsSelected();
            }
        });

        // Starts in the ready state with the validator and the location caches cleared.
        resetScan();

        return view;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Android calls onResume after onNewIntent, so the id stored here is processed there.
        pendingIdwid = intent.hasExtra(EXTRAS_IDWID) ?
                intent.getLongExtra(EXTRAS_IDWID, 0) : null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // parseActivityResult returns null for results that are not from the scanner, and the
        // contents are null when a scan is cancelled; both cases are ignored.
        IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
        if (scanResult != null && scanResult.getContents() != null) {
            parseScanResult(scanResult);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        bcrConnection.startListening();
        updateCounter();

        // Process a person whose id was passed in through the intent
        if (pendingIdwid != null) {
            Person person = Database.instance().getPerson(pendingIdwid);
            if (person != null) {
                // An id with no matching person is dropped without notice, and the pending id is
                // cleared either way.
                processScan(person);
            }
            pendingIdwid = null;
        }

        // The delegate is cleared again in onPause, so upload callbacks only reach this screen
        // while it is visible.
        UploadManager.instance().setTransactionDelegate(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        bcrConnection.stopListening();
        UploadManager.instance().setTransactionDelegate(null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // The listener is detached first so no scan callback arrives during teardown. An
            // IllegalArgumentException skips the remaining steps, and the field is nulled either
            // way.
            bcrConnection.setListener(null);
            bcrConnection.stopListening();
            bcrConnection.unbind();
            bcrConnection.close();
        } catch (IllegalArgumentException ex) { }
        bcrConnection = null;
    }

    @Override
    public void showMenu() {
        showPopupMenu(R.menu.menu_info, new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.action_more_info) {
                    Intent intent = new Intent(ScanActivity.this, UserDetailActivity.class);
                    // More info opens details for the last validated id; the menu button is shown
                    // only for non-asset people in processScan.
                    intent.putExtra(UserDetailActivity.EXTRA_ID, validator.getLastValidatedId());
                    startActivity(intent);
                }
                return true;
            }
        });
    }

    private void lookupSelected() {
        launchWithExtras(UsersActivity.class, 0);
    }

    private void groupsSelected() {
        launchWithExtras(GroupsActivity.class, 0);
    }

    private void launchWithExtras(Class<?> clazz, int flags) {
        Intent intent = new Intent(this, clazz);
        intent.setFlags(intent.getFlags() | flags);
        // Copies the current incident, sector, assignment and direction extras so the launched
        // screen works in the same context; both callers pass 0 flags.
        extras.addExtras(intent);
        startActivity(intent);
    }

    private void resetScan() {
        showMenuButton(false);
        view.ready();
        view.clear();
        validator.reset();
        // With these null, updateAssetLocations does nothing until another multi-location asset is
        // scanned.
        locations = null;
        depts = null;
    }

    private void scanError() {
        showAlert(R.string.scan_error_title, R.string.scan_error_read, android.R.string.ok);
    }

    private void updateAssetLocations(Integer departmentIndex) {
        // The index is checked against depts, and that department's getDept() value keys the
        // grouped location list.
        if (depts != null && departmentIndex < depts.size()) {
            Dept department = depts.get(departmentIndex);

            assetLocations = locations.get(department.getDept());
            view.setAssetLocations(assetLocations);
        }
    }

    private void scan() {
        List<String> list = Arrays.asList(
                BarcodeFormat.PDF_417.toString(),
                BarcodeFormat.CODE_39.toString(),
                BarcodeFormat.CODE_128.toString(),
                BarcodeFormat.CODE_93.toString(),
                BarcodeFormat.QR_CODE.toString(),
                BarcodeFormat.ITF.toString());

        IntentIntegrator integrator = new IntentIntegrator(this);
        integrator.setDesiredBarcodeFormats(list);
        integrator.setPrompt("Scan a barcode");
        integrator.setResultDisplayDuration(0);
        integrator.setWide();  // Wide scanning rectangle
        integrator.initiateScan();
    }

    private void parseScanResult(IntentResult result) {
        String scan = result.getContents();

        if (BarcodeFormat.PDF_417.toString().equals(result.getFormatName())) {
            // PDF_417 text is split on Unicode "other"-category characters such as control codes.
            // With more than four fields, the fourth (index 3) is used as the id; for example,
            // five fields A,B,C,123,D give "123". Otherwise the whole text is used.
            String[] vals = scan.split("\\p{C}");
            if (vals.length > 4) {
                validateScan(vals[3]);
            } else {
                validateScan(scan);
            }
        } else {
            validateScan(scan);
        }
    }

    private void scanNotFound() {
        showAlert(R.string.scan_error_notfound,
                validator.isCheckingOut()? R.string.scan_error_notfound_out : R.string.scan_error_notfound_in,
                android.R.string.cancel, android.R.string.ok,
                new IListener() {
                    @Override
                    public void handle() {
                        checkInPerson();
                    }
                },
                new IListener() {
                    @Override
                    public void handle() {
                        resetScan();
                    }
                });
    }

    private void validateScan(String value) {
        Log.e("SCAN", "ID: " + value);
        view.setResultId(value);

        // A valid id goes on to processing, an invalid one shows a read error, an unknown one
        // offers check-in anyway, and a duplicate lists candidates for DupeAccept.
        switch (validator.validate(value)) {
            case VALID:
                processScan(validator.getPrimary());
                break;
            case INVALID:
                scanError();
                break;
            case NOT_FOUND:
                scanNotFound();
                break;
            case DUPLICATE:
                view.setDuplicates(validator.getDuplicates());
                break;
        }
    }

    private void processScan(Person person) {
        showMenuButton(!person.isAsset()); // show extra data for users

        view.setResultPhotoId(person.getIdWid());
        view.setResultName(person.getFullName());

        // Handle based on personnel type (user vs. asset) and assigned departments (single location)

        switch (validator.scanPerson(person)) {
            case VALID:
                securityCheck(person);
                break;
            case INACTIVE:
                inactiveWarning(person);
                break;
            case EXPIRED:
                PersonInfo info = Database.instance().getPersonInfo(person.getIdWid());
                // A person with no info row gets an empty expiry note.
                String expireNote = (info == null) ? "" : info.getExpireNote();
                view.setExpired(person, expireNote);
                break;
            case MULTIPLE_LOCATIONS:
                // getAssetLocations must run first, because it fills the depts and locations that
                // the next calls show; index 0 then shows the first department's locations.
                getAssetLocations(person);
                view.setAsset(person);
                view.setAssetSystems(depts);
                updateAssetLocations(0);
                break;
            case SINGLE_ASSET:
                updateSingleAsset(person);
                break;
        }
    }

    private void checkInPerson() {
        // Uses the department of the signed-in user from UserInfo; this path is also reached from
        // the not-found alert, where the id has no person record.
        validator.saveTransaction(dept.getDept(), incident.getIncidentName(), sector.getSectorName(), assign.getAssignName(), validator.getLastValidatedId());

        finalizeCheckIn();
    }

    private void checkInAsset() {
        List<AssetLoc> assetLocations = validator.getAssetLocations();
        AssetLoc assetLocation = null;
        int qty = view.getAssetQty();

        // With several locations, the view's index selects from the department list shown on
        // screen, not from the validator's full list. With exactly one, that location is used.
        // With none, null department and location are saved with the quantity.
        if (assetLocations.size() > 1) {
            assetLocation = this.assetLocations.get(view.getAssetLocationIndex());
        } else if (assetLocations.size() == 1) {
            assetLocation = assetLocations.get(0);
        }

        if (assetLocation != null) {
            validator.saveTransaction(dept.getDept(), incident.getIncidentName(), sector.getSectorName(), assign.getAssignName(), validator.getLastValidatedId(), assetLocation.getDept(), assetLocation.getLocationId(), qty);
        } else {
            validator.saveTransaction(dept.getDept(), incident.getIncidentName(), sector.getSectorName(), assign.getAssignName(), validator.getLastValidatedId(), null, null, qty);
        }

        finalizeCheckIn();
    }

    private void finalizeCheckIn() {
        // Runs after each saved transaction: it counts the scan, returns the view to ready, ends
        // the validator's cycle, refreshes both counters and starts an upload.
        ScanCounter.increment();
        view.ready();
        validator.finished();
        updateCounter();
        UploadManager.instance().uploadTransactions();
    }

    private void updateCounter() {
        // Shows the transaction count from the database next to this session's scan count.
        view.setCounter(Database.instance().getTransactionsCount(), ScanCounter.getCount());
    }

    private void getAssetLocations(Person artifact) {
        List<AssetLoc> assetLocations = validator.getAssetLocations();
        List<Long> departments = new ArrayList<>();
        locations = new HashMap<>();

        // Groups locations by gethDept() in first-seen order; for example, hDepts 5, 7, 5 give
        // {5:[first, third], 7:[second]} and departments [5, 7].
        for(AssetLoc location : assetLocations) {
            long department = location.gethDept();

            List<AssetLoc> groupedLocations = locations.get(department);

            if(groupedLocations == null) {
                locations.put(department, new ArrayList<AssetLoc>());
                groupedLocations = locations.get(department);
                departments.add(department);
            }

            groupedLocations.add(location);
        }

        depts = Database.instance().getDepts(departments);
    }

    private void updateSingleAsset(Person artifact) {
        AssetLoc location = null;
        Dept department = null;

        // A single asset with no locations is still shown, with a null department and location.
        if (validator.getAssetLocations().size() > 0) {
            location = validator.getAssetLocations().get(0);
            department = Database.instance().getDept(location.gethDept());
        }

        view.setAsset(artifact);
        view.setSingleAsset(department, location);
    }

    private void inactiveWarning(Person user) {
        view.setWarning("Status: " + validator.statusError(user), "");
    }

    private void securityCheck(Person person) {
        if(validator.validSecurity(person, sector)) {
            checkInPerson();
        } else {
            // Formatted to one decimal place, such as 2.0 giving "2.0", using the default locale.
            final String security = String.format("%.1f", person.getSecurity());
            view.setWarning("Security Warning", "Security Level is " + security);
        }
    }

    private void continueSelected() {
        // In SCAN state, Continue runs the security check on the last scanned person; in SECURITY
        // state it checks the person in directly; in any other state it does nothing.
        if (validator.getState() == ScanValidator.State.SCAN) {
            securityCheck(validator.getLastScannedPerson());
        } else if (validator.getState() == ScanValidator.State.SECURITY) {
            checkInPerson();
        }
    }

    private void expireContinue() {
        Person person = validator.getLastScannedPerson();

        // After an expiry is acknowledged, status is still checked, so an expired person who is
        // also inactive gets the inactive warning next.
        if (validator.validStatus(validator.getLastScannedPerson())) {
            securityCheck(person);
        } else {
            inactiveWarning(person);
        }
    }

    @Override
    public void transactionSuccess() {
        // Called through UploadManager while this activity is the registered delegate.
        updateCounter();
    }
}
