/*
 * Tests ActTabComAsstDataUpgradeService's before-SQL step on a database that TestDatabase resets:
 * entries with a nonzero item id reach each book of their table once, even over two runs, while
 * entries that all have item id 0 make the step succeed with a skip log and no inserts.
 */
package kd.fi.bd.upgradeservice.commonassist;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

import kd.bos.service.upgrade.UpgradeResult;

class ActTabComAsstDataUpgradeServiceTest {

    private UpgradeResult run() {
        return new ActTabComAsstDataUpgradeService().beforeExecuteSqlWithResult("1.0", "1", "fi", "upgrade.sql");
    }

    @Test
    void linkedEntriesReachEachBookOfTheirTableOnce() throws Exception {
        TestDatabase.reset("insert into t_gl_accountbook values (100, 1), (101, 1), (200, 2)",
                "insert into t_gl_bookcomassistentry values (1, 100, 5, 10, '0', '0', '0')",
                "insert into t_bd_comassistentry (fentryid, fid, fseq, fcomassistid, fisbalance, fisrequire, faccheck) values"
                        + " (1001, 1, 1, 10, '1', '1', '1'), (1002, 1, 2, 11, '1', '0', '1'), (1003, 1, 3, 0, '1', '1', '1')");

        // The second run must add nothing, because rows a book already holds are kept.
        for (int i = 0; i < 2; i++) {
            UpgradeResult result = run();
            assertTrue(result.isSuccess(), result.getErrorInfo());
        }

        // Book 100 keeps its own row for item 10 (seq 5, flags 0) and gains 11, book 101 gets
        // both, and book 200 on table 2 and the entry with item 0 add nothing.
        assertEquals(Arrays.asList("100|5|10|0|0|0", "100|2|11|1|0|1", "101|1|10|1|1|1", "101|2|11|1|0|1"),
                TestDatabase.rows("select fid, fseq, fcomassistid, fisbalance, fisrequire, faccheck"
                        + " from t_gl_bookcomassistentry order by fid, fcomassistid"));
    }

    @Test
    void noLinkedEntrySucceedsWithSkipLog() throws Exception {
        TestDatabase.reset("insert into t_gl_accountbook values (100, 1)",
                "insert into t_bd_comassistentry (fentryid, fid, fseq, fcomassistid) values (1001, 1, 1, 0)");

        UpgradeResult result = run();

        assertTrue(result.isSuccess());
        assertEquals("t_bd_comassistentry is not empty,skip", result.getLog());
        assertEquals(Arrays.asList("0"), TestDatabase.rows("select count(*) from t_gl_bookcomassistentry"));
    }
}
