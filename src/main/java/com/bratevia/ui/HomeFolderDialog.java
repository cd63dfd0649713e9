/*
 * Asks the user for the home folder in a modal dialog with a text field, a Browse button opening a
 * directory chooser, and OK and Cancel buttons. The field starts with the stored HOME_FOLDER
 * preference when there is one, and a document listener re-checks on every edit whether OK may be
 * enabled. OK stores the trimmed text as the HOME_FOLDER preference and sets approvedToContinue,
 * Cancel clears it, and both dispose the dialog. Because it is modal, the caller's setVisible
 * returns after that, and the caller then reads isApprovedToContinue and getFolder.
 */
package com.bratevia.ui;

import com.bratevia.ui.laf.JTitleLabel;
import com.bratevia.ui.util.PreferencesUtil;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Dialog to ask the user where they want to put the home folder.
 */
public class HomeFolderDialog extends JDialog {

    private static final long serialVersionUID = 470391929139044208L;
    private JTextField folderTextField;
    private JButton browseButton;
    private JFileChooser directoryFileChooser;
    private JButton okButton;
    private JButton cancelButton;
    /**
     * Stays false if the window is closed without a button, since only ok sets it to true.
     */
    private boolean approvedToContinue = false;

    public HomeFolderDialog(final JFrame owner) {
        super(owner, "", true);
        final ResourceBundle bundle = ResourceBundle
                .getBundle("resources/Bundle");
        setTitle(bundle.getString("HOME_FOLDER_SETUP_TITLE"));
        getContentPane().setBackground(Color.WHITE);

        // Title
        final JLabel title = new JTitleLabel(
                bundle.getString("HOME_FOLDER_SETUP_SUBTITLE"));

        // Buttons
        browseButton = new JButton(bundle.getString("BROWSE"));
        folderTextField = new JTextField();
        // Width 300 with the Browse button's height, so the field and button line up in row 1.
        folderTextField.setPreferredSize(new Dimension(300, browseButton
                .getPreferredSize().height));

        // If a folder is already selected, just use it
        final String lastDirectory = PreferencesUtil
                .getPreferenceString(PreferencesUtil.EPreference.HOME_FOLDER);
        // Only a non-null stored value is copied into the field; otherwise it starts empty.
        if (lastDirectory != null) {
            folderTextField.setText(lastDirectory);
        }
        final JLabel directoryLabel = new JLabel(
                bundle.getString("HOME_FOLDER"));
        directoryLabel.setLabelFor(folderTextField);

        // Layout
        setLayout(new GridBagLayout());
        add(title, new GridBagConstraints(0, 0, 3, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(20, 20, 20, 20), 0, 0));
        add(directoryLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                GridBagConstraints.EAST, GridBagConstraints.NONE,
                new Insets(20, 20, 0, 20), 0, 0));
        add(folderTextField, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0,
                GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL,
                new Insets(20, 0, 0, 5), 0, 0));
        add(browseButton, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0,
                GridBagConstraints.EAST, GridBagConstraints.NONE,
                new Insets(20, 0, 0, 20), 0, 0));

        final JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new GridBagLayout());
        buttonPanel.setOpaque(false);
        // Row 2 is left empty; the panel's weighty of 1.0 with a SOUTH anchor takes the spare
        // height and keeps the buttons at the bottom.
        add(buttonPanel, new GridBagConstraints(0, 3, 3, 1, 1.0, 1.0,
                GridBagConstraints.SOUTH, GridBagConstraints.BOTH,
                new Insets(20, 20, 20, 20), 0, 0));

        okButton = new JButton(bundle.getString("OK"));
        cancelButton = new JButton(bundle.getString("CANCEL"));
        // Both buttons take the wider preferred width, e.g. OK 50 and Cancel 75 make both 75; the
        // second line reads OK's already widened size, so the maximum comes out the same.
        okButton.setPreferredSize(new Dimension(Math.max(
                okButton.getPreferredSize().width,
                cancelButton.getPreferredSize().width), okButton
                .getPreferredSize().height));
        cancelButton.setPreferredSize(new Dimension(Math.max(
                okButton.getPreferredSize().width,
                cancelButton.getPreferredSize().width), cancelButton
                .getPreferredSize().height));

        buttonPanel.add(new JSeparator(JSeparator.HORIZONTAL),
                new GridBagConstraints(0, 0, 2, 1, 1.0, 1.0,
                        GridBagConstraints.SOUTH,
                        GridBagConstraints.HORIZONTAL, new Insets(20, 0, 20, 0),
                        0, 0));
        // Weight 1.0 on the OK column with an EAST anchor pushes both buttons to the right edge,
        // with Cancel 10 pixels after OK.
        buttonPanel.add(okButton, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
                GridBagConstraints.EAST, GridBagConstraints.NONE,
                new Insets(0, 0, 0, 0), 0, 0));
        buttonPanel.add(cancelButton, new GridBagConstraints(1, 1, 1, 1, 0.0,
                0.0, GridBagConstraints.EAST, GridBagConstraints.NONE,
                new Insets(0, 10, 0, 0), 0, 0));

        // Actions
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

        // Fires for typing and for setText from browse and setFolder alike.
        folderTextField.getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void insertUpdate(final DocumentEvent e) {
                checkButtonEnablement();
            }

            @Override
            public void removeUpdate(final DocumentEvent e) {
                checkButtonEnablement();
            }

            @Override
            public void changedUpdate(final DocumentEvent e) {
                checkButtonEnablement();
            }
        });

        // Needed because the prefill above ran before the listener was added, so no event has set
        // the initial state.
        checkButtonEnablement();
    }

    public File getFolder() {
        // Returns the untrimmed text, while ok stores the trimmed one, so surrounding spaces
        // differ between the two.
        return new File(folderTextField.getText());
    }

    public void setFolder(final File folder) {
        folderTextField.setText(folder.getAbsolutePath());
        checkButtonEnablement();
    }

    private void ok() {
        PreferencesUtil.storePreferenceString(
                PreferencesUtil.EPreference.HOME_FOLDER, folderTextField
                        .getText().trim());
        approvedToContinue = true;
        dispose();
    }

    private void cancel() {
        approvedToContinue = false;
        dispose();
    }

    public boolean isApprovedToContinue() {
        return approvedToContinue;
    }

    private void browse() {
        // The chooser is created once and kept; its starting selection comes from the field only
        // on the first browse, and later opens start where the chooser was left.
        if (directoryFileChooser == null) {
            directoryFileChooser = new JFileChooser();
            directoryFileChooser.setSelectedFile(new File(folderTextField
                    .getText()));
            directoryFileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        }
        // Blocks until the chooser closes; on cancel the field keeps its text.
        final int outcome = directoryFileChooser.showOpenDialog(this);
        if (outcome == JFileChooser.APPROVE_OPTION) {
            final File f = directoryFileChooser.getSelectedFile();
            folderTextField.setText(f.getAbsolutePath());
        }
        checkButtonEnablement();
    }

    private void checkButtonEnablement() {
        boolean setupIsOkay = false;
        // Only blankness decides: new File never gives null and existence is not checked, so "   "
        // disables OK and any other text such as "x" enables it.
        if (folderTextField.getText() != null
                && folderTextField.getText().trim().length() > 0) {
            final File file = new File(folderTextField.getText().trim());
            setupIsOkay = (file != null);
        }
        okButton.setEnabled(setupIsOkay);
    }

}
