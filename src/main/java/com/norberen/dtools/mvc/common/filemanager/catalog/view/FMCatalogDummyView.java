/*
 * Satisfies the catalog view contract with a panel whose every method is empty, so any catalog
 * list, sub-catalog update or property change passed to it is ignored and it never builds child
 * components.
 */
package com.norberen.dtools.mvc.common.filemanager.catalog.view;

import com.norberen.dtools.components.filesystem.resources.ResourceInfo;
import com.norberen.dtools.mvc.abstractbase.IBaseView;
import com.norberen.dtools.mvc.common.filemanager.catalog.IFMCatalogView;

import java.beans.PropertyChangeEvent;
import java.util.List;

import javax.swing.JPanel;

public class FMCatalogDummyView extends JPanel implements IFMCatalogView {

    /**
     * Not marked as an override, unlike the other methods here, and empty like them.
     */
    public void initComponents() {}
    @Override public void showInitialView() {}
    @Override public void updateView(PropertyChangeEvent propertyChangeEvent_)
    {}
    @Override public void showInitialView(IBaseView view_) {}
    @Override public void setCatalog(List<ResourceInfo> list_) {}
    @Override public void updateSubCatalog(ResourceInfo resource_) {}
}
