/*
 * Builds a popup group of toggles for part-of-speech highlighting: one item that switches all
 * kinds on or off, one check item per PosHighlighting value, and a shortcut to the color settings.
 * The group is shown only when the context has a PSI file for which SyntaxAnnotator allows such
 * highlighting. Every toggle reads the current set from GrazieProConfig and writes a new set back
 * through GrazieProConfig.update, so the items share that global state. Each per-kind item draws
 * its icon from the highlight color in the global editor scheme.
 */
package com.intellij.grazie.pro.ui;

import ai.grazie.rules.toolkit.PosHighlighting;

import com.intellij.application.options.colors.ColorAndFontOptions;
import com.intellij.grazie.pro.GrazieProBundle;
import com.intellij.grazie.pro.GrazieProConfig;
import com.intellij.grazie.pro.GrazieProIcons;
import com.intellij.grazie.pro.SyntaxAnnotator;
import com.intellij.openapi.actionSystem.ActionUpdateThread;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.openapi.actionSystem.LangDataKeys;
import com.intellij.openapi.actionSystem.Separator;
import com.intellij.openapi.editor.colors.EditorColorsManager;
import com.intellij.openapi.editor.colors.TextAttributesKey;
import com.intellij.openapi.project.DumbAware;
import com.intellij.openapi.project.DumbAwareAction;
import com.intellij.openapi.ui.GraphicsConfig;
import com.intellij.psi.PsiFile;
import com.intellij.ui.LayeredIcon;
import com.intellij.util.PlatformIcons;
import com.intellij.util.ui.ColorIcon;
import com.intellij.util.ui.EmptyIcon;
import com.intellij.util.ui.GraphicsUtil;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.util.Collections;
import java.util.LinkedHashSet;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;

public class SyntaxHighlightingToggles extends DefaultActionGroup implements DumbAware {
  public SyntaxHighlightingToggles() {
    // The second argument makes the group a popup submenu rather than inlining its children.
    super(GrazieProBundle.msg("syntax.highlighting.action.group"), true);
    add(new ToggleAll());

    for (PosHighlighting pos : PosHighlighting.values()) {
      add(new TogglePos(pos));
    }
    add(Separator.getInstance());
    add(new EditSettings());
  }

  @Override
  public @NotNull ActionUpdateThread getActionUpdateThread() {
    // Presentation updates only read config and data context, so they run on a background thread.
    return ActionUpdateThread.BGT;
  }

  @Override
  public void update(@NotNull AnActionEvent e) {
    PsiFile psiFile = e.getData(LangDataKeys.PSI_FILE);
    // With no PSI file in the context, the whole group is hidden rather than just disabled.
    e.getPresentation().setEnabledAndVisible(psiFile != null && SyntaxAnnotator.isPosHighlightingPossible(psiFile));
    e.getPresentation().setIcon(GrazieProIcons.Stroke.Grazie);
  }

  private static class ToggleAll extends DumbAwareAction {
    @Override
    public @NotNull ActionUpdateThread getActionUpdateThread() {
      return ActionUpdateThread.BGT;
    }

    @Override
    public void actionPerformed(@NotNull AnActionEvent e) {
      LinkedHashSet<PosHighlighting> newSet = new LinkedHashSet<>();
      // An empty set means everything is off, so the click turns all kinds on; any non-empty set,
      // even one kind, is replaced by the empty set and turns everything off.
      if (GrazieProConfig.get().getPosHighlighting().isEmpty()) {
        Collections.addAll(newSet, PosHighlighting.values());
      }
      GrazieProConfig.update(state -> state.withPosHighlighting(newSet));
    }

    @Override
    public void update(@NotNull AnActionEvent e) {
      // Kept consistent with actionPerformed: the label offers "enable all" only while the set is
      // empty.
      boolean enable = GrazieProConfig.get().getPosHighlighting().isEmpty();
      e.getPresentation().setText(GrazieProBundle.msg(enable ? "syntax.highlighting.enable.all.action" : "syntax.highlighting.disable.all.action"));
    }
  }

  private static class TogglePos extends DumbAwareAction {
    private final PosHighlighting pos;

    TogglePos(PosHighlighting pos) {
      super(pos.getDisplayName());
      this.pos = pos;
    }

    @Override
    public @NotNull ActionUpdateThread getActionUpdateThread() {
      return ActionUpdateThread.BGT;
    }

    private boolean isSelected() {
      return GrazieProConfig.get().getPosHighlighting().contains(pos);
    }

    @Override
    public void actionPerformed(@NotNull AnActionEvent e) {
      // The new set is built from a copy, and a removed or added kind changes only the copy; a
      // newly added kind goes after the existing ones in insertion order.
      LinkedHashSet<PosHighlighting> set = new LinkedHashSet<>(GrazieProConfig.get().getPosHighlighting());
      if (!isSelected()) {
        set.add(pos);
      } else {
        set.remove(pos);
      }

      GrazieProConfig.update(state -> state.withPosHighlighting(set));
    }

    @Override
    public void update(@NotNull AnActionEvent e) {
      Icon checkIcon = PlatformIcons.CHECK_ICON;
      TextAttributesKey key = SyntaxAnnotator.textAttributes(pos);
      // The foreground color may be null when the scheme defines none for this kind, which selects
      // the blank icon below.
      Color color = EditorColorsManager.getInstance().getGlobalScheme().getAttributes(key).getForegroundColor();
      Icon icon;
      int size = checkIcon.getIconWidth();
      if (color == null) {
        // A blank icon of the same width keeps the item's text aligned with items that do show a
        // color.
        icon = EmptyIcon.create(size);
      } else {
        icon = new ColorIcon(size, color) {
          @Override
          public void paintIcon(Component component, Graphics g, int x, int y) {
            GraphicsConfig reset = GraphicsUtil.setupAAPainting(g);
            g.setColor(getIconColor());
            // The dot covers two thirds of the icon box; for a 16-pixel box that is 32/3, so 10
            // pixels after integer division.
            g.fillOval(x, y, getIconWidth() * 2 / 3, getIconHeight() * 2 / 3);
            reset.restore();
          }
        };
      }
      if (isSelected()) {
        LayeredIcon layeredIcon = new LayeredIcon(2);
        layeredIcon.setIcon(icon, 0);
        // The check mark goes on the second layer, shifted down by a third of the icon height,
        // about 5 pixels for a 16-pixel icon.
        layeredIcon.setIcon(checkIcon, 1, 0, icon.getIconHeight() / 3);
        icon = layeredIcon;
      }
      e.getPresentation().setIcon(icon);
      super.update(e);
    }
  }

  private static class EditSettings extends DumbAwareAction {
    public EditSettings() {
      super(GrazieProBundle.msg("syntax.highlighting.edit.settings.action"));
    }

    @Override
    public void actionPerformed(@NotNull AnActionEvent e) {
      // Opens the color settings on the SyntaxHighlightingColorPage so the highlight colors can be
      // edited.
      ColorAndFontOptions.selectOrEditColor(e.getDataContext(), null, SyntaxHighlightingColorPage.class);
    }
  }
}
