/*
 * Forwards host button clicks to ReplayFrame.jHostButton_actionPerformed, which shows the modal
 * host and port dialog and stores what it returns.
 */
package com.norberen.cobol.connector.transport.utils.MFBinpAnimator;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ReplayFrame_jHostButton_actionAdapter implements ActionListener {
  private ReplayFrame adaptee;
  ReplayFrame_jHostButton_actionAdapter(ReplayFrame adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.jHostButton_actionPerformed(e);
  }
}
