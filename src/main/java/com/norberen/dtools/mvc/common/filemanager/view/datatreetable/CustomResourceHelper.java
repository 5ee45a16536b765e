package com.norberen.dtools.mvc.common.filemanager.view.datatreetable;

import com.norberen.dtools.common.gui.Colours;
import com.norberen.dtools.common.gui.GuiUtils;
import com.norberen.dtools.common.gui.icons.MFIcon;
import com.norberen.dtools.components.filesystem.resources.DatasetInfo;
import com.norberen.dtools.components.filesystem.resources.MFDSInfo;
import com.norberen.dtools.components.filesystem.resources.RegionInfo;
import com.norberen.dtools.components.filesystem.resources.ResourceInfo;
import com.norberen.dtools.mvc.common.filemanager.catalog.FMCatalogController;
import com.norberen.dtools.nls.NLS;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * This class allows the tree table to show something more than just static text in a resource column.
 *
 */
public class CustomResourceHelper extends CustomCellEditor implements TableCellEditor, TableCellRenderer
{
    /** The controller that manages this component. */
    private FMCatalogController _controller     = null;
    /** The tree table. */
    private JTreeTable          _datasetTreeTable = null;

    
    /**
     * With no tree table, every button action in the editor does nothing.
     */
    public CustomResourceHelper()
    {
        this(null, null);
    }
    
    
    /**
     * Initialise a CustomResourceHelper with the specified controller and tree the component appears in.
     *
     * @param controller Manages the tree table
     * @param treeTable The tree table
     */    
    public CustomResourceHelper(FMCatalogController controller, JTreeTable treeTable)
    {
        _controller      = controller;
    	_datasetTreeTable = treeTable;
    }
    
	/**
	* Returns the component used to draw the cell: a panel of action buttons
	* for servers and regions, the organization type for datasets, or an empty label.
	*/
	@Override
	public Component getTableCellRendererComponent (JTable table, Object resourceInfoValue, boolean isSelected, boolean hasFocus, int row, int column)
	{		
		// A new component is built on each call. Its buttons carry no listeners; clicks are
		// handled by the editor component.
		JComponent resourceCell = null;
		
		if ((resourceInfoValue instanceof MFDSInfo) || (resourceInfoValue instanceof RegionInfo))
		{
            // Draw the regions as buttons
            resourceCell = new JPanel();
            resourceCell.setLayout(new GridBagLayout());
            resourceCell.setBorder(BorderFactory.createEmptyBorder());
            
            // Buttons are only shown for active resources
            boolean activeState = false;
            // A server is always treated as active. A region is active only when isActive says so,
            // and inactive rows hide all their buttons.
            if (resourceInfoValue instanceof MFDSInfo)
            {
            	activeState = true;
            }
            else if (resourceInfoValue instanceof RegionInfo)
            {
            	activeState = ((RegionInfo)resourceInfoValue).isActive();
            }
            
			// Build grid bag to use
			GridBagConstraints resourceCellCons = new GridBagConstraints();
			resourceCellCons.gridy = 0;
			resourceCellCons.weighty = 1.0;
			// No additional stretching as button action is full row

			resourceCellCons.weightx = 0;
			resourceCellCons.fill = GridBagConstraints.VERTICAL;

			// Add reload button
			JButton reloadRegionButton = GuiUtils.createTinyIconButton(MFIcon.REFRESH, NLS.get("FileManager.Catalog.Helper.Reload"));
            reloadRegionButton.setVisible(activeState);
			// gridx starts at RELATIVE (-1), so the first increment puts reload at 0. A region
			// then has filter at 1 and settings at 2, while a server has settings at 1.
			resourceCellCons.gridx++;
			resourceCell.add(reloadRegionButton, resourceCellCons);
				
	    	
	        // Only regions get a filter button.
	        if (resourceInfoValue instanceof RegionInfo)
	        {	        	
				// Add filter button
				JButton filterRegionButton = GuiUtils.createTinyIconButton(MFIcon.FILTER, NLS.get("FileManager.Catalog.Helper.Filter"));
                filterRegionButton.setVisible(activeState);
				resourceCellCons.gridx++;
				resourceCell.add(filterRegionButton, resourceCellCons);
			}

			// Add settings button
			JButton settingRegionButton = GuiUtils.createTinyIconButton(MFIcon.PREFERENCES, NLS.get("FileManager.Catalog.Helper.Settings"));
            settingRegionButton.setVisible(activeState);
			resourceCellCons.gridx++;
			resourceCell.add(settingRegionButton, resourceCellCons);
                
		}
		else if (resourceInfoValue instanceof DatasetInfo)
		{
			String orgType = getDisplayType((DatasetInfo) resourceInfoValue);
			resourceCell = new JLabel(orgType);
            ((JLabel)resourceCell).setHorizontalAlignment(JLabel.CENTER);
            resourceCell.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 10));
		}
		else
		{
            resourceCell = new JLabel();
		}
		
        // Make the component opaque for rendering
        resourceCell.setOpaque(true);
			
        // The stripes must match CustomTreeCellRenderer so the whole row looks the same: selected
        // rows get the selection colour, odd rows white, even rows the alternate colour. Selection
        // is read from the table rather than the isSelected argument.
        if (table.isRowSelected(row))
            {
                // Is this row selected?
                resourceCell.setBackground(Colours.getSelectionColour());
            }
            else if((row & 1) == 1)
            {
                // ODD row
                resourceCell.setBackground(Color.WHITE);
            }
            else
            {
                // EVEN row
                resourceCell.setBackground(Colours.getRowAltColour());
            }
        
    	return resourceCell;
	}
    
	/**
	* Sets an initial <code>value</code> for the editor.  This will cause
	* the editor to stopEditing and lose any partially edited value
	* if the editor is editing when this method is called. <p>
	*
	* Returns the component that should be added to the client's
	* <code>Component</code> hierarchy.  Once installed in the client's
	* hierarchy this component will then be able to draw and receive
	* user input.
	*
	* @param table		the <code>JTable</code> that is asking the
	*				editor to edit; can be <code>null</code>
	* @param value		the value of the cell to be edited; it is
	*				up to the specific editor to interpret
	*				and draw the value.  For example, if value is
	*				the string "true", it could be rendered as a
	*				string or it could be rendered as a check
	*				box that is checked.  <code>null</code>
	*				is a valid value
	* @param isSelected	true if the cell is to be rendered with
	*				highlighting
	* @param row     the row of the cell being edited
	* @param column  the column of the cell being edited
	* @return  the component for editing
	*
	* @see javax.swing.CellEditor
	*/
	@Override
	public Component getTableCellEditorComponent (JTable table, Object resourceInfoValue, boolean isSelected, int row, int column)
	{
        // Same layout as the renderer, but the buttons are wired to actions. The background is
        // always the selection colour, with no stripes.
        JComponent resourceCell = null;

		if ((resourceInfoValue instanceof MFDSInfo) || (resourceInfoValue instanceof RegionInfo))
		{
            // Draw the regions as buttons
            resourceCell = new JPanel();
            resourceCell.setLayout(new GridBagLayout());
            resourceCell.setBorder(BorderFactory.createEmptyBorder());
            
            // Buttons are only shown for active resources
            boolean activeState = false;
            if (resourceInfoValue instanceof MFDSInfo)
            {
            	activeState = true;
            }
            else if (resourceInfoValue instanceof RegionInfo)
            {
            	activeState = ((RegionInfo)resourceInfoValue).isActive();
            }
            
			// Build grid bag to use
			GridBagConstraints resourceCellCons = new GridBagConstraints();
			resourceCellCons.gridy = 0;
			resourceCellCons.weighty = 1.0;
			// No additional stretching as button action is full row

			resourceCellCons.weightx = 0;
			resourceCellCons.fill = GridBagConstraints.VERTICAL;

			// Add reload button
			JButton reloadRegionButton = GuiUtils.createTinyIconButton(MFIcon.REFRESH, NLS.get("FileManager.Catalog.Helper.Reload"));
            reloadRegionButton.setVisible(activeState);
			reloadRegionButton.addActionListener(new ActionListener(){
			    @Override
			    public void actionPerformed(ActionEvent e)
			    {
				       // Row is the one passed when editing began. Collapsing and then expanding
				       // the tree row reloads its children. Stopping the edit then hands the cell
				       // back to the renderer.
				       if ((_datasetTreeTable != null) && (row >= 0))
				       {
				    	   _datasetTreeTable.collapseTreeRow(row);
				    	   _datasetTreeTable.expandTreeRow(row);
				    	   table.getCellEditor().stopCellEditing();
				       }
			     }
			});
			resourceCellCons.gridx++;
			resourceCell.add(reloadRegionButton, resourceCellCons);
				
	    	
	        if (resourceInfoValue instanceof RegionInfo)
	        {
				
				// Add filter button
				JButton filterRegionButton = GuiUtils.createTinyIconButton(MFIcon.FILTER, NLS.get("FileManager.Catalog.Helper.Filter"));
                filterRegionButton.setVisible(activeState);
				filterRegionButton.addActionListener(new ActionListener(){
				    @Override
				    public void actionPerformed(ActionEvent e)
				    {
				       if ((_datasetTreeTable != null) && (row >= 0))
				       {
				    	   // Column 0 of the row must hold a ResourceInfo, or this cast throws.
				    	   _controller.resourceFilterClicked((ResourceInfo)_datasetTreeTable.getValueAt(row, 0));
				    	   table.getCellEditor().stopCellEditing();
				       }
				     }
				});
				resourceCellCons.gridx++;
				resourceCell.add(filterRegionButton, resourceCellCons);
			}

			// Add settings button
			JButton settingRegionButton = GuiUtils.createTinyIconButton(MFIcon.PREFERENCES, NLS.get("FileManager.Catalog.Helper.Settings"));
            settingRegionButton.setVisible(activeState);
			settingRegionButton.addActionListener(new ActionListener(){
			    @Override
			    public void actionPerformed(ActionEvent e)
			    {
			       if ((_datasetTreeTable != null) && (row >= 0))
			       {
			    	   _controller.resourceSettingClicked((ResourceInfo) _datasetTreeTable.getValueAt(row, 0));
			    	   table.getCellEditor().stopCellEditing();
			       }
			     }
			});
			resourceCellCons.gridx++;
			resourceCell.add(settingRegionButton, resourceCellCons);
                
		}
		else if (resourceInfoValue instanceof DatasetInfo)
		{
			String orgType = getDisplayType((DatasetInfo) resourceInfoValue);
			resourceCell = new JLabel(orgType);
            ((JLabel)resourceCell).setHorizontalAlignment(JLabel.CENTER);
            resourceCell.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 10));
		}
		else
		{
            resourceCell = new JLabel();
		}
		
        // Make the component opaque for rendering
        resourceCell.setOpaque(true);

        resourceCell.setBackground(Colours.getSelectionColour());
			
	    return resourceCell;
	}
	
	
	/**
	 * Returns "" when there is no organization or it is FOLDER. DATAFILE shows the record format
	 * name, and only when a file organization is set. Any other organization shows its own name.
	 */
	private String getDisplayType (DatasetInfo datasetInfo)
	{
        String orgType = "";
		if (datasetInfo.getOrganization() != null)
		{
			switch (datasetInfo.getOrganization())
			{
				case DATAFILE :
						if (datasetInfo.getFileOrganization() != null)
						{
							orgType = datasetInfo.getRECFM().getName();
						}
					break;
				case FOLDER:
					break;
				default :
					orgType = datasetInfo.getOrganization().getName();
					break;
			}
		}
		return orgType;
	}	
}
