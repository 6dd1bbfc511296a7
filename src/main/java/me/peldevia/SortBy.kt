package me.peldevia

/** The field to sort a link listing or search by. */
public enum class SortBy(internal val wire: String) {
    /** Sort by creation time. */
    CREATED_AT("created_at"),

    /** Sort by the most recent click. */
    LAST_CLICK("last_click"),

    /** Sort by the total click count. */
    TOTAL_CLICKS("total_clicks"),
}
