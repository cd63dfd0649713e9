/*
 * Builds the form for editing the cloud step: a combo box for the cloud type, then one row per
 * cloud setting with a minimum field and a maximum field. The panel lays out on a grid with labels
 * in column 0, minimums in column 1 and maximums in column 2. Every getter and setter reads or
 * writes one component directly, so the components themselves hold the state. The setting
 * constants index LABELS and both field arrays alike.
 */
package com.bratevia.ui.stepeditors;

import com.bratevia.strategies.CloudStrategy;
import com.bratevia.ui.util.IntegerTextField;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ResourceBundle;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;

/**
 * CloudStepEditPanel provides a panel to edit the parameters for the CloudStep: the cloud type and
 * the minimum and maximum of each of its settings.
 */
public class CloudStepEditPanel extends JPanel {
  private static final long serialVersionUID = 4185470611239093652L;

  /**
   * Indexes into LABELS and both field arrays; setting i is shown on grid row i + 2, below the
   * cloud type row and the headings row, so BAND_COUNT sits on row 2 and BIG_CLOUD_SIZE on row 9.
   */
  private static final int BAND_COUNT = 0;
  private static final int BAND_SPEED = 1;
  private static final int ITERATIONS = 2;
  private static final int STORM_DETAIL = 3;
  private static final int STORM_SPEED = 4;
  private static final int MASK_CONTROL = 5;
  private static final int SMALL_CLOUD_SIZE = 6;
  private static final int BIG_CLOUD_SIZE = 7;

  /**
   * The bundle keys of the rows' labels, in the order of the constants above.
   */
  private static final String[] LABELS = {
      "CLOUD_BAND_COUNT_LABEL",
      "CLOUD_BAND_SPEED_LABEL",
      "CLOUD_ITERATIONS_LABEL",
      "CLOUD_STORM_DETAIL_LABEL",
      "CLOUD_STORM_SPEED_LABEL",
      "CLOUD_MASK_CONTROL_LABEL",
      "CLOUD_SMALL_CLOUD_SIZE_LABEL",
      "CLOUD_BIG_CLOUD_SIZE_LABEL" };

  private JComboBox<CloudStrategy.ECloudType> cloudTypeComboBox;
  /**
   * Both arrays are sized from LABELS, so a new setting needs a new label key and a constant equal
   * to that key's index.
   */
  private IntegerTextField[] minimumTextFields = new IntegerTextField[LABELS.length];
  private IntegerTextField[] maximumTextFields = new IntegerTextField[LABELS.length];

  public CloudStepEditPanel() {
    super();
    this.setOpaque(false);
    this.setLayout(new GridBagLayout());
    // Final so that the anonymous cell renderer below can use it; it is loaded once for every
    // label in the panel.
    final ResourceBundle resourceBundle = ResourceBundle.getBundle("resources/Bundle");

    // The model holds every cloud type constant in declaration order, and the combo holds the
    // constants themselves, not their display text.
    this.cloudTypeComboBox = new JComboBox<CloudStrategy.ECloudType>(CloudStrategy.ECloudType.values());
    this.cloudTypeComboBox.setRenderer(new DefaultListCellRenderer() {
      private static final long serialVersionUID = 1L;

      @Override
      public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected,
          boolean cellHasFocus) {
        // A null value, as when nothing is selected, shows as empty text. Any other constant is
        // looked up by its own name as the bundle key, so every constant needs an entry or
        // getString throws MissingResourceException.
        Object text = value == null ? "" : resourceBundle.getString(((CloudStrategy.ECloudType) value).name());
        // Only the shown text is swapped; the default renderer still supplies the selection and
        // focus colouring.
        return super.getListCellRendererComponent(list, text, index, isSelected, cellHasFocus);
      }
    });
    JLabel cloudTypeLabel = new JLabel(resourceBundle.getString("CLOUD_TYPE_LABEL"));
    cloudTypeLabel.setLabelFor(this.cloudTypeComboBox);
    add(cloudTypeLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
        GridBagConstraints.NONE, new Insets(0, 0, 0, 20), 0, 0));
    // A grid width of 2 stretches the combo across both the minimum and maximum columns.
    add(this.cloudTypeComboBox, new GridBagConstraints(1, 0, 2, 1, 1.0, 0.0, GridBagConstraints.WEST,
        GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5), 0, 0));
    // The column headings sit on row 1; the top inset of 20 sets them apart from the cloud type
    // row.
    add(new JLabel(resourceBundle.getString("CLOUD_MINIMUM_LABEL")), new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(20, 0, 0, 5), 0, 0));
    add(new JLabel(resourceBundle.getString("CLOUD_MAXIMUM_LABEL")), new GridBagConstraints(2, 1, 1, 1, 1.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(20, 0, 0, 5), 0, 0));

    for (int i = 0; i < LABELS.length; i++) {
      this.minimumTextFields[i] = new IntegerTextField();
      this.maximumTextFields[i] = new IntegerTextField();
      JLabel label = new JLabel(resourceBundle.getString(LABELS[i]));
      // Only the minimum field is linked to the label, so the label's mnemonic and accessible name
      // point at that field.
      label.setLabelFor(this.minimumTextFields[i]);
      add(label, new GridBagConstraints(0, i + 2, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
          GridBagConstraints.NONE, new Insets(10, 0, 0, 20), 0, 0));
      // Both fields take a weight of 1.0, so extra width is split evenly between the minimum and
      // maximum columns.
      add(this.minimumTextFields[i], new GridBagConstraints(1, i + 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
          GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 5), 0, 0));
      add(this.maximumTextFields[i], new GridBagConstraints(2, i + 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
          GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 5), 0, 0));
    }
  }

  public CloudStrategy.ECloudType getCloudType() {
    // The cast is safe for any selection, because the combo holds only cloud type constants; the
    // result is null once the selection has been cleared.
    return (CloudStrategy.ECloudType) this.cloudTypeComboBox.getSelectedItem();
  }

  public void setCloudType(CloudStrategy.ECloudType cloudType) {
    // Each argument is one of the combo's own constants, so it becomes the selection directly.
    this.cloudTypeComboBox.setSelectedItem(cloudType);
  }

  public int getMinimumBandCount() {
    // Reads column 1 of grid row 2.
    return this.minimumTextFields[BAND_COUNT].getIntegerValue();
  }

  public void setMinimumBandCount(int minimumBandCount) {
    this.minimumTextFields[BAND_COUNT].setIntegerValue(minimumBandCount);
  }

  public int getMaximumBandCount() {
    return this.maximumTextFields[BAND_COUNT].getIntegerValue();
  }

  public void setMaximumBandCount(int maximumBandCount) {
    // Writes column 2 of grid row 2.
    this.maximumTextFields[BAND_COUNT].setIntegerValue(maximumBandCount);
  }

  public int getMinimumBandSpeed() {
    return this.minimumTextFields[BAND_SPEED].getIntegerValue();
  }

  public void setMinimumBandSpeed(int minimumBandSpeed) {
    this.minimumTextFields[BAND_SPEED].setIntegerValue(minimumBandSpeed);
  }

  public int getMaximumBandSpeed() {
    return this.maximumTextFields[BAND_SPEED].getIntegerValue();
  }

  public void setMaximumBandSpeed(int maximumBandSpeed) {
    this.maximumTextFields[BAND_SPEED].setIntegerValue(maximumBandSpeed);
  }

  public int getMinimumIterations() {
    // Reads column 1 of grid row 4.
    return this.minimumTextFields[ITERATIONS].getIntegerValue();
  }

  public void setMinimumIterations(int minimumIterations) {
    this.minimumTextFields[ITERATIONS].setIntegerValue(minimumIterations);
  }

  public int getMaximumIterations() {
    return this.maximumTextFields[ITERATIONS].getIntegerValue();
  }

  public void setMaximumIterations(int maximumIterations) {
    this.maximumTextFields[ITERATIONS].setIntegerValue(maximumIterations);
  }

  public int getMinimumStormDetail() {
    return this.minimumTextFields[STORM_DETAIL].getIntegerValue();
  }

  public void setMinimumStormDetail(int minimumStormDetail) {
    // Writes column 1 of grid row 5.
    this.minimumTextFields[STORM_DETAIL].setIntegerValue(minimumStormDetail);
  }

  public int getMaximumStormDetail() {
    return this.maximumTextFields[STORM_DETAIL].getIntegerValue();
  }

  public void setMaximumStormDetail(int maximumStormDetail) {
    this.maximumTextFields[STORM_DETAIL].setIntegerValue(maximumStormDetail);
  }

  public int getMinimumStormSpeed() {
    return this.minimumTextFields[STORM_SPEED].getIntegerValue();
  }

  public void setMinimumStormSpeed(int minimumStormSpeed) {
    this.minimumTextFields[STORM_SPEED].setIntegerValue(minimumStormSpeed);
  }

  public int getMaximumStormSpeed() {
    // Reads column 2 of grid row 6.
    return this.maximumTextFields[STORM_SPEED].getIntegerValue();
  }

  public void setMaximumStormSpeed(int maximumStormSpeed) {
    this.maximumTextFields[STORM_SPEED].setIntegerValue(maximumStormSpeed);
  }

  public int getMinimumMaskControl() {
    return this.minimumTextFields[MASK_CONTROL].getIntegerValue();
  }

  public void setMinimumMaskControl(int minimumMaskControl) {
    // Writes column 1 of grid row 7.
    this.minimumTextFields[MASK_CONTROL].setIntegerValue(minimumMaskControl);
  }

  public int getMaximumMaskControl() {
    return this.maximumTextFields[MASK_CONTROL].getIntegerValue();
  }

  public void setMaximumMaskControl(int maximumMaskControl) {
    this.maximumTextFields[MASK_CONTROL].setIntegerValue(maximumMaskControl);
  }

  public int getMinimumSmallCloudSize() {
    return this.minimumTextFields[SMALL_CLOUD_SIZE].getIntegerValue();
  }

  public void setMinimumSmallCloudSize(int minimumSmallCloudSize) {
    this.minimumTextFields[SMALL_CLOUD_SIZE].setIntegerValue(minimumSmallCloudSize);
  }

  public int getMaximumSmallCloudSize() {
    // Reads column 2 of grid row 8.
    return this.maximumTextFields[SMALL_CLOUD_SIZE].getIntegerValue();
  }

  public void setMaximumSmallCloudSize(int maximumSmallCloudSize) {
    this.maximumTextFields[SMALL_CLOUD_SIZE].setIntegerValue(maximumSmallCloudSize);
  }

  public int getMinimumBigCloudSize() {
    return this.minimumTextFields[BIG_CLOUD_SIZE].getIntegerValue();
  }

  public void setMinimumBigCloudSize(int minimumBigCloudSize) {
    this.minimumTextFields[BIG_CLOUD_SIZE].setIntegerValue(minimumBigCloudSize);
  }

  public int getMaximumBigCloudSize() {
    return this.maximumTextFields[BIG_CLOUD_SIZE].getIntegerValue();
  }

  public void setMaximumBigCloudSize(int maximumBigCloudSize) {
    // Writes column 2 of grid row 9, the last row of the grid.
    this.maximumTextFields[BIG_CLOUD_SIZE].setIntegerValue(maximumBigCloudSize);
  }
}
