/*
 * Builds a one-row form for the perturb step's number of iterations: a label on the left and an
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
 * PerturbStepEditPanel provides a panel to edit the parameters for the PerturbStep
 */
public class PerturbStepEditPanel extends JPanel {
  private static final long serialVersionUID = -5030270719613062521L;

  private IntegerTextField iterationsTextField;

  public PerturbStepEditPanel() {
    super();
    this.setOpaque(false);
    this.setLayout(new GridBagLayout());
    ResourceBundle resourceBundle = ResourceBundle.getBundle("resources/Bundle");

    this.iterationsTextField = new IntegerTextField();
    // Six columns set the field's preferred width; because it fills horizontally with a weight of
    // 1.0, it still grows with the panel.
    this.iterationsTextField.setColumns(6);
    JLabel iterationsLabel = new JLabel(resourceBundle.getString("PERTURB_ITERATIONS_LABEL"));
    iterationsLabel.setLabelFor(this.iterationsTextField);

    add(iterationsLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
        GridBagConstraints.NONE, new Insets(0, 0, 0, 20), 0, 0));
    add(this.iterationsTextField, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.EAST,
        GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5), 0, 0));
  }

  public int getIterations() {
    // The value is whatever the field currently holds; this panel adds no range check of its own.
    return this.iterationsTextField.getIntegerValue();
  }

  public void setIterations(int iterations) {
    this.iterationsTextField.setIntegerValue(iterations);
  }
}
