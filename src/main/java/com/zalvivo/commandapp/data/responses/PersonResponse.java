/*
 * Holds a list of Person records and also acts as an ISearchObject: searchTable names
 * personSearch, and searchObjects turns each held Person into a PersonSearch.
 */
package com.zalvivo.commandapp.data.responses;

import com.zalvivo.commandapp.database.ISearchObject;
import com.zalvivo.commandapp.database.model.Person;
import com.zalvivo.commandapp.database.model.PersonSearch;
import com.zalvivo.commandapp.gc.xml.XMLListObject;

import java.util.ArrayList;
import java.util.List;

public class PersonResponse extends XMLListObject<Person> implements ISearchObject {
    @Override
    public String searchTable() {
        return "personSearch";
    }

    @Override
    public List<Object> searchObjects() {
        // The list is sized to this response and gets one entry per Person, in iteration order, so
        // an empty response gives an empty list.
        List<Object> pSearches = new ArrayList<>(size());
        for ( Person person : this ) {
            pSearches.add( new PersonSearch( person.getIdWid(), person.getFullName(), person.getAgency(), person.getTypeId()) );
        }
        return pSearches;
    }
}
