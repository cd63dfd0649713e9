package com.bratevia.ui.laf;

import java.awt.Graphics2D;

import javax.swing.JComponent;
import javax.swing.Painter;

/**
 * Paints nothing, so the split pane divider shows the background behind it.
 */
public class BlankSplitPaneDividerPainter implements Painter<JComponent> {

  /**
   * Both sizes are ignored, so every divider size paints the same nothing.
   */
  @Override
  public void paint(Graphics2D g, JComponent object, int width, int height) {
    // NOP
  }

}
