/*
 * Serializable record of a platform's version, update flag and message, all held as strings that
 * default to empty.
 */
package com.renrovo.tdmf;

import java.io.Serializable;

public class VersioningExtension implements Serializable {

    public static final VersioningExtension empty = new VersioningExtension();

    public String Platform = "";
    public String Version = "";
    public String HasToUpdate = "";
    public String Message = "";

}
