/*
 * Sends action events from the OK button, where jbInit registers it, to
 * HostInfoDialog.jOK_actionPerformed, which hides and disposes the dialog.
 */
package com.norberen.cobol.connector.transport.utils.MFBinpAnimator;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class HostInfoDialog_jOK_actionAdapter implements ActionListener {
    private HostInfoDialog adaptee;

    HostInfoDialog_jOK_actionAdapter(HostInfoDialog adaptee) {
        this.adaptee = adaptee;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        adaptee.jOK_actionPerformed(e);
    }
}
