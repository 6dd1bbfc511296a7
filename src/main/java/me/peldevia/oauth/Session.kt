package me.peldevia.oauth

/**
 * A signed-in session. The client sends [tokens]' access token and replaces the pair when it
 * refreshes an expired one.
 */
public class Session(tokens: TokenPair) {
    /** The current token pair. */
    public var tokens: TokenPair = tokens
        internal set
}
