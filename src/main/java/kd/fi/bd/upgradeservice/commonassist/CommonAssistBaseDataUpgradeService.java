/*
 * Moves accounting-item entries stored on account tables (t_bd_comassistentry) into the shared
 * t_bd_commonassist base table, then runs a second step through ActTabComAsstDataUpgradeService.
 * It collects table ids that have entries, reads the entries not yet linked (fcomassistid = 0)
 * into an ActComAssistInfo, and loads every base row. Entries that match a base row exactly are
 * linked to it. For the rest, base rows are inserted with a number and name made unique, plus
 * zh_CN/zh_TW locale rows, and the new ids are written back onto the entries. The maps
 * oldAsstToNewAsstMap and idToLocaleNameMap carry state from the insert planning to the locale
 * insert and write-back, so those steps must run in the order used in
 * executeCommonAssistBaseDataUpgradeService.
 */
package kd.fi.bd.upgradeservice.commonassist;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.Tuple;
import kd.bos.dataentity.entity.ILocaleString;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.db.SqlBuilder;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.service.upgrade.IUpgradeService;
import kd.bos.service.upgrade.UpgradeResult;
import kd.bos.util.ExceptionUtils;

public class CommonAssistBaseDataUpgradeService implements IUpgradeService {
    private static final Log LOG = LogFactory.getLog(CommonAssistBaseDataUpgradeService.class);
    private static final DBRoute FI = DBRoute.of("fi");
    /**
     * Caps how many ids go into one IN clause or one batch; for example, 2500 ids are sent as
     * slices 0-999, 1000-1999 and 2000-2499.
     */
    private static final int BATCH_SIZE = 1000;

    @Override
    public UpgradeResult beforeExecuteSqlWithResult(String ver, String iteration, String dbKey, String sqlFileName) {
        // The base-table step runs first. When it fails, the book step is never started and the
        // base result is returned with a prefix added to its error text.
        UpgradeResult tableToBaseResult = executeCommonAssistBaseDataUpgradeService();
        ActTabComAsstDataUpgradeService actTabComAsstDataUpgradeService = new ActTabComAsstDataUpgradeService();
        if (!tableToBaseResult.isSuccess()) {
            String errorInfo = "tableToBase upgrade failed: " + tableToBaseResult.getErrorInfo();
            tableToBaseResult.setErrorInfo(errorInfo);
            return tableToBaseResult;
        }

        UpgradeResult tableToBookResult = actTabComAsstDataUpgradeService.beforeExecuteSqlWithResult(ver, iteration, dbKey, sqlFileName);

        // To reach this point tableToBaseResult must have succeeded, so in practice only
        // tableToBookResult can fail here. The combined check and message still cover both
        // results.
        UpgradeResult result = new UpgradeResult();
        if (tableToBaseResult.isSuccess() && tableToBookResult.isSuccess()) {
            result.setSuccess(true);
        } else {
            result.setSuccess(false);
            StringBuilder errorInfo = new StringBuilder();
            if (!tableToBaseResult.isSuccess()) {
                errorInfo.append("tableToBase upgrade failed: ").append(tableToBaseResult.getErrorInfo()).append("; ");
            }
            if (!tableToBookResult.isSuccess()) {
                errorInfo.append("tableToBook upgrade failed: ").append(tableToBookResult.getErrorInfo());
            }
            result.setErrorInfo(errorInfo.toString());
        }
        return result;
    }


    /**
     * Any exception from the queries or writes is caught here and turned into a failed result
     * carrying the stack trace. Each write step opens its own requiresNew transaction, so a
     * failure in a later step does not undo an earlier step that already committed.
     */
    private UpgradeResult executeCommonAssistBaseDataUpgradeService(){
        UpgradeResult result = new UpgradeResult();
        try {
            //查询维护了核算项的区间分账核算表id
            Set<Long> maintainedComAsstTableIds = getMaintainedComAsstTableIds();
            //查询区间分账核算表下的辅助核算项
            ActComAssistInfo actComAssistInfo = getActTabComAssist(maintainedComAsstTableIds);
            // With no table ids there is nothing to migrate, and execution falls through to the
            // success flag below.
            if (CollectionUtils.isEmpty(maintainedComAsstTableIds)) {
                result.setLog("t_bd_comassistentry is not empty,skip");
            }else {
                //获取查询结果
                Map<String, Tuple<String, LocaleString>> comAssistToNameMap = actComAssistInfo.getComAssistToNameMap();

                // 查询t_bd_commonassist表的所有数据
                Map<CommomAssist, Long> commomAssistMap = getComAsstBaseData();
                //获取查询结果
                //fid，fnumber, fvaluesource, fassistanttype, fvaluetype, fname
                Set<CommomAssist> commomAssistSet = commomAssistMap.keySet();
                //查询区间分账核算表下的辅助核算项
                //fcomassistnumber,fvaluesourceid,fassistanttypeid,fvaluesourcetype,fcomassistname
                Set<CommomAssist> actTabComAssist = actComAssistInfo.getTabComAssistList();

                //回写核算项id
                writeBackMatchedActTabComAssistId(actComAssistInfo, actTabComAssist, commomAssistMap);

                //合并全部核算项
                Set<CommomAssist> allComAssistList = new HashSet<>(8);
                // The union is used only for counting. An item present in both the base and the
                // table sets counts once, because CommomAssist equality compares all five fields.
                allComAssistList.addAll(commomAssistSet);
                allComAssistList.addAll(actTabComAssist);

                //判断辅助核算项中是否存在一个或者多个相同 CommonAsstNumber 的项
                Map<String, Long> numberCountMap = allComAssistList.stream().collect(Collectors.groupingBy(CommomAssist::getCommonAsstNumber, Collectors.counting()));
                //判断辅助核算项中是否存在一个或者多个相同name的项
                Map<String, Long> nameCountMap = allComAssistList.stream().collect(Collectors.groupingBy(CommomAssist::getName, Collectors.counting()));

                //查询需要升级的数据
                Set<CommomAssist> difComAssistList = actTabComAssist.stream().filter(item -> !commomAssistSet.contains(item)).collect(Collectors.toSet());
                if (CollectionUtils.isEmpty(difComAssistList)) {
                    result.setSuccess(true);
                    return result;
                }

                //需要升级的情况下的处理逻辑
                //新base核算项与原tab核算项的映射关系
                Map<String, String> oldAsstToNewAsstMap = new HashMap<>(difComAssistList.size());
                // Fills oldAsstToNewAsstMap as a side effect. That map is then used by the
                // write-back to find which entries each new row belongs to.
                List<Object> successIds = doUpgradeComAsstData(difComAssistList, numberCountMap, nameCountMap, comAssistToNameMap, oldAsstToNewAsstMap);

                //回写老表核算项id
                writeBackActTabComAssistId(actComAssistInfo, successIds, oldAsstToNewAsstMap);
            }

            result.setSuccess(true);
        } catch (Exception e) {
            result.setErrorInfo(ExceptionUtils.getExceptionStackTraceMessage(e));
            result.setSuccess(false);
            LOG.info("upgrade commonassist error " + e.getMessage(), e);
        }
        return result;
    }

    /**
     * 区间分帐核算表回写匹配项核算id
     */
    private void writeBackMatchedActTabComAssistId(ActComAssistInfo actComAssistInfo, Set<CommomAssist> actTabComAssist, Map<CommomAssist, Long> commomAssistMap) {
        // Links each table item that equals an existing base row to that row's fid. Entry ids are
        // looked up by the same number, source, type, name and value type key that
        // getActTabComAssist built. Items with no base match, or with no entry ids, are skipped.
        Map<String, Set<Long>> comAsstToEntryIdsMap = actComAssistInfo.getComAsstToEntryIdsMap();
        List<Object[]> updateParams = new ArrayList<>(8);
        for (CommomAssist tabItem : actTabComAssist) {
            Long baseDataId = commomAssistMap.get(tabItem);
            if (baseDataId == null) {
                continue;
            }
            String key = generateKey(tabItem.getCommonAsstNumber(), tabItem.getValueSource(), tabItem.getAssistantType(), tabItem.getName(), tabItem.getValueType());
            Set<Long> entryIds = comAsstToEntryIdsMap.get(key);
            if (CollectionUtils.isEmpty(entryIds)) {
                continue;
            }
            for (Long entryId : entryIds) {
                updateParams.add(new Object[]{baseDataId, entryId});
            }
        }
        if (CollectionUtils.isEmpty(updateParams)) {
            return;
        }
        // Runs in a fresh transaction. On failure the transaction is marked for rollback and the
        // exception is rethrown, so the caller's catch reports the failure.
        try (TXHandle tx = TX.requiresNew("upgradeComAsstBackWriteMatchedEntries")) {
            try {
                String sql = "update t_bd_comassistentry set fcomassistid = ? where fentryid = ?;";
                DB.executeBatch(FI, sql, updateParams);
            } catch (Exception e) {
                tx.markRollback();
                throw e;
            }
        }
    }

    /**
     * 区间分帐核算表回写核算id
     */
    private void writeBackActTabComAssistId(ActComAssistInfo actComAssistInfo, List<Object> successIds, Map<String, String> oldAsstToNewAsstMap) {
        // Reads the just-inserted rows back in slices of BATCH_SIZE ids and rebuilds each row's
        // key from the stored number, source, type, name and value type. That key is turned into
        // the original entry key through oldAsstToNewAsstMap, and the new fid is set on every
        // entry under it.
        // This only finds a match if the stored values equal the finalNumber and finalName used to
        // build the new key.
        Map<String, Set<Long>> comAsstToEntryIdsMap = actComAssistInfo.getComAsstToEntryIdsMap();
        List<Object[]> updateParams = new ArrayList<>(8);
        for (int i = 0; i < successIds.size(); i += BATCH_SIZE) {
            List<Object> batchIds = successIds.subList(i, Math.min(i + BATCH_SIZE, successIds.size()));
            // The ids are generated long values, so they are joined straight into the IN list. At
            // most BATCH_SIZE ids go into one statement.
            String selSql = String.format("select fid,fnumber, fvaluesource, fassistanttype, fvaluetype, fname from t_bd_commonassist where fid in (%s);",
                    batchIds.stream().map(String::valueOf).collect(Collectors.joining(",")));
            try (DataSet dataSet = DB.queryDataSet(this.getClass().getName(), FI, selSql)) {
                while (dataSet.hasNext()) {
                    Row row = dataSet.next();
                    Long comAssistId = row.getLong("fid");
                    String number = row.getString("fnumber");
                    String valuesource = row.getString("fvaluesource");
                    Long assistantType = row.getLong("fassistanttype");
                    String name = row.getString("fname");
                    String newKey = generateKey(number, valuesource, assistantType, name, row.getString("fvaluetype"));
                    // A key missing from the map gives a null oldKey, and the lookup then returns
                    // nothing. The isEmpty check below skips such rows.
                    String oldKey = oldAsstToNewAsstMap.get(newKey);
                    Set<Long> actEntryIds = comAsstToEntryIdsMap.get(oldKey);
                    if (!CollectionUtils.isEmpty(actEntryIds)) {
                        for (Long actEntryId : actEntryIds) {
                            updateParams.add(new Object[]{comAssistId, actEntryId});
                        }
                    }
                }
            }
        }

        if (CollectionUtils.isEmpty(updateParams)) {
            return;
        }
        // The update is separate from the insert transaction, so inserted base rows stay committed
        // even if this write-back fails.
        try (TXHandle tx = TX.requiresNew("upgradeComAsstBackUpActTabComAsst")) {
            try {
                String sql = "update t_bd_comassistentry set fcomassistid = ? where fentryid = ?;";
                DB.executeBatch(FI, sql, updateParams);
            } catch (Exception e) {
                tx.markRollback();
                throw e;
            }
        }
    }

    /**
     * 查询t_bd_commonassist所有数据
     */
    private Map<CommomAssist, Long> getComAsstBaseData() {
        SqlBuilder comSqlBuilder = new SqlBuilder();
        comSqlBuilder.append("select fid, fnumber, fvaluesource, fassistanttype, fvaluetype, fname");
        comSqlBuilder.append("from t_bd_commonassist;");
        Map<CommomAssist, Long> comAssistMap = new HashMap<>(8);
        try (DataSet dataSet = DB.queryDataSet("getComAssistInfo", FI, comSqlBuilder)) {
            while (dataSet.hasNext()) {
                Row row = dataSet.next();
                //t_bd_commonassist表id
                long fid = row.getLong("fid");
                //核算项编号
                String comAsstNumber = row.getString("fnumber");
                //核算项来源
                String valueSourceId = row.getString("fvaluesource");
                //核算项基类
                long assistantTypeId = row.getLong("fassistanttype");
                // 核算项显示名称
                String name = row.getString("fname");
                // 核算项类型
                String valSourceType = row.getString("fvaluetype");
                comAssistMap.put(new CommomAssist(comAsstNumber, valueSourceId, assistantTypeId, valSourceType, name), fid);
            }
        }
        return comAssistMap;
    }

    /**
     * 查询区间分账核算表下的辅助核算项
     */
    private ActComAssistInfo getActTabComAssist(Set<Long> maintainedComAsstTableIds) {
        ActComAssistInfo actComAssistInfo = new ActComAssistInfo();
        Map<String, Tuple<String, LocaleString>> comAssistToNameMap = new HashMap<>(8);
        Map<String, Set<Long>> comAsstToEntryIdsMap = new HashMap<>(8);
        Set<CommomAssist> tabComAssistList = new HashSet<>(8);
        List<Long> idList = new ArrayList<>(maintainedComAsstTableIds);
        for (int i = 0; i < idList.size(); i += BATCH_SIZE) {
            List<Long> batchIds = idList.subList(i, Math.min(i + BATCH_SIZE, idList.size()));
            String inClause = batchIds.stream().map(String::valueOf).collect(Collectors.joining(","));
            String sql = String.format("select b.fentryid, b.fcomassistnumber, b.fcomassistname, b.fvaluesourceid as fvaluesource, b.fassistanttypeid as fassistanttype, b.fvaluesourcetype from t_bd_accounttable a " +
                    "inner join t_bd_comassistentry b on a.fid = b.fid where a.fid in (%s) and b.fcomassistid = 0",inClause);
            try (DataSet dataSet = DB.queryDataSet(this.getClass().getName(), FI, sql)) {
                while (dataSet.hasNext()) {
                    Row row = dataSet.next();
                    //区间分账核算表分录id
                    Long id = row.getLong("fentryid");
                    //核算项编号
                    String comAsstNumber = row.getString("fcomassistnumber");
                    String comassistName = row.getString("fcomassistname");
                    //核算项来源
                    String valueSourceId = row.getString("fvaluesource");
                    // An empty value source is replaced by "bos_assistantdata_detail" before the
                    // item and key are built. This lets such entries compare equal to base rows
                    // that store that source.
                    valueSourceId = StringUtils.isEmpty(valueSourceId) ? "bos_assistantdata_detail" : valueSourceId;
                    //核算项基类
                    Long assistantTypeId = row.getLong("fassistanttype");
                    //核算项类型
                    String valSourceType = row.getString("fvaluesourcetype");

                    tabComAssistList.add(new CommomAssist(comAsstNumber, valueSourceId, assistantTypeId, valSourceType, comassistName));

                    // The key includes the value type, so entries that differ only in
                    // fvaluesourcetype keep their own entry id sets.
                    String key = generateKey(comAsstNumber, valueSourceId, assistantTypeId, comassistName, valSourceType);

                    // Both tuple parts hold the same plain entry name. doUpgradeComAsstData uses
                    // the first for counting and the second as the base for generating a unique
                    // name.
                    Tuple<String, LocaleString> tuple = new Tuple<>(comassistName, new LocaleString(comassistName));
                    comAssistToNameMap.put(key, tuple);

                    comAsstToEntryIdsMap.computeIfAbsent(key, k -> new HashSet<>(8)).add(id);

                }
            }
        }
        // The getters return the holder's live collections, so filling them through putAll/addAll
        // is how the data reaches the caller.
        actComAssistInfo.getComAssistToNameMap().putAll(comAssistToNameMap);
        actComAssistInfo.getComAsstToEntryIdsMap().putAll(comAsstToEntryIdsMap);
        actComAssistInfo.getTabComAssistList().addAll(tabComAssistList);
        return actComAssistInfo;
    }


    /**
     * Holder for the unlinked table entries: the distinct items, a key-to-name map and a
     * key-to-entry-ids map. All three are keyed or built from the same number, source, type, name
     * and value type values.
     */
    static class ActComAssistInfo {
        //区间分账核算表下的核算项集合
        private Set<CommomAssist> tabComAssistList = new HashSet<>(8);
        //核算项键（编号、来源、基类、名称、类型）及对应的名称
        private Map<String, Tuple<String, LocaleString>> comAssistToNameMap = new HashMap<>(8);
        //核算项键（编号、来源、基类、名称、类型）及对应的分录id集合
        private Map<String, Set<Long>> comAsstToEntryIdsMap = new HashMap<>(8);

        public ActComAssistInfo() {}

        public Set<CommomAssist> getTabComAssistList() {
            return tabComAssistList;
        }

        public Map<String, Tuple<String, LocaleString>> getComAssistToNameMap() {
            return comAssistToNameMap;
        }

        public Map<String, Set<Long>> getComAsstToEntryIdsMap() {
            return comAsstToEntryIdsMap;
        }


    }


    /**
     * Maps each newly generated base id to its locale-to-name map. It is cleared and filled in
     * doUpgradeComAsstData and read when the locale rows are inserted, so both must run within the
     * same upgrade pass on this instance.
     */
    private Map<Long, Map<String, String>> idToLocaleNameMap = new HashMap<>();

    /**
     * 执行核算项升级操作
     *
     * @param difComAssistList     差异的核算项列表
     * @param numberCountMap       核算项编号计数映射
     * @param nameCountMap         核算项名称计数映射
     * @param comAssistToNameMap   核算项键到名称元组的映射
     * @param oldAsstToNewAsstMap  新核算项键到原核算项键的映射
     * @return 成功升级的核算项ID列表
     */
    private List<Object> doUpgradeComAsstData(final Set<CommomAssist> difComAssistList,
                                               final Map<String, Long> numberCountMap,
                                               final Map<String, Long> nameCountMap,
                                               final Map<String, Tuple<String, LocaleString>> comAssistToNameMap,
                                               final Map<String, String> oldAsstToNewAsstMap) {
        List<Object[]> insertParams = new ArrayList<>(difComAssistList.size());
        List<Object> successIds = new ArrayList<>(difComAssistList.size());
        // Clearing prevents locale names from an earlier call on this instance from being attached
        // to new ids.
        idToLocaleNameMap.clear();

        // 查询所有现有的核算项编号和名称
        ExistingCommonAssistInfo existingInfo = queryExistingCommonAssistInfo();
        Map<String, Boolean> existingNumbers = existingInfo.getExistingNumbers();
        Map<String, Boolean> existingNames = existingInfo.getExistingNames();

        for (CommomAssist commomAssist : difComAssistList) {

            String commonAsstNumber = commomAssist.getCommonAsstNumber();
            String valueSource = commomAssist.getValueSource();
            long assistantType = commomAssist.getAssistantType();
            String currName = commomAssist.getName();
            String oldKey = generateKey(commonAsstNumber, valueSource, assistantType, currName, commomAssist.getValueType());
            // Each item here came from the table set, whose key was stored in comAssistToNameMap
            // from the same five values, so the lookup finds a tuple.
            Tuple<String, LocaleString> nameTuple = comAssistToNameMap.get(oldKey);
            String comassistName = nameTuple.item1;
            ILocaleString name = nameTuple.item2;

            // 生成不重复的核算项名称
            Long nameCount = nameCountMap.get(comassistName);
            // The count is looked up by the plain entry name, and generation starts from the
            // string form of the LocaleString built from that same name.
            String finalName = generateUniqueName(name, nameCount, existingNames);

            // 生成不重复的核算项编号
            Long numberCount = numberCountMap.get(commonAsstNumber);
            String finalNumber = generateUniqueNumber(commonAsstNumber, numberCount, existingNumbers);

            String valueType = commomAssist.getValueType();
            String newKey = generateKey(finalNumber, valueSource, assistantType, finalName, valueType);
            // Keyed by the new key so the write-back, which only sees stored base rows, can get
            // back to the original entry key.
            oldAsstToNewAsstMap.put(newKey, oldKey);
            // The id is generated before insert so the locale names can be cached under it now and
            // inserted after the batch.
            long id = DB.genLongId("t_bd_commonassist");
            // Column order matches insertSql in insertAndReturnSuccessIds. The last two values are
            // fixed literals written to fenable and fstatus.
            insertParams.add(new Object[]{id, finalNumber, finalName, valueSource, assistantType, valueType, "1", "C"});

            // 缓存多语言数据
            Map<String, String> localeNameMap = getLocaleNameMapFromSource(commonAsstNumber, valueSource, assistantType, currName);
            idToLocaleNameMap.put(id, localeNameMap);
        }


        if (insertParams.isEmpty()) {
            return successIds;
        }

        // 批量插入并获取成功插入的ID
        successIds = insertAndReturnSuccessIds(insertParams);
        return successIds;
    }


    //核算项表中现有的编号和名称
    public class ExistingCommonAssistInfo {
        private final Map<String, Boolean> existingNumbers;
        private final Map<String, Boolean> existingNames;

        public ExistingCommonAssistInfo(Map<String, Boolean> existingNumbers, Map<String, Boolean> existingNames) {
            this.existingNumbers = existingNumbers;
            this.existingNames = existingNames;
        }

        public Map<String, Boolean> getExistingNumbers() {
            return existingNumbers;
        }

        public Map<String, Boolean> getExistingNames() {
            return existingNames;
        }
    }

    /**
     * 查询现有的核算项编号和名称，避免重复
     *
     * @return ExistingCommonAssistInfo对象，包含现有的编号和名称集合
     */
    private ExistingCommonAssistInfo queryExistingCommonAssistInfo() {
        Map<String, Boolean> existingNumbers = new HashMap<>(4);
        Map<String, Boolean> existingNames = new HashMap<>(4);

        String sql = "select fnumber, fname from t_bd_commonassist;";
        try (DataSet ds = DB.queryDataSet(this.getClass().getName(), FI, sql)) {
            while (ds.hasNext()) {
                Row row = ds.next();
                String number = row.getString("fnumber");
                String name = row.getString("fname");
                existingNumbers.put(number, true);
                existingNames.put(name, true);
            }
        }

        return new ExistingCommonAssistInfo(existingNumbers, existingNames);
    }

    /**
     * 生成不重复的核算项编号
     * 1. 如果该编号出现多次，在其后拼接_count
     * 2. 如果仍有重复，改为拼接递增数字
     *
     * @param baseNumber     基础编号
     * @param numberCount    该编号的出现次数
     * @param existingNumbers 已存在的编号集合
     * @return 不重复的编号
     */
    private String generateUniqueNumber(String baseNumber, Long numberCount, Map<String, Boolean> existingNumbers) {
        String candidateNumber = baseNumber;
        int suffix = 1;

        // 如果需要添加后缀（numberCount > 1）
        if (numberCount != null && numberCount > 1) {
            candidateNumber = baseNumber + "_" + numberCount.toString();
        }

        // 如果生成的编号仍然重复，继续拼接递增数字
        while (existingNumbers.containsKey(candidateNumber)) {
            candidateNumber = baseNumber + "_" + suffix;
            suffix++;
        }

        // 将新编号加入已存在集合
        existingNumbers.put(candidateNumber, true);
        return candidateNumber;
    }

    /**
     * 生成不重复的核算项名称
     * 1. 如果该名称出现多次，在其后拼接_count
     * 2. 如果仍有重复，改为拼接递增数字
     *
     * @param name          基础名称
     * @param nameCount     该名称的出现次数
     * @param existingNames  已存在的名称集合
     * @return 不重复的名称
     */
    private String generateUniqueName(ILocaleString name, Long nameCount, Map<String, Boolean> existingNames) {
        // Follows the same steps as generateUniqueNumber, applied to the string form of name, and
        // records the chosen name in existingNames.
        String baseName = name.toString();
        String candidateName = baseName;
        int suffix = 1;

        // 如果需要添加后缀（nameCount > 1）
        if (nameCount != null && nameCount > 1) {
            candidateName = baseName + "_" + nameCount.toString();
        }

        // 如果生成的名称仍然重复，继续拼接递增数字
        while (existingNames.containsKey(candidateName)) {
            candidateName = baseName + "_" + suffix;
            suffix++;
        }

        // 将新名称加入已存在集合
        existingNames.put(candidateName, true);
        return candidateName;
    }

    /**
     * 批量插入数据并返回成功插入的ID列表
     */
    private List<Object> insertAndReturnSuccessIds(List<Object[]> insertParams) {
        List<Object> successIds = new ArrayList<>(insertParams.size());
        String insertSql = "insert into t_bd_commonassist (fid, fnumber, fname, fvaluesource, fassistanttype, fvaluetype, fenable, fstatus) values (?, ?, ?, ?, ?, ?, ?, ?);";

        try (TXHandle tx = TX.requiresNew("upgradeComAsstInsert")) {
            try {
                DB.executeBatch(FI, insertSql, insertParams);
                
                // 插入多语言数据
                List<Long> insertedIds = new ArrayList<>(insertParams.size());
                for (Object[] params : insertParams) {
                    // The cast holds because the id at doUpgradeComAsstData was a long boxed into
                    // the Object array.
                    insertedIds.add((Long) params[0]);
                    successIds.add(params[0]);
                }
                insertLocaleData(insertedIds);
            } catch (Exception e) {
                tx.markRollback();
                throw e;
            }
        }
        return successIds;
    }

    /**
     * 插入多语言数据到t_bd_commonassist_l表
     */
    private void insertLocaleData(List<Long> insertedIds) {
        if (CollectionUtils.isEmpty(insertedIds)||idToLocaleNameMap.isEmpty()) {
            return;
        }

        // 准备多语言数据
        List<Object[]> localeParams = prepareLocaleParams(insertedIds);
        if (CollectionUtils.isEmpty(localeParams)) {
            return;
        }

        // 批量插入多语言数据
        String insertLocaleSql = "INSERT INTO t_bd_commonassist_l(FPKID, FID, FLOCALEID, FNAME) VALUES (?, ?, ?, ?)";
        DB.executeBatch(FI, insertLocaleSql, localeParams);
    }

    /**
     * 直接从缓存中准备多语言数据
     */
    private List<Object[]> prepareLocaleParams(List<Long> insertedIds) {
        // Each id yields at most two rows, zh_CN and zh_TW, hence the capacity of twice the id
        // count. Locales whose cached name is empty are skipped.
        List<Object[]> localeParams = new ArrayList<>(insertedIds.size() * 2);

        for (Long id : insertedIds) {
            Map<String, String> localeNameMap = idToLocaleNameMap.get(id);
            if (CollectionUtils.isEmpty(localeNameMap)) {
                continue;
            }

            // 直接从缓存中获取多语言名称并添加到参数列表
            String zhCnName = localeNameMap.get("zh_CN");
            if (!StringUtils.isEmpty(zhCnName)) {
                // Each locale row gets its own generated string primary key. FID links it to the
                // base row inserted in the same transaction.
                localeParams.add(new Object[]{DB.genStringId("t_bd_commonassist_l"), id, "zh_CN", zhCnName});
            }

            String zhTwName = localeNameMap.get("zh_TW");
            if (!StringUtils.isEmpty(zhTwName)) {
                localeParams.add(new Object[]{DB.genStringId("t_bd_commonassist_l"), id, "zh_TW", zhTwName});
            }
        }

        return localeParams;
    }


    /**
     * 从源表（t_bd_comassistentry_l）读取多语言数据
     *
     * @param comAsstNumber 核算项编号
     * @param valueSource 核算项来源
     * @param assistantType 核算项基类
     * @param comAsstName 核算项名称
     * @return 多语言名称映射，key为localeId，value为多语言名称
     */
    private Map<String, String> getLocaleNameMapFromSource(String comAsstNumber, String valueSource, long assistantType, String comAsstName) {
        // The values are passed as bind parameters. An empty stored source is read as
        // "bos_assistantdata_detail", as getActTabComAssist does. The query is restricted to the
        // two locales that prepareLocaleParams later reads.
        Map<String, String> localeNameMap = new HashMap<>(2);

        String sql = "select l.flocaleid, l.fcomassistname from t_bd_comassistentry_l l " +
                "inner join t_bd_comassistentry e on l.fentryid = e.fentryid " +
                "where e.fcomassistnumber = ? and coalesce(nullif(e.fvaluesourceid, ''), ?) = ? and e.fassistanttypeid = ? " +
                "and e.fcomassistname = ? " +
                "and (l.flocaleid = 'zh_CN' or l.flocaleid = 'zh_TW')";

        try (DataSet ds = DB.queryDataSet(this.getClass().getName(), FI, sql,
                new Object[]{comAsstNumber, "bos_assistantdata_detail", valueSource, assistantType, comAsstName})) {
            while (ds.hasNext()) {
                Row row = ds.next();
                String localeId = row.getString("flocaleid");
                String name = row.getString("fcomassistname");
                localeNameMap.put(localeId, name);
            }
        }

        return localeNameMap;
    }

    /**
     * Joins the values with "_" in the order given; for example ("A", "src", 5L, "N", "1") gives
     * "A_src_5_N_1". Every caller passes number, source, type, name, value type in that order so
     * that keys built in different methods line up.
     */
    private String generateKey(Object... propertyVal) {
        return StringUtils.join(propertyVal, "_");
    }

    /**
     * 查询维护了核算项的区间分帐核算表id
     */
    private Set<Long> getMaintainedComAsstTableIds() {
        // Reads through the "gl" route, while the other queries use FI. Every entry's fid is
        // collected, including already linked entries; those are filtered out later by the
        // fcomassistid = 0 condition.
        Set<Long> tableIds = new HashSet<>(8);
        String sql = "select fid from t_bd_comassistentry;";
        try (DataSet dataSet = DB.queryDataSet("isExistActTableComAssist", DBRoute.of("gl"), sql)) {
            while (dataSet.hasNext()) {
                tableIds.add(dataSet.next().getLong("fid"));
            }
        }
        return tableIds;
    }

    /**
     * Value object used as a HashMap and HashSet key. Equality and hash cover all five fields,
     * including valueType, as generateKey does.
     */
    public class CommomAssist {

        private String commonAsstNumber;
        private String valueSource;
        private long assistantType;
        private String valueType;
        private String name;

        public CommomAssist(String commonAsstNumber, String valueSource, long assistantType, String valueType, String name) {
            this.commonAsstNumber = commonAsstNumber;
            this.valueSource = valueSource;
            this.assistantType = assistantType;
            this.valueType = valueType;
            this.name = name;
        }

        public String getCommonAsstNumber() {
            return commonAsstNumber;
        }

        public String getValueSource() {
            return valueSource;
        }


        public long getAssistantType() {
            return assistantType;
        }

        public String getValueType() {
            return valueType;
        }

        public String getName() {
            return name;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }
            CommomAssist that = (CommomAssist) o;
            // Two items that differ only in valueType are unequal here. An entry whose type
            // differs from a base row is therefore treated as needing a new base row, not as a
            // match.
            return assistantType == that.assistantType &&
                    Objects.equals(commonAsstNumber, that.commonAsstNumber) &&
                    Objects.equals(valueSource, that.valueSource) &&
                    Objects.equals(valueType, that.valueType) &&
                    Objects.equals(name, that.name);
        }

        @Override
        public int hashCode() {
            return Objects.hash(commonAsstNumber, valueSource, assistantType, valueType, name);
        }
    }
}
