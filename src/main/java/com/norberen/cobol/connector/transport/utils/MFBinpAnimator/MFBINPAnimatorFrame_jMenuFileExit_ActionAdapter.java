/*
 * Routes each action event it receives to ReplayFrame.jMenuFileExit_actionPerformed on the frame
 * given when it was constructed.
 */
package com.norberen.cobol.connector.transport.utils.MFBinpAnimator;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MFBINPAnimatorFrame_jMenuFileExit_ActionAdapter implements ActionListener {
    ReplayFrame adaptee;

    MFBINPAnimatorFrame_jMenuFileExit_ActionAdapter(ReplayFrame adaptee) {
        this.adaptee = adaptee;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        adaptee.jMenuFileExit_actionPerformed(e);
    }
}
