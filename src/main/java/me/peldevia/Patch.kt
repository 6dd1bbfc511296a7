package me.peldevia

/** One field of an update: [Keep] leaves it out, [Null] clears it, [Set] sends [Set.value]. */
internal sealed class Patch<out T> {
    object Keep : Patch<Nothing>()

    object Null : Patch<Nothing>()

    class Set<out T>(val value: T) : Patch<T>()
}
