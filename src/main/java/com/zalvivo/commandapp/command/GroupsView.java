/*
 * Runs a two-page group check-in/check-out screen: the main page has a group spinner, a list of
 * the chosen group's people and a scan button, and the failed page lists people whose check
 * failed, with reasons and selectable check marks. Clicks become Event values passed to listeners
 * through fireListeners, with a list position as payload, and the controller pushes data back in
 * through setGroups, setUsers and setFailedUsers. The `selected` set is shared by toggleSelected,
 * setSelected and the failed adapter's getView, which draws a check icon for each member.
 */
package com.zalvivo.commandapp.command;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.zalvivo.commandapp.R;
import com.zalvivo.commandapp.database.model.Group;
import com.zalvivo.commandapp.database.model.Person;
import com.zalvivo.commandapp.gc.GCView;
import com.zalvivo.commandapp.gc.util.IListener;
import com.zalvivo.commandapp.image.ElliottImageView;
import com.zalvivo.commandapp.util.SpinnerManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GroupsView extends GCView {
    /**
     * Child indexes for groups_animator; setDisplayedChild uses them, so they must match the order
     * of the animator's children in the layout.
     */
    private static final int INDEX_MAIN = 0;
    private static final int INDEX_FAILED = 1;

    private ArrayAdapter<Person> adapter;
    private List<Person> users;

    private SpinnerManager<Group> groups;
    private Button scan;

    private Set<Person> selected;

    private ViewAnimator animator;

    private TextView failedText;
    private List<Person> failedUsers;
    /**
     * Keyed by a person's getIdWid() value; null until the first setFailedUsers call, which the
     * failed adapter checks before any lookup.
     */
    private Map<Long, String> failedReasons;
    private ArrayAdapter<Person> failedAdapter;
    private final ListView failedList;

    public enum Event {
        Scan,
        User,
        Group,
        Done
    }

    public GroupsView(Context context, int layoutId) {
        super(context, layoutId);

        animator = (ViewAnimator) findViewById(R.id.groups_animator);
        selected  = new HashSet<>();

        Spinner spinner = (Spinner) findViewById(R.id.groups_spinner);
        groups = new SpinnerManager<>(context, spinner);
        groups.setOnClickListener(new SpinnerManager.SpinnerListener() {
            @Override
            public void onItemClick(Object item, int position) {
                // Only the position is passed, so a listener must map it back to the list the
                // spinner was last filled with.
                fireListeners(Event.Group, position);
            }
        });
        groups.setHintListener(new IListener() {
            @Override
            public void handle() {
                // The size guard keeps an empty group list from firing a Group event with a
                // selected index that has no group behind it.
                if (groups.size() > 0) {
                    fireListeners(Event.Group, groups.getSelectedItemIndex());
                }
            }
        });

        users = new ArrayList<>();
        // The adapter wraps `users` itself, so setUsers changes that same list in place and then
        // notifies; assigning a new list to the field would leave the adapter showing the old one.
        adapter = createAdapter();
        ListView listView = (ListView) findViewById(R.id.groups_listview);
        listView.setAdapter(adapter);

        // Failed
        failedText = (TextView) findViewById(R.id.groups_failed_text);

        failedUsers = new ArrayList<>();
        failedAdapter = createFailedAdapter();
        failedList = (ListView) findViewById(R.id.groups_failed_listview);
        failedList.setAdapter(failedAdapter);
        failedList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes failedUsers, the list behind failedAdapter.
                fireListeners(Event.User, position);
            }
        });

        // Buttons
        scan = (Button) addButtonListener(R.id.groups_scan, Event.Scan);
        addButtonListener(R.id.groups_failed_done, Event.Done);
    }

    public void setCheckingOut(boolean checkingOut) {
        // One flag drives both labels: true gives "Check-Out Group" and "Select personnel below to
        // check out:", false gives the check-in wording.
        scan.setText(checkingOut ? "Check-Out Group" : "Check-In Group");
        failedText.setText("Select personnel below to check " + (checkingOut ? "out" : "in"  ) + ":");
    }

    public void setGroups(List<Group> items) {
        groups.setItems(items);
        // The hint state is what setUsers tests with isShowingHint, so after a new group list the
        // scan button stays disabled and the people list stays empty until a real group is chosen.
        groups.showHint("Select a group...");
    }

    public void setUsers(List<Person> items) {
        // While the hint is showing, the incoming items are dropped, so the list empties and
        // scanning is off.
        scan.setEnabled(!groups.isShowingHint());

        users.clear();
        if (!groups.isShowingHint()) {
            users.addAll(items);
        }

        adapter.notifyDataSetChanged();
        // Each refresh returns to the main page, leaving the failed page if it was open.
        animator.setDisplayedChild(INDEX_MAIN);
    }

    public void reset() {
        animator.setDisplayedChild(INDEX_MAIN);
    }

    public void setScanEnabled(boolean scanEnabled) {
        scan.setEnabled(scanEnabled);
    }

    public void setFailedUsers(List<Person> items, Map<Long, String> reasons) {
        failedUsers.clear();
        // Filled in place for the same reason as `users`: failedAdapter holds this list.
        failedUsers.addAll(items);

        failedAdapter.notifyDataSetChanged();

        // Stored by reference, so the adapter reads the caller's map on each redraw.
        failedReasons = reasons;
        // Checks from a previous failed batch are cleared so they do not carry over to new people.
        selected.clear();

        animator.setDisplayedChild(INDEX_FAILED);
    }

    public void toggleSelected(Person user, int position) {
        // A person already in the set is unchecked; anyone else is checked, and setSelected
        // updates both the set and the visible row.
        if (selected.contains(user)) {
            setSelected(user, position, false);
            selected.remove(user);
        } else {
            setSelected(user, position, true);
        }
    }

    public void setSelected(Person user, int position, boolean isSelected) {
        if (isSelected) {
            selected.add(user);
        } else {
            selected.remove(user);
        }

        // update cell directly for most recent position
        if (position >= failedList.getFirstVisiblePosition()
            &&  position <=  failedList.getLastVisiblePosition()) {
            // Only rows on screen have a child view, found at the offset from the first visible
            // row; for example, position 12 with first visible 10 gives child 2. Passing that view
            // as convertView to getView rebinds it in place, so the check icon updates without
            // notifyDataSetChanged redrawing the whole list.
            View v = failedList.getChildAt(position -  failedList.getFirstVisiblePosition());
            failedAdapter.getView(position, v,  failedList);
        }
    }

    public Set<Person> getSelectedFailedUsers() {
        // Returns the live set, not a copy, so later toggles and the clear in setFailedUsers
        // change what the caller holds.
        return selected;
    }

    /**
     * Holds a row's child views on the row's tag, so recycled rows skip findViewById on each bind.
     */
    private static class ViewTag {
        public TextView fullName;
        public TextView agency;
        public ElliottImageView avatar;
        public ImageView icon;
    }


    private ArrayAdapter<Person> createAdapter() {
        return new ArrayAdapter<Person>(getContext(), 0, users) {
            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                final Person user = getItem(position);
                View row = convertView;

                if(row == null) {
                    // Both adapters inflate the same user_cell layout, so they share this tag
                    // shape.
                    row = getLayoutInflater().inflate(R.layout.user_cell, null);

                    ViewTag tag = new ViewTag();
                    tag.fullName = (TextView) row.findViewById(R.id.user_cell_name);
                    tag.agency = (TextView) row.findViewById(R.id.user_cell_agency);
                    tag.avatar  = (ElliottImageView) row.findViewById(R.id.user_cell_avatar);
                    tag.icon = (ImageView) row.findViewById(R.id.user_cell_icon);

                    row.setTag(tag);
                }

                // Striped rows: odd positions get bg_gray and even ones bg_dark_gray. The colour
                // is set on every bind because a recycled row may still have the colour of another
                // position.
                int color = (position % 2 == 1) ? R.color.bg_gray : R.color.bg_dark_gray;
                row.setBackgroundColor(getResources().getColor(color));

                ViewTag tag = (ViewTag) row.getTag();
                tag.fullName.setText(user.getFullName());
                tag.agency.setText(user.getAgency());
                tag.avatar.setIdWid(user.getIdWid());

                return row;
            }
        };
    }

    private ArrayAdapter<Person> createFailedAdapter() {
        return new ArrayAdapter<Person>(getContext(), 0, failedUsers) {
            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                final Person user = getItem(position);
                View row = convertView;

                if (row == null) {
                    row = getLayoutInflater().inflate(R.layout.user_cell, null);

                    ViewTag tag = new ViewTag();
                    tag.fullName = (TextView) row.findViewById(R.id.user_cell_name);
                    tag.agency = (TextView) row.findViewById(R.id.user_cell_agency);
                    tag.avatar = (ElliottImageView) row.findViewById(R.id.user_cell_avatar);
                    tag.icon = (ImageView) row.findViewById(R.id.user_cell_icon);

                    row.setTag(tag);
                }

                // Striped like the main list, but with selector drawables, so rows on this page
                // also show a pressed state.
                int id = (position % 2 == 1) ? R.drawable.cell_light_selector : R.drawable.cell_dark_selector;
                row.setBackgroundDrawable(getResources().getDrawable(id));

                ViewTag tag = (ViewTag) row.getTag();
                tag.fullName.setText(user.getFullName());

                tag.avatar.setIdWid(user.getIdWid());

                // The check image is set on each bind, and visibility below decides whether it
                // shows.
                tag.icon.setImageDrawable(getResources().getDrawable(R.drawable.icon_check));

                // A known reason replaces the agency line in red; otherwise the text is cleared
                // and reset to white, because a recycled row may still hold red text.
                if (failedReasons != null && failedReasons.get(user.getIdWid()) != null) {
                    tag.agency.setText(failedReasons.get(user.getIdWid()));
                    tag.agency.setTextColor(getResources().getColor(R.color.bg_cell_red));
                } else {
                    tag.agency.setText("");
                    tag.agency.setTextColor(getResources().getColor(android.R.color.white));
                }

                if (selected.contains(user)) {
                    tag.icon.setVisibility(View.VISIBLE);
                } else {
                    // INVISIBLE rather than GONE keeps the icon's space, so rows do not shift when
                    // checks change.
                    tag.icon.setVisibility(View.INVISIBLE);
                }

                return row;
            }
        };
    }
}
