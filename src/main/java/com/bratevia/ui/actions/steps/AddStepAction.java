/*
 * Opens a gallery of strategy types and, once the user picks one, passes the new strategy to a
 * second dialog that sets it up as a step. One shared instance is built when the class loads. Both
 * dialogs are created on first use and then reused by later invocations, so they are packed and
 * positioned only once.
 */
package com.bratevia.ui.actions.steps;

import com.bratevia.ui.UIState;
import com.bratevia.ui.gallery.StrategyGalleryDialog;
import com.bratevia.ui.stepeditors.CreateStepDialog;

import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.UIManager;

public class AddStepAction extends AbstractAction {

    private static final long serialVersionUID = -4512118476369807586L;
    /**
     * Created during class initialization, so the icon and bundle lookups in the constructor run
     * at that point.
     */
    private static AddStepAction singleton = new AddStepAction();
    private StrategyGalleryDialog dialog;
    private CreateStepDialog setupStepDialog;

    public static AddStepAction getDefault() {
        return singleton;
    }

    private AddStepAction() {
        // The file name includes the look and feel's MenuItem.iconSize, so a size of 16 selects
        // add16.png. The same image is used for both the small and the large icon.
        putValue(SMALL_ICON, new ImageIcon(this.getClass().getClassLoader().getResource("com/bratevia/ui/resources/add" + UIManager.getDefaults().getInt("MenuItem.iconSize") + ".png")));
        putValue(LARGE_ICON_KEY, new ImageIcon(this.getClass().getClassLoader().getResource("com/bratevia/ui/resources/add" + UIManager.getDefaults().getInt("MenuItem.iconSize") + ".png")));
        putValue(SHORT_DESCRIPTION, ResourceBundle.getBundle("resources/Bundle").getString("ADD"));
        putValue(LONG_DESCRIPTION, this.getValue(SHORT_DESCRIPTION));
        putValue(NAME, this.getValue(SHORT_DESCRIPTION));
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (dialog == null) {
            dialog = new StrategyGalleryDialog(UIState.getDefault().getMainFrame());
            dialog.pack();
            dialog.setLocationRelativeTo(UIState.getDefault().getMainFrame());
        }
        dialog.setVisible(true);
        // getNewStrategy is read as soon as setVisible returns. A null result means nothing was
        // picked, and the setup dialog is skipped.
        if (dialog.getNewStrategy() != null) {
            if (setupStepDialog == null) {
                setupStepDialog = new CreateStepDialog(UIState.getDefault().getMainFrame());
            }
            setupStepDialog.showAndConfigure(dialog.getNewStrategy());
        }
    }
}
