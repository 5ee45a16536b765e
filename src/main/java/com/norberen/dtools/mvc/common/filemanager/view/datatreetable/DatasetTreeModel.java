package com.norberen.dtools.mvc.common.filemanager.view.datatreetable;

import com.norberen.dtools.components.filesystem.resources.DSOrganization;
import com.norberen.dtools.components.filesystem.resources.DatasetInfo;
import com.norberen.dtools.components.filesystem.resources.MFDSInfo;
import com.norberen.dtools.components.filesystem.resources.RegionInfo;
import com.norberen.dtools.components.filesystem.resources.ResourceInfo;
import com.norberen.dtools.components.preferences.PreferenceManager;
import com.norberen.dtools.mvc.common.filemanager.MoreDatasetsStub;
import com.norberen.dtools.nls.NLS;

import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * This is the Tree(Table) Model for the Catalog view
 */
@SuppressWarnings("serial")
public class DatasetTreeModel extends AbstractTreeTableModel
{
    // column names and classes share the same ordering; be careful if you change
    // the ordering of the columns
    protected static String[] colNames = { NLS.get( "FileManager.Catalog.DSName" ), "" };

    /**
     * Index 0 is TreeTableModel.class, so JTreeTable draws and edits column 0 with its tree
     * renderer and editor; index 1 uses the ResourceInfo renderer and editor.
     */
    protected static Class<?>[] colClasses = { TreeTableModel.class, ResourceInfo.class };

    // The root node
    DefaultMutableTreeNode _root = (DefaultMutableTreeNode) super.getRoot();

    // A reference to the list of datasets in the model
    List<ResourceInfo> _datasets;

    public DatasetTreeModel()
    {
        super( new DefaultMutableTreeNode( "root" ) );
    }

    /**
     * public method to update the Tree Model
     */
    public void setCatalog( List<ResourceInfo> resources )
    {
        _datasets = resources;
        createTrees( resources );
    }

    /**
     * Creates the Tree from member information
     */
    private void createTrees( List<ResourceInfo> datasets )
    {
        // Erase the tree
        _root.removeAllChildren();

        // Now recreate
        addResources( _root, datasets );
        reload();
    }

    /**
     * When the list holds exactly the maximum number of requested datasets plus one and all
     * entries are DatasetInfo, the last entry is not added and a MoreDatasetsStub row takes its
     * place. For example, with a maximum of 100 and 101 datasets, 100 nodes are added, then the
     * stub.
     */
    public static void addResources( DefaultMutableTreeNode parent, List<ResourceInfo> datasets )
    {
        // pathologic case: dummy row added at the end of list
        // show only if the top preferences level has been reached
        boolean appendMoreDatasetsStub =
                datasets.size() == PreferenceManager.getMaxNumberOfRequestedDatasets() + 1;
        int index = 0;
        for( ResourceInfo ds : datasets )
        {
            // A single non-DatasetInfo entry clears the flag for the rest of the loop, so every
            // entry is added as-is. This includes the case where that entry is the last one.
            if( !( ds instanceof DatasetInfo ) )
            {
                // only filesystem resources are eligible for the trailer row
                appendMoreDatasetsStub = false;
            }
            if( appendMoreDatasetsStub )
            {
                index++;
                // index counts the current element too, so it equals the size only on the last
                // element.
                if( index == datasets.size() )
                {
                    // the last element became the stub
                    parent.add( new DefaultMutableTreeNode( new MoreDatasetsStub() ) );
                    return;

                }
            }

            addResource( parent, ds );
        }
    }

    /**
     * Recursive method to add a Resource and its children to the model
     */
    public static void addResource( DefaultMutableTreeNode parent, ResourceInfo dataset )
    {
        DefaultMutableTreeNode child = new DefaultMutableTreeNode( dataset );
        parent.add( child );

        // A null member list adds the resource as a node with no children.
        if( dataset.getMemberChildren() != null )
        {
            for( ResourceInfo member : dataset.getMemberChildren() )
            {
                addResource( child, member );
            }
        }
    }

    @Override
    public Object getRoot()
    {
        return _root;
    }

    public DefaultMutableTreeNode getTreeNode( ResourceInfo dsInfo )
    {
        return getMatchingNodeForResource( _root, dsInfo );
    }

    private DefaultMutableTreeNode getMatchingNodeForResource( DefaultMutableTreeNode current,
                                                               ResourceInfo dsInfo )
    {
        for( int i = 0; i < current.getChildCount(); i++ )
        {
            DefaultMutableTreeNode child = (DefaultMutableTreeNode) current.getChildAt( i );
            // Matches by identity, not equals(). The search is depth-first in child order, and the
            // first match wins.
            if( (ResourceInfo) child.getUserObject() == dsInfo )
                return child; // matched
            if( child.getChildCount() > 0 )
            {
                DefaultMutableTreeNode result = getMatchingNodeForResource( child, dsInfo );
                if( result != null )
                    return result;
            }
        }
        // not found
        return null;
    }

    @Override
    public int getColumnCount()
    {
        return colNames.length;
    }

    @Override
    public Class<?> getColumnClass( int column )
    {
        return colClasses[column];
    }

    @Override
    public String getColumnName( int column )
    {
        return colNames[column];
    }

    @Override
    public Object getValueAt( Object node, int column )
    {

        // The column is ignored, so every column gets the same ResourceInfo. Nodes whose user
        // object is not a ResourceInfo yield null.
        DefaultMutableTreeNode mTreeNode = getTreeNode( node );
        if( mTreeNode.getUserObject() instanceof ResourceInfo )
        {
            return getResourceInfo( mTreeNode );

        }
        return null;

    }

    @Override
    public boolean isLeaf( Object node )
    {
        DefaultMutableTreeNode currentNode = getTreeNode( node );

        // A DFS node is never a leaf, even before it has children, so it always shows an expand
        // handle.
        if( currentNode.getUserObject() instanceof MFDSInfo )
        {
            return false;
        }
        else if( currentNode.getUserObject() instanceof RegionInfo )
        {
            // Region that are not active should not have children
            RegionInfo regionInfo = (RegionInfo) currentNode.getUserObject();
            return !regionInfo.isActive();

        }
        else if( currentNode.getUserObject() instanceof DatasetInfo )
        {

            DatasetInfo dsInfo = (DatasetInfo) currentNode.getUserObject();
            switch( dsInfo.getOrganization() )
            {
                // A FOLDER is never a leaf and a DATAFILE always is, whatever their child count.
                case FOLDER:
                case DATAFILE:
                    return ( dsInfo.getOrganization() == DSOrganization.DATAFILE );
                default:
                    // only a PO that is not itself a member of a dataset has children
                    return DSOrganization.PO != dsInfo.getOrganization()
                            || dsInfo.getParent() instanceof DatasetInfo;
            }
        }
        else
        {
            // Any other user object is a leaf only when the node has no children.
            return currentNode.getChildCount() == 0;
        }

    }

    @Override
    public Object getChild( Object parent, int index )
    {
        return getTreeNode( parent ).getChildAt( index );
    }

    @Override
    public int getChildCount( Object parent )
    {
        return getTreeNode( parent ).getChildCount();
    }

    private DefaultMutableTreeNode getTreeNode( Object node )
    {
        return (DefaultMutableTreeNode) node;
    }

    private ResourceInfo getResourceInfo( DefaultMutableTreeNode node )
    {
        return (ResourceInfo) node.getUserObject();
    }

}
