/*
 * Forwards stop button clicks to ReplayFrame.jStopButton_actionPerformed, which drops the replay,
 * resets the start point to zero and enables Reload.
 */
package com.norberen.cobol.connector.transport.utils.MFBinpAnimator;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ReplayFrame_jStopButton_actionAdapter implements ActionListener{
  private ReplayFrame adaptee;
  ReplayFrame_jStopButton_actionAdapter(ReplayFrame adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.jStopButton_actionPerformed(e);
  }
}
