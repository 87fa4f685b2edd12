/*
 * Exposes one method to browser scripts through DWR remoting; it returns the fixed text "query
 * Result".
 */
package com.nordano.commons.bs.embeddedserver.simpleapp;

import org.directwebremoting.annotations.RemoteMethod;
import org.directwebremoting.annotations.RemoteProxy;

@RemoteProxy
public class ConfigQuery {

    @RemoteMethod
    public String query() {
        return "query Result";
    }
}
