package examples.rules;

import ai.grazie.nlp.langs.Language;
import ai.grazie.rules.Rule;
import ai.grazie.rules.toolkit.LanguageToolkit;
import ai.grazie.rules.tree.Tree;
import ai.grazie.rules.tree.TreeSupport;
import stubs.parser.DependencyModel;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// Arguments: LANGUAGE TEXT_FILE [PARAMETER=VALUE...]; runs the language's rules on each sentence (parses from -Dgrazie.parses) and prints the matches.
public class RunRules {
  public static void main(String[] args) throws IOException {
    Language language = List.of(Language.values()).stream().filter(l -> l.getIso().equals(args[0])).findFirst().orElseThrow();
    Map<String, String> parameters = new HashMap<>();
    for (int i = 2; i < args.length; i++) parameters.put(args[i].split("=")[0], args[i].split("=")[1]);
    String text = Files.readString(Path.of(args[1]));
    for (String sentence : TreeSupport.forLanguage(language).getLanguageToolLanguage().getSentenceTokenizer().tokenize(text)) {
      if (sentence.isBlank()) continue;
      Tree tree = DependencyModel.parse(language, sentence.strip()).withParameters(parameters);
      System.out.println(tree.text());
      for (Rule rule : LanguageToolkit.forLanguage(language).getRules()) {
        for (Rule.Match match : rule.check(tree)) {
          System.out.printf("  %s %d-%d \"%s\": %s%n", rule.id, match.range().start(), match.range().end(),
                            tree.text().substring(match.range().start(), match.range().end()), match.message());
          for (String correction : match.corrections()) System.out.println("    -> " + correction);
        }
      }
    }
  }
}
