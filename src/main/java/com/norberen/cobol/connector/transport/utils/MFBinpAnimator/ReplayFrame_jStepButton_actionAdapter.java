/*
 * Forwards step button clicks to ReplayFrame.jStepButton_actionPerformed, which replays up to two
 * actions from the current start point.
 */
package com.norberen.cobol.connector.transport.utils.MFBinpAnimator;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ReplayFrame_jStepButton_actionAdapter implements ActionListener {
  private ReplayFrame adaptee;
  ReplayFrame_jStepButton_actionAdapter(ReplayFrame adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.jStepButton_actionPerformed(e);
  }
}
