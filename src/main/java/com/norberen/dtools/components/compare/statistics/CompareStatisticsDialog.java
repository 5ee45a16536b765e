/*
 * Builds a dialog that shows what a CompareStatistics object holds: the two compared file paths,
 * then record and change counts in two side-by-side columns, then an OK button that disposes the
 * dialog. The constructor stores the statistics. initConfig installs a vertical box content pane,
 * and each builder called by initComponents appends one panel to it, so initConfig must run first
 * and the builders' order sets the panels' top-to-bottom order. Each grid of captions and values
 * reuses one GridBagConstraints. It fills a caption column at gridx 0, then resets gridy to 0 and
 * fills a value column at gridx 1, so captions and values must be added in the same order to share
 * rows.
 */
package com.norberen.dtools.components.compare.statistics;

import com.norberen.dtools.common.gui.DPI;
import com.norberen.dtools.common.gui.GuiUtils;
import com.norberen.dtools.common.gui.icons.MFIcon;
import com.norberen.dtools.components.compare.enums.CompareType;
import com.norberen.dtools.nls.NLS;
import com.norberen.dtools.nonmvc.common.EscapeDialog;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

public class CompareStatisticsDialog extends EscapeDialog {

	/**
	 * Longest path, in characters, that is shown without truncation. It is used only by
	 * truncateStringIfTooLong.
	 */
	final int CHARLIMIT = 70;
	
	private CompareStatistics _compareStatistics;
	private JPanel _contentPane;

	/**
	 * Default and only constructor. Requires the frame the dialog belongs to,
	 * and the CompareStatistics object reference.
	 */
	public CompareStatisticsDialog(final JFrame frame, 
			                       final CompareStatistics compareStatistics) {
		
		super(frame, NLS.get("CompareStatistics.Title"), MFIcon.FILE_INFO, false);

		// This must be assigned before initComponents runs, because every panel builder reads its
		// values from this reference.
		_compareStatistics = compareStatistics;
		
		// Order matters here: the builders add to _contentPane, which is still null until
		// initConfig has created it.
		initConfig();
		initComponents();
		postConstructor();	
	}
	
	/**
	 * Sets up the panel.
	 */
	public void initConfig() {
		_contentPane = new JPanel();
		_contentPane.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		_contentPane.setLayout(new BoxLayout(_contentPane, BoxLayout.Y_AXIS));
		// The box layout stacks the file panel, the statistics panel and the OK panel vertically
		// in the order they are added.
		setContentPane(_contentPane);
	}

	/**
	 * Creates the two sub-panels and the OK button.
	 */
	public void initComponents() {
		createFilePanel();
		createCompareStatisticsPanel();
		createOKPanel();
	}
	
	/**
	 * Creates a JPanel with a gray titled border and spacing.
	 * 
	 * @param title
	 * @return the JPanel.
	 */
	private JPanel createTitlePanel(final String title) {
		final JPanel outerPanel = new JPanel(new GridBagLayout());
		final Border outerBorderLine = BorderFactory.createLineBorder(Color.GRAY, 1);
		final TitledBorder outerTitleBorder = BorderFactory
				.createTitledBorder(outerBorderLine, title);
		outerTitleBorder.setTitleFont(new Font("SansSerif", Font.BOLD, DPI.getEnlargementSize(11)));
		// The compound border puts the titled gray line outside and 5 pixels of empty padding
		// inside, so the contents do not touch the line.
		final Border outerCompoundBorder = BorderFactory.createCompoundBorder(
				outerTitleBorder, BorderFactory.createEmptyBorder(5, 5, 5, 5));
		outerPanel.setBorder(outerCompoundBorder);
		return outerPanel;
	}
	
	/**
	 * Creates the two Labels containing the names of the files that were
	 * compared.
	 */
	private void createFilePanel() {
		final JPanel fileNamePanel = createTitlePanel(NLS.get("CompareStatistics.FilePanel.FileNames"));

		final GridBagConstraints gbc = GuiUtils.createDefaultGBC();
		final JLabel labelFile1 = new JLabel(NLS.get("CompareStatistics.FilePanel.File1"));
		labelFile1.setHorizontalAlignment(SwingConstants.RIGHT);
		// LINE_END right-aligns both captions, so their ends line up against the name column. The
		// anchor stays set for the second caption.
		gbc.anchor = GridBagConstraints.LINE_END;
		fileNamePanel.add(labelFile1, gbc);
		gbc.gridy++;
		fileNamePanel.add(new JLabel(NLS.get("CompareStatistics.FilePanel.File2")), gbc);
		
		// Moving back to row 0 in the next column places each file name beside its caption.
		gbc.gridy = 0;
		gbc.gridx++;
		gbc.anchor = GridBagConstraints.LINE_START;
		JLabel name = new JLabel(truncateStringIfTooLong(_compareStatistics.getFile1Name()));
		fileNamePanel.add(name, gbc);
		gbc.gridy++;
		name = new JLabel(truncateStringIfTooLong(_compareStatistics.getFile2Name()));
		fileNamePanel.add(name, gbc);

		_contentPane.add(fileNamePanel);
	}

	/**
	 * Returns a string of a file name that is at most CHARLIMIT characters
	 * long. If the filename length is greater than CHARLIMIT, then the
	 * function returns "..." followed by the last CHARLIMIT characters.
	 * 
	 * @param name
	 *            file name string that is to be shortened
	 * @return string that is no more than CHARLIMIT + "..." characters
	 */
	private String truncateStringIfTooLong(final String name) {
		// A path exactly CHARLIMIT long is returned unchanged. A 100-character path becomes "..."
		// plus its last 70 characters, 73 in all.
		if (name.length() > CHARLIMIT) {
			final StringBuilder retName = new StringBuilder();
			retName.append("...");
			// The tail is kept rather than the head, so the file's own name, at the end of the
			// path, stays visible.
			retName.append(name.substring(name.length() - CHARLIMIT, name.length()));
			return retName.toString();
		} else {
			return name;
		}
		
	}
	
	/**
	 * Creates the two columns of information about the compare.
	 * 
	 * There are two; "file 1 & 2" related items and "compare" related items.
	 */
	private void createCompareStatisticsPanel() {
		
		final JPanel fileNamePanel = createTitlePanel(NLS.get("CompareStatistics.StatisticsPanel.CompareStatistics"));
		// Zero rows with two columns lets the grid grow to any number of rows and places the file
		// column and the compare column side by side at equal width.
		fileNamePanel.setLayout(new GridLayout(0,2));
		
		final JPanel fileInfoPanel = new JPanel(new GridBagLayout());
		final JPanel compareInfoPanel = new JPanel(new GridBagLayout());
		
		final GridBagConstraints gbc = GuiUtils.createDefaultGBC();
		// Nonzero weights let the cells share any extra space instead of bunching in the centre.
		gbc.weightx = 1.0d;
		gbc.weighty = 1.0d;
		gbc.gridwidth = 1;

		// File Statistics
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.LINE_END;
		fileInfoPanel.add(new JLabel(NLS.get("CompareStatistics.StatisticsPanel.RecordsMatched")), gbc);
		gbc.gridy++;
		fileInfoPanel.add(new JLabel(NLS.get("CompareStatistics.StatisticsPanel.File2RecordInsertions")), gbc);
		gbc.gridy++;
		fileInfoPanel.add(new JLabel(NLS.get("CompareStatistics.StatisticsPanel.File1RecordDeletions")), gbc);
		gbc.gridy++;
		fileInfoPanel.add(new JLabel(NLS.get("CompareStatistics.StatisticsPanel.File2RecordsProcessed")), gbc);
		gbc.gridy++;
		fileInfoPanel.add(new JLabel(NLS.get("CompareStatistics.StatisticsPanel.File1RecordsProcessed")), gbc);
		gbc.gridy++;
		fileInfoPanel.add(new JLabel(NLS.get("CompareStatistics.StatisticsPanel.CompareType")), gbc);
		
		// The values go in column 1 from row 0, in the same order as the captions above, so each
		// count lands beside its label.
		gbc.gridx++;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.LINE_START;
		JLabel stat = new JLabel(String.valueOf(_compareStatistics.getRecordsMatched()));
		fileInfoPanel.add(stat, gbc);
		gbc.gridy++;
		stat = new JLabel(String.valueOf(_compareStatistics.getFile2RecordInsertions()));
		fileInfoPanel.add(stat, gbc);
		gbc.gridy++;
		stat = new JLabel(String.valueOf(_compareStatistics.getFile1RecordDeletions()));
		fileInfoPanel.add(stat, gbc);
		gbc.gridy++;
		stat = new JLabel(String.valueOf(_compareStatistics.getFile2RecordsProcessed()));
		fileInfoPanel.add(stat, gbc);
		gbc.gridy++;
		stat = new JLabel(String.valueOf(_compareStatistics.getFile1RecordsProcessed()));
		fileInfoPanel.add(stat, gbc);
		gbc.gridy++;
		stat = new JLabel(_compareStatistics.getCompareType().toString());
		fileInfoPanel.add(stat, gbc);
		
		// Compare Statistics
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.LINE_END;
		compareInfoPanel.add(new JLabel(NLS.get("CompareStatistics.StatisticsPanel.TotalChanges")), gbc);
		gbc.gridy++;
		compareInfoPanel.add(new JLabel(NLS.get("CompareStatistics.StatisticsPanel.PairedChanges")), gbc);
		gbc.gridy++;
		compareInfoPanel.add(new JLabel(NLS.get("CompareStatistics.StatisticsPanel.NonpairedInserts")), gbc);
		gbc.gridy++;
		compareInfoPanel.add(new JLabel(NLS.get("CompareStatistics.StatisticsPanel.NonpairedDeletes")), gbc);
		gbc.gridy++;
		compareInfoPanel.add(new JLabel(NLS.get("CompareStatistics.StatisticsPanel.LongestRecord")), gbc);
		// The column-range caption is added only in COLUMN mode, as row 5.
		if (_compareStatistics.getCompareType() == CompareType.COLUMN ) {
			gbc.gridy++;
			compareInfoPanel.add(new JLabel(NLS.get("CompareStatistics.StatisticsPanel.CompareColumns")), gbc);
		}

		gbc.gridx++;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.LINE_START;
		JLabel compStat = new JLabel(String.valueOf(_compareStatistics.getTotalChanges()));
		compareInfoPanel.add(compStat, gbc);
		gbc.gridy++;
		compStat = new JLabel(String.valueOf(_compareStatistics.getPairedChanges()));
		compareInfoPanel.add(compStat, gbc);
		gbc.gridy++;
		compStat = new JLabel(String.valueOf(_compareStatistics.getNonpairedInserts()));
		compareInfoPanel.add(compStat, gbc);
		gbc.gridy++;
		compStat = new JLabel(String.valueOf(_compareStatistics.getNonpairedDeletes()));
		compareInfoPanel.add(compStat, gbc);
		gbc.gridy++;
		compStat = new JLabel(String.valueOf(_compareStatistics.getLongestRecord()));
		compareInfoPanel.add(compStat, gbc);
		// gridy is advanced in every mode, so the range text or the blank label below always goes
		// in row 5.
		gbc.gridy++;

		// Outside COLUMN mode, a single-space label fills row 5 with no caption. compareInfoPanel
		// therefore always has six rows, the same as fileInfoPanel.
		compStat = new JLabel(" ");
		if (_compareStatistics.getCompareType() == CompareType.COLUMN ) {
			// This renders as start, the localized "to" word, then end; for example, start 5 and
			// end 20 give "5 <to> 20". In COLUMN mode CompareStatistics has already capped both
			// values at the longest record length.
			compStat.setText(String.valueOf(_compareStatistics.getStartColumn()) + " " + NLS.get("CompareStatistics.StatisticsPanel.CompareColumns.To") + " " + 
					         String.valueOf(_compareStatistics.getEndColumn()));
		}	
		compareInfoPanel.add(compStat, gbc);
		
		// The file column is added first, so it fills the left cell of the two-column grid.
		fileNamePanel.add(fileInfoPanel);
		fileNamePanel.add(compareInfoPanel);
		
		_contentPane.add(fileNamePanel);

	}


	/**
	 * Creates the OK panel which contains the OK button.
	 */
	private void createOKPanel() {

		final JPanel okPanel = new JPanel();
		okPanel.setBorder(BorderFactory.createEmptyBorder(5, 0, 5, 0));
		final JButton ok = new JButton(NLS.get("FileInfoDialog.Button.OK"));
		ok.setHorizontalAlignment(SwingConstants.CENTER);
		ok.setAlignmentX(0.5f);
		ok.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(final  ActionEvent e) {
				// Closing is the dialog's only action: the button just disposes it, and nothing
				// from the statistics is written back.
				dispose();
			}

		});
		okPanel.add(ok);
		_contentPane.add(okPanel);

	}
	
	
}
