/*
 * Builds a modal dialog that asks for a host name and port and offers three checksum radio
 * buttons, of which at most one can be chosen. setHost and setPort fill the fields, and
 * getHostName and getPort read whatever text the fields hold, even after OK has disposed the
 * dialog.
 */
package com.norberen.cobol.connector.transport.utils.MFBinpAnimator;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public class HostInfoDialog extends JDialog {
    JPanel panel1 = new JPanel();
    BorderLayout borderLayout1 = new BorderLayout();
    private JPanel jPanel1 = new JPanel();
    private JButton jOK = new JButton();
    private JPanel jPanel2 = new JPanel();
    private GridLayout gridLayout1 = new GridLayout();
    private JLabel jHostLabel = new JLabel();
    private JTextField jHostName = new JTextField();
    private JLabel jPortLabel = new JLabel();
    private JTextField jPort = new JTextField();
    private JPanel jPanel3 = new JPanel();
    private JLabel jOptionsPanel = new JLabel();
    private JPanel jPanel4 = new JPanel();
    /**
     * Grouping the buttons allows at most one selection; none starts selected, since no button is
     * set selected.
     */
    private ButtonGroup ChecksumGroup = new ButtonGroup();
    private JRadioButton jMD5Checksum = new JRadioButton();
    private JRadioButton jSHAChecksum = new JRadioButton();
    private JRadioButton jNoChecksum = new JRadioButton();
    private GridLayout gridLayout2 = new GridLayout();

    /**
     * If jbInit throws, the exception is printed, pack is skipped, and the partly built dialog is
     * still constructed.
     */
    public HostInfoDialog(Frame frame, String title, boolean modal) {
        super(frame, title, modal);
        try {
            jbInit();
            pack();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public HostInfoDialog() {
        this(null, "", false);
    }

    private void jbInit() throws Exception {
        panel1.setLayout(borderLayout1);
        jOK.setText("OK");
        jOK.addActionListener(new HostInfoDialog_jOK_actionAdapter(this));
        // Three rows of two cells, filled row by row: host label and field, port label and field,
        // then the options label panel beside the radio button column.
        jPanel2.setLayout(gridLayout1);
        gridLayout1.setColumns(2);
        gridLayout1.setRows(3);
        jHostLabel.setText("Host");
        jPortLabel.setToolTipText("");
        jPortLabel.setText("Port");
        jOptionsPanel.setText("Replay Options");
        jMD5Checksum.setToolTipText("");
        jMD5Checksum.setText("MD5 Checksum");
        jSHAChecksum.setText("SHA1 Checksum");
        jNoChecksum.setText("No Checksum");
        jPanel4.setLayout(gridLayout2);
        gridLayout2.setColumns(1);
        gridLayout2.setRows(3);
        // Replaces the title and modal flag given to the constructor, so every instance is modal
        // and carries this fixed title.
        this.setModal(true);
        this.setTitle("Where is the host?");
        this.getContentPane().add(panel1);
        panel1.add(jPanel1, BorderLayout.SOUTH);
        jPanel1.add(jOK, null);
        panel1.add(jPanel2, BorderLayout.CENTER);
        jPanel2.add(jHostLabel, null);
        jPanel2.add(jHostName, null);
        jPanel2.add(jPortLabel, null);
        jPanel2.add(jPort, null);
        jPanel2.add(jPanel3, null);
        jPanel3.add(jOptionsPanel, null);
        jPanel2.add(jPanel4, null);
        // The buttons are stacked top to bottom as MD5, SHA1, none; the order in which they join
        // the group does not change the layout.
        jPanel4.add(jMD5Checksum, null);
        this.ChecksumGroup.add(this.jMD5Checksum);
        this.ChecksumGroup.add(this.jNoChecksum);
        this.ChecksumGroup.add(this.jSHAChecksum);
        jPanel4.add(jSHAChecksum, null);
        jPanel4.add(jNoChecksum, null);
    }

    public String getHostName() {
        return this.jHostName.getText();
    }

    /**
     * Throws NumberFormatException when the field is blank or is not a decimal integer; the text
     * "9003" gives 9003.
     */
    public int getPort() {
        return Integer.parseInt(jPort.getText());
    }

    public void setHost(String host) {
        jHostName.setText(host);

    }

    public void setPort(int port) {
        jPort.setText(Integer.toString(port));

    }


    /**
     * Because the dialog is modal, hiding it lets the setVisible(true) call that showed it return;
     * after dispose the field text can still be read.
     */
    void jOK_actionPerformed(ActionEvent e) {
        setVisible(false);
        this.dispose();
    }
}
