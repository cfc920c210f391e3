/*
 * Attaches the bundled Vale rule JSON schema to files that can be Vale rule files and lie under a
 * style directory. The factory creates one such provider for each project.
 */
package com.intellij.grazie.pro.vale

import com.intellij.grazie.pro.GrazieProBundle
import com.intellij.openapi.application.runReadAction
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.jetbrains.jsonSchema.extension.JsonSchemaFileProvider
import com.jetbrains.jsonSchema.extension.JsonSchemaProviderFactory
import com.jetbrains.jsonSchema.extension.SchemaType

class ValeRuleFileSchemaProvider(private val project: Project) : JsonSchemaFileProvider {
  /**
   * The cheaper file check runs first, and only the style-directory check is wrapped in a read
   * action.
   */
  override fun isAvailable(file: VirtualFile): Boolean =
    ValeAnnotator.canBeValeRuleFile(file) && runReadAction { ValeAnnotator.isUnderStyleDirectory(project, file) }

  /**
   * The name also serves as the resource path that getSchemaFile loads relative to this class.
   */
  override fun getName(): String = "/schemas/valeRule.json"

  override fun getPresentableName(): String = GrazieProBundle.msg("grazie.vale.json.schema.name")

  override fun getSchemaFile(): VirtualFile? = JsonSchemaProviderFactory.getResourceFile(ValeRuleFileSchemaProvider::class.java, name)

  override fun getSchemaType(): SchemaType = SchemaType.schema

  class Factory : JsonSchemaProviderFactory {
    override fun getProviders(project: Project): List<JsonSchemaFileProvider> = listOf(ValeRuleFileSchemaProvider(project))
  }
}
