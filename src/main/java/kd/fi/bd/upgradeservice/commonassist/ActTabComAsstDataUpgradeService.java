/*
 * Before the upgrade SQL runs, reads every t_bd_comassistentry row with a positive fcomassistid
 * and groups the rows by account table id into sets of CommonAssistVO. It then hands the whole map
 * to the IAccountTabComAsstSynService from BDGLServiceFactory for synchronisation. An empty map
 * skips the sync but still reports success.
 */
package kd.fi.bd.upgradeservice.commonassist;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.db.SqlBuilder;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.service.upgrade.IUpgradeService;
import kd.bos.service.upgrade.UpgradeResult;
import kd.bos.util.ExceptionUtils;
import kd.fi.bd.business.BDGLServiceFactory;
import kd.fi.bd.interfaces.service.comassist.IAccountTabComAsstSynService;
import kd.fi.bd.vo.CommonAssistVO;

/**
 * <p>
 * 将核算表分录t_bd_comassistentry中维护的核算项目数据同步迁移
 * </p>
 *
 */
public class ActTabComAsstDataUpgradeService implements IUpgradeService {

    private static final Log LOG = LogFactory.getLog(ActTabComAsstDataUpgradeService.class);

    /**
     * All queries use the fi route, whatever dbKey is passed in.
     */
    private static final DBRoute FI = DBRoute.of("fi");

    @Override
    public UpgradeResult beforeExecuteSqlWithResult(String ver, String iteration, String dbKey, String sqlFileName) {
        UpgradeResult result = new UpgradeResult();
        try {
            Map<Long, Set<CommonAssistVO>> actTabToComAsstMap = getActTabToComAsstMap();
            // The map is empty only when no entry row has a positive fcomassistid. In that case
            // the sync is skipped, a log line is set and the result still succeeds.
            if (!CollectionUtils.isEmpty(actTabToComAsstMap)) {
                IAccountTabComAsstSynService synService = BDGLServiceFactory.getService(IAccountTabComAsstSynService.class);
                synService.synData(actTabToComAsstMap);
            } else {
                result.setLog("t_bd_comassistentry is not empty,skip");
            }
            result.setSuccess(true);
        } catch (Exception e) {
            // The result keeps the full stack trace, while the logger line carries only the
            // message plus the exception.
            result.setErrorInfo(ExceptionUtils.getExceptionStackTraceMessage(e));
            result.setSuccess(false);
            LOG.error("upgrade commonassist error " + e.getMessage(), e);
        }
        return result;
    }

    // 从核算表分录中按核算表取得所有的核算项目
    private Map<Long, Set<CommonAssistVO>> getActTabToComAsstMap() {
        String selectFields = "fcomassistid,fid, fisbalance, fisrequire, faccheck, fseq ";

        Map<Long, Set<CommonAssistVO>> actTabToComAsstMap = new HashMap<>(8);
        SqlBuilder actTabSqlBuilder = new SqlBuilder();
        actTabSqlBuilder
                .append("select ")
                .append(selectFields)
                .append("from t_bd_comassistentry where fcomassistid > 0 ");

        // Try-with-resources closes the DataSet even if reading a row throws.
        try(DataSet dataSet = DB.queryDataSet("getActTabEntryComAssist", FI, actTabSqlBuilder)) {
            while (dataSet.hasNext()) {
                Row row = dataSet.next();
                long accountTableId = row.getLong("fid");
                long comAssistId = row.getLong("fcomassistid");
                boolean isBalance = row.getBoolean("fisbalance");
                boolean isRequire = row.getBoolean("fisrequire");
                boolean accheck = row.getBoolean("faccheck");
                int seq = row.getInteger("fseq");
                // Rows that share an fid collect into one set. For example, rows (fid 5, assist 7)
                // and (fid 5, assist 9) give {5 -> {VO(7), VO(9)}}.
                actTabToComAsstMap.computeIfAbsent(accountTableId, k -> new HashSet<>(8))
                        .add(new CommonAssistVO(comAssistId, seq, isBalance, isRequire, accheck));
            }
        }
        return actTabToComAsstMap;
    }



}
