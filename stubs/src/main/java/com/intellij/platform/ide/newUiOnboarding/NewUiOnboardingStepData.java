// IDE host API stand-in.
package com.intellij.platform.ide.newUiOnboarding;

import com.intellij.openapi.ui.popup.Balloon;
import com.intellij.ui.GotItComponentBuilder;

import java.awt.Point;

public record NewUiOnboardingStepData(GotItComponentBuilder builder, Point position, Balloon.Position balloonPosition) {}
