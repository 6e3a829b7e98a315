/*
 * Renders the fully set-up Book activity offscreen with Robolectric's native graphics and writes
 * the pixels out, to look at the layout rather than assert anything.
 */
package com.telrovia.abcbook;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the book and saves what its window shows as target/book.png: mvn test -Dtest=BookRun
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BookRun {
	@Test
	public void run() throws Exception {
		Book book = Robolectric.buildActivity(Book.class).setup().get();
		View decor = book.getWindow().getDecorView();
		// The decor view has its size only after setup() has run layout; a zero width or height
		// would make createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		// The relative path resolves against the working directory, and the target folder must
		// already exist or the stream throws.
		try (FileOutputStream out = new FileOutputStream("target/book.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
