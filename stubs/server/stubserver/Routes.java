// Server stand-in: joins every endpoint group to the server.
package stubserver;

public class Routes {
	static void registerAll(StubServer s) throws Exception {
		StartupRoutes.register(s);
		AccountRoutes.register(s);
		AccountRegRoutes.register(s);
		SearchRoutes.register(s);
		MallRoutes.register(s);
		ScreenLockRoutes.register(s);
		BackgroundRoutes.register(s);
		SuperfanRoutes.register(s);
		CashRoutes.register(s);
		MessageRoutes.register(s);
		SettingsRoutes.register(s);
		// last: it adds to the orders answer of CashRoutes
		BrowserRoutes.register(s);
	}
}
