package me.peldevia

/**
 * A breakdown dimension.
 *
 * [wire] is the string form of the dimension sent on the wire.
 */
public enum class Dimension(internal val wire: String) {
    /**
     * The wire strings, not the constant names, are what is sent; renaming a constant changes
     * nothing on the wire.
     */
    TIME("time"),
    BROWSER("browser"),
    OS("os"),
    DEVICE("device"),
    COUNTRY("country"),
    CITY("city"),
    REFERRER("referrer"),
    SHORT_CODE("short_code"),
    UTM_SOURCE("utm_source"),
    UTM_MEDIUM("utm_medium"),
    UTM_CAMPAIGN("utm_campaign"),
}
