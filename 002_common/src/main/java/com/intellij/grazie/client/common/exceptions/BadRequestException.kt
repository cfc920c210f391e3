/*
 * Unchecked exception that carries only a status code, with no message or cause.
 */
package com.intellij.grazie.client.common.exceptions

class BadRequestException(
    val statusCode: Int
): RuntimeException()
