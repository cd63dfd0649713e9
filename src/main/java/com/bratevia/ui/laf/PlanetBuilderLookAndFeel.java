/*
 * Extends Nimbus by writing sizing entries into its UIDefaults at construction, scaled to a
 * display size read from stored preferences. Component fonts, toolbar margins and slider thumbs
 * change only for sizes other than Small. Icon sizes and the PanelBorder entries are set for every
 * size. PanelBorder and JTitleLabel read these keys when they are built, and getDisplaySize
 * exposes the chosen size to other code.
 */
package com.bratevia.ui.laf;

import com.bratevia.ui.util.PreferencesUtil;

import java.awt.Insets;

import javax.swing.UIDefaults;
import javax.swing.plaf.nimbus.NimbusLookAndFeel;

/**
 * Represents a look and feel specific to this Application.
 * 
 */
public class PlanetBuilderLookAndFeel extends NimbusLookAndFeel {

  private static final long serialVersionUID = 7132942923955761687L;
  /**
   * The display size supported by the application.
   */
  private EDisplaySize displaySize;

  /**
   * Creates a new PlanetBuilderLookAndFeel.
   */
  public PlanetBuilderLookAndFeel() {
    UIDefaults defaults = this.getDefaults();

    defaults.put("SplitPane:SplitPaneDivider[Enabled].backgroundPainter", new BlankSplitPaneDividerPainter());
    
    // With no stored preference the Small size is used. A stored value that names no size makes
    // find return Medium.
    String preference = PreferencesUtil.getPreferenceString(PreferencesUtil.EPreference.DISPLAY_SIZE);
    if (null == preference) {
      preference = EDisplaySize.Small.name();
    }
    this.displaySize = EDisplaySize.find(preference);

    // Small keeps the Nimbus fonts unchanged. deriveFont(float) sets an absolute point size, so
    // Medium labels become 16 point.
    if (this.displaySize != EDisplaySize.Small) {
      defaults.put("Label.font", defaults.getFont("Label.font").deriveFont(this.displaySize.getLabelSize()));
      defaults.put("Menu.font", defaults.getFont("Menu.font").deriveFont(this.displaySize.getMenuFontSize()));
      defaults.put("MenuItem.font",
          defaults.getFont("MenuItem.font").deriveFont(this.displaySize.getMenuFontSize()));
      defaults.put("CheckBoxMenuItem.font",
          defaults.getFont("CheckBoxMenuItem.font").deriveFont(this.displaySize.getMenuFontSize()));
      defaults.put("ToolBar:Button.contentMargins",
          new Insets(this.displaySize.getToolBarInsetSize(), this.displaySize.getToolBarInsetSize(),
              this.displaySize.getToolBarInsetSize(), this.displaySize.getToolBarInsetSize()));
      defaults.put("Label.font", defaults.getFont("Label.font").deriveFont(this.displaySize.getLabelSize()));
      // Derived from the label font that was just resized, so it keeps that face and style but
      // takes the title size.
      defaults.put("TitleLabel.font",
          defaults.getFont("Label.font").deriveFont(this.displaySize.getTitleTextSize()));
      defaults.put("Button.font", defaults.getFont("Button.font").deriveFont(this.displaySize.getLabelSize()));
      defaults.put("ToggleButton.font",
          defaults.getFont("ToggleButton.font").deriveFont(this.displaySize.getLabelSize()));
      defaults.put("TabbedPane.font", defaults.getFont("TabbedPane.font")
          .deriveFont(this.displaySize.getLabelSize()));
      defaults.put("TabbedPane:TabbedPaneTab.contentMargins", new Insets(7, 16, 8, 16));
      defaults.put("List.font", defaults.getFont("List.font").deriveFont(this.displaySize.getLabelSize()));
      defaults.put("TextField.font", defaults.getFont("TextField.font").deriveFont(this.displaySize.getLabelSize()));
      defaults.put("ComboBox.font", defaults.getFont("ComboBox.font").deriveFont(this.displaySize.getLabelSize()));
      defaults.put("Slider.thumbHeight", 22);
      defaults.put("Slider.thumbWidth", 22);
    }

    defaults.put("MenuItem.iconSize", this.displaySize.getMenuIconSize());
    defaults.put("Gallery.iconWidth", this.displaySize.getGalleryIconSize());
    // Small gallery icons are half the full width, for example 250 / 2 = 125 for Medium.
    defaults.put("Gallery.smallIconWidth", this.displaySize.getGalleryIconSize() / 2);
    // The title strip height follows the menu font. Medium gives 25 + 25 = 50 with a curve of 35,
    // and Small gives 20 + 25 = 45 with a curve of 30.
    int titleHeight = (int) (this.displaySize.getMenuFontSize()) + 25;
    defaults.put("PanelBorder.font", defaults.getFont("Label.font").deriveFont(this.displaySize.getMenuFontSize()));
    defaults.put("PanelBorder.curve", titleHeight - 15);
    defaults.put("PanelBorder.titleHeight", titleHeight);
  }

  /**
   * Get the display size used by the application.
   * 
   * @return the display size
   */
  public EDisplaySize getDisplaySize() {
    return this.displaySize;
  }

}
