package com.bratevia.ui.actions.run;

import com.bratevia.model.BulkRunThread;
import com.bratevia.ui.UIState;
import com.bratevia.ui.actions.file.AbstractCheckRequiresSaveAction;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.ResourceBundle;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.KeyStroke;
import javax.swing.UIManager;

/**
 * The action to bulk run.
 */
public class RunAction extends AbstractCheckRequiresSaveAction {

    /** The generated serial id. */
    private static final long serialVersionUID = -4512118476369807586L;

    /** The singleton. */
    private static RunAction singleton;

    static {
        // Created eagerly when the class loads, so getDefault never returns null.
        singleton = new RunAction();
    }

    /** @return the singleton of this class */
    public static RunAction getDefault() {
        return singleton;
    }

    /** The run setup dialog (kept in memory). */
    private RunSetupDialog runSetupDialog;

    /** The run dialog (kept in memory). */
    private RunDialog runDialog;

    /**
     * Constructor: initialize the action icon, text, and accelerator keys.
     */
    private RunAction() {

        // get the bundle to be used for labelling
        final ResourceBundle bundle = ResourceBundle.getBundle("resources/Bundle");

        // populate the action properties
        putValue(Action.SMALL_ICON, new ImageIcon(RunAction.class.getClassLoader().getResource(
                "com/bratevia/ui/resources/run" + UIManager.getDefaults().getInt("MenuItem.iconSize")
                        + ".png")));
        // Uses the same icon size as the small icon, taken from the look-and-feel
        // "MenuItem.iconSize" value.
        putValue(Action.LARGE_ICON_KEY, new ImageIcon(RunAction.class.getClassLoader().getResource(
                "com/bratevia/ui/resources/run" + UIManager.getDefaults().getInt("MenuItem.iconSize")
                        + ".png")));
        putValue(Action.SHORT_DESCRIPTION, bundle.getString("ACTION_RUN"));
        putValue(Action.LONG_DESCRIPTION, getValue(Action.SHORT_DESCRIPTION));
        putValue(Action.NAME, getValue(Action.SHORT_DESCRIPTION));
        putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_R, InputEvent.CTRL_DOWN_MASK));
    }

    /** Do the run action by querying the user how many variations and into what folder to put them. */
    @Override
    public void doAction() {
        // Both dialogs are created once and reused, so the setup keeps its last folder and count
        // between runs.
        if (runSetupDialog == null) {
            runSetupDialog = new RunSetupDialog(UIState.getDefault().getMainFrame());
            runSetupDialog.pack();
            runSetupDialog.setLocationRelativeTo(UIState.getDefault().getMainFrame());
        }
        // Modal: blocks until the setup dialog is confirmed or cancelled.
        runSetupDialog.setVisible(true);
        if (runSetupDialog.isApprovedToContinue()) {
            // The run starts before the progress dialog is shown, because showing that modal
            // dialog blocks this call until the user closes it.
            BulkRunThread.getDefault().generate(UIState.getDefault().getModel(), runSetupDialog.getFolder(),
                    runSetupDialog.getCount());
            if (runDialog == null) {
                runDialog = new RunDialog(UIState.getDefault().getMainFrame());
                runDialog.pack();
                runDialog.setLocationRelativeTo(UIState.getDefault().getMainFrame());
            }
            runDialog.setVisible(true);
        }
    }
}
