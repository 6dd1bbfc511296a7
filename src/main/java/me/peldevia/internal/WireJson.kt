package me.peldevia.internal

import kotlinx.serialization.json.Json

/** The JSON settings of every request body and every decoded answer. */
@PublishedApi
internal val wireJson: Json = Json { ignoreUnknownKeys = true }
