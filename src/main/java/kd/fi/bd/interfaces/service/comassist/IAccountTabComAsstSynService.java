package kd.fi.bd.interfaces.service.comassist;

import java.util.Map;
import java.util.Set;

import kd.fi.bd.vo.CommonAssistVO;

/**
 * 将核算表的核算项目同步到使用该核算表的账簿
 */
public interface IAccountTabComAsstSynService {

    /**
     * @param actTabToComAsstMap 核算表id及其核算项目
     */
    void synData(Map<Long, Set<CommonAssistVO>> actTabToComAsstMap);
}
