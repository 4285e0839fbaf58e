/*
 * Prints the menu's title and three button labels, then draws the menu's whole window into a
 * bitmap and writes it to target/screens/start.png, so the screen can be looked at.
 */
package bradezo.cars.coloring;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: Robolectric, the host here, launches Open as Android would and follows it to the
 * menu. Run it with mvn -B test -Dtest=Launch.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {
    @Test
    public void start() throws Exception {
        Start menu = AppRun.menu();

        System.out.println("Menu: " + ((TextView) menu.findViewById(R.id.TitleText)).getText());
        for (int id : new int[]{R.id.ColoringPage, R.id.Blank, R.id.help}) {
            System.out.println("  button: " + ((TextView) menu.findViewById(id)).getText());
        }

        // The decor view is the window's root, so drawing it captures the title, the buttons and
        // the background together; its size sets the size of the shot.
        View screen = menu.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        File file = new File("target/screens/start.png");
        // FileOutputStream fails if the folder is absent, so target/screens is made first; the
        // relative path resolves against the working directory.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }
}
