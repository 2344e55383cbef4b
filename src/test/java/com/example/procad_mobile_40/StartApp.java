package com.example.procad_mobile_40;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.nio.file.Paths;

import dispatch.DispatchServer;

/**
 * The start (README): runs the app in Robolectric, its host here, the way a driver starts it. It
 * starts the stand-in dispatch server, writes the address setting, grants the permissions a
 * device owner would, logs in with -Dvehicle, -Ddriver and -Dpassword, then prints the main
 * screen's texts and saves it as target/main-screen.png. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class StartApp {

	@Test
	public void start() throws Exception {
		DispatchServer server = DispatchServer.start(Integer.getInteger("port", 8333), Paths.get("stubs/dispatch-data.txt"));
		GlobalVars.IPAddress = "127.0.0.1:" + server.port();
		new Drive().writeAddress();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.INTERNET);

		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		Drive.settle();
		MainActivity main = controller.get();
		MasterLogin login = new Drive().next(main, MasterLogin.class);
		Drive.type(login, R.id.editTextMasterLoginVehicleNumber, System.getProperty("vehicle", "101"));
		Drive.type(login, R.id.editTextMasterLoginDriverNumber, System.getProperty("driver", "7"));
		Drive.type(login, R.id.editTextMasterLoginPassword, System.getProperty("password", "secret"));
		Drive.click(login, R.id.buttonMasterLogin);
		if (!login.isFinishing()) {
			System.out.println("Login refused: " + Drive.said());
			return;
		}
		controller.pause();
		new Drive().back(main, login);
		controller.resume();
		Drive.settle();

		System.out.println("---- main screen ----");
		print(main.getWindow().getDecorView());
		View screen = main.getWindow().getDecorView();
		Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(picture));
		try (FileOutputStream png = new FileOutputStream("target/main-screen.png")) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, png);
		}
		System.out.println("---- saved target/main-screen.png ----");
		server.stop();
	}

	private static void print(View view) {
		if (view instanceof TextView && view.getVisibility() == View.VISIBLE && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
		}
	}
}
