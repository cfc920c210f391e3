// IDE host API stand-in.
package com.intellij.openapi.wm.impl.headertoolbar;

import javax.swing.JPanel;

public class MainToolbar extends JPanel {}
