/*
 * Shows each projection constant in a list or combo box by its bundle text, keyed by the
 * constant's name.
 */
package com.bratevia.ui.stepeditors;

import com.bratevia.renderer.EProjection;

import java.awt.Component;
import java.util.ResourceBundle;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Shows each projection in a combo box by its name from the bundle.
 */
public class ProjectionComboBoxCellRenderer extends DefaultListCellRenderer {
  private static final long serialVersionUID = 3101873627519361937L;

  @Override
  public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected,
      boolean cellHasFocus) {
    // Null, as with an empty selection, shows as blank; any other constant needs a bundle entry
    // under its own name, or getString throws.
    Object text = value == null ? "" : ResourceBundle.getBundle("resources/Bundle").getString(((EProjection) value).name());
    return super.getListCellRendererComponent(list, text, index, isSelected, cellHasFocus);
  }
}
