/*
 * Holds process-wide state as public static fields on the Application subclass, so every class
 * reads and writes the same values without passing them around. The location listener writes the
 * position fields; FlagFare reads them along with refreshLOCLTime and sets IsFlagTrip; the device
 * screens read DeviceID and IPAddress. The values start from the defaults below each time the
 * process starts, and nothing here saves them.
 */
package com.example.procad_mobile_40;

import android.app.Application;

import java.util.Date;

public class GlobalVars extends Application {
   /**
    * Shown by GetDeviceID and sent by Get_Device_Status on open until something assigns another
    * id.
    */
   public static String DeviceID = "X";
   public static int newDevice = 0;
   public static int Loggedin = 0;
   public static String OutSideContractLogin = "0";  
   public static int WhatApp = 0;
   public static int WhatProgram = 2;
   public static String FlagTransportType = "";
   public static String VehicleStatusID = "";
   public static String Version = "";
   public static String VehicleID = "";
   public static String PersonnalID = "";
   public static String CCActive = "";
   public static String CCData[] = new String[9];
   public static int isServiceRunning = 0;
   public static String serviceLastUpdate = "";
   public static int newMessageNotification;
   public static int newMessageAlertReset = 0;
   public static int newMessageAlertCount = 0;
   public static int LOCLMissedCount = 1;
   public static int SendError = 0;
   public static String LastUpdateResult = "";
   /**
    * Latest GPS fix written by the location listener; 0.0 until the first fix arrives.
    */
   public static double nLongitude;
   public static double nLatitude;
   public static float nSpeed;
   public static float nDirection;
   public static Date refreshTime = new Date();
   public static Date refreshTime2 = new Date();
   /**
    * Set when the class loads. FlagFare warns when it is more than 60 whole seconds older than
    * now, so the age counts from class load until something refreshes it.
    */
   public static Date refreshLOCLTime = new Date();
   public static String personnelIDRequest;
   public static int acceptBanner = 0;
   public static Date lastIntentUpdate = new Date();
   public static String currentMsgID;
   public static int currentMessageCount;
   public static String[][] currentMessages;
   public static String[] gcAutoReplyMsgs;
   public static int rWaitTime = 0;
   public static int rWaitTimeMode = 0;   
   public static long rWaitRunningTime = 0;
   public static int rWaitTimeStartStop = 0;
   public static Date rWaitLastWaitLastTime = new Date();
   public static int rWaitFirstRun = 0;
   public static int rWaitCurrentSeconds = 0;
   public static double tv2Lat = 0.0;
   public static double tv2Long  = 0.0;
   public static double tv2Speed = 0.0;
   public static double tv2Direction = 0.0;
   public static String tv2GPSStatus = "";
   public static int tv2SvsRunning = 0;
   public static double tv2MeterDistance = 0.0;   
   public static int tv2MeterFirstStart = 0;
   public static int tv2MeterWaitTime = 0;
   public static double tv2MeterFare = 0.0;
   public static boolean tv2MeterEverOn = false;
   public static double tv2RunningMiles = 0.0;
   public static int tv2SpanCount = 0;
   public static double tv2WaitFee = 0.0;
   public static int tv2WaitSpan = 0;
   public static double tv2BaseRateFee = 0.0;
   public static double tv2CostPerPartMileFee = 0.0;
   public static String VehicleNumber = "";
   public static String DriverNumber = "";
   public static String DriverPassword = "";
   public static String LoginMessage = "";
   public static String DriverName = "";
   public static String TTSWord = "";
   public static String OutOfRangeGPS = "";
   public static int OutOfRangeFlag = 0;
   public static String OutOfRangeTime = "";
   public static String GPSType;
   /**
    * Set to 1 by FlagFare before it opens tripview2 for a new flag trip.
    */
   public static int IsFlagTrip = 0;
   public static int CloseApp = 0;
   public static String IPAddress;
}
