/*
 * A modal dialog for editing one pipeline step. showAndEdit picks the edit panel that matches the
 * step's concrete type, copies the step's current values into it, swaps it into the content area
 * and sets the heading. It then blocks in setVisible until OK, Cancel or the window control closes
 * the dialog. The flag set by ok or cancel decides what follows. On approval, the panel's values
 * are packed into an undoable edit action for that step type and handed to the shared UndoManager.
 * For renderer steps, the user is first asked whether other renderer steps of a different size
 * should be passed along with the edit.
 */
package com.bratevia.ui.stepeditors;

import com.bratevia.strategies.BumpMapStrategy;
import com.bratevia.strategies.CloudStrategy;
import com.bratevia.strategies.CreateMeshStrategy;
import com.bratevia.strategies.IRendererStrategy;
import com.bratevia.strategies.IStrategy;
import com.bratevia.strategies.PerturbStrategy;
import com.bratevia.strategies.RenderStrategy;
import com.bratevia.strategies.ToolStrategy;
import com.bratevia.ui.MainFrame;
import com.bratevia.ui.UIState;
import com.bratevia.ui.actions.steps.EditBumpMapStepUndoableAction;
import com.bratevia.ui.actions.steps.EditCloudStepUndoableAction;
import com.bratevia.ui.actions.steps.EditCreateMeshStepUndoableAction;
import com.bratevia.ui.actions.steps.EditPerturbStepUndoableAction;
import com.bratevia.ui.actions.steps.EditRendererStepUndoableAction;
import com.bratevia.ui.actions.steps.EditToolStepUndoableAction;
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
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;

/**
 * The dialogue for editing a step.
 * 
 */
public class EditStepDialog extends JDialog {
    private static final long serialVersionUID = 470391929139044208L;
    private JPanel contentPanel;
    private JLabel title;
    private JPanel buttonPanel;
    private JButton okButton;
    private JButton cancelButton;
    /**
     * Written only by ok and cancel, and read by showAndEdit after the modal wait ends.
     */
    private boolean approvedToContinue = false;
    /**
     * Each edit panel is built once per dialog and reused on every showAndEdit call, which
     * overwrites the fields it loads from the step before showing it.
     */
    private CreateMeshStepEditPanel createMeshStepEditPanel = new CreateMeshStepEditPanel();
    private PerturbStepEditPanel perturbStepEditPanel = new PerturbStepEditPanel();
    private RendererStepEditPanel rendererStepEditPanel = new RendererStepEditPanel();
    private ToolStepEditPanel toolStepEditPanel = new ToolStepEditPanel();
    private CloudStepEditPanel cloudsStepEditPanel = new CloudStepEditPanel();
    private BumpMapStepEditPanel bumpMapStepEditPanel = new BumpMapStepEditPanel();

    /**
     * Create the dialog.
     */
    public EditStepDialog(JFrame owner) {
        // Modal, with an empty placeholder title, so setVisible in showAndEdit blocks until the
        // dialog is disposed; the real title comes from the resource bundle on the next lines.
        super(owner, "", true);
        ResourceBundle resources = ResourceBundle.getBundle("resources/Bundle");
        setTitle(resources.getString("EDIT_STEP_TITLE"));
        getContentPane().setBackground(Color.WHITE);
        // The heading starts with the generic edit title; showAndEdit replaces its text with the
        // heading for the step type being edited.
        title = new JTitleLabel(resources.getString("EDIT_STEP_TITLE"));
        setLayout(new GridBagLayout());
        // Three stacked rows in one column: heading in row 0, step panel in row 1 and buttons in
        // row 2. Only the button row has weighty 1.0, so any extra height goes to it and its
        // contents sit at the bottom.
        add(title, new GridBagConstraints(
                0,
                0,
                1,
                1,
                1.0,
                0,
                GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL,
                new Insets(20, 20, 20, 20),
                0,
                0));
        // BorderLayout lets the chosen step panel fill the centre; the panel is not opaque, so the
        // white content pane shows through.
        contentPanel = new JPanel();
        contentPanel.setOpaque(false);
        contentPanel.setLayout(new BorderLayout());
        add(contentPanel, new GridBagConstraints(
                0,
                1,
                1,
                1,
                1.0,
                0,
                GridBagConstraints.EAST,
                GridBagConstraints.HORIZONTAL,
                new Insets(20, 20, 0, 20),
                0,
                0));
        buttonPanel = new JPanel();
        buttonPanel.setLayout(new GridBagLayout());
        buttonPanel.setOpaque(false);
        add(buttonPanel, new GridBagConstraints(
                0,
                2,
                1,
                1,
                1.0,
                1.0,
                GridBagConstraints.SOUTH,
                GridBagConstraints.BOTH,
                new Insets(20, 20, 20, 20),
                0,
                0));
        // The captions come from the bundle, so their widths vary by locale; the sizing step at
        // the end of the constructor evens them out.
        okButton = new JButton(resources.getString("OK"));
        cancelButton = new JButton(resources.getString("CANCEL"));
        // The separator spans both button columns and sits above the buttons.
        buttonPanel.add(new JSeparator(JSeparator.HORIZONTAL), new GridBagConstraints(
                0,
                0,
                2,
                1,
                1.0,
                1.0,
                GridBagConstraints.SOUTH,
                GridBagConstraints.HORIZONTAL,
                new Insets(20, 0, 20, 0),
                0,
                0));
        // OK takes all the extra width (weightx 1.0) but is anchored east, which pushes both
        // buttons to the right edge; Cancel follows with a 10-pixel gap.
        buttonPanel.add(okButton, new GridBagConstraints(
                0,
                1,
                1,
                1,
                1.0,
                0.0,
                GridBagConstraints.EAST,
                GridBagConstraints.NONE,
                new Insets(0, 0, 0, 0),
                0,
                0));
        buttonPanel.add(cancelButton, new GridBagConstraints(
                1,
                1,
                1,
                1,
                0.0,
                0.0,
                GridBagConstraints.EAST,
                GridBagConstraints.NONE,
                new Insets(0, 10, 0, 0),
                0,
                0));
        // The listeners only set the flag and dispose; the step itself is changed later in
        // showAndEdit, never from inside these listeners.
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                cancel();
            }
        });
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                ok();
            }
        });
        // Routing the title-bar close through cancel means dispose is called on this path too,
        // which ends the modal wait in showAndEdit.
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                cancel();
            }
        });
        // Both buttons get the wider of the two preferred widths and keep their own heights: with
        // OK at 60 and Cancel at 80 pixels, both become 80. OK is resized first, so the second max
        // already sees OK's new width and yields the same value.
        okButton.setPreferredSize(new Dimension(Math.max(okButton.getPreferredSize().width,
                cancelButton.getPreferredSize().width), okButton
                .getPreferredSize().height));
        cancelButton.setPreferredSize(new Dimension(Math.max(okButton
                .getPreferredSize().width, cancelButton.getPreferredSize().width),
                cancelButton.getPreferredSize().height));
    }

    /**
     * The flag must be set before dispose, because dispose ends the modal wait in showAndEdit,
     * which then reads the flag to decide whether to build an edit action.
     */
    private void ok() {
        approvedToContinue = true;
        dispose();
    }

    /**
     * Closing through Cancel or the window control always leaves the flag false, so showAndEdit
     * applies nothing.
     */
    private void cancel() {
        approvedToContinue = false;
        dispose();
    }

    /**
     * If true, allow calling code to continue with whatever action. Otherwise,
     * stop the action.
     * 
     * @return true if the action can continue
     */
    public boolean isApprovedToContinue() {
        // Reflects the last close: true after OK, false after Cancel or the window control, and
        // false before the dialog has ever been shown.
        return approvedToContinue;
    }

    /**
     * Show the dialog and allow the user to edit the particular step supplied.
     * 
     * @param strategy a step object to edit
     */
    public void showAndEdit(IStrategy strategy) {
        // The bundle supplies the per-type headings and the size-mismatch prompt shown after
        // approval.
        ResourceBundle resources = ResourceBundle.getBundle("resources/Bundle");
        // Each branch loads one panel from the step's getters, then clears the content area before
        // adding that panel, so only one editor is shown at a time. A step matching none of these
        // types leaves the previous panel and heading in place and, if approved, builds no edit
        // action.
        if (strategy instanceof CreateMeshStrategy) {
            createMeshStepEditPanel.setDivisions(((CreateMeshStrategy) strategy).getDivisions());
            contentPanel.removeAll();
            contentPanel.add(createMeshStepEditPanel, BorderLayout.CENTER);
            title.setText(resources.getString("CREATE_MESH_HEADING"));
        } else if (strategy instanceof PerturbStrategy) {
            perturbStepEditPanel.setIterations(((PerturbStrategy) strategy).getIterations());
            contentPanel.removeAll();
            contentPanel.add(perturbStepEditPanel, BorderLayout.CENTER);
            title.setText(resources.getString("PERTURB_HEADING"));
        } else if (strategy instanceof RenderStrategy) {
            rendererStepEditPanel.setProjection(((RenderStrategy) strategy).getProjection());
            // Width and height are read with the false argument, the same form used for the size
            // comparison after approval.
            rendererStepEditPanel.setTextureWidth(((RenderStrategy) strategy).getWidth(false));
            rendererStepEditPanel.setTextureHeight(((RenderStrategy) strategy).getHeight(false));
            rendererStepEditPanel.setGroundColourizer(((RenderStrategy) strategy)
                    .getGroundColourizer());
            rendererStepEditPanel.setRenderCloudLayer(((RenderStrategy) strategy).isRenderCloudLayer());
            rendererStepEditPanel.setRenderGroundLayer(((RenderStrategy) strategy).isRenderGroundLayer());
            rendererStepEditPanel.setCloudColourizer(((RenderStrategy) strategy).getCloudColourizer());
            contentPanel.removeAll();
            contentPanel.add(rendererStepEditPanel, BorderLayout.CENTER);
            title.setText(resources.getString("RENDER_HEADING"));
        } else if (strategy instanceof ToolStrategy) {
            toolStepEditPanel.setMinSize(((ToolStrategy) strategy).getMinSize());
            toolStepEditPanel.setMaxSize(((ToolStrategy) strategy).getMaxSize());
            toolStepEditPanel.setMinCount(((ToolStrategy) strategy).getMinCount());
            toolStepEditPanel.setMaxCount(((ToolStrategy) strategy).getMaxCount());
            toolStepEditPanel.setTool(((ToolStrategy) strategy).getTool());
            contentPanel.removeAll();
            contentPanel.add(toolStepEditPanel, BorderLayout.CENTER);
            title.setText(resources.getString("TOOL_HEADING"));
        } else if (strategy instanceof CloudStrategy) {
            CloudStrategy cs = (CloudStrategy) strategy;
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
            contentPanel.add(cloudsStepEditPanel, BorderLayout.CENTER);
            title.setText(resources.getString("CLOUD_HEADING"));
        } else if (strategy instanceof BumpMapStrategy) {
            bumpMapStepEditPanel.setProjection(((BumpMapStrategy) strategy).getProjection());
            bumpMapStepEditPanel.setTextureWidth(((BumpMapStrategy) strategy).getWidth(false));
            bumpMapStepEditPanel.setTextureHeight(((BumpMapStrategy) strategy).getHeight(false));
            contentPanel.removeAll();
            contentPanel.add(bumpMapStepEditPanel, BorderLayout.CENTER);
            title.setText(resources.getString("BUMPMAP_HEADING"));
        }
        // pack sizes the dialog to the panel just added before it is centred over the main frame.
        // Because the dialog is modal, setVisible then blocks until ok or cancel disposes it.
        pack();
        setLocationRelativeTo(UIState.getDefault().getMainFrame());
        setVisible(true);
        // Everything below reads the panels' edited values rather than the step's own, so it has
        // to run after the modal wait.
        if (approvedToContinue) {
            // Holds the renderer steps whose size differs from the new one. It stays empty for
            // non-renderer steps and after any answer other than Yes, and it is passed only to the
            // render and bump-map actions.
            List<IRendererStrategy> others = new ArrayList<IRendererStrategy>();
            if (strategy instanceof IRendererStrategy) {
                // Both stay 0 for a renderer step that is neither a render nor a bump-map step; in
                // that case every other renderer step with a nonzero width or height counts as
                // different.
                int selectedHeight = 0;
                int selectedWidth = 0;
                if (strategy instanceof RenderStrategy) {
                    selectedWidth = rendererStepEditPanel.getTextureWidth();
                    selectedHeight = rendererStepEditPanel.getTextureHeight();
                } else if (strategy instanceof BumpMapStrategy) {
                    selectedWidth = bumpMapStepEditPanel.getTextureWidth();
                    selectedHeight = bumpMapStepEditPanel.getTextureHeight();
                }
                // Compares each other renderer step with the size just chosen in the panel; the
                // identity check skips the edited step itself. Example: the render step is set to
                // 512 by 256; another step at 1024 by 512 is collected, one at 512 by 256 is not,
                // and a mismatch in width or height alone is enough.
                for (IStrategy s : UIState.getDefault().getModel().strategies()) {
                    if (s != strategy && s instanceof IRendererStrategy) {
                        if (((IRendererStrategy)s).getHeight(false) != selectedHeight || ((IRendererStrategy)s).getWidth(false) != selectedWidth) {
                            others.add((IRendererStrategy)s);
                        }
                    }
                }
                // The prompt appears only when at least one step differs. Any answer other than
                // Yes, including closing the prompt, empties the list, so the action receives no
                // other steps.
                if (others.size() > 0) {
                    // Frame.getFrames returns the frames the application has created; the first
                    // one becomes the prompt's parent.
                    int response = JOptionPane.showConfirmDialog(MainFrame.getFrames()[0], resources
                            .getString("RENDER_SIZE_OTHERS_TO_MATCH_MESSAGE"), resources
                            .getString("RENDER_SIZE_OTHERS_TO_MATCH_TITLE"), JOptionPane.YES_NO_OPTION,
                            JOptionPane.QUESTION_MESSAGE);
                    if (response != JOptionPane.YES_OPTION) {
                        others.clear();
                    }
                }
            }
            // Each step type builds its own undoable action from the panel's values and hands it
            // to the shared UndoManager through doAction.
            if (strategy instanceof CreateMeshStrategy) {
                UndoManager.getDefault()
                        .doAction(
                                new EditCreateMeshStepUndoableAction((CreateMeshStrategy) strategy,
                                        createMeshStepEditPanel.getDivisions()));
            } else if (strategy instanceof PerturbStrategy) {
                UndoManager.getDefault()
                        .doAction(
                                new EditPerturbStepUndoableAction((PerturbStrategy) strategy,
                                        perturbStepEditPanel.getIterations()));
            } else if (strategy instanceof RenderStrategy) {
                RenderStrategy r = (RenderStrategy)strategy;
                UndoManager.getDefault().doAction(new EditRendererStepUndoableAction(r,
                                        rendererStepEditPanel.getGroundColourizer(), rendererStepEditPanel.getCloudColourizer(),
                                        rendererStepEditPanel.isRenderGroundLayer(), rendererStepEditPanel.isRenderCloudLayer(),
                                        rendererStepEditPanel.getProjection(), rendererStepEditPanel.getTextureWidth(),
                                        rendererStepEditPanel.getTextureHeight(), others));
            } else if (strategy instanceof ToolStrategy) {
                ToolStrategy r = (ToolStrategy)strategy;
                UndoManager.getDefault().doAction(new EditToolStepUndoableAction(r,
                                        toolStepEditPanel.getTool(), toolStepEditPanel.getMinCount(), toolStepEditPanel.getMaxCount(),
                                        toolStepEditPanel.getMinSize(), toolStepEditPanel.getMaxSize()));
            } else if (strategy instanceof CloudStrategy) {
                CloudStrategy cs = (CloudStrategy)strategy;
                UndoManager.getDefault()
                        .doAction(
                                new EditCloudStepUndoableAction(cs, cloudsStepEditPanel.getCloudType(),
                                        cloudsStepEditPanel.getMinimumBandCount(),
                                        cloudsStepEditPanel.getMaximumBandCount(),
                                        cloudsStepEditPanel.getMinimumBandSpeed(),
                                        cloudsStepEditPanel.getMaximumBandSpeed(),
                                        cloudsStepEditPanel.getMinimumStormDetail(),
                                        cloudsStepEditPanel.getMaximumStormDetail(),
                                        cloudsStepEditPanel.getMinimumStormSpeed(),
                                        cloudsStepEditPanel.getMaximumStormSpeed(),
                                        cloudsStepEditPanel.getMinimumIterations(),
                                        cloudsStepEditPanel.getMaximumIterations(),
                                        cloudsStepEditPanel.getMinimumMaskControl(),
                                        cloudsStepEditPanel.getMaximumMaskControl(),
                                        cloudsStepEditPanel.getMinimumSmallCloudSize(),
                                        cloudsStepEditPanel.getMaximumSmallCloudSize(),
                                        cloudsStepEditPanel.getMinimumBigCloudSize(),
                                        cloudsStepEditPanel.getMaximumBigCloudSize()));
            } else if (strategy instanceof BumpMapStrategy) {
                BumpMapStrategy bms = (BumpMapStrategy)strategy;
                UndoManager.getDefault()
                        .doAction(
                                new EditBumpMapStepUndoableAction(bms,
                                        bumpMapStepEditPanel.getProjection(),
                                        bumpMapStepEditPanel.getTextureWidth(),
                                        bumpMapStepEditPanel.getTextureHeight(), others));
            }
        }
    }

}
