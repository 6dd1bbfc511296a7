/*
 * Carries one serializable page of link items, with its page number, page size, total count and
 * next-page flag.
 */
package me.peldevia

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The SerialName values match the property names, so the wire keys stay the same as the Kotlin
 * names.
 */
@Serializable
public data class LinkPage(
    val items: List<LinkItem>,
    val page: Int,
    @SerialName("pageSize")
    val pageSize: Int,
    val total: Long,
    @SerialName("hasNext")
    val hasNext: Boolean,
)
