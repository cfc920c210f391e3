// IDE host API stand-in.
package com.intellij.vcs.commit.message;

public class BodyLimitInspection {}
