/*
 * Forwards every action event it receives to ReplayFrame.jStartButton_actionPerformed on the frame
 * stored by its constructor.
 */
package com.norberen.cobol.connector.transport.utils.MFBinpAnimator;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MFBINPAnimatorFrame_jStartButton_actionAdapter implements ActionListener {
    ReplayFrame adaptee;

    MFBINPAnimatorFrame_jStartButton_actionAdapter(ReplayFrame adaptee) {
        this.adaptee = adaptee;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        adaptee.jStartButton_actionPerformed(e);
    }
}
