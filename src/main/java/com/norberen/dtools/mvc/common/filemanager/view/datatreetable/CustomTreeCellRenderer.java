package com.norberen.dtools.mvc.common.filemanager.view.datatreetable;

import com.norberen.dtools.common.gui.Colours;
import com.norberen.dtools.common.gui.DPI;
import com.norberen.dtools.common.gui.icons.MFIcon;
import com.norberen.dtools.components.filesystem.resources.DatasetInfo;
import com.norberen.dtools.components.filesystem.resources.MFDSInfo;
import com.norberen.dtools.components.filesystem.resources.RegionInfo;
import com.norberen.dtools.components.filesystem.resources.ResourceInfo;
import com.norberen.dtools.mvc.common.filemanager.MoreDatasetsStub;
import com.norberen.dtools.nls.NLS;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * This class provides a tree renderer for the dataset tree table.
 */
public class CustomTreeCellRenderer extends DefaultTreeCellRenderer
{
    /** Server and region icon. */
    private final ImageIcon ICON_ES             = getImageIcon(MFIcon.FILE_OPEN_ES);
    /** Directory icon. */
    private final ImageIcon ICON_DIR            = getImageIcon(MFIcon.DIRECTORY);
    /** New file icon. */
    private final ImageIcon ICON_NEW_FILE       = getImageIcon(MFIcon.FILE_NEW);
    /** 'More' icon. */
    private final ImageIcon ICON_STUB_MOREDATASETS = getImageIcon(MFIcon.MORE);


    /**
     * Returns the specified icon, resized.
     *
     * @param icon The icon to resize
     * @return ImageIcon resized icon
     */
    private ImageIcon getImageIcon(MFIcon icon)
    {
        //get the image and resize it.
        Dimension d = new Dimension(DPI.getDefaultIconSize()-4,DPI.getDefaultIconSize()-4);
        // Icons are 4 pixels smaller than the default size, for example 16 gives 12x12.
        return icon.getCustomSizeIcon(d.width, d.height);
    }

    /**
     * Configures the renderer based on the passed in components.
     * The background alternates by row, and the icon and text are chosen
     * from the node's user object.
     *
     * @param tree The JTree instance.
     * @param value The tree value to render.
     * @param selected true if the value is selected.
     * @param expanded true if the value is expanded.
     * @param leaf true if the value is a tree leaf.
     * @param row The row index.
     * @param hasFocus true if the value has focus.
     * 
     * @return Component The tree component.
     */
    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf,
                                                  int row, boolean hasFocus)
    {
        // The superclass configures and returns this renderer itself, so comp and this are the
        // same label.
        JLabel comp = (JLabel)super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
        // Text is always black, selected or not.
        comp.setForeground(java.awt.Color.BLACK);

        // get the object
        Object obj = ((DefaultMutableTreeNode)value).getUserObject();

        // Make the component opaque for rendering
        comp.setOpaque(true);
        
        // Same striping as CustomResourceHelper, so the tree column matches the resource column.
        if (selected)
        {
            comp.setBackground(Colours.getSelectionColour());
        }
        else if((row & 1) == 1)
        {
            // ODD row
            comp.setBackground(Color.WHITE);
        }
        else
        {
            // EVEN row
            comp.setBackground(Colours.getRowAltColour());
        }
        
        // Set the icon
        if ((obj instanceof ResourceInfo))
        {
            ResourceInfo resource = (ResourceInfo)obj;
            
            // Containers get the folder icon, servers and regions the server icon, and everything
            // else the file icon.
            if((resource instanceof DatasetInfo) && ((DatasetInfo)resource).isContainer())
            {
                this.setIcon(ICON_DIR);
            }
            else if((resource instanceof MFDSInfo) || (resource instanceof RegionInfo))
            {
                this.setIcon(ICON_ES);
            }
            else
            {
                this.setIcon(ICON_NEW_FILE);
            }
            if(obj instanceof MFDSInfo)
            {
            	comp.setText(((ResourceInfo)obj).getDSN() + " " + NLS.get("FileManager.Catalog.MFDSLabel"));
            }
            else if(obj instanceof RegionInfo)
            {
                RegionInfo rt = (RegionInfo)obj;          
                // A region is labelled as a region when isMFES is true, otherwise as a server.
                comp.setText(rt.getDSN() + " " + (rt.isMFES() ? NLS.get("FileManager.Catalog.RegionLabel") : NLS.get("FileManager.Catalog.ServerLabel")));
            }
            else
            {
            	comp.setText(((ResourceInfo)obj).getDSN());
            }
        }
        else if (obj instanceof MoreDatasetsStub)
        {
        	// A stub shows its own label with the 'more' icon. Any other user object keeps the
        	// text and icon set by the superclass.
        	MoreDatasetsStub obj2 = (MoreDatasetsStub)obj;
        	comp.setIcon(ICON_STUB_MOREDATASETS);
        	comp.setText(obj2.getLabel());
        }

        return this;
    }
}
