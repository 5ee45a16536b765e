/*
 * Delivers each action event it receives to ReplayFrame.jMenuHelpAbout_actionPerformed on the
 * frame it holds from construction.
 */
package com.norberen.cobol.connector.transport.utils.MFBinpAnimator;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MFBINPAnimatorFrame_jMenuHelpAbout_ActionAdapter implements ActionListener {
    ReplayFrame adaptee;

    MFBINPAnimatorFrame_jMenuHelpAbout_ActionAdapter(ReplayFrame adaptee) {
        this.adaptee = adaptee;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        adaptee.jMenuHelpAbout_actionPerformed(e);
    }
}
