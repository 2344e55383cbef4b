/*
 * Deletes each entry listed in /sdcard/Pictures/ as soon as the screen is created, logging whether
 * each delete worked, then builds a media scan path. A button starts a MediaScannerConnection.
 * Once it connects, the path is scanned, and on completion any returned URI is opened in a viewer
 * before the connection is closed. The conn field is shared across startScan,
 * onMediaScannerConnected and onScanCompleted, which run in that order.
 */
package com.example.procad_mobile_40;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import java.io.File;

public class clearimages extends Activity implements MediaScannerConnection.MediaScannerConnectionClient {
    public String [] allFiles;

    private static final String FILE_TYPE = "image/*";
    private MediaScannerConnection conn;
    private String SCAN_PATH ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clearimages);
        File folder = new File("/sdcard/Pictures/");
        // list returns bare names, not paths, so each one is joined back onto the folder below.
        allFiles = folder.list();
        // no folder, or no right to read it
        if (allFiles == null) allFiles = new String[0];
        boolean fDeleted;

        for (int i = 0; i < allFiles.length; i++) {
            Log.d("ClearImage: "+i, allFiles[i]+" Size: "+allFiles.length);
            File mFile = new File(folder+"/"+allFiles[i]);
             // delete reports failure by returning false, for example on a non-empty directory,
             // rather than by throwing, so failures here are only logged.
             fDeleted = mFile.delete();
             Log.d("ClearImage: "+i, folder+"/"+allFiles[i]+" Deleted: "+fDeleted);

        }
        // Built from the first listed name, but under a different folder than the one just
        // cleared; just the folder when the listing was empty.
        SCAN_PATH = Environment.getExternalStorageDirectory().toString()+"/Photo/"+(allFiles.length > 0 ? allFiles[0] : "");
        System.out.println(" SCAN_PATH  "+ SCAN_PATH) ;
        Log.d("ClearImage", "Scan Path " +SCAN_PATH);
        final Button scanBtn = (Button) findViewById(R.id.buttonClearImages);
        scanBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startScan();
            }
        });

    }

    private void startScan() {
        Log.d("ClearImage", "success "+ conn);
        // Any open connection is closed before it is replaced, so repeated clicks do not leave
        // earlier connections open.
        if(conn != null) {
            conn.disconnect();
        }
        // The activity is passed as both the context and the client, so the connect and scan
        // callbacks come back to this class.
        conn = new MediaScannerConnection(this, this);
        conn.connect();
    }

    @Override
    public void onMediaScannerConnected() {
        Log.d("ClearImage", "On Mideia Scanner Connected success "+ conn);
        // scanFile is called here because it can run only after the connection is established.
        conn.scanFile(SCAN_PATH, FILE_TYPE);
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        try {
            Log.d("ClearImage", "onScanCompleted success uri  "+ uri+"  "+conn);
            System.out.println("URI " + uri);
            // The URI is null when the scan yields no media entry, and then no viewer is started.
            if(uri != null) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(uri);
                startActivity(intent);
            }
        } finally {
            // Runs even if startActivity throws; clearing conn lets the next startScan begin
            // without disconnecting anything.
            conn.disconnect();
            conn = null;
        }
    }
}
