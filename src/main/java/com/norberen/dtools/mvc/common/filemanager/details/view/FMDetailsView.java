/*
 * Shows the attributes of a selected resource as Field/Value rows in one scrollable two-column
 * table. The constructor sets up the bordered panel and then the table. After that, the content
 * changes only through setDCBSelected, which clears the rows and refills them by the resource's
 * runtime type, and clearDCBSelected, which only clears them. Model property events and the
 * initial-view callbacks do nothing here.
 */
package com.norberen.dtools.mvc.common.filemanager.details.view;

import com.norberen.dtools.common.enums.FileRecordingMode;
import com.norberen.dtools.components.filesystem.resources.DatasetInfo;
import com.norberen.dtools.components.filesystem.resources.MFDBFHDatasetInfo;
import com.norberen.dtools.components.filesystem.resources.MFDSInfo;
import com.norberen.dtools.components.filesystem.resources.RegionInfo;
import com.norberen.dtools.components.filesystem.resources.ResourceInfo;
import com.norberen.dtools.mvc.abstractbase.IBaseView;
import com.norberen.dtools.mvc.common.filemanager.details.FMDetailsController;
import com.norberen.dtools.mvc.common.filemanager.details.IFMDetailsView;
import com.norberen.dtools.mvc.common.filemanager.view.estable.ESTable;
import com.norberen.dtools.mvc.common.filemanager.view.estable.ESTableFields;
import com.norberen.dtools.nls.NLS;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.beans.PropertyChangeEvent;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.table.DefaultTableModel;

/**
 * The GUI view of the File Manager Details box in which information about the
 * selected directory service, region or data set is displayed.
 */
public class FMDetailsView extends JPanel implements IFMDetailsView
{  
    private FMDetailsController _controller;
    /**
     * The rows are replaced as a whole on each selection; the column headers stay fixed.
     */
    private ESTable             _informationTable;

    public FMDetailsView(FMDetailsController controller)
    {
	    _controller = controller;
	
	    // The layout must be a BorderLayout before initComponents adds the scroll pane with the
	    // CENTER constraint.
	    initSelf();
	    initComponents();
    }
    
	/**
     * Container related GUI initialisation.
     */
    public void initSelf()
    {
	    setLayout(new BorderLayout());
	    // Zero widths leave the width to the enclosing layout; the height may shrink to 100 pixels
	    // and prefers 200.
	    setMinimumSize(new Dimension(0, 100));
	    setPreferredSize(new Dimension(0, 200));
	    setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, Color.GRAY));
    }

    /**
    * Component and subcomponent related GUI initialisation.
    */
    public void initComponents()
    {
	    // Both column titles are looked up by key through NLS.
	    String[] headers = {NLS.get("FileManager.Details.Field"), NLS.get("FileManager.Details.Value")};
	
	    // The model starts with no rows; populate and clear cast getModel back to
	    // DefaultTableModel, so the table must keep a model of this type.
	    DefaultTableModel model = new DefaultTableModel(new String[][]{}, headers);
	    _informationTable = new ESTable(model, false);
	
	    JScrollPane attributesScroll = new JScrollPane(_informationTable);
	    attributesScroll.setBorder(BorderFactory.createEmptyBorder());
	
	    add(attributesScroll, BorderLayout.CENTER);
    }

    /**
     * These callbacks do nothing; the table changes only through setDCBSelected and
     * clearDCBSelected.
     */
    @Override
    public void showInitialView()
    {}
    
	@Override
	public void updateView(PropertyChangeEvent evt)
	{}

	@Override
	public void showInitialView(IBaseView subview)
	{}
	
	@Override
	public void setDCBSelected(ResourceInfo selectedDCB)
	{
		populateResourceInformationTable(selectedDCB);
	}

	/**
 	 * Populates the information table
 	 * It is called when a data set/request is selected
  	 */
 	private void populateResourceInformationTable(ResourceInfo selectedDCB)
 	{
 		DefaultTableModel model = (DefaultTableModel) _informationTable.getModel();
 		// Earlier rows are removed first so that successive selections don't pile up; a null or
 		// unmatched resource therefore leaves the table empty.
 		model.setRowCount(0);
  	
 		// The first matching instanceof wins, so a resource that matches more than one of these
 		// types gets the rows of the earliest branch.
 		if (selectedDCB instanceof MFDSInfo) {
 			MFDSInfo mfDSInfo = (MFDSInfo) selectedDCB;

	 		// Null getter results are shown as empty strings rather than left as null cells.
	 		model.addRow(new String[] { ESTableFields.RE_NAME.getFieldsName(), 
 					mfDSInfo.getDSN() == null ? "" : mfDSInfo.getDSN() });
	 		model.addRow(new String[] { ESTableFields.RE_DESCRIPTION.getFieldsName(), 
 					mfDSInfo.getDescription() == null ? "" : mfDSInfo.getDescription() });
 		} else if (selectedDCB instanceof RegionInfo) {
 			RegionInfo regionInfo = (RegionInfo) selectedDCB;

	 		model.addRow(new String[] { ESTableFields.RE_NAME.getFieldsName(), 
 					regionInfo.getDSN() == null ? "" : regionInfo.getDSN() });
	 		model.addRow(new String[] { ESTableFields.RE_TYPE.getFieldsName(),
					regionInfo.getType() == null ? "" : regionInfo.getType() });
	 		model.addRow(new String[] { ESTableFields.RE_STATUS.getFieldsName(),
					regionInfo.getStatus() == null ? "" : regionInfo.getStatus() });
	 		model.addRow(new String[] { ESTableFields.RE_DESCRIPTION.getFieldsName(), 
 					regionInfo.getDescription() == null ? "" : regionInfo.getDescription() });
 		} else if (selectedDCB instanceof MFDBFHDatasetInfo) {
 	 		MFDBFHDatasetInfo datasetInfo = (MFDBFHDatasetInfo) selectedDCB;

 	 		model.addRow(new String[] { ESTableFields.ES_NAME.getFieldsName(), datasetInfo.getDSN() });
 	 		model.addRow(new String[] { ESTableFields.RECFM.getFieldsName(),
					datasetInfo.getRECFM() == null ? "" : datasetInfo.getRECFM().getName() });
 		} else if (selectedDCB instanceof DatasetInfo) {
 			DatasetInfo datasetInfo = (DatasetInfo) selectedDCB;

 			model.addRow(new String[] { ESTableFields.ES_NAME.getFieldsName(), datasetInfo.getDSN() });
 			model.addRow(new String[] { ESTableFields.DS_ORG.getFieldsName(),
 					datasetInfo.getOrganization() == null ? "" : datasetInfo.getOrganization().getName() });
			model.addRow(new String[] { ESTableFields.RECFM.getFieldsName(),
					datasetInfo.getRECFM() == null ? "" : datasetInfo.getRECFM().getName() });
			// Fixed-block data sets skip the minimum record length row: they show 8 rows, and any
			// other recording mode shows 9.
			if (FileRecordingMode.FIXED_BLOCK != datasetInfo.getFileRecordingMode()) {
				model.addRow(new String[] { ESTableFields.LRECL_MIN.getFieldsName(), 
 					            datasetInfo.getLRECLMin() });
			}
 			model.addRow(new String[] { ESTableFields.LRECL_MAX.getFieldsName(), 
					datasetInfo.getLRECLMax() });
			model.addRow(new String[] { ESTableFields.ENCODING.getFieldsName(),
					datasetInfo.getEncodingName() == null ? "" : datasetInfo.getEncodingName().toString() });
			// The created date and time are put in as returned, without any null check or
			// formatting.
			model.addRow(new String[] { ESTableFields.CREATED_DATE.getFieldsName(), 
					            datasetInfo.getCreatedDate() });
 			model.addRow(new String[] { ESTableFields.CREATED_TIME.getFieldsName(), 
 					            datasetInfo.getCreatedTime() });
			model.addRow(new String[] { ESTableFields.ACCESS_LEVEL.getFieldsName(),
					datasetInfo.getAccessLevel() == null ? "" : datasetInfo.getAccessLevel().getName() });
 		}
 	}
 	
	@Override
	public void clearDCBSelected()
	{
		// Only the rows are removed; the headers and the table itself stay.
		clearDatasetInformationTable();
	}
	
	/**
	 * Empties the information table.
	 */
	private void clearDatasetInformationTable()
	{
		DefaultTableModel model = (DefaultTableModel) _informationTable.getModel();
		model.setRowCount(0);
	}
}
