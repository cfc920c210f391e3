/*
 * Supplies a JSON schema for YAML files whose names RuleFileChecker treats as Grazie rule files,
 * so those files get validation and completion. The schema is a bundled resource: getName returns
 * its resource path, and getSchemaFile resolves that path relative to this class. The nested
 * Factory is the entry point that hands the IDE one provider per project.
 */
package com.intellij.grazie.pro.yaml;

import com.intellij.grazie.pro.GrazieProBundle;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.NlsContexts;
import com.intellij.openapi.vfs.VirtualFile;
import com.jetbrains.jsonSchema.extension.JsonSchemaFileProvider;
import com.jetbrains.jsonSchema.extension.JsonSchemaProviderFactory;
import com.jetbrains.jsonSchema.extension.SchemaType;

import java.util.List;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class AdhocRuleSchemaProvider implements JsonSchemaFileProvider {
  @Override
  public boolean isAvailable(@NotNull VirtualFile file) {
    return RuleFileChecker.isGrazieRuleYaml(file.getNameSequence());
  }

  @Override
  public @NotNull @Nls String getName() {
    return "/schemas/grazieRule.json";
  }

  @Override
  public @NotNull @NlsContexts.ListItem String getPresentableName() {
    return GrazieProBundle.msg("grazie.adhoc.rule.json.schema.name");
  }

  @Override
  public @Nullable VirtualFile getSchemaFile() {
    // Relies on getName being a resource path; renaming it would break the schema lookup.
    return JsonSchemaProviderFactory.getResourceFile(AdhocRuleSchemaProvider.class, getName());
  }

  @Override
  public @NotNull SchemaType getSchemaType() {
    return SchemaType.schema;
  }

  static class Factory implements JsonSchemaProviderFactory {
    @Override
    public @NotNull List<JsonSchemaFileProvider> getProviders(@NotNull Project project) {
      // A fresh provider per call; it holds no state, so instances are interchangeable.
      return List.of(new AdhocRuleSchemaProvider());
    }
  }
}
