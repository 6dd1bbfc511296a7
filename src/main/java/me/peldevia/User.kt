package me.peldevia

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The signed-in account.
 *
 * @property id the account's ID.
 * @property email the account's email, if known.
 * @property profilePicture the account's profile picture, if set.
 * @property authProviders the sign-in providers linked to the account.
 */
@Serializable
public data class User(
    val id: String,
    val email: String? = null,
    @SerialName("profile_picture") val profilePicture: ProfilePicture? = null,
    @SerialName("auth_providers") val authProviders: List<AuthProvider> = emptyList(),
)
