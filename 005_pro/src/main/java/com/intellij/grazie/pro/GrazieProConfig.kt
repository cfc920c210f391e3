/*
 * Holds the application-wide Pro settings as one immutable State that is persisted to
 * grazie.pro.xml and replaced as a whole on every change. Callers read it through get() and change
 * it through update(), which applies a State-to-State function, loads the result, publishes it on
 * the ChangeListener topic and restarts highlighting in open projects. loadState bumps a
 * modification counter and, when the Oxford spelling flag flips, schedules a matching edit of the
 * Grazie rule lists. A listener registered at construction carries edits the other way, so both
 * settings stay in step.
 */
package com.intellij.grazie.pro

import ai.grazie.nlp.langs.Language
import ai.grazie.rules.settings.TextStyle
import ai.grazie.rules.toolkit.PosHighlighting
import ai.grazie.rules.tree.Parameter
import com.intellij.codeInsight.daemon.DaemonCodeAnalyzer
import com.intellij.grazie.GrazieConfig
import com.intellij.grazie.ide.msg.GrazieStateLifecycle
import com.intellij.grazie.pro.license.LoginManager
import com.intellij.grazie.pro.utils.IdeUtils
import com.intellij.openapi.Disposable
import com.intellij.openapi.components.PersistentStateComponent
import com.intellij.openapi.components.Storage
import com.intellij.openapi.components.service
import com.intellij.openapi.util.ModificationTracker
import com.intellij.ui.JBAccountInfoService
import com.intellij.ui.LicensingFacade
import com.intellij.util.application
import com.intellij.util.messages.Topic
import com.intellij.util.xmlb.annotations.Property
import java.util.concurrent.atomic.AtomicLong

@com.intellij.openapi.components.State(
  name = "GrazieProConfig", storages = [Storage("grazie.pro.xml")], reportStatistic = false
)
class GrazieProConfig : PersistentStateComponent<GrazieProConfig.State>, ModificationTracker {
  companion object {
    private val oxfordSpellingLtRules = listOf(
      "LanguageTool.EN.OXFORD_SPELLING_Z_NOT_S",
      "LanguageTool.EN.OXFORD_SPELLING_GRAM"
    )

    @JvmStatic
    fun get(): State = getInstance().getState()

    @JvmStatic
    fun getInstance(): GrazieProConfig = service()

    @JvmStatic
    fun update(change: (State) -> State) {
      // The function gets the current State and must return a complete replacement; returning the
      // same instance still counts as a change, publishes it and restarts highlighting.
      forceState(change(get()))
    }

    @JvmStatic
    fun subscribe(parent: Disposable, subscription: State.() -> Unit) {
      // The connection is bound to parent, so the subscription ends when parent is disposed; the
      // callback runs with the new State as its receiver.
      application.messageBus.connect(parent).subscribe(ChangeListener.TOPIC, ChangeListener { change ->
        change.subscription()
      })
    }

    private fun forceState(state: State) {
      getInstance().loadState(state)
      // The state is loaded before publishing, so listeners that call get() already see the new
      // value.
      application.messageBus.syncPublisher(ChangeListener.TOPIC).stateChange(get())
      // Restarting the code analyzer re-runs checks in every open project so they pick up the new
      // settings.
      IdeUtils.collectOpenedProjects().forEach { DaemonCodeAnalyzer.getInstance(it).restart() }
    }

    // Mirrors the Oxford spelling choice into the LanguageTool rules of the Grazie settings
    private fun syncOxfordSpelling() {
      // get() is read when the deferred task runs, not when it is scheduled, so the latest flag
      // value wins.
      application.invokeLater {
        GrazieConfig.update { state ->
          if (get().useOxfordSpelling) {
            // Both rules move together: they are added to the enabled set and taken out of the
            // disabled set, and the else branch does the reverse.
            state.copy(
              userEnabledRules = state.userEnabledRules + oxfordSpellingLtRules,
              userDisabledRules = state.userDisabledRules - oxfordSpellingLtRules
            )
          }
          else {
            state.copy(
              userEnabledRules = state.userEnabledRules - oxfordSpellingLtRules,
              userDisabledRules = state.userDisabledRules + oxfordSpellingLtRules
            )
          }
        }
      }
    }
  }

  /**
   * Immutable snapshot; every with-method returns a copy, and the defaults apply when the stored
   * XML lacks a field.
   */
  data class State(
    @Property val explicitlyChosenProcessing: Processing? = null,
    @Property val completion: Completion = Completion.Inlay,
    @Property val completionProfile: CompletionProfile = CompletionProfile.Moderate,
    @Property val styleProfile: String? = TextStyle.Unspecified.id(),
    @Property val parameters: Map<Language, Map<String, String>> = sortedMapOf(),
    @Property val useOxfordSpelling: Boolean = false,
    @Property val posHighlighting: LinkedHashSet<PosHighlighting> = LinkedHashSet(),
    @Property val structuralWrap: Boolean = false,
    @Property val structuralSelection: Boolean = false,
    @Property val autoFix: Boolean = false,
    @Property val enableValeAnnotations: Boolean = false,
    @Property val valeBinaryPath: String = "vale",
  ) {
    companion object {
      fun isJetBrainsUser(): Boolean {
        // Command-line runs never count as team users, so processing defaults to Local there.
        if (application.isCommandLine) return false
        val accountEmail = JBAccountInfoService.getInstance()?.userData?.email
        if (accountEmail != null && accountEmail.endsWith("@jetbrains.com")) {
          return true
        }
        val licensingFacade = LicensingFacade.getInstance()

        val licenseToMessage = licensingFacade?.getLicensedToMessage()
        if (licenseToMessage != null && licenseToMessage.contains("JetBrains Team")) {
          return true
        }

        val licenseeEmail = licensingFacade?.licenseeEmail ?: return false
        if (licenseeEmail.endsWith("@jetbrains.com")) {
          return true
        }

        return false
      }
    }

    /**
     * An explicit choice wins; otherwise the value is derived again on each read, which queries
     * the account and licensing services every time.
     */
    val processing: Processing
      get() = explicitlyChosenProcessing ?: if (isJetBrainsUser()) Processing.Cloud else Processing.Local

    /**
     * A null or unknown style id falls back to TextStyle.Unspecified.
     */
    val textStyle
      get() = TextStyle.styles(RuleIdeClient.INSTANCE).find { it.id() == styleProfile } ?: TextStyle.Unspecified

    fun withPosHighlighting(ph: LinkedHashSet<PosHighlighting>): State = copy(posHighlighting = ph)

    fun withStructuralWrap(wrap: Boolean): State = copy(structuralWrap = wrap)

    fun withStructuralSelection(selection: Boolean): State = copy(structuralSelection = selection)

    fun withProcessing(processing: Processing): State = copy(explicitlyChosenProcessing = processing)

    fun withAutoFix(autoFix: Boolean): State = copy(autoFix = autoFix)

    fun withCompletionProfile(profile: CompletionProfile): State = copy(completionProfile = profile)

    fun withOxfordSpelling(useOxford: Boolean): State = copy(useOxfordSpelling = useOxford)

    /**
     * Builds fresh sorted maps instead of changing the existing ones, so the old State keeps its
     * data. For example, with parameters {EN: {p: "x"}}, calling withParameter(EN, p, null) leaves
     * the inner map empty, so the EN key is removed and no empty map gets persisted.
     */
    fun withParameter(language: Language, parameter: Parameter, value: String?): State {
      val curParamsMap = parameters.getOrElse(language) { mapOf() }
      val newParamsMap = sortedMapOf<String, String>()
      newParamsMap += curParamsMap

      if (value != null) newParamsMap[parameter.id()] = value else newParamsMap.remove(parameter.id())

      val newParams = sortedMapOf<Language, Map<String, String>>()
      newParams += parameters

      if (newParamsMap.isEmpty())
        newParams.remove(language)
      else
        newParams[language] = newParamsMap

      return copy(parameters = newParams)
    }

    fun paramValue(language: Language, parameter: Parameter): String? = parameters[language]?.get(parameter.id())

    fun seemsCloudConnected(): Boolean {
      // Both conditions must hold: the login is cloud-connected and the effective processing is
      // Cloud.
      return LoginManager.state().value.isCloudConnected() && processing == Processing.Cloud
    }

    enum class Processing(val display: String) {
      Local(GrazieProBundle.msg("grazie.settings.processing.local.text")),
      Cloud(GrazieProBundle.msg("grazie.settings.processing.cloud.text"))
    }

    enum class CompletionProfile(val display: String, val value: String) {
      Always(GrazieProBundle.msg("grazie.settings.completion.profile.always.text"), "Always"),
      Moderate(GrazieProBundle.msg("grazie.settings.completion.profile.moderate.text"), "Moderate")
    }

    enum class Completion(val display: String) {
      Disabled(GrazieProBundle.msg("grazie.settings.completion.disabled.text")),
      Inlay(GrazieProBundle.msg("grazie.settings.completion.inline.text")),
      Popup(GrazieProBundle.msg("grazie.settings.completion.in.popup.text")),
    }
  }

  fun interface ChangeListener {
    companion object {
      @JvmField
      @Topic.AppLevel
      val TOPIC = Topic(ChangeListener::class.java)
    }

    fun stateChange(state: State)
  }

  /**
   * Replaced only through loadState.
   */
  private var myState = State()

  private val myModCount = AtomicLong()

  override fun getState(): State = myState

  override fun loadState(state: State) {
    val prevState = myState
    // Incremented on every load, even if the new state equals the old one.
    myModCount.incrementAndGet()
    myState = state
    // Only a change in the flag triggers the sync, which keeps the listener in init from looping
    // back forever.
    if (prevState.useOxfordSpelling != state.useOxfordSpelling) {
      syncOxfordSpelling()
    }
  }

  override fun getModificationCount(): Long = myModCount.get()

  init {
    // The listener lives as long as GrazieProScope.
    HighlightingUtil.addGrazieConfigListener(GrazieProScope.getInstance(), object : GrazieStateLifecycle {
      override fun update(prevState: GrazieConfig.State, newState: GrazieConfig.State) {
        // Picks up Oxford spelling rules toggled directly in the Grazie settings
        val useOxford = newState.userEnabledRules.containsAll(oxfordSpellingLtRules)
        // This guard ends the round trip. After syncOxfordSpelling adds both rules with the flag
        // true, useOxford is also true, so no further update follows.
        if (get().useOxfordSpelling != useOxford) {
          GrazieProConfig.update { it.withOxfordSpelling(useOxford) }
        }
      }
    })
  }
}
