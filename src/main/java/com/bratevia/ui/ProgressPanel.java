/*
 * Shows a fixed title, a progress bar and a strategy-specific detail line while work runs. After
 * construction, updateMessaging is the only entry point. It builds the detail text from a resource
 * pattern chosen by the strategy's class and moves the bar to the given step out of the given
 * total.
 */
package com.bratevia.ui;

import com.bratevia.strategies.CreateMeshStrategy;
import com.bratevia.strategies.IStrategy;
import com.bratevia.strategies.PerturbStrategy;
import com.bratevia.strategies.RenderStrategy;
import com.bratevia.strategies.ToolStrategy;
import com.bratevia.ui.laf.JTitleLabel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

/**
 * This panel displays a progress bar to the user while things
 * are processing.
 */
public class ProgressPanel extends JPanel
{
    private static final long serialVersionUID = -7685574236907447135L;

    private JLabel titleLabel;
    private JLabel subLabel;
    private JProgressBar progressBar;
    
    /**
     * Constructor.
     */
    public ProgressPanel()
    {
        ResourceBundle bundle = ResourceBundle.getBundle("resources/Bundle");

        //
        // Create the children components
        //
        titleLabel = new JTitleLabel(bundle.getString("PROGRESS_MASTER"));
        subLabel = new JLabel();
        progressBar = new JProgressBar();
        
        //
        // The label texts are centered.
        //
        titleLabel.setHorizontalAlignment(JLabel.CENTER);
        subLabel.setHorizontalAlignment(JLabel.CENTER);

        //
        // Set out the layout
        //
        setLayout(new GridBagLayout());
        // The title and detail rows each take half of any extra height and are anchored toward the
        // bar (south and north), so the three components stay grouped in the vertical middle. The
        // bar row gets no extra height and has 80 pixel side insets.
        add(titleLabel,  new GridBagConstraints(0, 0, 1, 1, 1.0, 0.5, GridBagConstraints.SOUTH, GridBagConstraints.HORIZONTAL, new Insets(20, 20, 20, 20), 0, 0));
        add(progressBar, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 80, 0, 80), 0, 0));
        add(subLabel,    new GridBagConstraints(0, 2, 1, 1, 1.0, 0.5, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(20, 20, 20, 20), 0, 0));
    }

    public void updateMessaging(IStrategy currentStrategy,
                                int step,
                                int totalSteps)
    {
        ResourceBundle bundle = ResourceBundle.getBundle("resources/Bundle");

        subLabel.setText(buildDetailMessage(bundle, currentStrategy, step, totalSteps));
        // The maximum is set before the value because the bar's model clamps the value to its
        // range. With the default maximum of 100, setting step 150 of 200 value-first would clamp
        // the value to 100, and it would stay there.
        progressBar.setMaximum(totalSteps);
        progressBar.setValue(step);
    }

    private static String buildDetailMessage(ResourceBundle bundle,
                                             IStrategy strategy,
                                             int step,
                                             int totalSteps)
    {
        // The pattern key is the strategy's fully qualified class name plus "_progress". A missing
        // key throws MissingResourceException, and a null strategy throws NullPointerException.
        String pattern = bundle.getString(strategy.getClass().getName() + "_progress");
        
        if (strategy instanceof CreateMeshStrategy)
        {
            // The counts are turned into strings first so that MessageFormat inserts them as-is;
            // passed as numbers they would get locale grouping, for example 1500 as 1,500.
            pattern = MessageFormat.format(pattern, step + "", totalSteps + "");
        }
        else if (strategy instanceof PerturbStrategy)
        {
            pattern = MessageFormat.format(pattern, step + "", totalSteps + "");
        }
        else if (strategy instanceof RenderStrategy)
        {
            RenderStrategy render = (RenderStrategy)strategy;
            // Arguments: the localized projection name, the ground colourizer name, then the width
            // and height as plain strings.
            pattern = MessageFormat.format(pattern,
                                           bundle.getString(render.getProjection().name()),
                                           render.getGroundColourizer().getName(),
                                           render.getWidth(false) + "",
                                           render.getHeight(false) + "");
        }
        else if (strategy instanceof ToolStrategy)
        {
            ToolStrategy toolStrategy = (ToolStrategy)strategy;
            pattern = MessageFormat.format(pattern,
                                           toolStrategy.getTool().getName());
        }
        
        // Strategies of any other type get their pattern back unformatted, with any placeholders
        // left in place.
        return pattern;
    }    

}
