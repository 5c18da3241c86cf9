/*
 * Stand-in for the host platform's transactions: requiresNew opens a block on its own connection.
 */
package kd.bos.db.tx;

public class TX {

    public static TXHandle requiresNew(String name) {
        return new TXHandle();
    }
}
