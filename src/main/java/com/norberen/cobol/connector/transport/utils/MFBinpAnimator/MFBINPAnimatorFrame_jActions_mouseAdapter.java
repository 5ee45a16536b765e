/*
 * Passes mouse-click events from the component it listens on to ReplayFrame.jActions_mouseClicked,
 * which handles them.
 */
package com.norberen.cobol.connector.transport.utils.MFBinpAnimator;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class MFBINPAnimatorFrame_jActions_mouseAdapter extends MouseAdapter {
  private ReplayFrame adaptee;
  MFBINPAnimatorFrame_jActions_mouseAdapter(ReplayFrame adaptee) {
    this.adaptee = adaptee;
  }
  public void mouseClicked(MouseEvent e) {
    adaptee.jActions_mouseClicked(e);
  }
}
