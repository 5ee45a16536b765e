/*
 * Swing window that loads a recorded binary protocol session, lists its actions and replays them
 * against a chosen host and port, showing where a live result differs from the recording. Opening
 * a file builds a BINPSessionReplay, fills the action list, asks for host and port through a modal
 * dialog and connects the replay to them. Start, Step and the S and G keys all go through
 * stepRange, which queues a runtThread on the Swing event thread. That runner advances the shared
 * sessionCounter cursor, logs each step to the message area and stops at the first failure with a
 * highlighted diff. Stop discards the replay, and after that only Open or Reload build a new one.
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
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.net.InetAddress;
import java.net.SocketException;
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
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

public class ReplayFrame extends JFrame {

	JPanel contentPane;
	JMenuBar jMenuBar1 = new JMenuBar();
	JMenu jMenuFile = new JMenu();
	JMenuItem jMenuFileExit = new JMenuItem();
	JMenu jMenuHelp = new JMenu();
	JMenuItem jMenuHelpAbout = new JMenuItem();
	JToolBar jToolBar = new JToolBar();
	JButton jOpenButton = new JButton();
	JButton jStartButton = new JButton();
	JButton jStopButton = new JButton();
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
	private FileDialog jFileChooser1 = new FileDialog(this);
	/**
	 * Host the replay connects to. The no-argument constructor fills it with the local host name,
	 * and the host dialog's result replaces it each time that dialog closes.
	 */
	private String hostname = null;
	/**
	 * Port offered in the host dialog and passed to setHost. The dialog's value replaces it
	 * whenever the dialog closes.
	 */
	private int port = 9003;

	/**
	 * Current session. It is null before a file is opened and after Stop, and stepRange returns at
	 * once while it is null.
	 */
	BINPSessionReplay replay = null;

	//Construct the frame, opening the given recording
	public ReplayFrame(String filename) {
		// Window events must be enabled so that processWindowEvent receives the closing event that
		// exits the program.
		enableEvents(AWTEvent.WINDOW_EVENT_MASK);
		// A failure here is printed and the rest of the layout stays unbuilt. For example, a
		// missing icon resource makes ImageIcon fail on its null URL.
		try {
			jbInit();
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		// hostname is not looked up here, so the host dialog that open shows starts without a
		// preset host.
		open(filename);
	}
	//Start the window, on the recording named by the first argument if one is given
	public static void main(String[] args) {
		ReplayFrame frame = (args.length > 0) ? new ReplayFrame(args[0]) : new ReplayFrame();
		frame.setVisible(true);
	}
	//Construct the frame
	public ReplayFrame() {
		try {
			// The default host is this machine's name. If that cannot be resolved, hostname stays
			// null until the host dialog sets it.
			hostname = java.net.InetAddress.getLocalHost().getHostName();
		} catch (java.net.UnknownHostException ex){}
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
		// Icons are resolved relative to this class's package on the classpath.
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
		// Start, Step and Stop stay disabled until open has loaded a recording.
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
		jActions.setFont(new java.awt.Font("Monospaced", 0, 14));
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
		// The order of these tabs fixes their indexes: raw data is 0, error information is 1 and
		// message breakdown is 2. run relies on index 1 after a failure.
		jInfoPane.add(jRawDataPanel, "RawData");
		jRawDataPanel.add(jRawDataScroller, BorderLayout.CENTER);
		jRawDataScroller.getViewport().add(jRawData, null);
		jInfoPane.add(jErrorPanel,"Error Information");
		jErrorPanel.add(jScrollPane4, BorderLayout.CENTER);
		jInfoPane.add(jIMessageBreakdownPanel,"Message breakdown");
		jIMessageBreakdownPanel.add(jMessageBreakdownScrollPane,BorderLayout.CENTER);
		jMessageBreakdownScrollPane.add(jMessageBreakdown,null);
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
		Dimension frmSize = this.getSize();
		Point loc = this.getLocation();
		// Centers the dialog over the frame using its preferred size. A 300x200 dialog over an
		// 820x520 frame at (100,100) lands at (360,260).
		dlg.setLocation((frmSize.width - dlgSize.width) / 2 + loc.x, (frmSize.height - dlgSize.height) / 2 + loc.y);
		dlg.setModal(true);
		dlg.pack();
		// The dialog is modal, so show blocks until it is closed.
		dlg.show();
	}
	//Overridden so we can exit when window is closed
	protected void processWindowEvent(WindowEvent e) {
		super.processWindowEvent(e);
		if (e.getID() == WindowEvent.WINDOW_CLOSING) {
			jMenuFileExit_actionPerformed(null);
		}
	}

	/**
	 * Recording last passed to open. Reload parses this file again.
	 */
	private File choosenFile = null;

	/**
	 * The host dialog is modal and returns before setHost, so the host and port chosen there are
	 * the ones used. The window is disabled while setHost runs. Any failure is printed and the
	 * window enabled again, and by then the buttons are already enabled.
	 */
	void open(String strFilename) {
		try {
			choosenFile = new File(strFilename);
			// Parsing happens in this constructor. If it throws, the list and the buttons keep
			// their previous state.
			replay = new BINPSessionReplay(choosenFile);
			jActions.setListData(replay.getActions());
			jActionsPanel.requestFocus();
			jStartButton.setEnabled(true);
			jStepButton.setEnabled(true);
			jStopButton.setEnabled(true);
			// Reload stays off because it is only enabled once Stop has discarded the session.
			jReloadButton.setEnabled(false);
			jHostButton_actionPerformed(null);
			this.setEnabled(false);
			replay.setHost(InetAddress.getByName(hostname),port);
			this.setEnabled(true);
			syncAction();
		} catch (Exception ex) {
			this.setEnabled(true);
			ex.printStackTrace(System.out);
		}
	}

	void jOpenButton_actionPerformed(ActionEvent e) {
		// The chooser starts in the working directory each time. show blocks until the user picks
		// or cancels, and getFile is null on cancel.
		jFileChooser1.setDirectory(System.getProperty("user.dir"));
		jFileChooser1.show();
		if (jFileChooser1.getFile() != null)
			open(new File(jFileChooser1.getDirectory(), jFileChooser1.getFile()).getPath());
	}

	/**
	 * Replays actions from start up to but not including endCounter. stepRange hands it to
	 * SwingUtilities.invokeLater, so run executes on the event dispatch thread, and all its Swing
	 * calls happen there.
	 */
	class runtThread implements Runnable {

		BINPSessionReplay replay = null;
		JList jActions = null;
		JTextArea jMessages = null;
		Vector actions = null;
		int endCounter = -1;
		ReplayFrame frame = null;

		public runtThread(BINPSessionReplay replay, Vector actions, JList jActions, JTextArea jMessages, int start, int endCounter, ReplayFrame parentFrame) {
			this.replay = replay;
			this.actions = actions;
			this.jActions = jActions;
			this.jMessages = jMessages;
			this.endCounter = endCounter;
			frame = parentFrame;
			// The start index goes into the frame's cursor as soon as the runner is built, so the
			// frame and the runner share one counter.
			frame.sessionCounter = start;
		}

		public void run() {
			if (replay == null) { return; }

			// Start and Step are disabled for the run. They are enabled again on a normal end or
			// on a failure, but the Stop paths leave them disabled.
			frame.jStartButton.setEnabled(false);
			frame.jStepButton.setEnabled(false);

			replay.setCounter(frame.sessionCounter);

			// Step passes cursor+2 as the end, so from cursor 4 the loop runs actions 4 and 5.
			// Start passes the list size, so it runs to the last action.
			while (frame.sessionCounter < endCounter) {

				jActions.ensureIndexIsVisible(frame.sessionCounter);
				jActions.setSelectedIndex(frame.sessionCounter);
				frame.syncAction();
				try {
					// A false result from stepAction is logged as FAILED and shown as a diff, and
					// it ends the run.
					if (!replay.stepAction()) {
						jMessages.append("STEP -> ");
						// The colour is restored straight after the append, because a JTextArea
						// has one foreground for all of its text.
						Color curCol = jMessages.getForeground();
						jMessages.setForeground(Color.red);
						jMessages.append(frame.sessionCounter + " - FAILED\n");
						jMessages.setForeground(curCol);

						byte[] actualReply = replay.getActualReply();
						byte[] bufSend = replay.getAction(frame.sessionCounter).getBundle();

						// The two buffers are compared as their text dumps, character by
						// character, rather than byte by byte.
						String actualReplyString = BINPUtils.dumpBufferToString(actualReply);
						String bufSendString = BINPUtils.dumpBufferToString(bufSend);

						String smallest = null;
						String largest = null;

						// Only the first smallest.length() characters can be compared in pairs.
						// The rest of the longer dump is appended after each section in italics,
						// without highlighting.
						if (actualReplyString.length() < bufSendString.length()) {
							smallest = actualReplyString;
							largest = bufSendString;
						} else {
							smallest = bufSendString;
							largest = actualReplyString;
						}

						int d = 0;
						DefaultStyledDocument doc = new DefaultStyledDocument();
						MutableAttributeSet highlitRed = new SimpleAttributeSet();
						StyleConstants.setForeground(highlitRed, Color.red);
						MutableAttributeSet left = new SimpleAttributeSet();
						StyleConstants.setItalic(left,true);
						MutableAttributeSet title = new SimpleAttributeSet();
						StyleConstants.setBold(title,true);
						doc.insertString(doc.getLength(),"Actual Reply\n",title);
						// Differing characters are painted red. With dumps of 10 and 14
						// characters, positions 0 to 9 are compared, and positions 10 to 13 of the
						// longer dump follow in italics.
						for (; d < smallest.length(); d++) {
							if (actualReplyString.charAt(d) == bufSendString.charAt(d)) {
								doc.insertString(doc.getLength(), String.valueOf(actualReplyString.charAt(d)), null);
							} else {
								doc.insertString(doc.getLength(), String.valueOf(actualReplyString.charAt(d)), highlitRed);
							}
						}
						doc.insertString(doc.getLength(),largest.substring(d),left);
						doc.insertString(doc.getLength(),"\nRecorded Reply\n",title);
						// The recorded section repeats the same comparison from position 0 but
						// prints the recorded dump's characters.
						for (d = 0; d < smallest.length(); d++) {
							if (actualReplyString.charAt(d) == bufSendString.charAt(d)) {
								doc.insertString(doc.getLength(), String.valueOf(bufSendString.charAt(d)), null);
							} else {
								doc.insertString(doc.getLength(), String.valueOf(bufSendString.charAt(d)), highlitRed);
							}
						}
						doc.insertString(doc.getLength(),largest.substring(d),left);

						jErrorArea.setDocument(doc);
						jErrorArea.requestFocus();
						jErrorPanel.requestFocus();
						// Index 1 is the Error Information tab.
						jInfoPane.setSelectedIndex(1);

						frame.jStartButton.setEnabled(true);
						frame.jStepButton.setEnabled(true);

						// Returning before the increment leaves sessionCounter and the selection
						// on the failing action, so the next Start or Step begins there.
						return;

					} else {
						jMessages.append("STEP -> ");
						jMessages.append(frame.sessionCounter + " - OK (" + replay.getAction(frame.sessionCounter) + ")\n");
					}
				} catch (ArrayIndexOutOfBoundsException ignore) {
					ReplayFrame.this.jStopButton_actionPerformed(null);
					return;
				} catch (SocketException ex) {
					ReplayFrame.this.jStopButton_actionPerformed(null);
					return;
				} catch (Exception ex) {
					ex.printStackTrace(System.out);
				}

				frame.sessionCounter++;
			}

			// After a full run sessionCounter equals endCounter. When that is past the last row,
			// JList ignores the index and the previous selection stays in place.
			jActions.ensureIndexIsVisible(frame.sessionCounter);
			jActions.setSelectedIndex(frame.sessionCounter);
			frame.syncAction();

			frame.jStartButton.setEnabled(true);
			frame.jStepButton.setEnabled(true);
		}
	}

	void jStartButton_actionPerformed(ActionEvent e) {
		// Replays from the selected row, or the cursor when no row is selected, to the end of the list.
		int start = jActions.getSelectedIndex();
		stepRange(start < 0 ? sessionCounter : start, replay.getActions().size());
	}

	/**
	 * Clears the previous diff and queues a runner for actions start to end-1. The runner sets
	 * sessionCounter to start when it is built, before it runs.
	 */
	void stepRange(int start, int end) {
		if (replay == null) { return; }

		Vector actions = replay.getActions();
		jErrorArea.setDocument(new DefaultStyledDocument());
		traceThread = new runtThread(replay, actions, jActions, jMessages, start, end, this);
		SwingUtilities.invokeLater(traceThread);
	}
	/**
	 * Fills the raw-data tab with a dump of the selected action's bundle and the breakdown tab
	 * with its detailed text. With no selection, both keep their previous contents.
	 */
	private void syncAction() {
		BINPSessionAction action = null;
		try {
			action = (BINPSessionAction)jActions.getSelectedValue();
		} catch (ArrayIndexOutOfBoundsException ex) {}

		if (action != null) {
			jRawData.setText(BINPUtils.dumpBufferToString(action.getBundle()));
			jMessageBreakdown.setText(action.toString(true));
		}
	}

	/**
	 * Moves the replay cursor to the selected row, but refuses rows whose action code is 3 with an
	 * error message. Step and the S key call it with a null event so they pick up the current
	 * selection first.
	 */
	void jActions_mouseClicked(MouseEvent e) {
		try {
			BINPSessionAction action = (BINPSessionAction)jActions.getSelectedValue();
			if (action == null) { return;}
			if (action.getAction() == 3) {
				jMessages.append("ERROR: can not set start point to a message replay\n");
				return;
			}
		} catch (ArrayIndexOutOfBoundsException ai) {}

		// A message is logged only when the cursor actually moves. Clicking the current row just
		// refreshes the panes.
		if (sessionCounter != jActions.getSelectedIndex()) {
			sessionCounter = jActions.getSelectedIndex();
			jMessages.append("INFO: Start point reset too : "+sessionCounter+"\n");
		}
		syncAction();
	}

	void jActions_keyReleased(KeyEvent e) {
		// S steps from the cursor like the Step button, and G runs from the cursor to the end. Any
		// other key, such as an arrow that moved the selection, only refreshes the panes.
		if (e.getKeyCode() == KeyEvent.VK_S) {
			this.jActions_mouseClicked(null);
			stepRange(sessionCounter, sessionCounter + 2);
			return;
		} else if (e.getKeyCode() == KeyEvent.VK_G) {
			if (replay != null) {
				stepRange(sessionCounter, replay.getActions().size());
			}
			return;
		}
		syncAction();
	}

	/**
	 * Runner most recently queued by stepRange.
	 */
	private runtThread traceThread = null;
	private JList jActions = new JList<BINPSessionAction>();
	private JTabbedPane jInfoPane = new JTabbedPane();
	private JPanel jRawDataPanel = new JPanel();
	/**
	 * Replay cursor: the index of the next action to run. It is shared with runtThread, and Stop
	 * resets it to 0.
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

	void jStepButton_actionPerformed(ActionEvent e) {
		// If the selected row is refused as a start point, the cursor does not move and the step
		// runs from the previous cursor.
		jActions_mouseClicked(null);
		stepRange(sessionCounter, sessionCounter + 2);
	}

	void jStopButton_actionPerformed(ActionEvent e) {
		// Dropping the replay makes later stepRange calls return at once. Any runner already built
		// keeps its own reference to the old session.
		replay = null;
		sessionCounter = 0;
		syncAction();
		jStepButton.setEnabled(false);
		jStartButton.setEnabled(false);
		jStopButton.setEnabled(false);
		// From here only Open or Reload build a new session.
		jReloadButton.setEnabled(true);
	}

	void jReloadButton_actionPerformed(ActionEvent e) {
		try {
			// Reparses the last opened file and reuses the current host and port. A failed reload is
			// reported, enables the window again and leaves the buttons as Stop set them.
			replay = new BINPSessionReplay(choosenFile);
			this.setEnabled(false);
			replay.setHost(InetAddress.getByName(hostname),port);
			this.setEnabled(true);
			// Selects the first row so the panes show action 0. sessionCounter is not touched
			// here, because Stop, the only thing that enables Reload, already reset it to 0.
			jActions.setSelectedIndex(0);
			jActions.ensureIndexIsVisible(0);
			syncAction();

			jMessages.append("** New session started\n");

			syncAction();
			jStepButton.setEnabled(true);
			jStartButton.setEnabled(true);
			jStopButton.setEnabled(true);
			jReloadButton.setEnabled(false);
		} catch (Exception ex) {
			this.setEnabled(true);
			jMessages.append("ERROR: reload failed : " + ex + "\n");
		}
	}

	void jHostButton_actionPerformed(ActionEvent e) {
		// Although named frame, this is a dialog. It is pre-filled with the current host and port,
		// and its values are read back after it closes.
		HostInfoDialog frame = new HostInfoDialog();


		//Validate frames that have preset sizes
		//Pack frames that have useful preferred size info, e.g. from their layout
		boolean packFrame = true;
		if (packFrame) {
			frame.pack();
		}
		else {
			frame.validate();
		}

		//Center the window
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension frameSize = frame.getSize();
		if (frameSize.height > screenSize.height) {
			frameSize.height = screenSize.height;
		}
		if (frameSize.width > screenSize.width) {
			frameSize.width = screenSize.width;
		}
		frame.setLocation((screenSize.width - frameSize.width) / 2, (screenSize.height - frameSize.height) / 2);
		frame.setHost(hostname);
		frame.setPort(port);
		frame.setModal(true);
		// The dialog is modal, so setVisible blocks until it closes, and the values read below are
		// the ones the user left in it.
		frame.setVisible(true);

		hostname = frame.getHostName();
		port = frame.getPort();
	}

	void jClearMessages_actionPerformed(ActionEvent e) {
		jMessages.setText("");
	}
}
