/*
 * A plain HashMap from RecordIdentifier to a FindReplaceMatchList, adding no behaviour of its own.
 */
package com.norberen.dtools.components.findreplace;

import com.norberen.dtools.components.fileio.components.RecordIdentifier;

import java.util.HashMap;

public class FindReplaceMatchMap extends HashMap<RecordIdentifier, FindReplaceMatchList> {

    public FindReplaceMatchMap() {
        super();
    }

}
