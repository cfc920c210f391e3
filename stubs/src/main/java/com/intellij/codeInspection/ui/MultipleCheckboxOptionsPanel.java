// IDE host API stand-in.
package com.intellij.codeInspection.ui;

import com.intellij.codeInspection.LocalInspectionTool;

import javax.swing.JPanel;

public class MultipleCheckboxOptionsPanel extends JPanel {
  public MultipleCheckboxOptionsPanel(LocalInspectionTool owner) { }

  public void addCheckbox(String label, String property) { }
}
