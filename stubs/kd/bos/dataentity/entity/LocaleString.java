/*
 * Stand-in for the host platform's multi-language text, holding one text.
 */
package kd.bos.dataentity.entity;

public class LocaleString implements ILocaleString {

    private final String text;

    public LocaleString(String text) {
        this.text = text;
    }

    @Override
    public String toString() {
        return text;
    }
}
