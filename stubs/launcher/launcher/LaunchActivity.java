// The start of the app on this host: a Robolectric-run class, not a test (Surefire leaves it alone).
package launcher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.alvonia.chatui.webserver.AsyncWebservice;

import chatserver.ChatServer;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the backend stand-in, opens the activity named by -Dlaunch.activity (extras from
 * -Dlaunch.extras=k=v,k2=v2), follows it to the activity it hands over to, and writes
 * target/screenshots/&lt;SimpleName&gt;.png of the one that shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchActivity {
	@Test
	public void launch() throws Exception {
		ChatServer server = ChatServer.start(0);
		AsyncWebservice.BASE_URL = server.baseUrl();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(),
				Class.forName(System.getProperty("launch.activity")));
		for (String kv : System.getProperty("launch.extras", "").split(",")) {
			int eq = kv.indexOf('=');
			if (eq > 0) intent.putExtra(kv.substring(0, eq), kv.substring(eq + 1));
		}
		Activity a = show(intent);
		Intent next;
		while (a.isFinishing() && (next = shadowOf(a).getNextStartedActivity()) != null) {
			a = show(next);
		}
		File png = new File("target/screenshots/" + a.getClass().getSimpleName() + ".png").getAbsoluteFile();
		View decor = a.getWindow().getDecorView();
		Bitmap bmp = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bmp));
		png.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(png)) {
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("SHOWING " + a.getClass().getName() + " -> " + png);
		server.stop();
	}

	/** Builds the activity the intent names and lets its main looper run for a moment. */
	@SuppressWarnings("unchecked")
	private static Activity show(Intent intent) throws Exception {
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		Activity a = Robolectric.buildActivity(cls, intent).setup().get();
		for (int i = 0; i < 20; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(100);
		}
		return a;
	}
}
