/*
 * Unchecked exception that records a status code and leaves message and cause unset.
 */
package com.intellij.grazie.client.common.exceptions

class NotAuthorizedException(
    val statusCode: Int
): RuntimeException()
