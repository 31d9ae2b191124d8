/*
 * Starts MainActivity under Robolectric and checks that the app object is a GCApplication, that
 * the login fields and button are shown, and that the database then holds one server whose address
 * and spinner label come from the app's web-services string resources.
 */
package com.zalvivo.commandapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Spinner;

import com.zalvivo.commandapp.database.Database;
import com.zalvivo.commandapp.database.model.Server;
import com.zalvivo.commandapp.gc.GCApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startShowsLoginFormWithDefaultServer() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertTrue(RuntimeEnvironment.getApplication() instanceof GCApplication);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.login_username).getVisibility());
        assertTrue(activity.findViewById(R.id.login_password).isShown());
        assertTrue(activity.findViewById(R.id.login_button).isShown());

        // Exactly one server row is expected, so a start that added none or a second one fails
        // here.
        List<Server> servers = Database.instance().getServers();
        assertEquals(1, servers.size());
        assertEquals(activity.getString(R.string.webservices_baseurl), servers.get(0).getAddress());
        // The spinner shows the server by its name resource while the row stores the base URL, so
        // these two checks describe the same single entry.
        Spinner spinner = (Spinner) activity.findViewById(R.id.login_server);
        assertEquals(activity.getString(R.string.webservices_name), spinner.getSelectedItem());
    }
}
