/*
 * Stand-in for the host platform's multi-language text; its toString is the text.
 */
package kd.bos.dataentity.entity;

public interface ILocaleString {
}
