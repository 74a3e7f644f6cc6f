/*
 * Part of the backend stand-in (see StubServer).
 */
package stubserver;

final class AssetsRoutes {
    private AssetsRoutes() {
    }

    static void register(StubServer server) {
    }
}
