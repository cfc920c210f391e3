package ai.grazie.rules;

import ai.grazie.rules.tree.Node;
import ai.grazie.rules.tree.NodeCorrector;
import ai.grazie.rules.tree.NodeMatch;
import ai.grazie.rules.tree.NodePattern;
import ai.grazie.rules.tree.TextRange;
import ai.grazie.rules.tree.Tree;

import org.jspecify.annotations.Nullable;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Supplier;

public abstract class Rule {
  /**
   * A problem found in a sentence. {@code corrections} are whole corrected sentences, one per alternative;
   * {@code autoFix} says the rule allows applying the first one without asking.
   */
  public record Match(Rule rule, String message, TextRange range, List<String> corrections, boolean autoFix) { }

  public final String id;
  public final String displayName;
  public final String description;
  public final @Nullable String url;
  public final List<Example> examples;

  protected Rule(String id, String displayName, String description, @Nullable String url, Example... examples) {
    this.id = id;
    this.displayName = displayName;
    this.description = description;
    this.url = url;
    this.examples = List.of(examples);
  }

  public boolean isEnabledByDefault(RuleClient client) {
    return true;
  }

  /** The problems in a parsed sentence; parameters the rule reads come from the tree ({@link Tree#withParameters}). */
  public abstract List<Match> check(Tree tree);

  @Override
  public String toString() {
    return id;
  }

  /** Applies the edits to the text; overlapping edits after the first are dropped. */
  public static String applyEdits(String text, List<NodeCorrector.Edit> edits) {
    StringBuilder sb = new StringBuilder();
    int pos = 0;
    for (NodeCorrector.Edit edit : edits.stream().sorted(Comparator.comparingInt(e -> e.range().start())).toList()) {
      if (edit.range().start() < pos) continue;
      sb.append(text, pos, edit.range().start()).append(edit.replacement());
      pos = edit.range().end();
    }
    return sb.append(text.substring(pos)).toString();
  }

  public static class PatternRule extends Rule {
    private final Supplier<NodePattern> patternSupplier;
    private volatile @Nullable NodePattern pattern;

    public PatternRule(String id, String displayName, String description, @Nullable String url, Supplier<NodePattern> pattern, Example... examples) {
      super(id, displayName, description, url, examples);
      this.patternSupplier = pattern;
    }

    /** The rule also runs on parses the parser itself doubts; the stand-in parser makes none, so nothing changes. */
    public PatternRule honorCrazyParses() {
      return this;
    }

    @Override
    public List<Match> check(Tree tree) {
      NodePattern p = pattern;
      if (p == null) pattern = p = patternSupplier.get();
      Set<Match> result = new LinkedHashSet<>();
      for (Node node : tree.nodes()) {
        NodeMatch m = p.match(node);
        if (m == null) continue;
        List<String> corrections = new ArrayList<>();
        for (NodeMatch.Correction c : m.corrections()) {
          List<NodeCorrector.Edit> edits = c.corrector().edits(c.node());
          String corrected = edits == null ? null : applyEdits(tree.text(), edits);
          if (corrected != null && !corrections.contains(corrected)) corrections.add(corrected);
        }
        result.add(new Match(this, m.message() == null ? displayName : m.message(), m.range(), corrections, m.isAutoFix()));
      }
      return List.copyOf(result);
    }
  }
}
