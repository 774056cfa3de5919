/*
 * Hosts two DragGalleryLayouts, a top one of renderer items (type 1) and a bottom one of server
 * items (type 2), and keeps the list of DevicePair connections between them. onDraw draws a line
 * for every pair, a live line while an item is dragged and an orange line to the hovered target.
 * connectDevice treats the dragged item as the server and the drop target as the renderer. A
 * dragged resource (type 2) first has its server paired with the target renderer, then the
 * listener is asked to play it, and a fling across lines disconnects every pair it crosses.
 * prepareRenderGallery and prepareServerGallery must run after inflation and before touch or
 * drawing, because most methods use both galleries and their rects without null checks. On tablets
 * the galleries slide 40 pixels toward each other while no pair exists and back once one does.
 */
package com.philips.simplyshare.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Adapter;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.philips.simplyshare.R;
import com.philips.simplyshare.SimplyshareApplication;
import com.philips.simplyshare.listener.ConnectChangeListener;
import com.philips.simplyshare.listener.Draggable;
import com.philips.simplyshare.util.ComputeTool;
import com.philips.simplyshare.util.GeometryUtil;
import com.philips.simplyshare.util.OurLog;
import com.philips.twonky.TwonkyManager;
import com.philips.twonky.listenter.ShorterLongClickListener;
import com.philips.twonky.pojo.DataListItem;
import com.philips.twonky.pojo.DevicePair;
import com.pv.twonkysdk.Enums;
import com.pv.twonkysdk.list.ListItem;

import java.util.ArrayList;

public class MainLayout extends RelativeLayout implements Draggable,GestureDetector.OnGestureListener {

    private static final String TAG="MainLayout";

    /**
     * Area codes returned by getAreaByPoint; any point outside both gallery rects gives -1.
     */
    private static final int AREA_GALLERY_TOP=1;

    private static final int AREA_GALLERY_BOTTOM=2;

    /**
     * Margin given to both galleries when animateCloser ends; it equals the 40-pixel translate
     * distance used there.
     */
    private static final int UNCONNECT_PADDING=40;

    /*
     * Connections 
     */
    private final ArrayList<DevicePair> pairs = new ArrayList<DevicePair>();
    
    private Paint paintNormal; // using fill mode to draw a lines in
                               // MainLayout's canvas, it will be draw when when
                               // connecting several devices
    
    private Paint paintHightLight; // when select using renderDevice to connect
                                   // one serverDevice, it is used

    private DragGalleryLayout topGallery;

    /**
     * Assigned in prepareServerGallery, as topGallery is in prepareRenderGallery; most methods
     * here dereference both without a null check.
     */
    private DragGalleryLayout bottomGallery;

    /**
     * Captured once from getRect in the prepare methods and not refreshed afterwards in this
     * class; getAreaByPoint tests raw screen coordinates against these rects.
     */
    private Rect topGalleryRect;

    private Rect bottomGalleryRect;

    private Context mContext;

    /*
     * Left/Right(Move) ImageButtons of the galleries
     */
    private ImageButton topMoveLeftButton;

    /**
     * The four arrow buttons are looked up lazily by findViews and handed to their galleries in
     * the prepare methods.
     */
    private ImageButton topMoveRightButton;

    private ImageButton bottomMoveLeftButton;

    private ImageButton bottomMoveRightButton;

    /**
     * Fed every event by onTouchEvent; of the gesture callbacks only onFling does any work.
     */
    private GestureDetector gestureDetector;

    /**
     * Gives a 50 ms buzz when a server item is long-pressed to start a drag.
     */
    private Vibrator vibrator;

    /**
     * Current drag source and drop target, set by setDragingViewInfo and setTargetViewInfo and
     * read by onDraw and connectDevice. In a resource drop draggingObj is swapped for the matching
     * server item, so connectDevice can treat it as the server.
     */
    private Draggable draggingObj,targetObj;
    
    /**
     * Latest finger position of the drag, the loose end of the live line drawn in onDraw.
     */
    private Point currentDragging; 
    
    /**
     * Set from outside through setDragging; while true onDraw draws the live line and
     * setTargetViewInfo holds off connecting until the finger is lifted.
     */
    private boolean isDragging=false;

    /**
     * Time in ms of the last connect attempt that passed the throttle in connectDevice.
     */
    private long limitTime;

    private ConnectChangeListener connectChangeListener;

    /**
     * Picks the line width (14 on tablets, 10 otherwise) and gates both gallery animations.
     */
    private boolean isPad;

    /**
     * Redraw loop started by dispatchTouchEvent; kept so a running loop can be extended instead of
     * started twice.
     */
    private RefreshTask refreshTask;
    
    /**
     * Delayed animation run after a pair is added or removed; a running one is cancelled before a
     * new one starts.
     */
    private DeviceAnimateTask animateTask;
    
    /**
     * True after animateCloser starts and false after animateFarAway starts; DeviceAnimateTask
     * reads it to decide whether to move the galleries apart.
     */
    private boolean isCloser;
    
    /**
     * All three constructors store the context before setup, which needs it for resources and
     * system services.
     */
    public MainLayout(Context context) {
        super(context);
        this.mContext=context;
        setup();
    }

    public MainLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext=context;
        setup();
    }

    public MainLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext=context;
        setup();
    }

    private void setup(){
        setBackgroundDrawable(((SimplyshareApplication)mContext.getApplicationContext()).getQualityBackgound(R.drawable.bg_simple_share));
        vibrator =  (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
        // A ViewGroup skips onDraw by default; clearing this flag lets the connection lines be
        // painted.
        this.setWillNotDraw(false);
        paintNormal= new Paint();
        paintNormal.setAntiAlias(true);
        paintNormal.setColor(Color.WHITE);
        paintNormal.setDither(true);
        paintNormal.setStyle(Paint.Style.FILL);
        paintNormal.setStrokeJoin(Paint.Join.ROUND);
        paintNormal.setStrokeCap(Paint.Cap.ROUND);
        paintNormal.setStrokeWidth(2);
        
        paintHightLight= new Paint();
        paintHightLight.setAntiAlias(true);
        paintHightLight.setColor(mContext.getResources().getColor(R.color.orange));
        paintHightLight.setDither(true);
        paintHightLight.setStyle(Paint.Style.FILL);
        paintHightLight.setStrokeJoin(Paint.Join.ROUND);
        paintHightLight.setStrokeCap(Paint.Cap.ROUND);
        paintHightLight.setStrokeWidth(2);
        
        // The layout itself is the gesture listener.
        gestureDetector = new GestureDetector(this);
        isPad=ComputeTool.isPad(mContext);
    }

    /**
     * Resolves the gallery arrow buttons by id; valid only once the child views are inflated.
     */
    private void findViews(){
        topMoveLeftButton=(ImageButton)findViewById(R.id.topMoveLeft);
        topMoveRightButton=(ImageButton)findViewById(R.id.topMoveRight);
        bottomMoveLeftButton=(ImageButton)findViewById(R.id.bottomMoveLeft);
        bottomMoveRightButton=(ImageButton)findViewById(R.id.bottomMoveRight);
    }

    /**
     * Each of the three drawing steps has its own try block, so an exception in one (a null point
     * or a failed cast) skips only that step and is swallowed.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        try {
            if (pairs.size() > 0) {
                // Refreshes each pair's end points from where the items sit now, so the lines
                // follow gallery scrolling before they are drawn.
                updateDeviceStyle();
                for (DevicePair connection : pairs) {
                    Point lineFirstPoint = connection.getLineFirstPoint();
                    Point lineEndPoint = connection.getLineEndPoint();
                    Path path = GeometryUtil.calculatePathBy2Point(lineFirstPoint, lineEndPoint, isPad ? 14 : 10);
                    if (path != null) {
                        canvas.drawPath(path, paintNormal);
                    }
                }
            }
        }catch (Exception e){}

        // calculating path for real-time point dragging
        try {
            // Live line from the dragged item's connect point to the finger, only while the drag
            // is in progress.
            if (draggingObj != null && currentDragging != null && isDragging) {
                Point drawPoint1 = ((DeviceItemView) draggingObj).getConnectPoint();
                Point drawPoint2 = currentDragging;
                Path drawPath = GeometryUtil.calculatePathBy2Point(drawPoint1, drawPoint2, isPad ? 14 : 10);
                if (drawPath != null) {
                    canvas.drawPath(drawPath, paintNormal);
                }
            }
        }catch (Exception e){}
        try {
            // The orange line to a hovered target is drawn only for device drags (type 1), with
            // the thinner width 6.
            if (targetObj != null && isDragging && draggingObj.getDragType() == 1) {
                DeviceItemView deviceItem = (DeviceItemView) targetObj;
                Point targetPoint = deviceItem.getConnectPoint();
                Path path = GeometryUtil.calculatePathBy2Point(currentDragging, targetPoint, 6);
                if (path != null) {
                    canvas.drawPath(path, paintHightLight);
                }
            }
        }catch (Exception e){}
    }

    /**
     * Tablets only: over 300 ms the top gallery slides 40 pixels down and the bottom gallery 40
     * pixels up, decelerating. Only the bottom set has a listener; both run for the same time, so
     * its end handler clears both animations and replaces the translation with UNCONNECT_PADDING
     * margins.
     */
    public  void animateCloser(){
        if(isPad){
            isCloser=true;
            long duration=300;
            AnimationSet serverAnimationSet = new AnimationSet(true);
            AnimationSet rendererAnimationSet =new AnimationSet(true);
            serverAnimationSet.setFillAfter(true);
            rendererAnimationSet.setFillAfter(true);
            serverAnimationSet.setInterpolator(new DecelerateInterpolator());
            rendererAnimationSet.setInterpolator(new DecelerateInterpolator());
            TranslateAnimation serverTranslateAnimation = new TranslateAnimation(0,0,0,-40);
            serverTranslateAnimation.setFillAfter(true);
            serverTranslateAnimation.setDuration(duration);
            serverAnimationSet.addAnimation(serverTranslateAnimation);
            serverAnimationSet.setAnimationListener(new Animation.AnimationListener(){
                @Override
                public void onAnimationStart(Animation animation) {
                    Log.d(TAG,"animateCloser onAnimationStart");
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                    Log.d(TAG,"animateCloser onAnimationRepeat");
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    Log.d(TAG,"animateCloser onAnimationEnd");
                    // Clearing drops the fill-after translation; the margin set next then holds
                    // the new position.
                    topGallery.clearAnimation();
                    bottomGallery.clearAnimation();
                    topGallery.setMaring(UNCONNECT_PADDING);
                    bottomGallery.setMaring(UNCONNECT_PADDING);
                }
            });
            TranslateAnimation rendererTranslateAnimation = new TranslateAnimation(0,0,0,40);
            rendererTranslateAnimation.setFillAfter(true);
            rendererTranslateAnimation.setDuration(duration);
            rendererAnimationSet.addAnimation(rendererTranslateAnimation);
            topGallery.startAnimation(rendererAnimationSet);
            bottomGallery.startAnimation(serverAnimationSet);
            }
    }
    /**
     * Reverse of animateCloser over 500 ms: top moves up 40, bottom down 40, and at the end both
     * margins return to 0.
     */
    public  void animateFarAway(){
        if(isPad){
            isCloser=false;
            long duration=500;
            AnimationSet serverAnimationSet = new AnimationSet(true);
            AnimationSet rendererAnimationSet =new AnimationSet(true);
            serverAnimationSet.setFillAfter(true);
            rendererAnimationSet.setFillAfter(true);
            serverAnimationSet.setInterpolator(new DecelerateInterpolator());
            rendererAnimationSet.setInterpolator(new DecelerateInterpolator());
            TranslateAnimation serverTranslateAnimation = new TranslateAnimation(0,0,0,40);
            serverTranslateAnimation.setFillAfter(true);
            serverTranslateAnimation.setDuration(duration);
            serverAnimationSet.addAnimation(serverTranslateAnimation);
            TranslateAnimation rendererTranslateAnimation = new TranslateAnimation(0,0,0,-40);
            rendererTranslateAnimation.setFillAfter(true);
            rendererTranslateAnimation.setDuration(duration);
            rendererAnimationSet.addAnimation(rendererTranslateAnimation);
            serverAnimationSet.setAnimationListener(new Animation.AnimationListener(){
                @Override
                public void onAnimationStart(Animation animation) {
                    Log.d(TAG,"animateFarAway onAnimationStart");
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                    Log.d(TAG,"animateFarAway onAnimationRepeat");
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    Log.d(TAG,"animateFarAway onAnimationEnd");
                    topGallery.clearAnimation();
                    bottomGallery.clearAnimation();
                    topGallery.setMaring(0);
                    bottomGallery.setMaring(0);
                }
            });
            topGallery.startAnimation(rendererAnimationSet);
            bottomGallery.startAnimation(serverAnimationSet);
        }
    }
    
    /**
     * Linear search comparing each pair's renderer with equals; gives the index of the first match
     * or -1.
     */
    private int indexOfRenderPairList(DataListItem data){
        int i = 0;
        for (DevicePair connections : pairs) {
            DataListItem render = connections.getRender();
            if (render.equals(data)) {
                return i;
            }
            i++;
        }
        return -1;
    }
    
    public boolean isRendererConntected(DataListItem rendererItem){
        return indexOfRenderPairList(rendererItem)>-1;
    }
    
    /**
     * Same search as indexOfRenderPairList but on the server side of each pair.
     */
    private int indexOfServerPairList(DataListItem data){
        int i = 0;
        for (DevicePair connections : pairs) {
            DataListItem server = connections.getServer();
            if (server.equals(data)) {
                return i;
            }
            i++;
        }
        return -1;
    }
    
    public boolean isServerConntected(DataListItem serverItem){
        return indexOfServerPairList(serverItem)>-1;
    }

    /**
     * Paint all selected or distal DeviceItemView
     */
    private void updateDeviceStyle(){
        int topGalleryChildCount=topGallery.getChildCount();
        int i=0;
        for(i=0;i< topGalleryChildCount;i++){
            DeviceItemView child=(DeviceItemView)topGallery.getChildAt(i);
            int containIndex=indexOfRenderPairList(child.getData());
            if(containIndex >= 0) {
                DevicePair dp=pairs.get(containIndex);
                dp.setLineEndPoint(child.getConnectPoint());
                child.setConnected(true, false);
            }else{
                child.setConnected(false, false);
                if(isConnected()){
                    child.setIconAlpha(100);
                }else{
                    child.setIconAlpha(255);
                }
            }
        }
        int bottomGalleryChildCount=bottomGallery.getChildCount();
        for(i=0;i<bottomGalleryChildCount;i++){
            DeviceItemView child=(DeviceItemView)bottomGallery.getChildAt(i);
            int containIndex=indexOfServerPairList(child.getData());
            if(containIndex>=0){
                child.setConnected(true,true);
                // One server may feed several renderers, so every pair holding it gets the new
                // start point.
                ArrayList<DevicePair> serverWithMultRender=getMultRenderServers(child);
                if(serverWithMultRender.size()>0){
                    for(DevicePair connection : serverWithMultRender){
                        connection.setLineFirstPoint(child.getConnectPoint());
                    }
                }else{
                    DevicePair dp=pairs.get(containIndex);
                    dp.setLineFirstPoint(child.getConnectPoint());
                }
            }else{
                child.setConnected(false, true);
                if(isConnected()){ //Set transparent
                    child.setIconAlpha(100);
                }else{
                    child.setIconAlpha(255);
                }
            }
            
        }
        
    }

    public boolean isCloser(){
        return isCloser;
    }
    
    /**
     * Collects every pair whose server equals the child's data; a null child gives an empty list.
     */
    private ArrayList<DevicePair> getMultRenderServers(DeviceItemView child){
        ArrayList<DevicePair> servers=new ArrayList<DevicePair>();
        if(child != null){
            int i=0;
            for(DevicePair connection:pairs){
                if(connection.getServer().equals(child.getData())){
                    servers.add(connection);
                }
                i++;
            }
        }
        return servers;
    }

    /**
     * Keeps redrawing the connection lines while a gallery is touched
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (!isDragging && isConnected()) {
            Point touchPoint = new Point((int) ev.getRawX(), (int) ev.getRawY());
            int touchArea = getAreaByPoint(touchPoint);
            if (touchArea == AREA_GALLERY_TOP || touchArea == AREA_GALLERY_BOTTOM) {
                if (refreshTask == null || refreshTask.getStatus() == AsyncTask.Status.FINISHED) {
                    refreshTask = new RefreshTask();
                    refreshTask.execute();
                } else {
                    refreshTask.tmp = RefreshTask.invokeTime;
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Returning true keeps the down, move and up events coming to this view, which the detector
     * needs to recognise a fling.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        return true;
    }

    /**
     * Pairs are collected first and disconnected afterwards, because disConnect removes from pairs
     * and removing inside the for-each loop would throw ConcurrentModificationException, which the
     * catch would then swallow.
     */
    private void cutLine(Point point1,Point point2){
        int size=pairs.size();
        try{
        if(size>0){
            ArrayList<DevicePair> cutPairs=new ArrayList<DevicePair>();
            for(DevicePair connections:pairs){
                Point firstPoint=connections.getLineFirstPoint();
                Point endPoint=connections.getLineEndPoint();
                boolean isCross=GeometryUtil.isCrossing(point1, point2, firstPoint, endPoint);
                if(isCross){
                    cutPairs.add(connections);
                }
            }
            for(DevicePair connection:cutPairs){
                Log.d("MainLayout","---->cut: "+connection);
                disConnect(connection);
            }
        }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Removes the pair, reports the loss to the listener (renderer, then server), schedules the
     * gallery animation, and refreshes gallery state, item styles and lines.
     */
    public void disConnect(DevicePair pair) {
        if (pair != null) {
            pairs.remove(pair);
            if (connectChangeListener != null) {
                connectChangeListener.OnConnectStateChange(false, pair.getRender(), pair.getServer());
            }
            // Only the latest state change should drive the delayed animation, so a running task
            // is cancelled first.
            if(animateTask != null && animateTask.getStatus().equals(AsyncTask.Status.RUNNING)){
                animateTask.cancel(true);
            }
            animateTask=new DeviceAnimateTask();
            animateTask.execute();
            topGallery.setConnected(isConnected());
            bottomGallery.setConnected(isConnected());
            updateDeviceStyle();
            invalidate();
        }
    }

    /**
     * The top rect is tested first, so a point in both rects counts as AREA_GALLERY_TOP.
     */
    private int getAreaByPoint(Point rawPoint) {
        return topGalleryRect.contains(rawPoint.x, rawPoint.y) ? AREA_GALLERY_TOP : bottomGalleryRect
                .contains(rawPoint.x, rawPoint.y) ? AREA_GALLERY_BOTTOM : -1;
    }

    /**
     * connent two devices: The draggingObj is always IServer while the
     * targetObj is always IRender
     * 
     * @return true if the server and the renderer are connected afterwards
     */
    private boolean connectDevice() {
        // Throttle: after an attempt at t=5000 ms, one at 5600 is rejected (600 < 1000) and
        // limitTime stays 5000, so one at 6000 is allowed. limitTime is set before the outcome is
        // known, so a failed attempt also blocks the next second.
        if ((System.currentTimeMillis() - limitTime) < 1000) {
            Log.e(TAG, "connect too quick");
            return false;
        }
        limitTime = System.currentTimeMillis();
        try {
            Log.d(TAG,"draggingObj="+draggingObj+";targetObj="+targetObj);
            Point firstPoint = ((DeviceItemView) draggingObj).getConnectPoint();
            Point endPoint = ((DeviceItemView) targetObj).getConnectPoint();
            if (targetObj instanceof DeviceItemView && draggingObj instanceof DeviceItemView) {
                DataListItem connectedRenderData = ((DeviceItemView) targetObj).getData();
                DataListItem connectedServerData = ((DeviceItemView) draggingObj).getData();
                Log.d(TAG, "isPaired(connectedRenderData,connectedServerData)??" + isPaired(connectedRenderData, connectedServerData));
                if (connectedRenderData == null || connectedServerData == null || isPaired(connectedRenderData, connectedServerData)) {
                    OurLog.e(TAG, "connect failed !");
                    return false;
                } else {
                    // The pair is stored before the library confirms the connection; it is removed
                    // again below if the check fails.
                    pairs.add(new DevicePair(connectedRenderData, connectedServerData, firstPoint, endPoint));
                    ListItem renderListItem = connectedRenderData.getListItem();
                    ListItem serverListItem = connectedServerData.getListItem();
                    if (renderListItem != null && serverListItem != null) {
                        // The library's current renderer and server are set only when both items
                        // carry a ListItem.
                        TwonkyManager.getInstance().setCurrentRenderer(renderListItem);
                        TwonkyManager.getInstance().setCurrentServer(serverListItem);
                        Log.d(TAG, "add connection Render:" + connectedRenderData.getTitle() + "; Server:"
                                + connectedServerData.getTitle());
                    }

                }
            }
            bottomGallery.smoothlySelect((View) draggingObj);
            topGallery.smoothlySelect((View) targetObj);
            // Success is decided by the library's view of the server and player, not by the local
            // list.
            if (TwonkyManager.getInstance().isConnectedServerAndPlayer()) {
                invalidate();
                if (connectChangeListener != null) {
                    // The listener gets renderer data first and server data second, the same order
                    // disConnect uses.
                    connectChangeListener.OnConnectStateChange(true, ((IData) targetObj).getData(), ((IData) draggingObj).getData());
                }
                if(animateTask != null && animateTask.getStatus().equals(AsyncTask.Status.RUNNING)){
                    animateTask.cancel(true);
                }
                animateTask=new DeviceAnimateTask();
                animateTask.execute();
                Log.d(TAG, "connect success");
                return true;
            } else {
                // The pair stored above is dropped again, so no pair stands for a failed connect.
                pairs.remove(getDevicePairByRender(((IData) targetObj).getData()));
                invalidate();
                Log.d(TAG, "connect failed");
            }
        } catch (Exception e) {
            OurLog.e(TAG, "Exception: connect failed !!");
            e.printStackTrace();
            return false;
        }
        return false;
    }

    /**
     * Returns true only when the renderer is already paired with this server. As a side effect,
     * a renderer already paired with a different server has that pair disconnected, so a renderer
     * ends up with at most one server while a server may keep several renderers. Nothing is
     * checked while no pair exists.
     */
    private boolean isPaired(DataListItem renderData, DataListItem serverData) {
        if (isConnected()) {
            DevicePair pair4Render = getDevicePairByRender(renderData);
            DevicePair pair4Server = getDevicePairByServer(serverData);
            if (pair4Render == null && pair4Server == null) {
                Log.d(TAG, "renderData *not* connected,serverData *not* connected");
            } else if (pair4Render == null && pair4Server != null) {
                Log.d(TAG, "renderData *not* connected,serverData connected");
            } else if (pair4Render != null && pair4Server == null) {
                Log.d(TAG, "renderData connected,serverData *not* connected");
                disConnect(pair4Render);
            } else if (pair4Render.getServer().equals(serverData)) {
                Log.d(TAG, "the same connection");
                return true;
            } else {
                Log.d(TAG, "*not* the same connection");
                disConnect(pair4Render);
            }

        }
        return false;
    }

    /**
     * 
     * MainLayout is not a real draggingObj, just for drawing lines.
     */
    @Override
    public void setDragingViewInfo(View draggingView, Point draggingPoint) {
        // Invalidating first redraws the lines even when the arguments are null.
        invalidate();
        if (draggingView != null && draggingPoint != null) {
            currentDragging = draggingPoint;
            draggingObj=(Draggable) draggingView;
            // Type 1 is a device drag: any old target is cleared so no stale orange line is drawn,
            // and the drag is passed to the gallery opposite the item's own. Type 2, a resource,
            // always goes to the renderer gallery; other types are ignored.
            switch(draggingObj.getDragType()){
            case 1:
                targetObj=null;
                if (topGallery.equals(draggingView.getParent())) {
                    bottomGallery.setDragingViewInfo(draggingView, draggingPoint);
                }else if(bottomGallery.equals(draggingView.getParent())){
                    topGallery.setDragingViewInfo(draggingView, draggingPoint);
                }
                break;
            case 2:
                // Start dragging a resource in local resource type
                topGallery.setDragingViewInfo(draggingView, draggingPoint);
                break;
            }
        }
    }

    @Override
    public void setTargetViewInfo(View targetView, Point targetPoint) {
        if (targetView != null && targetPoint != null) {
            targetObj=(Draggable)targetView;
            DataListItem targetData=((IData)targetView).getData();
            // Read before draggingObj is swapped below, so it still holds the dragged resource's
            // data.
            DataListItem mediaItem=((IData) draggingObj).getData();
            if(draggingObj.getDragType()==1 && targetObj.getDragType()==1){
                // connect only once the dragging has ended
                if (!isDragging) { 
                    boolean connectResult=connectDevice();
                    topGallery.setConnected(connectResult);
                    bottomGallery.setConnected(connectResult);
                }
            }else if(draggingObj.getDragType()==2 && !isDragging){// act only once the finger is up
                // Keeps the resource view, because draggingObj is overwritten with the server
                // item.
                Draggable resDraggingObj=draggingObj;
                Enums.Bookmark resParentBookmark = null;
                try {
                    resParentBookmark = ((IData)resDraggingObj).getData().getListItem().getParentDevice();
                } catch (Exception e) {
                    Log.e(TAG, "can't get ParentDevice by dragging resources");
                    e.printStackTrace();
                    return;
                }
                boolean isConnectSuccess=false;
                if (bottomGallery != null) {
                    draggingObj =bottomGallery.getChildByBookmark(resParentBookmark);
                    if (draggingObj == null) {
                        Log.e(TAG, "can't get draggingObj from bottomGallery by resParentBookmark");
                        return;
                    }
                    DataListItem serverData=((IData)bottomGallery.getSelectedView()).getData();
                    // An existing pair skips connectDevice and its one-second throttle.
                    if(!isPaired(targetData, serverData)){
                        OurLog.d(TAG, "Pairing.....");
                        isConnectSuccess=connectDevice();
                        OurLog.d(TAG, "isConnectSuccess??"+isConnectSuccess);
                    }else{
                        isConnectSuccess=true;
                        OurLog.d(TAG, "Paired");
                    }
                }
                if (isConnectSuccess) {
                    DataListItem data = ((IData)resDraggingObj).getData();//data: the dragged resource item
                    if (data != null) {
                        if(connectChangeListener !=null){
                            Log.d(TAG, "try to play: title="+data.getTitle());
                            // Arguments are the server data, the renderer data and the dragged
                            // media item.
                            connectChangeListener.OnConnectMedia(((IData)draggingObj).getData(), targetData, mediaItem);
                        }
                    } else {
                        OurLog.e(TAG, " no resource data");
                    }

                }else{
                    Log.e(TAG, "last connecting is failed!");
                }
            }
            
        }
    }
    
    @Override
    public int getDragType(){
        return -1;
    }

    public boolean isDragging() {
        return isDragging;
    }

    public void setDragging(boolean isDragging) {
        this.isDragging = isDragging;
    }

    /**
     * Init renderer gallery
     */
    public void prepareRenderGallery(){
        topGallery=(DragGalleryLayout)findViewById(R.id.topGallery);
        if(topMoveLeftButton==null
                || topMoveRightButton == null
                || bottomMoveLeftButton == null
                || bottomMoveRightButton == null){
            findViews();
        }
        topGallery.setLeftButton(topMoveLeftButton);
        topGallery.setRightButton(topMoveRightButton);
        topGallery.setType(1);
        topGalleryRect=topGallery.getRect();
    }

    /**
     * Init server gallery
     */
    public void prepareServerGallery(){
        bottomGallery=(DragGalleryLayout)findViewById(R.id.bottomGallery);
        if(topMoveLeftButton==null
                || topMoveRightButton == null
                || bottomMoveLeftButton == null
                || bottomMoveRightButton == null){
            findViews();
        }
        bottomGallery.setLeftButton(bottomMoveLeftButton);
        bottomGallery.setRightButton(bottomMoveRightButton);
        bottomGallery.setType(2);
        bottomGallery.setMyLongClickListener(new ShorterLongClickListener() {
            
            @Override
            public boolean onItemLongClick(View view, int position) {
                vibrator.vibrate(50);
                bottomGallery.setDragingView(view);
                bottomGallery.showDragView(view, view.getMeasuredWidth()/2, view.getMeasuredHeight()/2);
                //compute the point of dragging view
                int [] location = new int[2];  
                view.getLocationInWindow(location);
                bottomGallery.getFatherDragable().setDragingViewInfo(view, 
                        new Point(location[0]+view.getMeasuredWidth()/2,location[1]+view.getMeasuredHeight()/2));
                return false;
            }
        });
        bottomGalleryRect=bottomGallery.getRect();
        
        // A running animation task is only cancelled here; when none is running, a new one sets
        // the gallery distance for the current pair count.
        if(animateTask != null && animateTask.getStatus().equals(AsyncTask.Status.RUNNING)){
            animateTask.cancel(true);
        }else{
            animateTask=new DeviceAnimateTask();
            animateTask.execute();
        }
    }

    public DragGalleryLayout getRenderGallery() {
        return topGallery;
    }

    public DragGalleryLayout getServerGallery() {
        return bottomGallery;
    }

    /**
     * True while at least one pair exists.
     */
    public boolean isConnected() {
        return pairs.size() > 0;
    }

    /**
     * Collects every renderer paired with this server, in pair order; empty when there is none.
     */
    public ArrayList<DataListItem> getRendersByServer(DataListItem serverData) {
        ArrayList<DataListItem> list = new ArrayList<DataListItem>();
        for (DevicePair connections : pairs) {
            if (connections.getServer().equals(serverData)) {
                list.add(connections.getRender());
            }
        }
        return list;

    }

    /**
     * Gives the first pair's server for this renderer, or null.
     */
    public DataListItem getServerByRender(DataListItem renderData) {
        for (DevicePair connections : pairs) {
            if (connections.getRender().equals(renderData)) {
                DataListItem server = connections.getServer();
                return server;
            }
        }
        return null;
    }

    /**
     * Hands out the live list rather than a copy; changes made through it skip the listener and
     * the redraw.
     */
    public ArrayList<DevicePair> getConnections() {
        return pairs;
    }

    /**
     * Pair lookups return the first match by equals, or null.
     */
    public DevicePair getDevicePairByRender(DataListItem renderData) {
        for (DevicePair connection : pairs) {
            DataListItem render = connection.getRender();
            if (render.equals(renderData)) {
                return connection;
            }
        }
        return null;
    }

    public DevicePair getDevicePairByServer(DataListItem serverData) {
        for (DevicePair connection : pairs) {
            DataListItem server = connection.getServer();
            if (server.equals(serverData)) {
                return connection;
            }
        }
        return null;
    }

    public void setConnectStateChangeListener(ConnectChangeListener connectStateChangeListener) {
        this.connectChangeListener = connectStateChangeListener;
    }
    
    /**
     * Selects the middle item: 5 items give position 2, 4 give 2, and a missing or empty adapter
     * gives 0.
     */
    public void centerDevice(boolean isServerDevice){
        Adapter adapter=(isServerDevice ? bottomGallery:topGallery).getAdapter();
        int count=(adapter == null ? 0 : adapter.getCount());
        int centerPosition=count/2;
        (isServerDevice ? bottomGallery:topGallery).setSelection(centerPosition);
    }

    /**
     * Calls invalidate every 100 ms: from invokeTime 2000 down in steps of 100 gives 20 redraws,
     * about 2 s. When tmp holds a reset, i jumps back to 2000 and is cleared, so the countdown
     * restarts from the latest touch.
     */
    class RefreshTask extends AsyncTask<Void, Void, Void> {

        private static final int interval = 100;

        private static final int invokeTime = 2000;

        /**
         * Written from the UI thread by dispatchTouchEvent; 0 means no reset is pending.
         */
        int tmp = 0;

        @Override
        protected Void doInBackground(Void... params) {
            for (int i = invokeTime; i > 0; i -= interval) {
                if (tmp > 0) {
                    i = tmp;
                    tmp = 0;
                }
                try {
                    Thread.sleep(interval);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                publishProgress();
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            // Progress updates run on the UI thread, where invalidate may be called.
            invalidate(); // force onDraw
            super.onProgressUpdate(values);
        }

    }

    /**
     * Waits 200 ms off the UI thread, then on it moves the galleries apart if they are close and a
     * pair exists. With no pairs it moves them closer; when they are apart and pairs exist nothing
     * happens. Both animations do nothing on phones.
     */
    class DeviceAnimateTask extends AsyncTask<Void,Void,Void>{
        @Override
        protected Void doInBackground(Void... params) {
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if(isCloser && pairs.size()>0){
                animateFarAway();
            }else if(pairs.size()==0){
                animateCloser();
            }
        }
    }

    /**
     * The result here does not matter, because onTouchEvent always returns true and the detector
     * still sees the whole gesture.
     */
    @Override
    public boolean onDown(MotionEvent e) {
        Log.d(TAG, "OnGestureListener onDown");
        return false;
    }

    /**
     * The fling's start and end raw points form a cut segment; each pair whose line crosses it is
     * disconnected. A swipe from (50, 400) to (600, 420) cuts every line spanning that height
     * between those x values.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        Point cutLinePoint1=new Point((int)e1.getRawX(),(int)e1.getRawY());
        Point cutLinePoint2=new Point((int)e2.getRawX(),(int)e2.getRawY());
        cutLine(cutLinePoint1, cutLinePoint2);
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    /**
     * Scrolls are left unconsumed; only flings act on the lines.
     */
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }
}
