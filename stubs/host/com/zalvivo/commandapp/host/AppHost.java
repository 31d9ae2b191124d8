/*
 * Stand-in for the Android device that hosts the app: Robolectric starts GCApplication and
 * MainActivity from the manifest, against the web-service stand-in on webservices_baseurl's port
 * (started here unless it already runs), and this prints what the screen shows. With -DappUser
 * and -DappPassword it logs in, runs the first sync and prints the screen again. Run it with the
 * README's start command.
 */
package com.zalvivo.commandapp.host;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.zalvivo.commandapp.AppDriver;
import com.zalvivo.commandapp.MainActivity;
import com.zalvivo.commandapp.R;
import com.zalvivo.commandapp.server.CommandServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.net.BindException;

@RunWith(RobolectricTestRunner.class)
public class AppHost {

    @Test
    public void run() throws IOException {
        CommandServer server = null;
        try {
            server = new CommandServer(new File("stubs/server/data"));
            server.start(CommandServer.DEFAULT_PORT);
        } catch (BindException e) {
            server = null;
        }
        MainActivity activity = AppDriver.startApp();
        System.out.println("=== " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView());

        String user = System.getProperty("appUser");
        if (user != null) {
            AppDriver.login(activity, user, System.getProperty("appPassword"), false);
            AppDriver.tap(AppDriver.waitForAlert(activity.getString(R.string.sync_required_text)), AlertDialog.BUTTON_POSITIVE);
            AppDriver.waitFor(() -> AppDriver.text(activity, R.id.landing_sync).startsWith("Last Sync"));
            System.out.println("=== " + activity.getClass().getSimpleName() + " after login and sync");
            print(activity.getWindow().getDecorView());
        }
        if (server != null) {
            server.stop();
        }
    }

    /** Prints each shown widget of the tree, one line each. */
    public static void print(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof Spinner) {
            Spinner spinner = (Spinner) view;
            StringBuilder items = new StringBuilder();
            for (int i = 0; i < spinner.getCount(); i++) {
                items.append(i == 0 ? "" : ", ").append(spinner.getItemAtPosition(i));
            }
            System.out.println("spinner: " + spinner.getSelectedItem() + "  {" + items + "}");
        } else if (view instanceof CheckBox) {
            CheckBox box = (CheckBox) view;
            System.out.println((box.isChecked() ? "[x] " : "[ ] ") + box.getText());
        } else if (view instanceof Button) {
            System.out.println("[" + ((Button) view).getText() + "]" + (view.isEnabled() ? "" : " (disabled)"));
        } else if (view instanceof EditText) {
            System.out.println("field: " + ((EditText) view).getText() + "_");
        } else if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text.length() > 0) {
                System.out.println(text);
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i));
            }
        }
    }
}
