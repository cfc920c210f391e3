// IDE host grammar-checker API stand-in.
package com.intellij.grazie.ide.ui;

import com.intellij.grazie.GrazieConfig;

import java.util.Arrays;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;

/** The base checker's own settings page: its user-enabled and user-disabled rule ids, comma-separated. */
public class GrazieSettingsPage {
  private final JTextField enabled = field("userEnabledRules"), disabled = field("userDisabledRules");

  private static JTextField field(String name) {
    JTextField f = new JTextField();
    f.setName(name);
    return f;
  }

  public JComponent createComponent() {
    JPanel panel = new JPanel();
    panel.add(enabled);
    panel.add(disabled);
    return panel;
  }

  public void reset() {
    enabled.setText(String.join(",", new TreeSet<>(GrazieConfig.Companion.get().getUserEnabledRules())));
    disabled.setText(String.join(",", new TreeSet<>(GrazieConfig.Companion.get().getUserDisabledRules())));
  }

  public void apply() {
    GrazieConfig.Companion.update(s -> new GrazieConfig.State(ids(enabled), ids(disabled), s.getAvailableLanguages()));
  }

  private static Set<String> ids(JTextField f) {
    return Arrays.stream(f.getText().split(",")).map(String::trim).filter(id -> !id.isEmpty()).collect(Collectors.toSet());
  }
}
