package com.norberen.dtools.mvc.common.about;

import com.norberen.dtools.common.gui.GuiUtils;
import com.norberen.dtools.common.gui.NewEscapeDialog;
import com.norberen.dtools.common.gui.icons.MFIcon;
import com.norberen.dtools.components.editing.codeset.DTCodePage;
import com.norberen.dtools.mvc.abstractbase.IBaseView;
import com.norberen.dtools.nls.NLS;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.border.EmptyBorder;

public class AboutView extends NewEscapeDialog implements IAboutView {
  /*******************************
   * Private attributes
   */
  private AboutController _controller;
  /**
   * Base label font for deriving sized variants. It is set in initTopPanel and read again in
   * initBottomPanel, so it must be set before the bottom panel is built.
   */
  private Font            _defaultFont;

  // gui components we need to update post
  private JLabel          _fileName;
  private JLabel          _fileVersion;
  private JLabel          _dbcsRegion;
  private JLabel          _bitString;
  private JLabel          _copyrightVersion;
  private JLabel          _javaVersion;

  /*****************************************************************************
   * Constructor
   ****************************************************************************/
  public AboutView(AboutController controller) {
    // The title is the localized application name, the same text the model uses for the file
    // description.
    super(NLS.get("ApplicationName"), MFIcon.MF_LOGO);
    _controller = controller;
    initComponents();
  }

  /*******************************
   * Begin Private Methods
   */
  private void initComponents() {
    JPanel contentPanel = new JPanel();
    getContentPane().add(contentPanel);
    // Stacks the top panel, a separator and the bottom panel vertically.
    contentPanel.setLayout(new BoxLayout(contentPanel, BoxLayout.Y_AXIS));

    JPanel topPanel = initTopPanel();
    // This order matters: initBottomPanel derives its font from _defaultFont, which only
    // initTopPanel assigns. Swapping the two calls would leave it null.
    JPanel bottomPanel = initBottomPanel();

    // add them to the content pane
    contentPanel.add(topPanel);
    contentPanel.add(new JSeparator());
    contentPanel.add(bottomPanel);
  }

  private JPanel initTopPanel() {
    JPanel topPanel = new JPanel(new BorderLayout());
    topPanel.setBorder(new EmptyBorder(10, 10, 10, 10));

    // add dt logo
    topPanel.add(new JLabel(MFIcon.MF_LOGO_ABOUT.getCustomSizeIcon(156, 85)), BorderLayout.WEST);

    // show version details
    JPanel detailsPanel = new JPanel();
    detailsPanel.setLayout(new BoxLayout(detailsPanel, BoxLayout.Y_AXIS));
    // The 30 pixel left inset keeps the text clear of the logo placed to the west.
    detailsPanel.setBorder(new EmptyBorder(10, 30, 10, 20));

    // add the file descriptor (e.g. ApplicationName)
    // this will be bold
    _fileName = new JLabel();
    _defaultFont = _fileName.getFont();
    // Only the application name and the "Java" heading are bold. The other detail labels are
    // plain, all at 12 points.
    _fileName.setFont(_defaultFont.deriveFont(Font.BOLD, 12f));
    detailsPanel.add(_fileName);

    // add build information
    _fileVersion = new JLabel();
    _fileVersion.setFont(_defaultFont.deriveFont(Font.PLAIN, 12f));
    detailsPanel.add(_fileVersion);

    // code page region
    _dbcsRegion = new JLabel();
    _dbcsRegion.setFont(_defaultFont.deriveFont(Font.PLAIN, 12f));
    detailsPanel.add(_dbcsRegion);

    // add some space
    detailsPanel.add(Box.createVerticalStrut(10));

    // the Java label will be bold
    JLabel javaLabel = new JLabel("Java");
    _defaultFont = javaLabel.getFont();
    javaLabel.setFont(_defaultFont.deriveFont(Font.BOLD, 12f));
    detailsPanel.add(javaLabel);

    // Java info group

    // Java version
    _javaVersion = new JLabel();
    _javaVersion.setFont(_defaultFont.deriveFont(Font.PLAIN, 12f));
    detailsPanel.add(_javaVersion);

    // detect 32 or 64 bit java
    _bitString = new JLabel();
    _bitString.setFont(_defaultFont.deriveFont(Font.PLAIN, 12f));
    detailsPanel.add(_bitString);

    // add some space
    detailsPanel.add(Box.createVerticalStrut(10));

    // push the copyright to the bottom
    detailsPanel.add(Box.createVerticalGlue());

    // Copyright
    _copyrightVersion = new JLabel();
    _copyrightVersion.setFont(_defaultFont.deriveFont(Font.PLAIN, 12f));
    detailsPanel.add(_copyrightVersion);

    // add version details to this dialog
    topPanel.add(detailsPanel, BorderLayout.CENTER);

    return topPanel;
  }

  private JPanel initBottomPanel() {
    JPanel bottomPanel = new JPanel(new BorderLayout());
    bottomPanel.setBorder(new EmptyBorder(10, 10, 10, 10));

    // add the copyright warning
    String copyrightWarning = NLS.get("AboutDialog.CopyrightWarning");
    // Four rows by fifty columns sets the notice's preferred size. Word wrapping keeps long text
    // inside that width.
    JTextArea textArea = new JTextArea(4, 50);
    textArea.setWrapStyleWord(true);
    textArea.setLineWrap(true);
    textArea.setFont(_defaultFont.deriveFont(Font.PLAIN, 11f));
    textArea.setText(copyrightWarning);
    textArea.setOpaque(false);
    textArea.setEditable(false);
    // Not opaque, not editable and with no highlighter, the text area looks like a label and
    // paints no selection.
    textArea.setHighlighter(null);

    bottomPanel.add(textArea, BorderLayout.CENTER);

    JPanel buttonPanel = new JPanel();
    JButton okButton = new JButton(NLS.get("AboutDialog.OK"));
    // Fixed width of 100, using the shared button height.
    okButton.setPreferredSize(new Dimension(100, GuiUtils.BUTTON_HEIGHT));
    okButton.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent actionEvent) {
        // Closes and releases the dialog. This is the only action the dialog defines.
        dispose();
      }
    });
    buttonPanel.add(okButton);
    buttonPanel.setBorder(new EmptyBorder(10, 10, 0, 0));
    // Centers the button panel vertically within the bottom panel.
    buttonPanel.setAlignmentY(JComponent.CENTER_ALIGNMENT);

    bottomPanel.add(buttonPanel, BorderLayout.EAST);

    return bottomPanel;
  }

  /*****************************************************************************
   * IAboutView implementation
   ****************************************************************************/
  @Override
  public void showInitialView() {
    // do nothing here - use showInitialView(IBaseView parent) method.
  }

  /**
   * Labels are filled here rather than in the constructor, so each showing reads the controller's
   * current values.
   */
  @Override
  public void showInitialView(IBaseView parentView) {
    _fileName.setText(_controller.getFileDescriptionString());
    // If the model found no version, String.format prints the null value as "null".
    _fileVersion.setText(String.format(NLS.get("AboutDialog.FileVersion"), _controller.getFileVersionString()));
    // The region is read fresh on each showing, using the region value's name().
    String dbcsString = DTCodePage.getRegion().name();
    _dbcsRegion.setText(String.format(NLS.get("AboutDialog.Region"), dbcsString));
    _bitString.setText(_controller.getBitString());
    _copyrightVersion.setText(_controller.getCopyrightString());
    _javaVersion.setText(String.format(NLS.get("AboutDialog.JavaVersion"), _controller.getJavaVersion()));
    // The parent view must be an AWT Component or this cast throws ClassCastException. A null
    // parent passes the cast.
    super.showInitialView((Component) parentView, false);
  }

  /*****************************************************************************
   * IBaseView implementation
   ****************************************************************************/
  @Override
  public void updateView(PropertyChangeEvent propertyChangeEvent) {
    // Nothing to update
  }

}
