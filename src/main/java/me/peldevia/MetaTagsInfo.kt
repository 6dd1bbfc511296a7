package me.peldevia

import kotlinx.serialization.Serializable

/** A link's meta tags as the server returns them; every field may be absent. */
@Serializable
public data class MetaTagsInfo(
    val title: String? = null,
    val description: String? = null,
    val image: String? = null,
    val color: String? = null,
)
