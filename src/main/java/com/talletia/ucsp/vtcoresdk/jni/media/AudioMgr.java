/*
 * Drives the shared grabber and player for native code through static methods. The constructor,
 * reached via shareInstance, fills the static fields and registers itself as the grabber's
 * listener, so each chunk goes from AudioGrabber.getFrame through outputData to the native
 * onAudioGrabberCapture. Capture order is initRecord, then startCapture, which spawns a thread
 * looping getFrame while a volatile flag holds, then stopCapture, then closeCapture. Playback
 * order is initPlayer, then playWithdData or startPlay, then stopPlay, then closePlay.
 */
package com.talletia.ucsp.vtcoresdk.jni.media;

import android.content.Context;
import android.media.AudioManager;
import android.util.Log;

public class AudioMgr implements AudioGrabber.OnAudioTransferListener
{

	// log
	private static String TAG = "AudioManeger";
	private Context _context = null;
		
	private static AudioManager _audioManager = null;
	private static Thread _threadRecord = null;
	
	/**
	 * Volatile so the capture thread sees stopCapture clear it and leaves its loop.
	 */
	private static volatile boolean _isRecordStart = false;
	private static boolean _isPlayStart = false;
	
	// 音频模式
	private static int _audioMode = 0;
	
	private static AudioGrabber _audioGrabber = null;
	private static AudioPlayer _audioPlayer = null;
	
	// 单例
	private static AudioMgr _Instance;
	
	
	@Override
	public void outputData(byte[] mInByteBuffer, int bufLen) 
	{
		AudioGrabber.onAudioGrabberCapture(mInByteBuffer, bufLen);
	}
	
	/**
	 * Assigns the static grabber, player and AudioManager, so the null-checked static methods act
	 * only after this constructor has run.
	 */
	public AudioMgr(Context context_)
	{
		_context = context_;
		_audioGrabber = AudioGrabber.shareInstance(_context);
		_audioGrabber.setAudioTransferListener(this);
		_audioPlayer = AudioPlayer.shareInstance(_context);
		_audioManager = (AudioManager) _context.getSystemService(Context.AUDIO_SERVICE);
	}
	
	
	public static AudioMgr shareInstance(Context context)
	{
		if(null == _Instance)
			_Instance = new AudioMgr(context.getApplicationContext());
		
		return _Instance;
	}
	
	
	public static void initRecord(int nRecordSampleRate_)
	{
		if(null != _audioGrabber)
		{
			Log.d(TAG, "initRecord111  nRecordSampleRate_="+nRecordSampleRate_);
			// reset releases any previous recorder before initRecord builds a new one at the given
			// rate.
			_audioGrabber.reset();
			_audioGrabber.initRecord(nRecordSampleRate_);
		}
	}
	
	
	public static void initPlayer(int nTrackSampleRate_)
	{
		if(null != _audioPlayer)
		{
			Log.d(TAG, "initPlayer");
			_audioPlayer.reset();
			_audioPlayer.initTrack(nTrackSampleRate_);
		}
	}
	
	
	public static void startCapture()
	{
		Log.d(TAG, "startCapture");
		if(null != _audioGrabber)
			_audioGrabber.startRecord();
		
		_isRecordStart = true;
		// Each call starts another thread reading the same recorder, so pair every call with
		// stopCapture. The loop runs until _isRecordStart is cleared.
		_threadRecord = new Thread(recordRunnable, "AudioConsumerThread");
		if(_threadRecord.getState() == Thread.State.NEW)
		{
			_threadRecord.start();
		}
	}
	
	
	public static void stopCapture()
	{	
		Log.d(TAG, "stopCapture");
		// The flag is cleared first, so the loop exits once its current read returns. The thread
		// is joined, so closeCapture cannot release the recorder under a read.
		_isRecordStart = false;
		if(null != _audioGrabber)
			_audioGrabber.stopRecord();
		
		if(null != _threadRecord)
		{
			try
			{
				_threadRecord.join();
			}
			catch(InterruptedException e)
			{
				e.printStackTrace();
			}
		}
		_threadRecord = null;
	}
	
	
	
	/**
	 * Writes the chunk first, then starts the track. startPlay is a no-op once the track is
	 * playing, so repeated calls only write.
	 */
	public static void playWithdData(byte[] mInByteBuffer, int bufLen)
	{
		if(null != _audioPlayer)
		{
			_audioPlayer.writeFrame(mInByteBuffer, bufLen);
			
			_audioPlayer.startPlay();
			_isPlayStart = true;
		}
	}
	
	public static void startPlay()
	{
		Log.d(TAG, "startPlay");
		if(null != _audioPlayer)
		{
			_audioPlayer.startPlay();
			_isPlayStart = true;
		}
	}
	
	public static void stopPlay()
	{
		Log.d(TAG, "stopPlay");
		if(null != _audioPlayer)
		{
			_audioPlayer.stopPlay();
			_isPlayStart = false;
		}
	}

	
	public static void closeCapture()
	{
		Log.d(TAG, "closeCapture");
		if(null != _audioGrabber)
			_audioGrabber.releaseRecord();
	}
	
	public static void closePlay()
	{
		Log.d(TAG, "closePlay");
		if(null != _audioPlayer)
			_audioPlayer.releaseTrack();
	}
	
	
	public static void setAudioMode()
	{
		// Saves the current mode and switches to MODE_NORMAL when it differs; a RuntimeException
		// from setMode is only printed. Needs an instance, since _audioManager is used without a
		// null check.
		_audioMode = _audioManager.getMode();
		Log.d(TAG, "setAudioMode mAudioMode = " + _audioMode);

		if (AudioManager.MODE_NORMAL != _audioMode)
		{
			try   
			{   
				_audioManager.setMode(AudioManager.MODE_NORMAL);
			} 
			catch (RuntimeException e)
			{   
				e.printStackTrace();   
			}    				
		}
	}

	
	public static boolean isRecordStart()
	{
		// Reports the grabber's own recording flag, not _isRecordStart, and needs an instance
		// because _audioGrabber is not null-checked.
		return _audioGrabber.getIsRecordStarting();
	}
	
	
	public static boolean isPlayStart()
	{
		return _audioPlayer.getIsPlayStarting();
	}
	
	
	private static Runnable recordRunnable = new Runnable()
	{
		@Override
		public void run() 
		{
			// Each getFrame blocks on one read, so the flag is checked once per frame.
			while(_isRecordStart)
			{
				_audioGrabber.getFrame();
			}
		}
	};
}
