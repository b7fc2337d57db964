/*
 * Drives a single device camera through the android.hardware.Camera API as process-wide static
 * state and hands every preview frame to the native method onCameraGrabberCapture. A capture
 * starts in startCapture, which applies the rotation, opens a camera through openCamera,
 * negotiates size, frame rate and pixel format in setCameraParameters, and begins the preview in
 * startCamera; frames then arrive in VideoPreviewCallback. A timer from startTimer sends a
 * placeholder image, read once from a supplied stream, every 70 ms while no camera frame has
 * arrived for 150 ms. An optional frame-rate test steps through every supported preview size,
 * measures the delivered rate, and ranks the sizes that SearchOptimumSize chooses from. The camera
 * methods synchronize on mLock, which only the constructor creates, so an instance must exist
 * before any of them runs.
 */
package com.talletia.ucsp.vtcoresdk.jni.media;

import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class CameraGrabber
{
    private static final String             TAG                 = "[CameraGrabber]";

    /**
     * Created on first use by shareInstance; the constructor is also public, and each construction
     * replaces the shared locks and preview callback.
     */
    private static CameraGrabber            mInstance           = null;
    private static Context                  mContext            = null;

    /**
     * Format codes passed to the native side as outputFormat; setPreviewFormats only ever produces
     * DEFAULT or NV21.
     */
    private static final int                YUV_TYPE_DEFAULT    = 0x00;
    private static final int                YUV_TYPE_YV12       = 0x01;
    private static final int                YUV_TYPE_NV12       = 0x02;
    private static final int                YUV_TYPE_NV21       = 0x03;

    /**
     * Hold the requested preview size until setCameraParameters overwrites them with the size the
     * camera accepted; they label every frame sent to native code and hold back the placeholder
     * timer while zero.
     */
    private static int                      mWidth              = 0;
    private static int                      mHeight             = 0;
    /**
     * Target rate in frames per second, used by setPreviewFrameRate and as the reference when
     * frame-rate statistics are ranked.
     */
    private static int                      mFrameRate          = 0;
    /**
     * Display orientation in degrees; applied on every open, so a value set while no camera is
     * open still takes effect later.
     */
    private static int                      mRotation           = 0;
    private static int                      mOutputFormat       = YUV_TYPE_DEFAULT;
    /**
     * Used as a camera index, not a facing value: index 0 is opened when no front-facing camera
     * exists.
     */
    public static final int                 CAMERA_BACK         = 0;
    public static final int                 CAMERA_FRONT        = 1;

    private static Timer                    mMediaTimer         = null;
    /**
     * Guards open, start, stop, close and rotation changes on mCamera.
     */
    private static Object                      mLock               = null;
    /**
     * Held only in sendImage, around the check of mIsCameraOpen and the native call.
     */
    private static Object                      mSendLock           = null;

    /**
     * Null whenever no camera is open; the public openCamera uses a non-null value to refuse a
     * second open.
     */
    private static Camera                   mCamera             = null;
    /**
     * Working copy of the camera parameters: helpers edit it and setCameraParameters applies it
     * with setParameters, so getPreviewSize, getSupportedFormats and GetSupportedPreviewFrameRates
     * need a camera opened beforehand.
     */
    private static Camera.Parameters        mCamera_Para        = null;
    
    /**
     * Placeholder image bytes, filled lazily by the timer through getNoCameraByte.
     */
    private static byte[]                   buffer              = null;
    private static byte[]                   buffer2             = null;
    /**
     * Passed to the private openCamera to ask for automatic choice: the last front-facing camera,
     * otherwise index 0.
     */
    public static final int                 CAMERA_NONE         = -1;
    /**
     * Index of the opened camera, always reduced modulo the camera count, so changeFBCamera can
     * add one and wrap around.
     */
    public static int                       mCameraNumber       = CAMERA_NONE;

    /**
     * Optional preview display; startCamera attaches it only when it is set, otherwise the preview
     * runs without a display.
     */
    private static SurfaceHolder            mSurfaceHolder      = null;
    private static int                      mCameraCount        = 0;
    /**
     * Toggled by switchLocalCameraOff and read by isLocalCameraOff; nothing else in the capture
     * path consults it.
     */
    private boolean                         mIsLocalCameraOff   = false;

    /**
     * Marks an active capture: it makes startCapture return early and lets the frame callback set
     * mIsCameraOpen.
     */
    private static boolean                  isStarted           = false;
    /**
     * True once a frame has arrived after a start; while it is true the timer and sendImage hold
     * back the placeholder.
     */
    private static boolean                  mIsCameraOpen       = false;

    private static VideoPreviewCallback     mPreviewCallback    = null;
    /**
     * Stays -1 until the first camera frame, then holds the time of the latest frame in
     * milliseconds.
     */
    private static long                     mLastFrameTime      = -1;

    /**
     * Stream for the placeholder image; getNoCameraByte reads it once and closes it.
     */
    private static InputStream              inImage             = null;


    /**
     * Receives the frame bytes with their length, a YUV_TYPE code and the dimensions stored in
     * mWidth and mHeight, which setCameraParameters sets to the camera's accepted preview size.
     */
    public static native void onCameraGrabberCapture(byte[] buffer, int nBufSize, int outputFormat, int nWidth, int nHeight);

    /**
     * The context is used only by the call that creates the instance; later calls ignore their
     * argument and return the same object.
     */
    public static CameraGrabber shareInstance(Context context)
    {
        if (null == mInstance)
        {
            mInstance = new CameraGrabber(context);
        }

        return mInstance;
    }

    /**
     * Creates the two locks and the shared preview callback; without a constructed instance, every
     * synchronized camera method throws a NullPointerException on the null lock.
     */
    public CameraGrabber(Context context)
    {
        mContext = context;
        mLock = new Object();
        mSendLock = new Object();

        mPreviewCallback = new VideoPreviewCallback();
    }

    /**
     * Takes effect at the next startCamera, the only place setPreviewDisplay is called.
     */
    public void setSurfaceHolder(SurfaceHolder surfaceHolder)
    {
        mSurfaceHolder = surfaceHolder;

        Log.i(TAG, "Camera setSurfaceHolder");
    }

    /**
     * Refuses with false while a camera is already open, leaving the stored size and rate
     * untouched; otherwise it records them and lets the camera be chosen automatically.
     */
    public static boolean openCamera(int iWidth, int iHeight, int iFrameRate)
    {
        if (null != mCamera)
        {
            return false;
        }

        mWidth = iWidth;
        mHeight = iHeight;
        mFrameRate = iFrameRate;

        return openCamera(CAMERA_NONE);
    }
    
    /**
     * Returns true without touching the device when the requested index is already open; returns
     * false when the device has no cameras or Camera.open fails, and otherwise opens, orients and
     * configures the camera.
     */
    private static boolean openCamera(int number)
    {
        synchronized (mLock)
        {
            Log.i(TAG, "[openCamera] begin number -"+ number);
            // Reuse needs an explicit index equal to the open one; an automatic request always
            // goes through the selection below.
            if (null != mCamera && CAMERA_NONE != number && number==mCameraNumber)
            {
                Log.i(TAG, "[openCamera]mCamera isn't null, mWidth="+mWidth+" mHeight="+mHeight);
            }
            else
            {
            	Camera.CameraInfo cameraInfo =  new Camera.CameraInfo();
            	mCameraCount   = Camera.getNumberOfCameras();
                Log.i(TAG, "[openCamera] CameraCount ="+mCameraCount );
            	if(mCameraCount>0)
            	{
	                if(CAMERA_NONE==number)
	                {
	                    // the last front-facing camera found wins
			            for(int index=0;index<mCameraCount;index++)
			            {
		                    Camera.getCameraInfo(index,cameraInfo);
		                    if(cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT)
		                    {
		                    	number=index;
		                    	Log.i(TAG, "[openCamera]First Front="+number);
		                    }
			            }
			            if(CAMERA_NONE==number)
			            {
	                        Log.i(TAG, "[openCamera]No Front");
			            	number=CAMERA_BACK;
			            }
	                }
	                
	                // Example with two cameras: changeFBCamera passes 1 + 1 = 2, and 2 % 2 = 0
	                // reopens the first camera; with one camera every index becomes 0.
	                mCameraNumber=number%mCameraCount;
		            try
			        {
				         // Camera.open throws when the device is busy or the index is invalid; the
				         // catch turns that into a null camera and a false return.
				         mCamera = Camera.open(mCameraNumber);
				         Camera.getCameraInfo(mCameraNumber, cameraInfo);
	                    }   
		                    catch (Exception e)
		                    {
                                Log.i(TAG,"[openCamera]mCamera is null!mCameraNumber="+mCameraNumber +" "+e.getMessage());
		                        mCamera = null;
		                    }
		                    
		                    if (null == mCamera)
		                    {
		                    	Log.i(TAG,"[openCamera]mCamera is null!mCameraNumber="+mCameraNumber);
		                        return false;
		                    }
            	}
	            
                if (null == mCamera)
                {
                     Log.i(TAG,"[openCamera]End! mCamera is null!");
                     return false;
                }
                
                // Applies the rotation stored earlier, for example by startCapture before the
                // open.
                mCamera.setDisplayOrientation(mRotation);
    
                // Negotiates parameters from the stored request; afterwards mWidth and mHeight
                // describe what the camera actually delivers.
                setCameraParameters(mWidth, mHeight);
            }
            
            Log.i(TAG, "[openCamera] end!");
            return true;
        }
    }

    /**
     * A type of 0 clears mIsCameraOpen, so the placeholder may show until the first new frame; any
     * other type keeps the flag, so the timer stays quiet across a reopen.
     */
    public static void startCamera(int type)
    {
        synchronized (mLock)
        { 
            Log.i(TAG, "[startCamera] begin ");

            if (null == mCamera)
            {
                Log.i(TAG, "[startCamera]mCamera is null!");
                return;
            }

            try
            {
                // Stops any running preview so the callback and display are attached before
                // startPreview begins.
                mCamera.stopPreview();
                if(type==0)
                mIsCameraOpen = false;

                mCamera.setPreviewCallback(mPreviewCallback);

                if (null != mSurfaceHolder)
                {
                    mCamera.setPreviewDisplay(mSurfaceHolder);
                }

                // Set before startPreview so the first frame callback already sees it and marks
                // the camera open.
                isStarted = true;
                mCamera.startPreview();
            }
            catch (Exception e)
            {
                // The preview did not start.
                isStarted = false;
            }

            Log.i(TAG, "[startCamera]End!");
        }
    }

    /**
     * Stops the preview but keeps the device open; clearing both flags lets the timer resume the
     * placeholder 150 ms after the last frame.
     */
    public static void stopCamera()
    {
    	Log.i(TAG, "[stopCamera] begin "+" mLock="+mLock);
        synchronized(mLock)
        {
            if (null == mCamera)
            {
                Log.i(TAG, "[stopCamera]mCamera is null!");
                return;
            }

            mCamera.stopPreview();
            mIsCameraOpen = false;
            isStarted = false;
        }
        
        Log.i(TAG, "[stopCamera] end");
    }

    /**
     * A type of 0 also clears the capture flags; type 1, used when the camera is reopened right
     * away, leaves them as they are.
     */
    public static void closeCamera(int type)
    {
        Log.i(TAG, "[closeCamera] begin");

        synchronized(mLock)
        {
            if (null == mCamera)
            {
                Log.i(TAG, "[closeCamera]mCamera is null!Maybe camera have been close!");
                return;
            }

            // Detaching the callback before release stops frames from reaching native code for a
            // camera that is going away.
            mCamera.setPreviewCallback(null);
            mCamera.release();
            
            if(type==0)
            {
            mIsCameraOpen = false;
            isStarted = false;
            }

            // Clearing the reference lets a later openCamera open a device again.
            mCamera = null;

            Log.i(TAG, "[closeCamera]End!");
        }

    }
    /**
     * Reopens on the next camera index with the size and rate already in mWidth, mHeight and
     * mFrameRate, that is, the size the previous camera accepted; the preview restarts only when
     * the open succeeds.
     */
    public static void changeFBCamera()
    {
        closeCamera(1);
         
        if(openCamera(mCameraNumber+1))
        { 
        	startCamera(1);
        }
        
        Log.i(TAG, "[changeFBCamera]Change camera success!");
    }

    /**
     * Fills the working parameters step by step, each step guarded so an unsupported feature does
     * not block the rest, then applies them, falling back twice if the camera rejects the
     * combination. The first retry starts from the camera's current parameters with the exact
     * requested rate when listed; the second retries at the camera's current preview size with the
     * full frame-rate ladder; if both fail the camera keeps its own settings. In each path mWidth
     * and mHeight end as the size held by mCamera_Para.
     */
    private static void setCameraParameters(int iwidth, int iheight)
    { 
        mWidth = iwidth;
        mHeight = iheight;
        if (null != mCamera)
        {
            // getParameters returns a copy, so nothing below reaches the device until
            // setParameters runs.
            mCamera_Para = mCamera.getParameters();
            Camera.Size size = mCamera_Para.getPreviewSize();

            //set auto exposure
            try
            {
                 setAutoExposure();
                 Log.i(TAG, "[setCameraParameters] setAutoExposure end!");
            }
            catch (Exception e)
            {
                 Log.i(TAG, "[setCameraParameters] setAutoExposure error!");
            }
            
            //设置预览Size
            Log.i(TAG, "[setCameraParameters] setPriviewSize begin!");
            try
            { 
                setPreviewSize(mWidth, mHeight);
                Log.i(TAG, "[setCameraParameters] setPriviewSize end!");
            }
            catch (Exception e)
            {
                Log.i(TAG, "[setCameraParameters] setPriviewSize error!");
            }
            
            //设置预览帧率
            Log.i(TAG, "[setCameraParameters] setPriviewFrameRate bigin!");
            try
            {
                 setPreviewFrameRate(mFrameRate);
                 Log.i(TAG, "[setCameraParameters] setPriviewFrameRate end!");
            }
            catch (Exception e)
            {
                Log.i(TAG, "[setCameraParameters] setPriviewFrameRate error!");
            }
            
            //设置采集图片的格式
            Log.i(TAG, "[setCameraParameters] setPriviewFormats bigin!");
            try
            {
                // mOutputFormat changes only when setPreviewFormats returns normally, otherwise it
                // keeps its earlier code.
                mOutputFormat = setPreviewFormats();
                Log.i(TAG, "[setCameraParameters] setPriviewFormats end!");
            }
            catch (Exception e)
            {
                Log.i(TAG, "[setCameraParameters] setPriviewFormats error!");
            }
            
            
            //判断调用setParameters是否会出现异常
            size = mCamera_Para.getPreviewSize();
            Log.i(TAG, "[setCameraParameters] setParameters befor wxh=" + size.width + "x" + size.height + ",framerate=" + mCamera_Para.getPreviewFrameRate());
            try
            {
                // setParameters throws a RuntimeException when the device rejects any value in the
                // set.
                mCamera.setParameters(mCamera_Para);
            }
            catch (Exception e)
            {
                StringWriter sw = new StringWriter();
                e.printStackTrace(new PrintWriter(sw));
                String exceptionAsString = sw.getBuffer().toString();

                Log.i(TAG, "[setCameraParameters] setParameters error1=" + exceptionAsString);
                try
                {
                    mCamera_Para = mCamera.getParameters();
                    size = mCamera_Para.getPreviewSize();
                    Log.i(TAG, "[setCameraParameters] setParameters error 1 wxh=" + size.width + "x" + size.height + ",framerate=" + mCamera_Para.getPreviewFrameRate());

                    // This retry uses only an exact rate match; the 20/25/30 fallback is left to
                    // the second retry.
                    List<Integer> frameRateList = GetSupportedPreviewFrameRates();

                    if (frameRateList.contains(mFrameRate))
                    {
                        Log.i(TAG, "[setCameraParameters]frameRateList contains iFrameRate=" + mFrameRate + "!");
                        mCamera_Para.setPreviewFrameRate(mFrameRate);
                        Log.i(TAG, "[setCameraParameters]mCamera_Para.getPreviewFrameRate() ="+ mCamera_Para.getPreviewFrameRate());
                        Log.i(TAG, "[setCameraParameters]frameRateList contains iFrameRate=" + mFrameRate + "  success !");
                    }
                    else
                    {
                        Log.i(TAG, "[setCameraParameters]frameRateList has not matched Rate!");
                    }

                    // Reapplies the requested size and format on top of the freshly read
                    // parameters.
                    setPreviewSize(mWidth, mHeight);
                    mOutputFormat = setPreviewFormats();

                    mCamera.setParameters(mCamera_Para);
                    Log.i(TAG, "[setCameraParameters] setParameters end 1 end!");
                }
                catch (Exception e2)
                {
                    StringWriter sw2 = new StringWriter();
                    e2.printStackTrace(new PrintWriter(sw2));
                    String exceptionAsString2 = sw2.getBuffer().toString();

                    Log.i(TAG, "[setCameraParameters] setParameters error2=" + exceptionAsString2);
                    try
                    {
                        // size here holds the preview size read in the first retry, the camera's
                        // own value, or the rejected one from before if that read failed.
                        mCamera_Para = mCamera.getParameters();

                        setPreviewSize(size.width, size.height);
                        setPreviewFrameRate(mFrameRate);
                        mOutputFormat = setPreviewFormats();

                        mCamera.setParameters(mCamera_Para);
                        Log.i(TAG, "[setCameraParameters] setParameters end 2!");
                    }
                    catch (Exception e3)
                    {
                        Log.i(TAG, "[setCameraParameters] setParameters default error! 3");
                        StringWriter sw3 = new StringWriter();
                        e3.printStackTrace(new PrintWriter(sw3));
                        String exceptionAsString3 = sw3.getBuffer().toString();

                        Log.i(TAG, "[setCameraParameters] setParameters error 3=" + exceptionAsString3);
                        // Leaves the device on its current parameters and reloads them so the
                        // dimensions recorded below match the device.
                        mCamera_Para = mCamera.getParameters();
                        size = mCamera_Para.getPreviewSize();
                        Log.i(TAG, "[setCameraParameters] setParameters default wxh=" + size.width + "x" + + size.height + ",framerate=" + mCamera_Para.getPreviewFrameRate());
                    }
                }
            }
            
            // Example: a request of 640x360 that settled on 1280x720 makes every later frame be
            // reported to native code as 1280x720.
            size = mCamera_Para.getPreviewSize();
            mWidth = size.width;
            mHeight = size.height;
            Log.i(TAG, "[setCameraParameters] setParameters befor wxh=" + size.width + "x" + size.height + ",framerate=" + mCamera_Para.getPreviewFrameRate());
        }
    }

    /**
     * Releases any auto-exposure lock when the device supports one, so exposure keeps adapting.
     */
    private static void setAutoExposure()
    {
        Log.i(TAG, "setAutoExposure() is called");
        if (mCamera_Para.isAutoExposureLockSupported())
        {
            mCamera_Para.setAutoExposureLock(false);
        }
    }

    /**
     * Tries three passes over the supported sizes: an exact match, then the first size, in
     * ascending order, that is at least as large on both axes and within about 10 percent of the
     * requested aspect, then the first such size of any shape. Example: 640x360 against 320x240,
     * 640x480, 800x600 and 1280x720 finds no exact match; 640x480 and 800x600 give a proportion of
     * 0.75, 1280x720 gives 1.0 and wins. When no size is large enough on both axes the preview
     * size is left unchanged.
     */
    private static void setPreviewSize(int iWidth, int iHeight)
    {
        mWidth = iWidth;
        mHeight = iHeight;
        List<Camera.Size> list = getPreviewSize();
        if (null != list)
        {
            // first if match exactly then set
            for (int i = 0; i < list.size(); i++)
            {
                if (list.get(i).width == mWidth && list.get(i).height == mHeight)
                {
                    Log.i(TAG, "[setPreviewSize]setPreviewSize1 iWidth=" + list.get(i).width + ",iheight=" + list.get(i).height+ " found!");
                    mCamera_Para.setPreviewSize(list.get(i).width, list.get(i).height);
                    return;
                }
            }
            
            // second no found then proportion can't excess 0.9-1.1
            Log.i(TAG, "[setPreviewSize]No Matched PreviewSize!");
            // Orders by ascending width, then ascending height, so each later pass meets the
            // smallest candidate first.
            Collections.sort(list, new Comparator<Camera.Size>()
            {
                @Override
                public int compare(Camera.Size arg0, Camera.Size arg1)
                {
                    if (arg0.width < arg1.width)
                    {
                        return -1;
                    }
                    else if (arg0.width == arg1.width)
                    {
                        if(arg0.height < arg1.height)
                        return -1;
                        else
                        return 1;
                    }
                    else
                        return 1;
                }
            });

            for (int i = 0; i < list.size(); i++)
            {
                if (list.get(i).width >= iWidth && list.get(i).height >= iHeight)
                {
                    // Ratio of the candidate's aspect to the requested aspect; 1.0 means the same
                    // shape.
                    float proportion = (((float) list.get(i).width) * iHeight) / (((float) list.get(i).height) * iWidth);
                    Log.i(TAG, "[setPriviewSize]setPreviewSize2 iWidth=" + list.get(i).width + ",iHeight=" + list.get(i).height + ",proportion="+proportion);   
                    if (proportion > 0.9 && proportion < 1.1)
                    {
                        mCamera_Para.setPreviewSize(list.get(i).width, list.get(i).height);
                        return;
                    }
                }
            }

            // Last resort: the smallest large-enough size, whatever its shape.
            for (int i = 0; i < list.size(); i++)
            {
                if (list.get(i).width >= iWidth && list.get(i).height >= iHeight)
                {
                    Log.i(TAG, "[setPriviewSize]setPreviewSize3 iWidth=" + list.get(i).width + ",iHeight=" + list.get(i).height);
                    mCamera_Para.setPreviewSize(list.get(i).width, list.get(i).height);
                    return;
                }
            }
            
        }
    }
    
    /**
     * Snapshot of the supported sizes in the camera's order, with indexes matching the statistics
     * arrays; AllListAfterSort starts identical and is reordered by SortByFrameRate together with
     * the AfterSort arrays.
     */
    public static    List<Camera.Size> AllList         =new ArrayList<Camera.Size>();
    public static    List<Camera.Size> AllListAfterSort =new ArrayList<Camera.Size>();
    private static   List<Camera.Size> WideScreenList      =new ArrayList<Camera.Size>();
    private static   List<Camera.Size> NoWideScreenList    =new ArrayList<Camera.Size>();
    /**
     * Only the first call fills the snapshot lists; PreviewSizeCount, by contrast, is recomputed
     * on every call from the current camera's list.
     */
    private static   boolean           FirstTimeGetPreviewSize=true;
    /**
     * Returns the current camera's supported sizes, and counts them into PreviewSizeCount, which
     * bounds all statistics loops.
     */
    public static    List<Camera.Size> getPreviewSize()
    {
        List<Camera.Size> list = mCamera_Para.getSupportedPreviewSizes();
        int sizeCount=0;
        for (Camera.Size size : list)
        {
        	sizeCount++;
        	    if(true==FirstTimeGetPreviewSize)
        	    {
        	    	// aspect ratio between 1.6 and 1.8 counts as wide screen
        	    	if( (float)size.width/size.height>=1.6 && (float)size.width/size.height<=1.8)
        	              WideScreenList.add(size);
        	    	else
        	    		NoWideScreenList.add(size);
        	    }
        }
        PreviewSizeCount=sizeCount;
        
        if(true==FirstTimeGetPreviewSize)
        {
        	for (Camera.Size size : list)
        	{
        		AllList.add(size);
        	}

        	for (Camera.Size size : list)
        	{
        		AllListAfterSort.add(size);
        	}
        	FirstTimeGetPreviewSize=false;
        }

        return list;
    }

    /**
     * Prefers the discrete rate list: the requested rate, then 20, 25 and 30, returning at the
     * first one supported. Example: a request of 24 against 15, 20 and 30 sets 20. If none match,
     * or the list is unavailable, it sets an fps range instead, spanning from the lowest value of
     * all ranges, raised to at least 10000, to the highest, capped at the request times 1000.
     */
    private static void setPreviewFrameRate(int iFrameRate)
    {
        mFrameRate = iFrameRate;
        int num = 0;
        Log.i(TAG, "[setPriviewFrameRate] begin!");

        List<Integer> frameRateList = null;
        try
        {
            frameRateList = getPreviewFrameRate();

        }
        catch (Exception e)
        {
            StringWriter sw2 = new StringWriter();
            e.printStackTrace(new PrintWriter(sw2));
            String exceptionAsString2 = sw2.getBuffer().toString();

            Log.i(TAG, "[setCameraParameters] frameRateList0 error=" + exceptionAsString2);
        }

        if (null != frameRateList)
        {
        	try
        	{
        		for (Integer rate : frameRateList)
        		{
        			num++;
        		}
        	
        		if (frameRateList.contains(iFrameRate))
            	{
            	Log.i(TAG, "[setPriviewFrameRate]frameRateList contains iFrameRate="+iFrameRate+",then set that");
            	mCamera_Para.setPreviewFrameRate(iFrameRate);
            	return;
        	}
            else
            {
                Log.i(TAG, "[setPriviewFrameRate]frameRateList has not matched Rate="+iFrameRate);
            }
        
            // Checked before 25 and 30, so a camera listing 20 and 30 gets 20 whatever the
            // request.
            if (frameRateList.contains(20))
            {
                Log.i(TAG, "[setPriviewFrameRate]frameRateList contains iFrameRate 20 ,then set that");
                mCamera_Para.setPreviewFrameRate(20);
                return;
            }
            else
               {
                   Log.i(TAG, "[setPriviewFrameRate]frameRateList has not matched Rate 20");
               }
        
            if (frameRateList.contains(25))
            {	
        	    Log.i(TAG, "[setPriviewFrameRate]frameRateList contains iFrameRate= 25,then set that");
                mCamera_Para.setPreviewFrameRate(25);
                 return;
            }
            else{
            	Log.i(TAG, "[setPriviewFrameRate]frameRateList contains iFrameRate 25 ,then set that");
               }
        	
        	if (frameRateList.contains(30))
            {
        	    Log.i(TAG, "[setPriviewFrameRate]frameRateList contains iFrameRate= 30,then set that");
                mCamera_Para.setPreviewFrameRate(30);
                return;
            }
            else{
            	Log.i(TAG, "[setPriviewFrameRate]frameRateList contains iFrameRate 30 ,then set that");
               }
        }
        catch (Exception e)
        {
            Log.i(TAG, "[setPriviewFrameRate]  frameRateList error" + e.toString() + "!");
        }
        
        }
        else
        {
            Log.i(TAG, "[setPriviewFrameRate]:frameRateList=null!");
        }

        // Reached only when no discrete rate was set above.
        List<int[]> iframeRangeFrameLists = null;
        try
        {
        	iframeRangeFrameLists = mCamera_Para.getSupportedPreviewFpsRange();
        }
        catch (Exception e)
        {
        	StringWriter sw1 = new StringWriter();
            e.printStackTrace(new PrintWriter(sw1));
            String exceptionAsString = sw1.getBuffer().toString();

            Log.i(TAG, "[setPriviewFrameRate] frameRangeFrameList error =" + exceptionAsString);
        }

        if (null != iframeRangeFrameLists)
        {
            // Sentinels so the first value seen replaces each bound.
            int minFps=1000000;
            int maxFps=0;
            Log.i(TAG, "[setPriviewFrameRate] get frameRangeFrameList");

            try
            {
                for (int[] fps : iframeRangeFrameLists)
                {
                	num++;
                    for (int Fps : fps)
                    {
                        if(Fps<minFps)
                            minFps=Fps;	   
                    	if(Fps>maxFps)
                    	    maxFps=Fps;
                    	
                    	Log.i(TAG, "setPriviewFrameRate num="+num+" Fps:"+Fps+
                    			" minFps:"+minFps+
                            	" maxFps:"+maxFps);
                    }
                }
            }
            catch (Exception e)
            {
                Log.i(TAG, "[setPriviewFrameRate] iframeRangeFrameLists error"+ e.toString() + "!");
            }
            
            
            Log.i(TAG, "setPriviewFrameRate total num="+num);
            // fps range values are scaled by 1000
            minFps = (minFps < 10000 ? 10000:minFps);
            // Example: ranges 7000-30000 and 15000-15000 with a request of 15 give a minimum of
            // 7000, raised to 10000, and a maximum of 30000, capped at 15000, so the range set is
            // 10000-15000.
            maxFps = (maxFps >= iFrameRate * 1000 ? iFrameRate * 1000:maxFps);
        
            Log.i(TAG, "setPriviewFrameRate:final Fps:"+
                    " minFps:"+minFps+
                    " maxFps:"+maxFps);

            mCamera_Para.setPreviewFpsRange(minFps, maxFps);
        }
        else
        {
            Log.i(TAG, "setPriviewFrameRate:iframeRangeFrame Lists=null!");
        }
        Log.i(TAG,"setPriviewFrameRate():frameRangeFrameList  end");
    }
    
    /**
     * Parses the raw comma-separated parameter, for example "15,20,30" into 15, 20 and 30; a
     * missing key or any entry that fails to parse makes the result null instead of a partial
     * list.
     */
    public static List<Integer> GetSupportedPreviewFrameRates()
    {
    	String KEY_PREVIEW_FRAME_RATE = "preview-frame-rate-values";
    	List<Integer> list = new ArrayList<Integer>();  
        try
        {
            String str = mCamera_Para.get(KEY_PREVIEW_FRAME_RATE);
            String[] arr = str.split(",");
            int cnt = arr.length;
            for (int i = 0; i < cnt; i++)
            {
                int frameRate = Integer.parseInt(arr[i]);
                list.add(frameRate);
            }
           
        }
        catch (Exception e)
        {
           list = null;
        }
        return list;
    }

    /**
     * Wrapper that logs around GetSupportedPreviewFrameRates; the result is null when the rates
     * cannot be read.
     */
    public static List<Integer> getPreviewFrameRate()
    {
        Log.i(TAG, "[getPriviewFrameRate] begin!");

        List<Integer> frameRateList = null;
        try
        {
            frameRateList = GetSupportedPreviewFrameRates();

        }
        catch (Exception e)
        {
            StringWriter sw2 = new StringWriter();
            e.printStackTrace(new PrintWriter(sw2));
            String exceptionAsString2 = sw2.getBuffer().toString();

            Log.i(TAG, "[getCameraParameter] frameRateList0 error=" + exceptionAsString2);
        }
        Log.i(TAG, "[getPriviewFrameRate] end!");
        return frameRateList;
    }
    
    /**
     * Converts the supported rates to a primitive array, returning a zero-length array instead of
     * null when they cannot be read.
     */
    public static int[] getPreviewFrameRateByCplusplus()
    {
        List<Integer> frameRateList=getPreviewFrameRate();
        if (null == frameRateList)
        {
            return new int[0];
        }
        int [] rates=new int[frameRateList.size()];
        for(int i=0;i<frameRateList.size();i++)
        {
        	rates[i]=frameRateList.get(i).intValue();
        }
    	return rates;
    }

    /**
     * Stores the rotation even with no camera open so the next open applies it; returns false only
     * when the open camera rejects the orientation.
     */
    public static boolean setPriviewRotation(int iRotation)
    {
        mRotation = iRotation;
        synchronized (mLock)
        {
            if (null != mCamera)
            {
                try
                {
                    Log.i(TAG, "setPriviewRotation is called! mRotation = " + mRotation);
                    mCamera.setDisplayOrientation(mRotation);
                }
                catch (Exception e)
                {
                    Log.i(TAG, "setPriviewRotation():error!");
                    return false;
                }
            }
        }

        return true;
    }
    
    /**
     * Selects NV21 when the camera lists it and reports YUV_TYPE_NV21; otherwise the preview
     * format stays as the camera had it and YUV_TYPE_DEFAULT is reported.
     */
    private static int setPreviewFormats()
    {
        Log.i(TAG, "setPreviewFormats() is called");
        List<Integer> framePreviewFormatList = getSupportedFormats();
        
        for (Integer val : framePreviewFormatList)
        {
            Log.i(TAG, "setPreviewFormats() val="+val);
        }
        
        if (framePreviewFormatList.contains(ImageFormat.NV21))
        {
            Log.i(TAG, "setPreviewFormats() set ImageFormat.NV21");
            mCamera_Para.setPreviewFormat(ImageFormat.NV21);
            return YUV_TYPE_NV21;
        }
        else
        {
            if (framePreviewFormatList.contains(ImageFormat.NV21))
            {
                Log.i(TAG, "setPreviewFormats() set ImageFormat.NV21");
                mCamera_Para.setPreviewFormat(ImageFormat.NV21);
                return YUV_TYPE_NV21;
            }
            else
            {
                Log.i(TAG, "setPreviewFormats() No set ImageFormat");
                return YUV_TYPE_DEFAULT;
            }
        }
    }
    
    public static List<Integer> getSupportedFormats()
    {
            return mCamera_Para.getSupportedPreviewFormats();
    }

    public boolean isLocalCameraOff()
    {
        return mIsLocalCameraOff;
    }

    public void switchLocalCameraOff()
    {
        mIsLocalCameraOff = !mIsLocalCameraOff;
    }
    /**
     * Rate used for every reopen during the frame-rate test, independent of the rate the caller
     * requested.
     */
    private static int GivenFramerate = 15;
    /**
     * Frames counted in the current timing window of the test.
     */
    private static int StatFrameRate = 0;
    /**
     * Windows completed for the size under test; each size gets GivenCountTime windows of at least
     * 2 seconds, so about 20 seconds per size.
     */
    private static int CurrentCountTime = 0;
    private static int GivenCountTime = 10;
    /**
     * Index into AllList of the size currently under test.
     */
    public static int TheTurnTime=0;
    /**
     * When true, the next frame restarts the window clock, so the time spent reopening is not
     * counted.
     */
    private static boolean FirstStatFrame=true;
    /**
     * When true, the next test call allocates the statistics and reopens at the first size instead
     * of counting.
     */
    private static boolean FirstCall =true;
    public static int PreviewSizeCount=0;
    
    /**
     * Per-size statistics in AllList order; the AfterSort arrays carry the same values and are
     * reordered by SortByFrameRate.
     */
    private static int[] SumFrameRate;
    private static int[] AverageFrameRate;
    private static int[] MaxFrameRate;
    private static int[] MinFrameRate;
    
    private static int[] SumFrameRateAfterSort;
    private static int[] AverageFrameRateAfterSort;
    private static int[] MaxFrameRateAfterSort;
    private static int[] MinFrameRateAfterSort;

    private static long LastTime = System.currentTimeMillis();

    /**
     * Makes the ranking run at most once per process; statistics gathered later do not reorder the
     * list.
     */
    private static boolean IsHaveBeenSort = false;
    /**
     * Ranks the sizes by selection sort: closest average to mFrameRate first, ties broken by the
     * sum against mFrameRate times GivenCountTime, then the maximum, then the minimum, then the
     * larger area. Example with a target of 15 and averages 12, 15 and 20: distances 3, 0 and 5
     * give the order 15, 12, 20.
     */
    public static void SortByFrameRate()
    {
        // Without the statistics of the frame-rate test the sizes keep the camera's order.
        if (true == IsHaveBeenSort || null == AverageFrameRateAfterSort)
            return;

        IsHaveBeenSort = true;

        int index = 0;
        for (int j = 0; j < PreviewSizeCount; j++)
        {
            index = j;
            for (int i = j + 1; i < PreviewSizeCount; i++)
            {
                int IndexAvgAbs = Math.abs(AverageFrameRateAfterSort[index] - mFrameRate);
                int IAvgAbs = Math.abs(AverageFrameRateAfterSort[i] - mFrameRate);

                if (IndexAvgAbs > IAvgAbs)
                {	
                    index = i;
                }
                else if (IndexAvgAbs == IAvgAbs)
                {
                    // average is same, compare the sum
                    int IndexSumAbs = Math.abs(SumFrameRateAfterSort[index] - mFrameRate * GivenCountTime);
                    int ISumAbs = Math.abs(SumFrameRateAfterSort[i] - mFrameRate * GivenCountTime);

                    if (IndexSumAbs > ISumAbs)
                    {
                        index = i;
                    }
                    else if (IndexSumAbs == ISumAbs)
                    {
                        // sum is same, compare the max
                        int IndexMaxAbs = Math.abs(MaxFrameRateAfterSort[index] - mFrameRate);
                        int IMaxAbs = Math.abs(MaxFrameRateAfterSort[i] - mFrameRate);

                        if (IndexMaxAbs > IMaxAbs)
                        {
                            index = i;
                        }
                        else if (IndexMaxAbs == IMaxAbs)
                        {
                            // if max abs is same need check min
                            int IndexMinAbs = Math.abs(MinFrameRateAfterSort[index] - mFrameRate);
                            int IMinAbs = Math.abs(MinFrameRateAfterSort[i] - mFrameRate);
                            
                            if (IndexMinAbs > IMinAbs)
                            {
                                index = i;
                            }
                            else if (IndexMinAbs == IMinAbs) // still same need sel max resolution
                            {
                                if ((AllListAfterSort.get(i).width*AllListAfterSort.get(i).height) > (AllListAfterSort.get(index).width*AllListAfterSort.get(index).height))
                                {
                                    index = i;
                                }
                            }
                        }
                    }
                }
            }

            // Swaps the size and all four statistics together so every index still describes one
            // size.
            if (index != j)
            {
                //change the location
                Camera.Size tempsize = AllListAfterSort.get(j);
                AllListAfterSort.set(j, AllListAfterSort.get(index));
                AllListAfterSort.set(index, tempsize);
                
                //change AverageFrameRateAfterSort
                int temp = AverageFrameRateAfterSort[index];
                AverageFrameRateAfterSort[index] = AverageFrameRateAfterSort[j];
                AverageFrameRateAfterSort[j] = temp;
                //change SumFrameRateAfterSort
                temp = SumFrameRateAfterSort[index];
                SumFrameRateAfterSort[index] = SumFrameRateAfterSort[j];
                SumFrameRateAfterSort[j]     = temp;
                //change MaxFrameRateAfterSort
                temp = MaxFrameRateAfterSort[index];
                MaxFrameRateAfterSort[index] = MaxFrameRateAfterSort[j];
                MaxFrameRateAfterSort[j]     = temp;
                //change MinFrameRateAfterSort
                temp = MinFrameRateAfterSort[index];
                MinFrameRateAfterSort[index] = MinFrameRateAfterSort[j];
                MinFrameRateAfterSort[j]     = temp;
            }
        }
    }
    
    /**
     * Chooses a size from the ranked list, favouring sizes ranked ahead of the requested one.
     * Without an exact match it takes the first ranked size with a larger area, else the one
     * nearest in area; with an exact match at rank 0 it returns that size, and at a later rank it
     * picks from the sizes ranked ahead of it by the same two rules. Example: 640x480 in the
     * ranked list 1280x720, 640x480, 320x240 returns 1280x720, because its area of 921600 exceeds
     * 307200.
     */
    public static Camera.Size SearchOptimumSize(int iwidth, int iheight)
    {
        // The Size is created through the camera instance, so a camera must be open.
        Camera.Size OptimumSize = mCamera.new Size(0,0);
        SortByFrameRate();
        int TargetIndexInList     = 0;
        int TempTargetIndexInList = 0;
        int SearchIndexInList     = 0;
        // Starting at the requested area means a candidate is taken only when its area differs by
        // less than that.
        int Deviation = iwidth * iheight;
        
        /* Search the target index */
        for(int i=0; i < PreviewSizeCount; i++)
        {
            if ((AllListAfterSort.get(i).width == iwidth) && (AllListAfterSort.get(i).height == iheight))
            {
                SearchIndexInList = i;
                TargetIndexInList = i;
            }
        }

        // The index stays 0 both when nothing matched and when rank 0 matched, so the first entry
        // is compared again to tell the two apart.
        if ((0 == SearchIndexInList) && ((AllListAfterSort.get(0).width != iwidth) || (AllListAfterSort.get(0).height != iheight)))
        {
            int j=0;
            /* Not in the list: search a larger resolution */
            for(j=0; j < PreviewSizeCount; j++)
            {
                if ((AllListAfterSort.get(j).width * AllListAfterSort.get(j).height) > (iwidth * iheight))
                {
                    TargetIndexInList = j;
                    break;
                }
            }
            
            if (j == PreviewSizeCount)
            {
                /* If there is no one satisfied, choose a nearest one */
                for(int k = 0; k < PreviewSizeCount; k++)
                {
                    if(Deviation > Math.abs((AllListAfterSort.get(k).width * AllListAfterSort.get(k).height)-(iwidth * iheight)))
                    {
                        TempTargetIndexInList = k;
                        Deviation = Math.abs((AllListAfterSort.get(k).width * AllListAfterSort.get(k).height)-(iwidth * iheight));
                    }
                }
                TargetIndexInList = TempTargetIndexInList;
            }
        }
        else
        {
            int k=0;
            /*if it is in the list, search a larger resolution ranked before it*/
            for(k = 0; k < SearchIndexInList; k++)
            {
                if ((AllListAfterSort.get(k).width * AllListAfterSort.get(k).height) > (iwidth * iheight))
                {
                    TargetIndexInList = k;
                    break;
                }
            }
            if (k == SearchIndexInList)
            {
                /* If there is no one satisfied, choose a nearest one */
                for (k = 0; k < SearchIndexInList; k++)
                {
                    if(Deviation > Math.abs((AllListAfterSort.get(k).width*AllListAfterSort.get(k).height)-(iwidth*iheight)))
                    {
                        TempTargetIndexInList = k;
                        Deviation = Math.abs((AllListAfterSort.get(k).width * AllListAfterSort.get(k).height)-(iwidth * iheight));
                    }
                }
                TargetIndexInList = TempTargetIndexInList;
            }
        }
        
        OptimumSize.height=AllListAfterSort.get(TargetIndexInList).height;
        OptimumSize.width=AllListAfterSort.get(TargetIndexInList).width;
        
        return OptimumSize;
    }
    
    /**
     * Returns the best AllList index by the same criteria as SortByFrameRate; starting the best
     * distance at mFrameRate means a size averaging 0 is only compared through the tie-breakers.
     */
    private static int SelectByFrameRate()
    {
        /* if abs is same need check sum */
        int BestRecordIndex=0;
        int SmallestAvgAbs=mFrameRate;
        for(int i=0;i < PreviewSizeCount; i++)
        {
            int TempAvgAbs = Math.abs(AverageFrameRate[i]-mFrameRate);
            if(TempAvgAbs < SmallestAvgAbs)
            {
                BestRecordIndex = i;
                SmallestAvgAbs  = TempAvgAbs;
            }
            else if (TempAvgAbs == SmallestAvgAbs)
            {
                // When the last size finishes, CurrentCountTime still equals GivenCountTime here,
                // because it is reset only after this method returns.
                int CurrentSumAbs = Math.abs(SumFrameRate[i]-mFrameRate * CurrentCountTime);
                int BestSumAbs    = Math.abs(SumFrameRate[BestRecordIndex]-mFrameRate * CurrentCountTime);
                if (CurrentSumAbs < BestSumAbs)
                {
                    BestRecordIndex = i;
                }
                else if (BestSumAbs == CurrentSumAbs)
                {
                    /* sum is same, compare the max */
                    int CurrentMaxAbs = Math.abs(MaxFrameRate[i]-mFrameRate);
                    int BestMaxAbs    = Math.abs(MaxFrameRate[BestRecordIndex]-mFrameRate);
                    if (CurrentMaxAbs < BestMaxAbs)
                    {
                        BestRecordIndex = i;
                    }
                    else if (CurrentMaxAbs == BestMaxAbs)
                    {
                    	/* if max abs is same need check min */
                        int CurrentMinAbs = Math.abs(MinFrameRate[i]-mFrameRate);
                        int BestMinAbs    = Math.abs(MinFrameRate[BestRecordIndex]-mFrameRate);
                        if (CurrentMinAbs < BestMinAbs)
                        {
                            BestRecordIndex = i;
                        }
                        else if (CurrentMinAbs == BestMinAbs)  // still same need sel max resolution
                        {
                        	if ((AllList.get(i).width*AllList.get(i).height) > (AllList.get(BestRecordIndex).width*AllList.get(BestRecordIndex).height))
                        	{
                        	    BestRecordIndex= i;
                        	}
                        }
                	}
                }
            } 
        }
        
        return BestRecordIndex;
    }
    
    /**
     * While true, each preview frame advances the frame-rate test; the test clears it after the
     * last size has been measured.
     */
    public static boolean TestFrameFlag=false;
    public static void setTestFrameFlag(boolean flag)
    {
    	TestFrameFlag=flag;
    }

    /**
     * Runs the frame-rate test from the frame callback, one step per frame. The first call
     * allocates the statistics for PreviewSizeCount sizes, which an earlier open must have set,
     * and reopens the camera at the first snapshot size with GivenFramerate. Later calls count
     * frames; each window of at least 2 seconds adds one rate sample for the current size, and
     * after GivenCountTime samples the size's average is stored and the camera moves to the next
     * size. After the last size the flags are reset and the camera returns to the first size.
     */
    private static void TestFrameRateSeparately()
    {
       if(true==FirstCall)
       {
           FirstCall=false;
           SumFrameRate       = new int[PreviewSizeCount];
           AverageFrameRate   = new int[PreviewSizeCount];
           MaxFrameRate       = new int[PreviewSizeCount];
           MinFrameRate       = new int[PreviewSizeCount];
           
           SumFrameRateAfterSort       = new int[PreviewSizeCount];
           AverageFrameRateAfterSort   = new int[PreviewSizeCount];
           MaxFrameRateAfterSort       = new int[PreviewSizeCount];
           MinFrameRateAfterSort       = new int[PreviewSizeCount];

           for(int j=0;j<PreviewSizeCount;j++)
           {
               SumFrameRate[j]        = 0;
               AverageFrameRate[j]    = 0;
               MaxFrameRate[j]        = 0;
               // 30 acts as the starting minimum, so a measured rate above 30 never lowers it.
               MinFrameRate[j]        = 30;
               
               SumFrameRateAfterSort[j]        = 0;
               AverageFrameRateAfterSort[j]    = 0;
               MaxFrameRateAfterSort[j]        = 0;
               MinFrameRateAfterSort[j]        = 30;
           }
           
           stopCamera();
           closeCamera(1);
           // closeCamera must run first, because the public openCamera refuses to open while
           // mCamera is set.
           openCamera(AllList.get(TheTurnTime).width, AllList.get(TheTurnTime).height, GivenFramerate);
           startCamera(1);
       }
       else
       {    
          StatFrameRate++;
          long ThisTime=System.currentTimeMillis();
          if(true==FirstStatFrame)
          {
        	  LastTime=ThisTime;
              FirstStatFrame=false;

          }
          
          long Interval=ThisTime-LastTime;
          if(Interval>=2000)
          {
              // frames per second over the 2 second interval
              StatFrameRate/=2;
              // Example: 31 frames over 2.1 seconds gives 31 / 2 = 15 by integer division.
              SumFrameRate[TheTurnTime]+=StatFrameRate;
              SumFrameRateAfterSort[TheTurnTime]+=StatFrameRate;
              if(MaxFrameRate[TheTurnTime]<StatFrameRate)
              {
                  MaxFrameRate[TheTurnTime]=StatFrameRate;
                  MaxFrameRateAfterSort[TheTurnTime]=StatFrameRate;
              }
              if(MinFrameRate[TheTurnTime]>StatFrameRate)
              {
                   MinFrameRate[TheTurnTime]=StatFrameRate;
                   MinFrameRateAfterSort[TheTurnTime]=StatFrameRate;
              }
                
              CurrentCountTime++;
              if(GivenCountTime==CurrentCountTime)
              {
                  // Integer division: sums of 148 over 10 windows give an average of 14.
                  AverageFrameRate[TheTurnTime]=SumFrameRate[TheTurnTime]/GivenCountTime;
                  AverageFrameRateAfterSort[TheTurnTime]=SumFrameRate[TheTurnTime]/GivenCountTime;
                  StatFrameRate=0;
                  LastTime =ThisTime;
                  TheTurnTime++;
                  FirstStatFrame=true;
                  
                  // Every size has been measured, so the test stops and the state is prepared for
                  // a future run.
                  if(TheTurnTime==PreviewSizeCount)
                  {
                      SelectByFrameRate();
                      
                      TheTurnTime=0;
                      FirstCall=true;
                      TestFrameFlag=false;
                      stopCamera();
                      closeCamera(1);
                      openCamera(AllList.get(TheTurnTime).width, AllList.get(TheTurnTime).height, GivenFramerate);
                      startCamera(1);
                  }
                  // Resets the window count for the next size before the camera is reopened for
                  // it.
                  CurrentCountTime = 0;
                  stopCamera();
                  closeCamera(1);
                  openCamera(AllList.get(TheTurnTime).width, AllList.get(TheTurnTime).height, GivenFramerate);
                  startCamera(1);
              }
              else
              {
                  StatFrameRate=0;
                  LastTime=ThisTime;
                  
              }
          }
       }
    }
    
    static class VideoPreviewCallback implements Camera.PreviewCallback
    {
        @Override
        public void onPreviewFrame(byte[] data, Camera camera)
        {
            // mIsCameraOpen becomes true only after startCamera or startCapture has set isStarted.
            // Every frame refreshes mLastFrameTime, which keeps the placeholder quiet for 150 ms.
            if (isStarted)
            {
                mIsCameraOpen = true;
            }

            mLastFrameTime = System.currentTimeMillis();
            // The frame's byte count and dimensions are passed side by side, so mWidth and mHeight
            // must match the preview size the camera delivers.
            onCameraGrabberCapture(data, data.length, mOutputFormat, mWidth, mHeight);

            if (TestFrameFlag)
            {
                TestFrameRateSeparately();
            }
        }
    }
        
    /**
     * isStarted is set before opening, so a repeat call returns early, even when the open failed,
     * until stopCapture clears it; startCamera(0) then clears mIsCameraOpen, letting the
     * placeholder cover the gap before the first frame.
     */
    public static void startCapture(int postition_, int orientation_, int picWidth_, int picHeight_, int fps_)
    {
        if (true == isStarted)
        {
            return;
        }

        isStarted = true;

        setPriviewRotation(orientation_);
        openCamera(picWidth_, picHeight_, fps_);
        startCamera(0);
    }
    
    public static void stopCapture()
    {
        // stopCamera runs while the camera is still open, so the preview stops and mIsCameraOpen is
        // cleared before closeCamera releases it.
        stopCamera();
        closeCamera(1);

        if (true == isStarted)
        {
            isStarted = false;
        }
    }
    
    /**
     * Read only while buffer is still null; once the placeholder has been loaded a newly set
     * stream is not consulted.
     */
    public static void setNoCameraImg(InputStream in)
    {
        inImage = in;
    }
    
    /**
     * Reads as many bytes as available() reports, in a single read, then closes the stream in
     * every case; returns null when no stream is set.
     */
    private static byte[] getNoCameraByte()
    {
        try
        {
            if (null == inImage)
            {
                return null;
            }
            Log.i(TAG, "in.available() = " + inImage.available());
            buffer = new byte[inImage.available()];
            buffer2 = new byte[inImage.available()];
            inImage.read(buffer);
        }
        catch (Exception e)
        {
            Log.i(TAG, e.getMessage());
        }
        finally
        {
            try
            {
                if (null != inImage)
                {
                    inImage.close();
                }
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
        
        if (null == buffer)
        {
            Log.i(TAG, "getNoCameraByte == null");
        }

        return buffer;
    }
    
    /**
     * Replaces any running timer; the first tick comes after 1000 ms and later ticks every 70 ms
     * at fixed delay, about 14 per second.
     */
    public static void startTimer()
    {
        Log.i(TAG, "startTimer");

        if (null != mMediaTimer)
        {
            mMediaTimer.cancel();
        }

        mMediaTimer = new Timer("[CameraGrabber]-MediaTimer");
        mMediaTimer.schedule(new TimerTask()
        {
            @Override
            public void run()
            {
                // Loads the placeholder lazily on the first tick after a stream has been supplied.
                if (null == buffer)
                {
                    buffer = getNoCameraByte();
                }
                
                // The dimensions stay zero until a camera has been opened, so no placeholder is
                // sent before a size is known.
                if (0 != mWidth && 0 != mHeight)
                {
                    // send the placeholder image while no camera frame has arrived recently
                    if (((-1 == mLastFrameTime) || ((System.currentTimeMillis() - mLastFrameTime) >= 150)) && false == mIsCameraOpen)
                    {
                        if (null != buffer)
                        {
                            sendImage(buffer);
                        }
                    }
                }
                else
                {
                    Log.i(TAG, "mMediaTimer m_iWidth == 0 || m_iHeight == 0");
                }
            }
        }, 1000, 70);
    }
    
    /**
     * Cancelling discards any scheduled ticks, and clearing the reference lets startTimer create a
     * fresh timer.
     */
    public static void cancelTimer()
    {
        Log.i(TAG, "cancelTimer");

        if (null != mMediaTimer)
        {
            mMediaTimer.cancel();
            mMediaTimer = null;
        }
    }
    
    /**
     * Checks mIsCameraOpen again under the lock, then passes the placeholder bytes with the
     * current format code and dimensions, as if they were a camera frame.
     */
    private static void sendImage(byte[] data)
    {
        synchronized (mSendLock)
        {
            if (!mIsCameraOpen)
            {
                onCameraGrabberCapture(data, data.length, mOutputFormat, mWidth, mHeight);
            }
        }
    }

}
