/*
 * Checks grammatical agreement between a head word and its subject, preposition and adjective
 * dependents, using the morphological tags of each word's readings. create picks which dependents
 * are checked. check dispatches each one by relation to one of three comparisons, and the first
 * disagreement becomes a reported match with an optional re-inflection fix. Readings become
 * Features records, and a pair passes once any pair of readings agrees, so ambiguous words are
 * flagged only when no reading fits.
 */
package ai.grazie.rules.ru;

import ai.grazie.rules.tree.Node;
import ai.grazie.rules.tree.NodeCorrector;
import ai.grazie.rules.tree.NodeMatch;
import ai.grazie.rules.tree.NodePattern;

import org.jspecify.annotations.Nullable;

import java.util.List;
import java.util.Objects;

import static ai.grazie.rules.tree.NodePattern.N;

/**
 * A word and the dependents whose form it decides: a verb and its subject (gender, number, person), a noun and its
 * adjectives (gender, number, case), a noun and its preposition (case). A pair agrees when some reading of one
 * agrees with some reading of the other; the fix re-inflects the dependent word to the deciding one.
 */
class AgreementSet {
  /**
   * Shared by the subject and adjective checks; government builds its own message that names the
   * case.
   */
  private static final String AGREEMENT = "Нарушено согласование?";
  /** Prepositions and the cases they govern, the usual one first. */
  private static final String[] GOVERNMENT = {
    "в|во|на|о|об|обо P V", "за|под|подо T V", "с|со T R V", "по D V P", "между|меж T R", "при P", "про|через|сквозь V",
    "к|ко|благодаря|согласно|навстречу D", "над|надо|перед|передо|пред T",
    "без|безо|у|из|изо|от|ото|до|для|около|после|из-за|из-под|кроме|вокруг|среди|возле|против|мимо|вместо|ради|внутри|вдоль|вне|напротив R"};

  /**
   * Heads for which an agreement check applies: a finite verb with a subject, or an NN or PNN word
   * with a preposition or adjective dependent.
   */
  static final NodePattern checksMakeSense =
    NodePattern.or(RussianTreePatterns.finiteVerb.withDependent("nsubj"), N.pos("(NN|PNN):.*").withDependent("case|amod"));

  private final Node main;
  private final List<Node> members;

  private AgreementSet(Node main, List<Node> members) {
    this.main = main;
    this.members = members;
  }

  /** Null when no dependent's form is decided by the word alone: coordinated words and numerals decide it too. */
  static @Nullable AgreementSet create(Node main) {
    if (main.dependents().stream().anyMatch(d -> d.relation().startsWith("nummod"))) return null;
    // A dependent with its own conj or numeral dependent is skipped, since its form then depends
    // on the whole group.
    List<Node> members = main.dependents().stream().filter(d -> d.relation().matches("nsubj|case|amod")
      && d.dependents().stream().noneMatch(x -> x.relation().matches("conj|nummod.*"))).toList();
    return members.isEmpty() ? null : new AgreementSet(main, members);
  }

  /** The match with the first disagreement reported, or null when all agree. */
  @Nullable NodeMatch check(NodeMatch match) {
    // Members keep the order of the head's dependents, and only the first problem is returned.
    for (Node member : members) {
      NodeMatch problem = switch (member.relation()) {
        case "nsubj" -> subject(member, match);
        case "case" -> government(member, match);
        // Only amod reaches here, because create keeps no other relations.
        default -> attribute(member, match);
      };
      if (problem != null) return problem;
    }
    return null;
  }

  private @Nullable NodeMatch subject(Node subject, NodeMatch match) {
    // Only nominative or caseless subject readings count; verb readings must be past, Real or Fut.
    List<Features> s = Features.of(subject, "(NN|PNN):.*").stream().filter(f -> f.kase == null || f.kase == Case.Nom).toList();
    List<Features> v = Features.of(main, "VB:(Past|Real|Fut):.*");
    if (s.isEmpty() || v.isEmpty() || agree(s, v, false)) return null;
    // Prefers a reading with a known number; if none has one, the first reading is used.
    Features f = s.stream().filter(x -> x.number != null).findFirst().orElse(s.get(0));
    // Past verbs inflect by gender in the singular and by PL in the plural.
    String past = "PL".equals(f.number) ? "PL" : f.gender;
    NodeCorrector toPast = past == null ? null : NodeCorrector.inflect(main, "^(VB:Past:.*):(Masc|Fem|Neut|PL)$", "$1:" + past);
    // Present and future forms take the subject's number and its person, defaulting to P3.
    NodeCorrector toPresent = f.number == null ? null : NodeCorrector.inflect(main, "^(VB:(Real|Fut):.*):(Sin|PL):P\\d$", "$1:" + f.number + ":" + Objects.requireNonNullElse(f.person, "P3"));
    return report(main, AGREEMENT, node -> {
      List<NodeCorrector.Edit> edits = toPast == null ? null : toPast.edits(node);
      // The past fix is tried first; when it is absent or yields no edits, the present fix is
      // used.
      return edits != null || toPresent == null ? edits : toPresent.edits(node);
    }, match);
  }

  private @Nullable NodeMatch attribute(Node adjective, NodeMatch match) {
    List<Features> a = Features.of(adjective, "(ADJ:(?!Short|Comp)|PT:).*"), n = Features.of(main, "NN:.*");
    if (a.isEmpty() || n.isEmpty() || agree(a, n, true)) return null;
    // Prefers a noun reading whose case some adjective reading shares, so the fix changes gender
    // or number rather than case.
    Features f = n.stream().filter(x -> a.stream().anyMatch(y -> y.kase == x.kase)).findFirst().orElse(n.get(0));
    String form = "PL".equals(f.number) ? "PL" : f.gender;
    // The fix keeps the ADJ segment and the one after it and replaces the rest with form and case,
    // e.g. a feminine singular noun in R gives ADJ:x:Fem:R.
    return report(adjective, AGREEMENT, form == null || f.kase == null ? null : NodeCorrector.inflect(adjective, "^(ADJ:[^:]+):.*$", "$1:" + form + ":" + f.kase.name()), match);
  }

  private @Nullable NodeMatch government(Node preposition, NodeMatch match) {
    for (String entry : GOVERNMENT) {
      String[] parts = entry.split(" ");
      // Only the first entry whose alternation matches the whole lowercased form decides; unlisted
      // prepositions return null.
      if (!preposition.form().toLowerCase().matches(parts[0])) continue;
      List<Case> cases = List.of(parts).subList(1, parts.length).stream().map(Case::valueOf).toList();
      List<Features> n = Features.of(main, "(NN|PNN):.*");
      // A noun reading with no case, or with any allowed case, accepts the phrase.
      if (n.isEmpty() || n.stream().anyMatch(f -> f.kase == null || cases.contains(f.kase))) return null;
      return report(main, "«" + preposition.form().toLowerCase() + "» требует " + cases.get(0).genitiveName + " падежа",
                    NodeCorrector.inflect(main, ":(Nom|2?R|D|V|T|2?P)$", ":" + cases.get(0).name()), match);
    }
    return null;
  }

  private static NodeMatch report(Node node, String message, @Nullable NodeCorrector fix, NodeMatch match) {
    NodePattern p = N.message(message).includeIntoReport();
    return (fix == null ? p : p.correct(fix)).apply(node, match);
  }

  private static boolean agree(List<Features> a, List<Features> b, boolean inCase) {
    return a.stream().anyMatch(x -> b.stream().anyMatch(y -> x.agrees(y, inCase)));
  }

  /** What a tag says of gender, number, case and person; null where it says nothing (a gender alone means singular, a noun is 3rd person). */
  private record Features(@Nullable String gender, @Nullable String number, @Nullable Case kase, @Nullable String person) {
    /**
     * Readings with no tag or with a non-matching tag are dropped; each remaining reading gives
     * one Features.
     */
    static List<Features> of(Node node, String tagRegex) {
      return node.readings().stream().map(r -> r.tag()).filter(t -> t != null && t.matches(tagRegex)).map(Features::of).toList();
    }

    static Features of(String tag) {
      // Only tags starting with NN default to P3, so PNN tags get a person only from a P segment.
      String gender = null, number = null, person = tag.startsWith("NN") ? "P3" : null;
      Case kase = null;
      for (String s : tag.split(":")) {
        if (s.matches("Masc|Fem|Neut")) gender = s;
        else if (s.matches("Sin|PL")) number = s;
        else if (s.matches("P[123]")) person = s;
        else if (Case.of(s) != null) kase = Case.of(s);
      }
      // A tag with a gender but no number counts as Sin.
      return new Features(gender, number == null && gender != null ? "Sin" : number, kase, person);
    }

    boolean agrees(Features o, boolean inCase) {
      // Unknown values agree with anything, and gender is ignored when either side is PL; e.g. Fem
      // Sin against PL fails on number, not gender.
      return same(number, o.number) && same(person, o.person) && ("PL".equals(number) || "PL".equals(o.number) || same(gender, o.gender))
             && (!inCase || kase == null || o.kase == null || kase == o.kase);
    }

    private static boolean same(@Nullable String a, @Nullable String b) {
      return a == null || b == null || Objects.equals(a, b);
    }
  }
}
