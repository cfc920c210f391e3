package ai.grazie.rules.code;

public final class CodeDetector {
  /** Whether the text looks like program code rather than prose. No detection yet: always false. */
  public static boolean looksLikeCode(CharSequence text) {
    return false;
  }
}
