/*
 * Base for actions that may discard unsaved work: actionPerformed is final, asks to save when the
 * UI state is dirty, and only then calls the subclass's doAction. Subclasses put their real work
 * in doAction and get this check without repeating it.
 */
package com.bratevia.ui.actions.file;

import com.bratevia.ui.MainFrame;
import com.bratevia.ui.UIState;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

public abstract class AbstractCheckRequiresSaveAction extends AbstractAction {

	private static final long serialVersionUID = -1921554430503679106L;

	public AbstractCheckRequiresSaveAction() {
		super();
	}

	public abstract void doAction();

	@Override
	public final void actionPerformed(ActionEvent e) {
		if (UIState.getDefault().isDirty()) {
			// Yes saves first and goes on only if doSave returns true; No goes on without saving;
			// Cancel stops. Closing the dialog returns CLOSED_OPTION, which matches no branch, so
			// nothing happens.
			int response = JOptionPane.showConfirmDialog(
					MainFrame.getFrames()[0],
					"Do you want to save changes to the current project?",
					"Save Project", JOptionPane.YES_NO_CANCEL_OPTION);

			if (response == JOptionPane.YES_OPTION) {
				if (!SaveAction.getDefault().doSave()) {
					return;
				}

				doAction();
			} else if (response == JOptionPane.CANCEL_OPTION) {
				return;
			} else if (response == JOptionPane.NO_OPTION) {
				doAction();
			}
		} else {
			doAction();
		}
	}
}
