/*
 * Builds a dialog for adding a new incident, sector or assignment, chosen by the integer under
 * EXTRAS_TYPE, and lists the existing names. The arguments bundle supplies the title, type and
 * item names; an optional EXTRAS_LEVELS array adds a second line with a level or duration to each
 * list cell. Every edit of the name or duration fields re-runs checkSaveEnabled. It keeps Save
 * disabled until the name is non-empty and unique, ignoring case and surrounding spaces, and for
 * assignments until the duration is filled in. Save and confirmed deletes are reported to the
 * hosting activity when it implements CreateDialogDelegate, and its canDelete answer is what
 * populateListCell returns for each cell.
 */
package com.zalvivo.commandapp.command;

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
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.zalvivo.commandapp.R;
import com.zalvivo.commandapp.image.ElliottImageView;
import com.zalvivo.commandapp.util.SpinnerManager;
import com.zalvivo.commandapp.util.SpinnerString;
import com.zalvivo.commandapp.util.ThemeUtilities;
import com.zalvivo.commandapp.util.UserDetailListController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Dialogs to create a new Incident, Division, or Assignment.
 */
public class CreateDialog extends DialogFragment implements UserDetailListController.Delegate {
	/**
	 * Argument keys are prefixed with the class's canonical name to keep them distinct from other
	 * keys in the same bundle.
	 */
	public static final String EXTRAS_TYPE = CreateDialog.class.getCanonicalName() + ".EXTRAS_TYPE";
	public static final String EXTRAS_TITLE = CreateDialog.class.getCanonicalName() + ".EXTRAS_TITLE";
	public static final String EXTRAS_ITEMS = CreateDialog.class.getCanonicalName() + ".EXTRAS_ITEMS";
	public static final String EXTRAS_LEVELS =  CreateDialog.class.getCanonicalName() + ".EXTRAS_LEVELS";

	public static final int TYPE_INCIDENT = 0;
	public static final int TYPE_SECTOR = 1;
	public static final int TYPE_ASSIGN = 2;
	
	/**
	 * Highest security level offered; setLevels fills the spinner with 0 through 20, which is 21
	 * entries.
	 */
	private static final int MAX_LEVEL = 20;
	
	/**
	 * Implemented by the hosting activity. Positions passed to delete and canDelete index the
	 * EXTRAS_ITEMS list as it stands after any earlier deletions in this dialog.
	 */
	public interface CreateDialogDelegate {
		void onSave(CreateDialog dialog, String value, int type);
		void delete(int position, int type);
		boolean canDelete(int position, int type);
	}
	
	private CreateDialogDelegate delegate;
	private List<String> items;
	private Map<String, String> levels;
	private UserDetailListController<String> controller;
	private EditText input;
	private EditText durationHours;
	private EditText durationMins;
	private SpinnerManager<SpinnerString> levelSpinner;
	private View levelView;
	private View durationView;
	private Button positiveButton;
	
	private int type;
	
	@Override
	public void onAttach(Activity activity){
		super.onAttach(activity);
		// If the activity does not implement the interface, delegate stays null: Save then does
		// nothing and deletes only change the dialog's own list.
		if(activity instanceof CreateDialogDelegate){
			delegate = (CreateDialogDelegate)activity;
		}
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState){
		Bundle extras = this.getArguments();
		String title = extras.getString(EXTRAS_TITLE);
		type = extras.getInt(EXTRAS_TYPE);
		// Copied into an ArrayList because Arrays.asList returns a fixed-size list, and deleteItem
		// removes entries from it.
		items = new ArrayList<String>(Arrays.asList(extras.getStringArray(EXTRAS_ITEMS)));
		String[] lvlList = extras.getStringArray(EXTRAS_LEVELS);
		// Levels pair with items by index, and items beyond the end of the levels array get an
		// empty string. For example, items [A, B, C] with levels [3] map to A=3, B="", C="".
		// Because the map is keyed by name, duplicate names keep the last level.
		if(lvlList != null){ // Sector or Assignment
			levels = new HashMap<String, String>();
			for(int i = 0; i < items.size(); i++){
				if(i < lvlList.length){
					levels.put(items.get(i),lvlList[i]);
				}else{
					levels.put(items.get(i), "");
				}
			}
		}
		
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		LayoutInflater inflater = getActivity().getLayoutInflater();
		View dialogView = inflater.inflate(R.layout.create_dialog, null);
		
		ThemeUtilities.setThemeElements(getActivity(), dialogView);
		
		// Check if level or duration should be populated
		levelView = dialogView.findViewById(R.id.create_security);
		levelSpinner = new SpinnerManager<SpinnerString>(getActivity(), (Spinner)dialogView.findViewById(R.id.create_level));
		// The spinner always receives every level; checkTypeExtras decides whether its container
		// is shown.
		setLevels();
		
		durationView = dialogView.findViewById(R.id.create_assign);
		durationHours = (EditText)dialogView.findViewById(R.id.create_assign_hours);
		durationHours.addTextChangedListener(createTextWatcher());
		durationMins = (EditText)dialogView.findViewById(R.id.create_assign_mins);
		durationMins.addTextChangedListener(createTextWatcher());
		
		// Only sectors show the level picker and only assignments show the duration fields; for
		// incidents both keep the visibility set in the layout.
		checkTypeExtras();
		
		TextView titleLabel = (TextView)dialogView.findViewById(R.id.create_title);
		titleLabel.setText("New " + title);
		
		TextView label = (TextView)dialogView.findViewById(R.id.create_label);
		label.setText(title + ": ");	
		
		TextView listLabel = (TextView)dialogView.findViewById(R.id.create_list_label);
		listLabel.setText("Existing:");
		
		controller = new UserDetailListController<String>(getActivity(), (ListView)dialogView.findViewById(R.id.create_listview));
		controller.setSelectable(false); //cells are not selectable
		controller.setDelegate(this);
		
		controller.setItems(items);
		controller.setOnDeleteListener(new UserDetailListController.DeleteListener() {
			@Override
			public void onClick(Object item, int position) {
				confirmDelete((String)item, position);
			}
		});

		input = (EditText)dialogView.findViewById(R.id.create_input);
		input.addTextChangedListener(createTextWatcher());
		
		builder.setView(dialogView)
			.setPositiveButton(R.string.save, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					if(delegate != null) {
						// Trimmed the same way as in checkSaveEnabled, so the delegate receives
						// the value that passed the uniqueness check.
						String text = "";
						if(input.getText() != null){
							text = input.getText().toString().trim();
						}
						
						delegate.onSave(CreateDialog.this, text, type);
					}
				}
			})
			
			.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
				}
			});
		
		
		AlertDialog dialog = builder.create();
		// AlertDialog buttons are only available once the dialog is shown, so positiveButton is
		// captured here. Until then checkSaveEnabled does nothing, because positiveButton is null.
		// Save starts disabled until an edit re-runs the check.
		dialog.setOnShowListener(new DialogInterface.OnShowListener(){
			@Override
			public void onShow(DialogInterface dialog) {
				positiveButton = ((AlertDialog)dialog).getButton(AlertDialog.BUTTON_POSITIVE);
				setButtonDrawable(positiveButton);						
				positiveButton.setEnabled(false);
				setButtonDrawable(((AlertDialog)dialog).getButton(AlertDialog.BUTTON_NEGATIVE));
			}
		});
		return dialog;
	}
	
	/**
	 * Parses the text of the selected spinner entry, which setLevels fills with "0" to "20".
	 * Non-numeric text falls back to 0.
	 */
	public int getLevel(){
		int value = 0;
		try{
			 value = Integer.parseInt(levelSpinner.getSelectedItem().getValue());
		}catch(NumberFormatException e){
			value = 0;
		}
		
		return value;
	}
	
	/**
	 * Both duration getters return 0 for an empty or non-numeric field.
	 */
	public int getDurationHours(){
		return getDurationNumber(durationHours);
	}
	
	public int getDurationMinutes(){
		return getDurationNumber(durationMins);
	}
	
	/**
	 * Compares trimmed, lowercased text against every existing item. For example, with "North"
	 * already present, typing " north " becomes "north", matches, and keeps Save disabled.
	 */
	private void checkSaveEnabled(){
		String text = "";
		if(input.getText() != null){
			text = input.getText().toString().trim();
		}
		
		if(positiveButton != null){
			if(text == null || text.length() == 0){
				positiveButton.setEnabled(false);
				return;
			}
			
			boolean enable = true;
			String value = text.toLowerCase().trim();
			for(String s : items){
				if(value.equals(s.toLowerCase().trim())){
					enable = false;
					break;
				}
			}
			if(type == TYPE_ASSIGN && invalidDuration()){
				enable = false; //hours and minutes must be given
			}
			positiveButton.setEnabled(enable);
		}
	}
	
	/**
	 * This sets the background of the button based on how it works on custom themes
	 * @param button
	 */
	@SuppressWarnings("deprecation")
	private void setButtonDrawable(Button button){
		if(button != null){
			Drawable d = getResources().getDrawable(R.drawable.ztheme_btn_default_holo_dark);
			// setBackground exists only from API 16; older devices use the deprecated
			// setBackgroundDrawable, which is why the deprecation warning is suppressed.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
				button.setBackground(d);
			}else{
				button.setBackgroundDrawable(d);
			}
			button.invalidate();
		}
	}
	
	private void setLevels(){
		List<SpinnerString> lvls = new ArrayList<SpinnerString>();
		// The <= includes both 0 and MAX_LEVEL.
		for(int i = 0; i<= MAX_LEVEL; i++){
			lvls.add(new SpinnerString("" + i));
		}
		
		levelSpinner.setItems(lvls);
	}
	
	private void checkTypeExtras(){
		if(type == TYPE_SECTOR){
			levelView.setVisibility(View.VISIBLE);
		}else if(type == TYPE_ASSIGN){
			durationView.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Either field being empty counts as invalid, and minutes of 60 or more are rejected. For
	 * example, 1 h 75 m is invalid while 0 h 59 m passes. Hours have no upper bound here, and
	 * non-numeric minutes parse as 0 and pass.
	 */
	private boolean invalidDuration(){
		if(durationHours.getText() == null || durationHours.getText().length() == 0){
			return true;
		}else if(durationMins.getText() == null || durationMins.getText().length() == 0){
			return true;
		}else{
			int minutes = getDurationNumber(durationMins);
			return minutes >= 60;
		}
	}
	
	private int getDurationNumber(EditText field){
		int value = 0;
		if(field.getText() != null){
			try {
				value = Integer.parseInt(field.getText().toString());
			} catch (NumberFormatException e) {
				value = 0;
			}
		}
		return value;
	}
	
	/**
	 * The item is deleted only when the user answers Yes; Cancel dismisses the prompt and changes
	 * nothing.
	 */
	private void confirmDelete(final String item, final int position){
		new AlertDialog.Builder(getActivity())
		.setTitle("Confirm Delete?")
		.setMessage("Are you sure you want to delete: " + item)
		.setPositiveButton("Yes", new DialogInterface.OnClickListener() {			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				deleteItem(item, position);
			}
		})
		.setNeutralButton("Cancel", null)
		.show();
	}
	
	/**
	 * The local list, the level map and the shown rows are all updated before the delegate is
	 * told. The delegate receives the position as it was before the removal.
	 */
	private void deleteItem(String item, int position){
		items.remove(position);
		if(levels != null){
			levels.remove(item);
		}
		controller.setItems(items);
		if(delegate != null){
			delegate.delete(position, type);
		}
	}
	
	/**
	 * A new watcher is created for each field. Only onTextChanged acts, re-validating after every
	 * edit of the name, hours or minutes.
	 */
	private TextWatcher createTextWatcher(){
		return new TextWatcher() {	
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				checkSaveEnabled();
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		};
	}

	/**
	 * The second line is filled only when levels were supplied. Its label depends on type, and its
	 * value is looked up by item name, giving null if absent. Returns the delegate's canDelete
	 * answer for the item's position, or false when there is no delegate or the item is not in
	 * items.
	 */
	@Override
	public boolean populateListCell(View v, Object item, TextView title1,
			TextView title2, TextView text1, TextView text2,
			ElliottImageView image) {
		String str = "";
		if(item != null){
			str = item.toString();
		}
		title1.setText(str);
		if(levels != null){
			title2.setText(type == TYPE_ASSIGN ? "Duration: " : "Security Level: ");
			text2.setText(levels.get(item));
		}
		
		if(delegate != null){
			int position = items.indexOf(item);
			if(position >= 0){
				// The index is looked up again by the item's string form; for String items this
				// gives the same index.
				position = items.indexOf(str);
				return delegate.canDelete(position, type);
			}
		}
		
		return false;
	}	
	
	
}
