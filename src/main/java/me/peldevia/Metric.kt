package me.peldevia

/** A metric to count in a stats request; [wire] is the name it is sent under. */
public enum class Metric(internal val wire: String) {
    /** Every click. */
    CLICKS("clicks"),

    /** Clicks by distinct visitors. */
    UNIQUE_CLICKS("unique_clicks"),
}
