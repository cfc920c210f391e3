package ai.grazie.rules.en;

import ai.grazie.rules.tree.Node;
import ai.grazie.rules.tree.NodeCorrector;
import ai.grazie.rules.tree.NodeMatch;
import ai.grazie.rules.tree.NodePattern;

class VariantDifferences {
  /** American English puts a comma or period before a closing quotation mark; British English keeps a comma after it. The quoted word is reported too. */
  static NodePattern variantQuotePunctuation() {
    NodePattern closingQuote = NodePattern.N.form("[”’\"']").noSpaceBefore().and(VariantDifferences::quoteOpened).includeIntoReport();
    NodePattern afterWord = NodePattern.N.directlyAfter(NodePattern.N.includeIntoReport());
    return NodePattern.or(
      NodePattern.N.form(",").and(variant("US")).directlyAfter(closingQuote.and(afterWord))
        .message("A comma should be placed inside quotation marks in American English"),
      NodePattern.N.form("\\.").and(variant("US")).directlyAfter(closingQuote.and(afterWord))
        .message("A period should be placed inside quotation marks in American English"),
      closingQuote.and(variant("GB")).directlyAfter(NodePattern.N.form(",").includeIntoReport().and(afterWord))
        .message("A comma should be placed outside quotation marks in British English")
    ).noSpaceBefore().includeIntoReport().and((node, match) -> {
      // the node and the one before it swap places
      Node prev = node.prev();
      return match.withCorrector(NodeCorrector.replace(prev, node.form()).join(NodeCorrector.replace(node, prev.form())));
    });
  }

  private static NodePattern.Step variant(String value) {
    return (node, match) -> EnglishParameters.VARIANT.getValue(node.tree()).equals(value) ? match : null;
  }

  /** A closing quotation mark needs its opening one earlier in the sentence, so an apostrophe is not taken for it. */
  private static NodeMatch quoteOpened(Node node, NodeMatch match) {
    String quote = node.form();
    String opening = quote.equals("”") ? "“" : quote.equals("’") ? "‘" : quote;
    return node.tree().text().lastIndexOf(opening, node.startOffset() - 1) >= 0 ? match : null;
  }
}
