/*
 * Wraps a layout holding three spinners for incident, division and assignment, their labels, and
 * an in/out switch. Setters fill the spinners and set their selections, and getters read the
 * current choices back. Picking an incident calls fireListeners with Event.Incident and the
 * spinner position, and the scan button is registered for Event.Scan, so a listener added through
 * GCView reacts to both. Turning the switch on means checking out, which disables the division and
 * assignment spinners; turning it off enables them again.
 */
package com.zalvivo.commandapp.command;

import android.content.Context;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.zalvivo.commandapp.R;
import com.zalvivo.commandapp.database.model.Assign;
import com.zalvivo.commandapp.database.model.Incident;
import com.zalvivo.commandapp.database.model.Sector;
import com.zalvivo.commandapp.gc.GCView;
import com.zalvivo.commandapp.util.SpinnerManager;

import java.util.List;

public class CommandView extends GCView {
	/**
	 * Identifiers passed to fireListeners: Incident carries the chosen spinner position, and Scan
	 * comes from the scan button.
	 */
	public enum Event {
		Incident, Scan;
	}

	private SpinnerManager<Incident> incidentSpinner;
	private SpinnerManager<Sector> divisionSpinner;
	private SpinnerManager<Assign> assignSpinner;
	private TextView incidentLabel;
	private TextView sectorLabel;
	private TextView assignLabel;
	private Switch inOutSwitch;

	public CommandView(Context context, int layoutResID) {
		super(context, layoutResID);

		incidentSpinner = new SpinnerManager<Incident>(context,
				(Spinner) findViewById(R.id.command_incident));
		incidentSpinner
				.setOnClickListener(new SpinnerManager.SpinnerListener() {
					@Override
					public void onItemClick(Object item, int position) {
						// Only the position is forwarded, not the item, so listeners must map it
						// back to the list given to setIncidents.
						fireListeners(CommandView.Event.Incident, position);
					}
				});
		divisionSpinner = new SpinnerManager<Sector>(context, (Spinner)findViewById(R.id.command_division));
		assignSpinner = new SpinnerManager<Assign>(context,
				(Spinner) findViewById(R.id.command_assign));
		incidentLabel = (TextView) findViewById(R.id.command_incident_lbl);
		sectorLabel = (TextView) findViewById(R.id.command_division_lbl);
		assignLabel = (TextView) findViewById(R.id.command_assign_lbl);
		inOutSwitch = (Switch)findViewById(R.id.command_switch);
		inOutSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// The checked state means checking out, so division and assignment are locked
				// while checking out and unlocked while checking in.
				boolean enabled = !getIsCheckingOut();
				divisionSpinner.setEnabled(enabled);
				assignSpinner.setEnabled(enabled);
			}
		});

		this.addButtonListener(R.id.command_scan, CommandView.Event.Scan);
	}

	/**
	 * A trailing colon is added to each label, so callers pass bare names; for example "Sector" is
	 * shown as "Sector:".
	 */
	public void setLabels(String incidentLbl, String divisionLbl,
			String assignLbl) {
		incidentLabel.setText(incidentLbl + ":");
		sectorLabel.setText(divisionLbl + ":");
		assignLabel.setText(assignLbl + ":");
	}

	public void setIncidents(List<Incident> incidents) {
		incidentSpinner.setItems(incidents);
	}

	public void setDivisions(List<Sector> divisions) {
		divisionSpinner.setItems(divisions);
	}

	public void setAssigns(List<Assign> assigns) {
		assignSpinner.setItems(assigns);
	}
	
	public void setSelectedIncident(Incident incident){
		incidentSpinner.setSelectedItem(incident);
	}
	
	public void setSelectedSector(Sector sector){
		divisionSpinner.setSelectedItem(sector);
	}
	
	public void setSelectedAssign(Assign assign){
		assignSpinner.setSelectedItem(assign);
	}

	public Incident getIncident() {
		return incidentSpinner.getSelectedItem();
	}
	
	public Sector getSector(){
		return divisionSpinner.getSelectedItem();
	}
	
	public Assign getAssign(){
		return assignSpinner.getSelectedItem();
	}

	/**
	 * True when the switch is on, which the switch listener above treats as check-out mode.
	 */
	public boolean getIsCheckingOut() {
		return inOutSwitch.isChecked();
	}
}
