/*
 * Builds the form for the render step: rows for width, height and projection, then a ground layer
 * row and a cloud layer row. Each layer row pairs a check box with a colourizer button. A button
 * opens a gallery dialog when pressed and keeps the colourizer the user picks. The getters and
 * setters read and write the components directly, so the components hold the step's settings.
 */
package com.bratevia.ui.stepeditors;

import com.bratevia.colourize.Colourizer;
import com.bratevia.colourize.ColourizerLoader;
import com.bratevia.renderer.EProjection;
import com.bratevia.ui.gallery.ColourizerGalleryButton;
import com.bratevia.ui.gallery.ColourizerGalleryDialog;
import com.bratevia.ui.util.IntegerTextField;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * RendererStepEditPanel provides a panel to edit the parameters for the RenderStep: its size and
 * projection, and which layers it draws with which colourizers.
 */
public class RendererStepEditPanel extends JPanel {
  private static final long serialVersionUID = 6118405542297185727L;

  private JComboBox<EProjection> projectionComboBox;
  private IntegerTextField widthTextField;
  private IntegerTextField heightTextField;
  private JCheckBox groundLayerCheckBox;
  private JCheckBox cloudLayerCheckBox;
  private ColourizerGalleryButton groundColourizerButton;
  private ColourizerGalleryButton cloudColourizerButton;

  public RendererStepEditPanel() {
    super();
    this.setOpaque(false);
    this.setLayout(new GridBagLayout());
    ResourceBundle resourceBundle = ResourceBundle.getBundle("resources/Bundle");

    // The model holds every projection constant, and the cell renderer shows each one by its
    // bundle text.
    DefaultComboBoxModel<EProjection> model = new DefaultComboBoxModel<>(EProjection.values());
    this.projectionComboBox = new JComboBox<EProjection>(model);
    this.projectionComboBox.setRenderer(new ProjectionComboBoxCellRenderer());
    this.widthTextField = new IntegerTextField();
    this.heightTextField = new IntegerTextField();
    // Both check boxes use the same text; their row labels tell them apart. They are not opaque,
    // like the panel, so the background behind shows through.
    this.groundLayerCheckBox = new JCheckBox(resourceBundle.getString("RENDER_LAYER_CHECKBOX"));
    this.groundLayerCheckBox.setOpaque(false);
    this.cloudLayerCheckBox = new JCheckBox(resourceBundle.getString("RENDER_LAYER_CHECKBOX"));
    this.cloudLayerCheckBox.setOpaque(false);
    this.groundColourizerButton = createColourizerButton();
    this.cloudColourizerButton = createColourizerButton();

    // The first three rows pass no second component, so their fields span columns 1 and 2; the two
    // layer rows put a colourizer button in column 2.
    addRow(0, resourceBundle.getString("RENDER_PROJECTION_WIDTH_LABEL"), this.widthTextField, null);
    addRow(1, resourceBundle.getString("RENDER_PROJECTION_HEIGHT_LABEL"), this.heightTextField, null);
    addRow(2, resourceBundle.getString("RENDER_PROJECTION_LABEL"), this.projectionComboBox, null);
    addRow(3, resourceBundle.getString("RENDER_GROUND_LAYER_LABEL"), this.groundLayerCheckBox, this.groundColourizerButton);
    addRow(4, resourceBundle.getString("RENDER_CLOUD_LAYER_LABEL"), this.cloudLayerCheckBox, this.cloudColourizerButton);
  }

  /**
   * Adds a label and its field; a field with a second component beside it takes one column
   * instead of two.
   */
  private void addRow(int row, String text, JComponent field, JComponent beside) {
    JLabel label = new JLabel(text);
    label.setLabelFor(field);
    // Only the first row has no top gap; every later row is 20 pixels below the one above.
    int top = row == 0 ? 0 : 20;
    add(label, new GridBagConstraints(0, row, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
        GridBagConstraints.NONE, new Insets(top, 0, 0, 20), 0, 0));
    // For example, on row 3 the check box takes only column 1 and the button takes column 2 with a
    // weight of 0, so only the field column grows when the panel widens.
    add(field, new GridBagConstraints(1, row, beside == null ? 2 : 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
        GridBagConstraints.HORIZONTAL, new Insets(top, 0, 0, 5), 0, 0));
    if (beside != null) {
      add(beside, new GridBagConstraints(2, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
          GridBagConstraints.NONE, new Insets(top, 0, 0, 5), 0, 0));
    }
  }

  /**
   * A button showing a colourizer, which lets the user pick another one from the gallery.
   */
  private ColourizerGalleryButton createColourizerButton() {
    // The button starts with no colourizer. UIManager.getInt gives 0 when the key holds no
    // Integer.
    final ColourizerGalleryButton button = new ColourizerGalleryButton(null);
    button.setIconWidth(UIManager.getInt("Gallery.smallIconWidth"));
    button.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        // The dialog is owned by the window that holds the button and lists every colourizer from
        // ColourizerLoader.allColourizers(false).
        ColourizerGalleryDialog dialog = new ColourizerGalleryDialog(SwingUtilities.getWindowAncestor(button),
            ColourizerLoader.allColourizers(false));
        dialog.pack();
        dialog.setLocationRelativeTo(button);
        dialog.setVisible(true);
        // The selection is read just after setVisible returns, which works only if that call
        // returns once the dialog has closed. A null selection leaves the button's current
        // colourizer as it was.
        if (dialog.getSelectedColourizer() != null) {
          button.setColourizer(dialog.getSelectedColourizer());
        }
      }
    });
    return button;
  }

  public EProjection getProjection() {
    return (EProjection) this.projectionComboBox.getSelectedItem();
  }

  public void setProjection(EProjection projection) {
    this.projectionComboBox.setSelectedItem(projection);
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

  public Colourizer getGroundColourizer() {
    // Reads whatever the button last held, from the setter or from the gallery; it may be null if
    // neither has set one.
    return this.groundColourizerButton.getColourizer();
  }

  public void setGroundColourizer(Colourizer colourizer) {
    this.groundColourizerButton.setColourizer(colourizer);
  }

  public Colourizer getCloudColourizer() {
    return this.cloudColourizerButton.getColourizer();
  }

  public void setCloudColourizer(Colourizer colourizer) {
    this.cloudColourizerButton.setColourizer(colourizer);
  }

  public boolean isRenderGroundLayer() {
    // The check box is independent of the colourizer button, so a layer can keep a colourizer
    // while it is switched off.
    return this.groundLayerCheckBox.isSelected();
  }

  public void setRenderGroundLayer(boolean renderGroundLayer) {
    this.groundLayerCheckBox.setSelected(renderGroundLayer);
  }

  public boolean isRenderCloudLayer() {
    return this.cloudLayerCheckBox.isSelected();
  }

  public void setRenderCloudLayer(boolean renderCloudLayer) {
    this.cloudLayerCheckBox.setSelected(renderCloudLayer);
  }
}
