package me.peldevia

/** Sort direction. */
public enum class SortOrder(internal val wire: String) {
    /** Ascending order. */
    ASCENDING("asc"),

    /** Descending order. */
    DESCENDING("desc"),
}
