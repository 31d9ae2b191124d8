/*
 * Remembers the user's chosen department and incident between sessions in a private
 * SharedPreferences file. It stores only their ids and looks the full records up in the Database
 * singleton on read. The static helpers create a new instance on each call, all backed by the same
 * preferences file, and the login checks read the current Authorization from the
 * HttpConnectionManager singleton.
 */
package com.zalvivo.commandapp.account;

import android.content.Context;
import android.content.SharedPreferences;

import com.zalvivo.commandapp.data.HttpConnectionManager;
import com.zalvivo.commandapp.database.Database;
import com.zalvivo.commandapp.database.model.Dept;
import com.zalvivo.commandapp.database.model.Incident;

public class UserInfo {
    private static final String PREFS = "com.zalvivo.commandapp";

    private static final String DEPT = "Dept";
    private static final String INCIDENT = "Inc";
    private static final String INCIDENT_DEPT = "IncDept";

    private final Context context;
    private final SharedPreferences prefs;

    public UserInfo(Context context) {
        this.context = context;

        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public void setDepartment(Dept department) {
        // A null department is stored as -1, which getDepartment treats as unset because only
        // values of 0 or more are looked up.
        if (department != null) {
            prefs.edit()
                    .putLong(DEPT, department.getDept())
                    .apply();
        } else {
            prefs.edit()
                    .putLong(DEPT, -1)
                    .apply();
        }
    }

    public void setIncident(Incident incident) {
        if (incident != null) {
            // The incident's department is saved with its id because the database lookup in
            // getIncident takes both values.
            prefs.edit()
                    .putLong(INCIDENT, incident.getIncidentId())
                    .putLong(INCIDENT_DEPT, incident.getDept())
                    .apply();
        } else {
            prefs.edit()
                    .putLong(INCIDENT, -1L)
                    .putLong(INCIDENT_DEPT, -1L)
                    .apply();
        }
    }

    public Dept getDepartment() {
        Dept department = null;

        long deptVal = prefs.getLong(DEPT, -1);
        if (deptVal >= 0) {
            department = Database.instance().getDept(deptVal);
        }

        return department;
    }

    public Incident getIncident() {
        Incident incident = null;

        long incDeptVal = prefs.getLong(INCIDENT_DEPT, -1);
        long incidentVal = prefs.getLong(INCIDENT, -1);
        // Only the incident id decides whether a lookup happens; the department value is passed as
        // read, and it is -1 if it was never saved.
        if (incidentVal >= 0) {
            incident = Database.instance().getIncident(incidentVal, incDeptVal);
        }

        return incident;
    }

    public static boolean isLoggedIn() {
        HttpConnectionManager cm = HttpConnectionManager.getInstance();

        // Requires both an authorization on the connection manager and a non-null idWid inside it.
        return cm.isAuthorized() && cm.getAuthorization().getIdWid() != null;
    }

    public static long getIdWid() {
        return HttpConnectionManager.getInstance().getAuthorization().getIdWid();
    }

    public static Dept getDepartment(Context context) {
        return new UserInfo(context).getDepartment();
    }

    public static void setDepartment(Context context, Dept department) {
        new UserInfo(context).setDepartment(department);
    }

    public static Incident getIncident(Context context) {
        return new UserInfo(context).getIncident();
    }

    public static void setIncident(Context context, Incident incident) {
        new UserInfo(context).setIncident(incident);
    }
}
