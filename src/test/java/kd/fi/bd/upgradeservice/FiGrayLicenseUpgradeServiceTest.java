/*
 * Checks that FiGrayLicenseUpgradeService's after-SQL step reports failure with an error text
 * naming the licence service's refusal of parseLicenseGrayControlFile; the full error text is
 * passed as the assert message.
 */
package kd.fi.bd.upgradeservice;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import kd.bos.service.upgrade.UpgradeResult;

class FiGrayLicenseUpgradeServiceTest {

    @Test
    void failsWithTheLicenceServiceRefusal() {
        UpgradeResult result = new FiGrayLicenseUpgradeService().afterExecuteSqlWithResult("1.0", "1", "fi", "upgrade.sql");

        assertFalse(result.isSuccess());
        assertTrue(result.getErrorInfo().contains("licence service refused: basedata.ILicenseGrayService.parseLicenseGrayControlFile"),
                result.getErrorInfo());
    }
}
