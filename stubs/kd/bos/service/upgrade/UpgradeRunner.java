/*
 * Stand-in for the host platform's upgrade executor: creates each IUpgradeService named on the
 * command line, calls it before and after the (absent) upgrade SQL and prints each result.
 */
package kd.bos.service.upgrade;

public class UpgradeRunner {

    public static void main(String[] args) throws Exception {
        for (String className : args) {
            IUpgradeService service = (IUpgradeService) Class.forName(className).getDeclaredConstructor().newInstance();
            print(className + " before", service.beforeExecuteSqlWithResult(null, null, "fi", null));
            print(className + " after", service.afterExecuteSqlWithResult(null, null, "fi", null));
        }
    }

    private static void print(String step, UpgradeResult result) {
        System.out.println(step + ": success=" + result.isSuccess() + ", errorInfo=" + result.getErrorInfo()
                + ", log=" + result.getLog());
    }
}
