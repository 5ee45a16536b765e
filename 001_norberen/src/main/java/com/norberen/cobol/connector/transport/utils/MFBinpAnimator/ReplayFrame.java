/*
 * Loads a recorded binary session file into a BINPSessionReplay, lists its actions, and replays
 * them against a chosen host and port while showing each action's raw dump and breakdown. Open
 * builds the replay and asks for the host through a modal dialog. Start, Step and the S and G keys
 * then call stepRange, which queues a runtThread on the Swing event thread to replay actions from
 * a start index up to an exclusive end. The runner and the list handlers share the frame field
 * sessionCounter: the runner advances it, and list clicks move it. When a reply differs from the
 * recording, the runner shows both dumps with differing characters in red on the Error Information
 * tab and halts there. Stop drops the replay, and Reload rebuilds it from the remembered file.
 */
package com.norberen.cobol.connector.transport.utils.MFBinpAnimator;

import com.norberen.cobol.connector.transport.BINPUtils;
import com.norberen.cobol.connector.transport.utils.BINPSessionAction;
import com.norberen.cobol.connector.transport.utils.BINPSessionReplay;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Font;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextPane;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

public class ReplayFrame extends JFrame {


  JPanel contentPane;
  JMenuBar jMenuBar1       = new JMenuBar();
  JMenu    jMenuFile       = new JMenu();
  JMenuItem jMenuFileExit   = new JMenuItem();
  JMenu    jMenuHelp       = new JMenu();
  JMenuItem jMenuHelpAbout  = new JMenuItem();
  JToolBar jToolBar       = new JToolBar();
  JButton  jOpenButton    = new JButton();
  JButton  jStartButton    = new JButton();
  JButton  jStopButton    = new JButton();
  ImageIcon openImage;
  ImageIcon startImage;
  ImageIcon stopImage;
  ImageIcon stepImage;
  ImageIcon reloadImage;
  ImageIcon hostImage;
  BorderLayout borderLayout1 = new BorderLayout();
  private JPanel jMainPanel = new JPanel();
  private BorderLayout borderLayout2 = new BorderLayout();
  private JPanel jActionsPanel = new JPanel();
  private JPanel jPanel3 = new JPanel();
  private JScrollPane jScrollPane1 = new JScrollPane();
  private JScrollPane jScrollPane2 = new JScrollPane();
  private BorderLayout borderLayout3 = new BorderLayout();
  private BorderLayout borderLayout4 = new BorderLayout();
  /**
   * Owned by this frame; jOpenButton_actionPerformed shows it as a modal open dialog.
   */
  private FileDialog jFileChooser1 = new FileDialog( this );

  /**
   * The no-argument constructor sets this to the local host name, and the host dialog replaces it;
   * open and reload pass it with port to setHost.
   */
  private String hostname = null;
  private int port = 9003;

  /**
   * Null means no session is open or Stop was pressed; stepRange and runtThread.run both return at
   * once when it is null.
   */
  BINPSessionReplay replay = null;
  /**
   * Kept so Reload can rebuild the replay without showing the file dialog again.
   */
  private File choosenFile = null;
  private runtThread traceThread = null;
  private JList jActions = new JList();
  private JTabbedPane jInfoPane = new JTabbedPane();
  private JPanel jRawDataPanel = new JPanel();
  /**
   * Index of the next action to replay, used as the start point. It is written by the runtThread
   * constructor and loop, by list clicks and by Stop.
   */
  private int sessionCounter = 0;
  private JPanel jErrorPanel = new JPanel();
  private JScrollPane jScrollPane4 = new JScrollPane();
  private BorderLayout borderLayout6 = new BorderLayout();
  private JScrollPane jRawDataScroller = new JScrollPane();
  private JTextArea jRawData = new JTextArea();
  private BorderLayout borderLayout7 = new BorderLayout();
  TitledBorder titledBorder1;
  JTextPane jErrorArea = new JTextPane();
  JToolBar jMessagePanel = new JToolBar();
  JPanel jPanel2 = new JPanel();
  JScrollPane jScrollPane3 = new JScrollPane();
  JTextArea jMessages = new JTextArea();
  BorderLayout borderLayout5 = new BorderLayout();
  BorderLayout borderLayout8 = new BorderLayout();
  private JButton jStepButton = new JButton();
  private JButton jReloadButton = new JButton();
  private JButton jHostButton = new JButton();
  private JPanel jPanel1 = new JPanel();
  private JLabel jLabel1 = new JLabel();
  private JButton jClearMessages = new JButton();
  private BorderLayout borderLayout9 = new BorderLayout();
  private JPanel jIMessageBreakdownPanel = new JPanel();
  private JScrollPane jMessageBreakdownScrollPane = new JScrollPane();
  private BorderLayout borderLayout10 = new BorderLayout();
  private JTextPane jMessageBreakdown = new JTextPane();

  //Construct the frame
  public ReplayFrame( String fileName ) {
      // Window events are enabled so processWindowEvent receives the closing event and can exit.
      enableEvents(AWTEvent.WINDOW_EVENT_MASK);
      try {
          // An exception here is only printed, and the constructor still returns with whatever
          // components were built before it.
          jbInit();
      }
      catch(Exception e) {
          e.printStackTrace();
      }
  }

  //Construct the frame
  public ReplayFrame() {
      try {
        // If the name cannot be resolved, hostname stays null and the host dialog is opened with
        // that value.
        hostname = InetAddress.getLocalHost().getHostName();
      }
      catch (UnknownHostException e){
        ;
      }

      enableEvents(AWTEvent.WINDOW_EVENT_MASK);
      try {
          jbInit();
      }
      catch(Exception e) {
          e.printStackTrace();
      }

  }
  //Component initialization
  private void jbInit() throws Exception  {
      // Icons are loaded as class resources from this class's package.
      openImage = new ImageIcon(ReplayFrame.class.getResource("openFile.gif"));
      startImage = new ImageIcon(ReplayFrame.class.getResource("start.gif"));
      stopImage = new ImageIcon(ReplayFrame.class.getResource("stop.gif"));
      stepImage = new ImageIcon(ReplayFrame.class.getResource("step.gif"));
      reloadImage = new ImageIcon(ReplayFrame.class.getResource("reload.gif"));
      hostImage = new ImageIcon(ReplayFrame.class.getResource("host.gif"));
      contentPane = (JPanel) this.getContentPane();
      titledBorder1 = new TitledBorder("");
      contentPane.setLayout(borderLayout1);
      this.setSize(new Dimension(820, 520));
      this.setTitle("Micro Focus Binary Protocol Animator");
      jMenuFile.setText("File");
      jMenuFileExit.setText("Exit");
      jMenuFileExit.addActionListener(new MFBINPAnimatorFrame_jMenuFileExit_ActionAdapter(this));
      jMenuHelp.setText("Help");
      jMenuHelpAbout.setText("About");
      jMenuHelpAbout.addActionListener(new MFBINPAnimatorFrame_jMenuHelpAbout_ActionAdapter(this));
      jOpenButton.setIcon(openImage);
      jOpenButton.addActionListener(new MFBINPAnimatorFrame_jOpenButton_actionAdapter(this));
      jOpenButton.setToolTipText("Open File");
      jStartButton.setIcon(startImage);
      jStartButton.addActionListener(new MFBINPAnimatorFrame_jStartButton_actionAdapter(this));
      // Start, Step, Stop and Reload begin disabled; open enables the first three once a file is
      // loaded.
      jStartButton.setEnabled(false);
      jStartButton.setMaximumSize(new Dimension(59, 35));
      jStartButton.setMinimumSize(new Dimension(59, 35));
      jStartButton.setPreferredSize(new Dimension(59, 35));
      jStartButton.setToolTipText("Start Replay");
      jStopButton.setIcon(stopImage);
      jStopButton.addActionListener(new ReplayFrame_jStopButton_actionAdapter(this));
      jStopButton.setEnabled(false);
      jStopButton.setToolTipText("Stop Replay");
      jMainPanel.setLayout(borderLayout2);
      jPanel3.setLayout(borderLayout3);
      jActionsPanel.setLayout(borderLayout4);
      jActions.setFont(new Font("Monospaced", 0, 14));
      jActions.setSelectionBackground(Color.red);
      jActions.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      jActions.setVisibleRowCount(16);
      jActions.addKeyListener(new MFBINPAnimatorFrame_jActions_keyAdapter(this));
      jActions.addMouseListener(new MFBINPAnimatorFrame_jActions_mouseAdapter(this));
      jErrorPanel.setLayout(borderLayout6);
      jRawDataPanel.setLayout(borderLayout7);
      jMainPanel.setOpaque(false);
      jMessages.setEditable(false);
      jMessages.setColumns(80);
      jMessages.setRows(10);
      jPanel2.setLayout(borderLayout5);
      jMessagePanel.setLayout(borderLayout8);
      jRawData.setEditable(false);
      jRawData.setColumns(60);
      jScrollPane3.setAutoscrolls(true);
      jStepButton.setToolTipText("Step Replay");
      jStepButton.setEnabled(false);
      jStepButton.setIcon(stepImage);
      jStepButton.addActionListener(new ReplayFrame_jStepButton_actionAdapter(this));
      jReloadButton.setToolTipText("Reload mfbinp");
      jReloadButton.setEnabled(false);
      jReloadButton.setIcon(reloadImage);
      jReloadButton.addActionListener(new ReplayFrame_jReloadButton_actionAdapter(this));
      jHostButton.setIcon(hostImage);
      jHostButton.addActionListener(new ReplayFrame_jHostButton_actionAdapter(this));
      jHostButton.setToolTipText("set host/port");
      jLabel1.setText("Execution Messages");
      jClearMessages.setText("Clear Messages");
      jClearMessages.addActionListener(new ReplayFrame_jClearMessages_actionAdapter(this));
      jPanel1.setLayout(borderLayout9);
      jIMessageBreakdownPanel.setLayout(borderLayout10);
      jToolBar.add(jOpenButton);
      jToolBar.add(jStartButton);
      jToolBar.add(jStepButton, null);
      jToolBar.add(jStopButton);
      jToolBar.add(jReloadButton, null);
      jToolBar.add(jHostButton, null);
      jMenuFile.add(jMenuFileExit);
      jMenuHelp.add(jMenuHelpAbout);
      jMenuBar1.add(jMenuFile);
      jMenuBar1.add(jMenuHelp);
      this.setJMenuBar(jMenuBar1);
      contentPane.add(jToolBar, BorderLayout.NORTH);
      contentPane.add(jMainPanel, BorderLayout.CENTER);
      jMainPanel.add(jActionsPanel, BorderLayout.WEST);
      jActionsPanel.add(jScrollPane1, BorderLayout.CENTER);
      jScrollPane1.getViewport().add(jActions, null);
      jMainPanel.add(jPanel3, BorderLayout.CENTER);
      jPanel3.add(jScrollPane2, BorderLayout.CENTER);
      contentPane.add(jMessagePanel, BorderLayout.SOUTH);
      jMessagePanel.add(jPanel2, BorderLayout.CENTER);
      jPanel2.add(jScrollPane3, BorderLayout.CENTER);
      jMessagePanel.add(jPanel1, BorderLayout.NORTH);
      jPanel1.add(jLabel1, BorderLayout.CENTER);
      jPanel1.add(jClearMessages, BorderLayout.EAST);
      jScrollPane3.getViewport().add(jMessages, null);
      jScrollPane2.getViewport().add(jInfoPane, null);
      // The insertion order fixes tab indices as RawData 0, Error Information 1 and Message
      // breakdown 2; runtThread selects index 1 by number after a failed step.
      jInfoPane.add(jRawDataPanel, "RawData");
      jRawDataPanel.add(jRawDataScroller, BorderLayout.CENTER);
      jRawDataScroller.getViewport().add(jRawData, null);
      jInfoPane.add(jErrorPanel, "Error Information");
      jErrorPanel.add(jScrollPane4, BorderLayout.CENTER);
      jInfoPane.add(jIMessageBreakdownPanel, "Message breakdown");
      jIMessageBreakdownPanel.add(jMessageBreakdownScrollPane, BorderLayout.CENTER);
      jMessageBreakdownScrollPane.add(jMessageBreakdown, null);
      jScrollPane4.getViewport().add(jErrorArea, null);
      jMessageBreakdownScrollPane.getViewport().add(jMessageBreakdown, null);
  }

  //File | Exit action performed
  public void jMenuFileExit_actionPerformed(ActionEvent e) {
      System.exit(0);
  }

  //Help | About action performed
  public void jMenuHelpAbout_actionPerformed(ActionEvent e) {
      ReplayFrame_AboutBox dlg = new ReplayFrame_AboutBox(this);
      Dimension dlgSize = dlg.getPreferredSize();
      Dimension frmSize = getSize();
      Point loc = getLocation();

      // Centres the dialog on the frame; for example, an 820x520 frame at (100,50) and a 400x300
      // dialog give (310,160).
      dlg.setLocation(
      (frmSize.width - dlgSize.width) / 2 + loc.x,
      (frmSize.height - dlgSize.height) / 2 + loc.y);
      dlg.setModal(true);
      dlg.pack();
      dlg.show();
  }

  //Overridden so we can exit when window is closed
  protected void processWindowEvent(WindowEvent e) {
      // Default handling runs first; a closing window then exits through the same path as File |
      // Exit.
      super.processWindowEvent(e);
      if (e.getID() == WindowEvent.WINDOW_CLOSING) {
          jMenuFileExit_actionPerformed(null);
      }
  }

  /**
   * The order matters: the list is filled and the buttons enabled, then the modal host dialog sets
   * hostname and port, and only then does setHost receive them.
   */
  void open(String file) {
      try {
        // open the trace file
        choosenFile = new File( file );
        replay = new BINPSessionReplay(choosenFile);
        jActions.setListData(replay.getActions());
        jActionsPanel.requestFocus();
        jStartButton.setEnabled(true);
        jStepButton.setEnabled(true);
        jStopButton.setEnabled(true);
        jReloadButton.setEnabled(false);
        this.jHostButton_actionPerformed(null); // set hostname & port
        // Input to the frame is blocked while setHost runs.
        this.setEnabled(false);
        replay.setHost(InetAddress.getByName(hostname), port);
        this.setEnabled(true);
        this.syncAction();
      } catch (Exception ex) {
          // Re-enabled on failure so an exception from setHost cannot leave the window disabled;
          // the error goes only to standard output.
          this.setEnabled(true);
          ex.printStackTrace(System.out);
      }
  }

  void jOpenButton_actionPerformed(ActionEvent e) {
      // The dialog starts in the working directory, and show blocks until it closes; getFile is
      // null when the user cancels.
      jFileChooser1.setDirectory( System.getProperty("user.dir") );
      jFileChooser1.show();
      if ( jFileChooser1.getFile() != null ) {
        open(new File(jFileChooser1.getDirectory(), jFileChooser1.getFile()).getPath());
      }
  }

  void jStartButton_actionPerformed(ActionEvent e) {
      // Replays from the selected row to the end of the list, because the end bound is exclusive.
      stepRange(jActions.getSelectedIndex(), replay.getActions().size() );
  }

  /**
   * st is the first action index (inclusive) and en the bound (exclusive); the work runs later on
   * the event thread, not in this call.
   */
  void stepRange(int st, int en ) {
    // required trace to be open
    if (replay == null ) {
        return;
    }
    Vector jActionList = replay.getActions(); // local cache
    // Clears the previous mismatch display before every run.
    jErrorArea.setDocument(new DefaultStyledDocument()); // clear last error
    traceThread = new runtThread( replay, jActionList, jActions, jMessages, st, en, this );
    SwingUtilities.invokeLater( traceThread );
  }

  /**
   * Shows the selected action's bundle as a dump on the RawData tab and its detailed text on the
   * breakdown tab; with no selection both tabs keep their old text.
   */
  private void syncAction() {
    BINPSessionAction header = null;
    try {
      header = (BINPSessionAction) jActions.getSelectedValue();
    } catch ( ArrayIndexOutOfBoundsException e ) { ; }

    if (  header != null ) {
      jRawData.setText( BINPUtils.dumpBufferToString( header.getBundle() ));
      jMessageBreakdown.setText(header.toString(true));
    }
  }

  /**
   * Makes the selected row the new start point and refreshes the tabs. A selected action of type 3
   * is refused, and sessionCounter stays where it was. Step also calls this with a null event to
   * pick up the current selection.
   */
  void jActions_mouseClicked(MouseEvent e) {
    BINPSessionAction header = null;
    try {
      header = (BINPSessionAction) jActions.getSelectedValue();
      if ( header == null ) {
        return;
      }
      // action 3 is a message replay
      if( header.getAction() == 3 ) {
        jMessages.append("ERROR: can not set start point to a message replay\n");
        return;
      }
    } catch ( ArrayIndexOutOfBoundsException ie ) { ; }

    // Logs only a real change, so clicking the current start row adds no message.
    if ( sessionCounter != jActions.getSelectedIndex() ) {
      sessionCounter = jActions.getSelectedIndex();
      jMessages.append("INFO: Start point reset too : " + sessionCounter + "\n" );
    }
    this.syncAction();

  }

  /**
   * S steps two actions from the selected row, G replays from the start point to the end, and any
   * other key, such as list navigation, only refreshes the tabs.
   */
  void jActions_keyReleased(KeyEvent e) {
    if( e.getKeyCode() == KeyEvent.VK_S ) {
      jActions_mouseClicked(null);
      // With sessionCounter 4 this replays actions 4 and 5; if both succeed, the counter and
      // selection end on 6.
      stepRange(sessionCounter,sessionCounter + 2 );
      return;
    } else if( e.getKeyCode() == KeyEvent.VK_G ) {
      stepRange(sessionCounter, replay == null ? 0 : replay.getActions().size() );
      return;
    }
    this.syncAction();
  }

  void jStepButton_actionPerformed(ActionEvent e) {
    jActions_mouseClicked(null);
    stepRange(sessionCounter,sessionCounter + 2 );
  }

  /**
   * Nulling replay makes every later stepRange a no-op until Reload or Open. The counter returns
   * to 0, which matches the row Reload selects.
   */
  void jStopButton_actionPerformed(ActionEvent e) {
    replay = null;
    sessionCounter=0;
    this.syncAction();
    jStepButton.setEnabled(false);
    jStartButton.setEnabled(false);
    jStopButton.setEnabled(false);
    jReloadButton.setEnabled(true);
  }

  /**
   * Rebuilds the replay from the last file without asking for the host again. On any exception it
   * reports the error and re-enables the frame, and the buttons stay as they were.
   */
  void jReloadButton_actionPerformed(ActionEvent e) {
    try {
      replay = new BINPSessionReplay(choosenFile);
      // Input is blocked during setHost and restored right after, as in open.
      this.setEnabled(false);
      replay.setHost(InetAddress.getByName(hostname), port);
      this.setEnabled(true);
      // The list is reset to the first row to match sessionCounter, which Stop set to 0.
      jActions.setSelectedIndex(0);
      jActions.ensureIndexIsVisible(0);
      this.syncAction();
      jMessages.append("** New session started\n");
      this.syncAction();
      jStepButton.setEnabled(true);
      jStartButton.setEnabled(true);
      jStopButton.setEnabled(true);
      jReloadButton.setEnabled(false);
    } catch ( Exception ie ) {
      this.setEnabled(true);
      jMessages.append("ERROR: reload failed : " + ie + "\n");
    }
  }

  void jHostButton_actionPerformed(ActionEvent e) {

    HostInfoDialog dlg = new HostInfoDialog();
    boolean packFrame = true;
    if (packFrame) {
        dlg.pack();
    }
    else {
        dlg.validate();
    }
    //Center the window
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    Dimension frameSize = dlg.getSize();
    if (frameSize.height > screenSize.height) {
      frameSize.height = screenSize.height;
    }
    if (frameSize.width > screenSize.width) {
      frameSize.width = screenSize.width;
    }

    dlg.setLocation((screenSize.width - frameSize.width) / 2,
                  (screenSize.height - frameSize.height) / 2);

    // The current values prefill the dialog, and the modal setVisible blocks until it closes, so
    // the reads below get the user's entries.
    dlg.setHost( hostname );
    dlg.setPort( port );
    dlg.setModal( true );
    dlg.setVisible( true );
    hostname = dlg.getHostName();
    port = dlg.getPort();
  }


  void jClearMessages_actionPerformed(ActionEvent e) {
    jMessages.setText("");
  }


  /**
   * Runnable that replays actions from the start index up to endCounter, updating the list,
   * messages and tabs of the enclosing frame as it goes.
   */
  class runtThread implements Runnable {
    BINPSessionReplay replay = null;
    JList jActions = null;
    JTextArea jMessages = null;
    Vector actions = null;
    /**
     * Exclusive upper bound for the action index.
     */
    int endCounter = -1;
    ReplayFrame frame = null;

    public runtThread(BINPSessionReplay replay, Vector actions, JList jActions,
                      JTextArea jMessages, int startC, int endC, ReplayFrame frame ) {
        this.replay = replay;
        this.actions = actions;
        this.jActions = jActions;
        this.jMessages = jMessages;
        this.endCounter = endC;
        this.frame = frame;
        // The start index is written straight into the frame's counter, so the frame's start point
        // moves with the replay.
        frame.sessionCounter = startC;
    }

    /**
     * Runs on the event thread, where stepRange queues it. Start and Step stay disabled until the
     * loop ends or a step fails.
     */
    public void run() {
        if ( replay == null ) {
                return;
        }
        frame.jStartButton.setEnabled(false);
        frame.jStepButton.setEnabled(false);
        // Positions the replay at the start index before the first step.
        replay.setCounter( frame.sessionCounter );
        while ( frame.sessionCounter < endCounter ) {
            jActions.ensureIndexIsVisible( frame.sessionCounter );
            jActions.setSelectedIndex( frame.sessionCounter );
            // Selects and shows each action before it is sent, so the tabs show the action being
            // replayed.
            frame.syncAction();
            try {
              // A false result from stepAction is treated as a failed step and handled below.
              if ( !replay.stepAction() ) {
                jMessages.append("STEP -> ");
                Color oldColor = jMessages.getForeground();
                jMessages.setForeground(Color.red);
                jMessages.append(frame.sessionCounter + " - FAILED\n");

                jMessages.setForeground(oldColor); // reset colour

                // show the difference
                byte[] responseBuffer =replay.getActualReply();
                byte[] session = replay.getAction(frame.sessionCounter).getBundle();
                String response = BINPUtils.dumpBufferToString( responseBuffer );
                String recorded = BINPUtils.dumpBufferToString( session );
                String shortLen = null, longLen = null, remainder = null;

                //  short - shortest string
                //  long - the longest string
                if ( response.length() < recorded.length() ) {
                  shortLen = response;
                  longLen = recorded;
                } else {
                  shortLen = recorded;
                  longLen = response;
                }

                int i = 0;

                // display response first
                DefaultStyledDocument responseDoc = new DefaultStyledDocument();

                SimpleAttributeSet redText = new SimpleAttributeSet();
                StyleConstants.setForeground(redText, Color.red);

                SimpleAttributeSet italicText = new SimpleAttributeSet();
                StyleConstants.setItalic(italicText, true);

                SimpleAttributeSet boldText = new SimpleAttributeSet();
                StyleConstants.setBold(boldText, true);

                responseDoc.insertString(responseDoc.getLength(),"Actual Reply\n", boldText);
                // For example, with an actual dump ABXDE and a recorded dump ABC, indices 0 to 2
                // are compared, X and C at index 2 are marked red, and the tail DE is added in
                // italics.
                for( ; i < shortLen.length(); i++ ) {
                  if ( response.charAt(i) == recorded.charAt(i) ) {
                    responseDoc.insertString(responseDoc.getLength(), String.valueOf(response.charAt(i)), null);
                  } else {
                    responseDoc.insertString(responseDoc.getLength(), String.valueOf(response.charAt(i)), redText);
                  }
                }
                // The part of the longer dump beyond the compared length is appended in italics
                // after each section.
                responseDoc.insertString(responseDoc.getLength(), longLen.substring(i), italicText);

                // recorded response
                responseDoc.insertString(responseDoc.getLength(),"\nRecorded Reply\n", boldText);
                for( i = 0; i < shortLen.length(); i++ ) {
                  if ( response.charAt(i) == recorded.charAt(i) ) {
                    responseDoc.insertString(responseDoc.getLength(), String.valueOf(recorded.charAt(i)), null);
                  } else {
                    responseDoc.insertString(responseDoc.getLength(), String.valueOf(recorded.charAt(i)), redText);
                  }
                }
                responseDoc.insertString(responseDoc.getLength(), longLen.substring(i), italicText);
                jErrorArea.setDocument(responseDoc);
                jErrorArea.requestFocus();

                jErrorPanel.requestFocus();
                // Switches to the Error Information tab, which is index 1 because of the order in
                // jbInit.
                ReplayFrame.this.jInfoPane.setSelectedIndex(1);
                frame.jStartButton.setEnabled(true);
                frame.jStepButton.setEnabled(true);
                // The counter is not advanced, so the failed action stays selected, and the next
                // Start or Step begins from it.
                return;
              }
              jMessages.append("STEP -> ");
              jMessages.append(frame.sessionCounter + " - OK (" + replay.getAction(frame.sessionCounter) + ")\n");
            } catch ( ArrayIndexOutOfBoundsException e ) {
              // An index out of range while stepping ends the session just as Stop does.
              ReplayFrame.this.jStopButton_actionPerformed(null);
              return;
            } catch ( SocketException e ) {
                // connection rejected - stop replay
                ReplayFrame.this.jStopButton_actionPerformed(null);
                return;
            } catch ( Exception e ) {
              // Any other exception is printed, and the loop moves on to the next action.
              e.printStackTrace(System.out);
            }
            frame.sessionCounter++;
        }
        // Selects the action after the last one replayed, so the next Step continues from there.
        jActions.ensureIndexIsVisible( frame.sessionCounter );
        jActions.setSelectedIndex( frame.sessionCounter );
        frame.syncAction();
        frame.jStartButton.setEnabled(true);
        frame.jStepButton.setEnabled(true);

    }
  }
}
