package ai.grazie.rules.en;

import ai.grazie.rules.tree.NodePattern;

class Semantics {
  /** Words of street addresses, after which a glued number and letters are a house or suite number, not a quantity. */
  static final NodePattern addressWord = NodePattern.N.form(
    "street|st\\.?|avenue|ave\\.?|road|rd\\.?|boulevard|blvd\\.?|lane|drive|suite|apartment|apt\\.?|floor|building|box|highway|route");
}
