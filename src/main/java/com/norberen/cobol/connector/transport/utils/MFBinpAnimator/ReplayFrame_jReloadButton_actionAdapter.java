/*
 * Forwards reload button clicks to ReplayFrame.jReloadButton_actionPerformed, which rebuilds the
 * replay from the last opened file after a Stop.
 */
package com.norberen.cobol.connector.transport.utils.MFBinpAnimator;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ReplayFrame_jReloadButton_actionAdapter implements ActionListener {
  private ReplayFrame adaptee;
  ReplayFrame_jReloadButton_actionAdapter(ReplayFrame adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.jReloadButton_actionPerformed(e);
  }
}
