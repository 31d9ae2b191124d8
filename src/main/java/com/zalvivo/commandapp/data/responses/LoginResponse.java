/*
 * Holds one Long id read through getId; after the no-argument constructor, getId returns null.
 */
package com.zalvivo.commandapp.data.responses;

import com.zalvivo.commandapp.gc.xml.XMLObject;

public class LoginResponse extends XMLObject  {
    private Long idwid;

    public LoginResponse( Long idwid ) {
        this.idwid = idwid;
    }

    public LoginResponse() { }

    public Long getId() {
        return idwid;
    }
}
