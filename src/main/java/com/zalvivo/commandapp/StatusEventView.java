/*
 * Shows a list of status events in which tapping a row shows or hides its details panel, above an
 * incident spinner whose picks are passed on to this view's listeners as an Incident event with
 * the chosen position. Callers fill the spinner through setIncidents and setSelectedIncident and
 * the list through setEvents. The adapter draws from the events list, which setEvents refills in
 * place, and the selected set decides which rows are expanded. Row backgrounds come from each
 * event's color code, falling back to alternating striped selectors.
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
import com.zalvivo.commandapp.database.model.StatusEvent;
import com.zalvivo.commandapp.gc.GCView;
import com.zalvivo.commandapp.util.SpinnerManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class StatusEventView extends GCView {

    /**
     * Listener key for this view; Incident is fired with the spinner position, not with the
     * Incident object.
     */
    public enum Event {
        Incident
    }

    private ListView listView;
    private ArrayAdapter<StatusEvent> eventAdapter;
    private SpinnerManager<Incident> spinner;
    /**
     * Events whose details panel is shown. Membership relies on StatusEvent's equals and hashCode,
     * and setEvents does not clear it, so a row in a new list stays expanded when it equals one
     * tapped before.
     */
    private Set<StatusEvent> selected;

    /**
     * The same list object is handed to the adapter, so it must be changed in place rather than
     * reassigned or the adapter would keep drawing the old list.
     */
    private List<StatusEvent> events;

    public StatusEventView(Context context, int layoutId) {
        super(context, layoutId);

        spinner = new SpinnerManager<>(context, (Spinner)findViewById(R.id.status_assets_spinner));
        spinner.setOnClickListener(new SpinnerManager.SpinnerListener() {
            @Override
            public void onItemClick(Object item, int position) {
                fireListeners(Event.Incident, position);
            }
        });

        selected = new HashSet<>();

        events = new ArrayList<>();

        listView = (ListView)findViewById(R.id.status_assets_listview);

        // Layout resource 0 is passed because getView is overridden and inflates status_asset_cell
        // itself.
        eventAdapter = new ArrayAdapter<StatusEvent>(getContext(), 0, events) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                StatusEvent event = getItem(position);

                View view = convertView;
                // Recycled rows already carry a ViewTag, so the child lookups run only when a new
                // cell is inflated.
                if (view == null) {
                    view = getLayoutInflater().inflate(R.layout.status_asset_cell, null);

                    ViewTag tag = new ViewTag();

                    tag.fullName = (TextView)view.findViewById(R.id.status_asset_name);
                    tag.sector = (TextView)view.findViewById(R.id.status_asset_sector);
                    tag.duration = (TextView)view.findViewById(R.id.status_asset_duration);
                    tag.assigned = (TextView)view.findViewById(R.id.status_asset_assign);
                    tag.inTime = (TextView)view.findViewById(R.id.status_asset_intime);
                    tag.details = view.findViewById(R.id.status_asset_details);

                    view.setTag(tag);
                }

                ViewTag tag = (ViewTag)view.getTag();
                tag.fullName.setText(event.getFullName());
                tag.sector.setText(event.getAssignName() + " -- " + event.getSectorName());
                tag.assigned.setText(event.getAssignDur());
                tag.inTime.setText(event.getInTime());
                tag.duration.setText(event.getDuration());

                tag.details.setVisibility(selected.contains(event) ? VISIBLE : GONE);

                // Color code 1 paints yellow and 2 paints red; any other value stripes by
                // position, so position 3 gets the light selector and position 4 the dark one.
                if (event.getColors() == 1) {
                    view.setBackgroundColor(getResources().getColor(R.color.bg_cell_yellow));
                } else if (event.getColors() == 2) {
                    view.setBackgroundColor(getResources().getColor(R.color.bg_cell_red));
                } else {
                    int resource = position % 2 == 1 ? R.drawable.cell_light_selector : R.drawable.cell_dark_selector;
                    view.setBackgroundDrawable(getResources().getDrawable(resource));
                }

                return view;
            }
        };

        listView.setAdapter(eventAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                StatusEvent event = eventAdapter.getItem(position);

                // Toggles the tapped event, then redraws so that getView shows or hides its
                // details.
                if (selected.contains(event)) {
                    selected.remove(event);
                } else {
                    selected.add(event);
                }

                eventAdapter.notifyDataSetChanged();
            }
        });
    }

    private static class ViewTag {

        public TextView fullName;
        public TextView sector;
        public TextView duration;
        public TextView assigned;
        public TextView inTime;

        public View details;
    }

    public void setIncidents(List<Incident> incidents) {
        spinner.setItems(incidents);
    }

    public void setSelectedIncident(Incident incident) {
        spinner.setSelectedItem(incident);
    }

    public void setEvents(List<StatusEvent> events) {
        this.events.clear();
        this.events.addAll(events);

        eventAdapter.notifyDataSetChanged();
    }
}
