/*
 * Builds the help dialog from the help_dialog layout: themed buttons, the installed version name,
 * the support lines joined by newlines, and an academy view that opens a URL through the
 * application's browser launcher.
 */
package com.zalvivo.commandapp;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zalvivo.commandapp.gc.GCApplication;
import com.zalvivo.commandapp.util.ThemeUtilities;

/**
 * Shows the app version, the support contacts and a link to the online academy.
 */
public class HelpDialog extends DialogFragment {

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Inflated with no parent because the dialog that will hold it does not exist yet; the
		// AlertDialog takes it through setView below.
		View view = getActivity().getLayoutInflater().inflate(R.layout.help_dialog, null);
		ThemeUtilities.setThemeElements(getActivity(), view);

		String version;
		try {
			version = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// If the package info cannot be found, the label still shows and reads just "Version
			// ".
			version = "";
		}
		((TextView) view.findViewById(R.id.help_version)).setText("Version " + version);
		((TextView) view.findViewById(R.id.help_about)).setText(getString(R.string.help_email) + "\n"
				+ getString(R.string.help_phone) + "\n" + getString(R.string.help_tutorials));
		view.findViewById(R.id.help_academy).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((GCApplication) getActivity().getApplication()).launchBrowser(getString(R.string.help_academy_url));
			}
		});

		// The neutral button has no listener, so tapping it only dismisses the dialog.
		return new AlertDialog.Builder(getActivity()).setView(view)
				.setNeutralButton(R.string.close, null).create();
	}
}
