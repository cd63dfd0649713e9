/*
 * Builds a three-row grid-bag form for a tool step: a button that opens the tool gallery and keeps
 * the picked tool, then minimum and maximum integer fields for the count and for the size. The
 * getters and setters read and write those components directly, so the panel keeps no separate
 * copy of the values. A caller fills the form with the setters and reads the edited values back
 * with the getters. The row labels come from the resources/Bundle resource bundle.
 */
package com.bratevia.ui.stepeditors;

import com.bratevia.tool.Tool;
import com.bratevia.ui.gallery.ToolGalleryButton;
import com.bratevia.ui.gallery.ToolGalleryDialog;
import com.bratevia.ui.util.IntegerTextField;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * ToolStepEditPanel provides a panel to edit the parameters for the ToolStep: the tool, which is
 * picked from the tools gallery, and the ranges of its count and size.
 */
public class ToolStepEditPanel extends JPanel {
  private static final long serialVersionUID = -3344791865617392094L;

  /**
   * Holds the panel's tool value. It starts with null, so getTool returns null until a tool is set
   * or picked.
   */
  private ToolGalleryButton toolButton;
  private IntegerTextField minCountTextField;
  private IntegerTextField maxCountTextField;
  private IntegerTextField minSizeTextField;
  private IntegerTextField maxSizeTextField;

  public ToolStepEditPanel() {
    super();
    this.setOpaque(false);
    this.setLayout(new GridBagLayout());
    // ResourceBundle.getBundle throws MissingResourceException if the bundle cannot be found, and
    // getString does the same for an absent key, so all three label keys must exist.
    ResourceBundle resourceBundle = ResourceBundle.getBundle("resources/Bundle");

    this.toolButton = new ToolGalleryButton(null);
    this.toolButton.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        // The gallery window's owner is the window that holds the button, and the dialog is placed
        // over the button.
        ToolGalleryDialog dialog = new ToolGalleryDialog(SwingUtilities.getWindowAncestor(toolButton));
        dialog.pack();
        dialog.setLocationRelativeTo(toolButton);
        dialog.setVisible(true);
        // The selection is read as soon as setVisible returns. When the dialog reports no selected
        // tool, the button keeps the tool it already had.
        if (dialog.getSelectedTool() != null) {
          toolButton.setTool(dialog.getSelectedTool());
        }
      }
    });
    this.minCountTextField = new IntegerTextField();
    this.maxCountTextField = new IntegerTextField();
    this.minSizeTextField = new IntegerTextField();
    this.maxSizeTextField = new IntegerTextField();

    // The tool row passes no maximum field, so addRow spans the button across both field columns.
    addRow(0, resourceBundle.getString("TOOL_LABEL"), this.toolButton, null);
    addRow(1, resourceBundle.getString("TOOL_COUNT_LABEL"), this.minCountTextField, this.maxCountTextField);
    addRow(2, resourceBundle.getString("TOOL_SIZE_LABEL"), this.minSizeTextField, this.maxSizeTextField);
  }

  /**
   * Adds a label and its field, or its minimum and maximum fields.
   */
  private void addRow(int row, String text, JComponent field, JComponent maxField) {
    // The label goes in column 0, right-aligned. With no maximum field, the field spans columns 1
    // and 2 at its preferred size (fill NONE). Otherwise the minimum and maximum fields take one
    // column each, and both stretch with weight 1.0 to share the spare width equally. A top inset
    // of 20 spaces the rows apart.
    JLabel label = new JLabel(text);
    // Ties the label to its field for accessibility and mnemonic focus. For a two-field row, only
    // the minimum field is tied.
    label.setLabelFor(field);
    add(label, new GridBagConstraints(0, row, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
        GridBagConstraints.NONE, new Insets(20, 0, 0, 20), 0, 0));
    add(field, new GridBagConstraints(1, row, maxField == null ? 2 : 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
        maxField == null ? GridBagConstraints.NONE : GridBagConstraints.HORIZONTAL, new Insets(20, 0, 0, 5), 0, 0));
    if (maxField != null) {
      add(maxField, new GridBagConstraints(2, row, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
          GridBagConstraints.HORIZONTAL, new Insets(20, 0, 0, 5), 0, 0));
    }
  }

  /**
   * Returns null while no tool has been set or picked.
   */
  public Tool getTool() {
    return this.toolButton.getTool();
  }

  public void setTool(Tool tool) {
    this.toolButton.setTool(tool);
  }

  /**
   * Each count and size value comes straight from its text field. The panel does not check that a
   * minimum is at most its maximum.
   */
  public int getMinCount() {
    return this.minCountTextField.getIntegerValue();
  }

  public void setMinCount(int minCount) {
    this.minCountTextField.setIntegerValue(minCount);
  }

  public int getMaxCount() {
    return this.maxCountTextField.getIntegerValue();
  }

  public void setMaxCount(int maxCount) {
    this.maxCountTextField.setIntegerValue(maxCount);
  }

  public int getMinSize() {
    return this.minSizeTextField.getIntegerValue();
  }

  public void setMinSize(int minSize) {
    this.minSizeTextField.setIntegerValue(minSize);
  }

  public int getMaxSize() {
    return this.maxSizeTextField.getIntegerValue();
  }

  public void setMaxSize(int maxSize) {
    this.maxSizeTextField.setIntegerValue(maxSize);
  }
}
