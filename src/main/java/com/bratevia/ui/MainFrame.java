/*
 * Builds the application's main window: a horizontal split with the strategy panel on the left and
 * the preview panel on the right, a toolbar, and a menu bar whose entries are backed by shared
 * action singletons, plus a Display menu that picks one of four display sizes. The toolbar buttons
 * and menu items are created from the same Action objects, so enabling, disabling or renaming an
 * action changes both controls together. When the frame is shown, its bounds and the split divider
 * position are restored from preferences. storePrefs writes them back and must run while the frame
 * is still showing.
 */
package com.bratevia.ui;

import com.bratevia.ui.actions.display.DisplaySizeActionListener;
import com.bratevia.ui.actions.file.AboutAction;
import com.bratevia.ui.actions.file.ExitAction;
import com.bratevia.ui.actions.file.NewAction;
import com.bratevia.ui.actions.file.OpenAction;
import com.bratevia.ui.actions.file.SaveAction;
import com.bratevia.ui.actions.file.SaveAsAction;
import com.bratevia.ui.actions.run.RunAction;
import com.bratevia.ui.actions.steps.AddStepAction;
import com.bratevia.ui.actions.steps.EditStepAction;
import com.bratevia.ui.actions.steps.MoveStepDownAction;
import com.bratevia.ui.actions.steps.MoveStepUpAction;
import com.bratevia.ui.actions.steps.RemoveStepAction;
import com.bratevia.ui.actions.undo.RedoAction;
import com.bratevia.ui.actions.undo.UndoAction;
import com.bratevia.ui.laf.EDisplaySize;
import com.bratevia.ui.laf.PlanetBuilderLookAndFeel;
import com.bratevia.ui.util.PreferencesUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.UIManager;

/**
 * This is main window of the application.
 */
public class MainFrame extends JFrame
{
    private static final long serialVersionUID = 7393442516236245980L;

    /**
     * Left side of the split; other classes reach it through getStrategyPanel.
     */
    private StrategyPanel strategyPanel;
    /**
     * Right side of the split, switching between progress, the rendered world and an empty card.
     */
    private PreviewPanel  previewPanel;
    private JToolBar      toolBar;
    
    //
    // Display menu radio button items
    //
    private JCheckBoxMenuItem smallDisplayMenuItem;
    private JCheckBoxMenuItem mediumDisplayMenuItem;
    private JCheckBoxMenuItem largeDisplayMenuItem;
    private JCheckBoxMenuItem extraLargeDisplayMenuItem;
    
    /**
     * Kept as a field so setVisible and storePrefs can restore and save the divider location,
     * which is persisted as the strategy panel width.
     */
    private JSplitPane        split;
    
    /**
     * Constructor.
     */
    public MainFrame()
    {
        // The bundle supplies the title and every menu label; a missing key makes getString throw
        // MissingResourceException, which aborts construction.
        ResourceBundle bundle = ResourceBundle.getBundle("resources/Bundle");
        
        //
        // Set up the window
        //
        setTitle(bundle.getString("TITLE"));
        // Closing the window is routed through the exit action so it decides whether and how the
        // application ends.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        // The WindowEvent's source and id are forwarded in a synthetic ActionEvent with an empty
        // command, so a window close goes through the same actionPerformed entry point as the File
        // menu's exit item.
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                ExitAction.getDefault().actionPerformed(new ActionEvent(e.getSource(),
                                                                        e.getID(),
                                                                        ""));
            }});
        
        //
        // Set the icon image
        //
        List<Image> images = new ArrayList<Image>();
        // Every size is handed to setIconImages, which lets the platform pick the best-fitting
        // image for each place it shows an icon; every listed file must be present on the
        // classpath at this path.
        images.add(new ImageIcon(MainFrame.class.getClassLoader().getResource("com/bratevia/ui/resources/icon16.png")).getImage());
        images.add(new ImageIcon(MainFrame.class.getClassLoader().getResource("com/bratevia/ui/resources/icon24.png")).getImage());
        images.add(new ImageIcon(MainFrame.class.getClassLoader().getResource("com/bratevia/ui/resources/icon32.png")).getImage());
        images.add(new ImageIcon(MainFrame.class.getClassLoader().getResource("com/bratevia/ui/resources/icon40.png")).getImage());
        images.add(new ImageIcon(MainFrame.class.getClassLoader().getResource("com/bratevia/ui/resources/icon48.png")).getImage());
        images.add(new ImageIcon(MainFrame.class.getClassLoader().getResource("com/bratevia/ui/resources/icon64.png")).getImage());
        images.add(new ImageIcon(MainFrame.class.getClassLoader().getResource("com/bratevia/ui/resources/icon128.png")).getImage());
        images.add(new ImageIcon(MainFrame.class.getClassLoader().getResource("com/bratevia/ui/resources/icon256.png")).getImage());
        images.add(new ImageIcon(MainFrame.class.getClassLoader().getResource("com/bratevia/ui/resources/icon512.png")).getImage());
        this.setIconImages(images);

        //
        // Set up the center component
        //
        strategyPanel = new StrategyPanel();
        previewPanel = new PreviewPanel();
        // The divider is placed later, in setVisible, from the stored strategy width rather than
        // from the panels' preferred sizes.
        split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, strategyPanel, previewPanel);
        split.setDividerSize(8);
        add(split, BorderLayout.CENTER);
        
        //
        // Set up the toolbar
        //
        toolBar = new JToolBar();
        // A non-floatable toolbar stays docked at the top and cannot be dragged out into its own
        // window.
        toolBar.setFloatable(false);
        // Each action is a shared default instance that is also added to a menu below, so both
        // controls follow its enabled state and text.
        toolBar.add(NewAction.getDefault());
        toolBar.add(OpenAction.getDefault());
        toolBar.add(SaveAction.getDefault());
        toolBar.add(SaveAsAction.getDefault());
        toolBar.addSeparator();
        toolBar.add(UndoAction.getDefault());
        toolBar.add(RedoAction.getDefault());
        toolBar.addSeparator();
        toolBar.add(AddStepAction.getDefault());
        toolBar.add(EditStepAction.getDefault());
        toolBar.add(RemoveStepAction.getDefault());
        toolBar.addSeparator();
        toolBar.add(RunAction.getDefault());
        add(toolBar, BorderLayout.NORTH);

        //
        // Set up the menus
        //
        JMenuBar menu = new JMenuBar();
        
        // File menu
        JMenu fileMenu = new JMenu(bundle.getString("FILE_MENU"));
        menu.add(fileMenu);
        // The File menu's margin and font are the reference: every other menu and menu item copies
        // them so that all headers and entries look alike.
        fileMenu.setMargin(new Insets(0, 8, 0, 8));

        // Edit menu
        JMenu editMenu = new JMenu(bundle.getString("EDIT_MENU"));
        editMenu.setFont(fileMenu.getFont());
        menu.add(editMenu);
        editMenu.setMargin(fileMenu.getMargin());
        
        // Run menu
        JMenu runMenu = new JMenu(bundle.getString("RUN_MENU"));
        runMenu.setFont(fileMenu.getFont());
        menu.add(runMenu);
        runMenu.setMargin(fileMenu.getMargin());

        // Display menu
        JMenu displayMenu = new JMenu(bundle.getString("DISPLAY_MENU"));
        displayMenu.setFont(fileMenu.getFont());
        menu.add(displayMenu);
        displayMenu.setMargin(fileMenu.getMargin());
        
        smallDisplayMenuItem = new JCheckBoxMenuItem(bundle.getString("DISPLAY_MENU_SMALL"));
        mediumDisplayMenuItem = new JCheckBoxMenuItem(bundle.getString("DISPLAY_MENU_MEDIUM"));
        largeDisplayMenuItem = new JCheckBoxMenuItem(bundle.getString("DISPLAY_MENU_LARGE"));
        extraLargeDisplayMenuItem = new JCheckBoxMenuItem(bundle.getString("DISPLAY_MENU_EXTRALARGE"));
        
        // The group makes the four check box items behave like radio buttons: selecting one clears
        // the others, so at most one size is checked.
        ButtonGroup bg = new ButtonGroup();
        bg.add(smallDisplayMenuItem);
        bg.add(mediumDisplayMenuItem);
        bg.add(largeDisplayMenuItem);
        bg.add(extraLargeDisplayMenuItem);

        displayMenu.add(smallDisplayMenuItem);
        displayMenu.add(mediumDisplayMenuItem);
        displayMenu.add(largeDisplayMenuItem);
        displayMenu.add(extraLargeDisplayMenuItem);

        // The action command is the enum constant's name, so the single shared listener can tell
        // from the event which size was chosen.
        smallDisplayMenuItem.setActionCommand(EDisplaySize.Small.name());
        mediumDisplayMenuItem.setActionCommand(EDisplaySize.Medium.name());
        largeDisplayMenuItem.setActionCommand(EDisplaySize.Large.name());
        extraLargeDisplayMenuItem.setActionCommand(EDisplaySize.ExtraLarge.name());

        DisplaySizeActionListener listener = new DisplaySizeActionListener();

        smallDisplayMenuItem.addActionListener(listener);
        mediumDisplayMenuItem.addActionListener(listener);
        largeDisplayMenuItem.addActionListener(listener);
        extraLargeDisplayMenuItem.addActionListener(listener);
        
        // The current size is read back from the installed look and feel, so
        // PlanetBuilderLookAndFeel must be installed before this frame is built; any other look
        // and feel makes the cast throw ClassCastException.
        EDisplaySize size = ((PlanetBuilderLookAndFeel)UIManager.getLookAndFeel()).getDisplaySize();
        
        // For any of the four sizes exactly one item starts checked; a null or any other value
        // leaves all four unchecked.
        smallDisplayMenuItem.setSelected(size == EDisplaySize.Small);
        mediumDisplayMenuItem.setSelected(size == EDisplaySize.Medium);
        largeDisplayMenuItem.setSelected(size == EDisplaySize.Large);
        extraLargeDisplayMenuItem.setSelected(size == EDisplaySize.ExtraLarge);
        
        // Help menu
        JMenu helpMenu = new JMenu(bundle.getString("HELP_MENU"));
        helpMenu.setFont(fileMenu.getFont());
        menu.add(helpMenu);
        helpMenu.setMargin(fileMenu.getMargin());
        
        //
        // File menu items
        //
        fileMenu.add(NewAction.getDefault())        .setFont(fileMenu.getFont());
        fileMenu.add(OpenAction.getDefault())       .setFont(fileMenu.getFont());
        fileMenu.add(SaveAction.getDefault())       .setFont(fileMenu.getFont());
        fileMenu.add(SaveAsAction.getDefault())     .setFont(fileMenu.getFont());
        fileMenu.addSeparator();
        // Exit is the same action that the window-closing handler invokes.
        fileMenu.add(ExitAction.getDefault())       .setFont(fileMenu.getFont());
        
        //
        // Edit menu items
        //
        editMenu.add(UndoAction.getDefault())           .setFont(fileMenu.getFont());
        editMenu.add(RedoAction.getDefault())           .setFont(fileMenu.getFont());
        editMenu.addSeparator();
        editMenu.add(AddStepAction.getDefault())        .setFont(fileMenu.getFont());
        editMenu.add(EditStepAction.getDefault())       .setFont(fileMenu.getFont());
        editMenu.add(RemoveStepAction.getDefault())     .setFont(fileMenu.getFont());
        editMenu.addSeparator();
        // Moving steps up and down is offered only in this menu, not on the toolbar.
        editMenu.add(MoveStepUpAction.getDefault())     .setFont(fileMenu.getFont());
        editMenu.add(MoveStepDownAction.getDefault())   .setFont(fileMenu.getFont());
        
        //
        // Run menu items
        //
        runMenu.add(RunAction.getDefault())        .setFont(fileMenu.getFont());

        //
        // Help menu items
        //
        helpMenu.add(AboutAction.getDefault())      .setFont(fileMenu.getFont());

        setJMenuBar(menu);
    }
    
    /**
     * Saves the frame's screen position, size and divider location to preferences for setVisible
     * to read back. getLocationOnScreen throws IllegalComponentStateException when the frame is
     * not showing, so this must be called before the frame is hidden or disposed.
     */
    public void storePrefs()
    {
        PreferencesUtil.storePreferenceInt(PreferencesUtil.EPreference.WINDOW_X,
                                           getLocationOnScreen().x);
        PreferencesUtil.storePreferenceInt(PreferencesUtil.EPreference.WINDOW_Y,
                                           getLocationOnScreen().y);
        PreferencesUtil.storePreferenceInt(PreferencesUtil.EPreference.WINDOW_W,
                                           getWidth());
        PreferencesUtil.storePreferenceInt(PreferencesUtil.EPreference.WINDOW_H,
                                           getHeight());
        PreferencesUtil.storePreferenceInt(PreferencesUtil.EPreference.STRATEGY_W,
                                           split.getDividerLocation());        
    }
    
    @Override
    public void setVisible(boolean b)
    {
        // The bounds are restored before the frame is shown, so a window manager places the
        // window at its restored size.
        if (b)
        {
            // Restore the stored bounds, keeping the position on the screen
            Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
            
            int x = PreferencesUtil.getPreferenceInt(PreferencesUtil.EPreference.WINDOW_X);
            int y = PreferencesUtil.getPreferenceInt(PreferencesUtil.EPreference.WINDOW_Y);
            int w = PreferencesUtil.getPreferenceInt(PreferencesUtil.EPreference.WINDOW_W);
            int h = PreferencesUtil.getPreferenceInt(PreferencesUtil.EPreference.WINDOW_H);
            int s = PreferencesUtil.getPreferenceInt(PreferencesUtil.EPreference.STRATEGY_W);
            
            // Clamping keeps the window inside the screen. On a 1920 wide screen with w = 800, a
            // stored x of 1500 becomes min(1500, 1120) = 1120. When w exceeds the screen width the
            // difference is negative, and max pins x to 0.
            x = Math.max(0, Math.min(x, screen.width - w));
            y = Math.max(0, Math.min(y, screen.height - h));
            
            // A stored width of 500 or less or a height of 200 or less, including an unset
            // preference, is treated as no usable size.
            if (w <= 500 ||
                h <= 200)
            {
                // Fall back to three quarters of the screen, centered
                setSize((int)(screen.width * 0.75), (int)(screen.height * 0.75));
                // Example: on a 1920 by 1080 screen the frame becomes 1440 by 810, and a null
                // relative component centers it on the screen.
                setLocationRelativeTo(null);
            }
            else
            {
                // Because the position was clamped with this same width and height, a restored
                // window no larger than the screen lies fully on it.
                setLocation(x, y);
                setSize(w, h);
            }
            // The divider position is applied in both cases, even when the bounds were not
            // restored.
            split.setDividerLocation(s);
        }
        // Hiding (b false) skips the restore and only delegates to JFrame.
        super.setVisible(b);
    }
    
    /**
     * Returns the instance created in the constructor; the field is not reassigned anywhere else
     * in this class.
     */
    public StrategyPanel getStrategyPanel()
    {
        return strategyPanel;
    }
}
