package com.norberen.dtools.components.fileio;

/**
 * Interface to describe basic save and revert functionality.
 *
 */
public interface ISupportSaveRevert {

    /**
     * Each operation reports its outcome as a boolean.
     */
    public boolean save();

    public boolean saveAs();

    public boolean revert();

}
