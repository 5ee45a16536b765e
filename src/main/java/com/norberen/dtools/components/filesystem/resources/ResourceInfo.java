package com.norberen.dtools.components.filesystem.resources;

import com.norberen.dtools.components.esrequest.enums.ESDatasetAccessLevel;

import java.util.ArrayList;
import java.util.List;

/**
 * Contains information for a resource that is fetched from a respective file system
 *
 */
public class ResourceInfo {


    /** The name of this dataset (if this is a dataset) */
    protected String _datasetName;

    /**
     * The access level marker for this dataset (if this is a dataset)
     */
    protected ESDatasetAccessLevel _accessLevel;

    /**
     * The parent to this dataset (if this is a dataset)
     */
    protected ResourceInfo _parent = null;

    /**
     * The children datasets of this dataset (if this is a dataset that contains other datasets)
     */
    protected List<ResourceInfo> _children = null;

    /**
     * Creates a new empty instance of this class.
     */
    public ResourceInfo() {
        // Every field starts null. The children list is created only when addMemberChild is first
        // called.
        super();
    }

    /**
     * Creates a new instance of this class
     *
     * @param datasetName The name of this dataset
     * @param accessLevel The dataset's access level
     * @param parent The dataset's parent
     * @param children The dataset's members (if it has any)
     */
    public ResourceInfo(String datasetName, ESDatasetAccessLevel accessLevel, ResourceInfo parent,
        List<ResourceInfo> children) {
        super();
        this._datasetName = datasetName;
        this._accessLevel = accessLevel;
        this._parent = parent;
        // The parent and the children list are stored as given. The list is not copied, so the
        // caller's later changes show through.
        this._children = children;
    }

    /**
     * Returns the name of this dataset or null if this object doesn't contain a dataset
     *
     * @return The name of this dataset or null if this object doesn't contain a dataset
     */
    public String getDSN() {
        return _datasetName;
    }

    /**
     * Sets the name of this dataset
     *
     * @param datasetName The name of this dataset
     */
    public void setDSN(String datasetName) {
        _datasetName = datasetName;
    }

    /**
     * Sets this dataset's access level
     *
     * @param accessLevel This dataset's access level
     */
    public void setAccessLevel(ESDatasetAccessLevel accessLevel) {
        this._accessLevel = accessLevel;
    }

    /**
     * Returns this dataset's access level
     *
     * @return This dataset's access level
     */
    public ESDatasetAccessLevel getAccessLevel() {
        return _accessLevel;
    }

    public boolean canOpen() {
        // A plain resource never opens. DatasetInfo overrides this based on organization and
        // access level.
        return false;
    }

    /**
     * Sets this dataset's parent
     *
     * @param parent This dataset's parent
     */
    public void setParent(ResourceInfo parent) {
        this._parent = parent;
    }

    /**
     * Returns this dataset's parent
     *
     * @return This dataset's parent
     */
    public ResourceInfo getParent() {
        return _parent;
    }

    /**
     * Returns this dataset's members (if any)
     *
     * @return This dataset's members (if any)
     */
    public List<ResourceInfo> getMemberChildren() {
        // Null when no members were set or added. Otherwise this is the live list, not a copy.
        return _children;
    }

    /**
     * Adds a member to this dataset
     *
     * @param child The member to add to this dataset
     */
    public void addMemberChild(ResourceInfo child) {
        // The list is created on first add, so a resource with no members keeps null. After
        // setMemberChildren, adds go into the list the caller passed.
        if(_children == null) {
            _children = new ArrayList<>();
        }
        _children.add(child);
    }

    /**
     * Sets the list of this dataset's members (if any)
     *
     * @param children The list of this dataset's members (if any)
     */
    public void setMemberChildren(List<ResourceInfo> children) {
        _children = children;
    }


    /**
     * Returns the dataset name
     *
     * @return The dataset name
     */
    @Override
    public String toString() {
        // Null when no dataset name has been set.
        return _datasetName;
    }


    /**
     * Removes this dataset's access level information.
     */
    public void resetDatasetInfo() {
        // Only the access level is cleared. The name, parent and children stay.
        this._accessLevel = null;
    }

}
