/*
 * Maps each export format to a wire name and file extension.
 */
package me.peldevia

enum class ExportFormat(
    internal val wire: String,
    internal val extension: String,
) {
    JSON("json", "json"),
    /**
     * Only this format's extension differs from its wire name.
     */
    CSV("csv", "zip"),
    XLSX("xlsx", "xlsx"),
    XML("xml", "xml"),
}
