/*
 * Contract for a component that runs find or replace from a FindReplaceModel and a
 * FindReplaceType, and reports whether the dialog and replace are enabled, the result size, and
 * its EOF and waiting flags.
 */
package com.norberen.dtools.components.findreplace;

import com.norberen.dtools.mvc.common.findreplacedialog.models.FindReplaceModel;

public interface SupportFindReplace
    {
    /**
     *
     * @param findReplaceModel
     * @param findReplaceType
     */
    public void startFindReplace(FindReplaceModel findReplaceModel, FindReplaceType findReplaceType);
        
    public boolean enableFindReplaceDialog();
        
    public boolean enableReplace();

    int getResultSize();

    boolean getFindReplaceEOF();

    boolean getFindReplaceWaiting();
    }
