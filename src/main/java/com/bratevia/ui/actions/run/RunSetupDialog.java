/*
 * Collects the output folder and the number of variations for a bulk run, and only lets the user
 * generate once both are valid. The folder field is read-only, so it changes only through the
 * directory chooser; the slider's change listener and browse each rerun checkButtonEnablement,
 * which enables OK when the folder exists as a directory and the count is above zero. OK stores
 * both values as preferences and marks the setup approved, while cancel and closing the window
 * mark it not approved. Because the dialog is modal, a caller shows it, then reads
 * isApprovedToContinue, getFolder and getCount after setVisible returns.
 */
package com.bratevia.ui.actions.run;

import com.bratevia.ui.laf.JTitleLabel;
import com.bratevia.ui.util.PreferencesUtil;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The dialog to setup the relevant information for a run.
 */
public class RunSetupDialog extends JDialog {

    /** The generated serial id. */
    private static final long serialVersionUID = 470391929139044208L;

    /** The folder text field. */
    private JTextField folderTextField;

    /** The browse button. */
    private JButton browseButton;

    /** The directory file chooser. */
    private JFileChooser directoryFileChooser;

    /** The count of variations to generate. */
    private JSlider countSlider;

    /** The count label. */
    private JLabel countDisplayLabel;

    /** The OK button. */
    private JButton okButton;

    /** The cancel button. */
    private JButton cancelButton;

    /** Whether the user approved the run setup. */
    private boolean approvedToContinue = false;

    /**
     * Constructor: creates the dialog and places into memory; does not render or display it.
     * 
     * @param owner parent frame
     */
    public RunSetupDialog(final JFrame owner) {
        // create the dialog
        super(owner, "", true);

        // get resources for labels
        final ResourceBundle bundle = ResourceBundle.getBundle("resources/Bundle");
        setTitle(bundle.getString("RUN_SETUP_TITLE"));
        getContentPane().setBackground(Color.WHITE);

        // add the title
        final JLabel title = new JTitleLabel(bundle.getString("RUN_SETUP_SUBTITLE"));
        setLayout(new GridBagLayout());
        add(title, new GridBagConstraints(0, 0, 3, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(20, 20, 20, 20), 0, 0));

        // add the folder component
        browseButton = new JButton(bundle.getString("BROWSE"));
        folderTextField = new JTextField();
        // Not editable, so enablement does not need a document listener; every change of the text
        // goes through browse.
        folderTextField.setEditable(false);
        folderTextField.setPreferredSize(new Dimension(300, browseButton.getPreferredSize().height));
        final String lastDirectory = PreferencesUtil
                .getPreferenceString(PreferencesUtil.EPreference.LAST_EXPORT_FOLDER);
        // A value of -1 is treated as no stored count, leaving the slider's default in place.
        final int lastCount = PreferencesUtil.getPreferenceInt(PreferencesUtil.EPreference.LAST_EXPORT_COUNT);
        // A restored folder that no longer exists still fills the field, but OK stays disabled
        // until a valid folder is chosen.
        if (lastDirectory != null) {
            folderTextField.setText(lastDirectory);
        }
        final JLabel directoryLabel = new JLabel(bundle.getString("OUTPUT_FOLDER"));
        directoryLabel.setLabelFor(folderTextField);
        add(directoryLabel, new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.EAST,
                GridBagConstraints.NONE, new Insets(20, 20, 0, 20), 0, 0));
        add(folderTextField, new GridBagConstraints(1, 1, 1, 1, 1, 0, GridBagConstraints.EAST,
                GridBagConstraints.HORIZONTAL, new Insets(20, 0, 0, 5), 0, 0));
        add(browseButton, new GridBagConstraints(2, 1, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE,
                new Insets(20, 0, 0, 20), 0, 0));

        // add the count component
        countSlider = new JSlider();
        // The range 0 to 100 with snapping to a minor spacing of 1 keeps each value a whole
        // number; 0 is reachable but disables OK.
        countSlider.setMinimum(0);
        countSlider.setMaximum(100);
        // The default of 1 applies only when no count was stored earlier.
        countSlider.setValue(1);
        countSlider.setMajorTickSpacing(20);
        countSlider.setMinorTickSpacing(1);
        countSlider.setSnapToTicks(true);
        // Labels are drawn at the major spacing of 20, i.e. at 0, 20, 40, 60, 80 and 100.
        countSlider.setPaintLabels(true);
        if (lastCount != -1) {
            countSlider.setValue(lastCount);
        }
        // The large label mirrors the slider's exact value, since the painted labels only show
        // every 20th number.
        countDisplayLabel = new JLabel(countSlider.getValue() + "");
        countDisplayLabel.setFont(countDisplayLabel.getFont().deriveFont(24.0f));
        final JLabel countLabel = new JLabel(bundle.getString("COUNT"));
        countLabel.setLabelFor(countSlider);
        add(countLabel, new GridBagConstraints(0, 2, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE,
                new Insets(20, 20, 0, 20), 0, 0));
        add(countSlider, new GridBagConstraints(1, 2, 1, 1, 1, 0, GridBagConstraints.EAST,
                GridBagConstraints.HORIZONTAL, new Insets(20, 0, 0, 5), 0, 0));
        add(countDisplayLabel, new GridBagConstraints(2, 2, 1, 1, 0, 0, GridBagConstraints.CENTER,
                GridBagConstraints.NONE, new Insets(20, 0, 0, 20), 0, 0));

        countSlider.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(final ChangeEvent e) {
                // Keeps the display in step with the slider and rechecks OK, so dragging to 0
                // disables it and moving back to 1 enables it again if the folder is valid.
                countDisplayLabel.setText(countSlider.getValue() + "");
                checkButtonEnablement();
            }
        });

        // add the buttons
        final JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new GridBagLayout());
        buttonPanel.setOpaque(false);
        add(buttonPanel, new GridBagConstraints(0, 3, 3, 1, 1, 1, GridBagConstraints.SOUTH,
                GridBagConstraints.BOTH, new Insets(20, 20, 20, 20), 0, 0));
        okButton = new JButton(bundle.getString("GENERATE"));
        cancelButton = new JButton(bundle.getString("CANCEL"));
        okButton.setPreferredSize(new Dimension(Math.max(okButton.getPreferredSize().width, cancelButton
                .getPreferredSize().width), okButton.getPreferredSize().height));
        cancelButton.setPreferredSize(new Dimension(Math.max(okButton.getPreferredSize().width, cancelButton
                .getPreferredSize().width), cancelButton.getPreferredSize().height));
        buttonPanel.add(new JSeparator(JSeparator.HORIZONTAL), new GridBagConstraints(0, 0, 2, 1, 1, 1,
                GridBagConstraints.SOUTH, GridBagConstraints.HORIZONTAL, new Insets(20, 0, 20, 0), 0, 0));
        buttonPanel.add(okButton, new GridBagConstraints(0, 1, 1, 1, 1, 0, GridBagConstraints.EAST,
                GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        buttonPanel.add(cancelButton, new GridBagConstraints(1, 1, 1, 1, 0, 0, GridBagConstraints.EAST,
                GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));

        // add the action listeners
        browseButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent e) {
                browse();
            }
        });
        cancelButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent e) {
                cancel();
            }
        });
        okButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent e) {
                ok();
            }
        });
        // Closing the window goes through cancel so the approval flag is cleared just as with the
        // cancel button.
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(final WindowEvent e) {
                cancel();
            }
        });

        // check button enablement
        checkButtonEnablement();
    }

    /** @return an int of the count of variations of planets to generate */
    public int getCount() {
        return countSlider.getValue();
    }

    /** @return the folder where variations of planets will be output */
    public File getFolder() {
        // Returns the text as shown, which is the chooser's absolute path or the restored
        // preference.
        return new File(folderTextField.getText());
    }

    /** Stashes values for later usage and closes the dialog. */
    private void ok() {
        // The preferences are written only here, so a cancelled setup keeps the previous run's
        // values for next time.
        PreferencesUtil.storePreferenceString(PreferencesUtil.EPreference.LAST_EXPORT_FOLDER, folderTextField.getText()
                .trim());
        PreferencesUtil.storePreferenceInt(PreferencesUtil.EPreference.LAST_EXPORT_COUNT,
                countSlider.getValue());
        // Set before dispose so the caller, resumed when the modal dialog closes, reads the
        // approval.
        approvedToContinue = true;
        dispose();
    }

    /** Closes the dialog without storing values; closing the window does the same. */
    private void cancel() {
        approvedToContinue = false;
        dispose();
    }

    /** @return true, will bulk generate; and false, will not */
    public boolean isApprovedToContinue() {
        return approvedToContinue;
    }

    /**
     * Updates the folder text box with the selection of the directory file chooser.
     */
    private void browse() {
        // The chooser is built once and reused, so it is seeded with the field's folder only on
        // the first browse; later browses open where the user last was.
        if (directoryFileChooser == null) {
            directoryFileChooser = new JFileChooser();
            directoryFileChooser.setSelectedFile(new File(folderTextField.getText()));
            directoryFileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        }
        final int outcome = directoryFileChooser.showOpenDialog(this);
        // A cancelled chooser leaves the field unchanged.
        if (outcome == JFileChooser.APPROVE_OPTION) {
            final File f = directoryFileChooser.getSelectedFile();
            folderTextField.setText(f.getAbsolutePath());
        }
        checkButtonEnablement();
    }

    /**
     * Will check for the status of the inputs and will update whether the OK button is clickable.
     */
    private void checkButtonEnablement() {
        boolean setupIsOkay = false;
        // An empty or blank field leaves OK disabled without touching the file system.
        if (folderTextField.getText() != null && folderTextField.getText().trim().length() > 0) {
            final File file = new File(folderTextField.getText().trim());
            // All three must hold, e.g. an existing directory with a count of 0, or a path that
            // names a plain file, keeps OK disabled.
            setupIsOkay = file.exists() && file.isDirectory() && getCount() > 0;
        }
        okButton.setEnabled(setupIsOkay);
    }

}
