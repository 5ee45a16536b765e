package com.norberen.dtools.mvc.common.toolbar.toolbars.abstracttoolbar.view;

import com.norberen.dtools.applicationstartup.ApplicationEnvironment;
import com.norberen.dtools.common.gui.DPI;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Insets;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.border.TitledBorder;

/**
 * Swing base for toolbars. Subclasses fill in createButtons, addComponentsToGroups and
 * initListeners.
 */
public abstract class AbstractToolBarView extends JToolBar implements IToolBarView {
	
  /**
   * The combo box height in pixels
   */
  protected final int COMBOBOX_HEIGHT = DPI.getDefaultComboBoxHeight();
  /**
   * The default width in pixels
   */
  protected final int COMBOBOX_DEFAULT_WIDTH = 100;
  /**
   * A dimension for physical separation between grouping buttons
   */
  protected final Dimension separatorDim = new Dimension (2, 0);
  /**
   * Whether the GUI is currently being updated.
   */
  protected AtomicBoolean isGUIUpdating = new AtomicBoolean(false);

  /**
   * Instantiate the View
   */
  public AbstractToolBarView() {
    // Runs the abstract hooks before subclass field initialisers. Buttons created in createButtons
    // must not be overwritten by subclass field initialisers.
    initComponents();
  }

  /**
   * Perform initialisations of view specific elements.
   */
  protected void initComponents() {
    // Order matters: buttons must exist before they are grouped, and before listeners are attached
    // to them.
    initSelf();
    createButtons();
    addComponentsToGroups();
    initListeners();
  }

  /**
   * Initialise this view.
   */
  protected void initSelf() {
    // Keeps the toolbar docked. The flow layout replaces the JToolBar default layout and packs
    // groups left with no gaps.
    this.setFloatable(false);
    setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
    // Opaque is needed for the background colour to paint. Group panels are transparent, so this
    // colour shows through them.
    setOpaque(true);
    setBackground(Color.decode("#F2F5FA"));
  }

  /**
   * Create the buttons objects to be placed on this toolbar.
   */
  protected abstract void createButtons();


  /**
   * Method to create a panel for aggregating buttons into grouped areas on the toolbar.
   * 
   * @param text
   *          The text to display on the panel
   * @return The panel
   */
  final protected JPanel createGroupPanel(String text) {
    JPanel panel = new JPanel();
    panel.setOpaque (false);
    panel.setLayout(new FlowLayout(FlowLayout.LEFT, 2, 2));
    // The fixed insets ignore the default TitledBorder insets. A top inset of 13, scaled by DPI,
    // leaves room for the title text.
    TitledBorder titleBorder = new TitledBorder(BorderFactory.createLineBorder(Color.LIGHT_GRAY, 1), text) {
      private Insets customInsets = DPI.getEnlargementInset(new Insets(13, 4, 4, 4));
      @Override
      public Insets getBorderInsets(Component c) {
        return customInsets;
      }
    };
    titleBorder.setTitleJustification(TitledBorder.CENTER);
    // A 10 point title, enlarged by the DPI scale.
    titleBorder.setTitleFont(new Font (Font.SANS_SERIF, Font.PLAIN, DPI.getEnlargementSize(10)));
    panel.setBorder(titleBorder);
    return panel;
  }

  /**
   * Add items to their correct groups
   */
  protected abstract void addComponentsToGroups();

  /**
   * Method to instantiate a renderer with a horizontal alignment set to centre
   * 
   * @return The renderer object
   */
  protected DefaultListCellRenderer createHorizontalRenderer() {
    DefaultListCellRenderer renderer = new DefaultListCellRenderer();
    renderer.setHorizontalAlignment(DefaultListCellRenderer.CENTER);
    return renderer;
  }

  /**
   * Returns a dimension with at least the default combo box width (slightly wider when not on Windows)
   * and the fixed combo box height.
   * 
   * @param initial The initial dimension to check
   * @return A new dimension with the combo box height
   */
  protected final Dimension minHeightDimensionBug(Dimension initial) {
    // The width is the DPI-adjusted width raised to at least 100, or 105 when not on Windows. If
    // the adjusted width is 80, the result is 100 on Windows and 105 elsewhere. The initial height
    // is always discarded in favour of COMBOBOX_HEIGHT.
    int defaultWidth = DPI.adjustComboBoxWidth( (int)initial.getWidth() );
    if (!ApplicationEnvironment.isWindows()) {
    	defaultWidth = Math.max(defaultWidth, COMBOBOX_DEFAULT_WIDTH + 5);
    } else {
    	defaultWidth = Math.max(defaultWidth, COMBOBOX_DEFAULT_WIDTH);
    }
    return new Dimension(defaultWidth, COMBOBOX_HEIGHT);
  }

  /**
   * Add listeners to the toolbar.
   */
  abstract protected void initListeners();
}
