/*
 * Stand-in for the host platform's database layer, handed on to PostgreSQL over JDBC. Every route
 * goes to one database, set by the system properties db.url, db.user and db.password. Inside a
 * TX.requiresNew block the block's connection is used, else a connection per call.
 */
package kd.bos.db;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.db.tx.TXHandle;

public class DB {

    /** Starts past every id of an earlier run, as long as runs take fewer than 1000 ids a millisecond. */
    private static final AtomicLong NEXT_ID = new AtomicLong(System.currentTimeMillis() * 1000);

    private interface SqlWork<T> {
        T run(Connection connection) throws SQLException;
    }

    public static Connection openConnection() throws SQLException {
        return DriverManager.getConnection(System.getProperty("db.url", "jdbc:postgresql://localhost:5432/test"),
                System.getProperty("db.user", "postgres"), System.getProperty("db.password", ""));
    }

    public static DataSet queryDataSet(String algoKey, DBRoute route, String sql) {
        return queryDataSet(algoKey, route, sql, new Object[0]);
    }

    public static DataSet queryDataSet(String algoKey, DBRoute route, SqlBuilder sqlBuilder) {
        return queryDataSet(algoKey, route, sqlBuilder.getSql(), sqlBuilder.getParams());
    }

    /**
     * The route is ignored in this stub, so every query and batch reaches one database, whereas on
     * the platform the route selects the database.
     */
    public static DataSet queryDataSet(String algoKey, DBRoute route, String sql, Object[] params) {
        return run(connection -> {
            try (PreparedStatement statement = prepare(connection, sql, params);
                 ResultSet resultSet = statement.executeQuery()) {
                ResultSetMetaData metaData = resultSet.getMetaData();
                List<Row> rows = new ArrayList<>();
                while (resultSet.next()) {
                    Map<String, Object> values = new HashMap<>();
                    for (int i = 1; i <= metaData.getColumnCount(); i++) {
                        values.put(metaData.getColumnLabel(i).toLowerCase(), resultSet.getObject(i));
                    }
                    rows.add(new Row(values));
                }
                return new DataSet(rows);
            }
        });
    }

    public static void executeBatch(DBRoute route, String sql, List<Object[]> paramsList) {
        run(connection -> {
            try (PreparedStatement statement = connection.prepareStatement(sql)) {
                for (Object[] params : paramsList) {
                    bind(statement, params);
                    statement.addBatch();
                }
                return statement.executeBatch();
            }
        });
    }

    public static long genLongId(String tableName) {
        return NEXT_ID.incrementAndGet();
    }

    public static String genStringId(String tableName) {
        return String.valueOf(genLongId(tableName));
    }

    private static PreparedStatement prepare(Connection connection, String sql, Object[] params) throws SQLException {
        PreparedStatement statement = connection.prepareStatement(sql);
        bind(statement, params);
        return statement;
    }

    private static void bind(PreparedStatement statement, Object[] params) throws SQLException {
        for (int i = 0; i < params.length; i++) {
            statement.setObject(i + 1, params[i]);
        }
    }

    private static <T> T run(SqlWork<T> work) {
        try {
            Connection txConnection = TXHandle.currentConnection();
            if (txConnection != null) {
                return work.run(txConnection);
            }
            try (Connection connection = openConnection()) {
                return work.run(connection);
            }
        } catch (SQLException e) {
            SQLException cause = e.getNextException() == null ? e : e.getNextException();
            throw new IllegalStateException(cause.getMessage(), cause);
        }
    }
}
