package app.ui;

import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;

import org.junit.BeforeClass;
import org.junit.Test;

import com.lanladex.loader2.service.IApplicationInfo;

/** The typed commands of a start without GUI: registered by the command-line handler, answered by the registry. */
public class HeadlessCommandsTest {

	@BeforeClass
	public static void register() {
		IApplicationInfo info = (IApplicationInfo) Proxy.newProxyInstance(IApplicationInfo.class.getClassLoader(),
				new Class<?>[] { IApplicationInfo.class }, (proxy, method, args) -> {
					switch (method.getName()) {
					case "getCompilationName":
						return "test";
					case "getVersion":
						return 7;
					default:
						return null;
					}
				});
		CommandLineHandler handler = new CommandLineHandler(info);
		handler.registerCommands(null);
		handler.registerAccountCommands();
	}

	@Test
	public void versionNamesTheBuild() {
		String out = CommandRegistry.getInstance().execute(new String[] { "version" });
		assertTrue(out, out.contains("Lanladex test v7"));
	}
}
