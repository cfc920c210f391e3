/*
 * Unchecked exception whose only data is statusCode; it sets no message or cause.
 */
package com.intellij.grazie.client.common.exceptions

class InternalServerException(
    val statusCode: Int
): RuntimeException()
