/*
 * Builds a one-row form for the mesh step's number of divisions: a label on the left and an
 * integer field that takes the extra width. The getter and setter go straight to the field, so the
 * field holds the value between calls.
 */
package com.bratevia.ui.stepeditors;

import com.bratevia.ui.util.IntegerTextField;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ResourceBundle;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * CreateMeshStepEditPanel provides a panel to edit the parameters for the CreateMeshStep
 */
public class CreateMeshStepEditPanel extends JPanel {
  private static final long serialVersionUID = 2876240375632096338L;

  private IntegerTextField divisionsTextField;

  public CreateMeshStepEditPanel() {
    super();
    this.setOpaque(false);
    this.setLayout(new GridBagLayout());
    ResourceBundle resourceBundle = ResourceBundle.getBundle("resources/Bundle");

    this.divisionsTextField = new IntegerTextField();
    // Six columns set the field's preferred width; because it fills horizontally with a weight of
    // 1.0, it still grows with the panel.
    this.divisionsTextField.setColumns(6);
    JLabel divisionsLabel = new JLabel(resourceBundle.getString("CREATE_MESH_DIVISIONS_LABEL"));
    divisionsLabel.setLabelFor(this.divisionsTextField);

    add(divisionsLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
        GridBagConstraints.NONE, new Insets(0, 0, 0, 20), 0, 0));
    add(this.divisionsTextField, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.EAST,
        GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5), 0, 0));
  }

  public int getDivisions() {
    // The value is whatever the field currently holds; this panel adds no range check of its own.
    return this.divisionsTextField.getIntegerValue();
  }

  public void setDivisions(int divisions) {
    this.divisionsTextField.setIntegerValue(divisions);
  }
}
