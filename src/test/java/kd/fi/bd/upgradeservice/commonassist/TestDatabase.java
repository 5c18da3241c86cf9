/*
 * Works through plain JDBC connections from DB.openConnection, outside any TX handle, so tests see
 * committed data only. Each execute call uses one fresh connection for all of its statements.
 */
package kd.fi.bd.upgradeservice.commonassist;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import kd.bos.db.DB;

/**
 * Reloads schema.sql into the database that the README sets, runs the test's own statements and
 * reads rows back, each as its columns joined with "|".
 */
final class TestDatabase {

    static void reset(String... statements) throws Exception {
        // The path is relative to the working directory, and the whole file goes to execute as one
        // string, so the driver must accept several statements in one call.
        String schema = new String(Files.readAllBytes(Paths.get("src/main/resources/schema.sql")), StandardCharsets.UTF_8);
        execute(schema);
        execute(statements);
    }

    static void execute(String... statements) throws SQLException {
        try (Connection connection = DB.openConnection(); Statement statement = connection.createStatement()) {
            for (String sql : statements) {
                statement.execute(sql);
            }
        }
    }

    static List<String> rows(String sql) throws SQLException {
        List<String> rows = new ArrayList<>();
        try (Connection connection = DB.openConnection(); Statement statement = connection.createStatement();
             ResultSet resultSet = statement.executeQuery(sql)) {
            int columns = resultSet.getMetaData().getColumnCount();
            while (resultSet.next()) {
                // A SQL NULL prints as null through String.valueOf; a book row (100, 1, 10) reads
                // as 100|1|10.
                StringBuilder row = new StringBuilder(String.valueOf(resultSet.getObject(1)));
                for (int i = 2; i <= columns; i++) {
                    row.append('|').append(resultSet.getObject(i));
                }
                rows.add(row.toString());
            }
        }
        return rows;
    }
}
