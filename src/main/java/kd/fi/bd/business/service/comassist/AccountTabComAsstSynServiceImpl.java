/*
 * For each account table in the map, adds to every account book that uses the table
 * (t_gl_accountbook.faccounttableid) each of the table's items that the book does not hold yet in
 * t_gl_bookcomassistentry. Rows a book holds stay. All inserts go in one requiresNew transaction.
 */
package kd.fi.bd.business.service.comassist;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.fi.bd.interfaces.service.comassist.IAccountTabComAsstSynService;
import kd.fi.bd.vo.CommonAssistVO;

public class AccountTabComAsstSynServiceImpl implements IAccountTabComAsstSynService {

    /**
     * One route serves both the book query and the batch insert.
     */
    private static final DBRoute GL = DBRoute.of("gl");

    @Override
    public void synData(Map<Long, Set<CommonAssistVO>> actTabToComAsstMap) {
        // Collects one parameter row per missing book-item pair over every table in the map, so
        // all inserts run as a single batch.
        List<Object[]> insertParams = new ArrayList<>(8);
        for (Map.Entry<Long, Set<CommonAssistVO>> actTabEntry : actTabToComAsstMap.entrySet()) {
            // Each book that uses this table comes with the item ids it already holds; a table
            // that no book uses gives an empty map and adds nothing.
            for (Map.Entry<Long, Set<Long>> book : getBookComAssistIds(actTabEntry.getKey()).entrySet()) {
                for (CommonAssistVO comAssist : actTabEntry.getValue()) {
                    // Set.add is false for an id the book already holds, so that row is skipped;
                    // book 100 holding {10}, given items 10 and 11, gets an insert for 11 only,
                    // and 11 joins its set.
                    if (book.getValue().add(comAssist.getComAssistId())) {
                        // The values follow the placeholder order of the insert below; flags go in
                        // as "1" or "0".
                        insertParams.add(new Object[]{DB.genLongId("t_gl_bookcomassistentry"), book.getKey(),
                                comAssist.getSeq(), comAssist.getComAssistId(), toFlag(comAssist.isBalance()),
                                toFlag(comAssist.isRequire()), toFlag(comAssist.isAccheck())});
                    }
                }
            }
        }
        // With nothing to insert, no transaction is opened.
        if (insertParams.isEmpty()) {
            return;
        }
        try (TXHandle tx = TX.requiresNew("synActTabComAsstToBook")) {
            try {
                String sql = "insert into t_gl_bookcomassistentry (fentryid, fid, fseq, fcomassistid, fisbalance, fisrequire, faccheck) values (?, ?, ?, ?, ?, ?, ?);";
                DB.executeBatch(GL, sql, insertParams);
            } catch (Exception e) {
                // Marking rollback before rethrowing makes closing the handle roll back the whole
                // batch instead of committing it, and the exception still reaches the caller.
                tx.markRollback();
                throw e;
            }
        }
    }

    // 使用该核算表的账簿id及账簿已有的核算项目id
    private Map<Long, Set<Long>> getBookComAssistIds(long accountTableId) {
        Map<Long, Set<Long>> bookToComAssistIds = new HashMap<>(8);
        // The left join keeps a book with no entries as one row with a null fcomassistid, so that
        // book still gets a key, with an empty set.
        String sql = "select b.fid, e.fcomassistid from t_gl_accountbook b " +
                "left join t_gl_bookcomassistentry e on e.fid = b.fid where b.faccounttableid = ?";
        try (DataSet dataSet = DB.queryDataSet("getBookComAssist", GL, sql, new Object[]{accountTableId})) {
            while (dataSet.hasNext()) {
                Row row = dataSet.next();
                Set<Long> comAssistIds = bookToComAssistIds.computeIfAbsent(row.getLong("fid"), k -> new HashSet<>(8));
                Long comAssistId = row.getLong("fcomassistid");
                if (comAssistId != null) {
                    comAssistIds.add(comAssistId);
                }
            }
        }
        return bookToComAssistIds;
    }

    private String toFlag(boolean value) {
        return value ? "1" : "0";
    }
}
