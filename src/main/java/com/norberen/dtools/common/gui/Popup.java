/*
 * Static helpers show error, info and confirmation dialogs through JOptionPane, with titles and
 * messages looked up through NLS. File-status errors become a two-line text: the formatted
 * readable status, then the status's default message. Every prompt's int result goes through
 * convertToResponse, which treats any code it does not recognize as CANCEL. The yes/no prompts
 * reduce that to a boolean, and the overloads without a parent use the application controller's
 * view.
 */
package com.norberen.dtools.common.gui;

import com.norberen.dtools.common.enums.FileStatus;
import com.norberen.dtools.components.filesystem.exceptions.MFFileSystemException;
import com.norberen.dtools.components.structureio.structureeditor.StructureEditorStatus;
import com.norberen.dtools.components.structureio.structureselector.DFStrCnvStatus;
import com.norberen.dtools.mvc.common.application.ApplicationController;
import com.norberen.dtools.mvc.dfed.listing.models.common.MultiOpsInterruptedException;
import com.norberen.dtools.nls.NLS;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.UIManager;

public class Popup {


	
	public static void displayErrorMessageWithStatus(Component parent, FileStatus status) {
		displayErrorMessage(parent, createDefaultErrorMessageForStatus(status));
	}
	
	/**
	 * showOptionDialog returns the index of the chosen button, so Edit (0) maps to YES_OK, Skip
	 * (1) to NO and Cancel (2) to CANCEL. Closing the window returns -1, which also falls through
	 * to CANCEL.
	 */
	public static PopUpResponse promptErrorDuringMultiOps(Component parent, MultiOpsInterruptedException exception)
	{
		Object[] options = { NLS.get("PopUp.MultiOps.Edit"), NLS.get("PopUp.MultiOps.Skip"),  NLS.get("PopUp.MultiOps.Cancel"),  };
		return convertToResponse(JOptionPane.showOptionDialog(parent,
						createDefaultErrorMessageForStatus(exception.getFileStatus()),  
						exception.getTitle(),
						JOptionPane.YES_NO_CANCEL_OPTION, 
						JOptionPane.ERROR_MESSAGE,
						null,     //do not use a custom Icon
						options,  //the titles of buttons
						options[0])); 
						//default button title
	}
	
	public static void displayFileSystemErrorMessage(MFFileSystemException mfe)
	{
		Object message = mfe.getMessage();
		
		// Messages longer than 100 characters go into a wrapping text area inside a scroll pane.
		// Null or shorter messages are passed to the dialog unchanged.
		if (mfe.getMessage() != null && mfe.getMessage().length() > 100)
		{
			JTextArea ta = new JTextArea(mfe.getMessage())
			{
				// Overwritten to change the preferred size.
				@Override 
				public Dimension getPreferredSize()
				{
					// The width is pinned at 270 while the height comes from the wrapped text, so
					// a long message grows downward instead of widening the dialog.
					return new Dimension(270, 
							super.getPreferredSize().height);
				}
			};
			ta.setRows(4);
			ta.setLineWrap(true);
			ta.setWrapStyleWord(true);
			// The label font and the non-opaque background make the text area look like ordinary
			// dialog text rather than an input field.
			ta.setFont( UIManager.getDefaults().getFont("Label.font"));
			ta.setOpaque(false);
			message = new JScrollPane(ta);
		}
		
		// With no title on the exception, the generic localized error title is used.
		JOptionPane.showMessageDialog( (Component) ApplicationController._instance.getView(),
				message, 
				mfe.getTitle() == null ? NLS.get("PopUp.Error") : mfe.getTitle(), 
				JOptionPane.ERROR_MESSAGE);
	}
	
	public static void displayCustomErrorMessageWithStatus(Component parent, String message, FileStatus status) {
		// The message must be non-null, since the StringBuilder constructor throws on null. The
		// result is the caller's line followed by the two status lines.
		StringBuilder sb = new StringBuilder(message);
		sb.append("\n"); //$NON-NLS-1$
		sb.append(createDefaultErrorMessageForStatus(status));
		displayErrorMessage(parent, sb.toString());
	}
	
	
	private static String createDefaultErrorMessageForStatus(FileStatus status) {

		StringBuilder sb = new StringBuilder();
		// The localized pattern is filled by String.format with the readable status, so it is
		// expected to carry a format specifier for it. The status must be non-null.
		sb.append(String.format(NLS.get("PopUp.FileStatus"), status.getReadableStatus())); //$NON-NLS-1$
		sb.append("\n"); //$NON-NLS-1$
		sb.append(status.getDefaultErrorMessage());
		return sb.toString();
	}

	public static void displayErrorMessageForStructureStatus(Component parent,
			DFStrCnvStatus status) {
				displayErrorMessage(parent, status.getMessage());		
	}
	
	public static void displayErrorMessageForStructureStatus(Component parent,
			StructureEditorStatus status) {
		displayErrorMessage(parent, status.getMessage());		
	}
	
	public static void displayErrorMessage(Component parent, String message) {
		JOptionPane.showMessageDialog(parent, 
				message, 
				NLS.get("PopUp.Error"), //$NON-NLS-1$
				JOptionPane.ERROR_MESSAGE);
	}

	public static void displayErrorMessage(String message) {
		displayErrorMessage((Component)ApplicationController._instance.getView(), message);
	}
	
	public static void displayInfoMessage(Component parent, String message) {
		// No title or message type is given, so the option pane's default information title and
		// icon are used.
		JOptionPane.showMessageDialog(parent, message);
	}
	
	public static boolean promptSaveChangesToFileDialog(Component parent) {
		String title = NLS.get("PopUp.ConfirmSaveFile.Title");//$NON-NLS-1$
		return promptYesNoDialog(parent, NLS.get("PopUp.ConfirmSaveFile.Message"), title); //$NON-NLS-1$
	}
	
	/**
	 * The at-exit prompts return the three-way response, so CANCEL stays distinct from NO, whereas
	 * the plain save and revert prompts collapse to a boolean.
	 */
	public static PopUpResponse promptSaveChangesToFileDialogAtExit(Component parent) {
		String title = NLS.get("PopUp.ConfirmSaveFile.Title");//$NON-NLS-1$
		return promptYesNoCancelDialog(parent, NLS.get("PopUp.ConfirmSaveFile.Message"), title); //$NON-NLS-1$
	}

	public static boolean promptRevertChangesToFileDialog(Component parent) {
		String title = NLS.get("PopUp.ConfirmRevertFile.Title");//$NON-NLS-1$
		return promptYesNoDialog(parent, NLS.get("PopUp.ConfirmRevertFile.Message"), title); //$NON-NLS-1$
	}
	
	public static boolean promptSaveChangesToRecordDialog(Component parent) {
		String title = NLS.get("PopUp.ConfirmSave.Title");//$NON-NLS-1$
		return promptYesNoDialog(parent, NLS.get("PopUp.ConfirmSave.Message"), title); //$NON-NLS-1$
	}
			
	public static boolean promptSaveChangesToRecordDialogAtChangeSelection(Component parent) {
		String title = NLS.get("PopUp.ConfirmChanges.Title");//$NON-NLS-1$
		return promptYesNoDialog(parent, NLS.get("PopUp.ConfirmChanges.Record.Message"), title); //$NON-NLS-1$
	}
	
	public static PopUpResponse promptSaveChangesToRecordDialogAtExit(Component parent) {
		String title = NLS.get("PopUp.ConfirmChanges.Title");//$NON-NLS-1$
		return promptYesNoCancelDialog(parent, NLS.get("PopUp.ConfirmChanges.Record.Message"), title); //$NON-NLS-1$	
	}
				
	public static PopUpResponse promptSaveChangesToLayoutDialogAtExit(Component parent) {
		String title = NLS.get("PopUp.ConfirmChanges.Title");//$NON-NLS-1$
		return promptYesNoCancelDialog(parent, NLS.get("PopUp.ConfirmChanges.Layouts.Message"), title); //$NON-NLS-1$			
	}
	
	
	public static boolean promptYesNoDialog(Component parent, String message, String title)
	{
		// Only Yes gives true; No and closing the dialog both give false.
		return convertToResponse(
				JOptionPane.showConfirmDialog(
						parent,
						message,
						title, 
						JOptionPane.YES_NO_OPTION, 
						JOptionPane.QUESTION_MESSAGE)) == PopUpResponse.YES_OK;
	}
	
	public static PopUpResponse promptYesNoCancelDialog(Component parent, String message, String title)
	{
		return convertToResponse(
				JOptionPane.showConfirmDialog(
						parent,
						message,
						title, 
						JOptionPane.YES_NO_CANCEL_OPTION, 
						JOptionPane.QUESTION_MESSAGE));
	}
				
	public static boolean promptToUseInsecureConnectionDialog(Component parent) {
		String title = NLS.get("PopUp.ConfirmUseInsecure.Title");//$NON-NLS-1$
		return promptYesNoDialog(parent, NLS.get("PopUp.ConfirmUseInsecure.Message"), title); //$NON-NLS-1$
	}
		
	/**
	 * Convert the response from the popup to a promptresponse.
	 */
	private static PopUpResponse convertToResponse(int response)
	{
		// JOptionPane's YES, NO and CANCEL codes are 0, 1 and 2. Any other value, such as
		// CLOSED_OPTION (-1), reaches the default case and counts as CANCEL.
		switch (response)
		{   
	      case JOptionPane.YES_OPTION: 
	    	  return PopUpResponse.YES_OK;
	      case JOptionPane.NO_OPTION: 
	    	  return PopUpResponse.NO;
	      case JOptionPane.CANCEL_OPTION:
	    	  return PopUpResponse.CANCEL;
	      default : 
	    	  return PopUpResponse.CANCEL;
		}
	}

}
