/*
 * A DrawerLayout that keeps touch sequences which go down or move near the right screen edge until
 * the finger lifts. Otherwise it keeps touches only while the drawer view, found after inflation,
 * is open or visible. Each constructor sets the edge threshold once from the display width.
 */
package ir.jalveno.jalveno.view.custom_view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import ir.jalveno.jalveno.R;

public class CustomDrawerLayout extends DrawerLayout {
    private View drawerList;
    private float edge;
    private int holdDown=0;


    public CustomDrawerLayout (Context context) {
        super(context);
        setScreenDimensionVals(context);
    }

    public CustomDrawerLayout (Context context, AttributeSet attrs) {
        super(context, attrs);
        setScreenDimensionVals(context);
    }

    public CustomDrawerLayout (Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setScreenDimensionVals(context);
    }

    // Touches within 30dp of the right screen edge count as edge touches
    private void setScreenDimensionVals(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int width = metrics.widthPixels;
        // For example, a 1080px-wide screen at density 3 gives 1080 - 90 = 990px.
        edge = width - 30*metrics.density;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children exist only after inflation, so the lookup can't run in the constructors.
        drawerList = findViewById(R.id.drawerList);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        // Runs first so DrawerLayout still drags the drawer. Its return value is replaced by the
        // checks below.
        super.onTouchEvent(ev);

        if(ev.getX()>=edge&&(ev.getAction()==MotionEvent.ACTION_DOWN||ev.getAction()==MotionEvent.ACTION_MOVE)){
            // Persists across events, so later moves away from the edge still return true until
            // ACTION_UP.
            holdDown=1;
        }
        if(ev.getAction()==MotionEvent.ACTION_UP){
            holdDown=0;
        }


        if(holdDown==1){
            return true;
        }

        return isDrawerOpen(drawerList)|| isDrawerVisible(drawerList);
    }
}
