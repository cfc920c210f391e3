/*
 * Provides an IDE color settings page for part-of-speech highlighting. It lists one editable
 * text-attribute entry per PosHighlighting value and previews them on a tagged demo sentence.
 */
package com.intellij.grazie.pro.ui;

import ai.grazie.rules.toolkit.PosHighlighting;

import com.intellij.grazie.pro.GrazieProBundle;
import com.intellij.grazie.pro.SyntaxAnnotator;
import com.intellij.openapi.editor.colors.TextAttributesKey;
import com.intellij.openapi.fileTypes.PlainSyntaxHighlighter;
import com.intellij.openapi.fileTypes.SyntaxHighlighter;
import com.intellij.openapi.options.colors.AttributesDescriptor;
import com.intellij.openapi.options.colors.ColorDescriptor;
import com.intellij.openapi.options.colors.ColorSettingsPage;
import com.intellij.openapi.util.NlsContexts;

import java.util.Arrays;
import java.util.Map;

import javax.swing.Icon;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class SyntaxHighlightingColorPage implements ColorSettingsPage {

  @Override
  public @Nullable Icon getIcon() {
    return null;
  }

  @Override
  public @NotNull SyntaxHighlighter getHighlighter() {
    // A plain highlighter adds no lexer colors, so the preview shows only the ranges coloured
    // through the tag map.
    return new PlainSyntaxHighlighter();
  }

  @Override
  public @NonNls @NotNull String getDemoText() {
    // Each tag pair names an entry in the tag map; the preview drops the tags and colours the
    // enclosed word, so "and" gets the conjunction key.
    return "All these <adj>colorless</adj> <conj>and</conj> <adj>green</adj> <n>ideas</n> <v>sleep</v> <adv>furiously</adv>";
  }

  @Override
  public @Nullable Map<String, TextAttributesKey> getAdditionalHighlightingTagToDescriptorMap() {
    // The keys are created by external name, so the preview reflects edits to a descriptor only
    // when its key carries the same name.
    return Map.of(
      "adj", TextAttributesKey.createTextAttributesKey("GRAZIE_ADJECTIVE"),
      "adv", TextAttributesKey.createTextAttributesKey("GRAZIE_ADVERB"),
      "n", TextAttributesKey.createTextAttributesKey("GRAZIE_NOUN"),
      "v", TextAttributesKey.createTextAttributesKey("GRAZIE_VERB"),
      "conj", TextAttributesKey.createTextAttributesKey("GRAZIE_CONJUNCTION")
    );
  }

  @Override
  public AttributesDescriptor @NotNull[] getAttributeDescriptors() {
    // Builds one descriptor per enum constant, in declaration order, with the key supplied by
    // SyntaxAnnotator.
    return Arrays.stream(PosHighlighting.values()).map(
      it -> new AttributesDescriptor(it.getDisplayName(), SyntaxAnnotator.textAttributes(it))
    ).toArray(AttributesDescriptor[]::new);
  }

  @Override
  public ColorDescriptor @NotNull[] getColorDescriptors() {
    // Returns an empty array because the page offers only text attributes, with no standalone
    // colour options.
    return new ColorDescriptor[0];
  }

  @Override
  public @NlsContexts.ConfigurableName @NotNull String getDisplayName() {
    return GrazieProBundle.msg("syntax.highlighting.settings.page.title");
  }
}
