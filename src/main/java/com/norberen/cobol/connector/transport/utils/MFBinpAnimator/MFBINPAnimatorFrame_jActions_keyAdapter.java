/*
 * Passes key-released events from the component it listens on to ReplayFrame.jActions_keyReleased,
 * which handles them.
 */
package com.norberen.cobol.connector.transport.utils.MFBinpAnimator;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class MFBINPAnimatorFrame_jActions_keyAdapter extends KeyAdapter {
  private ReplayFrame adaptee;
  MFBINPAnimatorFrame_jActions_keyAdapter(ReplayFrame adaptee) {
    this.adaptee = adaptee;
  }
  public void keyReleased(KeyEvent e) {
    adaptee.jActions_keyReleased(e);
  }
}
