/*
 * Shows an incident spinner above a list of status assets, where tapping a row toggles its detail
 * section. Spinner picks go to listeners as Event.Incident with the item's index. The adapter is
 * backed by one assets list, which setAssets refills in place. Expanded rows are tracked by asset
 * equality in the selected set, which is kept across refreshes, so an equal asset in new data
 * stays expanded.
 */
package com.zalvivo.commandapp;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.zalvivo.commandapp.database.model.Incident;
import com.zalvivo.commandapp.database.model.StatusAsset;
import com.zalvivo.commandapp.gc.GCView;
import com.zalvivo.commandapp.util.SpinnerManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class StatusAssetsView extends GCView {
	public enum Event {
		Incident
	}
	
	private SpinnerManager<Incident> incidents;
	private ListView listView;
	private ArrayAdapter<StatusAsset> assetAdapter;
	/**
	 * Membership relies on StatusAsset equality, and getView reads this set on every bind.
	 */
	private Set<StatusAsset> selected = new HashSet<StatusAsset>();
	private List<StatusAsset> assets;
	
	public StatusAssetsView(Context context, int resource) {
		super(context, resource);
		
		incidents = new SpinnerManager<Incident>(context, (Spinner)findViewById(R.id.status_assets_spinner));
		incidents.setOnClickListener(new SpinnerManager.SpinnerListener() {
			@Override
			public void onItemClick(Object item, int index) {
				fireListeners(Event.Incident, index);
			}
		});
		assets = new ArrayList<StatusAsset>();
		listView = (ListView)findViewById(R.id.status_assets_listview);
		// Resource 0 is passed because getView inflates its own cell layout.
		assetAdapter = new ArrayAdapter<StatusAsset>(getContext(), 0, assets) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				StatusAsset asset = getItem(position);
				View view = convertView;
				// Child views are looked up once per inflated row and kept in the tag, so recycled
				// rows skip findViewById.
				if(view == null) {
					view = getLayoutInflater().inflate(R.layout.status_asset_cell, null);
					ViewTag tag = new ViewTag();
					tag.fullName = (TextView)view.findViewById(R.id.status_asset_name);
					tag.sector = (TextView)view.findViewById(R.id.status_asset_sector);
					tag.duration = (TextView)view.findViewById(R.id.status_asset_duration);
					tag.qty = (TextView)view.findViewById(R.id.status_asset_qty);
					tag.assigned = (TextView)view.findViewById(R.id.status_asset_assign);
					tag.inTime = (TextView)view.findViewById(R.id.status_asset_intime);
					tag.details = view.findViewById(R.id.status_asset_details);
					view.setTag(tag);
				}
				// Rows alternate backgrounds: position 0 is dark, 1 is light, 2 is dark again.
				int resource = position % 2 == 1 ? R.drawable.cell_light_selector : R.drawable.cell_dark_selector;
				view.setBackgroundDrawable(getResources().getDrawable(resource));
				ViewTag tag = (ViewTag)view.getTag();
				tag.fullName.setText(asset.getFullName());
				// Shows the assignment and sector names joined by " -- ".
				tag.sector.setText(asset.getAssignName() + " -- " + asset.getSectorName());
				tag.assigned.setText(asset.getAssignDur());
				tag.inTime.setText(asset.getInTime());
				tag.duration.setText(asset.getDuration());
				tag.qty.setText("Qty: " + asset.getQty());
				
				// Visibility is set on every bind because a recycled row may still hold another
				// asset's expanded state.
				tag.details.setVisibility(selected.contains(asset) ? View.VISIBLE : View.GONE);
				return view;
			}
		};
		listView.setAdapter(assetAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				StatusAsset asset = assetAdapter.getItem(position);
				if(selected.contains(asset)) {
					selected.remove(asset);
				} else {
					selected.add(asset);
				}
				// Rebinding the visible rows makes the toggled row show or hide its details.
				assetAdapter.notifyDataSetChanged();
			}
		});
	}
	
	public void setIncidents(List<Incident> incidents) {
		this.incidents.setItems(incidents);
	}

	public void setSelectedIncident(Incident incident) {
		incidents.setSelectedItem(incident);
	}

	public void setAssets(List<StatusAsset> assets) {
		// The existing list is refilled rather than replaced, because the adapter holds a
		// reference to it.
		this.assets.clear();
		this.assets.addAll(assets);
		assetAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Holds one cell's child views so rebinding does not search the view tree again.
	 */
	private static class ViewTag {
		public TextView fullName;
		public TextView sector;
		public TextView duration;
		public TextView qty;
		public TextView assigned;
		public TextView inTime;
		public View details;
	}
}
