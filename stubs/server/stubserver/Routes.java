// Server stand-in: joins every endpoint group to the server.
package stubserver;

public class Routes {
	static void registerAll(StubServer s) throws Exception {
		StartupRoutes.register(s);
		AccountRoutes.register(s);
		SearchRoutes.register(s);
		MallRoutes.register(s);
	}
}
