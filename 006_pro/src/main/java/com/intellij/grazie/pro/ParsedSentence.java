/*
 * Splits a text into sentences and parses each sentence into a dependency tree. The list is
 * computed once and stored in the text's user data under SENTENCES, and later calls return the
 * stored list. Each entry keeps its offset in the text, which lets rule matches and file offsets
 * be mapped back through the TextContent.
 */
package com.intellij.grazie.pro;

import ai.grazie.nlp.langs.Language;
import ai.grazie.rules.tree.Tree;

import com.intellij.grazie.detection.LangDetector;
import com.intellij.grazie.text.TextContent;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.util.Key;

import java.util.ArrayList;
import java.util.List;

/** A sentence of a text with its parse tree. */
public final class ParsedSentence {
  /**
   * This key ties the cached list to one TextContent instance, not to the file.
   */
  private static final Key<List<ParsedSentence>> SENTENCES = Key.create("grazie.pro.parsed.sentences");
  public final Tree tree;
  /** Where the sentence starts in the text. */
  public final int textStartOffset;
  private final TextContent text;

  private ParsedSentence(Tree tree, int textStartOffset, TextContent text) {
    this.tree = tree;
    this.textStartOffset = textStartOffset;
    this.text = text;
  }

  /** Parsed once per text: an edit of the file gives new texts. */
  public static List<ParsedSentence> getSentences(TextContent text) {
    List<ParsedSentence> sentences = text.getUserData(SENTENCES);
    // A cached empty list is non-null, so a text with no supported language is not parsed again.
    if (sentences == null) text.putUserData(SENTENCES, sentences = parse(text));
    return sentences;
  }

  private static List<ParsedSentence> parse(TextContent text) {
    Language language = LangDetector.INSTANCE.getLanguage(text.toString());
    // If no language is detected, or the parser has no support for it, the result is an empty list
    // and no rule-set rule runs on the text.
    if (language == null || DependencyParser.obtainSupport(language) == null) return List.of();
    List<ParsedSentence> result = new ArrayList<>();
    int start = 0;
    for (SentenceTokenizer.Sentence sentence : SentenceTokenizer.tokenize(text)) {
      // Checking for cancellation between sentences lets a cancelled highlighting pass stop a long
      // parse early.
      ProgressManager.checkCanceled();
      result.add(new ParsedSentence(DependencyParser.parse(language, sentence.text()), start, text));
      // Offsets accumulate sentence lengths. This works because each tokenized sentence keeps its
      // trailing whitespace and the sentences join back into the whole text. For example, "Hi
      // there. Bye." gives sentence starts 0 and 10.
      start += sentence.text().length();
    }
    return result;
  }

  public int textOffsetToFile(int sentenceOffset) {
    // Converts an offset inside the sentence to a text offset, then to a file offset.
    return text.textOffsetToFile(textStartOffset + sentenceOffset);
  }
}
