/*
 * Shows the model's strategy steps in a single-selection list and keeps that list in step with
 * model events forwarded by UIState. Selecting a row pushes the strategy into UIState, which
 * passes it on to the step actions. A right click selects the row under the pointer and opens a
 * popup of those same shared actions, and a double click runs the edit action. The list model
 * mirrors the model's strategy order, so adds and removes apply at the given positions instead of
 * rebuilding the list.
 */
package com.bratevia.ui;

import com.bratevia.model.BuildModel;
import com.bratevia.model.IBuildModelListener;
import com.bratevia.strategies.IStrategy;
import com.bratevia.ui.actions.steps.AddStepAction;
import com.bratevia.ui.actions.steps.EditStepAction;
import com.bratevia.ui.actions.steps.MoveStepDownAction;
import com.bratevia.ui.actions.steps.MoveStepUpAction;
import com.bratevia.ui.actions.steps.RemoveStepAction;
import com.bratevia.ui.laf.PanelBorder;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ResourceBundle;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class StrategyPanel extends JPanel implements IBuildModelListener {

	private static final long serialVersionUID = 250636087776068508L;

	private DefaultListModel<IStrategy> listModel;
	
	private JList<IStrategy> list;
	
	private JPopupMenu popup;
	
	public StrategyPanel() {
		
		ResourceBundle resources = ResourceBundle.getBundle("resources/Bundle");
		
		setLayout(new GridBagLayout());
		setBorder(new PanelBorder(resources.getString("STRATEGY_TITLE"), null, 10, 10, 10, 10));
		
		list = new JList<>();
		
		JScrollPane scroll = new JScrollPane(list);
		
		popup = new JPopupMenu();
		// Each entry is the shared default action instance that UIState.setSelectedStrategy also
		// notifies.
		popup.add(AddStepAction.getDefault());
		popup.add(EditStepAction.getDefault());
		popup.add(RemoveStepAction.getDefault());
		popup.addSeparator();
		popup.add(MoveStepUpAction.getDefault());
		popup.add(MoveStepDownAction.getDefault());
		
		// Increase the font size of the popup menu items.
		for (Component item : popup.getComponents()) {
			if (item instanceof JMenuItem) {
				JMenuItem menuItem = (JMenuItem) item;
				// Each item's font grows by 4 points, for example from 12 to 16.
				menuItem.setFont(menuItem.getFont().deriveFont(menuItem.getFont().getSize() + 4f));
			}
		}
		
		setLayout(new BorderLayout());
		add(scroll, BorderLayout.CENTER);
		
		listModel = new DefaultListModel<IStrategy>();
		list.setModel(listModel);
		list.setCellRenderer(new StrategyListCellRenderer());
		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		list.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				// getSelectedValue gives null when the selection is cleared, and UIState passes
				// that null on to the step actions.
				UIState.getDefault().setSelectedStrategy(((JList<IStrategy>)e.getSource()).getSelectedValue());
			}
		});
		list.addMouseListener(new MouseAdapter() {

			@Override
			public void mousePressed(MouseEvent e) {
				if (SwingUtilities.isRightMouseButton(e)) {
					// Get the row that was clicked on and select that item.
					@SuppressWarnings("unchecked")
					JList<IStrategy> list = (JList<IStrategy>) e.getSource();
					// locationToIndex returns the closest row, so a click below the last item
					// selects that last item.
					int row = list.locationToIndex(e.getPoint());
					list.setSelectedIndex(row);
					
					popup.show(list, e.getX(), e.getY());
				} else if (e.getClickCount() == 2) {
					// The list is given as the event source, with no command string.
					EditStepAction.getDefault().actionPerformed(new ActionEvent(e.getSource(), e.getID(), null));
				}
			}
		
		});
		
		// Registering here lets the UIState delegate forward model events, and UIState.setModel
		// then calls strategiesChanged to fill the list.
		UIState.getDefault().addListener(this);
	}
	
	public void strategiesChanged(BuildModel model) {
		listModel.removeAllElements();
		
		for (IStrategy strategy : model.strategies()) {
			listModel.addElement(strategy);
		}
		
		list.setModel(listModel);
		
		// The refresh is queued on the event thread, so it runs after the current event has
		// finished.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				updateUI();				
				revalidate();
				repaint();
			}
		});		
	}
	
	@Override
	public void strategyAdded(BuildModel model, IStrategy strategy, int index) {
		listModel.insertElementAt(strategy, index);
	}

	public void strategyRemoved(BuildModel model, IStrategy strategy, int index) {
		// Removal is by position, which relies on the list matching the model's order.
		listModel.remove(index);
	}
	
	@Override
	public void modelPropertyChanged(BuildModel model, IStrategy strategy, boolean requiresRegenerate) {
		// Only a repaint is needed because the list entries are the strategy objects themselves,
		// drawn by the renderer.
		repaint();
	}

	/**
	 * Regeneration progress does not affect this list.
	 */
	@Override
	public void modelRegenerating(BuildModel model, IStrategy currentStrategy, int step, int totalSteps, boolean isComplete) {
	}
	
	
	
}
