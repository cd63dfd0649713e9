/*
 * Contract for a change that can be reversed: doAction applies it and undoAction reverts it.
 */
package com.bratevia.ui.actions.undo;

public interface UndoableAction {

	void doAction();
	void undoAction();
	
}
