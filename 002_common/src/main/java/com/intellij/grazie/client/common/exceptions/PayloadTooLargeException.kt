/*
 * Unchecked exception that stores a status code and has no message or cause.
 */
package com.intellij.grazie.client.common.exceptions

class PayloadTooLargeException(
    val statusCode: Int
): RuntimeException()
