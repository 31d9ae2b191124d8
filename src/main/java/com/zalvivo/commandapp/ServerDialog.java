/*
 * Lists the saved servers and lets the user add one by name and address, or delete a deletable one
 * after a confirmation. A text watcher on each field re-runs checkSaveEnabled on every keystroke.
 * Save is enabled only for a non-empty name not already in the list, and an address that parses as
 * a URI once the SSL checkbox's scheme is put in front. Save, cancel and post-delete refresh go to
 * the hosting activity when it implements ServerDialogDelegate. The Save button is captured only
 * when the dialog is shown, and validation does nothing until then.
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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvivo.commandapp.database.Database;
import com.zalvivo.commandapp.database.model.Server;
import com.zalvivo.commandapp.image.ElliottImageView;
import com.zalvivo.commandapp.util.ThemeUtilities;
import com.zalvivo.commandapp.util.UserDetailListController;

import java.net.URI;
import java.util.List;

public class ServerDialog extends DialogFragment implements UserDetailListController.Delegate {
	/**
	 * Implemented by the hosting activity; onSave gets the trimmed name and the address with its
	 * scheme already set from the SSL checkbox.
	 */
	public interface ServerDialogDelegate {
		public void onSave(DialogFragment dialog, String name, String address);
		public void onCancel(DialogFragment dialog);
		public void refreshServers();
	}
	
	private ServerDialogDelegate delegate;
	private Database database;
	private EditText serverName;
	private EditText serverIp;
	private CheckBox serverSsl;
	private Button positiveButton;
	
	private UserDetailListController<Server> controller;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// A host that does not implement the interface leaves delegate null, so Save and Cancel
		// just close the dialog and deletes only reload this list.
		if(activity instanceof ServerDialogDelegate) {
			delegate = (ServerDialogDelegate)activity;
		}
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		database = Database.instance();
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		LayoutInflater inflater = getActivity().getLayoutInflater();
		View view = inflater.inflate(R.layout.server_dialog, null);
		ThemeUtilities.setThemeElements(getActivity(), view);
		
		ListView listView = (ListView)view.findViewById(R.id.server_listview);
		controller = new UserDetailListController<Server>(getActivity(), listView);
		controller.setSelectable(true);
		controller.setOnDeleteListener(new UserDetailListController.DeleteListener() {
			@Override
			public void onClick(Object item, int position) {
				Server server = (Server)item;
				// Rows that are not deletable ignore the delete tap, so no confirmation is shown
				// for them.
				if(server.isDeletable()) {
					confirmDelete(server, position);
				}
			}
		});
		controller.setDelegate(this);
		// This list is also what checkSaveEnabled scans to keep names unique.
		controller.setItems(database.getServers());
		
		serverName = (EditText)view.findViewById(R.id.server_name);
		serverName.addTextChangedListener(getTextWatcher());
		serverIp = (EditText)view.findViewById(R.id.server_ip);
		serverIp.addTextChangedListener(getTextWatcher());
		serverSsl = (CheckBox)view.findViewById(R.id.server_ssl);
		
		builder.setView(view).setPositiveButton(R.string.save, new DialogInterface.OnClickListener()
        {
			public void onClick(DialogInterface dialog, int which) {
				if(delegate != null) {
					delegate.onSave(ServerDialog.this,
							getText(serverName), 
							getHostAddress());
				}
			}
        }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener()
        {
			public void onClick(DialogInterface dialog, int which) {
				if(delegate != null) {
					delegate.onCancel(ServerDialog.this);
				}
			}
        });
		AlertDialog dialog = builder.create();
		dialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				// The button exists only after the dialog is shown, so it is captured here and
				// disabled until typing makes the input valid.
				positiveButton = ((AlertDialog)dialog).getButton(AlertDialog.BUTTON_POSITIVE);
				setButtonDrawable(positiveButton);
				positiveButton.setEnabled(false);
				setButtonDrawable(((AlertDialog)dialog).getButton(AlertDialog.BUTTON_NEGATIVE));
			}
		});
		return dialog;
	}
	
	/**
	 * The position is captured for the Yes handler, and the server at that position is looked up
	 * again only when the user confirms.
	 */
	private void confirmDelete(Server server, final int position) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle("Delete server?")
				.setMessage("Are you sure you want to delete the server: " + server.getName())
				.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						deleteServer(position);
					}
				})
				.setNeutralButton("Cancel", null)
				.show();
	}
	
	/**
	 * The list is reloaded from the database rather than edited in place, so it matches the stored
	 * rows after the delete.
	 */
	private void deleteServer(int position) {
		Server server = controller.getItem(position);
		database.deleteServer(server.getRowId());
		controller.setItems(database.getServers());
		if(delegate != null) {
			delegate.refreshServers();
		}
	}
	
	private String getText(EditText view) {
		// A null text counts as empty, and trimming makes a field of only spaces empty too.
		return view.getText() == null ? "" : view.getText().toString().trim();
	}
	
	/**
	 * The name match uses equals on the trimmed text, so it is case-sensitive: "Main" is accepted
	 * when "main" already exists.
	 */
	private void checkSaveEnabled() {
		if(positiveButton != null) {
			String name = getText(serverName);
			if(name.length() != 0 && validHostAddress()) {
				// server names must be unique
				boolean valid = true;
				List<Server> servers = controller.getItems();
				for(Server server : servers) {
					if(server.getName().equals(name)) {
						valid = false;
						break;
					}
				}
				positiveButton.setEnabled(valid);
			} else {
				positiveButton.setEnabled(false);
			}
		}
	}
	
	private String getHostAddress() {
		// drop any scheme typed by the user; the SSL checkbox decides the scheme
		String protocol = serverSsl.isChecked() ? "https" : "http";
		String ip = getText(serverIp);
		ip = ip.replace("http://", "");
		ip = ip.replace("https://", "");
		ip = ip.replace("http:/", "");
		ip = ip.replace("https:/", "");
		ip = ip.trim();
		return protocol + "://" + ip;
	}
	
	/**
	 * An empty field is rejected before building the address, because getHostAddress would still
	 * return a bare scheme. URI.create throws on bad syntax such as a space inside the host, and
	 * that leaves valid false.
	 */
	private boolean validHostAddress() {
		boolean valid = false;
		String ip = getText(serverIp);
		if(ip.length() != 0) {
			String address = getHostAddress();
			try {
				URI.create(address);
				valid = true;
			} catch(Exception ex) {
				
			}
		}
		return valid;
	}
	
	private void setButtonDrawable(Button button) {
		if(button != null) {
			Drawable background = getResources().getDrawable(R.drawable.ztheme_btn_default_holo_dark);
			// setBackground exists only from API 16; older devices use setBackgroundDrawable.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				button.setBackground(background);
			} else {
				button.setBackgroundDrawable(background);
			}
			button.invalidate();
		}
	}
	
	/**
	 * Each field gets its own watcher; only onTextChanged does anything, re-checking whether Save
	 * can be enabled.
	 */
	public TextWatcher getTextWatcher() {
		return new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				checkSaveEnabled();
			}
		};
	}

	@Override
	public boolean populateListCell(View view, Object item,
			TextView title1, TextView title2, TextView text1,
			TextView text2, ElliottImageView avatar) {
		// The name goes in title1 and the address in text2; the returned flag tells the list
		// controller whether the server is deletable.
		Server server = (Server)item;
		title1.setText(server.getName());
		text2.setText(server.getAddress());
		return server.isDeletable();
	}
}
