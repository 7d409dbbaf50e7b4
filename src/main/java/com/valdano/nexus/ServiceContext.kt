/*
 * Names a service and delegates logging to a context labelled Service<name>.
 */
package com.valdano.nexus

import com.valdano.nexus.util.LogContext
import com.valdano.nexus.util.namedContext

public class ServiceContext(
    public val serviceName: String
) : LogContext by namedContext("Service<$serviceName>")
