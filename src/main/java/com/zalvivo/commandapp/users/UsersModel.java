package com.zalvivo.commandapp.users;

import android.database.Cursor;

import com.zalvivo.commandapp.database.Database;
import com.zalvivo.commandapp.database.IDatabaseOperation;
import com.zalvivo.commandapp.gc.util.TypeListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the person type being searched and a letter index of the matching people. The index
 * supplies the sections for the list's fast scroller.
 */
public class UsersModel {

    public enum Event {DATA, PERSON};

    private static final String[] ALL_TITLES = new String[] {"A", "B", "C", "D", "E", "F", "G", "H", "I",
                                                             "J", "K", "L", "M", "N", "O", "P", "Q", "R",
                                                             "S", "T", "U", "V", "W", "X", "Y", "Z"};

    private final TypeListener listener;
    private final Database database;
    private final List<String> titles;
    private final List<Long> sizes;
    private final List<Long> offsets;
    private int personType;
    private long totalRows;

    public UsersModel(Database database) {
        listener = new TypeListener();
        this.database = database;
        titles = new ArrayList<String>();
        sizes = new ArrayList<Long>();
        offsets = new ArrayList<Long>();
    }

    public TypeListener getListener() {
        return listener;
    }

    /**
     * Sets the type of people that are being searched in the database.
     *
     * @param type the type of people that are being searched in the database.
     */
    public void setPersonType(int type) {
        personType = type;
        reset();
    }

    /**
     * Rebuilds the index on the database's async path. The new index is built apart and takes the
     * old one's place on the UI thread, just before listeners get DATA.
     */
    private void reset()
    {
        database.performAsync(new IDatabaseOperation() {
            private final List<String> newTitles = new ArrayList<String>();
            private final List<Long> newSizes = new ArrayList<Long>();
            private final List<Long> newOffsets = new ArrayList<Long>();
            private long newTotalRows;

            @Override
            public Object run(Database database) {
                long alphaCount = 0;
                long totalPeople = database.totalPeopleOfType(personType);

                // Check each of the characters in the alphabet.
                for( String title : ALL_TITLES )
                {
                    // Letters with no matches get no section, so section indices follow only the
                    // titles actually present.
                    long count = database.searchPeopleWithPrefix(title, personType);
                    if( count > 0)
                    {
                        newSizes.add(count);
                        newTitles.add(title);
                    }
                    alphaCount += count;

                }

                // There are some people that don't start with characters, so display them first
                if( alphaCount < totalPeople )
                {
                    newSizes.add(0, (totalPeople - alphaCount));
                    newTitles.add(0, "#");
                }

                // Calculate the offsets
                long offset = 0;
                for( long size : newSizes )
                {
                    newOffsets.add(offset);
                    offset += size;
                }
                newTotalRows = totalPeople;
                return null;
            }

            @Override
            public void finished(Object result) {
                sizes.clear();
                titles.clear();
                offsets.clear();
                sizes.addAll(newSizes);
                titles.addAll(newTitles);
                offsets.addAll(newOffsets);
                totalRows = newTotalRows;
                listener.fireListeners(Event.DATA);
            }
        });
    }

    /**
     * Gets the type of people being searched in the database.
     *
     * @return the type of people being searched in the database.
     */
    public int getPersonType() {
        return personType;
    }

    public List<String> getTitles() {
        return titles;
    }

    public long getTotalRows() {
        return totalRows;
    }

    public int getPositionForSection(int section) {
        if (section < 0)
            return 0;

        // Any section past the last one maps to the end of the list.
        if (section >= offsets.size())
            return (int)totalRows;

        return offsets.get(section).intValue();
    }

    /**
     * Subtracts each section size until the position falls inside a section. Positions past the
     * end map to the last section, and the result is -1 when there are no sections.
     */
    public int getSectionForPosition(int position) {
        int s;
        for (s=0; s < sizes.size(); s++) {
            if (position < sizes.get(s))
                return s;

            position -= sizes.get(s);
        }

        return sizes.size() - 1;
    }

    public Cursor getPersonCursor() {
        return database.peopleCursor(personType);
    }

    public Cursor getSearchCursor(String constraint) {
        return database.searchPeopleCursor(constraint, personType);
    }
}
