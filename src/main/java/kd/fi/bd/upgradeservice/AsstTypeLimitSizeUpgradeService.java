/*
 * Runs after the upgrade SQL and registers one enabled schedule plan that binds the fixed job id
 * to a one-hour window starting the day after the upgrade. Any failure is caught, logged with its
 * stack trace and returned as an unsuccessful UpgradeResult instead of being thrown.
 */
package kd.fi.bd.upgradeservice;

import java.util.Calendar;
import java.util.Date;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.ext.fi.util.DateUtils;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.schedule.api.PlanInfo;
import kd.bos.service.upgrade.IUpgradeService;
import kd.bos.service.upgrade.UpgradeResult;
import kd.bos.servicehelper.schedule.ScheduleServiceHelper;
import kd.bos.util.ExceptionUtils;

/**
 * 创建总账数据升级调度计划
 **/
public class AsstTypeLimitSizeUpgradeService implements IUpgradeService {

    private static final String JOB_ID = "4L49Z369FUUE";

    private static final Log logger = LogFactory.getLog(AsstTypeLimitSizeUpgradeService.class);

    @Override
    public UpgradeResult afterExecuteSqlWithResult(String ver, String iteration, String dbKey, String sqlFileName) {
        UpgradeResult result = new UpgradeResult();
        try {
            createSchedulePlan();
            result.setSuccess(true);
        } catch (Exception e) {
            result.setErrorInfo(e.getMessage());
            result.setSuccess(false);
            logger.error("AsstTypeLimitSizeUpgradeService error："
                    + ExceptionUtils.getExceptionStackTraceMessage(e));
        }
        return result;
    }

    private void createSchedulePlan(){
        // The window starts at the date DateUtils.getNextDay returns for today with offset 1.
        // Start and end use separate Calendar instances, so moving the end leaves the start
        // unchanged.
        Date currentDate = DateUtils.getNextDay(DateUtils.getCurrentDate(), 1);
        Calendar startCalendar = Calendar.getInstance();
        startCalendar.setTime(currentDate);
        Calendar endCalendar = Calendar.getInstance();
        endCalendar.setTime(currentDate);
        // The end is the start plus 60 minutes; for example, a start of 00:00 gives an end of
        // 01:00.
        endCalendar.add(Calendar.MINUTE, 60);
        PlanInfo plan = new PlanInfo();
        // The millisecond suffix gives each upgrade run its own plan number, unless two runs fall
        // in the same millisecond.
        plan.setNumber("GlDataUpgradeTask" + System.currentTimeMillis());
        plan.setName(ResManager.loadKDString("总账数据升级","DataUpgradeHelper_0","fi-bd-common"));
        plan.setJobId(JOB_ID);
        plan.setStartTime(startCalendar);
        plan.setEndTime(endCalendar);
        plan.setEnable(true);
        ScheduleServiceHelper.createPlan(plan);
    }
}
