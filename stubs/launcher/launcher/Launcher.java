// The start of the app on this host: runs LaunchActivity (Robolectric) through JUnitCore.
package launcher;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/** args[0]: the activity class name (default MainActivity); args[1]: extras "k=v,k2=v2". */
public class Launcher {
	public static void main(String[] args) {
		System.setProperty("launch.activity",
				args.length > 0 ? args[0] : "com.alvonia.chatui.activity.MainActivity");
		if (args.length > 1) System.setProperty("launch.extras", args[1]);
		System.setProperty("robolectric.usePreinstrumentedJars",
				System.getProperty("robolectric.usePreinstrumentedJars", "false"));
		Result r = new JUnitCore().run(LaunchActivity.class);
		for (Failure f : r.getFailures()) System.err.println(f.getTrace());
		System.exit(r.wasSuccessful() ? 0 : 1);
	}
}
