/*
 * A modal dialog that edits one step strategy and, on OK, records it as a new step. The
 * constructor lays out a title row, a content area and an OK/Cancel row once. showAndConfigure
 * then picks the edit panel that matches the strategy's concrete type, fills it from the strategy
 * and shows the dialog, which blocks because it is modal. When it returns, it reads the flag that
 * ok or cancel set. Only on OK are the panel values copied back into the strategy and an
 * AddStepUndoableAction passed to the undo manager.
 */
package com.bratevia.ui.stepeditors;

import com.bratevia.strategies.BumpMapStrategy;
import com.bratevia.strategies.CloudStrategy;
import com.bratevia.strategies.CreateMeshStrategy;
import com.bratevia.strategies.IStrategy;
import com.bratevia.strategies.PerturbStrategy;
import com.bratevia.strategies.RenderStrategy;
import com.bratevia.strategies.ToolStrategy;
import com.bratevia.ui.UIState;
import com.bratevia.ui.actions.steps.AddStepUndoableAction;
import com.bratevia.ui.actions.undo.UndoManager;
import com.bratevia.ui.laf.JTitleLabel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;

/**
 * This simple dialog is used to add new steps which the user selects
 * from within the program.
 */
public class CreateStepDialog extends JDialog
{
	private static final long serialVersionUID = 470391929139044208L;
	/**
	 * Holds at most one edit panel at a time; showAndConfigure empties it before adding the panel
	 * for the current strategy.
	 */
	private JPanel contentPanel;
	private JLabel title;
	private JPanel buttonPanel;
	private JButton okButton, cancelButton;
	/**
	 * Holds the result of the last OK or Cancel. Closing the window counts as Cancel.
	 */
	private boolean approvedToContinue=false;
	/**
	 * One edit panel per strategy type is created with the dialog and reused. Values shown come
	 * from whatever showAndConfigure last loaded into them.
	 */
	private CreateMeshStepEditPanel createMeshStepEditPanel=new CreateMeshStepEditPanel();
	private PerturbStepEditPanel perturbStepEditPanel=new PerturbStepEditPanel();
	private RendererStepEditPanel rendererStepEditPanel=new RendererStepEditPanel();
	private ToolStepEditPanel toolStepEditPanel=new ToolStepEditPanel();
	private CloudStepEditPanel cloudsStepEditPanel=new CloudStepEditPanel();
	private BumpMapStepEditPanel bumpMapStepEditPanel=new BumpMapStepEditPanel();

	/**
	 * Constructor. Does all swing init.
	 * @param owner a JFrame to be the owner of this dialog.
	 */
	public CreateStepDialog(final JFrame owner)
	{
		// The true flag makes the dialog modal, so setVisible(true) in showAndConfigure does not
		// return until the dialog is disposed.
		super(owner,"",true);
		ResourceBundle bundle=ResourceBundle.getBundle("resources/Bundle");
		setTitle(bundle.getString("CREATE_STEP_TITLE"));
		getContentPane().setBackground(Color.WHITE);
		title=new JTitleLabel(bundle.getString("CREATE_STEP_TITLE"));
		// Three rows: title at 0, content at 1, buttons at 2. Only the button row has weighty 1.0,
		// so extra height goes there, and its SOUTH anchor keeps the buttons at the bottom.
		setLayout(new GridBagLayout());
		add(title,new GridBagConstraints(0,0,1,1,1.0,0.0,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,new Insets(20,20,20,20),0,0));
		contentPanel=new JPanel();
		contentPanel.setOpaque(false);
		contentPanel.setLayout(new BorderLayout());
		add(contentPanel,new GridBagConstraints(0,1,1,1,1.0,0.0,GridBagConstraints.EAST,GridBagConstraints.HORIZONTAL,new Insets(20,20,0,20),0,0));
		buttonPanel=new JPanel();
		buttonPanel.setLayout(new GridBagLayout());
		buttonPanel.setOpaque(false);
		add(buttonPanel,new GridBagConstraints(0,2,1,1,1.0,1.0,GridBagConstraints.SOUTH,GridBagConstraints.BOTH,new Insets(20,20,20,20),0,0));
		okButton=new JButton(bundle.getString("OK"));
		cancelButton=new JButton(bundle.getString("CANCEL"));
		// Both buttons get the wider of the two preferred widths, so they match. For example, OK
		// at 60 and Cancel at 80 both become 80. After this line OK is already the wider, so the
		// next line's max gives the same value.
		okButton.setPreferredSize(new Dimension(Math.max(okButton.getPreferredSize().width,cancelButton.getPreferredSize().width),okButton.getPreferredSize().height));
		cancelButton.setPreferredSize(new Dimension(Math.max(okButton.getPreferredSize().width,cancelButton.getPreferredSize().width),cancelButton.getPreferredSize().height));
		// The separator spans both button columns. Its weighty 1.0 takes the spare height inside
		// the button panel, pushing itself and the buttons to the bottom.
		buttonPanel.add(new JSeparator(SwingConstants.HORIZONTAL),new GridBagConstraints(0,0,2,1,1.0,1.0,GridBagConstraints.SOUTH,GridBagConstraints.HORIZONTAL,new Insets(20,0,20,0),0,0));
		// OK has weightx 1.0 and an EAST anchor, so it absorbs the spare width and sits against
		// Cancel. Together they end up right-aligned.
		buttonPanel.add(okButton,new GridBagConstraints(0,1,1,1,1.0,0.0,GridBagConstraints.EAST,GridBagConstraints.NONE,new Insets(0,0,0,0),0,0));
		buttonPanel.add(cancelButton,new GridBagConstraints(1,1,1,1,0.0,0.0,GridBagConstraints.EAST,GridBagConstraints.NONE,new Insets(0,10,0,0),0,0));
		cancelButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(final ActionEvent e)
			{
				cancel();
			}
		});
		okButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(final ActionEvent e)
			{
				ok();
			}
		});
		// Closing the window by its frame goes through cancel, so approvedToContinue is false and
		// the strategy is left unchanged.
		addWindowListener(new WindowAdapter()
		{
			public void windowClosing(final WindowEvent e)
			{
				cancel();
			}
		});
	}
	
	/**
	 * OK pressed
	 */
	private void ok()
	{
		// The flag must be set before dispose. Dispose ends the modal setVisible call in
		// showAndConfigure, which reads the flag straight after.
		approvedToContinue=true;
		dispose();
	}
	
	/**
	 * Cancel pressed
	 */
	private void cancel()
	{
		approvedToContinue=false;
		dispose();
	}
	
	/**
	 * Determines whether the user approved of the action from the dialog.
	 * @return Returns the approvedToContinue.
	 */
	public boolean isApprovedToContinue()
	{
		// Meaningful once showAndConfigure has returned; it is false before the dialog has ever
		// been shown.
		return approvedToContinue;
	}
	
	/**
	 * This displays the dialog, initalised with data from the passed in
	 * strategy, and sets new values in the strategy based on what the user does.
	 * @param strategy the strategy to get data from and set data to.
	 */
	public void showAndConfigure(final IStrategy strategy)
	{
		ResourceBundle bundle=ResourceBundle.getBundle("resources/Bundle");
		// The same instanceof order is used for loading here and for writing back below. A
		// strategy matching none of the six types leaves the content panel and title as the
		// previous call set them.
		if(strategy instanceof CreateMeshStrategy)
		{
			createMeshStepEditPanel.setDivisions(((CreateMeshStrategy)strategy).getDivisions());
			// removeAll before add ensures the panel from an earlier call is not left beside the
			// new one.
			contentPanel.removeAll();
			contentPanel.add(createMeshStepEditPanel,BorderLayout.CENTER);
			title.setText(bundle.getString("CREATE_MESH_HEADING"));
		}
		else if(strategy instanceof PerturbStrategy)
		{
			perturbStepEditPanel.setIterations(((PerturbStrategy)strategy).getIterations());
			contentPanel.removeAll();
			contentPanel.add(perturbStepEditPanel,BorderLayout.CENTER);
			title.setText(bundle.getString("PERTURB_HEADING"));
		}
		else if(strategy instanceof RenderStrategy)
		{
			// All seven render settings are loaded. The write-back branch below sets the same
			// seven, in a different order.
			rendererStepEditPanel.setProjection(((RenderStrategy)strategy).getProjection());
			rendererStepEditPanel.setTextureWidth(((RenderStrategy)strategy).getWidth(false));
			rendererStepEditPanel.setTextureHeight(((RenderStrategy)strategy).getHeight(false));
			rendererStepEditPanel.setGroundColourizer(((RenderStrategy)strategy).getGroundColourizer());
			rendererStepEditPanel.setRenderCloudLayer(((RenderStrategy)strategy).isRenderCloudLayer());
			rendererStepEditPanel.setRenderGroundLayer(((RenderStrategy)strategy).isRenderGroundLayer());
			rendererStepEditPanel.setCloudColourizer(((RenderStrategy)strategy).getCloudColourizer());
			contentPanel.removeAll();
			contentPanel.add(rendererStepEditPanel,BorderLayout.CENTER);
			title.setText(bundle.getString("RENDER_HEADING"));
		}
		else if(strategy instanceof ToolStrategy)
		{
			toolStepEditPanel.setMinSize(((ToolStrategy)strategy).getMinSize());
			toolStepEditPanel.setMaxSize(((ToolStrategy)strategy).getMaxSize());
			toolStepEditPanel.setMinCount(((ToolStrategy)strategy).getMinCount());
			toolStepEditPanel.setMaxCount(((ToolStrategy)strategy).getMaxCount());
			toolStepEditPanel.setTool(((ToolStrategy)strategy).getTool());
			contentPanel.removeAll();
			contentPanel.add(toolStepEditPanel,BorderLayout.CENTER);
			title.setText(bundle.getString("TOOL_HEADING"));
		}
		else if(strategy instanceof CloudStrategy)
		{
			CloudStrategy cs=(CloudStrategy)strategy;
			// Eight minimum/maximum pairs plus the cloud type are copied into the panel. The
			// write-back branch mirrors them one for one.
			cloudsStepEditPanel.setMinimumBandCount(cs.getMinimumBandCount());
			cloudsStepEditPanel.setMaximumBandCount(cs.getMaximumBandCount());
			cloudsStepEditPanel.setMinimumBandSpeed(cs.getMinimumBandSpeed());
			cloudsStepEditPanel.setMaximumBandSpeed(cs.getMaximumBandSpeed());
			cloudsStepEditPanel.setMinimumIterations(cs.getMinimumIterations());
			cloudsStepEditPanel.setMaximumIterations(cs.getMaximumIterations());
			cloudsStepEditPanel.setMinimumStormDetail(cs.getMinimumStormDetail());
			cloudsStepEditPanel.setMaximumStormDetail(cs.getMaximumStormDetail());
			cloudsStepEditPanel.setMinimumStormSpeed(cs.getMinimumStormSpeed());
			cloudsStepEditPanel.setMaximumStormSpeed(cs.getMaximumStormSpeed());
			cloudsStepEditPanel.setMinimumMaskControl(cs.getMinimumMaskControl());
			cloudsStepEditPanel.setMaximumMaskControl(cs.getMaximumMaskControl());
			cloudsStepEditPanel.setMinimumSmallCloudSize(cs.getMinimumSmallCloudSize());
			cloudsStepEditPanel.setMaximumSmallCloudSize(cs.getMaximumSmallCloudSize());
			cloudsStepEditPanel.setMinimumBigCloudSize(cs.getMinimumBigCloudSize());
			cloudsStepEditPanel.setMaximumBigCloudSize(cs.getMaximumBigCloudSize());
			cloudsStepEditPanel.setCloudType(cs.getCloudType());
			contentPanel.removeAll();
			contentPanel.add(cloudsStepEditPanel,BorderLayout.CENTER);
			title.setText(bundle.getString("CLOUD_HEADING"));
		}
		else if(strategy instanceof BumpMapStrategy)
		{
			// Only projection, width and height are edited for a bump map step.
			bumpMapStepEditPanel.setProjection(((BumpMapStrategy)strategy).getProjection());
			bumpMapStepEditPanel.setTextureWidth(((BumpMapStrategy)strategy).getWidth(false));
			bumpMapStepEditPanel.setTextureHeight(((BumpMapStrategy)strategy).getHeight(false));
			contentPanel.removeAll();
			contentPanel.add(bumpMapStepEditPanel,BorderLayout.CENTER);
			title.setText(bundle.getString("BUMPMAP_HEADING"));
		}
		// pack runs after the panel swap so the dialog resizes to the preferred size of the panel
		// just added.
		pack();
		// The dialog is centred over the main frame held by UIState, not necessarily over the
		// owner passed to the constructor.
		setLocationRelativeTo(UIState.getDefault().getMainFrame());
		// This call blocks until ok, cancel or a window close disposes the dialog.
		setVisible(true);
		// On Cancel nothing below runs: the strategy keeps its old values and no step is recorded.
		if(approvedToContinue)
		{
			// Copies each panel value back through the strategy's setters, using the same type
			// test that chose the panel above.
			if(strategy instanceof CreateMeshStrategy)
			{
				final CreateMeshStrategy c=(CreateMeshStrategy)strategy;
				c.setDivisions(createMeshStepEditPanel.getDivisions());
			}
			else if(strategy instanceof PerturbStrategy)
			{
				final PerturbStrategy c=(PerturbStrategy)strategy;
				c.setIterations(perturbStepEditPanel.getIterations());
			}
			else if(strategy instanceof RenderStrategy)
			{
				final RenderStrategy c=(RenderStrategy)strategy;
				c.setGroundColourizer(rendererStepEditPanel.getGroundColourizer());
				c.setRenderCloudLayer(rendererStepEditPanel.isRenderCloudLayer());
				c.setRenderGroundLayer(rendererStepEditPanel.isRenderGroundLayer());
				c.setProjection(rendererStepEditPanel.getProjection());
				// The panel's texture width and height go to setWidth and setHeight, the
				// counterparts of the getWidth(false) and getHeight(false) reads used when
				// loading.
				c.setWidth(rendererStepEditPanel.getTextureWidth());
				c.setHeight(rendererStepEditPanel.getTextureHeight());
				c.setCloudColourizer(rendererStepEditPanel.getCloudColourizer());
			}
			else if(strategy instanceof ToolStrategy)
			{
				final ToolStrategy r=(ToolStrategy)strategy;
				r.setMinCount(toolStepEditPanel.getMinCount());
				r.setMaxCount(toolStepEditPanel.getMaxCount());
				r.setMinSize(toolStepEditPanel.getMinSize());
				r.setMaxSize(toolStepEditPanel.getMaxSize());
				r.setTool(toolStepEditPanel.getTool());
			}
			else if(strategy instanceof CloudStrategy)
			{
				final CloudStrategy cs=(CloudStrategy)strategy;
				// Each minimum and maximum is set separately, in the same pairs as they were
				// loaded.
				cs.setMinimumBandCount(cloudsStepEditPanel.getMinimumBandCount());
				cs.setMaximumBandCount(cloudsStepEditPanel.getMaximumBandCount());
				cs.setMinimumBandSpeed(cloudsStepEditPanel.getMinimumBandSpeed());
				cs.setMaximumBandSpeed(cloudsStepEditPanel.getMaximumBandSpeed());
				cs.setMinimumIterations(cloudsStepEditPanel.getMinimumIterations());
				cs.setMaximumIterations(cloudsStepEditPanel.getMaximumIterations());
				cs.setMinimumStormDetail(cloudsStepEditPanel.getMinimumStormDetail());
				cs.setMaximumStormDetail(cloudsStepEditPanel.getMaximumStormDetail());
				cs.setMinimumStormSpeed(cloudsStepEditPanel.getMinimumStormSpeed());
				cs.setMaximumStormSpeed(cloudsStepEditPanel.getMaximumStormSpeed());
				cs.setMinimumMaskControl(cloudsStepEditPanel.getMinimumMaskControl());
				cs.setMaximumMaskControl(cloudsStepEditPanel.getMaximumMaskControl());
				cs.setMinimumSmallCloudSize(cloudsStepEditPanel.getMinimumSmallCloudSize());
				cs.setMaximumSmallCloudSize(cloudsStepEditPanel.getMaximumSmallCloudSize());
				cs.setMinimumBigCloudSize(cloudsStepEditPanel.getMinimumBigCloudSize());
				cs.setMaximumBigCloudSize(cloudsStepEditPanel.getMaximumBigCloudSize());
				cs.setCloudType(cloudsStepEditPanel.getCloudType());
			}
			else if(strategy instanceof BumpMapStrategy)
			{
				final BumpMapStrategy	bms=(BumpMapStrategy)strategy;
				// The three bump map values are written back; the write order differs from the
				// load order but touches the same fields.
				bms.setHeight(bumpMapStepEditPanel.getTextureHeight());
				bms.setWidth(bumpMapStepEditPanel.getTextureWidth());
				bms.setProjection(bumpMapStepEditPanel.getProjection());
			}
			// The step is recorded only after the strategy holds the edited values, so the action
			// is built around the updated strategy object.
			UndoManager.getDefault().doAction(new AddStepUndoableAction(strategy));
		}
	}
}
