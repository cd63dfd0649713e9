/*
 * Lays out a form with a width field, a height field and a projection chooser, one per grid row,
 * and exposes their values through getters and setters. The texture size accessors pass straight
 * through to the IntegerTextField widgets. The projection accessors work on the combo box
 * selection. A caller fills the form with the setters and reads it back with the getters.
 */
package com.bratevia.ui.stepeditors;

import com.bratevia.renderer.EProjection;
import com.bratevia.ui.util.IntegerTextField;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ResourceBundle;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * BumpMapStepEditPanel provides a panel to edit the parameters for the BumpMapStep
 * 
 */
public class BumpMapStepEditPanel extends JPanel {
  private static final long serialVersionUID = -1740814754578237228L;
  
  private JComboBox<EProjection> projectionComboBox;
  private IntegerTextField widthTextField;
  private IntegerTextField heightTextField;

  public BumpMapStepEditPanel() {

    super();
    // Not opaque, so the enclosing container's background shows through.
    this.setOpaque(false);

    // Label text comes from this bundle; a missing key makes getString throw
    // MissingResourceException.
    ResourceBundle resourceBundle = ResourceBundle
        .getBundle("resources/Bundle");

    this.setLayout(new GridBagLayout());
    
    //Setup widgets
    DefaultComboBoxModel<EProjection> model = new DefaultComboBoxModel<>();
    // Offers every EProjection in declaration order. DefaultComboBoxModel selects the first
    // element added, so a new panel already has a projection chosen.
    for (EProjection projection : EProjection.values()) {
      model.addElement(projection);
    }
    this.projectionComboBox = new JComboBox<EProjection>(model);
    this.projectionComboBox.setRenderer(new ProjectionComboBoxCellRenderer());

    JLabel projectionLabel = new JLabel(resourceBundle.getString("RENDER_PROJECTION_LABEL"));
    projectionLabel.setLabelFor(this.projectionComboBox);
    
    this.widthTextField = new IntegerTextField();
    this.heightTextField = new IntegerTextField();      
    JLabel widthLabel = new JLabel(resourceBundle.getString("RENDER_PROJECTION_WIDTH_LABEL"));
    widthLabel.setLabelFor(this.widthTextField);
    JLabel heightLabel = new JLabel(resourceBundle.getString("RENDER_PROJECTION_HEIGHT_LABEL"));
    heightLabel.setLabelFor(this.heightTextField);

    // Add to layout
    add(widthLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
            GridBagConstraints.NONE, new Insets(0, 0, 0, 20), 0, 0));
    // Only the field column has horizontal weight, so the fields take all extra width. The labels
    // stay at their preferred size, right-aligned against the fields.
    add(this.widthTextField, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.EAST,
            GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5), 0, 0));

    // Rows after the first get a 20-pixel top inset to space the rows apart.
    add(heightLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
            GridBagConstraints.NONE, new Insets(20, 0, 0, 20), 0, 0));
    add(this.heightTextField, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.EAST,
            GridBagConstraints.HORIZONTAL, new Insets(20, 0, 0, 5), 0, 0));
    
    add(projectionLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
            GridBagConstraints.NONE, new Insets(20, 0, 0, 20), 0, 0));
    add(this.projectionComboBox, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0, GridBagConstraints.EAST,
            GridBagConstraints.HORIZONTAL, new Insets(20, 0, 0, 5), 0, 0));
  }
  
  public int getTextureWidth() {
    return this.widthTextField.getIntegerValue();
  }
  
  public void setTextureWidth(int textureWidth) {
    this.widthTextField.setIntegerValue(textureWidth);
  }

  public int getTextureHeight() {
    return this.heightTextField.getIntegerValue();
  }
  
  public void setTextureHeight(int textureHeight) {
    this.heightTextField.setIntegerValue(textureHeight);
  }
  
  public EProjection getProjection() {
    // The cast holds because the model contains only EProjection values.
    return (EProjection)this.projectionComboBox.getSelectedItem();
  }
  
  public void setProjection(EProjection projection) {
    // On this non-editable combo box, an item that is not in the model leaves the selection
    // unchanged.
    this.projectionComboBox.setSelectedItem(projection);
  }
}
