/*
 * Lets callers read the text of any implementing row without knowing its concrete type.
 */
package com.symevio.bibliaaio.containers;

/**
 * A row whose text is RTF-formatted for display.
 */
public interface FormattedText {
    String getText();
}
