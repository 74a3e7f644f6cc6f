/*
 * Part of the backend stand-in (see StubServer).
 */
package stubserver;

final class MapRoutes {
    private MapRoutes() {
    }

    static void register(StubServer server) {
    }
}
