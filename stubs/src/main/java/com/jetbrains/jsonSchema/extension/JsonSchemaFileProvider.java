// IDE host API stand-in.
package com.jetbrains.jsonSchema.extension;

import com.intellij.openapi.vfs.VirtualFile;

public interface JsonSchemaFileProvider {
  boolean isAvailable(VirtualFile file);

  String getName();

  String getPresentableName();

  VirtualFile getSchemaFile();

  SchemaType getSchemaType();
}
