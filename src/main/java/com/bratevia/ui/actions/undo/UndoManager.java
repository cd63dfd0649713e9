/*
 * Keeps two stacks of UndoableAction objects, one of done work to undo and one of undone work to
 * redo, and moves each action between them as it runs. After each move it matches the enabled
 * state of the shared UndoAction and RedoAction to the stack sizes.
 */
package com.bratevia.ui.actions.undo;

import java.util.Stack;

public class UndoManager {

	private static UndoManager singleton = null;
	
	private Stack<UndoableAction> toUndo;
	private Stack<UndoableAction> toRedo;
	
	public static synchronized UndoManager getDefault() {
		if (singleton == null)
			singleton = new UndoManager();
		return singleton;
	}

	private UndoManager() {
		toUndo = new Stack<UndoableAction>();
		toRedo = new Stack<UndoableAction>();
	}
	
	public void doAction(UndoableAction action) {
		// A new action goes through redo so that it runs and lands on the undo stack by the same
		// path. Clearing afterwards drops any older redo history.
		toRedo.push(action);
		redo();
		toRedo.clear();
		RedoAction.getDefault().setEnabled(toRedo.size() > 0);
	}
	
	public void redo() {
		final UndoableAction action = toRedo.pop();
		action.doAction();
		toUndo.push(action);
		UndoAction.getDefault().setEnabled(toUndo.size() > 0);
		RedoAction.getDefault().setEnabled(toRedo.size() > 0);
	}
	
	public void undo() {
		final UndoableAction action = toUndo.pop();
		action.undoAction();
		toRedo.push(action);		
		UndoAction.getDefault().setEnabled(toUndo.size() > 0);
		RedoAction.getDefault().setEnabled(toRedo.size() > 0);
	}
	
	public void clear() {
		toUndo.clear();
		toRedo.clear();
		UndoAction.getDefault().setEnabled(toUndo.size() > 0);
		RedoAction.getDefault().setEnabled(toRedo.size() > 0);
	}
	
	public void cancel(UndoableAction action) {
		toUndo.remove(action);
		toRedo.remove(action);
	}
}
