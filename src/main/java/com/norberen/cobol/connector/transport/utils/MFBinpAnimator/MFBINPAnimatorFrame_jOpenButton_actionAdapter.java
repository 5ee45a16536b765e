/*
 * Passes every action event it receives straight to ReplayFrame.jOpenButton_actionPerformed on the
 * frame supplied at construction time.
 */
package com.norberen.cobol.connector.transport.utils.MFBinpAnimator;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MFBINPAnimatorFrame_jOpenButton_actionAdapter implements ActionListener {
    private ReplayFrame adaptee;

    MFBINPAnimatorFrame_jOpenButton_actionAdapter(ReplayFrame adaptee) {
        this.adaptee = adaptee;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        adaptee.jOpenButton_actionPerformed(e);
    }
}
