package com.bratevia.ui.actions.file;

import com.bratevia.colourize.Colourizer;
import com.bratevia.colourize.ColourizerLoader;
import com.bratevia.ui.gallery.ColourizerGalleryButton;
import com.bratevia.ui.laf.JTitleLabel;
import com.bratevia.ui.util.PreferencesUtil;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * The welcome dialog to start from a Colourizer or to open a recent file.
 */
public class WelcomeDialog extends JDialog implements ActionListener, ListSelectionListener {

    /** The serialization id. */
    private static final long serialVersionUID = 5759871109159553977L;

    /** The selected Colourizer. */
    private Colourizer selectedColourizer = null;

    /** The selected file. */
    private String selectedFile = null;

    /**
     * Constructor: builds in the UI.
     * 
     * @param parent the parent frame
     */
    public WelcomeDialog(final JFrame parent) {
        // The dialog is modal, so a caller's setVisible(true) blocks until one of the handlers
        // below disposes it; the getters are read after that return.
        super(parent, ResourceBundle.getBundle("resources/Bundle").getString("WELCOME_DIALOG_TITLE"), true);
        final ResourceBundle bundle = ResourceBundle.getBundle("resources/Bundle");

        // build in UI
        setLayout(new GridBagLayout());
        getContentPane().setBackground(Color.WHITE);
        final JTitleLabel title = new JTitleLabel(bundle.getString("WELCOME_DIALOG_SUBTITLE"));
        add(title, new GridBagConstraints(0, 0, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(20, 20, 20, 20), 0, 0));
        final JTabbedPane tab = new JTabbedPane();
        add(tab, new GridBagConstraints(0, 1, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH,
                new Insets(0, 20, 20, 20), 0, 0));

        // build in new gallery
        final JPanel colourizerPanel = new JPanel();
        colourizerPanel.setBackground(Color.WHITE);
        colourizerPanel.setLayout(new GridLayout(0, 4, 12, 12));
        colourizerPanel.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
        // Every gallery button shares this dialog as its listener; actionPerformed tells them
        // apart from Browse only by the "BROWSE" command, so no gallery button may carry that
        // command.
        for (final Colourizer c : ColourizerLoader.allColourizers(true)) {
            final ColourizerGalleryButton button = new ColourizerGalleryButton(c);
            colourizerPanel.add(button);
            button.addActionListener(this);
        }
        final JScrollPane scroll = new JScrollPane(colourizerPanel);
        scroll.getVerticalScrollBar().setUnitIncrement(50);
        // Widens the preferred width by 20 pixels so a vertical scrollbar does not force a
        // horizontal one; the height is fixed at 450.
        scroll.setPreferredSize(new Dimension(scroll.getPreferredSize().width + 20, 450)); // adjust for scrollbar thickness
        // remove the scroll pane borders
        scroll.setBorder(null);
        scroll.getViewport().setBorder(null);
        tab.add(bundle.getString("WELCOME_DIALOG_NEW"), scroll);

        // build in recent files list
        final JList<String> fileList = new JList<String>();
        final DefaultListModel<String> listModel = new DefaultListModel<String>();
        for (final String s : PreferencesUtil.getPreferenceRecentFiles()) {
            listModel.addElement(s);
        }
        fileList.setModel(listModel);
        final JScrollPane fileScroll = new JScrollPane(fileList);
        fileScroll.getVerticalScrollBar().setUnitIncrement(50);
        // Takes its width from the gallery scroll pane so both tabs match; the height is 60% of
        // the parent, e.g. a 1000 pixel frame gives 600, and it assumes a non-null parent.
        fileScroll.setPreferredSize(new Dimension(scroll.getPreferredSize().width + 20, (int) (parent.getHeight() * 0.6))); // adjust for scrollbar thickness
        // remove the scroll pane borders
        fileScroll.setBorder(null);
        fileScroll.getViewport().setBorder(null);
        final JPanel filePanel = new JPanel();
        filePanel.setOpaque(false);
        filePanel.setLayout(new GridBagLayout());
        filePanel.add(fileScroll, new GridBagConstraints(0, 0, 1, 1, 1, 1, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, new Insets(12, 12, 12, 12), 0, 0));
        final JButton browseButton = new JButton(bundle.getString("BROWSE"));
        filePanel.add(browseButton, new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.EAST,
                GridBagConstraints.NONE, new Insets(5, 12, 12, 12), 0, 0));
        browseButton.setActionCommand("BROWSE");
        browseButton.addActionListener(this);
        tab.add(bundle.getString("WELCOME_DIALOG_RECENT"), filePanel);
        // Any selection change, including the first click, ends the dialog, so the list never
        // holds a selection for long.
        fileList.addListSelectionListener(this);
    }

    /**
     * By picking a Colourizer or the browse button, will call either the file-based open file dialog or closes this
     * dialog.
     * 
     * @param e an Action Event
     */
    @Override
    public void actionPerformed(final ActionEvent e) {
        // Browse picks a project file through the open dialog and hands it to the caller as the
        // selected file; a cancelled browse leaves neither a Colourizer nor a file.
        if (e.getActionCommand().equals("BROWSE")) {
            selectedColourizer = null;
            final File file = FileChooserUtil.getDefault().showOpenDialog();
            selectedFile = file == null ? null : file.getAbsolutePath();
            dispose();
        } else {
            // picking a Colourizer will stash that value and close the dialog
            final ColourizerGalleryButton button = (ColourizerGalleryButton) e.getSource();
            selectedColourizer = button.getColourizer();
            selectedFile = null;
            dispose();
        }
    }

    /** @param b true, will reset the selected Colourizer; and false, will not */
    @Override
    public void setVisible(final boolean b) {
        // Clears the old choice on each showing so a dialog closed through the window frame
        // reports no Colourizer; selectedFile is not cleared here.
        if (b) {
            selectedColourizer = null;
        }
        super.setVisible(b);
    }

    /** @return the selected Colourizer */
    public Colourizer getSelectedColourizer() {
        return selectedColourizer;
    }

    /** @return the selected file */
    public File getSelectedFile() {
        // Null means no recent file was picked; a new File is built on each call.
        return selectedFile == null ? null : new File(selectedFile);
    }

    /**
     * A selected file will close the dialog.
     * 
     * @param e an event
     */
    @Override
    public void valueChanged(final ListSelectionEvent e) {
        selectedColourizer = null;
        // The selected value can be null when the selection is cleared, which leaves
        // getSelectedFile returning null.
        selectedFile = (String) ((JList<?>) e.getSource()).getSelectedValue();
        dispose();
    }

}
