/*
 * Enumerates every string a small regex can match by recursive descent over the source, with one
 * shared cursor pos: alternatives unions the sequences between bars, sequence takes the cross
 * product of its atoms from left to right, and atom reads a group, a bracket class or a literal.
 * Any construct it can't handle throws IllegalArgumentException. possibleValues turns that into
 * null, as it also does for more than MAX_VALUES strings.
 */
package ai.grazie.rules.util.regex;

import org.jspecify.annotations.Nullable;

import java.util.LinkedHashSet;
import java.util.Set;

/** A regex of literals, escapes, groups, alternatives, character classes and {@code ?}, enough to enumerate what it matches. */
public class Regex {
  private static final int MAX_VALUES = 10_000;
  private final String source;
  private int pos;

  private Regex(String source) {
    this.source = source;
  }

  public static Regex parse(String regex) {
    return new Regex(regex);
  }

  /** Every string the regex matches, or null when they are infinite, too many or the syntax is beyond this parser. */
  public @Nullable Set<String> possibleValues() {
    pos = 0;
    try {
      Set<String> result = alternatives();
      // A stray closing parenthesis stops alternatives early, so leftover input means the regex
      // was not fully read.
      return pos == source.length() ? result : null;
    }
    catch (IllegalArgumentException | IndexOutOfBoundsException e) {
      return null;
    }
  }

  private Set<String> alternatives() {
    Set<String> result = sequence();
    while (pos < source.length() && source.charAt(pos) == '|') {
      pos++;
      result.addAll(sequence());
    }
    return checked(result);
  }

  private Set<String> sequence() {
    // Starting from the empty string lets an empty branch, as in a|, yield it. For a[bc]? the set
    // goes from a to ab, ac and a.
    Set<String> result = new LinkedHashSet<>(Set.of(""));
    while (pos < source.length() && source.charAt(pos) != '|' && source.charAt(pos) != ')') {
      Set<String> atom = atom();
      if (pos < source.length() && source.charAt(pos) == '?') {
        pos++;
        atom.add("");
      }
      // Repetition has no finite set of strings, so a quantifier after an atom fails the parse.
      if (pos < source.length() && "*+{".indexOf(source.charAt(pos)) >= 0) throw new IllegalArgumentException();
      Set<String> product = new LinkedHashSet<>();
      for (String prefix : result) for (String suffix : atom) product.add(prefix + suffix);
      result = checked(product);
    }
    return result;
  }

  private Set<String> atom() {
    char c = source.charAt(pos++);
    switch (c) {
      case '(' -> {
        if (source.startsWith("?:", pos)) pos += 2;
        Set<String> group = alternatives();
        if (pos >= source.length() || source.charAt(pos++) != ')') throw new IllegalArgumentException();
        return group;
      }
      case '[' -> {
        Set<String> chars = new LinkedHashSet<>();
        // Negated classes are not enumerated.
        if (source.charAt(pos) == '^') throw new IllegalArgumentException();
        while (source.charAt(pos) != ']') {
          char from = literal(source.charAt(pos++));
          char to = from;
          // A dash just before the closing bracket is not a range; the next loop pass reads it as
          // a literal.
          if (source.charAt(pos) == '-' && source.charAt(pos + 1) != ']') {
            pos++;
            to = literal(source.charAt(pos++));
          }
          for (char ch = from; ch <= to; ch++) chars.add(String.valueOf(ch));
        }
        pos++;
        return chars;
      }
      case '.', '^', '$', '*', '+', '{', ')', '|', '?' -> throw new IllegalArgumentException();
      default -> {
        return new LinkedHashSet<>(Set.of(String.valueOf(literal(c))));
      }
    }
  }

  private char literal(char c) {
    if (c != '\\') return c;
    char escaped = source.charAt(pos++);
    // Escaped letters and digits, such as \d, name classes rather than chars, so only escaped
    // punctuation is taken literally.
    if (Character.isLetterOrDigit(escaped)) throw new IllegalArgumentException();
    return escaped;
  }

  private static Set<String> checked(Set<String> values) {
    if (values.size() > MAX_VALUES) throw new IllegalArgumentException();
    return values;
  }
}
