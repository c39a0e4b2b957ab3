/*
 * Robolectric test that starts the replacement server, launches the home activity, prints the text
 * of every visible text view and saves a 480×800 PNG of the window. The server is stopped in
 * finally, even if launching or drawing fails.
 */
package com.belmetia.electric.app;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belmetia.electric.app.ui.HomeActivityNew;
import com.belmetia.electric.stub.MallServer;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (see README): opens the launcher under Robolectric with the replacement server
 * running, prints the texts it shows and writes target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		MallServer server = new MallServer();
		try {
			HomeActivityNew home = Robolectric.buildActivity(HomeActivityNew.class).setup().visible().get();
			View root = home.getWindow().getDecorView();
			printTexts(root);
			// Measuring and laying out the decor view at exactly 480×800 gives it a fixed size
			// matching the bitmap before drawing.
			root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
			root.layout(0, 0, 480, 800);
			Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bitmap));
			// The path is relative to the working directory, so the target folder must already
			// exist or opening the stream fails.
			FileOutputStream out = new FileOutputStream("target/start-screen.png");
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			System.out.println("screenshot: target/start-screen.png");
		} finally {
			server.stop();
		}
	}

	private static void printTexts(View view) {
		// Only the view's own visibility flag is checked, so a visible text view inside a hidden
		// parent is still printed.
		if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
			System.out.println(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
