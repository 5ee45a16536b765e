/*
 * Shows the selected structure inside a titled panel. The name label sits on the west side, and a
 * right-aligned row on the east holds a condition count label and a condition encoding label. The
 * constructor builds these components once. setSelectedStructure then fills them from a structure
 * node, picking the name icon by structure type and showing the condition row only for conditional
 * structures.
 */
package com.norberen.dtools.mvc.stred.structuretreepanel.selectedstructurepanel.view.structureinfopanel;

import com.norberen.dtools.common.gui.GuiUtils;
import com.norberen.dtools.common.gui.icons.MFIcon;
import com.norberen.dtools.components.structureio.components.nodes.str.ConditionalStructureNode;
import com.norberen.dtools.components.structureio.components.nodes.str.StructureNode;
import com.norberen.dtools.nls.NLS;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.BevelBorder;

/**
 * Shows the information about the currently selected structure.
 */
public class StructureInfoPanel extends JPanel {

  private JPanel      _titledPanel;

  private JLabel      _nameLabel;

  private JPanel      _conditionPanel;

  private JLabel      _numOfConditionsLabel;

  private JLabel      _conditionalEncoding;

  public StructureInfoPanel() {
    init();
  }

  public void init() {
    initSelf();
    initComponents();
  }

  /**
   * Must run before initComponents, because the name label and the condition panel are both added
   * to _titledPanel, which is created here.
   */
  private void initSelf() {
    setLayout(new BorderLayout());

    _titledPanel = GuiUtils.createDefaultTitlePanel(NLS.get("StructureEditor.Selected.StructureInfo"));
    add(_titledPanel, BorderLayout.CENTER);
    _titledPanel.setLayout(new BorderLayout());
  }

  private void initComponents() {
    initNamePanel();
    initConditionalPanel();
  }

  private void initNamePanel() {
    _nameLabel = createJLabel();
    _titledPanel.add(_nameLabel, BorderLayout.WEST);
  }

  private void initConditionalPanel() {
    // Right alignment with a 5 pixel horizontal gap and no vertical gap, so the two condition
    // labels line up against the east edge.
    _conditionPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 5, 0));
    _numOfConditionsLabel = createJLabel();
    _conditionPanel.add(_numOfConditionsLabel);
    _conditionalEncoding = createJLabel();
    _conditionPanel.add(_conditionalEncoding);
    _titledPanel.add(_conditionPanel, BorderLayout.EAST);
  }

  private JLabel createJLabel() {
    JLabel label = new JLabel();
    // The lowered bevel is the outer border; the empty border inside it adds 1 pixel of padding
    // above and below and 2 pixels on the left and right.
    label.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED), BorderFactory.createEmptyBorder(1, 2, 1, 2)));
    return label;
  }

  public void setSelectedStructure(StructureNode structureNode) {
    // Stays false for a null or DEFAULT structure, so the condition row is hidden; the labels keep
    // their old text but are not visible.
    boolean showConditions = false;
    if (structureNode == null) {
      _nameLabel.setIcon(MFIcon.LAYOUT.getDefaultSizeIcon());
      setNameText(NLS.get("StructureEditor.Selected.StructureInfo.NoStructures"));
    } else {
      setNameText(structureNode.getName());
      switch (structureNode.getStructureType()) {
        case DEFAULT: {
          _nameLabel.setIcon(MFIcon.LAYOUT_DEFAULT.getDefaultSizeIcon());
          break;
        }
        case CONDITIONAL: {
          _nameLabel.setIcon(MFIcon.LAYOUT_CONDITIONAL.getDefaultSizeIcon());
          ConditionalStructureNode csNode = (ConditionalStructureNode) structureNode;
          // The localized pattern gets the condition count as its only format argument.
          _numOfConditionsLabel.setText(String.format(NLS.get("StructureEditor.Selected.Conditions"), csNode.getNumberOfConditions()));
          _conditionalEncoding.setText(csNode.getConditionEncoding().toString());
          showConditions = true;
          break;
        }
      }
    }
    // Runs after every branch, so switching from a conditional structure to any other case hides
    // the row again.
    _conditionPanel.setVisible(showConditions);
  }

  private void setNameText(String fullName) {
    // The name must not be null. A name longer than 50 characters keeps its first 47 characters
    // plus "...", for exactly 50; a 60-character name becomes 47 + 3 = 50, and a 50-character name
    // is shown whole.
    if (fullName.length() > 50) {
      fullName = fullName.substring(0, 47).concat("...");
    }
    _nameLabel.setText(fullName);
  }

}
