/*
 * A serializable pair of a message and an id for a deleted link.
 */
package me.peldevia

import kotlinx.serialization.Serializable

@Serializable
public data class DeletedLink(
    val message: String,
    val id: String,
)
