package stubserver;

/** The stub server's endpoints for the community and the AR channels (issues 11, 12). */
class CommunityRoutes {
    static void add(StubServer s) {
    }
}
