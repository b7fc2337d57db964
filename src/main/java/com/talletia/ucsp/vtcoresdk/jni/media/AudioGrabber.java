/*
 * Captures mono 16-bit PCM through one AudioRecord and passes each 10 ms chunk to a registered
 * listener. The caller runs initRecord to build the recorder and buffer, then startRecord, then
 * calls getFrame repeatedly; each call reads one chunk and forwards it. stopRecord halts capture.
 * releaseRecord frees the recorder and buffer, so initRecord must run again before the next
 * capture.
 */
package com.talletia.ucsp.vtcoresdk.jni.media;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder.AudioSource;
import android.util.Log;

public class AudioGrabber 
{

	// log
	private static String TAG = "AudioGrabber";
	private Context _context = null;

	// 传音器
	private OnAudioTransferListener _audioTransferListener;                     
	private AudioRecord _AudioRecord = null;					// 音频采集对象  
	private int _recordSampleLen = 0;		// recordBuffer size
	private byte[] _byteBufferRecord = null;
	private boolean _isAudioRecording = false;          // 音频采集运行标志

	// 单例
	private static AudioGrabber _Instance;
	
	
	/**
	 * Static native receiver for captured PCM, called with the buffer and the byte count read.
	 */
	public  static native void onAudioGrabberCapture(byte[] pPcmData, int sdataLen);
	
	
	public void setAudioTransferListener(OnAudioTransferListener audioTransferListener_) 
	{
		_audioTransferListener = audioTransferListener_;
	}
	
	
	public AudioGrabber(Context context_)
	{
		_context = context_;
	}
	
	/**
	 * Lazily creates the single shared grabber from the application context; later calls ignore
	 * their argument and return the same object.
	 */
	public static AudioGrabber shareInstance(Context context)
	{
		if(null == _Instance)
			_Instance = new AudioGrabber(context.getApplicationContext());
		
		return _Instance;
	}
	
	
	public void reset()
	{
		Log.d(TAG, "resetRecord  _AudioRecord="+_AudioRecord);
		
        if (null != _AudioRecord)
			_AudioRecord.release();
		// A released recorder records no more, so startRecord may start the next one.
		_isAudioRecording = false;
	}
	
	// recordBuffer init
	public void initRecord(int nSampleRate_)
	{
		Log.d(TAG, "initRecord nSampleRate_="+nSampleRate_);
		
		int iNumOfChannels = AudioFormat.CHANNEL_IN_MONO;

		int bytesPerSample = 2;
		int ptime = 10;
		int rate = nSampleRate_;
		int audioSource = AudioSource.CAMCORDER;
		int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
		int minBufferSize;

		try {
			minBufferSize = AudioRecord.getMinBufferSize(rate, iNumOfChannels, audioFormat);
		} catch (Exception e) {
			return;
		}
		
		// Samples per 10 ms frame: at 16000 Hz this is 10*16000/1000 = 160 samples, so
		// _recordSampleLen = 320 bytes. The 200-frame floor below then makes the recorder buffer
		// at least 64000 bytes.
		int shortsPerNotif = ptime * rate / 1000;
		_recordSampleLen = bytesPerSample * shortsPerNotif;
		int bufferSize = Math.max(minBufferSize,
				_recordSampleLen);
		_byteBufferRecord = new byte[_recordSampleLen];

		if (_byteBufferRecord == null) 
		{
			Log.i(TAG, "ProducerOpen():byteBufferRecord==null");
		}

		// 使bufferSize保证最小为bufferSizeInBytes的200倍(2s)
		int iTmp = _recordSampleLen * 200;
		if (bufferSize < iTmp) {
			bufferSize = iTmp;
		}

		try {
			// Tries the CAMCORDER source first; if the constructor throws, the recorder stays null
			// and the MIC fallback below runs.
			_AudioRecord = new AudioRecord(audioSource, rate, iNumOfChannels,
					audioFormat, bufferSize);
		} catch (Exception e) {
			if (_AudioRecord != null)
				_AudioRecord.release();
			_AudioRecord = null;
		}

		// fall back to the microphone source if the first source failed
		if (_AudioRecord == null || _AudioRecord.getState() == AudioRecord.STATE_UNINITIALIZED) {
			if (_AudioRecord != null) {
				_AudioRecord.release();
				_AudioRecord = null;
			}
			try {
				_AudioRecord = new AudioRecord(
						AudioSource.MIC, rate, iNumOfChannels,
						audioFormat, bufferSize);
			} catch (Exception e) {
				if (_AudioRecord != null)
					_AudioRecord.release();
				_AudioRecord = null;
			}
		}

		// Failure leaves the recorder null. startRecord and getFrame check for null.
		if (_AudioRecord == null) {
			return;
		}

		// Even the fallback may construct without initializing, and such a recorder is released so
		// that only a usable one is kept.
		int iState = _AudioRecord.getState();
		if (iState != AudioRecord.STATE_INITIALIZED)
		{
			_AudioRecord.release();
			_AudioRecord = null;
			return;
		}
		
		Log.i(TAG, "Audio ProducerOpen succeed.");
	}
	
	
	public void startRecord()
	{
		if(null == _AudioRecord)
		{
			Log.i(TAG, "mAudioRecod is null!");
			return;
		}
		
		if (_isAudioRecording) 
		{
			Log.i(TAG, "mAudioRecod is Recording!");
			return;
		}

		// The flag is set only after startRecording returns, so a repeat call while recording is
		// refused above.
		_AudioRecord.startRecording();
		_isAudioRecording = true;
	}
	
	
	public int getFrame()
	{
		if(null == _AudioRecord)
			return 0;
		
		if(_byteBufferRecord == null)
			return 0;
	

		int iReadLen = 0;
		try
		{
			// Reads up to one frame into the shared buffer. The result can be a short count or a
			// negative AudioRecord error code, and it is forwarded to the listener unchanged. The
			// listener must be set before the first read.
			iReadLen = _AudioRecord.read(_byteBufferRecord, 0, _recordSampleLen);
			
			_audioTransferListener.outputData(_byteBufferRecord, iReadLen);
		}
		catch(IllegalStateException e)
		{
			e.printStackTrace();
			return -1;
		}

		return iReadLen;
	}
	
	
	public void stopRecord()
	{
		Log.i(TAG, "Audio stopAudioRecord enter.");
		
		if(_AudioRecord != null)
		{
			try
			{
				_AudioRecord.stop();
				// The flag is cleared only if stop succeeds, so after an IllegalStateException
				// getIsRecordStarting still reports true.
				_isAudioRecording = false;
			}
			catch(IllegalStateException e)
			{
				e.printStackTrace();
			}
		}

		Log.i(TAG, "Audio stopAudioRecord succeed.");
	}
	
	public void releaseRecord()
	{
		Log.i(TAG, "Audio closeAudioRecord enter.");
		
		if (_AudioRecord != null)
		{
			try
			{
				// Dropping both the recorder and the buffer makes getFrame return 0 until
				// initRecord runs again.
				_AudioRecord.release();
				_AudioRecord=null;
				
				_byteBufferRecord = null;
				System.gc();
			}
			catch(IllegalStateException e)
			{
				e.printStackTrace();
			}
			
			try
	        {
				if (null != _byteBufferRecord)
        	    {
					_byteBufferRecord = null;
            		System.gc();
            	}
            }
			catch(Exception e)
            {
    			_byteBufferRecord = null;
            }
			
		}

		Log.i(TAG, "Audio closeAudioRecord succeed.");
	}		
	
	
	public boolean getIsRecordStarting()
	{
		return _isAudioRecording;
	}
	
	
    /**说明:监听传音器回调接口*/	
	public interface OnAudioTransferListener
	{
		void outputData(byte[] inPcmBuffer, int pcmBufLen);
	}
	
}
