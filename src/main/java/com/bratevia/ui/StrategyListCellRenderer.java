/*
 * Draws each strategy in a list as an icon beside two lines: a localized name and a detail line
 * filled from the strategy's settings. A single panel instance is reconfigured and returned for
 * every cell. Each call therefore resets the icon, texts, colours, opacity and border, so no state
 * carries over from the previously drawn cell. The name, the icon file and the detail pattern all
 * come from the resource bundle, under keys built from the strategy's fully qualified class name.
 */
package com.bratevia.ui;

import com.bratevia.strategies.BumpMapStrategy;
import com.bratevia.strategies.CloudStrategy;
import com.bratevia.strategies.CreateMeshStrategy;
import com.bratevia.strategies.IStrategy;
import com.bratevia.strategies.PerturbStrategy;
import com.bratevia.strategies.RenderStrategy;
import com.bratevia.strategies.ToolStrategy;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;

/**
 * Renderer for strategy objects in the list.
 */
public class StrategyListCellRenderer extends JPanel implements ListCellRenderer<IStrategy>
{
    private static final long serialVersionUID = -3780215593444498858L;

    private JLabel iconLabel;
    private JLabel nameLabel;
    private JLabel detailLabel;
    
    public StrategyListCellRenderer()
    {
        iconLabel = new JLabel();
        nameLabel = new JLabel();
        detailLabel = new JLabel();
        
        setLayout(new GridBagLayout());
        // The icon spans both rows of the first column and takes no horizontal weight. The name
        // and detail share the second column, split its extra height evenly and are anchored
        // toward each other.
        add(iconLabel,   new GridBagConstraints(0, 0, 1, 2, 0, 1, GridBagConstraints.WEST,       GridBagConstraints.NONE,       new Insets(6, 6, 6, 6), 0, 0));
        add(nameLabel,   new GridBagConstraints(1, 0, 1, 1, 1, 0.5, GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE,       new Insets(6, 6, 0, 6), 0, 0));
        add(detailLabel, new GridBagConstraints(1, 1, 1, 1, 1, 0.5, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,       new Insets(0, 6, 6, 6), 0, 0));
    }
    
    /**
     * Get the icon associated with the specified strategy.
     * 
     * @param bundle Resources bundle
     * @param value Strategy
     * @return Icon for the strategy
     */
    private ImageIcon getIcon(ResourceBundle bundle, Class<?> value)
    {
        // The bundle entry is a file name pattern whose placeholder receives the UIManager
        // "MenuItem.iconSize" default, so the file chosen depends on that setting.
        String iconBase = bundle.getString(value.getName() + "_icon");
        String iconName = MessageFormat.format(iconBase, UIManager.getDefaults().getInt("MenuItem.iconSize"));
        // A new ImageIcon is loaded on every call, and the named file must exist under this
        // resources path on the classpath.
        return new ImageIcon(StrategyListCellRenderer.class.getClassLoader().getResource("com/bratevia/ui/resources/" + iconName));
    }

    @Override
    public Component getListCellRendererComponent(JList<? extends IStrategy> list,
                                                  IStrategy value,
                                                  int index,
                                                  boolean isSelected,
                                                  boolean cellHasFocus)
    {
        ResourceBundle bundle = ResourceBundle.getBundle("resources/Bundle");
        
        nameLabel.setText(bundle.getString(value.getClass().getName()));
        iconLabel.setIcon(getIcon(bundle, value.getClass()));
        detailLabel.setText(buildDetailMessage(bundle, value));
        // Both labels take the look and feel's "text" colour whether or not the cell is selected.
        nameLabel.setForeground(UIManager.getDefaults().getColor("text"));
        detailLabel.setForeground(UIManager.getDefaults().getColor("text"));
        
        // Every cell that is not selected, focused or not, is drawn plainly.
        if (!isSelected)
        {
            // Normal render
            setOpaque(false);
            // Unselected cells are transparent so the list's own background shows through.
            setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        }
        else if (isSelected)
        {
            // Render with selection
            setOpaque(true);
            // Selected cells keep the same 5 pixel padding, so the content does not shift, and
            // become opaque so the "nimbusFocus" colour is painted behind the labels.
            setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
            setBackground(UIManager.getDefaults().getColor("nimbusFocus"));
            setForeground(UIManager.getDefaults().getColor("text"));
        }
        
        // The list paints the returned shared panel and then reconfigures the same panel for the
        // next cell.
        return this;
    }
    
    private static String buildDetailMessage(ResourceBundle bundle,
                                             IStrategy strategy)
    {
        // Same key scheme as the name, with "_detail" appended; strategies outside the branches
        // below get this pattern back unformatted.
        String pattern = bundle.getString(strategy.getClass().getName() + "_detail");
        
        if (strategy instanceof CreateMeshStrategy)
        {
            pattern = MessageFormat.format(pattern,
                                           ((CreateMeshStrategy)strategy).getDivisions() + "");
        }
        else if (strategy instanceof PerturbStrategy)
        {
            pattern = MessageFormat.format(pattern,
                                           ((PerturbStrategy)strategy).getIterations() + "");
        }
        else if (strategy instanceof RenderStrategy)
        {
            RenderStrategy render = (RenderStrategy)strategy;
            String renderings = "";
            // The layer text depends on which layers render. Both layers use the "_progress_2"
            // pattern with the ground then cloud colourizer names, a single layer uses
            // "_progress_1" with that layer's colourizer name, and with neither layer the text
            // stays empty.
            if (render.isRenderCloudLayer() && render.isRenderGroundLayer())
            {
                renderings = bundle.getString(strategy.getClass().getName() + "_progress_2");
                renderings = MessageFormat.format(renderings,
                                                  render.getGroundColourizer().getName(),
                                                  render.getCloudColourizer().getName());
            }
            else if (!render.isRenderCloudLayer() && render.isRenderGroundLayer())
            {
                renderings = bundle.getString(strategy.getClass().getName() + "_progress_1");
                renderings = MessageFormat.format(renderings,
                                                  render.getGroundColourizer().getName());
            }
            else if (render.isRenderCloudLayer() && !render.isRenderGroundLayer())
            {
                renderings = bundle.getString(strategy.getClass().getName() + "_progress_1");
                renderings = MessageFormat.format(renderings,
                                                  render.getCloudColourizer().getName());
            }
            // {0} is the localized projection name, {1} the layer text, and {2} and {3} the width
            // and height as plain strings.
            pattern = MessageFormat.format(pattern,
                                           bundle.getString(render.getProjection().name()),
                                           renderings,
                                           render.getWidth(false) + "",
                                           render.getHeight(false) + "");
        }
        else if (strategy instanceof ToolStrategy)
        {
            ToolStrategy strat = (ToolStrategy)strategy;

            // Unlike the other branches, counts and sizes are passed unconverted, so if they are
            // numbers MessageFormat applies locale formatting, for example grouping 1500 as 1,500.
            pattern = MessageFormat.format(pattern,
                                           strat.getTool().getName(),
                                           strat.getMinCount(),
                                           strat.getMaxCount(),
                                           strat.getMinSize(),
                                           strat.getMaxSize());
        }
        else if (strategy instanceof CloudStrategy)
        {
            CloudStrategy cloudStrategy = (CloudStrategy)strategy;
            
            // The cloud type's enum constant name doubles as a bundle key, giving a localized
            // label.
            pattern = MessageFormat.format(pattern, bundle.getString(cloudStrategy.getCloudType().name()));
        }
        else if (strategy instanceof BumpMapStrategy)
        {
            BumpMapStrategy bump = (BumpMapStrategy)strategy;
            // Same arguments as the render branch minus the layer text: projection name, then
            // width and height as plain strings.
            pattern = MessageFormat.format(pattern,
                                           bundle.getString(bump.getProjection().name()),
                                           bump.getWidth(false) + "",
                                           bump.getHeight(false) + "");
        }
            
        return pattern;
    }    
}
