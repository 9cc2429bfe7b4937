/*
 * Tests previewing PDFs, showing an image gallery and scanning barcodes against a loopback HTTP
 * server whose responses come from a per-test map of path to bytes. Native PDF rendering is
 * replaced by two Robolectric shadows that read the page count from the file's text and report a
 * fixed page size. Downloads finish on other threads in real time, so tests poll for answers.
 * Scanner tests drive the camera and scanner activities by hand, handing each started activity's
 * result back to the one that asked for it.
 */
package com.galvirex.api.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.pdf.PdfRenderer;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galvirex.app.R;
import com.galvirex.json.AGJsonObject;
import com.galvirex.scanner.ImageScannerActivity;
import com.galvirex.testing.AppTestBase;
import com.galvirex.ui.DocumentViewerScreen;
import com.galvirex.ui.ImageGalleryActivity;
import com.galvirex.ui.titlebar.TitleBarButton;
import com.galvirex.ui.titlebar.TitleBarView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.joanzapata.pdfview.PDFView;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The previewFile, showMediaGallery and scanBarCode calls. */
@Config(shadows = {MediaApiTest.ShadowPdfRenderer.class, MediaApiTest.ShadowPdfPage.class})
public class MediaApiTest extends AppTestBase {

	/** PdfRenderer is native: this one reads the page count from the file ("/Count n"). */
	@Implements(PdfRenderer.class)
	public static class ShadowPdfRenderer {
		@RealObject PdfRenderer real;
		int pages;

		@Implementation
		protected void __constructor__(ParcelFileDescriptor fd) throws IOException {
			// The whole file is decoded as ISO-8859-1, one character per byte, so the regex sees
			// the raw PDF text; the first "/Count n" wins, giving 2 for the PDF constant below.
			Matcher m = Pattern.compile("/Count (\\d+)").matcher(new String(new FileInputStream(fd.getFileDescriptor()).readAllBytes(), "ISO-8859-1"));
			// Anything without a page count is rejected as PdfRenderer rejects a non-PDF, with an
			// IOException from the constructor.
			if (!m.find()) throw new IOException("not a PDF");
			pages = Integer.parseInt(m.group(1));
		}

		@Implementation
		protected int getPageCount() {
			return pages;
		}

		@Implementation
		protected PdfRenderer.Page openPage(int index) {
			// Builds a real Page object through its constructor, which the shadow below turns into
			// a no-op, so the page carries no native state.
			return ReflectionHelpers.callConstructor(PdfRenderer.Page.class,
					ClassParameter.from(PdfRenderer.class, real), ClassParameter.from(int.class, index));
		}

		@Implementation
		protected void close() {
		}
	}

	@Implements(PdfRenderer.Page.class)
	public static class ShadowPdfPage {
		@Implementation
		protected void __constructor__(PdfRenderer renderer, int index) {
		}

		@Implementation
		protected int getWidth() {
			// 200 by 300 matches the MediaBox of each page in the PDF constant.
			return 200;
		}

		@Implementation
		protected int getHeight() {
			return 300;
		}

		@Implementation
		protected void render(Bitmap bitmap, Rect clip, Matrix transform, int mode) {
		}

		@Implementation
		protected void close() {
		}
	}

	// Two pages under one Pages node, so the shadow renderer reports 2; the third preview below
	// turns "/Count 2" into "/Count 3".
	private static final String PDF = "%PDF-1.4\n1 0 obj<</Type/Catalog/Pages 2 0 R>>endobj\n"
			+ "2 0 obj<</Type/Pages/Kids[3 0 R 4 0 R]/Count 2>>endobj\n"
			+ "3 0 obj<</Type/Page/Parent 2 0 R/MediaBox[0 0 200 300]>>endobj\n"
			+ "4 0 obj<</Type/Page/Parent 2 0 R/MediaBox[0 0 200 300]>>endobj\ntrailer<</Root 1 0 R>>\n%%EOF\n";

	// Filled by each test before its requests; a path absent from the map is answered with 404.
	private final Map<String, byte[]> served = new HashMap<String, byte[]>();
	private HttpServer server;
	private String base;

	@Before
	public void startServer() throws IOException {
		// Replaces FileProvider's static cache with an empty map, so no path entries from an
		// earlier test's app carry over.
		ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
		// Port 0 lets the system pick a free port, bound to loopback only; the backlog 0 means the
		// system default.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			byte[] body = served.get(exchange.getRequestURI().getPath());
			// A length of -1 sends headers with no body, which is what the 404 needs; a known path
			// sends its exact byte count.
			exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
			if (body != null) exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		// Tests build every file URL from this base, so the chosen port travels with them.
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	@Test
	public void previewFileShowsADownloadedPdfWhosePagesTurnAndCloseButtonCloses() throws Exception {
		served.put("/doc.pdf", PDF.getBytes("ISO-8859-1"));
		call("previewFile", "{\"filePath\":\"" + base + "/doc.pdf\"}");
		// The PDF downloads on another thread, so the answer is polled for rather than read at
		// once.
		AGJsonObject answer = awaitAnswer(lastCallNumber());
		assertEquals("success", answer.getString("callback"));
		assertNull(viewStack().getDialog());
		DocumentViewerScreen screen = find(activity.getWindow().getDecorView(), DocumentViewerScreen.class);
		TitleBarView title = find(screen, TitleBarView.class);
		assertEquals("Page 1 of 2", title.getTitle());

		PDFView pdf = find(screen, PDFView.class);
		long t = SystemClock.uptimeMillis();
		// A leftward drag from x 400 to x 100 over 40 ms swipes to the next page, as the title
		// check below shows.
		pdf.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 400, 100, 0));
		pdf.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 250, 100, 0));
		pdf.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 100, 100, 0));
		assertEquals("Page 2 of 2", title.getTitle());
		// Back steps to the previous page while the viewer shows page 2, rather than closing it.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("Page 1 of 2", title.getTitle());

		find(screen, TitleBarButton.class).performClick();
		settle(1500);
		assertNull(find(activity.getWindow().getDecorView(), DocumentViewerScreen.class));

		// A local path is resolved against the application and shown at once.
		File local = new File(steroidsApp().getApplicationDescription().getApplicationFullPath(), "local.pdf");
		// The application folder may not exist yet under Robolectric, so it is created before
		// writing.
		local.getParentFile().mkdirs();
		java.nio.file.Files.write(local.toPath(), PDF.getBytes("ISO-8859-1"));
		assertEquals("success", call("previewFile", "{\"filePath\":\"local.pdf\"}").getString("callback"));
		screen = find(activity.getWindow().getDecorView(), DocumentViewerScreen.class);
		assertEquals("Page 1 of 2", find(screen, TitleBarView.class).getTitle());
		find(screen, TitleBarButton.class).performClick();
		settle(1500);

		// The same path on another host is that host's document, not the first one's copy.
		served.put("/doc.pdf", PDF.replace("/Count 2", "/Count 3").getBytes("ISO-8859-1"));
		// Changing only the host keeps the path /doc.pdf; reading 3 pages proves the cache is kept
		// per host, since this same path already served 2 pages from 127.0.0.1.
		call("previewFile", "{\"filePath\":\"" + base.replace("127.0.0.1", "localhost") + "/doc.pdf\"}");
		assertEquals("success", awaitAnswer(lastCallNumber()).getString("callback"));
		screen = find(activity.getWindow().getDecorView(), DocumentViewerScreen.class);
		assertEquals("Page 1 of 3", find(screen, TitleBarView.class).getTitle());
	}

	@Test
	public void showMediaGalleryShowsDownloadedImagesAndCloseReturns() throws Exception {
		served.put("/a.png", png(30, 20));
		served.put("/b.png", png(40, 10));
		ImageGalleryActivity gallery = openGallery("[\"" + base + "/a.png\",\"" + base + "/b.png\"]");
		LinearLayout thumbnails = find(gallery.findViewById(R.id.galleryview), LinearLayout.class);
		// Both images download on their own, so the test waits for the second thumbnail.
		await(() -> thumbnails.getChildCount() == 2);
		assertEquals(2, thumbnails.getChildCount());
		ImageView shown = find(gallery.findViewById(R.id.galleryview), ImageView.class);
		int width = ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth();
		// The shown image is 30 or 40 pixels wide depending on which download finishes first.
		assertTrue(width == 30 || width == 40);

		gallery.findViewById(R.id.close_button).performClick();
		assertTrue(gallery.isFinishing());
		// Closing finishes only the gallery; the app's activity keeps running.
		assertFalse(activity.isFinishing());
	}

	@Test
	public void scanBarCodeSendsTheDecodedTextToThePage() throws Exception {
		assertEquals("success", call("scanBarCode", "{}").getString("callback"));
		int n = lastCallNumber();
		// The scanner finishes itself once it decodes a code from the picture.
		Activity scanner = takePicture(qrCode("hello scanner"));
		assertTrue(scanner.isFinishing());
		AGJsonObject scanned = returnToApp(scanner, n);
		assertEquals("hello scanner", scanned.getString("text"));
		assertFalse(scanned.getBoolean("cancelled"));

		// A second scan answers its own call only.
		call("scanBarCode", "{}");
		assertEquals("second", returnToApp(takePicture(qrCode("second")), lastCallNumber()).getString("text"));
		// The first call's recurring callback still has only its one result; the second scan went
		// to the second call.
		assertEquals(1, recurring(n).size());
	}

	@Test
	public void failedDownloadsFailThePreviewLeavingNoFileAndTheGallerySkipsTheImage() throws Exception {
		call("previewFile", "{\"filePath\":\"" + base + "/missing.pdf\"}");
		AGJsonObject answer = awaitAnswer(lastCallNumber());
		assertEquals("failure", answer.getString("callback"));
		assertEquals("Could not download the pdf file!", answer.getObject("parameters").getString("errorDescription"));
		assertNull(viewStack().getDialog());
		assertNull(find(activity.getWindow().getDecorView(), DocumentViewerScreen.class));
		// The error body is not kept, else the cache would show it on the next call.
		File userFiles = new File(steroidsApp().getApplicationDescription().getUserFiles().getFullPath());
		// The path under pdfview_temp is kept per host, as in the cache check above.
		assertFalse(new File(userFiles, "pdfview_temp/127.0.0.1/missing.pdf").exists());

		served.put("/a.png", png(30, 20));
		ImageGalleryActivity gallery = openGallery("[\"" + base + "/gone.png\",\"" + base + "/a.png\"]");
		LinearLayout thumbnails = find(gallery.findViewById(R.id.galleryview), LinearLayout.class);
		await(() -> thumbnails.getChildCount() == 1);
		// Waits longer after the first thumbnail so a late second thumbnail would have time to
		// show and fail the count.
		settle(500);
		assertEquals(1, thumbnails.getChildCount());
	}

	@Test
	public void scannerRetakesAPictureWithoutBarcodeAndACancelAnswersCancelled() throws Exception {
		call("scanBarCode", "{}");
		int n = lastCallNumber();
		// A blank 50 by 50 image holds no code, so the scanner stays open and asks the camera
		// again.
		Activity scanner = takePicture(png(50, 50));
		assertFalse(scanner.isFinishing());
		ShadowActivity.IntentForResult retake = shadowOf(scanner).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, retake.intent.getAction());

		// Cancelling the retake finishes the scanner with cancelled true and no text.
		shadowOf(scanner).receiveResult(retake.intent, Activity.RESULT_CANCELED, null);
		assertTrue(scanner.isFinishing());
		AGJsonObject cancelled = returnToApp(scanner, n);
		assertTrue(cancelled.getBoolean("cancelled"));
		assertNull(cancelled.getString("text"));
	}

	private ImageGalleryActivity openGallery(String files) {
		assertEquals("success", call("showMediaGallery", "{\"files\":" + files + "}").getString("callback"));
		// The gallery is started by intent and Robolectric doesn't launch it, so the test builds
		// it from that intent.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(ImageGalleryActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(ImageGalleryActivity.class, intent).setup().get();
	}

	/** Starts the scanner the app asked for and answers its camera request with the given image. */
	private Activity takePicture(byte[] image) throws IOException {
		// First the app's request that starts the scanner, then the scanner's own camera request.
		ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
		Activity scanner = Robolectric.buildActivity(ImageScannerActivity.class, request.intent).setup().get();
		ShadowActivity.IntentForResult camera = shadowOf(scanner).getNextStartedActivityForResult();
		Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// Writes the picture where the camera request said to put it, as a camera app would.
		try (OutputStream out = scanner.getContentResolver().openOutputStream(output)) {
			out.write(image);
		}
		shadowOf(scanner).receiveResult(camera.intent, Activity.RESULT_OK, null);
		return scanner;
	}

	/** Hands the finished scanner's result to the app and returns what the page's recurring callback got. */
	private AGJsonObject returnToApp(Activity scanner, int n) {
		ShadowActivity scannerShadow = shadowOf(scanner);
		// Delivers the scanner's own result code and data to the app's activity, as the system
		// would on return.
		shadowOf(activity).receiveResult(scanner.getIntent(), scannerShadow.getResultCode(), scannerShadow.getResultIntent());
		settle(500);
		// Exactly one recurring callback proves the scan answered once.
		assertEquals(1, recurring(n).size());
		return recurring(n).get(0);
	}

	/** loopj answers on the main looper, from its own threads, in real time. */
	private AGJsonObject awaitAnswer(int n) {
		// Loopback responses arrive in real time, so await keeps polling until the answer is
		// recorded.
		await(() -> answer(n) != null);
		return answer(n);
	}

	private static byte[] png(int width, int height) {
		return png(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888));
	}

	private static byte[] qrCode(String text) throws Exception {
		BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
		int[] pixels = new int[200 * 200];
		for (int i = 0; i < pixels.length; i++) {
			// Row-major layout: index i is column i % 200 and row i / 200, so i = 201 reads module
			// (1, 1); set modules are opaque black, the rest opaque white.
			pixels[i] = matrix.get(i % 200, i / 200) ? 0xff000000 : 0xffffffff;
		}
		return png(Bitmap.createBitmap(pixels, 200, 200, Bitmap.Config.ARGB_8888));
	}

	private static byte[] png(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// PNG is lossless, so the quality 100 is ignored.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	@SuppressWarnings("unchecked")
	private static <T extends View> T find(View view, Class<T> type) {
		// Depth-first search in child order, the view itself checked first; returns null when
		// nothing matches.
		if (type.isInstance(view)) return (T) view;
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null) return found;
			}
		}
		return null;
	}
}
