package com.sysator.mi9.locator;

import com.sysator.mi9.Environment2;

/**
 * The service registry under this package's name; the services are those of Environment2.
 */
public final class ServiceLocator extends Environment2.ServiceLocator {
}
