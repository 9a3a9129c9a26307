/*
 * Starts LoginActivity under Robolectric with external storage mounted at /sdcard. It prints the
 * screen title and texts to standard output, then the title, message and texts of each dialog
 * still showing.
 */
package ralvavan;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Environment;
import android.os.Looper;

import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import ralvavan.visao.LoginActivity;

/**
 * The app's start (README): launches LoginActivity under Robolectric the way Android does, with
 * the storage at /sdcard, and prints what the screen shows. Not one of the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class IniciarApp {

	@Test
	public void iniciar() {
		// Switching CloseGuard off keeps warnings about unclosed resources out of the printed
		// output.
		dalvik.system.CloseGuard.setEnabled(false);
		ShadowEnvironment.setExternalStorageDirectory(Paths.get("/sdcard"));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		LoginActivity tela = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// Runs the main looper's pending tasks, so dialogs posted during start-up exist before
		// anything is printed.
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("=== " + tela.getTitle() + " ===");
		System.out.print(Ambiente.textos(tela));
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			// getShownDialogs also keeps dialogs that were already dismissed, so only those still
			// showing are printed.
			if (d.isShowing()) {
				System.out.println("--- " + (d instanceof AlertDialog ? shadowOf((AlertDialog) d).getTitle() : "diálogo") + " ---");
				if (d instanceof AlertDialog) {
					System.out.println(shadowOf((AlertDialog) d).getMessage());
				}
				System.out.print(Ambiente.textos(d.getWindow().getDecorView()));
			}
		}
	}
}
