package com.intellij.grazie.pro;

import com.intellij.grazie.detection.LangDetector;
import com.intellij.grazie.jlanguage.Lang;
import com.intellij.grazie.text.TextContent;
import com.intellij.util.containers.ContainerUtil;

import java.util.List;

public final class SentenceTokenizer {
  /** One sentence with the whitespace after it: the sentences of a text join back into the whole text. */
  public record Sentence(String text) { }

  public static List<Sentence> tokenize(TextContent text) {
    String s = text.toString();
    Lang lang = LangDetector.INSTANCE.getLang(s);
    if (lang == null) return List.of(new Sentence(s));
    return ContainerUtil.map(lang.getJLanguage().getSentenceTokenizer().tokenize(s), Sentence::new);
  }
}
