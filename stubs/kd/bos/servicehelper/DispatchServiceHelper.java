/*
 * Stand-in for the host platform's service dispatch. The only service called through it is the
 * platform's licence gray service, and a licence service stand-in always refuses.
 */
package kd.bos.servicehelper;

public class DispatchServiceHelper {

    public static Object invokeBOSService(String appId, String serviceName, String methodName, Object... params) {
        throw new UnsupportedOperationException("licence service refused: " + appId + "." + serviceName + "."
                + methodName + " is not available in this stand-in");
    }
}
