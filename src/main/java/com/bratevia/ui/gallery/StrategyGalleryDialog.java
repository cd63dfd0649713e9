/*
 * Offers a modal dialog with one button for each of five strategy types and builds a new strategy
 * instance for the one the user clicks. The constructor lays out a heading above a single row of
 * buttons, each with this dialog as its action listener. A click maps the button's class to a
 * freshly constructed strategy, stores it and disposes the dialog. The caller, unblocked from
 * setVisible(true), then reads it with getNewStrategy; closing the dialog any other way leaves
 * null.
 */
package com.bratevia.ui.gallery;

import com.bratevia.colourize.ColourizerLoader;
import com.bratevia.strategies.BumpMapStrategy;
import com.bratevia.strategies.CloudStrategy;
import com.bratevia.strategies.IStrategy;
import com.bratevia.strategies.PerturbStrategy;
import com.bratevia.strategies.RenderStrategy;
import com.bratevia.strategies.ToolStrategy;
import com.bratevia.tool.ToolLoader;
import com.bratevia.ui.laf.JTitleLabel;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Implements a dialog with icons for the different filter strategies.
 */
public class StrategyGalleryDialog extends JDialog implements ActionListener {

	/**
	 * Serial version UID
	 */
	private static final long serialVersionUID = -7369371141909228458L;

	/**
	 * Title for the dialog
	 */
	private static String getTitleFromBundle() {
		ResourceBundle i18n = ResourceBundle.getBundle("resources/Bundle");
		return i18n.getString("ADD_STRATEGY_GALERY_TITLE");
	}
	
	/**
	 * The selected or new strategy to use
	 */
	private IStrategy newStrategy;
	

	/**
	 * Constructor for the dialog
	 * 
	 * @param owner
	 *            the owner form for the dialog
	 */
	public StrategyGalleryDialog(JFrame owner) {
		// The true flag makes the dialog modal; the title comes from a static helper because no
		// instance method can be called before super returns.
		super(owner, getTitleFromBundle(), true);
		this.setBackground(Color.WHITE);
		ResourceBundle resources = ResourceBundle.getBundle("resources/Bundle");
		this.setTitle(resources.getString("ADD_STRATEGY_GALERY_TITLE"));
		JLabel heading = new JTitleLabel(resources.getString("ADD_STRATEGY_GALERY_HEADING"));
		
		setLayout(new GridBagLayout());
		add(heading, new GridBagConstraints(0, 0, 1, 1, 1d, 0d,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(20,20,20,20), 0, 0));
		
		JPanel items = new JPanel();
		items.setBackground(Color.WHITE);
		// With a non-zero row count GridLayout ignores the column count and places every button in
		// one row.
		items.setLayout(new GridLayout(1, 5, 12, 12));
		items.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));

		// Buttons are added in this order, which is their left-to-right order in the row.
		StrategyGalleryButton button = new StrategyGalleryButton(
				PerturbStrategy.class);
		items.add(button);
		button.addActionListener(this);

		button = new StrategyGalleryButton(CloudStrategy.class);
		items.add(button);
		button.addActionListener(this);

		button = new StrategyGalleryButton(ToolStrategy.class);
		items.add(button);
		button.addActionListener(this);

		button = new StrategyGalleryButton(RenderStrategy.class);
		items.add(button);
		button.addActionListener(this);

		button = new StrategyGalleryButton(BumpMapStrategy.class);
		items.add(button);
		button.addActionListener(this);
		
		JScrollPane scroll = new JScrollPane(items);
		add(scroll, new GridBagConstraints(0, 1, 1, 1, 1d, 1d,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0,20,20,20), 0, 0));				
	}

	@Override
	public void setVisible(boolean b) {
		if ( b) {
			// Reset on show so that a close without a click yields null rather than the previous
			// choice.
			newStrategy = null;
		}
		super.setVisible(b);
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		StrategyGalleryButton button = (StrategyGalleryButton) e.getSource();
		Class<? extends IStrategy> clazz = button.getClazz();
		if (clazz.equals(ToolStrategy.class)) {
			// Starts from the first tool the loader returns; if it returns none, next() throws
			// NoSuchElementException.
			newStrategy = new ToolStrategy(ToolLoader.allTools().iterator()
					.next());
		} else if (clazz.equals(PerturbStrategy.class)) {
			newStrategy = new PerturbStrategy();
		} else if (clazz.equals(RenderStrategy.class)) {
			// Likewise seeds the render strategy with the first colourizer from the loader.
			newStrategy = new RenderStrategy(ColourizerLoader.allColourizers(
					true).iterator().next());
		} else if (clazz.equals(CloudStrategy.class)) {
			newStrategy = new CloudStrategy();
		} else if (clazz.equals(BumpMapStrategy.class)) {
			newStrategy = new BumpMapStrategy();
		}
		// Every click builds a new instance, so picking the same type on a later showing never
		// returns the earlier object.
		this.dispose();
	}

	public IStrategy getNewStrategy() {
		return newStrategy;
	}

}
