/*
 * A transparent form of eight integer text fields, each holding a minimum or maximum for strength,
 * bands, turbulence size or turbulence power, laid out as label and field pairs in a two-column
 * grid. Callers exchange doubles with it through getter and setter pairs that convert to and from
 * the whole numbers the fields hold. Seven of the fields hold the value times ten, so one decimal
 * place survives a round trip; the minimum band count is held as a plain whole number.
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
 * A panel for editing parameters used in a NoiseWave step.
 * 
 */
public class NoiseWaveStepEditPanel extends JPanel {
    private static final long serialVersionUID = -1740814754578237228L;
    /**
     * Each field is created in the constructor and read or written only through the conversion
     * methods below.
     */
    private IntegerTextField minStrengthTextField;
    private IntegerTextField minBandsTextField;
    private IntegerTextField minTurbulenceSizeTextField;
    private IntegerTextField minTurbulencePowerTextField;
    private IntegerTextField maxStrengthTextField;
    private IntegerTextField maxBandsTextField;
    private IntegerTextField maxTurbulenceSizeTextField;
    private IntegerTextField maxTurbulencePowerTextField;

    /**
     * Initialise the panel.
     */
    public NoiseWaveStepEditPanel() {
        // Not opaque, so the hosting dialog's background shows through.
        setOpaque(false);
        ResourceBundle resources = ResourceBundle.getBundle("resources/Bundle");
        setLayout(new GridBagLayout());
        minStrengthTextField = new IntegerTextField();
        minBandsTextField = new IntegerTextField();
        minTurbulenceSizeTextField = new IntegerTextField();
        minTurbulencePowerTextField = new IntegerTextField();
        maxStrengthTextField = new IntegerTextField();
        maxBandsTextField = new IntegerTextField();
        maxTurbulenceSizeTextField = new IntegerTextField();
        maxTurbulencePowerTextField = new IntegerTextField();
        // setLabelFor links each label to its field, so focus handling and accessibility tools
        // treat the two as a pair.
        JLabel minStrengthLabel = new JLabel(resources.getString("NOISEWAVE_MIN_STRENGTH"));
        minStrengthLabel.setLabelFor(minStrengthTextField);
        JLabel minBandsLabel = new JLabel(resources.getString("NOISEWAVE_MIN_BANDS"));
        minBandsLabel.setLabelFor(minBandsTextField);
        JLabel minTurbulenceSizeLabel = new JLabel(resources
                .getString("NOISEWAVE_MIN_TURBULENCE_SIZE"));
        minTurbulenceSizeLabel.setLabelFor(minTurbulenceSizeTextField);
        JLabel minTurbulencePowerLabel = new JLabel(resources
                .getString("NOISEWAVE_MIN_TURBULENCE_POWER"));
        minTurbulencePowerLabel.setLabelFor(minTurbulencePowerTextField);
        JLabel maxStrengthLabel = new JLabel(resources.getString("NOISEWAVE_MAX_STRENGTH"));
        maxStrengthLabel.setLabelFor(maxStrengthTextField);
        JLabel maxBandsLabel = new JLabel(resources.getString("NOISEWAVE_MAX_BANDS"));
        maxBandsLabel.setLabelFor(maxBandsTextField);
        JLabel maxTurbulenceSizeLabel = new JLabel(resources
                .getString("NOISEWAVE_MAX_TURBULENCE_SIZE"));
        maxTurbulenceSizeLabel.setLabelFor(maxTurbulenceSizeTextField);
        JLabel maxTurbulencePowerLabel = new JLabel(resources
                .getString("NOISEWAVE_MAX_TURBULENCE_POWER"));
        maxTurbulencePowerLabel.setLabelFor(maxTurbulencePowerTextField);
        // Column 0 holds labels aligned right with a 20-pixel gap before the fields; the fields in
        // column 1 take all the extra width. Rows run strength, bands, turbulence size and
        // turbulence power, with the minimum above the maximum. Rows 0 and 1 have no top inset,
        // and every later row starts 20 pixels lower.
        add(minStrengthLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 20), 0, 0));
        add(minStrengthTextField, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
                GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5), 0,
                0));
        add(maxStrengthLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
                GridBagConstraints.NONE, new Insets(0, 0, 0, 20), 0, 0));
        add(maxStrengthTextField, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0,
                GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5), 0,
                0));
        add(minBandsLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
                GridBagConstraints.NONE, new Insets(20, 0, 0, 20), 0, 0));
        add(minBandsTextField, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0,
                GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(20, 0, 0, 5), 0,
                0));
        add(maxBandsLabel, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
                GridBagConstraints.NONE, new Insets(20, 0, 0, 20), 0, 0));
        add(maxBandsTextField, new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0,
                GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(20, 0, 0, 5), 0,
                0));
        add(minTurbulenceSizeLabel, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0,
                GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(20, 0, 0, 20), 0, 0));
        add(minTurbulenceSizeTextField, new GridBagConstraints(1, 4, 1, 1, 1.0, 0.0,
                GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(20, 0, 0, 5), 0,
                0));
        add(maxTurbulenceSizeLabel, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0,
                GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(20, 0, 0, 20), 0, 0));
        add(maxTurbulenceSizeTextField, new GridBagConstraints(1, 5, 1, 1, 1.0, 0.0,
                GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(20, 0, 0, 5), 0,
                0));
        add(minTurbulencePowerLabel, new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0,
                GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(20, 0, 0, 20), 0, 0));
        add(minTurbulencePowerTextField, new GridBagConstraints(1, 6, 1, 1, 1.0, 0.0,
                GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(20, 0, 0, 5), 0,
                0));
        add(maxTurbulencePowerLabel, new GridBagConstraints(0, 7, 1, 1, 0.0, 0.0,
                GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(20, 0, 0, 20), 0, 0));
        add(maxTurbulencePowerTextField, new GridBagConstraints(1, 7, 1, 1, 1.0, 0.0,
                GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(20, 0, 0, 5), 0,
                0));

    }

    /**
     * @return the minBands
     */
    public double getMinBands() {
        // Returns the field's whole number unscaled, widened to double.
        return minBandsTextField.getIntegerValue().intValue();
    }

    /**
     * @param minBands the minBands to set
     */
    public void setMinBands(double minBands) {
        // The cast truncates toward zero, so 3.9 is shown as 3 and read back as 3.0.
        minBandsTextField.setIntegerValue((int)minBands);
    }

    /**
     * @return the maxBands
     */
    public double getMaxBands() {
        // The field holds tenths: a stored 25 is returned as 2.5. Dividing by 10.0 rather than 10
        // keeps the fraction.
        return maxBandsTextField.getIntegerValue().intValue()/10.0;
    }

    /**
     * @param maxBands the maxBands to set
     */
    public void setMaxBands(double maxBands) {
        // Scales to tenths, then truncates toward zero: 2.57 becomes 25.7, is stored as 25 and
        // reads back as 2.5, while -1.25 is stored as -12 and reads back as -1.2. The cast clamps
        // anything beyond the int range to its limit.
        maxBandsTextField.setIntegerValue((int)(maxBands * 10.0));
    }

    /**
     * @return the minTurbulencePower
     */
    public double getMinTurbulencePower() {
        // Uses the same tenths scale as the strength and band maximum fields.
        return minTurbulencePowerTextField.getIntegerValue().intValue()/10.0;
    }

    /**
     * @param minTurbulencePower the minTurbulencePower to set
     */
    public void setMinTurbulencePower(double minTurbulencePower) {
        // Truncation means a round trip can lower a value by up to one tenth: 1.27 is stored as 12
        // and reads back as 1.2.
        minTurbulencePowerTextField.setIntegerValue((int)(minTurbulencePower * 10.0));
    }

    /**
     * @return the maxTurbulencePower
     */
    public double getMaxTurbulencePower() {
        return maxTurbulencePowerTextField.getIntegerValue().intValue()/10.0;
    }

    /**
     * @param maxTurbulencePower the maxTurbulencePower to set
     */
    public void setMaxTurbulencePower(double maxTurbulencePower) {
        // Uses the same scale-and-truncate rule as the minimum turbulence power.
        maxTurbulencePowerTextField.setIntegerValue((int)(maxTurbulencePower * 10.0));
    }

    /**
     * @return the minTurbulenceSize
     */
    public double getMinTurbulenceSize() {
        // A stored 7 reads back as 0.7.
        return minTurbulenceSizeTextField.getIntegerValue().intValue()/10.0;
    }

    /**
     * @param minTurbulenceSize the minTurbulenceSize to set
     */
    public void setMinTurbulenceSize(double minTurbulenceSize) {
        // Values below one tenth in size, such as 0.05, are stored as 0 and read back as 0.0.
        minTurbulenceSizeTextField.setIntegerValue((int)(minTurbulenceSize * 10.0));
    }

    /**
     * @return the maxTurbulenceSize
     */
    public double getMaxTurbulenceSize() {
        return maxTurbulenceSizeTextField.getIntegerValue().intValue()/10.0;
    }

    /**
     * @param maxTurbulenceSize the maxTurbulenceSize to set
     */
    public void setMaxTurbulenceSize(double maxTurbulenceSize) {
        maxTurbulenceSizeTextField.setIntegerValue((int)(maxTurbulenceSize * 10.0));
    }

    /**
     * @return the minStrength
     */
    public double getMinStrength() {
        // Like the other scaled getters, this divides the field's tenths by 10.0.
        return minStrengthTextField.getIntegerValue().intValue()/10.0;
    }

    /**
     * @param minStrength the minStrength to set
     */
    public void setMinStrength(double minStrength) {
        // Stores the strength in tenths, truncated toward zero, so 0.99 is shown as 9.
        minStrengthTextField.setIntegerValue((int)(minStrength * 10.0));
    }

    /**
     * @return the maxStrength
     */
    public double getMaxStrength() {
        return maxStrengthTextField.getIntegerValue().intValue()/10.0;
    }

    /**
     * @param maxStrength the maxStrength to set
     */
    public void setMaxStrength(double maxStrength) {
        // Nothing here checks the minimum against the maximum; both are stored exactly as given
        // once scaled.
        maxStrengthTextField.setIntegerValue((int)(maxStrength * 10.0));
    }

}
