// IDE host API stand-in.
package com.intellij.codeInspection.ui;

import com.intellij.codeInspection.LocalInspectionTool;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

/** Each check box, named after its property, shows and sets that public boolean field of the inspection. */
public class MultipleCheckboxOptionsPanel extends JPanel {
  private final LocalInspectionTool owner;

  public MultipleCheckboxOptionsPanel(LocalInspectionTool owner) { this.owner = owner; }

  public void addCheckbox(String label, String property) {
    try {
      VarHandle field = MethodHandles.publicLookup().findVarHandle(owner.getClass(), property, boolean.class);
      JCheckBox box = new JCheckBox(label, (boolean)field.get(owner));
      box.setName(property);
      box.addActionListener(e -> field.set(owner, box.isSelected()));
      add(box);
    }
    catch (ReflectiveOperationException e) {
      throw new IllegalArgumentException(property, e);
    }
  }
}
