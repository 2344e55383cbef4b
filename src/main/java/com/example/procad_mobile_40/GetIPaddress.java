/*
 * Reads ProCADSounds/ProCADIP.txt from external storage and logs its contents. Lines are joined
 * with no separator, and the text stays local, so nothing beyond the log receives it.
 */
package com.example.procad_mobile_40;

import android.app.Activity;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public class GetIPaddress extends Activity {
   
    public void readIpAddress() {
        Log.d("Program Trace","GetIPAddress Retrieving Ip");
    	File sdCard = Environment.getExternalStorageDirectory();
    	String filePath = sdCard.getAbsolutePath() + "/ProCADSounds/ProCADIP.txt";
    	File file = new File(filePath);
    	StringBuilder text = new StringBuilder();
        try {
           Log.d("Program Trace","Top Of Try: File Path Is: " + filePath);
           BufferedReader br = new BufferedReader(new FileReader(file));
           String line;
           while ((line = br.readLine()) != null) {
              text.append(line);
           }
           br.close();
        }
        catch (IOException ex) {
           // A missing file is only logged, and the final log then shows empty text.
           Log.d("Program Trace", "Error: " + ex.getMessage());
        }
        Log.d("Program Trace", "Retrieving Ip: " + text.toString());
     } 
}
