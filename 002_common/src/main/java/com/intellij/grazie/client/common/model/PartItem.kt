/*
 * Shape for a multipart item: a key, a string value, and headers mapping each name to many values.
 */
package com.intellij.grazie.client.common.model

interface PartItem {
    val key: String
    val value: String
    val headers: Map<String, List<String>>
}
