package com.norberen.dtools.mvc.common.gotodialog.view;

import com.norberen.dtools.common.enums.EncodingName;
import com.norberen.dtools.components.fileio.components.KeyComponent;
import com.norberen.dtools.mvc.common.texthex.standard.dfed.DFEDStandardTextHexController;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractCellEditor;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

/**
 * Each edit builds a new text/hex controller, and getCellEditorValue reads whichever was built
 * last.
 */
public class FieldEditor extends AbstractCellEditor implements TableCellEditor {

	/* Field components */
	private DFEDStandardTextHexController _txtHexController;
	private EncodingName _encoding;
	
	/*
	 * Panel for cell editor. It holds the text/hex component shown in the table
	 * cell.
	 */
	private JPanel _cellPanel;

	/* GoTo component list holding the key component of each row */
	private List<GoToKeyComponent> _inputFields = new ArrayList<GoToKeyComponent>();

	/* Constructor */
	public FieldEditor(EncodingName encoding, List<GoToKeyComponent> inputFields) {

		_cellPanel = new JPanel(new BorderLayout());
		_encoding = encoding;
		_inputFields = inputFields;
	}


	@Override
	public Object getCellEditorValue() {
		// getTableCellEditorComponent must first have run with a String value, or the controller
		// is still null.
		return _txtHexController.getModel().getText();
	}

	@Override
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {

		// Non-String values return the panel unchanged, still holding the previous mask.
		if (value instanceof String) {
			/*
			 * Initialize mask by creating new controller, add to current panel after its
			 * controller, etc. is set up
			 */
			_txtHexController = new DFEDStandardTextHexController(_encoding);
			_txtHexController.getModel().initText((String) value);
			JScrollPane scrollPane = new JScrollPane((JPanel) _txtHexController.getView());
			scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
			scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
			
			/* Initialize with correct key length */
			Object keyComponent = _inputFields.get(row).getKeyComponent();
			if (keyComponent instanceof KeyComponent) {
				// Equal min and max fix the input width. A component of length 8 takes exactly 8
				// bytes. Rows without a KeyComponent get no limit.
				_txtHexController.setMinByteLength(((KeyComponent)keyComponent).getLength());
				_txtHexController.setMaxByteLength(((KeyComponent)keyComponent).getLength());
			}
			

			/* Remove before adding so we only get one mask at a time */
			_cellPanel.removeAll();
			_cellPanel.add(scrollPane, BorderLayout.CENTER);
		}

		/* Return the JPanel (with mask inside) */
		return _cellPanel;
	}
}
