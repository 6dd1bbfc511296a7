/*
 * Serializable value holding a message, a Long count and a domain string.
 */
package me.peldevia

import kotlinx.serialization.Serializable

/**
 * kotlinx.serialization encodes each constructor property under its own name.
 */
@Serializable
data class DomainPurge(
    val message: String,
    val count: Long,
    val domain: String
)
