/*
 * Stand-in for the host platform's scheduler: plans are kept in memory and logged, no job runs.
 */
package kd.bos.servicehelper.schedule;

import java.util.ArrayList;
import java.util.List;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.schedule.api.PlanInfo;

public class ScheduleServiceHelper {

    private static final Log LOG = LogFactory.getLog(ScheduleServiceHelper.class);

    private static final List<PlanInfo> PLANS = new ArrayList<>();

    public static void createPlan(PlanInfo plan) {
        PLANS.add(plan);
        LOG.info("schedule plan created: number=" + plan.getNumber() + ", name=" + plan.getName()
                + ", jobId=" + plan.getJobId() + ", start=" + plan.getStartTime().getTime()
                + ", end=" + plan.getEndTime().getTime() + ", enable=" + plan.isEnable());
    }

    public static List<PlanInfo> getPlans() {
        return PLANS;
    }
}
