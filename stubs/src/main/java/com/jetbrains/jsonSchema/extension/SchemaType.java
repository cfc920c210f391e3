// IDE host API stand-in.
package com.jetbrains.jsonSchema.extension;

public enum SchemaType { schema }
