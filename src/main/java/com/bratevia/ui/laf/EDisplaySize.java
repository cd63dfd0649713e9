package com.bratevia.ui.laf;

/**
 * Defines the possible sizes of the displays used to run the program.
 */
public enum EDisplaySize {

  /**
   * Each constant's arguments are positional and must follow the constructor's parameter order.
   * Several neighbouring parameters share a type, so a swapped pair still compiles and only shows
   * up on screen. Every size shrinks from ExtraLarge down to Small.
   */
  ExtraLarge(40.0f, 40, 70, 12, 55, 30.0f, 15, 44.0f, 30.0f, 26.0f, 350),
  Large(30.0f, 30, 60, 10, 45, 25.0f, 9, 34.0f, 26.0f, 22.0f, 300),
  Medium(25.0f, 25, 40, 8, 25, 20.0f, 4, 24.0f, 20.0f, 16.0f, 250),
  Small(20.0f, 20, 30, 6, 20, 18.0f, 1, 18.0f, 15.0f, 12.0f, 200);

  /**
   * Sizes of type float are font point sizes passed to Font.deriveFont(float). Sizes of type int
   * are pixel counts or inset values.
   */
  private float menuFontSize;
  private int menuIconSize;
  private int toolBarIconSize;
  private int toolBarInsetSize;
  private int strategyIconSize;
  private float strategyMainFontSize;
  private int strategyPanelPadding;
  private float titleTextSize;
  private float subTitleFontSize;
  private float labelSize;
  private int galleryIconSize;

  /**
   * Create a new EDisplaySize with the specified components.
   * 
   * @param menuFontSize
   *          the font size of menu items for text
   * @param menuIconSize
   *          the icons size for menu items
   * @param toolBarIconSize
   *          the icon size for toolbar items
   * @param toolBarInsetSize
   *          the inset size for toolbar buttons
   * @param strategyIconSize
   *          the icon size for the strategy selection buttons
   * @param strategyMainFontSize
   *          the font size for the map type selection buttons
   * @param strategyPanelPadding
   *          the spacing between strategy panels
   * @param titleTextSize
   *          the size of the title text
   * @param subTitleFontSize
   *          the font size of text for sub-titles
   * @param labelSize
   *          the font size of labels
   * @param galleryIconSize
   *          the icon size for thumbnails in gallery panels
   */
  private EDisplaySize(float menuFontSize, int menuIconSize, int toolBarIconSize, int toolBarInsetSize,
      int strategyIconSize, float strategyMainFontSize, int strategyPanelPadding, float titleTextSize,
      float subTitleFontSize, float labelSize, int galleryIconSize) {
    this.menuFontSize = menuFontSize;
    this.menuIconSize = menuIconSize;
    this.toolBarIconSize = toolBarIconSize;
    this.toolBarInsetSize = toolBarInsetSize;
    this.strategyIconSize = strategyIconSize;
    this.strategyMainFontSize = strategyMainFontSize;
    this.strategyPanelPadding = strategyPanelPadding;
    this.titleTextSize = titleTextSize;
    this.subTitleFontSize = subTitleFontSize;
    this.labelSize = labelSize;
    this.galleryIconSize = galleryIconSize;
  }

  /**
   * Get the insets for the tool bar.
   * 
   * @return the inset size for the tool bar
   */
  public int getToolBarInsetSize() {
    return this.toolBarInsetSize;
  }

  /**
   * Get the size of the images used in the gallery panels.
   * 
   * @return the size of gallery icons, in pixels
   */
  public int getGalleryIconSize() {
    return this.galleryIconSize;
  }

  /**
   * Get the size of the sub-title font.
   * 
   * @return the size of sub-title fonts
   */
  public float getSubTitleFontSize() {
    return this.subTitleFontSize;
  }

  /**
   * Get the size of labels in this display size.
   * 
   * @return the size of labels
   */
  public float getLabelSize() {
    return labelSize;
  }

  /**
   * Get the size of menu items.
   * 
   * @return the size of menu items
   */
  public float getMenuFontSize() {
    return this.menuFontSize;
  }

  /**
   * Get the size of icons in menus.
   * 
   * @return the size of icons for the menu-bar in pixels
   */
  public int getMenuIconSize() {
    return this.menuIconSize;
  }

  /**
   * Get the main icon size for the tool buttons.
   * 
   * @return the size of icons for the user tool-bar in pixels
   */
  public int getToolBarIconSize() {
    return this.toolBarIconSize;
  }

  /**
   * Get the size of the strategy icons.
   * 
   * @return the size of icons for the strategy panels in pixels
   */
  public int getStrategyIconSize() {
    return this.strategyIconSize;
  }

  /**
   * Get the size of the strategy button text.
   * 
   * @return the size of text for the button to select a map type
   */
  public float getStrategyMainFontSize() {
    return this.strategyMainFontSize;
  }

  /**
   * Get the padding for the strategy panels.
   * 
   * @return the spacing between strategy panels
   */
  public int getStrategyPanelPadding() {
    return this.strategyPanelPadding;
  }

  /**
   * Get the size of the title text.
   * 
   * @return the font size of titles
   */
  public float getTitleTextSize() {
    return this.titleTextSize;
  }

  /**
   * Find the EDisplaySize which corresponds to the given string.
   * 
   * @param displaySize
   *          the desired size
   * @return the chosen size or Medium if the display size is either an invalid
   *         string or does not match one of the sizes.
   */
  public static EDisplaySize find(String displaySize) {
    // Matching uses name(), so it is exact and case-sensitive: "small" does not match Small. A
    // null argument matches nothing, because equals(null) is false.
    if (EDisplaySize.Small.name().equals(displaySize)) {
      return Small;
    } else if (EDisplaySize.Medium.name().equals(displaySize)) {
      return Medium;
    } else if (EDisplaySize.Large.name().equals(displaySize)) {
      return Large;
    } else if (EDisplaySize.ExtraLarge.name().equals(displaySize)) {
      return ExtraLarge;
    }
    // Null, unknown and differently cased strings all fall back to Medium.
    // PlanetBuilderLookAndFeel passes "Small" when no preference is stored, so only a stored but
    // unrecognised value ends up as Medium.
    return Medium;
  }
}
