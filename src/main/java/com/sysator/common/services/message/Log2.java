/*
 * Holds one shared EnvironmentService, built from the mux that Environment2.ServiceLocator returns
 * when this class is first initialized.
 */
package com.sysator.common.services.message;

import com.sysator.common.services.cor3.environment.EnvironmentService;
import com.sysator.mi9.Environment2;

public final class Log2 {

    public static final EnvironmentService root = new EnvironmentService(
            Environment2.ServiceLocator.getMux());

}
