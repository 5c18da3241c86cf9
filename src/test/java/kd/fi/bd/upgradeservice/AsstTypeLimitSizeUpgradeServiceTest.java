/*
 * Runs AsstTypeLimitSizeUpgradeService's after-SQL step and checks that it succeeds and appends
 * exactly one plan: enabled, for the expected job id, starting at tomorrow's midnight in the
 * system time zone and ending one hour later.
 */
package kd.fi.bd.upgradeservice;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.List;

import org.junit.jupiter.api.Test;

import kd.bos.schedule.api.PlanInfo;
import kd.bos.servicehelper.schedule.ScheduleServiceHelper;

class AsstTypeLimitSizeUpgradeServiceTest {

    @Test
    void createsOneEnabledPlanForTomorrowsFirstHour() {
        List<PlanInfo> plans = ScheduleServiceHelper.getPlans();
        // Sizes are read from the same list before and after the run, so the new plan is the one
        // at index before.
        int before = plans.size();

        assertTrue(new AsstTypeLimitSizeUpgradeService().afterExecuteSqlWithResult("1.0", "1", "fi", "upgrade.sql").isSuccess());

        assertEquals(before + 1, plans.size());
        PlanInfo plan = plans.get(before);
        long tomorrow = LocalDate.now().plusDays(1).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
        assertEquals("4L49Z369FUUE", plan.getJobId());
        assertTrue(plan.isEnable());
        assertEquals(tomorrow, plan.getStartTime().getTimeInMillis());
        assertEquals(tomorrow + 3600_000L, plan.getEndTime().getTimeInMillis());
    }
}
