/*
 * Unchecked parse error whose message reads "expected <what>, saw" followed by the tokenizer's
 * description of the current token and line.
 */
package app.resources;

import app.text.StringUtils;

import java.io.StreamTokenizer;

public final class LayerParseException extends IllegalArgumentException {
    public LayerParseException(StreamTokenizer streamTokenizer, String str) {
        super(StringUtils.builderOf("expected ", str, ", saw ").append(streamTokenizer.toString()).toString());
    }
}
