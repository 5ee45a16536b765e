package com.norberen.dtools.mvc.common.instances.savecancel;

import com.norberen.dtools.mvc.abstractbase.IBaseView;

/**
 * Interface to common view of buttons to Save or Cancel
 * 
 */
public interface ISaveCancelRecordView extends IBaseView {

    

    /**
     * Adjust gui icon and button sizes
     * 
     * @param gwi the panel width in pixels.
     */
    void adjustGUISize(int gwi);
}
