/*
 * Provides the one shared edit command for the current step selection. It is enabled only while a
 * strategy is selected and, when invoked, opens an edit dialog on that selection. The dialog is
 * created on first use and reused afterwards.
 */
package com.bratevia.ui.actions.steps;

import com.bratevia.strategies.IStrategy;
import com.bratevia.ui.UIState;
import com.bratevia.ui.stepeditors.EditStepDialog;

import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.UIManager;

public class EditStepAction extends AbstractAction {

    private static final long serialVersionUID = -4512118476369807586L;
    private static EditStepAction singleton = new EditStepAction();
    private EditStepDialog dialog;

    public static EditStepAction getDefault() {
        return singleton;
    }

    private EditStepAction() {
        // The icon name includes MenuItem.iconSize, so a size of 24 loads edit24.png.
        putValue(LARGE_ICON_KEY, new ImageIcon(this.getClass().getClassLoader().getResource("com/bratevia/ui/resources/edit" + UIManager.getDefaults().getInt("MenuItem.iconSize") + ".png")));
        putValue(SMALL_ICON, new ImageIcon(this.getClass().getClassLoader().getResource("com/bratevia/ui/resources/edit" + UIManager.getDefaults().getInt("MenuItem.iconSize") + ".png")));
        putValue(SHORT_DESCRIPTION, ResourceBundle.getBundle("resources/Bundle").getString("EDIT"));
        putValue(LONG_DESCRIPTION, this.getValue(SHORT_DESCRIPTION));
        putValue(NAME, this.getValue(SHORT_DESCRIPTION));
    }

    public void strategySelected(IStrategy strategy) {
        // A null strategy means nothing is selected and disables the action.
        this.setEnabled(strategy != null);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The selection is checked again even while the action is enabled. With no selection, the
        // invocation does nothing.
        if (UIState.getDefault().getSelectedStrategy() != null) {
            IStrategy strategy = UIState.getDefault().getSelectedStrategy();
            if (dialog == null) {
                dialog = new EditStepDialog(UIState.getDefault().getMainFrame());
            }
            dialog.showAndEdit(strategy);
        }
    }
}
