/*
 * Passes key-release events to ReplayFrame.jActions_keyReleased; all other key events fall to
 * KeyAdapter's empty defaults.
 */
package com.norberen.cobol.connector.transport.utils.MFBinpAnimator;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class MFBINPAnimatorFrame_jActions_keyAdapter extends KeyAdapter {
    private ReplayFrame adaptee;

    MFBINPAnimatorFrame_jActions_keyAdapter(ReplayFrame adaptee) {
        this.adaptee = adaptee;
    }

    @Override
    public void keyReleased(KeyEvent e) {
        adaptee.jActions_keyReleased(e);
    }
}
