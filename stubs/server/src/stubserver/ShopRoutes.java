package stubserver;

/** The stub server's endpoints for home, shopping, goods and search (issues 7, 8). */
class ShopRoutes {
    static void add(StubServer s) {
    }
}
