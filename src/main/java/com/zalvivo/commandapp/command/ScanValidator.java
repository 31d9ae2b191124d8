/*
 * Classifies a scanned or typed ID and records the resulting transaction. validate turns a string
 * into candidate people by looking it up as a numeric primary id and also as a second badge, which
 * sets either primary or duplicates. scanPerson then sorts the chosen person into an asset case,
 * by its number of locations, or a person case checked for expiry and status. The state field
 * tracks the last phase entered, and reset returns to READY for the next scan. saveTransaction
 * reads checkingOut when it runs, so the In or Out status follows the mode set before saving.
 */
package com.zalvivo.commandapp.command;

import com.zalvivo.commandapp.database.Database;
import com.zalvivo.commandapp.database.model.AssetLoc;
import com.zalvivo.commandapp.database.model.Person;
import com.zalvivo.commandapp.database.model.Sector;
import com.zalvivo.commandapp.database.model.Transaction;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ScanValidator {
    public enum ScanResult { VALID, MULTIPLE_LOCATIONS, EXPIRED, INACTIVE, SINGLE_ASSET }
    public enum State { READY, VALIDATE, SCAN, SECURITY }
    public enum Result { DUPLICATE, INVALID, VALID, NOT_FOUND }

    private static final String ACTIVE = "active";
    private static final String TEMPORARY = "temporary";

    private static final String STATUS_IN = "In";
    private static final String STATUS_OUT = "Out";

    private State state;
    private boolean finished;

    private final Database database;
    private final DeviceIdentifier deviceIdentifier;

    // validate
    private Person primary;
    private List<Person> duplicates;

    // scan
    private Person lastScannedPerson;
    /**
     * Set by validate only when the string parses as a long, and by scanPerson from the person's
     * id.
     */
    private Long lastValidatedId;
    private List<AssetLoc> assetLocations;

    private boolean checkingOut;

    public ScanValidator(Database database, DeviceIdentifier deviceIdentifier) {
        this.database = database;
        this.deviceIdentifier = deviceIdentifier;
        checkingOut = false;
        state = State.READY;
    }

    /**
     * Candidates are collected from both lookups and counted. For example, "12345" matching person
     * 12345 and one second badge gives two users and DUPLICATE. "999" with no match gives
     * NOT_FOUND, and "abc" with no match gives INVALID. primary and duplicates from an earlier
     * call are not cleared here, so read only the one that matches the result.
     */
    public Result validate(String id) {
        state = State.VALIDATE;
        List<Person> users = new ArrayList<Person>();
        boolean isNumeric = true;
        try {
            long longId = Long.parseLong(id);
            lastValidatedId = longId;
            Person person = database.getPerson(longId);
            if (person != null) {
                users.add(person);
            }
        } catch (NumberFormatException nfe) {
            isNumeric = false;
        }
        // Runs for numeric and non-numeric strings alike, so a numeric id can match both a primary
        // id and a second badge.
        users.addAll(database.getUsersWithSecondBadge(id));
        Result result;
        if (users.isEmpty()) {
            result = isNumeric ? Result.NOT_FOUND : Result.INVALID;
        } else if (users.size() == 1) {
            primary = users.get(0);
            result = Result.VALID;
        } else {
            duplicates = users;
            result = Result.DUPLICATE;
        }
        return result;
    }

    /**
     * The asset branch comes first, so assets skip the expiry and status checks. Check-out mode
     * also skips them for people, so anyone can be checked out.
     */
    public ScanResult scanPerson(Person person) {
        lastScannedPerson = person;
        lastValidatedId = person.getIdWid();
        state = State.SCAN;
        ScanResult result;
        if (person.isAsset()) {
            assetLocations = database.getAssetLocations(person.getIdWid());
            // Zero or one location both give SINGLE_ASSET.
            if (assetLocations.size() > 1) {
                result = ScanResult.MULTIPLE_LOCATIONS;
            } else {
                result = ScanResult.SINGLE_ASSET;
            }
        } else if (checkingOut) {
            result = ScanResult.VALID;
        } else if (isExpired(person)) {
            result = ScanResult.EXPIRED;
        } else if (!validStatus(person)) {
            result = ScanResult.INACTIVE;
        } else {
            result = ScanResult.VALID;
        }
        return result;
    }

    public boolean isExpired(Person person) {
        // A null expiry never expires, and any expiry earlier than the current time counts as
        // expired.
        return person.getExpire() != null && person.getExpire().before(new Date());
    }

    /**
     * The comparison ignores case, so "Active" and "TEMPORARY" pass and "Suspended" fails, while a
     * null status counts as valid.
     */
    public boolean validStatus(Person person) {
        return (person.getStatus() == null ||
                person.getStatus().toLowerCase().equals(ACTIVE) ||
                person.getStatus().toLowerCase().equals(TEMPORARY));
    }

    public String statusError(Person person) {
        // A null status shows as "Inactive", and any other status is shown as stored.
        return (person.getStatus() == null) ? "Inactive" : person.getStatus();
    }

    public boolean validSecurity(Person person, Sector sector) {
        state = State.SECURITY;
        // An equal level passes, so security 3 meets a sector level of 3.
        return person.getSecurity() >= sector.getSecLevel();
    }


    // Housekeeping
    public void reset() {
        // checkingOut and assetLocations are left as they are, so the mode carries over from one
        // scan to the next.
        state = State.READY;
        finished = false;
        lastValidatedId = null;
        lastScannedPerson = null;
        primary = null;
        duplicates = null;
    }

    public void finished() {
        finished = true;
    }

    public boolean isFinished() {
        return finished;
    }

    public State getState() {
        return state;
    }

    public List<Person> getDuplicates() {
        return duplicates;
    }

    public Person getPrimary() {
        return primary;
    }

    public List<AssetLoc> getAssetLocations() {
        return assetLocations;
    }

    public Person getLastScannedPerson() {
        return lastScannedPerson;
    }

    public Long getLastValidatedId() {
        return lastValidatedId;
    }

    public void setCheckingOut(boolean val) { checkingOut = val; }

    public boolean isCheckingOut() {
        return checkingOut;
    }

    // Save
    public void saveTransaction(long dept, String incidentName, String sectorName, String assignName, long idWid) {
        // The person overload passes null for the asset-only fields.
        saveTransaction(dept, incidentName, sectorName, assignName, idWid, null, null, null);
    }

    public void saveTransaction(long dept, String incidentName, String sectorName, String assignName, long idWid, Long lDept, Long assetLocationId, Integer assetQty) {
        String status = checkingOut ? STATUS_OUT : STATUS_IN;
        database.saveTransaction(new Transaction(idWid, dept,
                incidentName, sectorName, assignName, deviceIdentifier.getDate(), status,
                deviceIdentifier.getIdentifier(), lDept, assetLocationId, assetQty));
    }
}
