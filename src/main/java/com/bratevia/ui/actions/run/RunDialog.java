/*
 * Shows the progress of a bulk run and lets the user cancel it or, once it ends, close the dialog.
 * The constructor registers the dialog with the shared BulkRunThread, which then drives it through
 * progressUpdate, isDone and isCancelled. Those callbacks and the button handlers share the
 * enablement of the two buttons: cancel is live while a run goes on, close only after a done or
 * cancelled callback. RunAction keeps one instance and shows it again for each run, so
 * setVisible(true) puts the buttons back to their running state.
 */
package com.bratevia.ui.actions.run;

import com.bratevia.model.BulkRunThread;
import com.bratevia.model.IBulkRunThreadListener;
import com.bratevia.ui.laf.JTitleLabel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JSeparator;

/**
 * <p>
 * The run dialog.
 * </p>
 */
public class RunDialog extends JDialog implements IBulkRunThreadListener {

    /** The generated serial id. */
    private static final long serialVersionUID = 470391929139044208L;

    /** The run progress bar. */
    private JProgressBar progressBar;

    /** The run progress message. */
    private JLabel progressMessage;

    /** The cancel button. */
    private JButton cancelButton;

    /** The close button. */
    private JButton closeButton;

    /** @param owner parent frame */
    public RunDialog(final JFrame owner) {
        // create the dialog
        super(owner, "", true);

        // be a listener of the bulk run thread
        BulkRunThread.getDefault().addListener(this);

        // get resources for labels
        final ResourceBundle bundle = ResourceBundle.getBundle("resources/Bundle");
        setTitle(bundle.getString("RUN_TITLE"));
        getContentPane().setBackground(Color.WHITE);

        // add the title
        final JLabel title = new JTitleLabel(bundle.getString("RUN_TITLE"));
        setLayout(new GridBagLayout());
        add(title, new GridBagConstraints(0, 0, 3, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(20, 20, 20, 20), 0, 0));

        // add the progress bar
        progressBar = new JProgressBar();
        // The 600 pixel width sets the dialog's width; the height keeps the look and feel's
        // default.
        progressBar.setPreferredSize(new Dimension(600, progressBar.getPreferredSize().height));
        progressMessage = new JLabel();
        add(progressBar, new GridBagConstraints(0, 1, 1, 1, 1, 0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(20, 20, 0, 20), 0, 0));
        add(progressMessage, new GridBagConstraints(0, 2, 1, 1, 1, 0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(20, 20, 0, 20), 0, 0));

        // add the buttons
        final JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new GridBagLayout());
        buttonPanel.setOpaque(false);
        // The panel takes all spare vertical space (weighty 1) and anchors south, keeping the
        // buttons at the bottom of the dialog.
        add(buttonPanel, new GridBagConstraints(0, 3, 3, 1, 1, 1, GridBagConstraints.SOUTH,
                GridBagConstraints.BOTH, new Insets(20, 20, 20, 20), 0, 0));
        closeButton = new JButton(bundle.getString("CLOSE"));
        cancelButton = new JButton(bundle.getString("CANCEL"));
        // Both buttons get the larger of the two preferred widths so they match, e.g. close at 70
        // and cancel at 90 both become 90; the second call sees the widened close button, so the
        // result is the same.
        closeButton.setPreferredSize(new Dimension(Math.max(closeButton.getPreferredSize().width, cancelButton
                .getPreferredSize().width), closeButton.getPreferredSize().height));
        cancelButton.setPreferredSize(new Dimension(Math.max(closeButton.getPreferredSize().width, cancelButton
                .getPreferredSize().width), cancelButton.getPreferredSize().height));
        buttonPanel.add(new JSeparator(JSeparator.HORIZONTAL), new GridBagConstraints(0, 0, 2, 1, 1, 1,
                GridBagConstraints.SOUTH, GridBagConstraints.HORIZONTAL, new Insets(20, 0, 20, 0), 0, 0));
        // Cancel takes the spare horizontal space and anchors east, which pushes both buttons to
        // the right edge.
        buttonPanel.add(cancelButton, new GridBagConstraints(0, 1, 1, 1, 1, 0, GridBagConstraints.EAST,
                GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        buttonPanel.add(closeButton, new GridBagConstraints(1, 1, 1, 1, 0, 0, GridBagConstraints.EAST,
                GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));

        // add the action listeners
        closeButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent e) {
                close();
            }
        });
        cancelButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent e) {
                cancel();
            }
        });

        // the close button stays disabled until the run ends
        closeButton.setEnabled(false);
    }

    /** When set to true, will reset the button enablement. */
    @Override
    public void setVisible(final boolean b) {
        // Reset on each show because the instance is reused and may still hold the state of the
        // previous run's end.
        if (b) {
            closeButton.setEnabled(false);
            cancelButton.setEnabled(true);
        }
        super.setVisible(b);
    }

    /** Cancels the bulk run thread. */
    private void cancel() {
        cancelButton.setEnabled(true);
        // Only raises the flag on the shared thread; the buttons and message change when the
        // thread reports back through isCancelled.
        BulkRunThread.getDefault().setCancel(true);
    }

    /** Closes the dialog. */
    private void close() {
        dispose();
    }

    /** @see com.bratevia.model.IBulkRunThreadListener#progressUpdate(int, int, int) */
    @Override
    public void progressUpdate(final int step, final int totalSteps, final int worldsComplete) {
        // Maximum is set on every update so the bar fits whatever total the thread reports, e.g.
        // step 3 of 10 fills 30%.
        progressBar.setMaximum(totalSteps);
        progressBar.setValue(step);
        // The numbers are passed as strings so MessageFormat inserts them as-is instead of
        // applying locale grouping, e.g. 1000 stays "1000" rather than "1,000".
        progressMessage.setText(MessageFormat.format(
                ResourceBundle.getBundle("resources/Bundle").getString("RUN_STATUS"), step + "", totalSteps + "",
                worldsComplete + ""));
    }

    /** @see com.bratevia.model.IBulkRunThreadListener#isDone() */
    @Override
    public void isDone() {
        // Fills the bar even if the last progress update stopped short of the total.
        progressBar.setValue(progressBar.getMaximum());
        progressMessage.setText(ResourceBundle.getBundle("resources/Bundle").getString("JOB_COMPLETE"));
        // Finishing is the point where the run can no longer be stopped, so close takes over from
        // cancel.
        closeButton.setEnabled(true);
        cancelButton.setEnabled(false);
    }

    /** @see com.bratevia.model.IBulkRunThreadListener#isCancelled() */
    @Override
    public void isCancelled() {
        // The bar is left where the run stopped, showing how far it got.
        progressMessage.setText(ResourceBundle.getBundle("resources/Bundle").getString("JOB_CANCELLED"));
        closeButton.setEnabled(true);
        cancelButton.setEnabled(false);
    }
}
