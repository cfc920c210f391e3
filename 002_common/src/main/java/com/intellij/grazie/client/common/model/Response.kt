/*
 * Data class pairing headers that map each name to several values with the content text, compared
 * by value.
 */
package com.intellij.grazie.client.common.model

data class Response(val headers: Map<String, List<String>>, val content: String)
