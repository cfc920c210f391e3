/*
 * Collects part items in a mutable list in the order append adds them; copy shares that list.
 */
package com.intellij.grazie.client.common.model

data class Multipart(val parts: MutableList<PartItem> = mutableListOf()) {
    fun append(part: PartItem) {
        parts.add(part)
    }
}
