/*
 * After the upgrade SQL, uses a BOS dispatch call to have the basedata ILicenseGrayService parse
 * the finance gray-license control config at a fixed path. Any exception is caught, logged with
 * its stack trace and returned as a failed UpgradeResult carrying the message.
 */
package kd.fi.bd.upgradeservice;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.service.upgrade.IUpgradeService;
import kd.bos.service.upgrade.UpgradeResult;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.bos.util.ExceptionUtils;

public class FiGrayLicenseUpgradeService implements IUpgradeService {

	private static final Log logger = LogFactory.getLog(FiGrayLicenseUpgradeService.class);

	@Override
	public UpgradeResult afterExecuteSqlWithResult(String ver, String iteration, String dbKey, String sqlFileName) {
		UpgradeResult result = new UpgradeResult();
		try {
			logger.info("财务云灰度许可升级");
			// The config path is passed as the only element of the argument array.
			DispatchServiceHelper.invokeBOSService("basedata", "ILicenseGrayService", "parseLicenseGrayControlFile",
					new Object[] { "/grayConfig/licenseGrayControl_constellation_fi.config" });
			result.setSuccess(true);
		} catch (Exception e) {
			result.setErrorInfo(e.getMessage());
			result.setSuccess(false);
			logger.error("财务云灰度许可升级异常：" + ExceptionUtils.getExceptionStackTraceMessage(e));
		}
		return result;
	}

}
