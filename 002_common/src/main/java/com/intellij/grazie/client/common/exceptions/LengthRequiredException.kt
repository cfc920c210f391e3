/*
 * Unchecked exception holding a status code in statusCode, without a message or cause.
 */
package com.intellij.grazie.client.common.exceptions

class LengthRequiredException(
    val statusCode: Int
): RuntimeException()
