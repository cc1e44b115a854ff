// Starts the app in its host, Robolectric: the launcher SplashActivity runs with the web-service
// stand-in on loopback; the screen it reaches is printed and drawn to target/screen.png.
// Run: mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.zalratec.aiastrologer.act.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

import webservices.WebServiceStub;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        WebServiceStub services = new WebServiceStub().start();
        try {
            Activity splash = Robolectric.setupActivity(SplashActivity.class);
            // Advances the main looper's clock by 3 seconds, so any work the splash screen has
            // delayed up to that point runs.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
            // Null if the splash screen started nothing, and then the next line throws.
            Intent next = shadowOf(splash).getNextStartedActivity();
            Class<? extends Activity> reached = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            Activity screen = Robolectric.buildActivity(reached, next).setup().get();
            // Runs the main-thread work the new screen has posted, so the picture shows the screen
            // after it has loaded.
            shadowOf(Looper.getMainLooper()).idle();
            View root = screen.getWindow().getDecorView().getRootView();
            // Uses the laid-out root size; a width or height of 0 would make createBitmap throw.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // The target directory must already exist.
            try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Reached screen: " + screen.getClass().getSimpleName() + " (picture: target/screen.png)");
        } finally {
            services.stop();
        }
    }
}
