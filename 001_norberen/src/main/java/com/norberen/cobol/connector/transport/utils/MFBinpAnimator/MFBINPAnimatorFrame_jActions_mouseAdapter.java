/*
 * Hands mouse clicks to ReplayFrame.jActions_mouseClicked, and leaves every other mouse event to
 * MouseAdapter's empty default handlers.
 */
package com.norberen.cobol.connector.transport.utils.MFBinpAnimator;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class MFBINPAnimatorFrame_jActions_mouseAdapter extends MouseAdapter {
    private ReplayFrame adaptee;

    MFBINPAnimatorFrame_jActions_mouseAdapter(ReplayFrame adaptee) {
        this.adaptee = adaptee;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        adaptee.jActions_mouseClicked(e);
    }
}
