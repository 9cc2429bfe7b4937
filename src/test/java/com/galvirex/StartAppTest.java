/*
 * Renders the started window into an image by walking its views depth first. Colour backgrounds,
 * texts and bitmaps are drawn at each view's window position, and web views become white boxes
 * showing their url. A text list of tabs, titles, texts and pages is built alongside, and only
 * that list is asserted on.
 */
package com.galvirex;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvirex.testing.AppTestBase;
import com.galvirex.ui.tab.TabItem;
import com.galvirex.ui.titlebar.TitleBarView;
import com.galvirex.ui.webview.AGWebViewInterface;

import org.junit.Test;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import javax.imageio.ImageIO;

/**
 * Starts the app with Robolectric as its host (the manifest's Application and launcher activity on
 * the sample app), prints what the screen holds and saves a picture of the window, drawn from its
 * views, at target/start-screen.png.
 */
public class StartAppTest extends AppTestBase {

	@Test
	public void start() throws Exception {
		View window = activity.getWindow().getDecorView();
		// Parts of the image that no view paints keep its initial black.
		BufferedImage image = new BufferedImage(window.getWidth(), window.getHeight(), BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		StringBuilder screen = new StringBuilder();
		paint(window, g, screen);
		g.dispose();
		File png = new File("target/start-screen.png");
		ImageIO.write(image, "png", png);
		System.out.println("The screen holds:\n" + screen + "Screenshot: " + png.getAbsolutePath());
		// The check reads only the text list: a text is listed as "tab" only when its grandparent
		// is a TabItem.
		assertTrue(screen.toString().contains("tab: About"));
	}

	/** Paints the visible views front to back as they lie on the window, noting their texts and pages. */
	private static void paint(View view, Graphics2D g, StringBuilder screen) {
		// The return comes before the child loop, so a hidden, fully transparent or zero-width
		// view drops its whole subtree. Zero height alone does not skip a view.
		if (view.getVisibility() != View.VISIBLE || view.getAlpha() == 0f || view.getWidth() == 0) {
			return;
		}
		int[] at = new int[2];
		// Window coordinates match the image, whose origin is the decor view's top-left corner.
		view.getLocationInWindow(at);
		int w = view.getWidth();
		int h = view.getHeight();
		if (view.getBackground() instanceof ColorDrawable) {
			// The second argument keeps the ARGB alpha, so translucent backgrounds blend over what
			// was drawn before.
			g.setColor(new Color(((ColorDrawable) view.getBackground()).getColor(), true));
			g.fillRect(at[0], at[1], w, h);
		}
		// Web views end the walk for their subtree, so nothing inside them is painted or listed.
		if (view instanceof AGWebViewInterface) {
			String url = ((AGWebViewInterface) view).getUrl();
			screen.append("page: ").append(url).append('\n');
			g.setColor(Color.WHITE);
			g.fillRect(at[0], at[1], w, h);
			text(g, url, Color.GRAY, 12, at[0], at[1], w, h);
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			TextView text = (TextView) view;
			// Kind is chosen as follows: a grandparent TabItem gives "tab", a parent TitleBarView
			// gives "title", and anything else gives "text".
			String kind = view.getParent().getParent() instanceof TabItem ? "tab" : view.getParent() instanceof TitleBarView ? "title" : "text";
			screen.append(kind).append(": ").append(text.getText()).append('\n');
			text(g, text.getText().toString(), new Color(text.getCurrentTextColor(), true), text.getTextSize(), at[0], at[1], w, h);
		}
		if (view instanceof ImageView && ((ImageView) view).getDrawable() instanceof BitmapDrawable) {
			Bitmap bitmap = ((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap();
			BufferedImage icon = new BufferedImage(bitmap.getWidth(), bitmap.getHeight(), BufferedImage.TYPE_INT_ARGB);
			int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
			// getPixels fills ARGB ints row by row with a stride of the bitmap width, the same
			// layout setRGB reads, so pixels copy unchanged. drawImage then scales them to the
			// view's box.
			bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
			icon.setRGB(0, 0, bitmap.getWidth(), bitmap.getHeight(), pixels, 0, bitmap.getWidth());
			g.drawImage(icon, at[0], at[1], w, h, null);
		}
		if (view instanceof ViewGroup) {
			// Children are drawn in index order, so later children cover earlier ones.
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				paint(((ViewGroup) view).getChildAt(i), g, screen);
			}
		}
	}

	private static void text(Graphics2D g, String text, Color color, float size, int x, int y, int w, int h) {
		g.setColor(color);
		// The view's text size in pixels is rounded to an integer font size.
		g.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, Math.round(size)));
		int width = g.getFontMetrics().stringWidth(text);
		// For example, box width 100 and text width 40 give x + 30; text width 140 gives max(0,
		// -20) = 0, so the text starts at x. With h 48 and ascent 12, the baseline is y + 30 - 2 =
		// y + 28.
		g.drawString(text, x + Math.max(0, (w - width) / 2), y + (h + g.getFontMetrics().getAscent()) / 2 - 2);
	}
}
