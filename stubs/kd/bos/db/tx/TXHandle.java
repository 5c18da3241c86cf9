/*
 * Stand-in for the host platform's transaction handle: its own connection for the block, committed
 * at close unless markRollback was called, then rolled back.
 */
package kd.bos.db.tx;

import java.sql.Connection;
import java.sql.SQLException;

import kd.bos.db.DB;

public class TXHandle implements AutoCloseable {

    private static final ThreadLocal<TXHandle> CURRENT = new ThreadLocal<>();

    private final TXHandle outer = CURRENT.get();
    private final Connection connection;
    private boolean rollback;

    TXHandle() {
        try {
            connection = DB.openConnection();
            connection.setAutoCommit(false);
        } catch (SQLException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
        CURRENT.set(this);
    }

    public static Connection currentConnection() {
        TXHandle handle = CURRENT.get();
        return handle == null ? null : handle.connection;
    }

    public void markRollback() {
        rollback = true;
    }

    @Override
    public void close() {
        CURRENT.set(outer);
        try (Connection closing = connection) {
            if (rollback) {
                closing.rollback();
            } else {
                closing.commit();
            }
        } catch (SQLException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }
}
