/*
 * Builds the settings page from combo boxes, checkboxes and a text field, each named after the
 * State property it sets. reset copies the stored state into the controls. fromUi copies the
 * controls onto a copy of the current state. isModified compares that copy with the stored state,
 * and apply stores it through GrazieProConfig.update. Language parameters get one combo each, for
 * every parameter that any rule example sets.
 */
package com.intellij.grazie.pro.ui

import ai.grazie.nlp.langs.Language
import ai.grazie.rules.settings.TextStyle
import ai.grazie.rules.toolkit.LanguageToolkit
import ai.grazie.rules.toolkit.PosHighlighting
import com.intellij.grazie.pro.GrazieProBundle
import com.intellij.grazie.pro.GrazieProConfig
import com.intellij.grazie.pro.GrazieProConfig.State
import com.intellij.grazie.pro.GrazieProConfig.State.Completion
import com.intellij.grazie.pro.GrazieProConfig.State.CompletionProfile
import com.intellij.grazie.pro.GrazieProConfig.State.Processing
import com.intellij.grazie.pro.RuleIdeClient
import com.intellij.openapi.options.Configurable
import com.intellij.openapi.project.Project
import java.awt.Component
import java.awt.FlowLayout
import java.util.Vector
import javax.swing.Box
import javax.swing.DefaultListCellRenderer
import javax.swing.JCheckBox
import javax.swing.JComboBox
import javax.swing.JComponent
import javax.swing.JLabel
import javax.swing.JList
import javax.swing.JPanel
import javax.swing.JTextField

/** The plug-in's settings page; each control is named after the State property it sets. */
class GrazieProConfigurable : Configurable {
  /**
   * Each combo holds the enum values themselves and shows their display text through the renderer.
   */
  private val completion = combo("completion", Completion.entries) { it.display }
  private val completionProfile = combo("completionProfile", CompletionProfile.entries) { it.display }
  private val processing = combo("processing", Processing.entries) { it.display }
  /**
   * The style combo holds style id strings and shows them unchanged.
   */
  private val styleProfile = combo("styleProfile", TextStyle.styles(RuleIdeClient.INSTANCE).map { it.id() }) { it }
  private val useOxfordSpelling = check("useOxfordSpelling")
  private val structuralWrap = check("structuralWrap")
  private val structuralSelection = check("structuralSelection")
  private val autoFix = check("autoFix")
  private val enableValeAnnotations = check("enableValeAnnotations")
  private val valeBinaryPath = JTextField(30).apply { name = "valeBinaryPath" }
  /**
   * One checkbox per part of speech; the map's keys give the values written back to
   * posHighlighting.
   */
  private val posHighlighting = PosHighlighting.entries.associateWith { JCheckBox(it.displayName).apply { name = "posHighlighting.${it.name}" } }
  /** Each language's rule parameters, offering the values its rules' examples give them. */
  private val parameters = Language.values().flatMap { lang ->
    LanguageToolkit.forLanguage(lang).rules.flatMap { r -> r.examples.flatMap { it.settings.entries } }.groupBy({ it.key }, { it.value })
      .map { (p, values) -> Triple(lang, p, combo("parameters.${lang.iso}.${p.id()}", values.distinct()) { it }) }
  }

  /**
   * The page title comes from the plug-in's message bundle.
   */
  override fun getDisplayName() = GrazieProBundle.msg("grazie.settings.display.name")

  /**
   * reset runs first, so the controls show the stored state before they are added to the page.
   */
  override fun createComponent(): JComponent {
    reset()
    return Box.createVerticalBox().apply {
      listOf(completion, completionProfile, processing, styleProfile, useOxfordSpelling, structuralWrap, structuralSelection, autoFix,
             enableValeAnnotations, valeBinaryPath).forEach { add(row(it.name.takeUnless { _ -> it is JCheckBox }, it)) }
      add(row("posHighlighting", *posHighlighting.values.toTypedArray()))
      add(row("parameters", *parameters.flatMap { listOf(JLabel(it.third.name.removePrefix("parameters.")), it.third) }.toTypedArray<JComponent>()))
    }
  }

  /**
   * The project argument is unused; the call only moves focus to the structural-wrap checkbox.
   */
  fun focusStructuralWrap(@Suppress("UNUSED_PARAMETER") project: Project) {
    structuralWrap.requestFocusInWindow()
  }

  /**
   * Rebuilds the state from the controls and compares it with the stored state, so a control left
   * at its stored value does not count as modified.
   */
  override fun isModified() = GrazieProConfig.get().let { fromUi(it) != it }

  /**
   * fromUi receives the current state, so fields the page has no control for are carried over
   * unchanged.
   */
  override fun apply() = GrazieProConfig.update { fromUi(it) }

  override fun reset() {
    val s = GrazieProConfig.get()
    // Selecting an item the combo does not hold leaves the combo's selection as it was.
    completion.selectedItem = s.completion
    completionProfile.selectedItem = s.completionProfile
    processing.selectedItem = s.processing
    styleProfile.selectedItem = s.styleProfile
    useOxfordSpelling.isSelected = s.useOxfordSpelling
    structuralWrap.isSelected = s.structuralWrap
    structuralSelection.isSelected = s.structuralSelection
    autoFix.isSelected = s.autoFix
    enableValeAnnotations.isSelected = s.enableValeAnnotations
    valeBinaryPath.text = s.valeBinaryPath
    posHighlighting.forEach { (pos, box) -> box.isSelected = pos in s.posHighlighting }
    // Sets each parameter combo to the value currently stored for that language and parameter.
    parameters.forEach { (lang, p, box) -> box.selectedItem = s.paramValue(lang, p) }
  }

  /** Processing stays a default (chosen by the account) until the user picks another one. */
  private fun fromUi(s: State): State {
    // For example, if the stored processing is Local and the combo still shows Local, the earlier
    // explicit choice is kept. Picking Cloud records Cloud as the explicit choice.
    val chosen = processing.selectedItem as Processing
    // After the copy, the parameter combos are folded in. A combo with no selection leaves its
    // parameter as it was; any other combo writes its value through withParameter.
    return s.copy(
      explicitlyChosenProcessing = if (chosen == s.processing) s.explicitlyChosenProcessing else chosen,
      completion = completion.selectedItem as Completion,
      completionProfile = completionProfile.selectedItem as CompletionProfile,
      styleProfile = styleProfile.selectedItem as String?,
      useOxfordSpelling = useOxfordSpelling.isSelected,
      structuralWrap = structuralWrap.isSelected,
      structuralSelection = structuralSelection.isSelected,
      autoFix = autoFix.isSelected,
      enableValeAnnotations = enableValeAnnotations.isSelected,
      valeBinaryPath = valeBinaryPath.text,
      posHighlighting = posHighlighting.filterValues { it.isSelected }.keys.toCollection(LinkedHashSet()),
    ).let { parameters.fold(it) { state, (lang, p, box) -> (box.selectedItem as String?)?.let { v -> state.withParameter(lang, p, v) } ?: state } }
  }

  /**
   * The label is looked up under "grazie.settings.<name>", and the component is named after the
   * state property.
   */
  private fun check(name: String) = JCheckBox(GrazieProBundle.msg("grazie.settings.$name")).apply { this.name = name }

  /**
   * The model stores T values, so the selectedItem casts in fromUi get the original objects back.
   * Only the renderer turns them into display text.
   */
  private fun <T> combo(name: String, items: List<T>, display: (T) -> String) = JComboBox(Vector(items)).apply {
    this.name = name
    renderer = object : DefaultListCellRenderer() {
      @Suppress("UNCHECKED_CAST")
      override fun getListCellRendererComponent(list: JList<*>?, value: Any?, index: Int, selected: Boolean, focused: Boolean): Component =
        super.getListCellRendererComponent(list, value?.let { display(it as T) }, index, selected, focused)
    }
  }

  /**
   * Lays out one row, left-aligned: a bundle label when one is given, then the controls.
   */
  private fun row(label: String?, vararg controls: JComponent) = JPanel(FlowLayout(FlowLayout.LEADING)).apply {
    if (label != null) add(JLabel(GrazieProBundle.msg("grazie.settings.$label")))
    controls.forEach { add(it) }
  }
}
