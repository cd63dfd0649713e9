/*
 * Shows one of three cards in the preview area: a progress display while the model regenerates,
 * the rendered world once regeneration completes with output, or an empty panel otherwise. It
 * registers itself with the shared UI state as a model listener when constructed. It reacts only
 * to regeneration events; its other listener callbacks have empty bodies. The blank card stays up
 * from construction until the first regeneration event.
 */
package com.bratevia.ui;

import com.bratevia.model.BuildModel;
import com.bratevia.model.IBuildModelListener;
import com.bratevia.strategies.IStrategy;
import com.bratevia.ui.laf.PanelBorder;

import java.awt.CardLayout;
import java.awt.GridBagLayout;
import java.util.ResourceBundle;

import javax.swing.JPanel;

/**
 * Preview panel.
 */
public class PreviewPanel extends JPanel implements IBuildModelListener
{
    private static final long serialVersionUID = 1847810026648297958L;

    private ProgressPanel     progressPanel;
    private WorldPanel        worldPanel;
    
    //
    // Card names
    //
    private static final String CARD_PROGRESS = "progress";
    /**
     * These names key the cards in the CardLayout, so the strings passed to add and to show must
     * match exactly.
     */
    private static final String CARD_WORLD = "world";
    private static final String CARD_BLANK = "blank";
    
    /**
     * Constructor.  
     */
    public PreviewPanel()
    {
        ResourceBundle bundle = ResourceBundle.getBundle("resources/Bundle");

        //
        // Set up the panel.
        //
        setLayout(new GridBagLayout());
        setBorder(new PanelBorder(bundle.getString("PREVIEW_TITLE"), null, 10, 10, 10, 10));
        
        //
        // Create the child panels.
        //
        progressPanel = new ProgressPanel();
        worldPanel = new WorldPanel();

        // The CardLayout stacks the three children and shows one at a time; the titled border set
        // above stays around whichever card is visible.
        setLayout(new CardLayout());
        add(progressPanel, CARD_PROGRESS);
        add(worldPanel,    CARD_WORLD);
        add(new JPanel(),  CARD_BLANK);

        ((CardLayout)getLayout()).show(this, CARD_BLANK);

        // Registering in the constructor means regeneration events can reach this panel as soon as
        // it exists.
        UIState.getDefault().addListener(this);
    }
    
    /* (non-Javadoc)
     * @see com.bratevia.model.IBuildModelListener#strategiesChanged(com.bratevia.model.BuildModel)
     */
    @Override
    public void strategiesChanged(BuildModel model)
    {
    }

    /* (non-Javadoc)
     * @see com.bratevia.model.IBuildModelListener#strategyAdded(com.bratevia.model.BuildModel, com.bratevia.strategies.IStrategy, int)
     */
    @Override
    public void strategyAdded(BuildModel model, IStrategy strategy, int index)
    {
    }

    /* (non-Javadoc)
     * @see com.bratevia.model.IBuildModelListener#strategyRemoved(com.bratevia.model.BuildModel, com.bratevia.strategies.IStrategy, int)
     */
    @Override
    public void strategyRemoved(BuildModel model, IStrategy strategy, int index)
    {
    }

    /* (non-Javadoc)
     * @see com.bratevia.model.IBuildModelListener#modelRegenerating(com.bratevia.model.BuildModel, com.bratevia.strategies.IStrategy, int, int, boolean)
     */
    @Override
    public void modelRegenerating(BuildModel model,
                                  IStrategy currentStrategy,
                                  int step,
                                  int totalSteps,
                                  boolean isComplete)
    {
        // While incomplete, every event refreshes the progress text and bar and keeps the progress
        // card up; for example, step 3 of 10 shows a bar at 3 out of 10.
        if (!isComplete)
        {
            // render is still in progress
            progressPanel.updateMessaging(currentStrategy, step, totalSteps);
            
            ((CardLayout)getLayout()).show(this, CARD_PROGRESS);
        }
        else
        {
            // On completion the world card is used only when output exists and holds at least one
            // rendering; a null output or zero renderings falls back to the blank card.
            if (isComplete &&
                UIState.getDefault().getOutput() != null &&
                UIState.getDefault().getOutput().numberOfRenderings() > 0)
            {
                // The renderings come from the shared UI state's output, while the model passed in
                // is handed along with them.
                worldPanel.setRenderings(model, UIState.getDefault().getOutput().getRenderings());
                ((CardLayout)getLayout()).show(this, CARD_WORLD);
            }
            else
            {
                ((CardLayout)getLayout()).show(this, CARD_BLANK);
            }
        }
    }

    /* (non-Javadoc)
     * @see com.bratevia.model.IBuildModelListener#modelPropertyChanged(com.bratevia.model.BuildModel, com.bratevia.strategies.IStrategy, boolean)
     */
    @Override
    public void modelPropertyChanged(BuildModel model,
                                     IStrategy strategy,
                                     boolean requiresRegenerate)
    {
    }
}
