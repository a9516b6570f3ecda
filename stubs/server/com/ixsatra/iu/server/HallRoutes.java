/* Part of the backend stand-in (see BackendStub). */
package com.ixsatra.iu.server;

final class HallRoutes {

    static void register(BackendStub backend) {
    }
}
