package com.norberen.dtools.mvc.common.overlay.commonabstract.view;

import com.norberen.dtools.mvc.abstractbase.IBaseView;

/**
 * Interface for the Overlay view
 *
 * @see IBaseView
 */
public interface IOverlayView
        extends
        IBaseView {

}
