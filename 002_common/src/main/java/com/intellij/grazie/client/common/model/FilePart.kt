/*
 * Data class for one multipart item that also names a file; headers default to an empty map.
 */
package com.intellij.grazie.client.common.model

data class FilePart(
    val fileName: String,
    override val key: String,
    override val value: String,
    override val headers: Map<String, List<String>> = emptyMap()
): PartItem
