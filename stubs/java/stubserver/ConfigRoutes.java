/*
 * Part of the backend stand-in (see StubServer).
 */
package stubserver;

final class ConfigRoutes {
    private ConfigRoutes() {
    }

    static void register(StubServer server) {
    }
}
