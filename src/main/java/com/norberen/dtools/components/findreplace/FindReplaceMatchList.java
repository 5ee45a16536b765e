/*
 * A plain ArrayList of FindReplaceMatch values that adds no behaviour.
 */
package com.norberen.dtools.components.findreplace;

import java.util.ArrayList;

public class FindReplaceMatchList extends ArrayList<FindReplaceMatch> {
    
    public FindReplaceMatchList() {
        super();
    }
    

}
