// IDE host API stand-in.
package com.intellij.openapi.actionSystem;

public class PlatformDataKeys extends CommonDataKeys {}
