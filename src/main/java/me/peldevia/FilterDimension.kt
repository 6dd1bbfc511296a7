package me.peldevia

/** A filter dimension; [wire] is the name it is sent under. */
enum class FilterDimension(internal val wire: String) {
    /**
     * Only the wire string is sent; renaming a constant changes nothing sent.
     */
    BROWSER("browser"),
    OS("os"),
    DEVICE("device"),
    COUNTRY("country"),
    CITY("city"),
    REFERRER("referrer"),
    UTM_SOURCE("utm_source"),
    UTM_MEDIUM("utm_medium"),
    UTM_CAMPAIGN("utm_campaign"),
}
