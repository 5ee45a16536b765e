/*
 * Builds a modal, non-resizable dialog that shows details of a file read through an
 * AbstractFileHandler. The constructor stores the display name, file and handler, installs a
 * vertical BoxLayout content pane, then stacks titled panels in order: the name, the physical path
 * (only when a File is given), the organization, format and record details, and an OK button.
 * Every value sits in a read-only, borderless text field that shares one copy popup menu.
 * postConstructor runs last; it packs, centres and shows the dialog.
 */
package com.norberen.dtools.nonmvc.fileinfo;

import com.norberen.dtools.common.enums.FileFormat;
import com.norberen.dtools.common.enums.FileOrganization;
import com.norberen.dtools.common.enums.FileRecordingMode;
import com.norberen.dtools.common.gui.DPI;
import com.norberen.dtools.common.gui.icons.MFIcon;
import com.norberen.dtools.components.fileio.fh.common.AbstractFileHandler;
import com.norberen.dtools.nls.NLS;
import com.norberen.dtools.nonmvc.common.EscapeDialog;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.io.File;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.text.DefaultEditorKit;

public class FileInfoDialog extends EscapeDialog
{
	private AbstractFileHandler _fh;
	private File _file;
	private String _displayName;

	private JPanel _contentPane;
	private JPopupMenu _copyMenu;

	public FileInfoDialog(JFrame parentPanel, String displayName, File file, AbstractFileHandler fh)
	{
		// The false argument turns resizing off. NLS.get returns the key wrapped in '!' when the
		// bundle has no entry for it.
		super(parentPanel, NLS.get("FileInfoDialog.Title"), MFIcon.FILE_INFO, false);
		_displayName = displayName;
		_fh = fh;
		_file = file;
		// The order matters. initConfig must create _contentPane before initComponents adds panels
		// to it. postConstructor must come last because it packs and shows the modal dialog, and
		// setVisible(true) blocks until the dialog closes.
		initConfig();
		initComponents();
		postConstructor();
	}

	private void initConfig()
	{
		_contentPane = new JPanel();
		_contentPane.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

		_contentPane.setLayout(new BoxLayout(_contentPane, BoxLayout.Y_AXIS));

		this.setContentPane(_contentPane);
	}

	private void initComponents()
	{	
		// The menu is built first because createReadOnlyTextField attaches _copyMenu to each
		// field; a field built earlier would get a null popup.
		createCopyMenu();

		createFilePanel();

		if(_file != null)
		{
			createPhysicalFilePanel();
		}

		createFileDetailsPanel();

		createOKPanel();
	}

	private void createCopyMenu()
	{
		_copyMenu = new JPopupMenu();
		// DefaultEditorKit.CopyAction copies the selection of the text component it acts on, so
		// one shared action serves every field.
		Action copyAction = new DefaultEditorKit.CopyAction();
		copyAction.putValue(Action.NAME, NLS.get("FileInfoDialog.Menu.Copy"));
		copyAction.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke("control C"));
		_copyMenu.add(copyAction);
	}

	/**
	 * @param title
	 *            the title shown in the panel's border
	 * @return a panel with a titled border and a {@link GridBagLayout}
	 */
	private JPanel createTitlePanel(String title)
	{
		JPanel textPanel = new JPanel(new GridBagLayout());

		TitledBorder titleBorder = BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.GRAY, 1), title);
		// The font size comes from 11 passed through DPI.getEnlargementSize.
		titleBorder.setTitleFont(new Font("SansSerif", Font.BOLD, DPI.getEnlargementSize(11)));

		// The inner empty border pads the content by 5 above and below and by 50 on each side,
		// inside the grey line.
		Border b = BorderFactory.createCompoundBorder(titleBorder, BorderFactory.createEmptyBorder(5, 50, 5, 50));
		textPanel.setBorder(b);

		return textPanel;
	}

	private void createFilePanel()
	{
		JPanel textPanel = createTitlePanel(NLS.get("FileInfoDialog.File"));

		GridBagConstraints c = new GridBagConstraints();

		// Text input
		JTextField fileName = createReadOnlyTextField(_displayName);
		fileName.setHorizontalAlignment(JTextField.CENTER);

		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 1.0;

		textPanel.add(fileName, c);

		_contentPane.add(textPanel);
	}

	private JTextField createReadOnlyTextField(String text)
	{
		// A null text gives an empty field; the caller fills it in later.
		final JTextField textField = text != null ? new JTextField(text) : new JTextField();
		textField.setEditable(false);
		textField.setBorder(null);
		textField.setComponentPopupMenu(_copyMenu);

		textField.addFocusListener(new FocusAdapter()
		{
			public void focusGained(FocusEvent fe)
			{
				// Selecting all on focus lets Copy take the whole value without a manual
				// selection.
				textField.selectAll();
			}
		});

		return textField;
	}

	private void createPhysicalFilePanel()
	{
		JPanel textPanel = createTitlePanel(NLS.get("FileInfoDialog.PhysicalFileLocation"));

		GridBagConstraints c = new GridBagConstraints();

		// Text input
		JTextField filePath = createReadOnlyTextField(null);

		String path = _file.getAbsolutePath();
		// Only the font family changes; the field keeps its current size.
		filePath.setFont(new Font("Monospaced", Font.PLAIN, filePath.getFont().getSize()));

		// A path longer than 70 characters gets an HTML form with a <br> before every 70th
		// character. A 150-character path breaks before indexes 70 and 140, giving lines of 70, 70
		// and 10.
		if (path.length() > 70)
		{
			StringBuilder sb = new StringBuilder();

			sb.append("<html>");
			for (int i = 0; i < path.length(); i++)
			{
				if (i > 0 && (i % 70 == 0))
				{
					sb.append("<br>");
				}
				sb.append(path.charAt(i));
			}
			sb.append("</html>");

			path = sb.toString();
		}

		// The field shows the plain path on one line; the wrapped form is shown as its tooltip.
		filePath.setText(_file.getAbsolutePath());
		filePath.setToolTipText(path);

		c.anchor = GridBagConstraints.CENTER;
		c.weightx = 1.0;
		// No fill is set, so the field keeps its preferred width and stays centred in the cell.
		c.ipadx = 1;

		textPanel.add(filePath, c);

		_contentPane.add(textPanel);
	}

	private void createFileDetailsPanel()
	{
		JPanel textPanel = createTitlePanel(NLS.get("FileInfoDialog.FileDetails"));

		GridBagConstraints c = new GridBagConstraints();

		FileOrganization fileOrg = _fh.getFileOrganization();
		FileRecordingMode fileRecordingMode = _fh.getFileRecordingMode();
		int maxRecordSize = _fh.getMaximumRecordSize();

		{
			int labelXPos = 0;
			int textFieldXPos = 1;

			/* Organization */
			c.gridy = 0;
			// The same constraints object is reused for every cell, so this padding applies to all
			// rows. gridx alternates between the label column 0 and the value column 1, and gridy
			// moves down one row for each pair.
			c.ipadx = 70;
			c.ipady = 20;
			c.anchor = GridBagConstraints.WEST;
			c.gridx = labelXPos;
			textPanel.add(new JLabel(NLS.get("FileInfoDialog.Organization")), c);

			c.gridx = textFieldXPos;
			textPanel.add(createReadOnlyTextField(fileOrg.toString()), c);

			/* format */
			FileFormat fileFormat = _fh.getFileFormat();

			c.gridx = labelXPos;
			c.gridy++;
			textPanel.add(new JLabel(NLS.get("FileInfoDialog.FileFormat")), c);

			c.gridx = textFieldXPos;
			textPanel.add(createReadOnlyTextField(fileFormat.toString()), c);

			/* Record Format */
			JLabel recordFormat = new JLabel(NLS.get("FileInfoDialog.RecordFormat"));

			c.gridx = labelXPos;
			c.gridy++;
			textPanel.add(recordFormat, c);

			c.gridx = textFieldXPos;
			textPanel.add(createReadOnlyTextField(fileRecordingMode.toString()), c);

			/* Record Length */

			c.gridx = labelXPos;
			c.gridy++;
			textPanel.add(new JLabel(NLS.get("FileInfoDialog.RecordLength")), c);

			c.gridx = textFieldXPos;
			JTextField recordLength = createReadOnlyTextField(null);

			// Fixed-block files show only the maximum size. Other modes show a range, so a minimum
			// of 80 and a maximum of 200 give "80 - 200".
			if (fileRecordingMode == FileRecordingMode.FIXED_BLOCK)
			{
				recordLength.setText(String.valueOf(maxRecordSize));
			}
			else
			{
				int minRecordSize = _fh.getMinimumRecordSize();

				recordLength.setText(String.format("%d - %d", minRecordSize, maxRecordSize));
			}

			textPanel.add(recordLength, c);

			if (_fh.isUsingTemporaryFile())
			{
				/* Use Temporary File */
				JCheckBox tempFile = new JCheckBox(NLS.get("FileInfoDialog.UseTemporary"));
				// The box is ticked and disabled, so it works as an indicator the user cannot
				// change.
				tempFile.setSelected(true);
				tempFile.setEnabled(false);

				c.gridx = 0;
				// The checkbox goes in column 0 of a new row. weightx is raised to 2.0 only for
				// this last cell.
				c.weightx = 2.0;
				c.gridy++;

				textPanel.add(tempFile, c);
			}
		}

		// All use the same panel so add it to the content pane

		_contentPane.add(textPanel);
	}

	/**
	 * Adds the OK button, which closes the dialog
	 */
	private void createOKPanel()
	{
		JPanel okPanel = new JPanel();
		okPanel.setBorder(BorderFactory.createEmptyBorder(5, 0, 5, 0));

		JButton okButton = new JButton(NLS.get("FileInfoDialog.Button.OK"));
		okButton.setHorizontalAlignment(SwingConstants.CENTER);
		okButton.setAlignmentX(Component.CENTER_ALIGNMENT);

		okButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent ae)
			{
				// OK disposes the dialog, while ESCAPE, handled by EscapeDialog, only hides it.
				FileInfoDialog.this.dispose();
			}
		});

		okPanel.add(okButton);

		_contentPane.add(okPanel);
	}
}
