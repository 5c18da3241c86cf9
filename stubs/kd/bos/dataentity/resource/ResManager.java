/*
 * Stand-in for the host platform's resource manager: no resource files, the given text is used.
 */
package kd.bos.dataentity.resource;

public class ResManager {

    public static String loadKDString(String text, String resourceId, String systemType) {
        return text;
    }
}
