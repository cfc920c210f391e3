package ai.grazie.rules.en;

import ai.grazie.rules.tree.Parameter;

class EnglishParameters {
  /** The digit group separator: "comma" or "narrowNbsp" (U+202F). */
  static final Parameter NUMBER_FORMATTING = new Parameter("numberFormatting", "comma");
  /** The English variant: "US" or "GB". */
  static final Parameter VARIANT = new Parameter("variant", "US");
}
