// IDE host API stand-in.
package com.intellij.codeInspection;

import com.intellij.codeInsight.intention.IntentionAction;

public abstract class SuppressIntentionAction implements IntentionAction {}
