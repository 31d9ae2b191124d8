/*
 * Draws the person search screen: a cursor-backed list with a search box and a letter index taken
 * from UsersModel for fast scrolling. Typing swaps the adapter's cursor between the full list and
 * a search query, and the model's DATA event repeats that choice using the text currently entered.
 * Row taps and the model's PERSON events are both re-fired as Event.User carrying a PersonSearch.
 * The showAvatar flag is read each time a row is bound.
 */
package com.zalvivo.commandapp.users;

import android.content.Context;
import android.database.Cursor;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.zalvivo.commandapp.R;
import com.zalvivo.commandapp.database.model.PersonSearch;
import com.zalvivo.commandapp.gc.GCView;
import com.zalvivo.commandapp.gc.util.IItemListener;
import com.zalvivo.commandapp.gc.util.IListener;
import com.zalvivo.commandapp.image.ElliottImageView;

public class UsersView extends GCView {

    public enum Event {User}

    /**
     * Holder kept as the row's tag so bindView skips findViewById; user holds the person last
     * bound to the row for the click handler.
     */
    private static class ViewTag {
        public TextView fullName;
        public TextView agency;
        public ElliottImageView avatar;
        public PersonSearch user;
    }

    /**
     * Section calls go to the model, so fast-scroll letters use the counts and offsets from its
     * last rebuild.
     */
    private class UsersAdapter extends CursorAdapter implements SectionIndexer {

        public UsersAdapter(Context context, Cursor c, int flags) {
            super(context, c, flags);
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(context);
            // Not attached here because the ListView adds rows itself.
            View view = inflater.inflate(R.layout.user_cell, parent, false);
            ViewTag tag = new ViewTag();
            tag.fullName = (TextView) view.findViewById(R.id.user_cell_name);
            tag.agency = (TextView)view.findViewById(R.id.user_cell_agency);
            tag.avatar = (ElliottImageView)view.findViewById(R.id.user_cell_avatar);
            view.setTag(tag);
            return view;
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            // Columns are looked up by name, so every cursor given to this adapter must supply
            // idWid, agency and fullName.
            long idwid = cursor.getLong(cursor.getColumnIndex("idWid"));
            String agency = cursor.getString(cursor.getColumnIndex("agency"));
            String fullName = cursor.getString(cursor.getColumnIndex("fullName"));
            // A blank name falls back to the id, e.g. idWid 42 shows "42", and that text also goes
            // into the PersonSearch.
            if (fullName == null || fullName.length() == 0)
                fullName = "" + idwid;
            ViewTag tag = (ViewTag)view.getTag();
            tag.fullName.setText(fullName);
            tag.agency.setText(agency);
            tag.avatar.setIdWid(idwid);
            // Applied at bind time, so a changed showAvatar shows only once rows are bound again.
            tag.avatar.setVisibility(showAvatar ? View.VISIBLE : View.GONE);
            // Person type is read from the model when the row is bound.
            tag.user = new PersonSearch(idwid, fullName, agency, model.getPersonType());
        }

        @Override
        public Object[] getSections() {
            return model.getTitles().toArray();
        }

        @Override
        public int getPositionForSection(int i) {
            return model.getPositionForSection(i);
        }

        @Override
        public int getSectionForPosition(int i) {
            // The model subtracts section sizes in turn, e.g. sizes [3, 5] and position 4 give 4-3
            // = 1, which is under 5, so section 1.
            return model.getSectionForPosition(i);
        }
    }

    private final UsersModel model;
    private EditText search;
    private ListView listView;
    private CursorAdapter adapter;
    private boolean showAvatar;

    public UsersView(Context context, final UsersModel model) {
        super(context, R.layout.users_view);

        this.model = model;
        model.getListener().addListener(UsersModel.Event.PERSON, new IItemListener<PersonSearch>() {
            @Override
            public void handle(PersonSearch person) {
                fireListeners(Event.User, person);
            }
        });
        model.getListener().addListener(UsersModel.Event.DATA, new IListener() {
            @Override
            public void handle() {
                // New data is shown through the cursor for the search text now entered.
                showCursorFor(search.getText());
            }
        });
        // Avatars stay on until setShowAvatar turns them off.
        showAvatar = true;

        listView = (ListView)findViewById(R.id.users_listview);
        // Flags 0 means no automatic requery; new data arrives through changeCursor, which also
        // closes the old cursor.
        adapter = new UsersAdapter(getContext(), model.getPersonCursor(), 0);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ViewTag tag = (ViewTag)view.getTag();
                // Uses the tag filled by the last bindView for this row.
                fireListeners(Event.User, tag.user);
            }
        });

        search = (EditText)findViewById(R.id.users_search);
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each text change runs a new query and swaps the cursor.
                showCursorFor(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        }
        );
    }

    public void setShowAvatar(boolean showAvatar)
    {
        this.showAvatar = showAvatar;
    }

    public void clear() {
        // Setting empty text fires the TextWatcher, which loads the full list; the notify then
        // rebinds rows so a new showAvatar value takes effect.
        search.setText("");
        adapter.notifyDataSetChanged();
    }

    /**
     * Empty text shows the full list with its index. Any text shows a search cursor with fast
     * scroll off, since the letter sections do not match the filtered rows.
     */
    private void showCursorFor(CharSequence text) {
        // Null and empty text both mean the full list.
        if (text == null || text.length() <= 0) {
            adapter.changeCursor(model.getPersonCursor());
            checkFastScroll();
        } else {
            adapter.changeCursor(model.getSearchCursor(text.toString()));
            listView.setFastScrollEnabled(false);
        }
        adapter.notifyDataSetChanged();
    }

    private void checkFastScroll() {
        // Fast scroll turns on only above 100 rows: 100 keeps it off, 101 turns it on; totalRows
        // is 0 until the model's first rebuild finishes.
        boolean showFast = (model.getTotalRows() > 100);
        listView.setFastScrollEnabled(showFast);
    }
}
