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
    // Only the file name is checked; the contents are never read here.
    return RuleFileChecker.isGrazieRuleYaml(file.getNameSequence());
  }

  @Override
  public @NotNull @Nls String getName() {
    // This string is also the resource path that getSchemaFile loads, so renaming it changes the
    // lookup.
    return "/schemas/grazieRule.json";
  }

  @Override
  public @NlsContexts.ListItem @NotNull String getPresentableName() {
    return GrazieProBundle.msg("grazie.adhoc.rule.json.schema.name");
  }

  @Override
  public @Nullable VirtualFile getSchemaFile() {
    // May be null when no resource exists at that path.
    return JsonSchemaProviderFactory.getResourceFile(AdhocRuleSchemaProvider.class, getName());
  }

  @Override
  public @NotNull SchemaType getSchemaType() {
    return SchemaType.schema;
  }

  static class Factory implements JsonSchemaProviderFactory {
    @Override
    public @NotNull List<JsonSchemaFileProvider> getProviders(@NotNull Project project) {
      // A new provider for each project; it holds no state.
      return List.of(new AdhocRuleSchemaProvider());
    }
  }
}
