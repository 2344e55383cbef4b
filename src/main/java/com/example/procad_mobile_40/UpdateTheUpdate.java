/*
 * Downloads an update package and hands it to the system package installer. The Update button
 * starts runUpdateUpdateTask, whose doInBackground creates a folder under external storage,
 * records it in filePath and fetches the file through downLoadFile; onPostExecute later reads
 * filePath on the UI thread to launch the install screen. Progress and errors appear in three
 * TextViews, and the error text is posted from the worker thread through runOnUiThread. The
 * install screen's result is only logged.
 */
package com.example.procad_mobile_40;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

@SuppressWarnings("deprecation")
public class UpdateTheUpdate extends Activity {

	private static final int PROGRESS = 0x1;
	ArrayList<String> infoList;
	ArrayAdapter<String> infoAdapter;
	String filePath = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_the_update);

		Log.d("Program Trace", "In Top Of Update, Update");

		Button buttonHome = (Button) findViewById(R.id.buttonHome);
		buttonHome.setOnClickListener(homeButtonAction);

		Button buttonUpdateUpdate = (Button) findViewById(R.id.buttonUpdateUpdate);
		buttonUpdateUpdate.setOnClickListener(updateUpdateButtonAction);
		
		TextView text = (TextView) findViewById(R.id.textViewApp);
		text.setText("Down Loading ProCAD Update Application 'This Process Can Take Up To 1 Minute To Process'");
		
		text = (TextView) findViewById(R.id.textViewCompleted);
		text.setText("Update Process Not Started Yet, Press 'Update' To Start");	
		
		Log.d("Program Trace", "In Update Update");

	}
	
    private Handler mHandler = new Handler();

	private View.OnClickListener homeButtonAction = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			
			finish();
		}
	};
	
	/**
	 * The "started" texts are set before the task runs so they show while the download blocks the
	 * worker thread.
	 */
	private View.OnClickListener updateUpdateButtonAction = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			TextView text = (TextView) findViewById(R.id.textViewApp);
			text.setText("Down Loading ProCAD Update Program 'Started...'");
			text = (TextView) findViewById(R.id.textViewCompleted);
			text.setText("Update Process Started....");
			Log.d("Program Trace", "Started Update Clicked");
			new runUpdateUpdateTask().execute();
			
		}
	};

	/**
	 * doInBackground returns "ok" when downLoadFile gives 0 and "error" otherwise, and
	 * onPostExecute picks the install path from that string.
	 */
	public class runUpdateUpdateTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
		
			Log.d("Program Trace", "Started Update 1");
	        String urlApp = "http://updates.example/mobile_app/MobileAppUpdate.apk";
	        File baseDir =Environment.getExternalStorageDirectory();

	        // building directory if required
	        String PATH = baseDir.getAbsolutePath() + "/ProCADUpdate/";
	        // Kept in a field because onPostExecute, running later on the UI thread, rebuilds the
	        // file path from it.
	        filePath = PATH;
	        File file = new File(PATH);
	        // mkdir creates only this final folder and its result is not checked; if the folder
	        // cannot be made, FileOutputStream later throws FileNotFoundException and downLoadFile
	        // returns 1.
	        if(!file.isDirectory()){
		        file.mkdir();
	        }
			
			Log.d("Program Trace", "Now In Task Of UpdateUpdate");

		    // the file the downloaded apk is stored in
			File outputFileApp = new File(file, "MobileAppUpdate.apk");
			int rAPP = downLoadFile(urlApp, outputFileApp, PATH);
									
			if (rAPP == 0) {
				return "ok";
			}
			
			// views may only be changed on the UI thread
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					TextView text = (TextView) findViewById(R.id.textViewService);
					text.setText("Down Loading ProCAD Update Program 'Completed'");				
					text = (TextView) findViewById(R.id.textViewApp);
					text.setText("Down Loading ProCAD Mobile Update Application 'Error...'");
					text = (TextView) findViewById(R.id.textViewCompleted);
					text.setText("Update Process Had Errors Update Cannot Be Completed....");	
				}
			});
						
			Log.d("Program Trace", "Error Loading Update");

			return "error";
		}

		@Override
		protected void onPostExecute(String result) {

			Log.d("Program Trace", "Main Status Update Returned: " + result);
			// Compares references; both sides are the same "ok" literal from this class, which
			// Java interns, so a successful task matches.
			if (result == "ok") {
				Log.d("Program Trace", "Running The Update File Path Is: " + filePath);
				
				Intent intent = new Intent(Intent.ACTION_VIEW);
			    // Uri.fromFile gives a file URI for filePath plus "MobileAppUpdate.apk", typed as
			    // an Android package so the installer handles it; request code 1 routes the
			    // outcome to onActivityResult.
			    intent.setDataAndType(Uri.fromFile(new File(filePath + "MobileAppUpdate.apk")), "application/vnd.android.package-archive");
			    UpdateTheUpdate.this.startActivityForResult(intent, 1);
				Log.d("Program Trace", "Finished First Activity " + filePath);

				TextView text = (TextView) findViewById(R.id.textViewApp);
				text.setText("Down Loading ProCAD Mobile Update Application 'Completed'");

				text = (TextView) findViewById(R.id.textViewCompleted);
				text.setText("Update Process Completed");

			}
			
			// Runs for both results, after the branch above.
			TextView text = (TextView) findViewById(R.id.textViewService);
			text.setText("Down Loading ProCAD Mobile Update 'Completed'");

		}
	}
	
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {

		Log.d("Program Trace", "Result Is: " + resultCode);
		// Only logs RESULT_OK or RESULT_CANCELED; nothing on screen changes.
		if (resultCode == Activity.RESULT_OK) {
			Log.d("Program Trace", "Results Are " + filePath);
		}
		if (resultCode == Activity.RESULT_CANCELED) {
			Log.d("Program Trace", "Result Canceled");

		}

	}

	/**
	 * Returns 0 after writing the whole reply to outputFile, or 1 on FileNotFoundException or any
	 * other IOException; the full body is held in memory before it is written.
	 */
	private int downLoadFile(String urlFile, File outputFile, String path){
       
		Log.d("Program Trace", "Top Of DownLoad URL: " + urlFile);
        
        try {
        	URL u = new URL(urlFile);
            URLConnection conn = u.openConnection();
    		// The length comes from this connection, while the bytes come from openStream, which
    		// opens a second connection to the same URL.
    		int contentLength = conn.getContentLength();
    		
            Log.d("Program Trace", "Past Open Connection, Content Length= " + Integer.toString(contentLength));

            DataInputStream stream = new DataInputStream(u.openStream());
            // a reply without a length (-1) is read to its end
            byte[] buffer = new byte[Math.max(contentLength, 0)];
            
            // read the stream
            stream.readFully(buffer);
            if (contentLength < 0) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] chunk = new byte[8192];
                // Reads 8192-byte chunks until read returns -1; for example 20000 bytes arrive as
                // 8192, 8192 and 3616, giving a 20000-byte buffer.
                for (int n; (n = stream.read(chunk)) > 0; ) bytes.write(chunk, 0, n);
                buffer = bytes.toByteArray();
            }
            stream.close();
            int bsize = buffer.length;
            
            Log.d("Program Trace", "Past Stream Input Byte Count Is: " + Integer.toString(bsize));
            
            // FileOutputStream replaces any earlier file of that name.
            DataOutputStream fos = new DataOutputStream(new FileOutputStream(outputFile));
           fos.write(buffer);
            fos.flush();
            fos.close();

            Log.d("Program Trace", "Past Stream Close File is: " + outputFile);
            
        } catch(FileNotFoundException e) {
            Log.e("Program Trace", "error " + e);
            return 1;
            
        } catch(IOException io) {
            Log.e("Program Trace", "IOException: " + io);
            return 1;
        }
        Log.d("Program Trace", "Bottom Of DownLoad Now Installing");
        		
        return 0;

        
    }
    /**
     * Starts a package-install view for MobileAppUpdate.apk in a fixed folder under external
     * storage, using the passed context.
     */
    private static void installApp(Context mycontext) {
    		Intent installer;
            installer = new Intent();
            installer.setAction(Intent.ACTION_VIEW);
            String PATH = "file://" + Environment.getExternalStorageDirectory() + "/ProCAD_Update/MobileAppUpdate.apk";
            installer.setDataAndType(Uri.parse(PATH),  "application/vnd.android.package-archive"); 
            mycontext.startActivity(installer);
    }
    

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.update_the_update, menu);
		return true;
	}

}
