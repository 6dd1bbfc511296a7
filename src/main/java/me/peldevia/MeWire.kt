/*
 * Serializable wrapper whose JSON form is an object holding one "user" field.
 */
package me.peldevia

import kotlinx.serialization.Serializable

@Serializable
class MeWire(
    val user: User
)
