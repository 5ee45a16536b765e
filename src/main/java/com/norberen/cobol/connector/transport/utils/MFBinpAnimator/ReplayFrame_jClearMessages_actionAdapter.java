/*
 * Forwards clicks on the Clear Messages button to ReplayFrame.jClearMessages_actionPerformed,
 * which empties the execution messages area.
 */
package com.norberen.cobol.connector.transport.utils.MFBinpAnimator;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ReplayFrame_jClearMessages_actionAdapter implements ActionListener {
  private ReplayFrame adaptee;
  ReplayFrame_jClearMessages_actionAdapter(ReplayFrame adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.jClearMessages_actionPerformed(e);
  }
}
