// IDE host API stand-in.
package com.intellij.openapi.editor.impl;

import com.intellij.openapi.editor.SoftWrapModel;

/** Soft wraps are on when the launcher sets a visible width; it serves as its own appliance manager and width provider. */
public class SoftWrapModelImpl implements SoftWrapModel {
  public int visibleAreaWidth;

  @Override
  public boolean isSoftWrappingEnabled() { return visibleAreaWidth > 0; }

  public SoftWrapModelImpl getApplianceManager() { return this; }

  public SoftWrapModelImpl getWidthProvider() { return this; }

  public int getVisibleAreaWidth() { return visibleAreaWidth; }
}
