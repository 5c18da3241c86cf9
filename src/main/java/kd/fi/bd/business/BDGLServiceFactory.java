/*
 * Hands out service implementations by interface: asking for IAccountTabComAsstSynService gives a
 * new AccountTabComAsstSynServiceImpl on each call, and any other class throws
 * IllegalArgumentException.
 */
package kd.fi.bd.business;

import kd.fi.bd.business.service.comassist.AccountTabComAsstSynServiceImpl;
import kd.fi.bd.interfaces.service.comassist.IAccountTabComAsstSynService;

/**
 * 基础资料与总账之间的服务工厂
 */
public class BDGLServiceFactory {

    public static <T> T getService(Class<T> serviceClass) {
        if (serviceClass == IAccountTabComAsstSynService.class) {
            return serviceClass.cast(new AccountTabComAsstSynServiceImpl());
        }
        throw new IllegalArgumentException("no service for " + serviceClass.getName());
    }
}
