/*
 * Part of the backend stand-in (see StubServer).
 */
package stubserver;

final class CycleRoutes {
    private CycleRoutes() {
    }

    static void register(StubServer server) {
    }
}
