/*
 * Tests SyntaxAnnotator's part-of-speech colouring on plain text. The enabled kinds come from
 * GrazieProConfig and are reset after each test. The analysis is cached as user data on the text
 * content under the private CACHE_KEY, which the tests read by reflection to see whether an
 * analysis was made and whether it was reused.
 */
package com.intellij.grazie.pro;

import ai.grazie.rules.toolkit.PosHighlighting;
import com.intellij.grazie.text.*;
import com.intellij.lang.LanguageAnnotators;
import com.intellij.lang.annotation.*;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.fileTypes.PlainTextLanguage;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.vcs.ui.CommitMessage;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.*;
import org.junit.jupiter.api.*;
import org.junit.jupiter.api.io.TempDir;

import java.lang.reflect.Field;
import java.nio.file.*;
import java.util.*;

import static ai.grazie.rules.toolkit.PosHighlighting.*;
import static org.junit.jupiter.api.Assertions.*;

class SyntaxAnnotatorTest {
  private static final String SENTENCE = "The teacher gave apples and thanked her warmly.";
  @TempDir
  static Path dir;

  @BeforeAll
  static void register() {
    if (!SyntaxAnnotator.hasPosHighlighting(PlainTextLanguage.INSTANCE)) ExtensionPointName.register("com.intellij.annotator", "TEXT", new SyntaxAnnotator());
  }

  @AfterEach
  void allOff() { GrazieProConfig.update(s -> s.withPosHighlighting(new LinkedHashSet<>())); }

  private static PsiFile file(String name, String text) throws Exception {
    return PsiManager.getInstance(new Project(dir)).findFile(VirtualFile.find(Files.writeString(dir.resolve(name), text)));
  }

  private static List<String> highlight(PsiFile file, PosHighlighting... kinds) {
    GrazieProConfig.update(s -> s.withPosHighlighting(new LinkedHashSet<>(List.of(kinds))));
    AnnotationHolder holder = new AnnotationHolder(file);
    List<PsiElement> elements = new ArrayList<>(List.of(file));
    // The list grows while it is iterated, so this breadth-first walk collects every descendant of
    // the file, and each annotator then sees every element.
    for (int i = 0; i < elements.size(); i++) elements.addAll(List.of(elements.get(i).getChildren()));
    for (Annotator a : LanguageAnnotators.INSTANCE.allForLanguage(file.getLanguage())) elements.forEach(e -> a.annotate(e, holder));
    // Each annotation becomes its covered text joined to its attribute key, for example
    // teacher:GRAZIE_NOUN.
    return holder.annotations.stream().map(a -> a.range().subSequence(file.getText()) + ":" + a.textAttributes()).toList();
  }

  private static Object analysis(PsiFile file) throws Exception {
    Field key = SyntaxAnnotator.class.getDeclaredField("CACHE_KEY");
    key.setAccessible(true);
    return TextExtractor.findTextAt(file, 0, TextContent.TextDomain.ALL).getUserData((Key<?>)key.get(null));
  }

  @Test
  void coloursTheEnabledKinds() throws Exception {
    assertEquals(List.of("teacher:GRAZIE_NOUN", "gave:GRAZIE_VERB", "apples:GRAZIE_NOUN", "thanked:GRAZIE_VERB"), highlight(file("a.txt", SENTENCE), NOUN, VERB));
  }

  @Test
  void nothingIsAnalysedWhenOffTooLargeOrACommitMessage() throws Exception {
    // "Teachers gave apples. " is 22 characters, so 2300 repeats give a 50,600-character file.
    PsiFile off = file("off.txt", SENTENCE), large = file("large.txt", "Teachers gave apples. ".repeat(2300)), commit = file("commit.txt", SENTENCE);
    commit.getViewProvider().getDocument().putUserData(CommitMessage.DATA_KEY, new CommitMessage());
    assertEquals(List.of(), highlight(off));
    assertEquals(List.of(), highlight(large, NOUN));
    assertEquals(List.of(), highlight(commit, NOUN));
    // No analysis is cached for any of the three, so each case is decided before any parsing.
    for (PsiFile file : List.of(off, large, commit)) assertNull(analysis(file), file.getName());
  }

  @Test
  void otherKindsReuseTheAnalysis() throws Exception {
    PsiFile file = file("c.txt", SENTENCE);
    assertEquals(List.of("gave:GRAZIE_VERB", "thanked:GRAZIE_VERB"), highlight(file, VERB));
    Object analysis = analysis(file);
    assertEquals(List.of("and:GRAZIE_CONJUNCTION"), highlight(file, CONJUNCTION));
    // The same object comes back, so switching from verbs to conjunctions reuses the cached
    // analysis instead of making a new one.
    assertSame(analysis, analysis(file));
  }
}
