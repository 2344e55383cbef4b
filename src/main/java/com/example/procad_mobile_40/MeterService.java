/*
 * Runs a fare meter as a floating overlay window that shows the current fare and can be dragged
 * anywhere on the screen. onCreate adds the overlay and starts the MeterOn background task. That
 * task loops about once a second while GlobalVars.tv2SvsRunning is 1, reading location and speed
 * from GlobalVars. Each pass adds driven distance or counted wait periods and writes the fare back
 * into GlobalVars. The stop button sets tv2SvsRunning to 0, so the loop ends, makes a final fare
 * calculation, shows it and stops the service. onDestroy then removes the overlay.
 */
package com.example.procad_mobile_40;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.location.Location;
import android.os.AsyncTask;
import android.os.IBinder;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import java.util.Date;
import java.util.List;

/**
 * Started service that owns the overlay view and the meter loop. The loop state lives both in
 * these fields and in the shared GlobalVars counters.
 */
public class MeterService extends Service implements View.OnClickListener {

    private View mFloatingView;

    private View collapsedView;
    private View expandedView;

    private WindowManager mWindowManager;


    private boolean isMeterOn = false;

    /**
     * 0 means moving and 1 means stopped with the wait timer running; it changes from 0 to 1 on
     * the first slow pass.
     */
    private int inWaitMode = 0;
    private double nLatitude = 0;
    private double nLongitude = 0;
    private double nSpeed = 0;
    private double nDirection = 0;
    /**
     * Coordinates of the previous fix; each moving pass measures from here to the current fix.
     */
    private double lastLat = 0;
    private double lastLong = 0;
    private double runningDistance = 0;
    /**
     * False until a non-zero latitude has been seen, so no distance is measured from the 0,0
     * starting values.
     */
    private boolean firstDistance = false;
    private Date nWaitStartDate = new Date();
    /**
     * Start of the wait period not yet charged; it moves forward each time a period is counted or
     * settled.
     */
    private Date nCurrentWaitDate = new Date();

    /**
     * Text log of wait recalculations, one entry per line; it is only ever appended to.
     */
    private String taskUpdate = "";


    public MeterService() {

    }

    @Override
    public IBinder onBind(Intent intent) {

        // Returning null means clients cannot bind; the service only works when started.
        return null;

    }

    @Override
    public void onCreate() {

        super.onCreate();

        Log.d("TripView2Meter","In The Meter Window");

        //Inflate the floating view layout we created
           mFloatingView = LayoutInflater.from(this).inflate(R.layout.layout_floating_meter, null);

        //Add the view to the window.
           WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);

        //Add the view to the window
        mWindowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        // This params object stays in use after addView: the touch listener changes its x, y,
        // width and height and passes it back to updateViewLayout.
        mWindowManager.addView(mFloatingView, params);


        //The root element of the collapsed view layout
        collapsedView = mFloatingView.findViewById(R.id.layoutCollapsedMv);

        //The root element of the expanded view layout
        expandedView = mFloatingView.findViewById(R.id.layoutExpandedMv);

        // Initialize the stop button.
        mFloatingView.findViewById(R.id.buttonStopMv).setOnClickListener(this);

        // A tap on the expanded layout reaches onClick, which sets both the collapsed and the
        // expanded views to visible.
        expandedView.setOnClickListener(this);

        int scale;


        float sc = mFloatingView.getResources().getDisplayMetrics().density;


        ViewGroup.LayoutParams param = mFloatingView.getLayoutParams();

        scale = (int) (400 * sc + 0.5f);

        param.height = 250;

        isMeterOn = true;
        //Start Task to turn On Meter
        MeterOn meterOnTask = new MeterOn();
        // The loop runs only while GlobalVars.tv2SvsRunning is 1, so that flag has to be set
        // before this service is created.
        meterOnTask.execute("On");


        //Drag and move view
        mFloatingView.findViewById(R.id.relativeLayoutParentMv).setOnTouchListener(new View.OnTouchListener() {
            private int initialX;
            private int initialY;
            private float initialTouchX;
            private float initialTouchY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Dragging moves the window by the finger's raw screen offset from where the touch
                // began. For example, if the window starts at x=100 and the touch moves from rawX
                // 500 to 540, the new x is 140.
                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN:
                        //remember where the view and the touch started
                        initialX = params.x;
                        initialY = params.y;
                        initialTouchX = event.getRawX();
                        initialTouchY = event.getRawY();
                        return true;

                    case MotionEvent.ACTION_MOVE:

                        //calculate the X and Y coordinates of the view.
                        params.x = initialX + (int) (event.getRawX() - initialTouchX);
                        params.y = initialY + (int) (event.getRawY() - initialTouchY);

                        // Each move event also sets the window to a fixed size of 400 by 370.
                        params.height = 370;
                        params.width = 400;

                        //Update the layout with new X & Y coordinates
                        mWindowManager.updateViewLayout(mFloatingView, params);

                        Log.d("TripViewMeter", "Action move ix: " + initialX + " iy: " + initialY + " iTx: " + initialTouchX + " iTy: " + initialY + " Rx: " + event.getRawX() + " Ry: " + event.getRawY() + " Px: " + params.x + " PY: " + params.y + " Height: " + params.height + " Width: " + params.width);
                        return true;

                    default:

                        // Other touch actions are not consumed; the child views take their own
                        // clicks before this layout sees them.
                        return false;

                }

            }

        });


    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the addView made in onCreate, so the overlay does not outlive the service.
        if (mFloatingView != null) mWindowManager.removeView(mFloatingView);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.buttonStopMv:
                Log.d("TripView2Meter", "CMeter OFF");
                //Stop the Meter Background Task
                isMeterOn = false;
                // Clearing this shared flag is what ends the while loop in doInBackground, after
                // the pass that is already running. The later stopSelf leads to onDestroy, which
                // removes the overlay.
                GlobalVars.tv2SvsRunning = 0;
                try {
                    Thread.sleep(1000);
                }
                catch (Exception e) {

                }
                //Stop service
                stopSelf();
                break;
            case R.id.layoutExpandedMv:
                collapsedView.setVisibility(View.VISIBLE);
                expandedView.setVisibility(View.VISIBLE);
                break;
        }
    }

    /*
 Run Loop to process Meter Calculations
 */
    private class MeterOn extends AsyncTask<String, Integer, List<String>> {

        @Override
        protected List<String> doInBackground(String... args) {
            Log.d("TripView2Meter", "In BackGround Meter Loop");
            // Pass counter, sent through publishProgress so that each pass refreshes the fare
            // shown on screen.
            Integer cCount = 1;

            while (GlobalVars.tv2SvsRunning == 1) {

                try {

                    //Update Current Location
                    nLongitude = GlobalVars.nLongitude;
                    nLatitude = GlobalVars.nLatitude;
                    nSpeed = GlobalVars.nSpeed;
                    nDirection = GlobalVars.nDirection;
                    cCount = cCount + 1;

                    // Runs only once, because the flag is then set to true. It computes a fare
                    // from any distance and wait time already stored in GlobalVars, even before
                    // this run has measured anything.
                    if (GlobalVars.tv2MeterEverOn == false) {
                        //First start of the meter in the trip
                        //Fare = base rate fee + distance fee + wait time fee
                        double dCount = Math.abs(GlobalVars.tv2MeterDistance / 201.1675);
                        // Fare is the whole eighth-mile spans times the span fee, plus the base
                        // fee, plus the wait periods times the wait fee. For example, 650 m gives
                        // 3.23, which becomes 3 spans. With a fee of 0.50, a base of 3.00 and 2
                        // waits at 0.40, the fare is 1.50 + 3.00 + 0.80 = 5.30.
                        GlobalVars.tv2MeterFare = GlobalVars.tv2CostPerPartMileFee * (int)dCount + GlobalVars.tv2BaseRateFee + ((GlobalVars.tv2MeterWaitTime * GlobalVars.tv2WaitFee));

                        Log.d("TripView2Meter", "First Start Meter Fare: " + GlobalVars.tv2MeterFare);
                        GlobalVars.tv2MeterEverOn = true;

                    }
                    Log.d("TripView2Meter", "Meter Is On Current Fare: " + GlobalVars.tv2MeterFare);

                    // See If Car is Moving or Standing Still
                    Log.d("TripView2Meter", "Current Speed: " + nSpeed);
                    // A speed of 0.9 or less counts as standing still. Only the moving branch adds
                    // distance, so small GPS drift while stopped is not charged as travel.
                    if (nSpeed <= 0.9) {

                        if (inWaitMode == 0) {
                            //status Not waiting
                            //Start Wait Timer
                            inWaitMode = 1;
                            // The timer restarts at each new stop. Any part period left over from
                            // an earlier stop is not carried into this one.
                            nWaitStartDate = new Date();

                            //Set current Date
                            nCurrentWaitDate = nWaitStartDate;
                            Log.d("TripView2Meter", "Wait Mode Was Off Now On - Start Time: " + nWaitStartDate);

                        }

                        Date tW2 = new Date();
                        long diffWait = (tW2.getTime() - nCurrentWaitDate.getTime());
                        //Read timer for the wait span then increment wait time
                        Log.d("TripView2Meter", "Wait Mode Wait StartTime: " + nCurrentWaitDate + " Now: " + tW2 + "  Diff: " + diffWait);
                        // tv2WaitSpan is in seconds and the difference is in milliseconds. With a
                        // span of 60, a stop lasting 61 s adds one period and resets the reference
                        // time. At one pass per second, each further 60 s adds another period.
                        if (diffWait > (GlobalVars.tv2WaitSpan * 1000))
                        {
                            Log.d("TripView2Meter", "In Wait Mode Calc -----: " + nCurrentWaitDate + " Now: " + tW2 + "  Diff: " + diffWait);
                            taskUpdate = taskUpdate + System.getProperty("line.separator") + "Update WaitTime In 60 DiffWait is: " + String.valueOf(diffWait);

                            //Add one wait period to the wait time
                            GlobalVars.tv2MeterWaitTime = GlobalVars.tv2MeterWaitTime + 1;
                            //Update Fare

                            double dCount = Math.abs(GlobalVars.tv2MeterDistance / 201.1675);
                            // The wait count has just gone up, so the fare is rebuilt from all
                            // three parts rather than having an amount added to it.
                            GlobalVars.tv2MeterFare = GlobalVars.tv2CostPerPartMileFee * (int)dCount + GlobalVars.tv2BaseRateFee + (GlobalVars.tv2MeterWaitTime * GlobalVars.tv2WaitFee);
                            Log.d("TripView2Meter", "Time Calc Fare IS: " + GlobalVars.tv2MeterFare + "   Time Count: " + GlobalVars.tv2MeterWaitTime);
                            nCurrentWaitDate = tW2;
                        }

                    }
                    else {
                        //Not Stopped

                        if (inWaitMode == 1) {
                            Date tW2 = new Date();
                            long diffWait = (tW2.getTime() - nCurrentWaitDate.getTime());
                            //Recalculate the fare if most of a wait span has passed
                            Log.d("TripView2Meter", "Moving Wait Mode Wait StartTime: " + nCurrentWaitDate + " Now: " + tW2 + "  Diff: " + diffWait);
                            // When the car starts moving again, a part period longer than the span
                            // minus 10 s (over 50 s for a span of 60) causes a fare recalculation
                            // and a timer reset. This branch does not increase tv2MeterWaitTime.
                            if (diffWait > ((GlobalVars.tv2WaitSpan - 10) * 1000))
                            {
                                Log.d("TripView2Meter", "Moving - Wait Mode Calc -----: " + nCurrentWaitDate + " Now: " + tW2 + "  Diff: " + diffWait);

                                taskUpdate = taskUpdate + System.getProperty("line.separator") + "-- Moving Now Update WaitTime diffWait is: " + String.valueOf(diffWait);

                                double dCount = Math.abs(GlobalVars.tv2MeterDistance / 201.1675);
                                GlobalVars.tv2MeterFare = GlobalVars.tv2CostPerPartMileFee * (int)dCount + GlobalVars.tv2BaseRateFee + (GlobalVars.tv2MeterWaitTime * GlobalVars.tv2WaitFee);

                                nCurrentWaitDate = tW2;
                            }
                            else {
                                // A shorter part period is only noted in taskUpdate. The timer is
                                // not reset, so the next stop starts a new timer anyway.
                                taskUpdate = taskUpdate + System.getProperty("line.separator") + "-- Moving Now - diffWait Was Not Used: " + String.valueOf(diffWait);
                            }

                        }
                        //Mark as not waiting now in motion
                        inWaitMode = 0;
                        // Distance is added only from the second fix onward, after the branch
                        // below has stored a starting point.
                        if (firstDistance) {
                            //firstDistance is set so accumulate distance
                            //Get two coordinate sets and calculate the distance between them in meters
                            //Add meters to running distance
                            Log.d("TripView2Meter", "In Moving --- ");
                            // distanceBetween writes the distance in meters to index 0. Longer
                            // arrays also receive bearing values, so the array must hold at least
                            // one element.
                            float[] rDistance = new float[5];
                            Location.distanceBetween(lastLat, lastLong, nLatitude, nLongitude, rDistance);
                            float distanceInMeters = rDistance[0];
                            // Each one-second step adds to the shared total, so the total keeps
                            // growing across every moving pass and includes any distance that was
                            // already there.
                            GlobalVars.tv2MeterDistance = GlobalVars.tv2MeterDistance + distanceInMeters;

                            //Count of 201.1675 meter (0.125 mile) spans driven
                            double dCount = Math.abs(GlobalVars.tv2MeterDistance / 201.1675);

                            //The cast removes the decimal so only whole spans are charged
                            GlobalVars.tv2MeterFare = (int)dCount * GlobalVars.tv2CostPerPartMileFee + GlobalVars.tv2BaseRateFee + (GlobalVars.tv2MeterWaitTime * GlobalVars.tv2WaitFee);

                            // Only the fare, the miles and the span count are derived from the
                            // total distance; the fare goes up only when a new whole span is
                            // completed.
                            Log.d("TripView2Meter", "In Moving Calculation2 - Calc Count: " + dCount + "  Current Fare: " + GlobalVars.tv2MeterFare);
                            // 1609.34 meters per mile; for example, 650 m is about 0.40 miles.
                            GlobalVars.tv2RunningMiles = GlobalVars.tv2MeterDistance / 1609.34;
                            // Same truncated count that is used in the fare, stored so other code
                            // can read the number of charged spans.
                            GlobalVars.tv2SpanCount = (int)dCount;

                            //Current location becomes the start of the next distance step
                            lastLat = nLatitude;
                            // Without this step, every pass would measure again from the old point
                            // and count the same distance more than once.
                            lastLong = nLongitude;

                        }
                        else {
                            //Check first Distance set yet
                            if (nLatitude != 0) {
                                //first GPS Signal so set the startLoc
                                lastLat = nLatitude;
                                // This pass adds no distance; measuring starts on the next moving
                                // pass.
                                lastLong = nLongitude;
                                //Set flag so accumulate Distance
                                firstDistance = true;
                            }
                        }
                    }
                    //Report count of loops
                    publishProgress(cCount);

                    //Sleep for a second
                    Thread.sleep(1000);
                    // Any exception in a pass, including an interrupted sleep, is logged by the
                    // catch below, and the loop goes on while the flag stays 1.
                    Log.d("TripView2Meter", "In BackGround Meter Sleep: " + cCount);


                }
                catch (Exception ex) {
                    Log.d("TripView2Meter", "In BackGround Meter Error: " + ex.getMessage());

                }



            }

            //BreakOut Of Wait Clear Flags
            GlobalVars.tv2SvsRunning = 0;
            //Meter OFF Do Final Calc
            double dCount = Math.abs(GlobalVars.tv2MeterDistance / 201.1675);
            // Final fare from the totals, worked out once the loop has ended.
            GlobalVars.tv2MeterFare = GlobalVars.tv2CostPerPartMileFee * (int)dCount + GlobalVars.tv2BaseRateFee + (GlobalVars.tv2MeterWaitTime * GlobalVars.tv2WaitFee);



            //Check wait time left
            Date tW2 = new Date();
            long diffWait = (tW2.getTime() - nCurrentWaitDate.getTime());
            Log.d("TripView2Meter", "Wait Mode Wait StartTime: " + nCurrentWaitDate + " Now: " + tW2 + "  Diff: " + diffWait);
            // When stopping, a part period longer than the span minus 30 s (over 30 s for a span
            // of 60) leads to a recalculation. As in the moving case, no wait period is added.
            if (diffWait > ((GlobalVars.tv2WaitSpan - 30) * 1000)) {
                Log.d("TripView2Meter", "In Wait Mode Calc -----: " + nCurrentWaitDate + " Now: " + tW2 + "  Diff: " + diffWait);
                taskUpdate = taskUpdate + System.getProperty("line.separator") + "Meter Off Update WaitTime diffWait is: " + String.valueOf(diffWait);

                //Update Fare
                dCount = Math.abs(GlobalVars.tv2MeterDistance / 201.1675);
                GlobalVars.tv2MeterFare = GlobalVars.tv2CostPerPartMileFee * (int)dCount + GlobalVars.tv2BaseRateFee + (GlobalVars.tv2MeterWaitTime * GlobalVars.tv2WaitFee);

                nCurrentWaitDate = tW2;
            }
            Log.d("TripView2Meter", "Meter Off Checking for mile update, Distance is: " + runningDistance);

            // Resets distance tracking for this task's state, so a later run first needs a fresh
            // fix before measuring.
            firstDistance = false;

            Log.d("TripView2Meter", "In BackGround Meter off");

            // The null result is passed to onPostExecute, which does not use it.
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... result) {

            TextView tvMeterFare = mFloatingView.findViewById(R.id.textView_FareMv);
            // Runs on the UI thread after each publishProgress. Two-decimal formatting shows 5.3
            // as 5.30, using the default locale.
            tvMeterFare.setText(String.format("%.2f", GlobalVars.tv2MeterFare));
            Log.d("TripView2Meter", "In BackGround Report Progress");

        }

        @Override
        protected void onPostExecute(List<String> result) {
            TextView tvMeterFare = mFloatingView.findViewById(R.id.textView_FareMv);
            tvMeterFare.setText(String.format("%.2f", GlobalVars.tv2MeterFare));
            Log.d("TripView2Meter", "In BackGround Post Execute");

            GlobalVars.tv2SvsRunning = 0;
            // Stops the service here as well, so the overlay is also removed when the loop ends
            // because another part of the app cleared tv2SvsRunning.
            stopSelf();
        }


    }


}
