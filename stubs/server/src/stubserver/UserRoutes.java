package stubserver;

/** The stub server's endpoints for accounts, the Me page and the partner centre (issues 6, 9, 10). */
class UserRoutes {
    static void add(StubServer s) {
    }
}
