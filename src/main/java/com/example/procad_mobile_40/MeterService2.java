/*
 * Runs a taxi-style fare meter as a started service that shows its figures in a floating overlay
 * window. onCreate adds the overlay, wires a close button and drag handling, then starts a
 * background task that loops every 2 seconds while isMeterOn is true. Each pass reads position and
 * speed from GlobalVars, adds the distance since the last moving fix, counts wait minutes while
 * stopped, and writes the fare back to GlobalVars. publishProgress lets the UI thread copy those
 * GlobalVars values into the overlay. Clearing isMeterOn, from the close button or onDestroy, ends
 * the loop, which then does one last fare pass and a final screen refresh.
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
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Acts as the click listener for the overlay's close button; the fare, wait and position state
 * below is shared between the UI thread and the meter loop.
 */
public class MeterService2 extends Service implements View.OnClickListener {

    private WindowManager mWindowManager;
    private View mFloatingView;
    private View statView;

    private int waitTotal = 0;
    /**
     * Charged once per counted wait span and multiplied by GlobalVars.tv2MeterWaitTime in every
     * fare formula.
     */
    private double waitFee = .40;
    /**
     * Wait span length in seconds; the loop compares it, times 1000, with millisecond differences.
     */
    private int waitSpan = 60;
    private double costPerMile = 2.40;
    /**
     * Charged per whole span of 201.1675 m, one eighth of 1609.34 m.
     */
    private double costPerPartMileFee = .50;
    /**
     * Flat part of every fare, so a trip with no distance and no wait shows 3.50.
     */
    private double baseRateFee = 3.50;
    private double waitCost = 0;
    private double totalCost = 0;
    private volatile boolean isMeterOn = false;
    private boolean meterEverOn = false;
    /**
     * 0 while moving, 1 after a stopped pass has started wait timing.
     */
    private int inWaitMode = 0;
    private String taskError = "";

    /**
     * Copies of the GlobalVars position fields, refreshed at the start of each loop pass.
     */
    private double nLatitude = 0;
    private double nLongitude = 0;
    private double nSpeed = 0;
    private double nDirection = 0;
    /**
     * Position from the previous moving pass; distance is measured from here.
     */
    private double lastLat = 0;
    private double lastLong = 0;
    private double runningDistance = 0;
    private double currentRunningMeters = 0;
    /**
     * False until a moving pass sees a nonzero latitude and records it as the first baseline.
     */
    private boolean firstDistance = false;
    /**
     * nCurrentWaitDate is the baseline for the next wait count and moves forward after each count,
     * so spans are measured from the previous count, not from the stop's start.
     */
    private Date nWaitStartDate = new Date();
    private Date nCurrentWaitDate = new Date();

    /**
     * Grows by one text line per wait event or count.
     */
    private String taskUpdate = "";

    public MeterService2() {
    }


    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not offered; a bindService call ends in this exception, so the service only
        // runs when started.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d("TripView2Meter", "------->2. In The Meter Window");

        //Inflate the floating view layout we created
        mFloatingView = LayoutInflater.from(this).inflate(R.layout.layout_floating_meter_stats, null);

        // A wrap-content overlay window that cannot take focus, so key input keeps going to the
        // app underneath; TYPE_PHONE windows need the draw-over-other-apps permission.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);

        //Add the view to the window
        mWindowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        mWindowManager.addView(mFloatingView, params);


        // Stats panel is shown from the start.
        statView = mFloatingView.findViewById(R.id.layoutStatsMs);
        statView.setVisibility(View.VISIBLE);

        //Close button stops the meter and the service.
        Button mButton = mFloatingView.findViewById(R.id.buttonCloseMs);
        mButton.setOnClickListener(this);

        //scaling vars
        float scale = mFloatingView.getResources().getDisplayMetrics().density;
        // Converts 400 dp to pixels with rounding, e.g. density 2.0 gives 800.
        int dpAsPixelsW = (int) (400 * scale + 0.5f);

        mFloatingView.getLayoutParams().height = 250;


        /////////////////////////////////////////////////////////////////////////////
        ///////// START Meter Thread //////////////////////////////////////////////////////

        try {

            isMeterOn = true;

            MeterOn meterOnT = new MeterOn();
            // The view was already added above, so progress updates from this task can reach its
            // text views.
            meterOnT.execute("On");

        }catch(Exception ex) {
            Log.d("TripView2Meter", "------->2. Background error: " + ex.getMessage());
        }

        //////////////////////////////////////////////////////////////////////////////
        // END Meter thread ///////////////////////////////////////////////////////


        Log.d("TripView2Meter", "------->2. After Started");



        //Drag and move floating view using user's touch action.
        mFloatingView.findViewById(R.id.relativeLayoutParentMs).setOnTouchListener(new View.OnTouchListener() {
            // Window position and finger position saved at ACTION_DOWN; each move is applied as an
            // offset from these.
            private int initialX;
            private int initialY;
            private float initialTouchX;
            private float initialTouchY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Now based on Touch update Layout param
                switch (event.getAction()) {
                    // Record where the window and the finger were so later moves are relative to
                    // this press.
                    case MotionEvent.ACTION_DOWN:
                        //remember the initial position.
                        initialX = params.x;
                        initialY = params.y;

                        //get the touch location..
                        initialTouchX = event.getRawX();
                        initialTouchY = event.getRawY();

                        Log.d("TripView2Meter", "---------->>>>>  Action Down: ix: " + initialX + " iy: " + initialY + "  iTx: " + initialTouchX + "  iTy: " + initialTouchY);

                        return true;

                    // Consumed so the release does not fall through to other handlers.
                    case MotionEvent.ACTION_UP:
                        //Tap on the stats does nothing.
                        return true;

                    // New position is the starting position plus the finger's travel, e.g.
                    // initialX 100 and a 30 px drag right gives x = 130.
                    case MotionEvent.ACTION_MOVE:
                        //The changing params of floating view


                        params.x = initialX + ((int) (event.getRawX() - initialTouchX) );
                        params.y = initialY + ((int) (event.getRawY() - initialTouchY) );

                        //update the layout parameters
                        params.height = 900;
                        params.width = 600;
                        // Applies both the new position and the fixed 600 by 900 pixel size, so
                        // the first drag also resizes the window.
                        mWindowManager.updateViewLayout(mFloatingView, params);
                        
                        Log.d("TripView2Meter", "--------->>>>   Action move ix: " + initialX + " iy: " + initialY + " iTx: " + initialTouchX + " iTy: " + initialTouchY + " Rx: " + event.getRawX() + " Ry: " + event.getRawY() + " Px: " + params.x + " PY: " + params.y);

                        return true;
                }
                // Other actions are not consumed.
                return false;
            }
        });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // however the service is stopped, the meter loop ends with it
        isMeterOn = false;
        // Clearing the flag first lets the meter loop leave at its next check.
        if (mFloatingView != null) mWindowManager.removeView(mFloatingView);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.buttonCloseMs:
                //Close meter and stop service.
                //Stopping the background service
                isMeterOn = false;
                try {
                    // Blocks the UI thread for one second after clearing the flag, before the
                    // service is stopped.
                    Thread.sleep(1000);
                } catch (Exception ex) {
                }
                Log.d("TripView2Meter", "-------->2. Closing 2");
                // Stopping the service leads to onDestroy, which removes the overlay.
                this.stopSelf();
                break;
        }
    }


    /**
     * Background meter loop; doInBackground updates the fare while onProgressUpdate and
     * onPostExecute show it on the UI thread.
     */
    private class MeterOn extends AsyncTask<String, Integer, List<String>> {



        @Override
        protected List<String> doInBackground(String... strings) {

            Log.d("TripView2Meter", "In BackGround Meter Loop");

            // Starts at 1 and is raised before the first publish, so the first progress value is
            // 2.
            Integer cCount = 1;
            Integer cTime = 1;
            // Stays 1 while the loop runs and is set back to 0 once it ends.
            GlobalVars.tv2SvsRunning = 1;

                // isMeterOn is written on the UI thread and is volatile, so the loop sees the change
                // within its 2 s cycle.
                while (isMeterOn) {
                        try {

                            // Snapshot of the shared position for this pass; nSpeed is overwritten
                            // here each time, so any scaled value from a previous pass is lost.
                            nLongitude = GlobalVars.nLongitude;
                            nLatitude = GlobalVars.nLatitude;
                            nSpeed = GlobalVars.nSpeed;
                            nDirection = GlobalVars.nDirection;

                        cCount++;


                        // The first pass of a fresh meter sets the fare from whatever distance and
                        // wait count GlobalVars already holds, e.g. 0 m and 0 waits gives 3.50.
                        if (!GlobalVars.tv2MeterEverOn) {
                                double dCount = (Math.abs(GlobalVars.tv2MeterDistance / 201.1675));
                                GlobalVars.tv2MeterFare = (costPerPartMileFee * (int)dCount) + baseRateFee + (GlobalVars.tv2MeterWaitTime * waitFee);
                                Log.d("TripView2Meter", "First Start Meter Fare: " + GlobalVars.tv2MeterFare);
                                GlobalVars.tv2MeterEverOn = true;

                        }
                        Log.d("TripView2Meter", "Meter Is On Current Fare: " + GlobalVars.tv2MeterFare);
                        Log.d("TripView2Meter", "Current Speed: " + nSpeed);
                        // Stopped test uses the raw speed read this pass, before any scaling.
                        if (nSpeed <= 0.9) {
                            //Now record how long this stop is
                            if (inWaitMode == 0) {
                                //Start wait mode
                                nWaitStartDate = new Date();
                                nCurrentWaitDate = nWaitStartDate;
                                Log.d("TripView2Meter", "Wait Mode Was Off Now On - Start Time: " + nWaitStartDate);
                                inWaitMode = 1;

                            }

                            //Regardless if meter is alrady on -- we should check for new wait time.
                            Date tW2 = new Date();
                            // Milliseconds since the last wait count or since this stop began.
                            long diffWait = (tW2.getTime() - nCurrentWaitDate.getTime());

                            Log.d("TripView2Meter", "Wait Mode Wait StartTime: " + nCurrentWaitDate + " Now: " + tW2 + "  Diff: " + diffWait);

                            //Now see if the wait span is completed - watch out for drift -- measure from previous calc
                            if ( diffWait > (waitSpan * 1000)) {
                                //Add wait time here and calc/post deel
                                Log.d("TripView2Meter", "In Wait Mode Calc -----: " + nCurrentWaitDate + " Now: " + tW2 + "  Diff: " + diffWait);
                                taskUpdate = taskUpdate + System.getProperty("line.separator") + "Update WaitTime In 60 DiffWait is: " + diffWait;

                                // One wait span counted; e.g. 2 waits and 0 m gives 3.50 + 2 *
                                // 0.40 = 4.30.
                                GlobalVars.tv2MeterWaitTime++;
                                double dCount = (Math.abs(GlobalVars.tv2MeterDistance / 201.1675));
                                GlobalVars.tv2MeterFare = (costPerPartMileFee * (int)dCount) + baseRateFee + (GlobalVars.tv2MeterWaitTime * waitFee);
                                Log.d("TripView2Meter", "Time Calc Fare IS: " + GlobalVars.tv2MeterFare + "   Time Count: " + GlobalVars.tv2MeterWaitTime);
                                // With 2 s passes the check is strictly greater than 60000 ms, so
                                // a stop starting at 0 is first counted near 62 s, and the next
                                // near 124 s.
                                nCurrentWaitDate = tW2;

                            }







                        } else {
                            //We are moving and the meter should be running
                            if (inWaitMode == 1) {
                                //Check the time elapsed since the last wait calculation and recalculate the fare.
                                Date tW2 = new Date();
                                long diffWait = (tW2.getTime() - nCurrentWaitDate.getTime());
                                Log.d("TripView2Meter", "Moving Wait Mode Wait StartTime: " + nCurrentWaitDate + " Now: " + tW2 + "  Diff: " + diffWait);

                                // When moving resumes after a wait, a partial span over 50 s only
                                // recalculates the fare; the wait count is not raised.
                                if (diffWait > ((waitSpan - 10) * 1000)) {
                                    //Recalculate and post the fare
                                    Log.d("TripView2Meter", "Moving - Wait Mode Calc -----: " + nCurrentWaitDate + " Now: " + tW2 + "  Diff: " + diffWait);
                                    taskUpdate = taskUpdate + System.getProperty("line.separator") + "-- Moving Now Update WaitTime diffWait is: " + diffWait;

                                    double dCount = (Math.abs(GlobalVars.tv2MeterDistance / 201.1675));
                                    GlobalVars.tv2MeterFare = (costPerPartMileFee * (int)dCount) + baseRateFee + (GlobalVars.tv2MeterWaitTime * waitFee);
                                    nCurrentWaitDate = tW2;
                                } else {
                                    taskUpdate = taskUpdate + System.getProperty("line.separator") + "-- Moving Now - diffWait Was Not Used: " + diffWait;
                                }

                            }

                            // Leaving wait mode means the next stop starts timing from scratch.
                            inWaitMode = 0;

                            // The first moving pass with a nonzero latitude only records a
                            // baseline and adds no distance.
                            if (!firstDistance) {

                                    //Grab the first lat / long
                                if (nLatitude != 0) {
                                    lastLat = nLatitude;
                                    lastLong = nLongitude;
                                    firstDistance = true;
                                }

                            } else {



                                // Scales the speed by 2.2369, the metres-per-second to
                                // miles-per-hour ratio, and truncates it to a whole number for
                                // display.
                                nSpeed = (int) (GlobalVars.nSpeed * 2.2369);
                                Log.d("TripView2Meter", "In Moving --- ");

                                //Get the distance since the last position and add to running total
                                //We cant use speed because it lags when starting -- it loses the distance
                                float [] rDistance = new float[5];

                                // Location.distanceBetween writes the distance in metres to
                                // element 0; stopped passes do not move the baseline, so the first
                                // moving pass after a stop covers everything since the last moving
                                // fix.
                                Location.distanceBetween(lastLat, lastLong, nLatitude, nLongitude, rDistance);
                                float distanceInMeters = rDistance[0];
                                // Distance accumulates in GlobalVars, so it carries over between
                                // meter runs unless reset elsewhere.
                                GlobalVars.tv2MeterDistance = GlobalVars.tv2MeterDistance + distanceInMeters;
                                Log.d("TripView2Meter", "In Moving -- runningDistance: " + GlobalVars.tv2MeterDistance);


                                double dCount = (Math.abs(GlobalVars.tv2MeterDistance / 201.1675));

                                // Whole 1/8-mile spans only: dCount is cast to int, so a partial
                                // span adds nothing, here as at the other fare sites. Example:
                                // 500 m / 201.1675 = 2.49 spans, giving 2 * 0.50 + 3.50 = 4.50.
                                GlobalVars.tv2MeterFare = ((int)dCount * costPerPartMileFee) + baseRateFee + (GlobalVars.tv2MeterWaitTime * waitFee);
                                Log.d("TripView2Meter", "In Moving Calculation2 - Calc Count: " + dCount + "  Current Fare: " + GlobalVars.tv2MeterFare);


                                //update screen with last loc if we have moved
                                GlobalVars.tv2RunningMiles = (GlobalVars.tv2MeterDistance/1609.34);
                                // tv2RunningMiles is metres over 1609.34, e.g. 500 m shows 0.31;
                                // the span count uses the same truncation as the fare.
                                GlobalVars.tv2SpanCount = (int) dCount;

                                //Now set the new last position
                                lastLat = nLatitude;
                                // This fix becomes the baseline for the next moving pass.
                                lastLong = nLongitude;

                            }

                        }




                            //Now send the result
                            publishProgress(cCount);
                            // publishProgress queues a UI refresh before the 2 s sleep that sets
                            // the loop's pace.
                            Thread.sleep(2000);
                            Log.d("TripView2Meter", "In BackGround Meter Sleep: " + cCount);
                     } catch (Exception ex) {
                        // An exception skips the rest of the pass, including the publish and the
                        // sleep, and the loop goes on.
                        Log.d("TripView2Meter", "In BackGround Meter Error: " + ex.getMessage());
                    }


            }


            // Loop has ended because isMeterOn was cleared; the fare is recomputed once from the
            // final distance and wait count.
            GlobalVars.tv2SvsRunning = 0;
            double dCount = (Math.abs(GlobalVars.tv2MeterDistance / 201.1675));
            GlobalVars.tv2MeterFare = (costPerPartMileFee * (int)dCount) + baseRateFee + (GlobalVars.tv2MeterWaitTime * waitFee);


            //recalculate the fare after service is off
            Date tW2 = new Date();
            // If no stop ever happened, nCurrentWaitDate is still the time the service object was
            // created.
            long diffWait = (tW2.getTime() - nCurrentWaitDate.getTime());
            Log.d("TripView2Meter", "Wait Mode Wait StartTime: " + nCurrentWaitDate + " Now: " + tW2 + "  Diff: " + diffWait);

            //Now see if enough time has elapsed for a count
            if ( diffWait > ((waitSpan - 30) * 1000)) {

                // Past 30 s the fare is recalculated again and the baseline moves, but the wait
                // count is not raised.
                Log.d("TripView2Meter", "In Wait Mode Calc -----: " + nCurrentWaitDate + " Now: " + tW2 + "  Diff: " + diffWait);
                taskUpdate = taskUpdate + System.getProperty("line.separator") + "Meter Off Update WaitTime diffWait is: " + diffWait;

                dCount = (Math.abs(GlobalVars.tv2MeterDistance / 201.1675));
                GlobalVars.tv2MeterFare = (costPerPartMileFee * (int)dCount) + baseRateFee + (GlobalVars.tv2MeterWaitTime * waitFee);
                nCurrentWaitDate = tW2;

            }

            Log.d("TripView2Meter", "Meter Off Checking for mile update, Distance is: " + runningDistance);

            // Reset so a new loop takes a fresh first position instead of measuring from the old
            // one.
            firstDistance = false;
            Log.d("TripView2Meter", "In BackGround Meter off");
            return null;
        }


        @Override
        protected void onProgressUpdate(Integer... result) {

            // Runs on the UI thread; the published count is not used, and every field shown comes
            // from GlobalVars except nSpeed.
            TextView tvSpeed = (TextView) mFloatingView.findViewById(R.id.textView_SpeedMs);
            tvSpeed.setText(String.valueOf(nSpeed));

            TextView tvDistance = (TextView) mFloatingView.findViewById(R.id.textView_DistanceMs);
            // Locale.ENGLISH keeps a dot as the decimal separator; distance shows metres to 8
            // places.
            tvDistance.setText(String.format(Locale.ENGLISH, "%.8f", GlobalVars.tv2MeterDistance));

            TextView tvDistanceMiles = (TextView) mFloatingView.findViewById(R.id.textView_DistanceMilesMs);
            tvDistanceMiles.setText(String.format(Locale.ENGLISH, "%.2f", GlobalVars.tv2RunningMiles));

            TextView tvSpanCount = (TextView) mFloatingView.findViewById(R.id.textView_8CountMs);
            tvSpanCount.setText(String.valueOf(GlobalVars.tv2SpanCount));

            TextView tvWait = (TextView) mFloatingView.findViewById(R.id.textView_WCountMs);
            tvWait.setText(String.valueOf(GlobalVars.tv2MeterWaitTime));

            TextView tvFare = (TextView) mFloatingView.findViewById(R.id.textView_FareMs);
            tvFare.setText(String.format(Locale.ENGLISH, "%.2f", GlobalVars.tv2MeterFare));

            Log.d("TripView2Meter", "In BackGround Report Progress");

        }

        /**
         * Shows the values left by the final fare pass once the loop has ended.
         */
        @Override
        protected void onPostExecute(List<String> result) {
            //Update screen for last time

            TextView tvSpeed = (TextView) mFloatingView.findViewById(R.id.textView_SpeedMs);
            tvSpeed.setText(String.valueOf(nSpeed));

            TextView tvDistance = (TextView) mFloatingView.findViewById(R.id.textView_DistanceMs);
            tvDistance.setText(String.format(Locale.ENGLISH, "%.8f", GlobalVars.tv2MeterDistance));

            TextView tvDistanceMiles = (TextView) mFloatingView.findViewById(R.id.textView_DistanceMilesMs);
            tvDistanceMiles.setText(String.format(Locale.ENGLISH, "%.2f", GlobalVars.tv2RunningMiles));

            TextView tvSpanCount = (TextView) mFloatingView.findViewById(R.id.textView_8CountMs);

            tvSpanCount.setText(String.valueOf(GlobalVars.tv2SpanCount));

            TextView tvWait = (TextView) mFloatingView.findViewById(R.id.textView_WCountMs);
            tvWait.setText(String.valueOf(GlobalVars.tv2MeterWaitTime));

            TextView tvFare = (TextView) mFloatingView.findViewById(R.id.textView_FareMs);
            tvFare.setText(String.format(Locale.ENGLISH, "%.2f", GlobalVars.tv2MeterFare));

            Log.d("TripView2Meter", "In BackGround Post Execute");

            // Same running flag that doInBackground already cleared after the loop.
            GlobalVars.tv2SvsRunning = 0;

        }
    }



}
