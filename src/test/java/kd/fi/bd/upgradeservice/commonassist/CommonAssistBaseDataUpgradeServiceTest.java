/*
 * Tests CommonAssistBaseDataUpgradeService's before-SQL step on a database that TestDatabase
 * resets. Each account-table entry is pointed at a t_bd_commonassist row: a row matching its
 * number, name, value source, assistant type and value type is reused, otherwise a new row is made
 * with the entry's own locale names. The books of each table then get the entries as book rows,
 * and a failed base step leaves the books untouched.
 */
package kd.fi.bd.upgradeservice.commonassist;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Collections;

import org.junit.jupiter.api.Test;

import kd.bos.service.upgrade.UpgradeResult;

class CommonAssistBaseDataUpgradeServiceTest {

    /**
     * Shared column list for entry inserts; fvaluesourcetype ends up as the base row's fvaluetype,
     * and the last three flags go to the book rows.
     */
    private static final String ENTRY = "insert into t_bd_comassistentry (fentryid, fid, fseq, fcomassistid, fcomassistnumber,"
            + " fcomassistname, fvaluesourceid, fassistanttypeid, fvaluesourcetype, fisbalance, fisrequire, faccheck) values ";

    private UpgradeResult run() {
        return new CommonAssistBaseDataUpgradeService().beforeExecuteSqlWithResult("1.0", "1", "fi", "upgrade.sql");
    }

    @Test
    void movesTableEntriesToBaseTableAndFillsBooks() throws Exception {
        TestDatabase.reset("insert into t_bd_accounttable values (1), (2)",
                "insert into t_gl_accountbook values (100, 1), (200, 2)",
                "insert into t_bd_commonassist values (10, 'CUST', 'Customer', 'bd_customer', 0, '1', '1', 'C')",
                ENTRY + "(1001, 1, 1, 0, 'CUST', 'Customer', 'bd_customer', 0, '1', '1', '0', '1'),"
                        + " (2001, 2, 1, 0, 'PROJ', 'Project', 'bd_project', 7, '2', '0', '1', '0')",
                "insert into t_bd_comassistentry_l values ('l1', 2001, 'zh_CN', '项目'), ('l2', 2001, 'zh_TW', '項目')");

        UpgradeResult result = run();

        assertTrue(result.isSuccess(), result.getErrorInfo());
        // The new row's id is generated, so it is read back as the only fid other than 10.
        String newId = TestDatabase.rows("select fid from t_bd_commonassist where fid <> 10").get(0);
        // Entry 1001 matches row 10 field for field, so only entry 2001 makes a new row.
        assertEquals(Arrays.asList("10|CUST|Customer|bd_customer|0|1", newId + "|PROJ|Project|bd_project|7|2"),
                TestDatabase.rows("select fid, fnumber, fname, fvaluesource, fassistanttype, fvaluetype from t_bd_commonassist order by fnumber"));
        // The new row takes both locale names of entry 2001.
        assertEquals(Arrays.asList(newId + "|zh_CN|项目", newId + "|zh_TW|項目"),
                TestDatabase.rows("select fid, flocaleid, fname from t_bd_commonassist_l order by flocaleid"));
        assertEquals(Arrays.asList("1001|10", "2001|" + newId),
                TestDatabase.rows("select fentryid, fcomassistid from t_bd_comassistentry order by fentryid"));
        // Book 100 gets entry 1001 with item 10 and flags 1, 0, 1; book 200 gets entry 2001 with
        // the new id and flags 0, 1, 0.
        assertEquals(Arrays.asList("100|1|10|1|0|1", "200|1|" + newId + "|0|1|0"),
                TestDatabase.rows("select fid, fseq, fcomassistid, fisbalance, fisrequire, faccheck from t_gl_bookcomassistentry order by fid"));
    }

    @Test
    void takenNumberOrNameGetsCountThenIndexAndOtherValueTypeGetsOwnRow() throws Exception {
        TestDatabase.reset("insert into t_bd_accounttable values (1)",
                "insert into t_bd_commonassist values (10, 'CUST', 'Customer', 'bd_customer', 0, '1', '1', 'C'),"
                        + " (11, 'CUST_2', 'Other', 'bd_other', 0, '1', '1', 'C')",
                ENTRY + "(1001, 1, 1, 0, 'CUST', 'Customer', 'bd_customer', 0, '2', '0', '0', '0'),"
                        + " (1002, 1, 2, 0, 'CUST', 'Customer', 'bd_customer', 0, '1', '0', '0', '0')");

        assertTrue(run().isSuccess());

        String newId = TestDatabase.rows("select fid from t_bd_commonassist where fid not in (10, 11)").get(0);
        // Entry 1001 differs from row 10 only in value type, so it gets a new row, and with CUST
        // and Customer taken the expected number and name are CUST_1 and Customer_2.
        assertEquals(Collections.singletonList("CUST_1|Customer_2|2"),
                TestDatabase.rows("select fnumber, fname, fvaluetype from t_bd_commonassist where fid = " + newId));
        // Entry 1002 matches row 10, value type 1 included.
        assertEquals(Arrays.asList("1001|" + newId, "1002|10"),
                TestDatabase.rows("select fentryid, fcomassistid from t_bd_comassistentry order by fentryid"));
    }

    @Test
    void emptyValueSourceEqualsAssistantDataRow() throws Exception {
        TestDatabase.reset("insert into t_bd_accounttable values (1)",
                "insert into t_bd_commonassist values (10, 'DEPT', 'Department', 'bos_assistantdata_detail', 5, '1', '1', 'C')",
                ENTRY + "(1001, 1, 1, 0, 'DEPT', 'Department', '', 5, '1', '0', '0', '0')");

        assertTrue(run().isSuccess());

        // An empty value source counts as bos_assistantdata_detail here, so entry 1001 reuses row
        // 10 and no row is added.
        assertEquals(Collections.singletonList("1"), TestDatabase.rows("select count(*) from t_bd_commonassist"));
        assertEquals(Collections.singletonList("10"), TestDatabase.rows("select fcomassistid from t_bd_comassistentry"));
    }

    @Test
    void newRowsTakeLocaleNamesOfTheirOwnEntriesAlsoWithEmptyValueSource() throws Exception {
        TestDatabase.reset("insert into t_bd_accounttable values (1)",
                ENTRY + "(1001, 1, 1, 0, 'CUST', 'Customer', 'bd_customer', 0, '1', '0', '0', '0'),"
                        + " (1002, 1, 2, 0, 'CUST', 'Client', 'bd_customer', 0, '1', '0', '0', '0'),"
                        + " (1003, 1, 3, 0, 'DEPT', 'Department', '', 5, '1', '0', '0', '0')",
                "insert into t_bd_comassistentry_l values ('l1', 1001, 'zh_CN', '客户'), ('l2', 1002, 'zh_CN', '客商'),"
                        + " ('l3', 1003, 'zh_CN', '部门')");

        assertTrue(run().isSuccess());

        // Customer and Client share number CUST yet differ in name, so each gets its own row;
        // Department, with an empty value source, still gets its locale name.
        assertEquals(Arrays.asList("Client|客商", "Customer|客户", "Department|部门"), TestDatabase.rows("select c.fname, l.fname"
                + " from t_bd_commonassist c join t_bd_commonassist_l l on l.fid = c.fid order by c.fname"));
    }

    @Test
    void failedBaseStepFailsWithoutBookStepAndNoEntriesSucceeds() throws Exception {
        // Dropping t_bd_commonassist after the data is loaded makes the base step fail.
        TestDatabase.reset("insert into t_bd_accounttable values (1)",
                "insert into t_gl_accountbook values (100, 1)",
                ENTRY + "(1001, 1, 1, 10, 'CUST', 'Customer', 'bd_customer', 0, '1', '0', '0', '0')",
                "drop table t_bd_commonassist");

        UpgradeResult failed = run();

        assertEquals(false, failed.isSuccess());
        assertTrue(failed.getErrorInfo().startsWith("tableToBase upgrade failed: "), failed.getErrorInfo());
        // Book 100 uses table 1, which has an entry, yet no book row appears, so the book step did
        // not run.
        assertEquals(Collections.singletonList("0"), TestDatabase.rows("select count(*) from t_gl_bookcomassistentry"));

        // A reset with no statements leaves every table empty, and with no entries the step
        // succeeds.
        TestDatabase.reset();
        assertTrue(run().isSuccess());
    }
}
